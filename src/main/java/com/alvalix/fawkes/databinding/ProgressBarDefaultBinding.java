/*
 * Shows or hides a progress-bar container from a ViewModel. The container is VISIBLE while
 * isShowingProgressBar() returns true, and GONE otherwise, including when no model is set.
 * setViewModel registers this binding as an observer of the model in slot 0. Property changes the
 * model reports then reach onFieldChange and onChangeViewModel, which set dirty bits.
 * executeBindings copies and clears the bits under the lock and applies the visibility.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

public class ProgressBarDefaultBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;

    // variables
    private com.alvalix.fawkes.core.ViewModel mViewModel;
    /**
     * Bits: 0x1 model replaced or wholly changed, 0x2 field 59 changed, 0x4 full rebind. The value
     * stays -1 until the constructor's invalidateAll sets 0x4.
     */
    private long mDirtyFlags = -1;

    public final android.widget.RelativeLayout progressBarContainer;

    public ProgressBarDefaultBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed-object slot, the one that updateRegistration(0, ...) in
        // setViewModel uses.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.progressBarContainer = (android.widget.RelativeLayout) bindings[0];
        this.progressBarContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 79:
                setViewModel((com.alvalix.fawkes.core.ViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(com.alvalix.fawkes.core.ViewModel ViewModel) {
        // Registration comes before the field is stored, so slot 0 observes the new model from
        // this point on.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    public com.alvalix.fawkes.core.ViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is observed; any other id reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((com.alvalix.fawkes.core.ViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(com.alvalix.fawkes.core.ViewModel ViewModel, int fieldId) {
        // Field id 0 marks the whole model changed and 59 a single property. Both return true so
        // the base class requests a rebind, while any other property returns false and is ignored.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 59: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alvalix.fawkes.core.ViewModel viewModel = mViewModel;
        boolean viewModelShowingProgressBar = false;
        int viewModelShowingProgressBarVisibility = 0;

        // 0x7 covers all three stored bits, so any change re-reads isShowingProgressBar; a null
        // model leaves it false.
        if ((dirtyFlags & 0x7L) != 0) {


            if (viewModel != null) {
                // read viewModel.isShowingProgressBar()
                viewModelShowingProgressBar = viewModel.isShowingProgressBar();
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if (viewModelShowingProgressBar) {
                    // 0x10 marks the showing branch and 0x8 the hidden one; these bits live only
                    // on the local copy.
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }


            // read viewModel.isShowingProgressBar() ? View.VISIBLE : View.GONE
            viewModelShowingProgressBarVisibility = (viewModelShowingProgressBar) ? (View.VISIBLE) : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            // GONE takes the container out of the layout while hidden, so it occupies no space.
            this.progressBarContainer.setVisibility(viewModelShowingProgressBarVisibility);
        }
    }


    public static ProgressBarDefaultBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ProgressBarDefaultBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ProgressBarDefaultBinding>inflate(inflater, com.alvalix.fawkes.R.layout.progress_bar_default, root, attachToRoot, bindingComponent);
    }

    public static ProgressBarDefaultBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ProgressBarDefaultBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.progress_bar_default, null, false), bindingComponent);
    }

    public static ProgressBarDefaultBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ProgressBarDefaultBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The layout root must carry this exact tag; any other view is rejected before the
        // constructor casts it.
        if (!"layout/progress_bar_default_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProgressBarDefaultBinding(bindingComponent, view);
    }
}
