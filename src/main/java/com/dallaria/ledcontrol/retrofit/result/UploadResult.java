/*
 * Plain holder for the upload reply: a result text, a numeric code and a message, all public so a
 * converter can fill them.
 */
package com.dallaria.ledcontrol.retrofit.result;

public class UploadResult {
    public String result;
    public int retCode;
    public String retInfo;

    @Override
    public String toString() {
        // Null strings print as null inside the quotes.
        return "UploadResult{" +
                "result='" + result + '\'' +
                ", retCode=" + retCode +
                ", retInfo='" + retInfo + '\'' +
                '}';
    }
}
