/*
 * Inflates or wraps the change-name dialog layout and exposes its root and five child views as
 * final typed fields. inflate builds the view tree and passes its root to bind. bind resolves
 * every child by id and builds the instance only when all of them are found, so a constructed
 * binding never holds a null view.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.dallaria.ledcontrol.R;

/**
 * Binding for dialog_change_name.xml.
 */
public final class DialogChangeNameBinding implements ViewBinding {
    /**
     * Kept private so callers reach the root only through getRoot, which returns it typed as a
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull public final TextInputEditText editActDev;      // R.id.edit_act_dev
    @NonNull public final LinearLayoutCompat layoutButton;  // R.id.layout_button
    @NonNull public final TextView tvCancelAct;             // R.id.tv_cancel_act
    @NonNull public final TextView tvChangeName;            // R.id.tv_change_name
    @NonNull public final TextView tvStartAct;              // R.id.tv_start_act

    private DialogChangeNameBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextInputEditText editActDev,
            @NonNull LinearLayoutCompat layoutButton,
            @NonNull TextView tvCancelAct,
            @NonNull TextView tvChangeName,
            @NonNull TextView tvStartAct) {
        this.rootView = rootView;
        this.editActDev = editActDev;
        this.layoutButton = layoutButton;
        this.tvCancelAct = tvCancelAct;
        this.tvChangeName = tvChangeName;
        this.tvStartAct = tvStartAct;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() { return rootView; }

    @NonNull
    public static DialogChangeNameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent, since addView is then called on it; the
     * single-argument overload passes a null parent and attaches nothing.
     */
    @NonNull
    public static DialogChangeNameBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Passing the parent with attachToRoot false lets the inflater build layout params from
        // the parent without adding the view; the add, if wanted, happens on the next line.
        View view = inflater.inflate(R.layout.dialog_change_name, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    /**
     * Lookups run in field order, so when several views are absent the exception names the first
     * one checked, which is edit_act_dev.
     */
    @NonNull
    public static DialogChangeNameBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.edit_act_dev;
        // findChildViewById searches only the descendants of the root, and the generic result is
        // cast to the declared type, so a view of another class under this id fails with a
        // ClassCastException.
        TextInputEditText editActDev = ViewBindings.findChildViewById(rootView, id);
        if (editActDev == null) return fail(rootView, R.id.edit_act_dev);

        id = R.id.layout_button;
        LinearLayoutCompat layoutButton = ViewBindings.findChildViewById(rootView, id);
        if (layoutButton == null) return fail(rootView, R.id.layout_button);

        id = R.id.tv_cancel_act;
        TextView tvCancelAct = ViewBindings.findChildViewById(rootView, id);
        if (tvCancelAct == null) return fail(rootView, R.id.tv_cancel_act);

        id = R.id.tv_change_name;
        TextView tvChangeName = ViewBindings.findChildViewById(rootView, id);
        if (tvChangeName == null) return fail(rootView, R.id.tv_change_name);

        id = R.id.tv_start_act;
        TextView tvStartAct = ViewBindings.findChildViewById(rootView, id);
        if (tvStartAct == null) return fail(rootView, R.id.tv_start_act);

        // The cast assumes the layout's top element is a ConstraintLayout; any other root type
        // throws ClassCastException here.
        return new DialogChangeNameBinding(
                (ConstraintLayout) rootView, editActDev, layoutButton,
                tvCancelAct, tvChangeName, tvStartAct);
    }

    /**
     * Declared to return the binding type only so bind can write return fail(...); it never
     * returns and always throws.
     */
    @NonNull
    private static DialogChangeNameBinding fail(@NonNull View rootView, int id) {
        // getResourceName gives the full package:type/entry form, so the message reads like
        // "Missing required view with ID: com.dallaria.ledcontrol:id/tv_start_act".
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + name);
    }
}
