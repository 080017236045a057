/*
 * Plain holder for a URL, result code, error message and byte size.
 */
package com.dallaria.ledcontrol.bean;

public class ApfInfo {
    public String url;
    public int createResult;
    public String errorMsg;
    public long fileSize;//文件大小，字节
}
