/*
 * Binds the non-scrolling toolbar layout to a ViewModel so that one text view is visible only
 * while the model is not connected. setViewModel registers the model in observed slot 0 and marks
 * bit 0x1 dirty. Change notifications come back through onFieldChange and onChangeViewModel, which
 * set 0x1 for field id 0 or 0x2 for field id 10, and invalidateAll sets 0x4. executeBindings
 * snapshots and clears these bits while holding this binding's lock, and when any is set it reads
 * isConnected once and applies the resulting visibility.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvalix.fawkes.R;

public class ToolbarNoScrollingBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The toolbar is the only view found by id, stored in slot 2. The root and the text view
        // occupy slots 0 and 1.
        sViewsWithIds.put(R.id.generic_toolbar, 2);
    }

    public final android.support.v7.widget.Toolbar genericToolbar;
    private final android.support.design.widget.AppBarLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private com.alvalix.fawkes.core.ViewModel mViewModel;

    public ToolbarNoScrollingBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observed slot is reserved for the view model.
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
            // Full-refresh bit, inside the 0x7 mask tested by executeBindings.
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
     * Accepts only id 79, routing it to setViewModel. Any other id leaves state untouched and
     * returns false.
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
        // The registration at slot 0 replaces the previous model's, so notifications from an
        // earlier model stop affecting this binding.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1l;
        }
        // Listeners are notified with the same id 79 that setVariable accepts.
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    public com.alvalix.fawkes.core.ViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any slot other than 0 is ignored, because only slot 0 is ever registered.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.alvalix.fawkes.core.ViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(com.alvalix.fawkes.core.ViewModel ViewModel, int fieldId) {
        // Field id 0 sets 0x1 and field id 10 sets 0x2. Both lie under the 0x7 mask and lead to
        // the same recomputation, and any other field id returns false.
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
        // Flags are copied and reset inside the lock, so bits set during this pass trigger a later
        // pass instead of being cleared unseen.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelConnectedVisibilityGone = 0;
        com.alvalix.fawkes.core.ViewModel viewModel = mViewModel;
        boolean viewModelConnected = false;

        if ((dirtyFlags & 0x7l) != 0) {
            // Without a model, connected stays false and the text view is shown.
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
        // Example: a connected model gives GONE, and a disconnected or null model gives VISIBLE.
        if ((dirtyFlags & 0x7l) != 0) {
            this.mboundView1.setVisibility(viewModelConnectedVisibilityGone);
        }
    }

    public static ToolbarNoScrollingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ToolbarNoScrollingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ToolbarNoScrollingBinding) DataBindingUtil.inflate(inflater, R.layout.toolbar_no_scrolling, root,
                attachToRoot, bindingComponent);
    }

    public static ToolbarNoScrollingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and no attachment, then goes through the tag check in bind.
     */
    public static ToolbarNoScrollingBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.toolbar_no_scrolling, null, false), bindingComponent);
    }

    public static ToolbarNoScrollingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ToolbarNoScrollingBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root without the toolbar_no_scrolling tag is rejected with a RuntimeException that
        // includes the tag it did find.
        if (!"layout/toolbar_no_scrolling_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ToolbarNoScrollingBinding(bindingComponent, view);
    }

    /**
     * Starts fully set. The constructor's invalidateAll replaces this with 0x4 before the first
     * binding pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffl;
}
