package com.dallaria.ledcontrol.bean;

import java.io.Serializable;

public class AdcPlayPlanPublish implements Serializable {
    /**
     * Fixed serialization id; changing it makes plans serialized earlier fail to read back with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1474842812172143599L;

    public String item;
    public String name;
    public String taskid;
    public String pubstatus_id;
    public String playplan_pub_id;
    public String createTime;
    public String item_url_prefix;
    public String beginTime;//播出开始时间
    public String endTime;//播出结束时间
    public String sDate;//开始日期，格式 yyyy-MM-dd
    public String eDate;//结束日期，格式 yyyy-MM-dd
    public int sortCount;//临时连播计数
    public int interval_second;//轮播时间 单位秒
    public String itemList;//播表列表
    public int priorPlay;//是否优先,由前端工程传入
    public int playSort;//相同优先级播表的播放顺序,由前端工程传入。
    public int playCount;//从第几个文件开始播,由前端工程传入
    public int sTime;//播出时间0--23
    public String sendtype;//手动下发：1、轮播下发：2、分区下发：3、本地直插：4
    public int itemType;//播表类型--指定播放设备：1;播放计划：2; 紧急广播：3
    public int downFinish;//下载是否完成，0,1
    public String pCycle;//周期开始与结束X,Y，播放周期类型：日：0，周：1，月：2，年：3
    public String pType;//播放周期类型
    /**
     * Starts at 0, so a new plan reads as failed until its status is set.
     */
    public int playexecout = 0;//执行状态，0：失败，1：成功，2：播放中
    public int playtype;//播放类型：单次：0，周循环：1，月循环：2，年循环：3
    public String forever;//永久：0，非永久：1
    public long lastPlaybackFinishTick;//该播表最后一次播放完成的时间戳
    public String extraParms;//额外存储参数
    public String planDeadLine;//主控判断播表过期时间
    public int iprogramType;//本地插播类型，无持续时长：0;有持续时长：1;插播结束时间：2
    public long fileSize;//总资源大小，表明该播表已下载的资源大小
    public int playtimetype;//播放时段类型：按周：0，按日：1
    public String itemId;//播表ID
}
