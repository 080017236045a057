package com.dallaria.ledcontrol.bean;

/*"GET_DEVICE_INFO
{
        "DevName": "xxxx",		//设备名
        "App":"v x.x.x",		//app版本
        "OS":"v x.x.x",		//系统版本
        "HW":"v x.x.x",		//硬件版本
        "TotalRom":"xxxxxx",	//总ROM 大小 单位字节
        "FreeSpace":"xxxx",		//空闲的ROM 单位字节
        "Screen":"1920 * 1080",	//屏幕尺寸
        "apiLevel":"29"	//上位机主动轮询是否接
        "appcfg_name":"xxxx"	//系统应用配置名称
        "appcfg_support":"xxx", //支持的屏幕
}*/

public class ZC_DeviceInfo {
    public String DevName;      //设备名
    public String App;      //app版本
    public String OS;      //系统版本
    public String HW;      //硬件版本
    public String TotalRom;      //总ROM 大小
    public String FreeSpace;      //空闲的ROM
    public String Screen;      //屏幕尺寸
    public String apiLevel;      //上位机主动询
    public String appcfg_name;      //系统应用配置名称
    public String appcfg_support;      //支持的屏幕配置
}
