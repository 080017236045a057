// A small working replacement for the dialog library's color settings, written from the app's
// calls. A color left unset (null) keeps the platform default.
package com.github.gzuliyujiang.dialog;

public class DialogColor {

    private Integer contentBackgroundColor;
    private Integer titleTextColor;
    private Integer cancelTextColor;
    private Integer okTextColor;

    public DialogColor contentBackgroundColor(int color) {
        contentBackgroundColor = color;
        return this;
    }

    public DialogColor titleTextColor(int color) {
        titleTextColor = color;
        return this;
    }

    public DialogColor cancelTextColor(int color) {
        cancelTextColor = color;
        return this;
    }

    public DialogColor okTextColor(int color) {
        okTextColor = color;
        return this;
    }

    public Integer contentBackgroundColor() {
        return contentBackgroundColor;
    }

    public Integer titleTextColor() {
        return titleTextColor;
    }

    public Integer cancelTextColor() {
        return cancelTextColor;
    }

    public Integer okTextColor() {
        return okTextColor;
    }
}
