/*
 * Formats a packed colour int as a "#rrggbb" string, dropping alpha and padding each channel to
 * two lowercase hex digits.
 */
package com.dallaria.ledcontrol.utils;

import android.graphics.Color;

public class ColorUtils {
    public static String toHex (int resId){
        String R, G, B;
        StringBuilder sb = new StringBuilder();
        R = Integer.toHexString(Color.red(resId));
        G = Integer.toHexString(Color.green(resId));
        B = Integer.toHexString(Color.blue(resId));

        //判断获取到的R,G,B值的长度 如果长度等于1 给R,G,B值的前边添0
        R = R.length() == 1 ? "0" + R : R;
        G = G.length() == 1 ? "0" + G : G;
        B = B.length() == 1 ? "0" + B : B;

        sb.append("#");
        sb.append(R);
        sb.append(G);
        sb.append(B);
        return sb.toString();
    }
}
