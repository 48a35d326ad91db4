/*
 * Keeps a past-events screen in step with its view model and click handler: it shows or hides the
 * event list, a progress bar, a filter banner and an empty-state panel, sets the banner text, and
 * forwards the view model to an included loading layout. Setters and field-change callbacks each
 * OR a bit into mDirtyFlags and request a rebind. executeBindings later takes and clears those
 * bits under the lock. It then recomputes only the values whose bits are set and pushes them to
 * the views. Instances come from the static inflate and bind factories, which need the root view's
 * layout tag.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.EventsPastListFragment;
import com.alvalix.fawkes.viewmodels.EventsPastListViewModel;

public class FragmentEventsPastListBinding extends ViewDataBinding {
    /**
     * Twelve binding slots; slot 1 hosts the included loading_state_layout, whose binding lands in
     * slot 7.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(12);
    /**
     * Views that have ids but no bound expressions, mapped to slots 8 to 11; their tags are left
     * alone in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sIncludes.setIncludes(1, 
            new String[] {"loading_state_layout"},
            new int[] {7},
            new int[] {R.layout.loading_state_layout});
        sViewsWithIds.put(R.id.generic_toolbar, 8);
        sViewsWithIds.put(R.id.cancel_filter, 9);
        sViewsWithIds.put(R.id.happeningIcon, 10);
        sViewsWithIds.put(R.id.textView3, 11);
    }
    // views
    public final ImageView cancelFilter;
    public final RecyclerView eventsList;
    public final TextView filterText;
    public final Toolbar genericToolbar;
    public final ImageView happeningIcon;
    /**
     * Slots 0 to 6 hold the views that expressions write to; mboundView2 is the banner row,
     * mboundView4 the progress bar and mboundView6 the empty-state panel.
     */
    private final android.support.design.widget.CoordinatorLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final android.widget.LinearLayout mboundView2;
    private final android.widget.ProgressBar mboundView4;
    private final android.widget.RelativeLayout mboundView6;
    public final LoadingStateLayoutBinding progressView;
    public final TextView textView3;
    // variables
    private EventsPastListViewModel mViewModel;
    private EventsPastListFragment.UIClickHandlers mHandler;
    // listeners
    private OnClickListenerImpl mOnClickListener;
    // dirty flag
    private long mDirtyFlags = -1L;

    public FragmentEventsPastListBinding(DataBindingComponent bindingComponent, View root) {
        // The count 2 matches the two observed local fields that onFieldChange handles: 0 for the
        // view model and 1 for progressView.
        super(bindingComponent, root, 2);
        // mapBindings fills the slot array by walking the root, using sIncludes for the included
        // layout and sViewsWithIds for the id-only views.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.cancelFilter = (ImageView) bindings[9];
        this.eventsList = (RecyclerView) bindings[5];
        // The bound views' tags are cleared once mapping has found them, so only the root keeps
        // the tag that bind checks.
        this.eventsList.setTag(null);
        this.filterText = (TextView) bindings[3];
        this.filterText.setTag(null);
        this.genericToolbar = (Toolbar) bindings[8];
        this.happeningIcon = (ImageView) bindings[10];
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.ProgressBar) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.RelativeLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.progressView = (LoadingStateLayoutBinding) bindings[7];
        this.textView3 = (TextView) bindings[11];
        setRootTag(root);
        // Forces a full first pass, so every view gets its initial value even before any variable
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed, because 0x80 is part of every mask tested in
                // executeBindings and so covers all other bits.
                mDirtyFlags = 0x80L;
        }
        // The included layout is invalidated too, so its own first pass also runs in full.
        progressView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work inside the included layout counts as pending here as well.
        if (progressView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The ids come from the shared binding-id table: 79 selects the view model and 18 the
        // handler. Any other id leaves both untouched and returns false.
        switch(variableId) {
            case 79 :
                setViewModel((EventsPastListViewModel) variable);
                break;
            case 18 :
                setHandler((EventsPastListFragment.UIClickHandlers) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(EventsPastListViewModel ViewModel) {
        // Moves observer slot 0 to the new model, so its property changes arrive in onFieldChange
        // with localFieldId 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the view-model variable changed, using the same id
        // that setVariable matched.
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    public EventsPastListViewModel getViewModel() {
        return mViewModel;
    }
    public void setHandler(EventsPastListFragment.UIClickHandlers Handler) {
        // The handler is only stored and not observed; a new value takes effect on the next pass
        // through the 0x84 mask.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public EventsPastListFragment.UIClickHandlers getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration. A true return means the change
        // set a dirty bit, and unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((EventsPastListViewModel) object, fieldId);
            case 1 :
                return onChangeProgressView((LoadingStateLayoutBinding) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 means the whole model changed and sets 0x1, which every view-model mask includes.
     * Each named property sets only its own bit, so just the views that depend on it are
     * refreshed.
     */
    private boolean onChangeViewModel(EventsPastListViewModel ViewModel, int fieldId) {
        // whole view model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // shouldShowFilteredBanner
        else if (fieldId == 56) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // filteredBannerTextSuffix
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // showingProgressBar
        else if (fieldId == 59) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // events
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x2, which makes hasPendingBindings report true. None of the masks in executeBindings
     * includes it; the included layout is refreshed by the executePendingBindings call at the end
     * of every pass.
     */
    private boolean onChangeProgressView(LoadingStateLayoutBinding ProgressView, int fieldId) {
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
        // The bits are copied and cleared under the lock, so a change that arrives during the pass
        // sets a fresh bit for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelShouldShowFilteredBannerViewGONEViewVISIBLE = 0;
        boolean viewModelHasData = false;
        boolean viewModelNotShowingProgressBar = false;
        java.lang.String viewModelFilteredBannerTextSuffixJavaLangStringViewResourcesGetStringRStringFiltered_banned_prefix = null;
        boolean viewModelNoEventsVisibleToBooleanViewModelIsShowingProgressBar = false;
        java.lang.String viewModelFilteredBannerTextSuffix = null;
        android.view.View.OnClickListener handlerCancelFilterClickedAndroidViewViewOnClickListenerNull = null;
        int viewModelShowingProgressBarViewGONEViewVISIBLE = 0;
        com.alvalix.fawkes.viewmodels.EventsPastListViewModel viewModel = mViewModel;
        int viewModelNoEventsVisibleViewGONEViewVISIBLE = 0;
        boolean viewModelNoEventsVisible = false;
        com.alvalix.fawkes.fragments.EventsPastListFragment.UIClickHandlers handler = mHandler;
        int viewModelNoEventsVisibleToBooleanViewModelIsShowingProgressBarViewModelHasData = 0;
        boolean viewModelShowingProgressBar = false;
        boolean viewModelShouldShowFilteredBanner = false;
        java.util.List<com.alvalix.fawkes.models.RealmEvent> viewModelEvents = null;

        // 0xf9 is every view-model bit (0x1, 0x8, 0x10, 0x20, 0x40) plus 0x80. A pass triggered
        // only by setHandler (0x4) skips all view-model reads.
        if ((dirtyFlags & 0xf9L) != 0) {

            // 0xe1 covers events and progress changes, since the empty-state panel depends on
            // both. For example, a progress change alone (0x20) re-reads the events here.
            if ((dirtyFlags & 0xe1L) != 0) {

                if (viewModel != null) {
                    // read viewModel.events
                    viewModelEvents = viewModel.getEvents();
                }

                // A null view model or a null list leaves noEventsVisible false. The list then
                // counts as having data and stays visible, while the empty panel stays hidden.
                if (viewModelEvents != null) {
                    // read viewModel.events.empty
                    viewModelNoEventsVisible = viewModelEvents.isEmpty();
                }
                // Records which side of the events.empty choice was taken. 0x2000 (empty) later
                // decides whether showingProgressBar must be read for the empty-state panel.
                if((dirtyFlags & 0xe1L) != 0) {
                    if(viewModelNoEventsVisible) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                // 0xc1 leaves out the progress bit, so the list's visibility is recomputed only
                // when the events, the model or everything changed.
                if ((dirtyFlags & 0xc1L) != 0) {

                        // read !viewModel.events.empty
                        viewModelHasData = !viewModelNoEventsVisible;
                    if((dirtyFlags & 0xc1L) != 0) {
                        if(viewModelHasData) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }


                        // read !viewModel.events.empty ? View.VISIBLE : View.GONE
                        viewModelNoEventsVisibleViewGONEViewVISIBLE = ((viewModelHasData) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            }
            // The banner text is the string resource prefix followed by the model's suffix,
            // rebuilt when the suffix (0x10), the model or everything changes.
            if ((dirtyFlags & 0x91L) != 0) {

                if (viewModel != null) {
                    // read viewModel.filteredBannerTextSuffix
                    viewModelFilteredBannerTextSuffix = viewModel.getFilteredBannerTextSuffix();
                }

                    // read @string/filtered_banned_prefix + viewModel.filteredBannerTextSuffix
                    viewModelFilteredBannerTextSuffixJavaLangStringViewResourcesGetStringRStringFiltered_banned_prefix = getRoot().getResources().getString(R.string.filtered_banned_prefix) + viewModelFilteredBannerTextSuffix;
            }
            // Marks the taken branch with 0x800 or 0x400 and maps the flag to VISIBLE or GONE for
            // the progress bar.
            if ((dirtyFlags & 0xa1L) != 0) {

                if (viewModel != null) {
                    // read viewModel.showingProgressBar
                    viewModelShowingProgressBar = viewModel.isShowingProgressBar();
                }
                if((dirtyFlags & 0xa1L) != 0) {
                    if(viewModelShowingProgressBar) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read viewModel.showingProgressBar ? View.VISIBLE : View.GONE
                    viewModelShowingProgressBarViewGONEViewVISIBLE = ((viewModelShowingProgressBar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Maps shouldShowFilteredBanner to VISIBLE or GONE for the banner row, in the same
            // pattern as the progress block above.
            if ((dirtyFlags & 0x89L) != 0) {

                if (viewModel != null) {
                    // read viewModel.shouldShowFilteredBanner
                    viewModelShouldShowFilteredBanner = viewModel.getShouldShowFilteredBanner();
                }
                if((dirtyFlags & 0x89L) != 0) {
                    if(viewModelShouldShowFilteredBanner) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read viewModel.shouldShowFilteredBanner ? View.VISIBLE : View.GONE
                    viewModelShouldShowFilteredBannerViewGONEViewVISIBLE = ((viewModelShouldShowFilteredBanner) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Binds the click listener when the handler changes or on a full rebind.
        if ((dirtyFlags & 0x84L) != 0) {


                // Reuses one listener object for every pass. A null handler yields a null
                // listener, which clears the banner's click action.
                if (handler != null) {
                    // read handler::onCancelFilterClicked
                    handlerCancelFilterClickedAndroidViewViewOnClickListenerNull = (((mOnClickListener == null) ? (mOnClickListener = new OnClickListenerImpl()) : mOnClickListener).setValue(handler));
                }
        }
        // only needed when the event list is empty
        if ((dirtyFlags & 0x2000L) != 0) {

                // The progress flag is read again here because the 0xa1 block may not have run.
                // For example, if only the events changed (0x40) and the list is now empty, 0xa1
                // does not match, and without this read showingProgressBar would stay false.
                if (viewModel != null) {
                    // read viewModel.showingProgressBar
                    viewModelShowingProgressBar = viewModel.isShowingProgressBar();
                }
                if((dirtyFlags & 0xa1L) != 0) {
                    if(viewModelShowingProgressBar) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }

                // read !viewModel.showingProgressBar
                viewModelNotShowingProgressBar = !viewModelShowingProgressBar;
        }
        // The empty-state panel shows only when the list is empty and no progress bar is showing.
        // Empty with progress gives false and GONE; a non-empty list gives false and GONE; empty
        // without progress gives VISIBLE.
        if ((dirtyFlags & 0xe1L) != 0) {

                // read viewModel.events.empty ? !viewModel.showingProgressBar : false
                viewModelNoEventsVisibleToBooleanViewModelIsShowingProgressBar = ((viewModelNoEventsVisible) ? (viewModelNotShowingProgressBar) : (false));
            if((dirtyFlags & 0xe1L) != 0) {
                if(viewModelNoEventsVisibleToBooleanViewModelIsShowingProgressBar) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }

                // read (viewModel.events.empty ? !viewModel.showingProgressBar : false) ? View.VISIBLE : View.GONE
                viewModelNoEventsVisibleToBooleanViewModelIsShowingProgressBarViewModelHasData = ((viewModelNoEventsVisibleToBooleanViewModelIsShowingProgressBar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Each setter below is gated by the same mask that computed its value, so a view is
        // written only when its inputs may have changed.
        if ((dirtyFlags & 0xc1L) != 0) {

            this.eventsList.setVisibility(viewModelNoEventsVisibleViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.filterText, viewModelFilteredBannerTextSuffixJavaLangStringViewResourcesGetStringRStringFiltered_banned_prefix);
        }
        if ((dirtyFlags & 0x84L) != 0) {

            // The banner row both carries the cancel-filter click and has its visibility driven by
            // shouldShowFilteredBanner.
            this.mboundView2.setOnClickListener(handlerCancelFilterClickedAndroidViewViewOnClickListenerNull);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            this.mboundView2.setVisibility(viewModelShouldShowFilteredBannerViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            this.mboundView4.setVisibility(viewModelShowingProgressBarViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xe1L) != 0) {

            this.mboundView6.setVisibility(viewModelNoEventsVisibleToBooleanViewModelIsShowingProgressBarViewModelHasData);
        }
        // The loading layout gets the same view model whenever the model is replaced or everything
        // is invalidated.
        if ((dirtyFlags & 0x81L) != 0) {

            this.progressView.setViewModel(viewModel);
        }
        // Flushes the included binding in the same pass, so its views update together with this
        // layout's.
        progressView.executePendingBindings();
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.EventsPastListFragment.UIClickHandlers value;
        /**
         * Returns null for a null handler so the caller can pass the result straight to
         * setOnClickListener.
         */
        public OnClickListenerImpl setValue(com.alvalix.fawkes.fragments.EventsPastListFragment.UIClickHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click view to the handler stored by the most recent setValue.
            this.value.onCancelFilterClicked(arg0); 
        }
    }
    /**
     * Inflates through DataBindingUtil with the default component, optionally attaching the result
     * to root.
     */
    public static FragmentEventsPastListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentEventsPastListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentEventsPastListBinding>inflate(inflater, R.layout.fragment_events_past_list, root, attachToRoot, bindingComponent);
    }
    public static FragmentEventsPastListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentEventsPastListBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Without a parent the layout is inflated detached and then checked and wrapped by bind.
        return bind(inflater.inflate(R.layout.fragment_events_past_list, null, false), bindingComponent);
    }
    public static FragmentEventsPastListBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentEventsPastListBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view, including one with a null tag,
        // makes bind throw a RuntimeException that shows the tag it found.
        if (!"layout/fragment_events_past_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentEventsPastListBinding(bindingComponent, view);
    }
}
