/*
 * Gson-mapped UDP message with keys "Cmd" and "EventParams"; Gson serializes the Object payload by
 * its runtime type.
 */
package com.dallaria.ledcontrol.bean;

import com.google.gson.annotations.SerializedName;

public class UDPMessage {

    @SerializedName("Cmd")
    public int cmd;
    @SerializedName("EventParams")
    public Object eventParams;

    public UDPMessage(int cmd, Object eventParams) {
        this.cmd = cmd;
        this.eventParams = eventParams;
    }
}
