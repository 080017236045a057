/*
 * Holds a send flag and a selected index as a plain event object with public, mutable fields.
 */
package com.dallaria.ledcontrol.event;

public class PreMediaEvent {

    public boolean isSend;
    public int selectIndex;

    public PreMediaEvent(boolean isSend, int selectIndex) {
        this.isSend = isSend;
        this.selectIndex = selectIndex;
    }
}
