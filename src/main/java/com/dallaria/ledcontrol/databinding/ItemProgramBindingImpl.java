/*
 * Implements the item_program binding. mapBindings collects seven views into an indexed array,
 * with five of them reached by id through sViewsWithIds. The constructor passes those five to the
 * base class, keeps the root and one unnamed TextView privately, and starts with a full rebind.
 * setM stores a ProgramEntity and marks bit 0 dirty. executeBindings then reads and clears the
 * flags under the lock and writes the entity's name into that TextView.
 */
package com.dallaria.ledcontrol.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.models.room.ProgramEntity;

public class ItemProgramBindingImpl extends ItemProgramBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 0 and 1, the root and the
        // name TextView, have no entry here; mapBindings fills them anyway, and the constructor
        // later clears their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linearLayoutCompat, 2);
        sViewsWithIds.put(R.id.check_device, 3);
        sViewsWithIds.put(R.id.select_img, 4);
        sViewsWithIds.put(R.id.img_del_program, 5);
        sViewsWithIds.put(R.id.ai_workflow_highlight, 6);
    }
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    // Bit 0: m changed; bit 1: full rebind requested.
    private long mDirtyFlags = -1L;

    public ItemProgramBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the length of the bindings array, covering slots 0 through 6 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemProgramBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot for each argument must match the static table: 6 holds the highlight view, 3
        // the checkbox, 5 the delete image, 2 the inner layout and 4 the select image.
        super(bindingComponent, root, 0, (View) bindings[6], (MaterialCheckBox) bindings[3], (ImageView) bindings[5], (ConstraintLayout) bindings[2], (ImageView) bindings[4]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Marks bit 1 and requests a rebind, so the first frame shows the current mM value even if
        // setM is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with 2, the full-rebind bit. Since executeBindings tests the
            // mask 0x3, this alone is enough to refresh the text.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 3 is the variable id that this class also passes to notifyPropertyChanged for m. Any
        // other id leaves the binding untouched and returns false, so the caller can tell the
        // layout has no such variable.
        if (3 == variableId) {
            setM((ProgramEntity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setM(@Nullable ProgramEntity M) {
        // The field is assigned outside the lock, and only the flag update is synchronized.
        this.mM = M;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 3 and then schedules executeBindings, which picks up bit
        // 0.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable fields are registered (local field count 0).
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means a setM that arrives during
        // binding sets a fresh bit and gets its own later pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProgramEntity m = mM;
        String mName = null;

        // For example, after only setM the flags equal 1, and 1 & 0x3 = 1, so the name is read.
        // With a null m, mName stays null and the text is set from null.
        if ((dirtyFlags & 0x3L) != 0) {
                if (m != null) {
                    // read m.name
                    mName = m.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, mName);
        }
    }
}
