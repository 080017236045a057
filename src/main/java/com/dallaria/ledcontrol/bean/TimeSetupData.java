/*
 * Serializable holder for device time settings. Defaults: timezone 8, automatic sync 0, time
 * correction, automatic setup and 24-hour format 1.
 */
package com.dallaria.ledcontrol.bean;

import java.io.Serializable;

public class TimeSetupData implements Serializable {
    public int timezone = 8;//时区
    public int automatic_synchronized = 0;//自动同步
    public int enable_time_correction = 1;//时间矫正
    public int automatic_setup_time = 1;//自动调整时间
    public int is_24_hour = 1;//是否是24小时制
    public String datetime;
    public String timezone_s = "";
}
