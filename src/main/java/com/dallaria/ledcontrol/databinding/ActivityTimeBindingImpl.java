/*
 * Builds the activity_time binding: it locates all 33 views and hands them to ActivityTimeBinding,
 * but binds no data, since it observes no objects, stores no variables and its executeBindings
 * writes to no view. Its only state is a dirty flag that invalidateAll sets and executeBindings
 * clears, so hasPendingBindings is true only between those two calls.
 */
package com.dallaria.ledcontrol.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dallaria.ledcontrol.R;

public class ActivityTimeBindingImpl extends ActivityTimeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root and is not listed; ids take slots 1 to 32, so the 33-slot array built
        // by the constructor holds every view.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_setup, 1);
        sViewsWithIds.put(R.id.line, 2);
        sViewsWithIds.put(R.id.layout_text, 3);
        sViewsWithIds.put(R.id.dev_info_tips, 4);
        sViewsWithIds.put(R.id.tv_dev_name_rem, 5);
        sViewsWithIds.put(R.id.tv_switch, 6);
        sViewsWithIds.put(R.id.show1, 7);
        sViewsWithIds.put(R.id.dev_name, 8);
        sViewsWithIds.put(R.id.show2, 9);
        sViewsWithIds.put(R.id.dev_ip, 10);
        sViewsWithIds.put(R.id.ll_setup, 11);
        sViewsWithIds.put(R.id.item1, 12);
        sViewsWithIds.put(R.id.txt_timezone, 13);
        sViewsWithIds.put(R.id.iv_timezone_arrow, 14);
        sViewsWithIds.put(R.id.item2, 15);
        sViewsWithIds.put(R.id.switch_automatic, 16);
        sViewsWithIds.put(R.id.item3, 17);
        sViewsWithIds.put(R.id.txt_enable_check, 18);
        sViewsWithIds.put(R.id.switch_enable_check, 19);
        sViewsWithIds.put(R.id.layout_time_setup, 20);
        sViewsWithIds.put(R.id.time_txt, 21);
        sViewsWithIds.put(R.id.item4, 22);
        sViewsWithIds.put(R.id.switch_automatic_setup, 23);
        sViewsWithIds.put(R.id.item5, 24);
        sViewsWithIds.put(R.id.txt_set_date, 25);
        sViewsWithIds.put(R.id.txt_date, 26);
        sViewsWithIds.put(R.id.iv_set_date_arrow, 27);
        sViewsWithIds.put(R.id.item6, 28);
        sViewsWithIds.put(R.id.txt_set_time, 29);
        sViewsWithIds.put(R.id.txt_time, 30);
        sViewsWithIds.put(R.id.iv_set_time_arrow, 31);
        sViewsWithIds.put(R.id.btn_save, 32);
    }

    public ActivityTimeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private ActivityTimeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, which fits onFieldChange returning false for every call.
        // Each cast takes the slot that sViewsWithIds gives the matching id, e.g. btnSave from 32
        // and txtTimezone from 13.
        super(bindingComponent, root, 0
            , (Button) bindings[32]
            , (TextView) bindings[4]
            , (TextView) bindings[10]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[12]
            , (LinearLayout) bindings[15]
            , (LinearLayout) bindings[17]
            , (LinearLayout) bindings[22]
            , (LinearLayout) bindings[24]
            , (LinearLayout) bindings[28]
            , (ImageView) bindings[27]
            , (ImageView) bindings[31]
            , (ImageView) bindings[14]
            , (LinearLayoutCompat) bindings[3]
            , (LinearLayout) bindings[20]
            , (View) bindings[2]
            , (TextView) bindings[11]
            , (RelativeLayout) bindings[0]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[9]
            , (SwitchMaterial) bindings[16]
            , (SwitchMaterial) bindings[23]
            , (SwitchMaterial) bindings[19]
            , (TextView) bindings[21]
            , (Toolbar) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[26]
            , (TextView) bindings[18]
            , (TextView) bindings[25]
            , (TextView) bindings[29]
            , (TextView) bindings[30]
            , (TextView) bindings[13]
            );
        // Only the root's tag is reset; every other view was found through its id entry.
        this.main.setTag(null);
        setRootTag(root);
        // Marks the binding pending even though the pass that follows changes no view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag in use.
                mDirtyFlags = 0x1L;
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
        // No variable is stored; the method reports true for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields there is nothing to mark dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass, so hasPendingBindings returns false afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
