/*
 * Binds the device-actions dialog layout: a LinearLayout root, a GridLayout and seven LinearLayout
 * action entries. inflate builds the tree and calls bind. bind resolves the eight children by id
 * in field order and throws a NullPointerException for the first one that is absent. Here nullPE
 * only builds the exception and bind throws it, so the compiler sees each missing-view branch end
 * in a throw.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

/**
 * Binding for R.layout.dialog_device_actions.
 */
public final class DialogDeviceActionsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each action field is typed as LinearLayout, so the matching view in the layout must be a
     * LinearLayout or a subclass, or bind fails with ClassCastException.
     */
    @NonNull public final LinearLayout actionBrightnessSetup;
    @NonNull public final LinearLayout actionOnoffTime;
    @NonNull public final LinearLayout actionRemoteControl;
    @NonNull public final LinearLayout actionServerSetup;
    @NonNull public final LinearLayout actionTimeSetup;
    @NonNull public final LinearLayout actionUploadLog;
    @NonNull public final LinearLayout actionWifiSetup;
    /**
     * Looked up last; the action entries are found by id from the root, not through this grid.
     */
    @NonNull public final GridLayout gridActions;

    /**
     * Private; instances come only from bind once all eight views have been found.
     */
    private DialogDeviceActionsBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout actionBrightnessSetup,
            @NonNull LinearLayout actionOnoffTime,
            @NonNull LinearLayout actionRemoteControl,
            @NonNull LinearLayout actionServerSetup,
            @NonNull LinearLayout actionTimeSetup,
            @NonNull LinearLayout actionUploadLog,
            @NonNull LinearLayout actionWifiSetup,
            @NonNull GridLayout gridActions) {
        this.rootView = rootView;
        this.actionBrightnessSetup = actionBrightnessSetup;
        this.actionOnoffTime = actionOnoffTime;
        this.actionRemoteControl = actionRemoteControl;
        this.actionServerSetup = actionServerSetup;
        this.actionTimeSetup = actionTimeSetup;
        this.actionUploadLog = actionUploadLog;
        this.actionWifiSetup = actionWifiSetup;
        this.gridActions = gridActions;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static DialogDeviceActionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent, because the view is inflated detached and then
     * added with parent.addView.
     */
    @NonNull
    public static DialogDeviceActionsBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Passing the parent with attachToRoot false lets the inflater generate layout params for
        // it without attaching.
        View view = inflater.inflate(R.layout.dialog_device_actions, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    public static DialogDeviceActionsBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before every lookup and handed unchanged to nullPE, so the message
        // always names the id just searched.
        id = R.id.action_brightness_setup;
        // findChildViewById searches only below the root and never matches the root itself.
        LinearLayout actionBrightnessSetup = ViewBindings.findChildViewById(rootView, id);
        if (actionBrightnessSetup == null) throw nullPE(rootView, id);

        id = R.id.action_onoff_time;
        LinearLayout actionOnoffTime = ViewBindings.findChildViewById(rootView, id);
        if (actionOnoffTime == null) throw nullPE(rootView, id);

        id = R.id.action_remote_control;
        LinearLayout actionRemoteControl = ViewBindings.findChildViewById(rootView, id);
        if (actionRemoteControl == null) throw nullPE(rootView, id);

        id = R.id.action_server_setup;
        LinearLayout actionServerSetup = ViewBindings.findChildViewById(rootView, id);
        if (actionServerSetup == null) throw nullPE(rootView, id);

        id = R.id.action_time_setup;
        LinearLayout actionTimeSetup = ViewBindings.findChildViewById(rootView, id);
        if (actionTimeSetup == null) throw nullPE(rootView, id);

        id = R.id.action_upload_log;
        LinearLayout actionUploadLog = ViewBindings.findChildViewById(rootView, id);
        if (actionUploadLog == null) throw nullPE(rootView, id);

        id = R.id.action_wifi_setup;
        LinearLayout actionWifiSetup = ViewBindings.findChildViewById(rootView, id);
        if (actionWifiSetup == null) throw nullPE(rootView, id);

        id = R.id.grid_actions;
        GridLayout gridActions = ViewBindings.findChildViewById(rootView, id);
        // Example: a layout missing grid_actions passes the seven earlier checks and then throws
        // "Missing required view with ID: com.dallaria.ledcontrol:id/grid_actions".
        if (gridActions == null) throw nullPE(rootView, id);

        // The cast requires the layout's top element to be a LinearLayout.
        return new DialogDeviceActionsBinding(
                (LinearLayout) rootView,
                actionBrightnessSetup, actionOnoffTime, actionRemoteControl,
                actionServerSetup, actionTimeSetup, actionUploadLog,
                actionWifiSetup, gridActions);
    }

    @NonNull
    private static NullPointerException nullPE(@NonNull View v, int id) {
        return new NullPointerException("Missing required view with ID: "
                + v.getResources().getResourceName(id));
    }
}
