/*
 * Binds the dycode dialog layout: a RelativeLayout root with a text input, an input row, a
 * length-tip text view and an image view held in the field tvOk. inflate builds the tree and calls
 * bind. bind resolves the four children in field order and throws a NullPointerException naming
 * the first missing id, so a constructed binding never holds null.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.dallaria.ledcontrol.R;

public final class DialogDycodeBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final TextInputEditText etContent;    // R.id.et_content
    @NonNull public final LinearLayoutCompat inputRow;   // R.id.input_row
    @NonNull public final TextView tvLengthTip;           // R.id.tv_length_tip
    /**
     * Typed as ImageView, so the view with this id must be an ImageView or a subclass, or bind
     * throws ClassCastException.
     */
    @NonNull public final ImageView tvOk;                 // R.id.tv_ok

    private DialogDycodeBinding(@NonNull RelativeLayout rootView,
            @NonNull TextInputEditText etContent, @NonNull LinearLayoutCompat inputRow,
            @NonNull TextView tvLengthTip, @NonNull ImageView tvOk) {
        this.rootView = rootView;
        this.etContent = etContent; this.inputRow = inputRow;
        this.tvLengthTip = tvLengthTip; this.tvOk = tvOk;
    }
    @Override @NonNull public RelativeLayout getRoot() { return rootView; }

    @NonNull public static DialogDycodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    /**
     * attachToParent true requires a non-null parent, since addView is called on it after a
     * detached inflate.
     */
    @NonNull public static DialogDycodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.dialog_dycode, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }
    /**
     * If both et_content and tv_ok are missing, only et_content is reported, because the checks
     * stop at the first failure.
     */
    @NonNull public static DialogDycodeBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.et_content; TextInputEditText etContent = ViewBindings.findChildViewById(rootView, id);
        if (etContent == null) return fail(rootView, R.id.et_content);
        id = R.id.input_row; LinearLayoutCompat inputRow = ViewBindings.findChildViewById(rootView, id);
        if (inputRow == null) return fail(rootView, R.id.input_row);
        id = R.id.tv_length_tip; TextView tvLengthTip = ViewBindings.findChildViewById(rootView, id);
        if (tvLengthTip == null) return fail(rootView, R.id.tv_length_tip);
        id = R.id.tv_ok; ImageView tvOk = ViewBindings.findChildViewById(rootView, id);
        if (tvOk == null) return fail(rootView, R.id.tv_ok);
        // The root cast requires the layout's top element to be a RelativeLayout.
        return new DialogDycodeBinding((RelativeLayout) rootView,
                etContent, inputRow, tvLengthTip, tvOk);
    }
    /**
     * Always throws; the return type only lets bind write return fail(...).
     */
    @NonNull private static DialogDycodeBinding fail(@NonNull View v, int id) {
        throw new NullPointerException("Missing required view with ID: "
                + v.getResources().getResourceName(id));
    }
}
