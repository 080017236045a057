/*
 * Holds a Wi-Fi network's SSID, password and capability string, and reduces that string to a
 * security label. getSecurityType does the classification, and getSendType narrows its result to
 * the labels that are sent. toString shows the SSID and the label, never the password.
 */
package com.dallaria.ledcontrol.bean;

import java.io.Serializable;
import java.util.Objects;

public class WifiData implements Serializable {
    private String SSID;  //wifi名称
    private String pwd;  //wifi密码
    private String type;  //wifi类型 例如 : [WPA-PSK-CCMP+TKIP] [WPA2-PSK-CCMP+TKIP]

    public WifiData(String SSID, String pwd, String type) {
        this.SSID = SSID;
        this.pwd = pwd;
        this.type = type;
    }

    public WifiData() {
    }


    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        String encryption = getSecurityType();
        return SSID + " | " + encryption;
    }

    /**
     * 获取WiFi安全类型
     */
    public String getSecurityType() {
        // The order of checks matters: the mixed check runs first, so
        // "[WPA-PSK-CCMP+TKIP][WPA2-PSK-CCMP+TKIP]" gives "WPA/WPA2". "[WPA2-PSK-CCMP]" contains
        // no "WPA-PSK" substring, so it falls through to "WPA2". Null, empty or unrecognised text
        // gives "ESS".
        if (type == null || type.isEmpty()) {
            return "ESS";
        } else if (type.contains("WPA2") && type.contains("WPA-PSK")) {
            // WPA/WPA2混合
            return "WPA/WPA2";
        } else if (type.contains("WPA2-PSK") || (type.contains("WPA2") && type.contains("PSK"))) {
            // 仅WPA2
            return "WPA2";
        } else if (type.contains("WPA-PSK") || (type.contains("WPA") && type.contains("PSK"))) {
            // 仅WPA
            return "WPA";
        } else if (type.contains("WEP")) {
            // WEP加密
            return "WEP";
        } else {
            // 无加密
            return "ESS";
        }
    }
    /**
     * 下发的值一定是以下的类型
     */
    public String getSendType(){
        String securityType = getSecurityType();
        // Only "WPA/WPA2" changes, becoming "WPA2"; every other label passes through unchanged,
        // with "ESS" as the fallback.
        switch (securityType){
            case "WPA/WPA2":
            case "WPA2":
                securityType = "WPA2";
                break;
            case "WPA":
                securityType = "WPA";
                break;
            case "WEP":
                securityType = "WEP";
                break;
            case "ESS":
            default:
                securityType = "ESS";
                break;
        }
        return securityType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass, so a subclass instance never equals a WifiData; the password takes part
        // in both equality and the hash.
        if (o == null || getClass() != o.getClass()) return false;
        WifiData wifiData = (WifiData) o;
        return Objects.equals(SSID, wifiData.SSID) && Objects.equals(pwd, wifiData.pwd) && Objects.equals(type, wifiData.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(SSID, pwd, type);
    }
}
