/*
 * Maps an element type code to string identifiers. The codes use the same 0 to 10 numbering as the
 * constants in FragmentTypeFactory. createEIDByType joins a type-specific prefix to an index to
 * form an element id. createFromByType returns a fixed editor tag for each type.
 */
package com.dallaria.ledcontrol.factory;

public class ElementFactory {
    public static final String TYPE_IMAGE = "img";
    public static final String TYPE_VIDEO = "video";
    /**
     * For example, t=4 and index=3 give "date_3", while t=10 and index=3 give "date_clock_3". The
     * index is appended unchanged, so a negative index yields ids such as "image_-1".
     */
    public static String createEIDByType(int t, int index) {
        if (t == 0) {
            return "image_" + index;
        } else if (t == 1) {
            return "video_" + index;
        } else if (t == 2) {
            return "mixed_" + index;
        } else if (t == 3) {
            return "fonts1_" + index;
        } else if (t == 4) {
            return "date_" + index;
        } else if (t == 5) {
            return "music_" + index;
        } else if (t == 6) {
            return "weather_" + index;
        } else if (t == 7) {
            return "webpage_" + index;
        } else if (t == 8) {
            return "hdmiin_" + index;
        } else if (t == 9) {
            return "qrcode_" + index;
        } else if (t == 10) {
            return "date_clock_" + index;
        } else {
            // Any code outside 0 to 10 yields an empty string, not an exception, so callers must
            // check for "" themselves.
            return "";
        }
    }
    /**
     * This uses the same codes as createEIDByType but takes no index. For example, t=2 returns
     * "wmp_video_img_edit", and an unknown code returns "".
     */
    public static String createFromByType(int t) {
        if (t == 0) {
            return "img_edit";
        } else if (t == 1) {
            return "video_edit";
        } else if (t == 2) {
            return "wmp_video_img_edit";
        } else if (t == 3) {
            return "text1_edit";
        } else if (t == 4) {
            return "date_edit";
        } else if (t == 5) {
            return "music_edit";
        } else if (t == 6) {
            return "weather_edit";
        } else if (t == 7) {
            return "webpage_edit";
        } else if (t == 8) {
            return "hdmiin_edit";
        } else if (t == 9) {
            return "qrcode_edit";
        } else if (t == 10) {
            return "date_clock_edit";
        } else {
            return "";
        }
    }
}
