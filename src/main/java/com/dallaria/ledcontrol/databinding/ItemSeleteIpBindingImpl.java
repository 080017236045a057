/*
 * Fills the item_selete_ip views from a DeviceInfo. The constructor maps the layout into 28 slots:
 * slot 0 is the root, slots 1 to 8 are the eight TextViews this class writes, and slots 9 to 27
 * are views found by id through sViewsWithIds that are only handed to the superclass. setM and
 * invalidateAll raise bits in mDirtyFlags and request a rebind. executeBindings then clears the
 * flags under the lock, reads nine strings from the DeviceInfo, formats total and free ROM through
 * one string resource and writes the eight TextViews.
 */
package com.dallaria.ledcontrol.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dallaria.ledcontrol.R;

public class ItemSeleteIpBindingImpl extends ItemSeleteIpBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to its slot in the bindings array; for example,
        // R.id.check_device goes to slot 9, which becomes the checkDevice argument below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.check_device, 9);
        sViewsWithIds.put(R.id.layout_inactivated, 10);
        sViewsWithIds.put(R.id.textDevName, 11);
        sViewsWithIds.put(R.id.tv_dev_name1, 12);
        sViewsWithIds.put(R.id.tv_inactivated, 13);
        sViewsWithIds.put(R.id.tempPositon, 14);
        sViewsWithIds.put(R.id.textIdentifier, 15);
        sViewsWithIds.put(R.id.layout_img_exp, 16);
        sViewsWithIds.put(R.id.img_exp, 17);
        sViewsWithIds.put(R.id.layout_select_detail, 18);
        sViewsWithIds.put(R.id.textBoardModel, 19);
        sViewsWithIds.put(R.id.textAppVersion, 20);
        sViewsWithIds.put(R.id.textAndroidVersion, 21);
        sViewsWithIds.put(R.id.textRomSize, 22);
        sViewsWithIds.put(R.id.textScreen, 23);
        sViewsWithIds.put(R.id.textIp, 24);
        sViewsWithIds.put(R.id.layout_putaway, 25);
        sViewsWithIds.put(R.id.imageView, 26);
        sViewsWithIds.put(R.id.ai_workflow_highlight, 27);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemSeleteIpBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 slots cover indexes 0 through 27, the highest being 27 for
        // R.id.ai_workflow_highlight.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ItemSeleteIpBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: bindings[27] comes
        // first because aiWorkflowHighlight is the first view parameter, while tvDevName is
        // bindings[1].
        super(bindingComponent, root, 0
            , (android.view.View) bindings[27]
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[9]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[18]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Only the root and the eight TextViews written in executeBindings have their binding tags
        // cleared; slots 9 to 27 were found by id.
        this.tvAndroidVersion.setTag(null);
        this.tvAppVersion.setTag(null);
        this.tvDevMac.setTag(null);
        this.tvDevModel.setTag(null);
        this.tvDevName.setTag(null);
        this.tvIp.setTag(null);
        this.tvRomSize.setTag(null);
        this.tvScreen.setTag(null);
        setRootTag(root);
        // Ensures a first bind writes all eight TextViews even if setM is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops any pending 0x1 bit; this changes nothing, because
                // executeBindings treats both bits alike.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 3 is the m property; other ids change nothing and return false.
        if (3 == variableId) {
            setM((com.dallaria.ledcontrol.bean.DeviceInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setM(@Nullable com.dallaria.ledcontrol.bean.DeviceInfo M) {
        this.mM = M;
        synchronized(this) {
            // Bit 0x1 marks m as changed; property listeners are told before the rebind is
            // requested.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshotting and zeroing under the lock lets a setM that arrives mid-pass raise
            // fresh bits for the next rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mOS = null;
        java.lang.String mScreen = null;
        java.lang.String mHW = null;
        java.lang.String mTotalRom = null;
        java.lang.String mApp = null;
        java.lang.String mFreeSpace = null;
        java.lang.String mTvRomSizeAndroidStringRomTotalExMTotalRomMFreeSpace = null;
        java.lang.String mDevName = null;
        java.lang.String mMac = null;
        java.lang.String mIp = null;
        com.dallaria.ledcontrol.bean.DeviceInfo m = mM;

        // Mask 0x3 covers both the m bit and the invalidate bit, so either one rewrites every
        // bound TextView.
        if ((dirtyFlags & 0x3L) != 0) {



                // When m is null, all nine strings stay null, and the rom_total_ex resource below
                // is still formatted, with two null arguments.
                if (m != null) {
                    // read m.OS
                    mOS = m.getOS();
                    // read m.screen
                    mScreen = m.getScreen();
                    // read m.HW
                    mHW = m.getHW();
                    // read m.totalRom
                    mTotalRom = m.getTotalRom();
                    // read m.app
                    mApp = m.getApp();
                    // read m.freeSpace
                    mFreeSpace = m.getFreeSpace();
                    // read m.devName
                    mDevName = m.getDevName();
                    // read m.mac
                    mMac = m.getMac();
                    // read m.ip
                    mIp = m.getIp();
                }


                // read @string/rom_total_ex
                mTvRomSizeAndroidStringRomTotalExMTotalRomMFreeSpace = this.tvRomSize.getResources().getString(R.string.rom_total_ex, mTotalRom, mFreeSpace);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Each setter receives the value read above, or null; label views such as textIp are
            // never written by this class.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAndroidVersion, mOS);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAppVersion, mApp);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDevMac, mMac);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDevModel, mHW);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDevName, mDevName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvIp, mIp);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRomSize, mTvRomSizeAndroidStringRomTotalExMTotalRomMFreeSpace);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvScreen, mScreen);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): m
        flag 1 (0x2L): null
    flag mapping end*/
}
