/*
 * Binds the screen-selection dialog layout: its ConstraintLayout root, a RecyclerView and two text
 * views. inflate produces the tree and defers to bind, which resolves the three children by id and
 * throws before construction if any is missing.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class DialogChangeScreenBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final RecyclerView rvSelect;    // R.id.rv_select
    @NonNull public final TextView textView;        // R.id.textView
    @NonNull public final TextView tvCancel;        // R.id.tv_cancel

    private DialogChangeScreenBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView rvSelect, @NonNull TextView textView, @NonNull TextView tvCancel) {
        this.rootView = rootView;
        this.rvSelect = rvSelect; this.textView = textView; this.tvCancel = tvCancel;
    }
    @Override @NonNull public ConstraintLayout getRoot() { return rootView; }

    @NonNull public static DialogChangeScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    /**
     * attachToParent true requires a non-null parent, because the view is added to it after
     * inflation rather than by the inflater.
     */
    @NonNull public static DialogChangeScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.dialog_change_screen, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }
    @NonNull public static DialogChangeScreenBinding bind(@NonNull View rootView) {
        // id is reused for each lookup and passed straight to fail, so the error names exactly the
        // id that was searched.
        int id = R.id.rv_select; RecyclerView rvSelect = ViewBindings.findChildViewById(rootView, id);
        if (rvSelect == null) return fail(rootView, id);
        id = R.id.textView; TextView textView = ViewBindings.findChildViewById(rootView, id);
        if (textView == null) return fail(rootView, id);
        id = R.id.tv_cancel; TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
        if (tvCancel == null) return fail(rootView, id);
        // Reached only after all three lookups succeed; the cast fails with ClassCastException if
        // the layout root is not a ConstraintLayout.
        return new DialogChangeScreenBinding(
                (ConstraintLayout) rootView, rvSelect, textView, tvCancel);
    }
    /**
     * Always throws; the binding return type only lets bind use it in a return statement.
     */
    @NonNull private static DialogChangeScreenBinding fail(@NonNull View v, int id) {
        throw new NullPointerException("Missing required view with ID: "
                + v.getResources().getResourceName(id));
    }
}
