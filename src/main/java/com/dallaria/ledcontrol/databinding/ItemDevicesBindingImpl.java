/*
 * Concrete binding for item_devices that fills eight text views from a DeviceInfo and shows or
 * hides the action and rename controls according to its actState. The constructor locates views
 * through mapBindings and seeds the dirty flags. setM or invalidateAll then set bits and request a
 * rebind, and executeBindings later takes and clears those bits under the lock, reads the
 * DeviceInfo getters once, derives the visibility values and writes every view. View text and
 * visibility are set only in executeBindings, and mDirtyFlags is the state shared between the
 * setters and that method.
 */
package com.dallaria.ledcontrol.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dallaria.ledcontrol.R;

public class ItemDevicesBindingImpl extends ItemDevicesBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slots 12 to 21 hold id-only views. Slots 0 to 11 hold the root and the expression-bound
    // views, which mapBindings locates by tag.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.card_device, 12);
    sViewsWithIds.put(R.id.img_device_name, 13);
    sViewsWithIds.put(R.id.tv_dev_name_ex, 14);
    sViewsWithIds.put(R.id.layout_name, 15);
    sViewsWithIds.put(R.id.img_device_exp, 16);
    sViewsWithIds.put(R.id.layout_putaway, 17);
    sViewsWithIds.put(R.id.imageView, 18);
    sViewsWithIds.put(R.id.layoutIdentifier, 19);
    sViewsWithIds.put(R.id.layout_detail, 20);
    sViewsWithIds.put(R.id.tv_dev_act_state, 21);
  }
  @NonNull
  private final ConstraintLayout boundRoot;

  public ItemDevicesBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 22 is the size of the bindings array, covering slots 0 through 21.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
  }
  private ItemDevicesBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Several arguments share a type, so these slot indices must line up with the base
    // constructor's parameter order; a swapped pair compiles but binds the wrong view.
    super(bindingComponent, root, 0
      , (com.google.android.material.button.MaterialButton) bindings[3]
      , (com.google.android.material.button.MaterialButton) bindings[2]
      , (androidx.cardview.widget.CardView) bindings[12]
      , (android.widget.ImageView) bindings[18]
      , (android.widget.ImageView) bindings[16]
      , (android.widget.ImageView) bindings[13]
      , (androidx.appcompat.widget.LinearLayoutCompat) bindings[5]
      , (androidx.appcompat.widget.LinearLayoutCompat) bindings[20]
      , (android.widget.LinearLayout) bindings[19]
      , (androidx.appcompat.widget.LinearLayoutCompat) bindings[15]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
      , (android.widget.TextView) bindings[8]
      , (android.widget.TextView) bindings[7]
      , (android.widget.TextView) bindings[21]
      , (android.widget.TextView) bindings[6]
      , (android.widget.TextView) bindings[1]
      , (android.widget.TextView) bindings[14]
      , (android.widget.TextView) bindings[11]
      , (android.widget.TextView) bindings[4]
      , (android.widget.TextView) bindings[9]
      , (android.widget.TextView) bindings[10]
      );
    // Clears the tags used to locate the root and the expression-bound views, now that they are
    // held as fields.
    this.btnActDev.setTag(null);
    this.btnChangeName.setTag(null);
    this.layoutActDev.setTag(null);
    this.boundRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.boundRoot.setTag(null);
    this.tvAndroidVersion.setTag(null);
    this.tvAppVersion.setTag(null);
    this.tvDevModel.setTag(null);
    this.tvDevName.setTag(null);
    this.tvIp.setTag(null);
    this.tvMac.setTag(null);
    this.tvRomSize.setTag(null);
    this.tvScreen.setTag(null);
    setRootTag(root);
    // Forces a first pass so the views get their initial state even if setM is never called. With
    // no DeviceInfo, all three action views end up hidden.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites rather than ORs. Every view update tests mask 0x3, so dropping a pending 0x1
        // loses nothing.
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

  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 3 maps to setM. Other ids return false and change nothing.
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
      // The lock matches executeBindings, which swaps the flags out under the same monitor.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because no observable fields are registered with the base class.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Taking and zeroing the flags in one synchronized block means a setM during this pass
        // leaves a new bit and triggers another rebind instead of being lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    com.dallaria.ledcontrol.bean.DeviceInfo m = mM;
    java.lang.String mODevName = null;
    boolean mActStateInt2 = false;
    java.lang.String mOTotalRom = null;
    int mActStateInt2ViewVISIBLEViewGONE = 0;
    java.lang.String mIp = null;
    boolean mActStateInt1 = false;
    java.lang.String mODevNameMTotalRom = null;
    java.lang.String mOFreeSpace = null;
    java.lang.String mOMac = null;
    java.lang.String mOScreen = null;
    java.lang.String mOHW = null;
    java.lang.String mOOS = null;
    int mActState = 0;
    java.lang.String mOApp = null;
    int mActStateInt1ViewVISIBLEViewGONE = 0;

    // Mask 0x3 is set by setM or invalidateAll, and either one recomputes every derived value.
    if ((dirtyFlags & 0x3L) != 0) {



                // A null DeviceInfo leaves the strings null and actState at 0, which makes both
                // visibility results GONE.
                if (m != null) {
                    // read m.HW
                    mOHW = m.getHW();
                    // read m.screen
                    mOScreen = m.getScreen();
                    // read m.app
                    mOApp = m.getApp();
                    // read m.totalRom
                    mOTotalRom = m.getTotalRom();
                    // read m.OS
                    mOOS = m.getOS();
                    // read m.devName
                    mODevName = m.getDevName();
                    // read m.actState
                    mActState = m.getActState();
                    // read m.freeSpace
                    mOFreeSpace = m.getFreeSpace();
                    // read m.mac
                    mOMac = m.getMac();
                    // read m.ip
                    mIp = m.getIp();
                }


                // read m.actState == 2
                mActStateInt2 = (mActState) == (2);
                // read m.actState == 1
                mActStateInt1 = (mActState) == (1);


                // read tvRomSize.getResources().getString(R.string.rom_total_ex, m.totalRom, m.freeSpace)
                mODevNameMTotalRom = tvRomSize.getResources().getString(R.string.rom_total_ex, mOTotalRom, mOFreeSpace);
            if((dirtyFlags & 0x3L) != 0) {
                if(mActStateInt2) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(mActStateInt1) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        // read m.actState == 2 ? View.VISIBLE : View.GONE
        mActStateInt2ViewVISIBLEViewGONE = ((mActStateInt2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        // read m.actState == 1 ? View.VISIBLE : View.GONE
        mActStateInt1ViewVISIBLEViewGONE = ((mActStateInt1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    if ((dirtyFlags & 0x3L) != 0) {

            // Worked cases: actState 1 shows btnActDev and layoutActDev and hides btnChangeName.
            // actState 2 shows only btnChangeName. Any other value, such as 0 or 3, hides all
            // three.
            this.btnActDev.setVisibility(mActStateInt1ViewVISIBLEViewGONE);
            this.btnChangeName.setVisibility(mActStateInt2ViewVISIBLEViewGONE);
            this.layoutActDev.setVisibility(mActStateInt1ViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAndroidVersion, mOOS);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAppVersion, mOApp);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDevModel, mOHW);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDevName, mODevName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvIp, mIp);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMac, mOMac);
            // tvRomSize gets the rom_total_ex string formatted with total ROM and free space. The
            // other text views take their getter values unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRomSize, mODevNameMTotalRom);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvScreen, mOScreen);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): m
      flag 1 (0x2L): null
      flag 2 (0x4L): m.actState == 1 ? View.VISIBLE : View.GONE
      flag 3 (0x8L): m.actState == 1 ? View.VISIBLE : View.GONE
      flag 4 (0x10L): m.actState == 2 ? View.VISIBLE : View.GONE
      flag 5 (0x20L): m.actState == 2 ? View.VISIBLE : View.GONE
    flag mapping end*/
}
