/*
 * Binds the fragment_stream_list layout to a StreamListViewModel, an events adapter and a
 * click-handler object. It turns view-model state into view visibility, banner text and click
 * listeners. Setters and view-model property callbacks only OR bits into mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the lock and writes just the
 * views whose masks they hit, then flushes the included loading layout, which is given the same
 * view model. Instances come from the static inflate or bind methods, and the constructor ends by
 * marking everything dirty so the first pass writes every view.
 */
package com.alvalix.fawkes.databinding;

import android.view.View;

public class FragmentStreamListBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * The view at binding slot 1 holds one included layout, loading_state_layout, whose binding
     * goes into slot 9 of the 15-slot array that mapBindings fills.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(1, 
            new String[] {"loading_state_layout"},
            new int[] {9},
            new int[] {com.alvalix.fawkes.R.layout.loading_state_layout});
        // Views that have an id but no binding expression; mapBindings puts each one at the slot
        // given here, 10 to 14, after the tagged views in slots 0 to 8 and the include in slot 9.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.alvalix.fawkes.R.id.cancel_filter, 10);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.swipeRefreshLayout, 11);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.empty_state_container, 12);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.happeningIcon, 13);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.textView3, 14);
    }
    // views
    public final android.widget.ImageView cancelFilter;
    public final android.widget.LinearLayout emptyStateContainer;
    public final android.widget.TextView filterText;
    public final android.widget.ImageView happeningIcon;
    private final android.support.design.widget.CoordinatorLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final android.widget.LinearLayout mboundView2;
    private final android.widget.ProgressBar mboundView4;
    private final android.widget.LinearLayout mboundView5;
    private final android.widget.LinearLayout mboundView7;
    private final android.widget.RelativeLayout mboundView8;
    /**
     * Binding of the included loading layout; its pending work counts in hasPendingBindings and is
     * flushed at the end of every executeBindings pass.
     */
    public final com.alvalix.fawkes.databinding.LoadingStateLayoutBinding progressView;
    public final android.support.v7.widget.RecyclerView streamList;
    public final android.support.v4.widget.SwipeRefreshLayout swipeRefreshLayout;
    public final android.widget.TextView textView3;
    // variables
    private com.alvalix.fawkes.fragments.StreamListFragment.StreamEventsAdapter mAdapter;
    /**
     * May be null; the banner listener captures it at bind time, while the permission-button
     * callback reads it only when clicked.
     */
    private com.alvalix.fawkes.fragments.StreamListFragment.UIClickHandlers mHandler;
    private com.alvalix.fawkes.viewmodels.StreamListViewModel mViewModel;
    // listeners
    private OnClickListenerImpl mAndroidViewViewOnCl;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The 2 passed to the superclass sizes the observable-field slots: slot 0 is the view model
     * and slot 1 the included binding, matching the cases in onFieldChange.
     */
    public FragmentStreamListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 2);
        // mapBindings walks the root's view tree once and returns views by slot, so each cast
        // below must match the view type the layout has at that slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.cancelFilter = (android.widget.ImageView) bindings[10];
        this.emptyStateContainer = (android.widget.LinearLayout) bindings[12];
        this.filterText = (android.widget.TextView) bindings[3];
        // Tags left by the layout are cleared once each view is held; setRootTag below attaches
        // this binding to the root view instead.
        this.filterText.setTag(null);
        this.happeningIcon = (android.widget.ImageView) bindings[13];
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.ProgressBar) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.RelativeLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.progressView = (com.alvalix.fawkes.databinding.LoadingStateLayoutBinding) bindings[9];
        this.streamList = (android.support.v7.widget.RecyclerView) bindings[6];
        this.streamList.setTag(null);
        this.swipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) bindings[11];
        this.textView3 = (android.widget.TextView) bindings[14];
        setRootTag(root);
        // listeners
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Comes last so every field above, including mCallback4, is assigned before the first
        // rebind is requested.
        invalidateAll();
    }

    /**
     * Replaces all bits with 0x200, the full-rebind bit that every mask in executeBindings
     * includes, so the next pass recomputes and writes each view. The included layout is
     * invalidated as well, and it is flushed inside that same pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        progressView.invalidateAll();
        requestRebind();
    }

    /**
     * True while any local dirty bit is set or the included binding still has work of its own.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (progressView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches a variable id to its typed setter; an unknown id returns false so the caller
     * knows this layout has no such variable, and a value of the wrong type fails the cast with
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 79 :
                setViewModel((com.alvalix.fawkes.viewmodels.StreamListViewModel) variable);
                break;
            case 1 :
                setAdapter((com.alvalix.fawkes.fragments.StreamListFragment.StreamEventsAdapter) variable);
                break;
            case 18 :
                setHandler((com.alvalix.fawkes.fragments.StreamListFragment.UIClickHandlers) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(com.alvalix.fawkes.viewmodels.StreamListViewModel ViewModel) {
        // Moves the property-change subscription to the new view model as local field 0, so its
        // later notifications reach onChangeViewModel; bit 0x1 then marks every value derived from
        // the view model for recomputation.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    public com.alvalix.fawkes.viewmodels.StreamListViewModel getViewModel() {
        return mViewModel;
    }
    /**
     * Bit 0x4 drives only streamList.setAdapter; the adapter is not registered for change
     * notifications, so changes inside it trigger no rebind here.
     */
    public void setAdapter(com.alvalix.fawkes.fragments.StreamListFragment.StreamEventsAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.alvalix.fawkes.fragments.StreamListFragment.StreamEventsAdapter getAdapter() {
        return mAdapter;
    }
    /**
     * Bit 0x8 re-wires only the banner click listener; the permission-button callback reads
     * mHandler when clicked, so it needs no rebind.
     */
    public void setHandler(com.alvalix.fawkes.fragments.StreamListFragment.UIClickHandlers Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public com.alvalix.fawkes.fragments.StreamListFragment.UIClickHandlers getHandler() {
        return mHandler;
    }

    /**
     * Called when an observed object reports a change; localFieldId is the slot given to
     * updateRegistration, and a true result lets the base class schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.alvalix.fawkes.viewmodels.StreamListViewModel) object, fieldId);
            case 1 :
                return onChangeProgressView((com.alvalix.fawkes.databinding.LoadingStateLayoutBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each property id to its own dirty bit. Id 0 means all properties changed and reuses
     * 0x1, which every view-model mask includes. The other bits are 0x10 banner visibility, 0x20
     * banner text, 0x40 progress bar, 0x80 location permission and 0x100 stream events. Unmatched
     * ids return false and cause no rebind.
     */
    private boolean onChangeViewModel(com.alvalix.fawkes.viewmodels.StreamListViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 3) {
            // areLocationPermissionsEnabled
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 16) {
            // filteredBannerTextSuffix
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 56) {
            // shouldShowFilteredBanner
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 59) {
            // isShowingProgressBar
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 63) {
            // streamEvents
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * A change reported by the included binding sets 0x2, which no mask in executeBindings tests;
     * that binding is flushed at the end of every pass anyway.
     */
    private boolean onChangeProgressView(com.alvalix.fawkes.databinding.LoadingStateLayoutBinding ProgressView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Snapshots and clears the flags under the lock, so a change arriving mid-pass sets fresh bits
     * for a later pass instead of being lost. Each mask is 0x200 (full rebind) plus 0x1 (new or
     * wholly changed view model) plus the property bit it reads, for example 0x241 for the
     * progress bar.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelFilteredBannerTextSuffix = null;
        boolean viewModelAreLocationPermissionsEnabled = false;
        // Fields are copied to locals once, so the whole pass works on the values present when it
        // began even if a setter runs meanwhile.
        com.alvalix.fawkes.viewmodels.StreamListViewModel viewModel = mViewModel;
        boolean isEmptyEvents = false;
        int streamEventsSize = 0;
        boolean isNotEmptyEvents = false;
        android.support.v7.util.SortedList<com.alvalix.fawkes.api.stream.models.StreamDocument> viewModelStreamEvents = null;
        boolean viewModelIsNotShowingProgressBar = false;
        int viewModelAreLocationPermissionsEnabledViewGONEViewVISIBLE = 0;
        int viewModelShouldShowFilteredBannerViewVISIBLEViewGONE = 0;
        java.lang.String concatStringFilteredBannerPrefixViewModelFilteredBannerTextSuffix = null;
        int viewModelStreamEventsSizeInt0ViewVISIBLEViewGONE = 0;
        int viewModelIsShowingProgressBarViewVISIBLEViewGONE = 0;
        boolean viewModelIsShowingProgressBar = false;
        com.alvalix.fawkes.fragments.StreamListFragment.StreamEventsAdapter adapter = mAdapter;
        boolean viewModelShouldShowFilteredBanner = false;
        com.alvalix.fawkes.fragments.StreamListFragment.UIClickHandlers handler = mHandler;
        int isEmptyEventsIsNotShowingProgressBarViewVISIBLEViewGONE = 0;

        // 0x3f1 is the union of all view-model masks; when none is set, every view-model read is
        // skipped and the view writes that would use these defaults are skipped too.
        if ((dirtyFlags & 0x3f1L) != 0) {


                // Rebuilt on 0x221 (full rebind, view model or suffix): the banner text is the
                // string resource followed directly by the suffix, with no separator added here.
                if ((dirtyFlags & 0x221L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.filteredBannerTextSuffix
                            viewModelFilteredBannerTextSuffix = viewModel.getFilteredBannerTextSuffix();
                        }
                    // read @string/filtered_banned_prefix + viewModel.filteredBannerTextSuffix
                    concatStringFilteredBannerPrefixViewModelFilteredBannerTextSuffix = getRoot().getResources().getString(com.alvalix.fawkes.R.string.filtered_banned_prefix) + viewModelFilteredBannerTextSuffix;
                }
                // On 0x281 the location prompt is shown only while permissions are not enabled; a
                // null view model leaves the flag false, so the prompt shows.
                if ((dirtyFlags & 0x281L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.areLocationPermissionsEnabled
                            viewModelAreLocationPermissionsEnabled = viewModel.getAreLocationPermissionsEnabled();
                        }
                        // Bits from 0x400 upward exist only in the local copy and record which
                        // side of each choice was taken; they are never stored back into
                        // mDirtyFlags.
                        if((dirtyFlags & 0x281L) != 0) {
                            if(viewModelAreLocationPermissionsEnabled) {
                                    dirtyFlags |= 0x800L;
                            }
                            else {
                                    dirtyFlags |= 0x400L;
                            }
                        }
                    // read viewModel.areLocationPermissionsEnabled ? View.GONE : View.VISIBLE
                    viewModelAreLocationPermissionsEnabledViewGONEViewVISIBLE = ((viewModelAreLocationPermissionsEnabled) ? (View.GONE) : (View.VISIBLE));
                }
                // 0x341 covers stream events and the progress bar because the empty-state choice
                // needs both. A null view model or a null list leaves the size at 0, which counts
                // as empty.
                if ((dirtyFlags & 0x341L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.streamEvents
                            viewModelStreamEvents = viewModel.getStreamEvents();
                        }
                        if (viewModelStreamEvents != null) {
                            // read viewModel.streamEvents.size
                            streamEventsSize = viewModelStreamEvents.size();
                        }

                        // The list view depends only on the events, so 0x301 omits the progress
                        // bit 0x40. Example: size 3 gives VISIBLE, size 0 gives GONE.
                        if ((dirtyFlags & 0x301L) != 0) {
                                // read viewModel.streamEvents.size > 0
                                isNotEmptyEvents = (streamEventsSize) > (0);
                                if((dirtyFlags & 0x301L) != 0) {
                                    if(isNotEmptyEvents) {
                                            dirtyFlags |= 0x80000L;
                                    }
                                    else {
                                            dirtyFlags |= 0x40000L;
                                    }
                                }
                            // read viewModel.streamEvents.size > 0 ? View.VISIBLE : View.GONE
                            viewModelStreamEventsSizeInt0ViewVISIBLEViewGONE = ((isNotEmptyEvents) ? (View.VISIBLE) : (View.GONE));
                        }
                    // read viewModel.streamEvents.size == 0
                    isEmptyEvents = (streamEventsSize) == (0);
                    // 0x200000 marks the empty case, the only case that needs the progress-bar
                    // value read below.
                    if((dirtyFlags & 0x341L) != 0) {
                        if(isEmptyEvents) {
                                dirtyFlags |= 0x200000L;
                        }
                        else {
                                dirtyFlags |= 0x100000L;
                        }
                    }
                }
                // On 0x241 the progress bar is VISIBLE while isShowingProgressBar is true,
                // otherwise GONE.
                if ((dirtyFlags & 0x241L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.isShowingProgressBar
                            viewModelIsShowingProgressBar = viewModel.isShowingProgressBar();
                        }
                        if((dirtyFlags & 0x241L) != 0) {
                            if(viewModelIsShowingProgressBar) {
                                    dirtyFlags |= 0x20000L;
                            }
                            else {
                                    dirtyFlags |= 0x10000L;
                            }
                        }
                    // read viewModel.isShowingProgressBar ? View.VISIBLE : View.GONE
                    viewModelIsShowingProgressBarViewVISIBLEViewGONE = ((viewModelIsShowingProgressBar) ? (View.VISIBLE) : (View.GONE));
                }
                // On 0x211 the filter banner container follows shouldShowFilteredBanner, and a
                // null view model hides it.
                if ((dirtyFlags & 0x211L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.shouldShowFilteredBanner
                            viewModelShouldShowFilteredBanner = viewModel.getShouldShowFilteredBanner();
                        }
                        if((dirtyFlags & 0x211L) != 0) {
                            if(viewModelShouldShowFilteredBanner) {
                                    dirtyFlags |= 0x2000L;
                            }
                            else {
                                    dirtyFlags |= 0x1000L;
                            }
                        }
                    // read viewModel.shouldShowFilteredBanner ? View.VISIBLE : View.GONE
                    viewModelShouldShowFilteredBannerViewVISIBLEViewGONE = ((viewModelShouldShowFilteredBanner) ? (View.VISIBLE) : (View.GONE));
                }
        }
        // the empty state needs !viewModel.isShowingProgressBar only when the list is empty
        if ((dirtyFlags & 0x200000L) != 0) {
                // isShowingProgressBar is read again here because the 0x241 branch is skipped when
                // only stream events changed; without this read the empty-state choice would use
                // the default false.
                if (viewModel != null) {
                    // read viewModel.isShowingProgressBar
                    viewModelIsShowingProgressBar = viewModel.isShowingProgressBar();
                }
                if((dirtyFlags & 0x241L) != 0) {
                    if(viewModelIsShowingProgressBar) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
            // read !viewModel.isShowingProgressBar
            viewModelIsNotShowingProgressBar = !viewModelIsShowingProgressBar;
        }
        // The empty state shows only when the list is empty and no progress bar is showing.
        // Example: size 0 and not loading gives VISIBLE; size 0 while loading, or size 5, gives
        // GONE.
        if ((dirtyFlags & 0x341L) != 0) {
            // read viewModel.streamEvents.size == 0 ? !viewModel.isShowingProgressBar : false
            boolean isEmptyEventsIsNotShowingProgressBar = ((isEmptyEvents) ? (viewModelIsNotShowingProgressBar) : (false));
            if((dirtyFlags & 0x341L) != 0) {
                if(isEmptyEventsIsNotShowingProgressBar) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            // read viewModel.streamEvents.size == 0 ? !viewModel.isShowingProgressBar : false ? View.VISIBLE : View.GONE
            isEmptyEventsIsNotShowingProgressBarViewVISIBLEViewGONE = ((isEmptyEventsIsNotShowingProgressBar) ? (View.VISIBLE) : (View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x211L) != 0) {

            // The banner container's visibility is written only when its own mask is hit, so the
            // other property changes leave it untouched.
            this.mboundView2.setVisibility(viewModelShouldShowFilteredBannerViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x208L) != 0) {

            // With a handler, one OnClickListenerImpl is kept and reused, with its target swapped
            // by setValue; a null handler installs a null listener, so banner clicks do nothing.
            this.mboundView2.setOnClickListener(((android.view.View.OnClickListener)(((handler != null)) ? (((mAndroidViewViewOnCl == null) ? (mAndroidViewViewOnCl = new OnClickListenerImpl()) : mAndroidViewViewOnCl).setValue(handler)) : (null))));
        }
        if ((dirtyFlags & 0x241L) != 0) {

            this.mboundView4.setVisibility(viewModelIsShowingProgressBarViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x281L) != 0) {

            this.mboundView5.setVisibility(viewModelAreLocationPermissionsEnabledViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x341L) != 0) {

            // Both empty-state views share one visibility value and always change together.
            this.mboundView7.setVisibility(isEmptyEventsIsNotShowingProgressBarViewVISIBLEViewGONE);
            this.mboundView8.setVisibility(isEmptyEventsIsNotShowingProgressBarViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            this.streamList.setVisibility(viewModelStreamEventsSizeInt0ViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x200L) != 0) {

            // The permission-button callback depends on no variable, so it is attached only on a
            // full rebind; it looks up mHandler at click time.
            this.mboundView5.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x204L) != 0) {

            // Set only when the adapter variable changes or on a full rebind, since it does not
            // depend on the view model.
            this.streamList.setAdapter(adapter);
        }
        if ((dirtyFlags & 0x221L) != 0) {

            // The banner text changes only with the suffix, the view model or a full rebind,
            // independent of the banner's visibility.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.filterText, concatStringFilteredBannerPrefixViewModelFilteredBannerTextSuffix);
        }
        if ((dirtyFlags & 0x201L) != 0) {

            // The included loading layout gets the same view model; it is then flushed on every
            // pass, whatever bits were set.
            this.progressView.setViewModel(viewModel);
        }
        progressView.executePendingBindings();
    }
    /**
     * Created in the constructor with source id 1; clicks come back through
     * _internalCallbackOnClick with that id.
     */
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Forwards a click and the clicked view to the held handler's onCancelFilterClicked; setValue
     * returns null for a null handler so the caller installs no listener rather than one without a
     * target.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.StreamListFragment.UIClickHandlers value;
        public OnClickListenerImpl setValue(com.alvalix.fawkes.fragments.StreamListFragment.UIClickHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onCancelFilterClicked(arg0); 
        }
    }
    /**
     * Only one callback source is wired to this method, so sourceId is not checked; the handler is
     * read into a local once, and a null handler makes the click do nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // handler
        com.alvalix.fawkes.fragments.StreamListFragment.UIClickHandlers handler = mHandler;
        // handler != null
        boolean handlerJavaLangObjectNull = false;

        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {

            handler.onRequestLocationPermissionButtonClicked();
        }
    }
    /**
     * Delegates with the default binding component; the parent and attachToRoot are passed to
     * DataBindingUtil as given.
     */
    public static FragmentStreamListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentStreamListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentStreamListBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_stream_list, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and without attaching, using the default component.
     */
    public static FragmentStreamListBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the layout with no parent, then hands the new root to bind, which checks its tag.
     */
    public static FragmentStreamListBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_stream_list, null, false), bindingComponent);
    }
    public static FragmentStreamListBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The root's tag must equal this layout's tag string; a view from any other layout throws
     * RuntimeException before any child view is cast.
     */
    public static FragmentStreamListBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_stream_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentStreamListBinding(bindingComponent, view);
    }
}
