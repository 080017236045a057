/*
 * Binds the location-choosing dialog layout, which holds three autocomplete fields, three
 * TextInputLayout wrappers and three text views under a ConstraintLayout root. Both inflate
 * overloads end in bind. bind checks the nine children one by one in field order and throws a
 * NullPointerException naming the first id it cannot find. Only a fully resolved set reaches the
 * private constructor, so every public field is non-null for the life of the binding and cannot be
 * reassigned.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.dallaria.ledcontrol.R;

public final class DialogChooseLocationBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final AutoCompleteTextView    autoTextCity;      // R.id.auto_text_city
    @NonNull public final AutoCompleteTextView    autoTextCountry;   // R.id.auto_text_country
    @NonNull public final AutoCompleteTextView    autoTextPro;       // R.id.auto_text_pro
    @NonNull public final TextInputLayout         textInputLayout;   // R.id.textInputLayout
    @NonNull public final TextInputLayout         textInputLayout2;  // R.id.textInputLayout2
    @NonNull public final TextInputLayout         textInputLayout3;  // R.id.textInputLayout3
    @NonNull public final AppCompatTextView       tvCancel;         // R.id.tv_cancel
    @NonNull public final AppCompatTextView       tvChooseTips;     // R.id.tv_choose_tips
    @NonNull public final AppCompatTextView       tvOk;             // R.id.tv_ok

    /**
     * Private so an instance can come only from bind, which has already checked each argument
     * against null.
     */
    private DialogChooseLocationBinding(@NonNull ConstraintLayout rootView,
            @NonNull AutoCompleteTextView autoTextCity,
            @NonNull AutoCompleteTextView autoTextCountry,
            @NonNull AutoCompleteTextView autoTextPro,
            @NonNull TextInputLayout textInputLayout,
            @NonNull TextInputLayout textInputLayout2,
            @NonNull TextInputLayout textInputLayout3,
            @NonNull AppCompatTextView tvCancel,
            @NonNull AppCompatTextView tvChooseTips,
            @NonNull AppCompatTextView tvOk) {
        this.rootView = rootView;
        this.autoTextCity = autoTextCity;
        this.autoTextCountry = autoTextCountry;
        this.autoTextPro = autoTextPro;
        this.textInputLayout = textInputLayout;
        this.textInputLayout2 = textInputLayout2;
        this.textInputLayout3 = textInputLayout3;
        this.tvCancel = tvCancel;
        this.tvChooseTips = tvChooseTips;
        this.tvOk = tvOk;
    }

    @Override @NonNull public ConstraintLayout getRoot() { return rootView; }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull public static DialogChooseLocationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true the parent must not be null, since the view is added with
     * parent.addView after a detached inflate.
     */
    @NonNull public static DialogChooseLocationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Handing the parent to the inflater while passing false still lets it generate layout
        // params suited to that parent, which addView then uses.
        View view = inflater.inflate(R.layout.dialog_choose_location, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull public static DialogChooseLocationBinding bind(@NonNull View rootView) {
        // A single id variable is reassigned before each lookup; the failure path below re-reads
        // the constant, which holds the same value.
        int id;
        // ViewBindings.findChildViewById skips the root itself and searches its descendants; a
        // view with this id but a different class throws ClassCastException on assignment.
        id = R.id.auto_text_city; AutoCompleteTextView autoTextCity = ViewBindings.findChildViewById(rootView, id);
        // Example: if the layout lacked auto_text_city, bind would throw at once with "Missing
        // required view with ID: com.dallaria.ledcontrol:id/auto_text_city" and never check the
        // other eight ids.
        if (autoTextCity == null) return fail(rootView, R.id.auto_text_city);

        id = R.id.auto_text_country; AutoCompleteTextView autoTextCountry = ViewBindings.findChildViewById(rootView, id);
        if (autoTextCountry == null) return fail(rootView, R.id.auto_text_country);

        id = R.id.auto_text_pro; AutoCompleteTextView autoTextPro = ViewBindings.findChildViewById(rootView, id);
        if (autoTextPro == null) return fail(rootView, R.id.auto_text_pro);

        id = R.id.textInputLayout; TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
        if (textInputLayout == null) return fail(rootView, R.id.textInputLayout);

        id = R.id.textInputLayout2; TextInputLayout textInputLayout2 = ViewBindings.findChildViewById(rootView, id);
        if (textInputLayout2 == null) return fail(rootView, R.id.textInputLayout2);

        id = R.id.textInputLayout3; TextInputLayout textInputLayout3 = ViewBindings.findChildViewById(rootView, id);
        if (textInputLayout3 == null) return fail(rootView, R.id.textInputLayout3);

        id = R.id.tv_cancel; AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
        if (tvCancel == null) return fail(rootView, R.id.tv_cancel);

        id = R.id.tv_choose_tips; AppCompatTextView tvChooseTips = ViewBindings.findChildViewById(rootView, id);
        if (tvChooseTips == null) return fail(rootView, R.id.tv_choose_tips);

        id = R.id.tv_ok; AppCompatTextView tvOk = ViewBindings.findChildViewById(rootView, id);
        if (tvOk == null) return fail(rootView, R.id.tv_ok);

        // The cast assumes the layout's outermost element is a ConstraintLayout; otherwise this
        // line throws ClassCastException.
        return new DialogChooseLocationBinding((ConstraintLayout) rootView,
                autoTextCity, autoTextCountry, autoTextPro,
                textInputLayout, textInputLayout2, textInputLayout3,
                tvCancel, tvChooseTips, tvOk);
    }

    /**
     * Never returns normally; its return type exists so each check in bind can be written as
     * return fail(...).
     */
    @NonNull private static DialogChooseLocationBinding fail(@NonNull View v, int id) {
        throw new NullPointerException("Missing required view with ID: "
                + v.getResources().getResourceName(id));
    }
}
