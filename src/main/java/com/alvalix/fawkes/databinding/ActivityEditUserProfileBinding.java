/*
 * Binds the activity_edit_user_profile layout, whose only mapped view is the root RelativeLayout.
 * That view is exposed as the fragment container. The class tracks one observable slot for a
 * MainViewModel and recognises the handler and viewModel variable ids. Its work is confined to
 * dirty-flag bookkeeping: invalidation and whole-object changes set bits, and executeBindings
 * reads and clears them under the instance lock without updating any view.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alvalix.fawkes.BR;
import com.alvalix.fawkes.R;
import com.alvalix.fawkes.activities.MainActivity;
import com.alvalix.fawkes.viewmodels.toplevel.MainViewModel;

public class ActivityEditUserProfileBinding extends ViewDataBinding {

    /**
     * Both tables are null, so mapBindings finds only views tagged for binding in the layout. Here
     * that is just the root, at index 0.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;


    public final RelativeLayout editUserProfileFragmentContainer;

    public ActivityEditUserProfileBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observable slots. Slot 0 is the one onFieldChange dispatches on.
        super(bindingComponent, root, 1);
        // The bindings array has one entry, so index 0 is the only valid slot.
        Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.editUserProfileFragmentContainer = (RelativeLayout) bindings[0];
        // This clears the layout marker tag that bind() checked. setRootTag then attaches this
        // binding to the root so it can be looked up from the view again.
        this.editUserProfileFragmentContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Replaces, rather than ORs, the flags with a single bit distinct from the 0x1 bit
                // used for view-model changes. Any nonzero value counts as pending.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any invalidation or change until executeBindings resets the flags to
            // zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            // Both known ids report true, so a caller passing either one sees the variable as
            // accepted. Any other id returns false.
            switch (variableId) {
                case BR.handler :
                case BR.viewModel :
                    break;
                default:
                    variableSet = false;
                    break;
            }
            return variableSet;
    }

    public void setViewModel(MainViewModel ViewModel) {
    }
    public MainViewModel getViewModel() {
        return null;
    }

    public void setHandler(MainActivity.UIHandler Handler) {
    }
    public MainActivity.UIHandler getHandler() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field id 0, the view model, is routed. Other ids report no change and cause
        // no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((MainViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(MainViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Only a whole-object notification (BR._all) sets bit 0x1 and asks for a rebind.
            // Notifications for single properties return false.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked block means a change arriving during binding
        // sets fresh bits instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityEditUserProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityEditUserProfileBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflating with no parent and attachToRoot false means the root's layout parameters are
        // not resolved against any container.
        return bind(inflater.inflate(R.layout.activity_edit_user_profile, null, false), bindingComponent);
    }
    public static ActivityEditUserProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityEditUserProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityEditUserProfileBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_edit_user_profile, root, attachToRoot, bindingComponent);
    }
    public static ActivityEditUserProfileBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityEditUserProfileBinding bind(View view, DataBindingComponent bindingComponent) {
        // The view must carry the tag the layout assigns to its root. Any other view, including
        // one with a null tag, throws a RuntimeException that names the tag found.
        if (!"layout/activity_edit_user_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityEditUserProfileBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

}
