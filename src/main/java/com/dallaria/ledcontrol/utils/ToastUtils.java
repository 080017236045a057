package com.dallaria.ledcontrol.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils
{
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public static void show(Context context, int resId){
        ToastUtils.show(context,context.getString(resId),Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration){
        ToastUtils.show(context,context.getString(resId),duration);
    }

    public static void show(Context context, String text){
        ToastUtils.show(context,text,android.widget.Toast.LENGTH_SHORT);
    }

    /**
     * A Toast must be made on a Looper thread, so calls from other threads are posted to the main
     * looper.
     */
    public static void show(final Context context, final String text, final int duration){
        // 如果当前在主线程，直接显示；否则切换到主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showOnMainThread(context, text, duration);
        }else{
            MAIN_HANDLER.post(() -> showOnMainThread(context, text, duration));
        }
    }

    private static void showOnMainThread(Context context, String text, int duration){
        // The text is not escaped, so any HTML inside it is rendered as markup.
        String msg = "<font color='#000'>" + text + "</font>";
        Toast toast = Toast.makeText(context, "", duration);
        // getView() can return null. Then the message is set directly, without the multi-line
        // settings.
        View view = toast.getView();
        if (view != null) {
            TextView tv = view.findViewById(android.R.id.message);
            if (tv != null) {
                // Allows up to 6 lines with no ellipsis.
                tv.setSingleLine(false);
                tv.setMaxLines(6);
                tv.setEllipsize(null);
                tv.setText(Html.fromHtml(msg));
            }else {
                toast.setText(Html.fromHtml(msg));
            }
        }else {
            toast.setText(Html.fromHtml(msg));
        }
        toast.show();
    }
}
