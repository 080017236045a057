/*
 * Pairs a display name with an integer resource id.
 */
package com.dallaria.ledcontrol.bean;

public class Widget {
    public String name;
    public int resId;

    public Widget(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }
}
