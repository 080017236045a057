/*
 * Binds the cloud-platform dialog layout: a URL input field, an action row, a history RecyclerView
 * and four text views under a ConstraintLayout root. inflate builds the tree and calls bind. bind
 * resolves the seven children in field order and throws a NullPointerException naming the first
 * missing id, so a constructed instance has no null fields.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.dallaria.ledcontrol.R;

public final class DialogCloudPlatformBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final TextInputEditText editCloudUrl;      // R.id.edit_cloud_url
    @NonNull public final LinearLayoutCompat layoutActions;   // R.id.layout_actions
    @NonNull public final RecyclerView rvCloudHistory;         // R.id.rv_cloud_history
    @NonNull public final TextView tvCancel;                   // R.id.tv_cancel
    @NonNull public final TextView tvClearInput;               // R.id.tv_clear_input
    @NonNull public final TextView tvSure;                     // R.id.tv_sure
    @NonNull public final TextView tvTitle;                    // R.id.tv_title

    /**
     * Only bind calls this, after every argument has passed its null check.
     */
    private DialogCloudPlatformBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextInputEditText editCloudUrl,
            @NonNull LinearLayoutCompat layoutActions,
            @NonNull RecyclerView rvCloudHistory,
            @NonNull TextView tvCancel, @NonNull TextView tvClearInput,
            @NonNull TextView tvSure, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.editCloudUrl = editCloudUrl;
        this.layoutActions = layoutActions;
        this.rvCloudHistory = rvCloudHistory;
        this.tvCancel = tvCancel; this.tvClearInput = tvClearInput;
        this.tvSure = tvSure; this.tvTitle = tvTitle;
    }
    @Override @NonNull public ConstraintLayout getRoot() { return rootView; }

    /**
     * Inflates detached with a null parent, so the returned root has no parent-derived layout
     * params.
     */
    @NonNull public static DialogCloudPlatformBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    /**
     * attachToParent true requires a non-null parent, because addView is invoked on it directly.
     */
    @NonNull public static DialogCloudPlatformBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false so the inflater only uses it to build
        // layout params; attaching happens separately below.
        View view = inflater.inflate(R.layout.dialog_cloud_platform, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }
    /**
     * The order of the checks decides which id the exception reports when more than one view is
     * absent; edit_cloud_url is checked first.
     */
    @NonNull public static DialogCloudPlatformBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup searches only the descendants of the root, and a view of a different class
        // under the id causes a ClassCastException when assigned.
        id = R.id.edit_cloud_url; TextInputEditText editCloudUrl = ViewBindings.findChildViewById(rootView, id);
        if (editCloudUrl == null) return fail(rootView, R.id.edit_cloud_url);
        id = R.id.layout_actions; LinearLayoutCompat layoutActions = ViewBindings.findChildViewById(rootView, id);
        if (layoutActions == null) return fail(rootView, R.id.layout_actions);
        id = R.id.rv_cloud_history; RecyclerView rvCloudHistory = ViewBindings.findChildViewById(rootView, id);
        if (rvCloudHistory == null) return fail(rootView, R.id.rv_cloud_history);
        id = R.id.tv_cancel; TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
        if (tvCancel == null) return fail(rootView, R.id.tv_cancel);
        id = R.id.tv_clear_input; TextView tvClearInput = ViewBindings.findChildViewById(rootView, id);
        if (tvClearInput == null) return fail(rootView, R.id.tv_clear_input);
        id = R.id.tv_sure; TextView tvSure = ViewBindings.findChildViewById(rootView, id);
        if (tvSure == null) return fail(rootView, R.id.tv_sure);
        id = R.id.tv_title; TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) return fail(rootView, R.id.tv_title);
        // The root cast throws ClassCastException if the layout's top element is not a
        // ConstraintLayout.
        return new DialogCloudPlatformBinding((ConstraintLayout) rootView, editCloudUrl,
                layoutActions, rvCloudHistory, tvCancel, tvClearInput, tvSure, tvTitle);
    }
    /**
     * Always throws; the return type only lets bind write return fail(...). getResourceName yields
     * the package:type/entry form, for example com.dallaria.ledcontrol:id/tv_title.
     */
    @NonNull private static DialogCloudPlatformBinding fail(@NonNull View v, int id) {
        throw new NullPointerException("Missing required view with ID: "
                + v.getResources().getResourceName(id));
    }
}
