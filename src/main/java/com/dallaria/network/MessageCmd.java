/*
 * Integer codes that identify device commands, plus a separate handler message code.
 */
package com.dallaria.network;

public class MessageCmd {
    /**
     * Handler message code, well outside the 0x01 to 0x09 command range.
     */
    public static final int HANDLER_CMD = 10000;

    /**
     * Device information request; no command uses 0x05.
     */
    public static final int GET_DEVICE_INFO = 0x01;
    //项目数据
    public static final int SEND_PROGRAM = 0x02;
    //定时开关机
    public static final int SEND_ON_OFF_PLAN = 0x03;
    //清空项目
    public static final int CLEAR_PROGRAM = 0x04;
    //红外遥控
    public static final int REMOTE_CONTROL = 0x06;
    //同步设备定时计划
    public static final int SYNC_DEVICE_ON_OFF_PLAN = 0x07;
    //心跳
    public static final int HEAR_BEAT = 0x08;
    //修改名称
    public static final int CHANGE_NAME = 0x09;
}
