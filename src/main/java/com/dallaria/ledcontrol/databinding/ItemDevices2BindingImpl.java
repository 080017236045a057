/*
 * Concrete binding for item_devices_2 that copies fields of a DeviceInfo into seven text views.
 * The constructor finds views through mapBindings and seeds the dirty flags with invalidateAll.
 * Later, setM or invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings then
 * takes and clears the flags under the lock, reads the current DeviceInfo's getters once and
 * pushes the values out, so view text is set only in that method.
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

public class ItemDevices2BindingImpl extends ItemDevices2Binding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each id-only view to its slot in the bindings array, slots 8 to 14 here. Slots 0 to 7
    // hold the root and the expression-bound views, which mapBindings finds by tag.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_head, 8);
    sViewsWithIds.put(R.id.img_device_name, 9);
    sViewsWithIds.put(R.id.tv_dev_name_ex, 10);
    sViewsWithIds.put(R.id.img_exp, 11);
    sViewsWithIds.put(R.id.layout_select_detail, 12);
    sViewsWithIds.put(R.id.layout_putaway, 13);
    sViewsWithIds.put(R.id.imageView, 14);
  }
  @NonNull
  private final ConstraintLayout boundRoot;

  public ItemDevices2BindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 15 is the size of the bindings array: one slot per located view, 0 through 14.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private ItemDevices2BindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
      , (android.widget.TextView) bindings[1]
      , (android.widget.ImageView) bindings[14]
      , (android.widget.ImageView) bindings[9]
      , (android.widget.ImageView) bindings[11]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
      , (androidx.appcompat.widget.LinearLayoutCompat) bindings[12]
      , (android.widget.TextView) bindings[4]
      , (android.widget.TextView) bindings[3]
      , (android.widget.TextView) bindings[2]
      , (android.widget.TextView) bindings[10]
      , (android.widget.TextView) bindings[7]
      , (android.widget.TextView) bindings[5]
      , (android.widget.TextView) bindings[6]
      );
    // Clears the tags mapBindings used to find the expression-bound views, now that they are held
    // as fields.
    this.checkDevice.setTag(null);
    this.boundRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.boundRoot.setTag(null);
    this.tvAndroidVersion.setTag(null);
    this.tvAppVersion.setTag(null);
    this.tvDevModel.setTag(null);
    this.tvIp.setTag(null);
    this.tvRomSize.setTag(null);
    this.tvScreen.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first executeBindings fills the views even if setM is never
    // called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns 0x2 instead of OR-ing it in, which drops a pending 0x1. Nothing is lost, because
        // executeBindings rebuilds every view when either bit is set.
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
    // Only variable id 3 is recognised. Any other id changes nothing and returns false, so the
    // caller knows it was not applied.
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
      // Sets bit 0x1 under the lock because executeBindings reads and clears mDirtyFlags under the
      // same lock.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (field count 0), so nothing reported here needs a
    // rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Copying and zeroing the flags together means a setM arriving during the view updates
        // sets a fresh bit and schedules another pass.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    com.dallaria.ledcontrol.bean.DeviceInfo m = mM;
    java.lang.String mODevName = null;
    java.lang.String mOTotalRom = null;
    java.lang.String mIp = null;
    java.lang.String mODevNameMTotalRom = null;
    java.lang.String mOFreeSpace = null;
    java.lang.String mOScreen = null;
    java.lang.String mOHW = null;
    java.lang.String mOOS = null;
    java.lang.String mOApp = null;

    if ((dirtyFlags & 0x3L) != 0) {



                // With a null DeviceInfo every value stays null, so the text views are cleared,
                // and the ROM string is still formatted with null arguments.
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
                    // read m.freeSpace
                    mOFreeSpace = m.getFreeSpace();
                    // read m.ip
                    mIp = m.getIp();
                }


            // read tvRomSize.getResources().getString(R.string.rom_total_ex, m.totalRom, m.freeSpace)
            mODevNameMTotalRom = tvRomSize.getResources().getString(R.string.rom_total_ex, mOTotalRom, mOFreeSpace);
    }
    // Mask 0x3 covers both setM and invalidateAll, so either one rewrites all seven text views.
    if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.checkDevice, mODevName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAndroidVersion, mOOS);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAppVersion, mOApp);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDevModel, mOHW);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvIp, mIp);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRomSize, mODevNameMTotalRom);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvScreen, mOScreen);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): m
      flag 1 (0x2L): null
    flag mapping end*/
}
