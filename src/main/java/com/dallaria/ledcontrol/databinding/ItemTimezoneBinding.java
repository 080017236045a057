/*
 * Holds the two TextViews of the item_timezone layout, label and value, with no bindable variable.
 * Its static factories either inflate the layout or wrap a view that is already inflated. The
 * undeprecated overloads pass DataBindingUtil's default component to the deprecated ones, which
 * call inflateInternal or bind with R.layout.item_timezone.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dallaria.ledcontrol.R;

/**
 * ViewDataBinding for ItemTimezoneBinding
 */

public abstract class ItemTimezoneBinding extends ViewDataBinding {
    public final TextView label;
    public final TextView value;

    /**
     * Both TextViews are stored as given; _localFieldCount passes straight through to
     * ViewDataBinding.
     */
    protected ItemTimezoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView label, TextView value) {
        super(_bindingComponent, _root, _localFieldCount);
        this.label = label;
        this.value = value;
    }

    @NonNull
    public static ItemTimezoneBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemTimezoneBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters for the inflated view.
        return ViewDataBinding.<ItemTimezoneBinding>inflateInternal(inflater, R.layout.item_timezone, root, attachToRoot, component);
    }

    @NonNull
    public static ItemTimezoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemTimezoneBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent, so the view is returned detached.
        return ViewDataBinding.<ItemTimezoneBinding>inflateInternal(inflater, R.layout.item_timezone, null, false, component);
    }

    public static ItemTimezoneBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemTimezoneBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from item_timezone.
        return (ItemTimezoneBinding)bind(component, view, R.layout.item_timezone);
    }
}
