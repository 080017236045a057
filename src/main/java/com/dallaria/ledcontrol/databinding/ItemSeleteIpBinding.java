/*
 * Declares the data-binding holder for the item_selete_ip layout: 27 public final view references,
 * each set once by the protected constructor, and a bindable DeviceInfo field mM. A concrete
 * subclass fills the references from the inflated tree and implements setM, so callers use the
 * static inflate and bind factories and then call setM. Each undeprecated factory passes
 * DataBindingUtil's default component to a deprecated overload, which does the work by inflating
 * R.layout.item_selete_ip or by wrapping an already inflated view.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.bean.DeviceInfo;

/**
 * ViewDataBinding for ItemSeleteIpBinding
 */

public abstract class ItemSeleteIpBinding extends ViewDataBinding {
    public final View aiWorkflowHighlight;
    public final MaterialCheckBox checkDevice;
    public final ImageView imageView;
    public final ImageView imgExp;
    public final ConstraintLayout layoutImgExp;
    public final LinearLayout layoutInactivated;
    public final ConstraintLayout layoutPutaway;
    public final LinearLayoutCompat layoutSelectDetail;
    public final TextView tempPositon;
    public final TextView textAndroidVersion;
    public final TextView textAppVersion;
    public final TextView textBoardModel;
    public final TextView textDevName;
    public final TextView textIdentifier;
    public final TextView textIp;
    public final TextView textRomSize;
    public final TextView textScreen;
    public final TextView tvAndroidVersion;
    public final TextView tvAppVersion;
    public final TextView tvDevMac;
    public final TextView tvDevModel;
    public final TextView tvDevName;
    public final TextView tvDevName1;
    public final TextView tvInactivated;
    public final TextView tvIp;
    public final TextView tvRomSize;
    public final TextView tvScreen;
    @Bindable
    protected DeviceInfo mM;

    /**
     * Views arrive by position, so this parameter order must match the cast order in
     * ItemSeleteIpBindingImpl's constructor; _localFieldCount counts watched observable fields and
     * is 0 from that subclass.
     */
    protected ItemSeleteIpBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View aiWorkflowHighlight, MaterialCheckBox checkDevice, ImageView imageView,
        ImageView imgExp, ConstraintLayout layoutImgExp, LinearLayout layoutInactivated,
        ConstraintLayout layoutPutaway, LinearLayoutCompat layoutSelectDetail,
        TextView tempPositon, TextView textAndroidVersion, TextView textAppVersion,
        TextView textBoardModel, TextView textDevName, TextView textIdentifier, TextView textIp,
        TextView textRomSize, TextView textScreen, TextView tvAndroidVersion,
        TextView tvAppVersion, TextView tvDevMac, TextView tvDevModel, TextView tvDevName,
        TextView tvDevName1, TextView tvInactivated, TextView tvIp, TextView tvRomSize,
        TextView tvScreen) {
        super(_bindingComponent, _root, _localFieldCount);
        this.aiWorkflowHighlight = aiWorkflowHighlight;
        this.checkDevice = checkDevice;
        this.imageView = imageView;
        this.imgExp = imgExp;
        this.layoutImgExp = layoutImgExp;
        this.layoutInactivated = layoutInactivated;
        this.layoutPutaway = layoutPutaway;
        this.layoutSelectDetail = layoutSelectDetail;
        this.tempPositon = tempPositon;
        this.textAndroidVersion = textAndroidVersion;
        this.textAppVersion = textAppVersion;
        this.textBoardModel = textBoardModel;
        this.textDevName = textDevName;
        this.textIdentifier = textIdentifier;
        this.textIp = textIp;
        this.textRomSize = textRomSize;
        this.textScreen = textScreen;
        this.tvAndroidVersion = tvAndroidVersion;
        this.tvAppVersion = tvAppVersion;
        this.tvDevMac = tvDevMac;
        this.tvDevModel = tvDevModel;
        this.tvDevName = tvDevName;
        this.tvDevName1 = tvDevName1;
        this.tvInactivated = tvInactivated;
        this.tvIp = tvIp;
        this.tvRomSize = tvRomSize;
        this.tvScreen = tvScreen;
    }

    /**
     * The implementation stores the value, marks it dirty and schedules a rebind rather than
     * writing views at once.
     */
    public abstract void setM(@Nullable DeviceInfo m);

    @Nullable
    public DeviceInfo getM() {
        return mM;
    }

    @NonNull
    public static ItemSeleteIpBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component comes from DataBindingUtil and may be null if none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemSeleteIpBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        // inflateInternal inflates the layout and returns its binding; with attachToRoot false,
        // root only supplies layout parameters.
        return ViewDataBinding.<ItemSeleteIpBinding>inflateInternal(inflater, R.layout.item_selete_ip, root, attachToRoot, component);
    }

    @NonNull
    public static ItemSeleteIpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemSeleteIpBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // A null parent and a false attach flag leave the new view detached, with no parent layout
        // parameters applied.
        return ViewDataBinding.<ItemSeleteIpBinding>inflateInternal(inflater, R.layout.item_selete_ip, null, false, component);
    }

    public static ItemSeleteIpBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemSeleteIpBinding bind(@NonNull View view, @Nullable Object component) {
        // Returns the binding for a view already inflated from this layout; the cast assumes the
        // view really came from item_selete_ip.
        return (ItemSeleteIpBinding)bind(component, view, R.layout.item_selete_ip);
    }
}
