/*
 * Holds the server connection settings exchanged with a device: address, port, connection work
 * type, device name and device code. It is a data-binding observable that is also Serializable.
 * Each setter stores its value and then calls notifyPropertyChanged with its own fixed integer id,
 * so views bound to the @Bindable getters refresh. The constructors assign fields directly and
 * send no change notification.
 */
package com.dallaria.ledcontrol.bean;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import java.io.Serializable;

public class ServerInfo extends BaseObservable implements Serializable {
    /*"GET_SCREEN_SINFO or SET_SCREEN_SINFO
    {
        ServerAddr :"192.168.3.4"，//服务器ip地址
        ServerPort：6500，  //服务器
        workType ：tcp||udp  //连接服务器类型
        DevName：xxx，
        DeviceCode：xxx
    }"*/

    private String serverAddr;
    /**
     * The port is kept as a String, so no numeric range is checked here.
     */
    private String serverPort;
    private int worktype;
    private String DevName;
    private String Devicecode;

    @Bindable
    public String getServerAddr() {
        return serverAddr;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
        // notifyPropertyChanged takes the binding field id of the changed property; each setter
        // passes a different fixed value.
        notifyPropertyChanged(4);
    }

    @Bindable
    public String getServerPort() {
        return serverPort;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
        notifyPropertyChanged(5);
    }

    @Bindable
    public int getWorktype() {
        return worktype;
    }

    public void setWorktype (int worktype) {
        this.worktype  = worktype;
        notifyPropertyChanged(7);
    }

    @Bindable
    public String getDevName() {
        return DevName;
    }

    public void setDevName(String devName) {
        DevName = devName;
        notifyPropertyChanged(1);
    }

    @Bindable
    public String getDeviceCode() {
        return Devicecode;
    }

    public void setDeviceCode(String deviceCode) {
        this.Devicecode = deviceCode;
        notifyPropertyChanged(2);
    }

    public ServerInfo(String serverAddr, String serverPort, int worktype, String devName, String deviceCode) {
        this.serverAddr = serverAddr;
        this.serverPort = serverPort;
        this.worktype = worktype;
        DevName = devName;
        this.Devicecode = deviceCode;
    }

    public ServerInfo() {
    }

    @Override
    public String toString() {
        // Prints every field, including the device code under the label DeviceCode.
        return "ServerInfo{" +
                "serverAddr='" + serverAddr + '\'' +
                ", serverPort='" + serverPort + '\'' +
                ", worktype=" + worktype +
                ", DevName='" + DevName + '\'' +
                ", DeviceCode='" + Devicecode + '\'' +
                '}';
    }
}
