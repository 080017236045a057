/*
 * Keeps three EditText fields in step with a ServerInfo object in both directions. setServerinfo
 * observes the object, sets a dirty flag and asks for a rebind, and onFieldChange turns later
 * property changes into per-field flags. executeBindings takes and clears those flags under the
 * object lock and writes only the affected texts. In the other direction, the three
 * InverseBindingListener fields are attached as text watchers on the first full binding and copy
 * each edited text back through the matching ServerInfo setter. The remaining views of the layout
 * are only looked up and handed to the superclass.
 */
package com.dallaria.ledcontrol.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.bean.ServerInfo;

public class ActivityServerInfoSetupBindingImpl extends ActivityServerInfoSetupBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings has no nested bindings to create.
        sIncludes = null;
        // Slots 4 to 20 are listed here; slot 0 (the root) and slots 1 to 3 (the three EditTexts,
        // as the constructor casts them) are not.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_setup, 4);
        sViewsWithIds.put(R.id.line, 5);
        sViewsWithIds.put(R.id.layout_text, 6);
        sViewsWithIds.put(R.id.dev_info_tips, 7);
        sViewsWithIds.put(R.id.tv_dev_name_rem, 8);
        sViewsWithIds.put(R.id.tv_switch, 9);
        sViewsWithIds.put(R.id.show1, 10);
        sViewsWithIds.put(R.id.dev_name, 11);
        sViewsWithIds.put(R.id.show2, 12);
        sViewsWithIds.put(R.id.dev_ip, 13);
        sViewsWithIds.put(R.id.item1, 14);
        sViewsWithIds.put(R.id.item2, 15);
        sViewsWithIds.put(R.id.item3, 16);
        sViewsWithIds.put(R.id.rb_work_type, 17);
        sViewsWithIds.put(R.id.rb_yun, 18);
        sViewsWithIds.put(R.id.rb_local, 19);
        sViewsWithIds.put(R.id.btn_save, 20);
    }
    // views
    @NonNull
    private final EditText addrEdit;
    @NonNull
    private final EditText portEdit;
    @NonNull
    private final EditText deviceCodeEdit;
    // listeners
    @Nullable
    private InverseBindingListener addrEditAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of serverinfo.serverAddr
            //         is serverinfo.setServerAddr((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(addrEdit);
            // serverinfo != null
            boolean serverinfoJavaLangObjectNull = false;
            // serverinfo
            ServerInfo serverinfo = mServerinfo;

            // With no ServerInfo set, the typed text is dropped rather than stored anywhere.
            serverinfoJavaLangObjectNull = (serverinfo) != (null);
            if (serverinfoJavaLangObjectNull) {
                serverinfo.setServerAddr(((String) callbackArg_0));
            }
        }
    };
    @Nullable
    private InverseBindingListener portEditAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of serverinfo.serverPort
            //         is serverinfo.setServerPort((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(portEdit);
            // serverinfo != null
            boolean serverinfoJavaLangObjectNull = false;
            // serverinfo
            ServerInfo serverinfo = mServerinfo;

            // Same null rule as the address listener; the port is stored as the raw String, with
            // no number parsing or range check.
            serverinfoJavaLangObjectNull = (serverinfo) != (null);
            if (serverinfoJavaLangObjectNull) {
                serverinfo.setServerPort(((String) callbackArg_0));
            }
        }
    };
    @Nullable
    private InverseBindingListener deviceCodeEditAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of serverinfo.deviceCode
            //         is serverinfo.setDeviceCode((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(deviceCodeEdit);
            // serverinfo != null
            boolean serverinfoJavaLangObjectNull = false;
            // serverinfo
            ServerInfo serverinfo = mServerinfo;

            // Device-code edits follow the same path, through setDeviceCode.
            serverinfoJavaLangObjectNull = (serverinfo) != (null);
            if (serverinfoJavaLangObjectNull) {
                serverinfo.setDeviceCode(((String) callbackArg_0));
            }
        }
    };

    /**
     * Size 21 covers slots 0 to 20, 20 being the highest index in sViewsWithIds.
     */
    public ActivityServerInfoSetupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityServerInfoSetupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields: slot 0 holds ServerInfo, matching
        // updateRegistration(0, …) and onFieldChange case 0. Arguments must follow the superclass
        // constructor order, so each cast takes the slot of the view it stands for, e.g. btnSave
        // from slot 20.
        super(bindingComponent, root, 1
            , (Button) bindings[20]
            , (TextView) bindings[7]
            , (TextView) bindings[13]
            , (TextView) bindings[11]
            , (LinearLayout) bindings[14]
            , (LinearLayout) bindings[15]
            , (LinearLayout) bindings[16]
            , (LinearLayoutCompat) bindings[6]
            , (View) bindings[5]
            , (RelativeLayout) bindings[0]
            , (RadioButton) bindings[19]
            , (RadioGroup) bindings[17]
            , (RadioButton) bindings[18]
            , (LinearLayout) bindings[10]
            , (LinearLayout) bindings[12]
            , (Toolbar) bindings[4]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            );
        // Resets the tags on the root and the three edits, the views that mapBindings placed
        // without an sViewsWithIds entry.
        this.main.setTag(null);
        this.addrEdit = (EditText) bindings[1];
        this.addrEdit.setTag(null);
        this.portEdit = (EditText) bindings[2];
        this.portEdit.setTag(null);
        this.deviceCodeEdit = (EditText) bindings[3];
        this.deviceCodeEdit.setTag(null);
        setRootTag(root);
        // Sets flag 0x10 so the first executeBindings both fills all three texts and attaches the
        // text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough because every text mask (0x13, 0x15, 0x19) includes
                // 0x10.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any flag is set, that is, between a change and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 6 is accepted, the same id setServerinfo passes to
        // notifyPropertyChanged; any other id returns false and changes nothing.
        if (6 == variableId) {
            setServerinfo((ServerInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setServerinfo(@Nullable ServerInfo Serverinfo) {
        // Moves the observer in slot 0 to the new object, so changes on a previous ServerInfo no
        // longer mark this binding dirty; null is passed through too.
        updateRegistration(0, Serverinfo);
        this.mServerinfo = Serverinfo;
        synchronized(this) {
            // Flag 0x1 is in every text mask, so a new object re-reads all three fields; it does
            // not re-attach the watchers, which only flag 0x10 does.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists; a change from any other slot is reported as unhandled.
        switch (localFieldId) {
            case 0 :
                return onChangeServerinfo((ServerInfo) object, fieldId);
        }
        return false;
    }
    private boolean onChangeServerinfo(ServerInfo Serverinfo, int fieldId) {
        // fieldId 0 marks the whole object (0x1); 4, 5 and 2 set 0x2, 0x4 and 0x8, which the
        // mapping below ties to serverAddr, serverPort and deviceCode. Any other id returns false
        // and schedules nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, so a change arriving while views are
        // written sets fresh flags for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String serverinfoServerAddr = null;
        String serverinfoDeviceCode = null;
        String serverinfoServerPort = null;
        ServerInfo serverinfo = mServerinfo;

        // 0x1f covers all five flags; with serverinfo null nothing is read and each text below is
        // written with null.
        if ((dirtyFlags & 0x1fL) != 0) {
                if (serverinfo != null) {
                    // Each getter runs only if its own flag, 0x1 or 0x10 is set. Example: a
                    // serverAddr change gives 0x2; 0x2 & 0x13 is nonzero but 0x2 & 0x19 and 0x2 &
                    // 0x15 are zero, so only addrEdit is read and set.
                    if ((dirtyFlags & 0x13L) != 0) {
                        // read serverinfo.serverAddr
                        serverinfoServerAddr = serverinfo.getServerAddr();
                    }
                    if ((dirtyFlags & 0x19L) != 0) {
                        // read serverinfo.deviceCode
                        serverinfoDeviceCode = serverinfo.getDeviceCode();
                    }
                    if ((dirtyFlags & 0x15L) != 0) {
                        // read serverinfo.serverPort
                        serverinfoServerPort = serverinfo.getServerPort();
                    }
                }
        }
        if ((dirtyFlags & 0x13L) != 0) {
            TextViewBindingAdapter.setText(this.addrEdit, serverinfoServerAddr);
        }
        // Watchers are attached only on a full invalidation; later rebinds leave the existing
        // watchers in place.
        if ((dirtyFlags & 0x10L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.addrEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, addrEditAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.portEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, portEditAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.deviceCodeEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, deviceCodeEditAttrChanged);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.portEdit, serverinfoServerPort);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.deviceCodeEdit, serverinfoDeviceCode);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): serverinfo
        flag 1 (0x2L): serverinfo.serverAddr
        flag 2 (0x4L): serverinfo.serverPort
        flag 3 (0x8L): serverinfo.deviceCode
        flag 4 (0x10L): null
    flag mapping end*/
}
