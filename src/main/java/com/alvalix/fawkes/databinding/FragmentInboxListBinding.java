/*
 * Connects the fragment_inbox_list layout to an inbox view model and derives two visibilities from
 * its progress and loaded-data properties. setViewModel and property callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings snapshots and clears those bits and, because
 * every mask it tests is 0xf, recomputes both visibilities whenever any bit is set. The toolbar,
 * swipe container, list and icon are only located by id and exposed as fields for outside use.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.alvalix.fawkes.R;

public class FragmentInboxListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // This layout has no included layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.generic_toolbar, 3);
        sViewsWithIds.put(R.id.swipeContainer, 4);
        sViewsWithIds.put(R.id.notificationsList, 5);
        sViewsWithIds.put(R.id.happeningIcon, 6);
    }

    public final android.support.v7.widget.Toolbar genericToolbar;
    public final android.widget.ImageView happeningIcon;
    public final android.support.v7.widget.RecyclerView notificationsList;
    public final android.widget.RelativeLayout progressBarContainer;
    public final android.support.v4.widget.SwipeRefreshLayout swipeContainer;
    private final android.support.design.widget.CoordinatorLayout mboundView0;
    private final android.widget.RelativeLayout mboundView1;
    // variables
    private com.alvalix.fawkes.viewmodels.InboxListViewModel mViewModel;
    /**
     * 0x1 view model replaced or all of its properties changed, 0x2 fieldId 22, 0x4 fieldId 59,
     * 0x8 everything. Bits from 0x10 up occur only in the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1L;

    public FragmentInboxListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observed slot: slot 0, the view model.
        super(bindingComponent, root, 1);
        // Fills 7 slots: 0 to 2 are bound views found by tag, and 3 to 6 are the ids from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.genericToolbar = (android.support.v7.widget.Toolbar) bindings[3];
        this.happeningIcon = (android.widget.ImageView) bindings[6];
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // Bound views have their binding tag cleared; views found only by id keep theirs.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.notificationsList = (android.support.v7.widget.RecyclerView) bindings[5];
        this.progressBarContainer = (android.widget.RelativeLayout) bindings[2];
        this.progressBarContainer.setTag(null);
        this.swipeContainer = (android.support.v4.widget.SwipeRefreshLayout) bindings[4];
        setRootTag(root);
        // Marks everything dirty so the first pass sets both visibilities.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
            // Only id 79 is accepted; any other variable id returns false.
            case 79 :
                setViewModel((com.alvalix.fawkes.viewmodels.InboxListViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(com.alvalix.fawkes.viewmodels.InboxListViewModel ViewModel) {
        // Moves the property listener in slot 0 to the new view model, so only its changes reach
        // onChangeViewModel.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    public com.alvalix.fawkes.viewmodels.InboxListViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.alvalix.fawkes.viewmodels.InboxListViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.alvalix.fawkes.viewmodels.InboxListViewModel ViewModel, int fieldId) {
        // fieldId 0 means every property may have changed; unknown ids return false and schedule
        // nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 59) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock lets changes made during the pass
            // schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alvalix.fawkes.viewmodels.InboxListViewModel viewModel = mViewModel;
        boolean logicalNotViewModelHasLoadedData = false;
        boolean viewModelIsShowingProgressBar = false;
        boolean viewModelHasLoadedData = false;
        boolean logicalNotViewModelIsShowingProgressBar = false;
        int logicalNotViewModelHasLoadedDataViewVISIBLEViewGONE = 0;
        int viewModelIsShowingProgressBarViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0xfL) != 0) {
                // With a null view model both flags stay false, which makes mboundView1 visible
                // and the progress container gone.
                if (viewModel != null) {
                    // read viewModel.isShowingProgressBar
                    viewModelIsShowingProgressBar = viewModel.isShowingProgressBar();
                    // read viewModel.hasLoadedData
                    viewModelHasLoadedData = viewModel.getHasLoadedData();
                }
            if ((dirtyFlags & 0xfL) != 0) {
                if (viewModelIsShowingProgressBar) {
                        dirtyFlags |= 0x800L;
                } else {
                        dirtyFlags |= 0x400L;
                    }
            }

                // read !(viewModel.hasLoadedData)
                logicalNotViewModelHasLoadedData = !viewModelHasLoadedData;
            if ((dirtyFlags & 0xfL) != 0) {
                if (logicalNotViewModelHasLoadedData) {
                        dirtyFlags |= 0x20L;
                } else {
                        dirtyFlags |= 0x10L;
                    }
            }
        }
        // The negated progress flag is only computed when hasLoadedData is false (bit 0x20); the
        // next expression only uses it in that case.
        if ((dirtyFlags & 0x20L) != 0) {
                // read !(viewModel.isShowingProgressBar)
                logicalNotViewModelIsShowingProgressBar = !viewModelIsShowingProgressBar;
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // read viewModel.isShowingProgressBar ? !(viewModel.hasLoadedData) : false
            boolean viewModelIsShowingProgressBarLogicalNotViewModelHasLoadedData = viewModelIsShowingProgressBar ? logicalNotViewModelHasLoadedData : false;
            if ((dirtyFlags & 0xfL) != 0) {
                if (viewModelIsShowingProgressBarLogicalNotViewModelHasLoadedData) {
                        dirtyFlags |= 0x200L;
                } else {
                        dirtyFlags |= 0x100L;
                    }
            }
            viewModelIsShowingProgressBarViewVISIBLEViewGONE = ((viewModelIsShowingProgressBarLogicalNotViewModelHasLoadedData) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // read !(viewModel.hasLoadedData) ? !(viewModel.isShowingProgressBar) : false
            boolean logicalNotViewModelHasLoadedDataLogicalNotViewModelIsShowingProgressBar = logicalNotViewModelHasLoadedData ? logicalNotViewModelIsShowingProgressBar : false;
            if ((dirtyFlags & 0xfL) != 0) {
                if (logicalNotViewModelHasLoadedDataLogicalNotViewModelIsShowingProgressBar) {
                        dirtyFlags |= 0x80L;
                } else {
                        dirtyFlags |= 0x40L;
                    }
            }
            logicalNotViewModelHasLoadedDataViewVISIBLEViewGONE = ((logicalNotViewModelHasLoadedDataLogicalNotViewModelIsShowingProgressBar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xfL) != 0) {
            this.mboundView1.setVisibility(logicalNotViewModelHasLoadedDataViewVISIBLEViewGONE);
            this.progressBarContainer.setVisibility(viewModelIsShowingProgressBarViewVISIBLEViewGONE);
        }
    }

    public static FragmentInboxListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentInboxListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, optionally attaches it to root, and returns this
        // binding type.
        return android.databinding.DataBindingUtil.<FragmentInboxListBinding>inflate(inflater, R.layout.fragment_inbox_list, root, attachToRoot, bindingComponent);
    }
    public static FragmentInboxListBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentInboxListBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the layout without a parent and binds the detached view.
        return bind(inflater.inflate(R.layout.fragment_inbox_list, null, false), bindingComponent);
    }
    public static FragmentInboxListBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentInboxListBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted; any other view throws before the
        // constructor casts its children.
        if (!"layout/fragment_inbox_list_0".equals(view.getTag())) {
            throw new java.lang.RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentInboxListBinding(bindingComponent, view);
    }
}
