// A small working replacement for the dialog library's global settings, written from the app's
// calls. The time picker dialog reads the colors set here.
package com.github.gzuliyujiang.dialog;

public class DialogConfig {

    private static int dialogStyle;
    private static DialogColor dialogColor = new DialogColor();

    private DialogConfig() {
    }

    /** Kept for the caller; the replacement dialogs have a single plain layout. */
    public static void setDialogStyle(int style) {
        dialogStyle = style;
    }

    public static void setDialogColor(DialogColor color) {
        dialogColor = color != null ? color : new DialogColor();
    }

    public static DialogColor getDialogColor() {
        return dialogColor;
    }
}
