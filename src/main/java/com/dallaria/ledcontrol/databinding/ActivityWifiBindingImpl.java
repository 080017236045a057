/*
 * A concrete binding for activity_wifi that has no variables or expressions, so its only work is
 * locating views. The constructor asks mapBindings to walk the view tree into a 19-slot array.
 * mapBindings uses sViewsWithIds to place each view that has an id at a fixed index and puts the
 * root at slot 0. The constructor then passes those slots in the order the parent constructor
 * expects. The dirty-flag methods keep ViewDataBinding's rebind cycle working, even though
 * executeBindings has nothing to apply.
 */
package com.dallaria.ledcontrol.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dallaria.ledcontrol.R;

public class ActivityWifiBindingImpl extends ActivityWifiBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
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
        sViewsWithIds.put(R.id.btnScanWifi, 11);
        sViewsWithIds.put(R.id.item1, 12);
        sViewsWithIds.put(R.id.spinnerWifi, 13);
        sViewsWithIds.put(R.id.item2, 14);
        sViewsWithIds.put(R.id.wifi_typ, 15);
        sViewsWithIds.put(R.id.item3, 16);
        sViewsWithIds.put(R.id.wifi_pwd, 17);
        sViewsWithIds.put(R.id.btn_save, 18);
    }

    public ActivityWifiBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 19 covers slots 0 through 18 and must grow with any new entry in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityWifiBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[18]
            , (android.widget.Button) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[3]
            , (android.view.View) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.Spinner) bindings[13]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[17]
            , (android.widget.TextView) bindings[15]
            );
        // Clearing the root's tag removes the layout marker that the runtime used to find it.
        // setRootTag then records this binding on the root view.
        this.main.setTag(null);
        setRootTag(root);
        // This replaces the all-ones starting value with 1 and asks for a rebind, so
        // executeBindings runs once after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Any variable id is accepted and reported as set without storing anything, because the
        // layout declares no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields, no observable ever reports a change, so no rebind is triggered
        // from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flags under the instance lock, the same lock that invalidateAll and
        // hasPendingBindings use. No values are written to the views.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
