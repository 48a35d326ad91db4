/*
 * Binds the events list screen's layout to a view model and a click handler. It shows or hides the
 * list, the progress bar, the empty-state panel and the filter banner. Setters and observable
 * callbacks record which inputs changed as bits in mDirtyFlags and request a rebind;
 * executeBindings later takes and clears those bits, reads only the view-model values whose bits
 * are set, and pushes the results onto the views. The included loading-state binding is kept in
 * step: invalidation and pending checks are forwarded to it, and it receives the same view model.
 * Instances come from the static inflate and bind methods, which check the root view's layout tag.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.EventsHappeningListFragment;
import com.alvalix.fawkes.models.RealmEvent;
import com.alvalix.fawkes.viewmodels.EventsHappeningListViewModel;

import java.util.List;

public class FragmentEventsHappeningListBinding extends ViewDataBinding {
    /**
     * Describes the one included layout, the loading-state layout, placed inside the view at
     * binding index 1 as binding index 7; filled in the static block.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Maps view ids that have no binding expressions to their slots 8 to 11 in the array from
     * mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageView cancelFilter;
    public final LinearLayout emptyStateContainer;
    public final RecyclerView eventsList;
    public final TextView filterText;
    public final ImageView happeningIcon;
    private OnClickListenerImpl mCancelFilterClickListener;
    private EventsHappeningListFragment.UIClickHandlers mHandler;
    /**
     * Bit set of pending changes: 1 view model, 2 progress view, 4 handler, 8/16/32/64 individual
     * view-model properties, 128 everything. Bits above 128 are only set on a local copy during
     * executeBindings.
     */
    private long mDirtyFlags;
    private EventsHappeningListViewModel mViewModel;
    private final LinearLayout containerLayout;
    private final CoordinatorLayout rootCoordinator;
    private final LinearLayout filterBanner;
    private final RelativeLayout eventsEmptyLayout;
    private final ProgressBar progressBar;
    public final TextView textView4;
    public final LoadingStateLayoutBinding progressView;

    public FragmentEventsHappeningListBinding(DataBindingComponent bindingComponent,
            View root) {
        // The 2 is the number of observable slots: slot 0 is the view model and slot 1 the
        // progress view, matching the cases in onFieldChange.
        super(bindingComponent, root, 2);
        this.mDirtyFlags = -1L;
        // 12 is the total number of bound views: 0 to 6 carry expressions, 7 is the include, 8 to
        // 11 come from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 12,
                sIncludes, sViewsWithIds);
        this.cancelFilter = (ImageView) bindings[8];
        this.emptyStateContainer = (LinearLayout) bindings[9];
        this.eventsList = (RecyclerView) bindings[5];
        // Tags are cleared only on the views this class writes to; views looked up purely by id
        // keep theirs.
        this.eventsList.setTag(null);
        this.filterText = (TextView) bindings[3];
        this.filterText.setTag(null);
        this.happeningIcon = (ImageView) bindings[10];
        this.rootCoordinator = (CoordinatorLayout) bindings[0];
        this.rootCoordinator.setTag(null);
        this.containerLayout = (LinearLayout) bindings[1];
        this.containerLayout.setTag(null);
        this.filterBanner = (LinearLayout) bindings[2];
        this.filterBanner.setTag(null);
        this.progressBar = (ProgressBar) bindings[4];
        this.progressBar.setTag(null);
        this.eventsEmptyLayout = (RelativeLayout) bindings[6];
        this.eventsEmptyLayout.setTag(null);
        this.progressView = (LoadingStateLayoutBinding) bindings[7];
        this.textView4 = (TextView) bindings[11];
        setRootTag(root);
        // Sets the full dirty mask, so the first executeBindings fills every view before any
        // variable is set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 128 is part of every mask tested in executeBindings, so plain assignment is enough
            // to force a complete rebind.
            this.mDirtyFlags = 128L;
        }
        this.progressView.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the included layout counts as pending for this binding too.
        return this.progressView.hasPendingBindings();
    }

    /**
     * Accepts only ids 18 (handler) and 79 (view model); any other id returns false, so callers
     * can tell the variable belongs elsewhere.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet;
        switch (variableId) {
            case 18:
                setHandler((EventsHappeningListFragment.UIClickHandlers) variable);
                variableSet = true;
                break;
            case 79:
                setViewModel((EventsHappeningListViewModel) variable);
                variableSet = true;
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(EventsHappeningListViewModel ViewModel) {
        // Registering in slot 0 routes the view model's property notifications back through
        // onFieldChange with localFieldId 0; a new model replaces the old registration.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    public EventsHappeningListViewModel getViewModel() {
        return this.mViewModel;
    }

    public void setHandler(EventsHappeningListFragment.UIClickHandlers Handler) {
        // The handler is not observed, so only calling this setter again marks bit 4 dirty.
        this.mHandler = Handler;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public EventsHappeningListFragment.UIClickHandlers getHandler() {
        return this.mHandler;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean currentChanged;
        switch (localFieldId) {
            case 0:
                currentChanged = onChangeViewModel((EventsHappeningListViewModel) object, fieldId);
                break;
            case 1:
                currentChanged = onChangeProgressView((LoadingStateLayoutBinding) object, fieldId);
                break;
            default:
                currentChanged = false;
        }
        return currentChanged;
    }

    /**
     * Each observed property id marks its own bit, so a change to one property reruns only the
     * view updates that depend on it. Field 0 means the whole object changed and marks bit 1,
     * which every view-model mask includes.
     */
    private boolean onChangeViewModel(EventsHappeningListViewModel ViewModel, int fieldId) {
        boolean currentChanged;
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                }
                currentChanged = true;
                break;
            case 15:
                synchronized (this) {
                    this.mDirtyFlags |= 64L;
                }
                currentChanged = true;
                break;
            case 16:
                synchronized (this) {
                    this.mDirtyFlags |= 16L;
                }
                currentChanged = true;
                break;
            case 56:
                synchronized (this) {
                    this.mDirtyFlags |= 8L;
                }
                currentChanged = true;
                break;
            case 59:
                synchronized (this) {
                    this.mDirtyFlags |= 32L;
                }
                currentChanged = true;
                break;
            default:
                currentChanged = false;
        }
        return currentChanged;
    }

    /**
     * Only a whole-object change of the included binding marks bit 2; no update step in
     * executeBindings tests that bit.
     */
    private boolean onChangeProgressView(LoadingStateLayoutBinding ProgressView, int fieldId) {
        boolean currentChanged;
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 2L;
                }
                currentChanged = true;
                break;
            default:
                currentChanged = false;
        }
        return currentChanged;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock: a change that arrives while the views are being
            // updated sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        EventsHappeningListViewModel viewModel = this.mViewModel;
        List<RealmEvent> events = null;
        String filteredBannerTextSuffix = null;
        int filterBannerVisibility = 0;
        EventsHappeningListFragment.UIClickHandlers handler = this.mHandler;
        View.OnClickListener cancelFilterListener = null;
        int progressBarVisibility = 0;
        boolean viewModelShowProgressBar = false;
        String filterBannerText = null;
        boolean notShowingProgressBar = false;
        boolean viewModelShouldShowFilteredBanner = false;
        int contentVisibility = 0;
        int emptyStateVisibility = 0;
        boolean viewModelEventsIsEmpty = false;

        // 0xf9 is the union of the view-model bits (1, 8, 16, 32, 64, 128); a change to only the
        // handler (bit 4) skips all view-model reads.
        if ((dirtyFlags & 0xf9L) != 0L) {
            if ((dirtyFlags & 0xe1L) != 0L) {
                if (viewModel != null) {
                    events = viewModel.getEvents();
                }
                // A null events list counts as not empty, so the list stays visible and the
                // empty-state panel stays hidden.
                if (events != null) {
                    viewModelEventsIsEmpty = events.isEmpty();
                }
                if ((dirtyFlags & 0xe1L) != 0L) {
                    if (viewModelEventsIsEmpty) {
                        // 0x2000 records an empty list and triggers the later progress-bar read
                        // that decides the empty-state panel.
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
                if ((dirtyFlags & 0xc1L) != 0L) {
                    boolean eventsNotEmpty = !viewModelEventsIsEmpty;
                    if ((dirtyFlags & 0xc1L) != 0L) {
                        if (eventsNotEmpty) {
                            dirtyFlags |= 0x8000L;
                        } else {
                            dirtyFlags |= 0x4000L;
                        }
                    }
                    // Example: an empty list gives eventsNotEmpty false, so the RecyclerView
                    // becomes GONE.
                    contentVisibility = eventsNotEmpty ? View.VISIBLE : View.GONE;
                }
            }
            if ((dirtyFlags & 0x91L) != 0L) {
                if (viewModel != null) {
                    filteredBannerTextSuffix = viewModel.getFilteredBannerTextSuffix();
                }
                // The banner text is the string resource prefix followed directly by the view
                // model's suffix, with no separator added.
                filterBannerText = new StringBuilder()
                        .append(getRoot().getResources().getString(R.string.filtered_banned_prefix))
                        .append(filteredBannerTextSuffix).toString();
            }
            if ((dirtyFlags & 0xa1L) != 0L) {
                if (viewModel != null) {
                    // The progress bar drives both its own visibility and the empty-state
                    // decision, which is why bit 32 also sits in mask 0xe1.
                    viewModelShowProgressBar = viewModel.isShowingProgressBar();
                }
                if ((dirtyFlags & 0xa1L) != 0L) {
                    if (viewModelShowProgressBar) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                progressBarVisibility = viewModelShowProgressBar ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x89L) != 0L) {
                if (viewModel != null) {
                    viewModelShouldShowFilteredBanner = viewModel.getShouldShowFilteredBanner();
                }
                if ((dirtyFlags & 0x89L) != 0L) {
                    if (viewModelShouldShowFilteredBanner) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
                filterBannerVisibility = viewModelShouldShowFilteredBanner ? View.VISIBLE : View.GONE;
            }
        }
        // The click listener is rebuilt only when the handler or everything is dirty, and only for
        // a non-null handler; otherwise cancelFilterListener stays null.
        if ((dirtyFlags & 0x84L) != 0L && handler != null) {
            OnClickListenerImpl listener;
            if (mCancelFilterClickListener == null) {
                listener = new OnClickListenerImpl();
                mCancelFilterClickListener = listener;
            } else {
                listener = mCancelFilterClickListener;
            }
            // One listener instance is reused across rebinds; only its target handler is swapped.
            cancelFilterListener = listener.setValue(handler);
        }
        // only needed when the event list is empty
        if ((dirtyFlags & 0x2000L) != 0L) {
            if (viewModel != null) {
                // Reads the progress flag again here because the earlier read happens only when
                // bit 32, 1 or 128 is dirty, while this branch needs it whenever the list is
                // empty.
                viewModelShowProgressBar = viewModel.isShowingProgressBar();
            }
            if ((dirtyFlags & 0xa1L) != 0L) {
                if (viewModelShowProgressBar) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            notShowingProgressBar = !viewModelShowProgressBar;
        }
        // Example: list empty and isShowingProgressBar false gives showEmptyState true, so the
        // empty panel is VISIBLE; while loading the panel stays GONE and the progress bar shows
        // instead.
        if ((dirtyFlags & 0xe1L) != 0L) {
            // empty state is shown only for an empty list while nothing is loading
            boolean showEmptyState = viewModelEventsIsEmpty ? notShowingProgressBar : false;
            if ((dirtyFlags & 0xe1L) != 0L) {
                if (showEmptyState) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
            emptyStateVisibility = showEmptyState ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0xc1L) != 0) {
            this.eventsList.setVisibility(contentVisibility);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            TextViewBindingAdapter.setText(this.filterText, filterBannerText);
        }
        if ((dirtyFlags & 0x84L) != 0) {
            // The cancel-filter listener is attached to the whole banner container, so a tap
            // anywhere on the banner calls onCancelFilterClicked; a null listener removes any
            // earlier one.
            this.filterBanner.setOnClickListener(cancelFilterListener);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            this.filterBanner.setVisibility(filterBannerVisibility);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            this.progressBar.setVisibility(progressBarVisibility);
        }
        if ((dirtyFlags & 0xe1L) != 0) {
            this.eventsEmptyLayout.setVisibility(emptyStateVisibility);
        }
        // The include gets the same view model whenever the model itself or everything is dirty,
        // not when a single property changes.
        if ((dirtyFlags & 0x81L) != 0) {
            this.progressView.setViewModel(viewModel);
        }
        // Runs unconditionally so the include applies its own pending changes in the same pass.
        this.progressView.executePendingBindings();
    }

    public static FragmentEventsHappeningListBinding inflate(
            LayoutInflater inflater,
            ViewGroup root,
            boolean attachToRoot) {
        // Uses the default binding component; the overload below inflates through DataBindingUtil
        // with the given parent and attach flag.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentEventsHappeningListBinding inflate(
            LayoutInflater inflater,
            ViewGroup root,
            boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (FragmentEventsHappeningListBinding)DataBindingUtil
            .<FragmentEventsHappeningListBinding>inflate(inflater, R.layout.fragment_events_happening_list, root, attachToRoot, bindingComponent);
    }

    public static FragmentEventsHappeningListBinding inflate(
            LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentEventsHappeningListBinding inflate(
            LayoutInflater inflater,
            DataBindingComponent bindingComponent) {
        // Inflates with no parent and then checks the tag through bind, so layout params from a
        // parent are not applied.
        return bind(inflater.inflate(R.layout.fragment_events_happening_list, null, false), bindingComponent);
    }

    public static FragmentEventsHappeningListBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentEventsHappeningListBinding bind(View view,
            DataBindingComponent bindingComponent) {
        // The root must carry the layout tag for this layout; any other view, including one with
        // no tag, causes a RuntimeException.
        if (!"layout/fragment_events_happening_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentEventsHappeningListBinding(bindingComponent, view);
    }

    /**
     * Forwards clicks to the handler's onCancelFilterClicked, passing along the clicked view.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private EventsHappeningListFragment.UIClickHandlers value;
        @Override
        public void onClick(View arg0) {
            value.onCancelFilterClicked(arg0); 
        }
        public OnClickListenerImpl setValue(EventsHappeningListFragment.UIClickHandlers value) {
            this.value = value;
            // Returns null for a null handler so the caller sets no listener rather than one that
            // would call a missing handler.
            return value == null ? null : this;
        }
    }
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // The include sits inside the view at index 1 and occupies binding slot 7, which the
        // constructor casts to LoadingStateLayoutBinding.
        sIncludes.setIncludes(1, 
            new String[] {"loading_state_layout"},
            new int[] {7},
            new int[] {R.layout.loading_state_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cancel_filter, 8);
        sViewsWithIds.put(R.id.empty_state_container, 9);
        sViewsWithIds.put(R.id.happeningIcon, 10);
        sViewsWithIds.put(R.id.textView4, 11);
    }
}
