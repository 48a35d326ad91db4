/*
 * Connects the fragment_events_possible_list layout to an events view model, an events adapter and
 * a click handler, and keeps the views in step with them. Setters and observed-property callbacks
 * only OR bits into mDirtyFlags and request a rebind. executeBindings later snapshots and clears
 * those bits, reads only the view model properties whose bits are set, and pushes visibilities,
 * banner text, adapter and click listener onto the views. The included loading layout is a nested
 * binding held in progressView: it gets the same view model, is invalidated along with this
 * binding and is flushed at the end of each pass.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.alvalix.fawkes.R;

public class FragmentEventsPossibleListBinding extends ViewDataBinding {

    /**
     * Declares one included layout inside the view at slot 1; its binding object lands in slot 8
     * of the 13-slot view array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have an id but no binding expressions, mapped to slots 9 to 12 so mapBindings can
     * place them in the array.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(1,
                new String[]{"loading_state_layout"},
                new int[]{8},
                new int[]{R.layout.loading_state_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cancel_filter, 9);
        sViewsWithIds.put(R.id.empty_state_container, 10);
        sViewsWithIds.put(R.id.happeningIcon, 11);
        sViewsWithIds.put(R.id.textView3, 12);
    }

    public final android.widget.ImageView cancelFilter;
    public final android.widget.LinearLayout emptyStateContainer;
    public final android.widget.TextView filterText;
    public final android.widget.ImageView happeningIcon;
    public final android.support.v7.widget.RecyclerView ideas;
    public final com.alvalix.fawkes.databinding.LoadingStateLayoutBinding progressView;
    /**
     * Bound views without an id; they are private because only executeBindings writes to them.
     */
    private final android.support.design.widget.CoordinatorLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final android.widget.LinearLayout mboundView2;
    private final android.widget.ProgressBar mboundView4;
    private final android.widget.LinearLayout mboundView6;
    private final android.widget.RelativeLayout mboundView7;
    public final android.widget.TextView textView3;
    // variables
    private com.alvalix.fawkes.viewmodels.EventsPossibleListViewModel mViewModel;
    /**
     * The adapter and handler are never passed to updateRegistration, so changes inside them do
     * not cause a rebind; only calling their setters does.
     */
    private com.alvalix.fawkes.fragments.EventsPossibleListFragment.EventsAdapter mAdapter;
    private com.alvalix.fawkes.fragments.EventsPossibleListFragment.UIClickHandlers mHandler;
    /**
     * A single listener object reused across passes; each pass only changes which handler it
     * forwards to.
     */
    private OnClickListenerImpl mHandlerOnCancelFilterClickedAndroidViewViewOnClickListener;
    /**
     * Pending-change bits: 0x1 view model replaced or all of its properties changed, 0x2
     * progressView, 0x4 adapter, 0x8 handler, 0x10/0x20/0x40/0x80 single view model properties
     * (fieldIds 56, 16, 59, 15), 0x100 everything. Bits from 0x200 up appear only in the local
     * copy inside executeBindings. The initial -1 is overwritten by invalidateAll in the
     * constructor.
     */
    private long mDirtyFlags = -1L;

    public FragmentEventsPossibleListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observed slots: slot 0 holds the view model and slot 1 the
        // included progressView binding, matching the cases in onFieldChange.
        super(bindingComponent, root, 2);
        // Walks the view tree once and fills 13 slots: 0 to 7 are tagged bound views, 8 is the
        // include's binding, and 9 to 12 are the ids from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.cancelFilter = (android.widget.ImageView) bindings[9];
        this.emptyStateContainer = (android.widget.LinearLayout) bindings[10];
        this.filterText = (android.widget.TextView) bindings[3];
        // Clears the binding tag on each bound view once it has been located through that tag;
        // views found by id keep theirs.
        this.filterText.setTag(null);
        this.happeningIcon = (android.widget.ImageView) bindings[11];
        this.ideas = (android.support.v7.widget.RecyclerView) bindings[5];
        this.ideas.setTag(null);
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.ProgressBar) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.RelativeLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.progressView = (com.alvalix.fawkes.databinding.LoadingStateLayoutBinding) bindings[8];
        this.textView3 = (android.widget.TextView) bindings[12];
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x100 is part of every mask tested in executeBindings, so this forces a full
                // pass.
                mDirtyFlags = 0x100L;
        }
        // The include keeps its own dirty bits, so it has to be invalidated separately.
        progressView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Also reports the include's pending work, because its bindings are flushed from this
        // binding's pass.
        if (progressView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 79, 1 and 18 go to setViewModel, setAdapter and setHandler; any other id returns
        // false so the caller knows this layout has no such variable.
        switch (variableId) {
            case 79 :
                setViewModel((com.alvalix.fawkes.viewmodels.EventsPossibleListViewModel) variable);
                break;
            case 1 :
                setAdapter((com.alvalix.fawkes.fragments.EventsPossibleListFragment.EventsAdapter) variable);
                break;
            case 18 :
                setHandler((com.alvalix.fawkes.fragments.EventsPossibleListFragment.UIClickHandlers) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(com.alvalix.fawkes.viewmodels.EventsPossibleListViewModel ViewModel) {
        // Moves the property listener in slot 0 from the old view model to the new one, so
        // onChangeViewModel only hears about the current object.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    public com.alvalix.fawkes.viewmodels.EventsPossibleListViewModel getViewModel() {
        return mViewModel;
    }

    public void setAdapter(com.alvalix.fawkes.fragments.EventsPossibleListFragment.EventsAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.alvalix.fawkes.fragments.EventsPossibleListFragment.EventsAdapter getAdapter() {
        return mAdapter;
    }

    public void setHandler(com.alvalix.fawkes.fragments.EventsPossibleListFragment.UIClickHandlers Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public com.alvalix.fawkes.fragments.EventsPossibleListFragment.UIClickHandlers getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration slot; returning true means a bit was set and a rebind
        // will be scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.alvalix.fawkes.viewmodels.EventsPossibleListViewModel) object, fieldId);
            case 1 :
                return onChangeProgressView((com.alvalix.fawkes.databinding.LoadingStateLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.alvalix.fawkes.viewmodels.EventsPossibleListViewModel ViewModel, int fieldId) {
        // fieldId 0 means any property may have changed, so it reuses 0x1, which every view model
        // mask includes. Each other known id sets one bit; unknown ids return false and cause no
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 56) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 59) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressView(LoadingStateLayoutBinding ProgressView, int fieldId) {
        // Only a whole-object change of the include (fieldId 0) is recorded; the bit 0x2 is not
        // tested by any mask in executeBindings.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a change that arrives mid-pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alvalix.fawkes.viewmodels.EventsPossibleListViewModel viewModel = mViewModel;
        com.alvalix.fawkes.fragments.EventsPossibleListFragment.EventsAdapter adapter = mAdapter;
        java.util.List<com.alvalix.fawkes.models.RealmEvent> viewModelEvents = null;
        java.lang.String viewModelFilteredBannerTextSuffix = null;
        int viewModelShouldShowFilteredBannerViewVISIBLEViewGONE = 0;
        com.alvalix.fawkes.fragments.EventsPossibleListFragment.UIClickHandlers handler = mHandler;
        android.view.View.OnClickListener handlerOnCancelFilterClickedAndroidViewViewOnClickListener = null;
        int viewModelIsShowingProgressBarViewVISIBLEViewGONE = 0;
        boolean viewModelIsShowingProgressBar = false;
        java.lang.String androidStringFilteredBannedPrefixViewModelFilteredBannerTextSuffix = null;
        boolean logicalNotViewModelIsShowingProgressBar = false;
        boolean viewModelShouldShowFilteredBanner = false;
        int logicalNotViewModelEventsIsEmptyViewVISIBLEViewGONE = 0;
        int viewModelEventsIsEmptyLogicalNotViewModelIsShowingProgressBarViewVISIBLEViewGONE = 0;
        boolean viewModelEventsIsEmpty = false;

        // 0x1f1 combines 0x1, 0x100 and the four property bits; if none is set, the view model is
        // not read at all. Example: only the progress property changed, so flags = 0x40. Since
        // 0x40 & 0x1c1 is non-zero, events and their emptiness are re-read; 0x121 gives zero, so
        // the banner text is left alone; and 0x141 recomputes the progress bar visibility.
        if ((dirtyFlags & 0x1f1L) != 0) {
            if ((dirtyFlags & 0x1c1L) != 0) {
                if (viewModel != null) {
                    // read viewModel.events
                    viewModelEvents = viewModel.getEvents();
                }
                // A null view model or a null events list leaves viewModelEventsIsEmpty false, so
                // the list is shown and the empty state stays hidden.
                if (viewModelEvents != null) {
                    // read viewModel.events.isEmpty()
                    viewModelEventsIsEmpty = viewModelEvents.isEmpty();
                }
                if ((dirtyFlags & 0x1c1L) != 0) {
                    if (viewModelEventsIsEmpty) {
                            // These high bits record which branch a conditional took; 0x4000 is
                            // tested below to decide whether the progress flag must be read for
                            // the empty-state check.
                            dirtyFlags |= 0x4000L;
                    } else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                if ((dirtyFlags & 0x181L) != 0) {
                    // read !(viewModel.events.isEmpty())
                    boolean logicalNotViewModelEventsIsEmpty = !viewModelEventsIsEmpty;
                    if ((dirtyFlags & 0x181L) != 0) {
                        if (logicalNotViewModelEventsIsEmpty) {
                                dirtyFlags |= 0x10000L;
                        } else {
                                dirtyFlags |= 0x8000L;
                        }
                    }
                    // ideas is visible whenever the events are non-empty, and also when they are
                    // null.
                    logicalNotViewModelEventsIsEmptyViewVISIBLEViewGONE = ((logicalNotViewModelEventsIsEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            }
            // The resource prefix is fetched again on every pass that reaches here; when the
            // suffix is null, StringBuilder appends it as the text null.
            if ((dirtyFlags & 0x121L) != 0) {
                if (viewModel != null) {
                    // read viewModel.filteredBannerTextSuffix
                    viewModelFilteredBannerTextSuffix = viewModel.getFilteredBannerTextSuffix();
                }
                // read @string/filtered_banned_prefix + viewModel.filteredBannerTextSuffix
                androidStringFilteredBannedPrefixViewModelFilteredBannerTextSuffix = new java.lang.StringBuilder()
                        .append(getRoot().getResources().getString(R.string.filtered_banned_prefix))
                        .append(viewModelFilteredBannerTextSuffix).toString();
            }
            if ((dirtyFlags & 0x141L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isShowingProgressBar
                    viewModelIsShowingProgressBar = viewModel.isShowingProgressBar();
                }
                if ((dirtyFlags & 0x141L) != 0) {
                    if (viewModelIsShowingProgressBar) {
                            dirtyFlags |= 0x1000L;
                    } else {
                            dirtyFlags |= 0x800L;
                    }
                }
                // The progress bar in mboundView4 simply mirrors isShowingProgressBar.
                viewModelIsShowingProgressBarViewVISIBLEViewGONE = ((viewModelIsShowingProgressBar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x111L) != 0) {
                if (viewModel != null) {
                    // read viewModel.shouldShowFilteredBanner
                    viewModelShouldShowFilteredBanner = viewModel.getShouldShowFilteredBanner();
                }
                if ((dirtyFlags & 0x111L) != 0) {
                    if (viewModelShouldShowFilteredBanner) {
                            dirtyFlags |= 0x400L;
                    } else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // The filter banner container mboundView2 simply mirrors shouldShowFilteredBanner.
                viewModelShouldShowFilteredBannerViewVISIBLEViewGONE = ((viewModelShouldShowFilteredBanner) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        if ((dirtyFlags & 0x108L) != 0) {
                // With a null handler the local listener stays null, so the banner's click
                // listener is removed below.
                if (handler != null) {
                    // read handler::onCancelFilterClicked
                    handlerOnCancelFilterClickedAndroidViewViewOnClickListener = (((mHandlerOnCancelFilterClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnCancelFilterClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlerOnCancelFilterClickedAndroidViewViewOnClickListener).setValue(handler));
                }
        }
        // only needed when the events list is empty
        if ((dirtyFlags & 0x4000L) != 0) {
                // The progress flag is read again because the earlier read ran only under 0x141.
                // Example: flags = 0x80 (events changed) with an empty list sets 0x4000 but not
                // 0x141, so this is the only read.
                if (viewModel != null) {
                    // read viewModel.isShowingProgressBar
                    viewModelIsShowingProgressBar = viewModel.isShowingProgressBar();
                }
                if ((dirtyFlags & 0x141L) != 0) {
                    if (viewModelIsShowingProgressBar) {
                            dirtyFlags |= 0x1000L;
                    } else {
                            dirtyFlags |= 0x800L;
                    }
                }
                // read !(viewModel.isShowingProgressBar)
                logicalNotViewModelIsShowingProgressBar = !viewModelIsShowingProgressBar;
        }
        if ((dirtyFlags & 0x1c1L) != 0) {
            // read viewModel.events.isEmpty() ? !(viewModel.isShowingProgressBar) : false
            boolean viewModelEventsIsEmptyLogicalNotViewModelIsShowingProgressBar = viewModelEventsIsEmpty ? logicalNotViewModelIsShowingProgressBar : false;
            if ((dirtyFlags & 0x1c1L) != 0) {
                if (viewModelEventsIsEmptyLogicalNotViewModelIsShowingProgressBar) {
                        dirtyFlags |= 0x40000L;
                } else {
                        dirtyFlags |= 0x20000L;
                }
            }
            viewModelEventsIsEmptyLogicalNotViewModelIsShowingProgressBarViewVISIBLEViewGONE = ((viewModelEventsIsEmptyLogicalNotViewModelIsShowingProgressBar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x121L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.filterText, androidStringFilteredBannedPrefixViewModelFilteredBannerTextSuffix);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            this.ideas.setVisibility(logicalNotViewModelEventsIsEmptyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x104L) != 0) {
            // Runs when the adapter bit or the invalidate-all bit is set; a null adapter clears
            // the list's adapter.
            this.ideas.setAdapter(adapter);
        }
        if ((dirtyFlags & 0x108L) != 0) {
            // The banner container mboundView2 both receives the cancel click and is shown or
            // hidden by the banner flag.
            this.mboundView2.setOnClickListener(handlerOnCancelFilterClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x111L) != 0) {
            this.mboundView2.setVisibility(viewModelShouldShowFilteredBannerViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x141L) != 0) {
            this.mboundView4.setVisibility(viewModelIsShowingProgressBarViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1c1L) != 0) {
            // The two empty-state containers always share one visibility value.
            this.mboundView6.setVisibility(viewModelEventsIsEmptyLogicalNotViewModelIsShowingProgressBarViewVISIBLEViewGONE);
            this.mboundView7.setVisibility(viewModelEventsIsEmptyLogicalNotViewModelIsShowingProgressBarViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x101L) != 0) {
            // Passes the view model on to the included loading layout whenever it is replaced or
            // fully invalidated.
            this.progressView.setViewModel(viewModel);
        }
        // Always flushes the include, whether or not this pass changed its variable, so its own
        // dirty bits are applied in the same pass.
        this.progressView.executePendingBindings();
    }

    public static FragmentEventsPossibleListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; the four-argument form lets DataBindingUtil inflate
        // the layout and optionally attach it to root.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentEventsPossibleListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentEventsPossibleListBinding>inflate(inflater, R.layout.fragment_events_possible_list, root, attachToRoot, bindingComponent);
    }
    public static FragmentEventsPossibleListBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentEventsPossibleListBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the layout without a parent and binds the detached view.
        return bind(inflater.inflate(R.layout.fragment_events_possible_list, null, false), bindingComponent);
    }
    public static FragmentEventsPossibleListBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentEventsPossibleListBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted; any other view is rejected before
        // the constructor casts its children.
        if (!"layout/fragment_events_possible_list_0".equals(view.getTag())) {
            throw new java.lang.RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentEventsPossibleListBinding(bindingComponent, view);
    }
    /**
     * Forwards a click to the stored handler's onCancelFilterClicked. setValue returns null when
     * given a null handler, so no listener would be installed for it.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.EventsPossibleListFragment.UIClickHandlers value;
        public OnClickListenerImpl setValue(com.alvalix.fawkes.fragments.EventsPossibleListFragment.UIClickHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCancelFilterClicked(arg0);
        }
    }
}
