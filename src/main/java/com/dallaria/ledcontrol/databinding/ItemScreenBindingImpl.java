/*
 * Keeps one item view's checkbox label in step with a ScreenInfo value by writing the value's
 * screen string into the checkbox text. setM stores the value, raises dirty bit 0x1 and requests a
 * rebind, while invalidateAll replaces the flags with bit 0x2. executeBindings later takes and
 * clears mDirtyFlags under the object's lock and rewrites the label when either bit is set, so
 * mDirtyFlags is the state shared between the setters and the rebind pass.
 */
package com.dallaria.ledcontrol.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemScreenBindingImpl extends ItemScreenBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into a two-slot array, with slot 0 for the root
        // ConstraintLayout and slot 1 for the checkbox; both lookup tables are null because there
        // are no included layouts or id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[1]
            );
        // Clears the binding tag that mapBindings used to find this view.
        this.checkDevice.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces a first bind, so the label is written once even if setM is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Id 3 is the m property; any other id changes nothing and returns false.
        if (3 == variableId) {
            setM((com.dallaria.ledcontrol.bean.ScreenInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setM(@Nullable com.dallaria.ledcontrol.bean.ScreenInfo M) {
        this.mM = M;
        synchronized(this) {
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
        // Snapshotting and zeroing under the lock lets a setM that arrives during the pass raise
        // fresh bits for the next rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mScreen = null;
        com.dallaria.ledcontrol.bean.ScreenInfo m = mM;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null m, mScreen stays null and setText receives null.
                if (m != null) {
                    // read m.screen
                    mScreen = m.getScreen();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.checkDevice, mScreen);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): m
        flag 1 (0x2L): null
    flag mapping end*/
}
