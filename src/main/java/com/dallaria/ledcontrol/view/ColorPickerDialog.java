/*
 * Shows a ColorPicker view centred in a full-size RelativeLayout inside an alert dialog with OK
 * and Cancel buttons, both routed to one click listener. OK reads the picker's current color and
 * hands it to the listener passed in at construction, while Cancel dismisses the dialog.
 * resetColor lets the same dialog be reused with a new starting color.
 */
package com.dallaria.ledcontrol.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

public class ColorPickerDialog extends AlertDialog {

    private ColorPicker colorPickerView;

    /**
     * Must be non-null, since the OK branch calls it without a check.
     */
    private final OnColorSelectedListener onColorSelectedListener;

    /**
     * One listener serves both buttons and tells them apart by the which code. Any other code,
     * such as a neutral button, does nothing.
     */
    private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case BUTTON_POSITIVE:
                    // The color is read when the button is clicked, so it reflects the user's pick
                    // rather than the constructor's starting value.
                    int color = colorPickerView.getColor();
                    onColorSelectedListener.onColorSelected(color);
                    break;
            }

        }
    };

    public ColorPickerDialog(Context context, int color, OnColorSelectedListener onColorSelectedListener) {
        super(context);
        this.onColorSelectedListener = onColorSelectedListener;

        RelativeLayout relativeLayout = new RelativeLayout(context);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);


        colorPickerView = new ColorPicker(context);
        colorPickerView.setColor(color);

        relativeLayout.addView(colorPickerView, relativeLayoutParams);

        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), onClickListener);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), onClickListener);
        setView(relativeLayout);
    }

    /**
     * Updates the existing picker instead of rebuilding the dialog, and invalidates it so the view
     * redraws with the new color.
     */
    public void resetColor(int color) {
        colorPickerView.setColor(color);
        colorPickerView.invalidate();
    }

    /**
     * Interface definition for a callback to be invoked when a color is selected.
     */
    public interface OnColorSelectedListener {
        /**
         * Called when a color is selected from the color picker dialog.
         *
         * @param color The color value such as Color.BLACK.
         */
        void onColorSelected(int color);
    }
}
