/*
 * Fills the dialog_show_detail views from a DeviceInfo. setM stores the device, sets a dirty bit
 * and asks for a rebind; executeBindings later reads the device's getters once and writes name,
 * OS, app, hardware, IP, screen and ROM text plus the visibility of layoutActDev. A long of dirty
 * flags, guarded by synchronized(this), links the two: bit 0x1 means mM changed and 0x2 means all
 * must be refreshed, and a pass runs its writes when either is set. The constructor maps views
 * into a 19-slot array and forces one full pass through invalidateAll.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallaria.ledcontrol.R;

public class DialogShowDetailBindingImpl extends DialogShowDetailBinding  {

    /**
     * Null because this layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view IDs to slots 9 to 18 of the bindings array; slots 0 to 8 are not listed here
        // and are filled by mapBindings from the layout's binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.dallaria.ledcontrol.R.id.textView2, 9);
        sViewsWithIds.put(com.dallaria.ledcontrol.R.id.card_device, 10);
        sViewsWithIds.put(com.dallaria.ledcontrol.R.id.img_device_name, 11);
        sViewsWithIds.put(com.dallaria.ledcontrol.R.id.tv_dev_name_ex, 12);
        sViewsWithIds.put(com.dallaria.ledcontrol.R.id.layout_device_exp, 13);
        sViewsWithIds.put(com.dallaria.ledcontrol.R.id.layout_detail, 14);
        sViewsWithIds.put(com.dallaria.ledcontrol.R.id.tv_dev_act_state, 15);
        sViewsWithIds.put(com.dallaria.ledcontrol.R.id.btn_act_dev, 16);
        sViewsWithIds.put(com.dallaria.ledcontrol.R.id.layout_button, 17);
        sViewsWithIds.put(com.dallaria.ledcontrol.R.id.tv_sure, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DialogShowDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots: 0 to 8 for the root and views that executeBindings writes, 9 to 18 for the
        // ID-only views above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private DialogShowDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because no observable object is watched; each cast picks its view by
        // slot, e.g. slot 16 is btnActDev and slot 2 is layoutActDev.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[16]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[17]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[18]
            );
        // Clears the binding tags on the slot 0 to 8 views now that they are mapped; the ID-only
        // views keep their tags.
        this.layoutActDev.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAndroidVersion.setTag(null);
        this.tvAppVersion.setTag(null);
        this.tvDevModel.setTag(null);
        this.tvDevName.setTag(null);
        this.tvIp.setTag(null);
        this.tvRomSize.setTag(null);
        this.tvScreen.setTag(null);
        // Marks the root as owned by this binding so a later bind on it can find the existing
        // instance.
        setRootTag(root);
        // Forces a first pass so every bound view is written once, even while mM is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2, replacing the all-ones field value, so a full refresh is
                // pending.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed, including a setM that has not yet been
            // applied.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 3 is the only variable this binding accepts; any other id returns false and changes
        // nothing.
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
        // Assigned outside the lock; executeBindings reads this.mM when it runs, so the latest
        // value wins.
        this.mM = M;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Fires with the same id 3 that setVariable accepts, before the rebind is requested.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and cleared together under the lock, so a setM arriving mid-pass sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mMTotalRom = null;
        java.lang.String mMScreen = null;
        int mMActState = 0;
        java.lang.String mMFreeSpace = null;
        java.lang.String mMIp = null;
        java.lang.String mMHW = null;
        java.lang.String tvRomSizeAndroidLangRomTotalEx = null;
        java.lang.String mMApp = null;
        java.lang.String mMDevName = null;
        com.dallaria.ledcontrol.bean.DeviceInfo mM = this.mM;
        java.lang.String mMOS = null;
        boolean mMActDevResponseToBoolean = false;
        int mMActDevResponseToBooleanViewVISIBLEViewGONE = 0;

        // 0x3 covers both a new mM (0x1) and a full refresh (0x2); with neither, the pass writes
        // nothing.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null device every string stays null and ActState stays 0, so the text
                // views receive null and layoutActDev is hidden.
                if (mM != null) {
                    // read mM.TotalRom
                    mMTotalRom = mM.getTotalRom();
                    // read mM.Screen
                    mMScreen = mM.getScreen();
                    // read mM.ActState
                    mMActState = mM.getActState();
                    // read mM.FreeSpace
                    mMFreeSpace = mM.getFreeSpace();
                    // read mM.Ip
                    mMIp = mM.getIp();
                    // read mM.HW
                    mMHW = mM.getHW();
                    // read mM.App
                    mMApp = mM.getApp();
                    // read mM.DevName
                    mMDevName = mM.getDevName();
                    // read mM.OS
                    mMOS = mM.getOS();
                }


                // read mM.ActState == 1
                mMActDevResponseToBoolean = (mMActState) == (1);
            if((dirtyFlags & 0x3L) != 0) {
                if(mMActDevResponseToBoolean) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


            // read mM.ActState == 1 ? android.view.View.VISIBLE : android.view.View.GONE
            mMActDevResponseToBooleanViewVISIBLEViewGONE = ((mMActDevResponseToBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                // read @string/rom_total_ex
                tvRomSizeAndroidLangRomTotalEx = tvRomSize.getResources().getString(R.string.rom_total_ex, mMTotalRom, mMFreeSpace);
        }
        // Example: ActState 1 shows layoutActDev with VISIBLE, while 0 or any other value uses
        // GONE, which also removes it from layout.
        if ((dirtyFlags & 0x3L) != 0) {
            this.layoutActDev.setVisibility(mMActDevResponseToBooleanViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAndroidVersion, mMOS);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAppVersion, mMApp);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDevModel, mMHW);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDevName, mMDevName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvIp, mMIp);
            // The rom_total_ex string is formatted with total ROM and free space in that order,
            // using tvRomSize's resources, even when both are null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRomSize, tvRomSizeAndroidLangRomTotalEx);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvScreen, mMScreen);
        }
    }
    /**
     * Starts all ones, but invalidateAll in the constructor replaces it with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
