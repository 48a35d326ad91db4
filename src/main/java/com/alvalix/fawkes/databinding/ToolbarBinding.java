/*
 * Binds the toolbar layout to a ViewModel so that one text view shows only while the model reports
 * not connected. setViewModel registers the model for change notifications and sets dirty bit 0x1.
 * Notifications arrive through onFieldChange, which sets 0x1 or 0x2 depending on the field id, and
 * invalidateAll sets 0x4. executeBindings takes and clears these bits under a lock on this
 * binding; if any of them was set, it reads isConnected and updates that view's visibility.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvalix.fawkes.R;

public class ToolbarBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Only the toolbar is found by id, at slot 2. Slots 0 and 1 hold the bound root and the
        // text view.
        sViewsWithIds.put(R.id.generic_toolbar, 2);
    }

    public final android.support.v7.widget.Toolbar genericToolbar;
    private final android.support.design.widget.AppBarLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private com.alvalix.fawkes.core.ViewModel mViewModel;

    public ToolbarBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Reserves one observed slot, which setViewModel fills with the view model.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.genericToolbar = (android.support.v7.widget.Toolbar) bindings[2];
        this.mboundView0 = (android.support.design.widget.AppBarLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Full-refresh bit. It lies inside the 0x7 mask checked in executeBindings, so it
            // recomputes the visibility.
            mDirtyFlags = 0x4l;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only id 79 is accepted. Any other id returns false, and a value of the wrong type throws
     * ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 79 :
                setViewModel((com.alvalix.fawkes.core.ViewModel) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(com.alvalix.fawkes.core.ViewModel ViewModel) {
        // Registering at slot 0 replaces any earlier registration, so only the current model's
        // notifications are followed.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    public com.alvalix.fawkes.core.ViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered slot, so changes reported for any other slot are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.alvalix.fawkes.core.ViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(com.alvalix.fawkes.core.ViewModel ViewModel, int fieldId) {
        // Field ids 0 and 10 set different bits. Both bits fall under the 0x7 mask, so either one
        // triggers the same visibility update, and any other field id is ignored.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1l;

                }
                return true;
            }
            case 10: {
                synchronized (this) {
                    mDirtyFlags |= 0x2l;

                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are snapshotted and cleared under the lock, so a notification arriving
        // mid-pass schedules another pass rather than being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelConnectedVisibilityGone = 0;
        com.alvalix.fawkes.core.ViewModel viewModel = mViewModel;
        boolean viewModelConnected = false;

        if ((dirtyFlags & 0x7l) != 0) {
            // A null model leaves connected false, so the text view ends up VISIBLE.
            if (viewModel != null) {
                // read viewModel.connected
                viewModelConnected = viewModel.isConnected();
            }
            if ((dirtyFlags & 0x7l) != 0) {
                if (viewModelConnected) {
                        dirtyFlags |= 0x10l;
                }
                else {
                        dirtyFlags |= 0x8l;
                }
            }

            // read viewModel.connected ? View.GONE : View.VISIBLE
            viewModelConnectedVisibilityGone = ((viewModelConnected) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Example: isConnected true hides the text view with GONE, and false shows it.
        if ((dirtyFlags & 0x7l) != 0) {
            this.mboundView1.setVisibility(viewModelConnectedVisibilityGone);
        }
    }

    public static ToolbarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ToolbarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ToolbarBinding) DataBindingUtil.inflate(inflater, R.layout.toolbar, root, attachToRoot,
                bindingComponent);
    }

    public static ToolbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ToolbarBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.toolbar, null, false), bindingComponent);
    }

    public static ToolbarBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The root must carry this layout's tag, or a RuntimeException quoting the tag found is
     * thrown.
     */
    public static ToolbarBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/toolbar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ToolbarBinding(bindingComponent, view);
    }

    /**
     * All bits are set at first. The constructor's invalidateAll then narrows this to 0x4 before
     * the first pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffl;
}
