/*
 * Connects the fragment_select_where_from_nearby layout to a SelectWhereFromNearbyViewModel and a
 * UIListener. Setters and view-model change callbacks set bits in mDirtyFlags and request a
 * rebind, and executeBindings takes and clears those bits and updates only the affected views. The
 * banner container shows while the view model asks for the location-permission-denied banner. The
 * list is hidden while either the progress bar or the banner shows. Clicks on the text view call
 * the listener's onRequestLocationPermissionButtonClicked. The view model also goes to the
 * included progress bar binding, whose pending work runs within the same pass.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.viewmodels.SelectWhereFromNearbyViewModel;

public class FragmentSelectWhereFromNearbyBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // One included layout sits under the root: progress_bar_default, whose binding fills slot
        // 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"progress_bar_default"},
            new int[] {4},
            new int[] {R.layout.progress_bar_default});
        // No view is looked up by id alone, so every slot comes from binding tags or the include.
        sViewsWithIds = null;
    }
    // variables
    private long mDirtyFlags = -1L;
    private SelectWhereFromNearbyViewModel mViewModel;
    private com.alvalix.fawkes.fragments.SelectWhereFromNearbyFragment.UIListener mListener;

    // views
    @NonNull
    private final com.alvalix.fawkes.databinding.ProgressBarDefaultBinding mboundView0;
    @NonNull
    private final android.support.design.widget.CoordinatorLayout mboundView01;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * A single click listener with source id 1, created in the constructor; it calls back into
     * _internalCallbackOnClick, which reads mListener at click time.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    public final android.support.v7.widget.RecyclerView modeNearbyPlacesList;

    /**
     * Slots from mapBindings: 0 is the root CoordinatorLayout, 1 the banner LinearLayout, 2 the
     * TextView, 3 the list and 4 the included progress bar binding. The superclass is told of 1
     * observed field, slot 0, which holds the view model.
     */
    public FragmentSelectWhereFromNearbyBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (com.alvalix.fawkes.databinding.ProgressBarDefaultBinding) bindings[4];
        this.mboundView01 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mboundView01.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.modeNearbyPlacesList = (android.support.v7.widget.RecyclerView) bindings[3];
        this.modeNearbyPlacesList.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Bits in mDirtyFlags: 0x1 means the view model was replaced or any property changed, 0x2 the
     * listener was replaced, 0x4 field 57 changed, 0x8 field 59 changed, and 0x10 asks for a full
     * refresh. The masks 0x1d, 0x15, 0x11 and 0x10 all include 0x10, so assigning it alone redoes
     * every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        mboundView0.invalidateAll();
        requestRebind();
    }

    /**
     * Also counts pending work in the included progress bar binding.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Id 79 goes to setViewModel and 28 to setListener; other ids return false and change nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (79 == variableId) {
            setViewModel((com.alvalix.fawkes.viewmodels.SelectWhereFromNearbyViewModel) variable);
        }
        else if (28 == variableId) {
            setListener((com.alvalix.fawkes.fragments.SelectWhereFromNearbyFragment.UIListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Re-registers slot 0 so property changes reach onFieldChange. With null, both flags stay
     * false, so the banner is GONE and the list VISIBLE.
     */
    public void setViewModel(@Nullable SelectWhereFromNearbyViewModel ViewModel) {
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    @Nullable
    public SelectWhereFromNearbyViewModel getViewModel() {
        return mViewModel;
    }
    /**
     * Marks 0x2, which none of the view masks test. The click callback reads mListener when
     * clicked, so a new listener takes effect without rebinding the text view.
     */
    public void setListener(@Nullable com.alvalix.fawkes.fragments.SelectWhereFromNearbyFragment.UIListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Nullable
    public com.alvalix.fawkes.fragments.SelectWhereFromNearbyFragment.UIListener getListener() {
        return mListener;
    }

    /**
     * Only slot 0, the view model, is observed, so any other slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((SelectWhereFromNearbyViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Field 0 maps to 0x1, field 57 to 0x4 and field 59 to 0x8; other fields set nothing and
     * return false.
     */
    private boolean onChangeViewModel(SelectWhereFromNearbyViewModel ViewModel, int fieldId) {
        // any property of the view model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // the permission denied banner state
        else if (fieldId == 57) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // the progress bar state
        else if (fieldId == 59) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Snapshots and clears the bits under the lock, so a change made during the pass sets fresh
     * bits for a later pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alvalix.fawkes.viewmodels.SelectWhereFromNearbyViewModel viewModel = mViewModel;
        boolean viewModelShouldShowLocationPermissionDeniedBanner = false;
        int viewModelShouldShowLocationPermissionDeniedBannerViewVISIBLEViewGONE = 0;
        boolean viewModelIsShowingProgressBar = false;
        com.alvalix.fawkes.fragments.SelectWhereFromNearbyFragment.UIListener listener = mListener;
        int viewModelIsShowingProgressBarViewModelShouldShowLocationPermissionDeniedBannerViewGONEViewVISIBLE = 0;

        // 0x1d covers every input of the list visibility. The inner 0x15 leaves out 0x8, so the
        // banner value is read here only when the banner, the whole view model or everything may
        // have changed.
        if ((dirtyFlags & 0x1dL) != 0) {
            if ((dirtyFlags & 0x15L) != 0) {

                if (viewModel != null) {
                    // read viewModel.shouldShowLocationPermissionDeniedBanner
                    viewModelShouldShowLocationPermissionDeniedBanner = viewModel.getShouldShowLocationPermissionDeniedBanner();
                }
                if ((dirtyFlags & 0x15L) != 0) {
                    if (viewModelShouldShowLocationPermissionDeniedBanner) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // read viewModel.shouldShowLocationPermissionDeniedBanner ? View.VISIBLE : View.GONE
                viewModelShouldShowLocationPermissionDeniedBannerViewVISIBLEViewGONE = viewModelShouldShowLocationPermissionDeniedBanner ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // The progress flag is read for any 0x1d bit, and when it is false 0x20 is set on the
            // local copy.
            if (viewModel != null) {
                // read viewModel.isShowingProgressBar()
                viewModelIsShowingProgressBar = viewModel.isShowingProgressBar();
            }
            if ((dirtyFlags & 0x1dL) != 0) {
                if (viewModelIsShowingProgressBar) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        // without a progress bar the banner state decides the list visibility
        if ((dirtyFlags & 0x20L) != 0) {
            // This second read covers a change of field 59 alone (0x8), where the banner read
            // above was skipped. For example, dirty 0x8 with progress false and banner true makes
            // the list GONE, while the banner container is left as it is because 0x15 is not set.
            if (viewModel != null) {
                // read viewModel.shouldShowLocationPermissionDeniedBanner
                viewModelShouldShowLocationPermissionDeniedBanner = viewModel.getShouldShowLocationPermissionDeniedBanner();
            }
            if ((dirtyFlags & 0x15L) != 0) {
                if (viewModelShouldShowLocationPermissionDeniedBanner) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }
        // Progress true gives GONE for the list; otherwise the banner decides it. For example,
        // progress false and banner false gives VISIBLE. 0x200 and 0x400 only record the branch on
        // the local copy.
        if ((dirtyFlags & 0x1dL) != 0) {
                // read viewModel.isShowingProgressBar() || viewModel.shouldShowLocationPermissionDeniedBanner
                boolean viewModelIsShowingProgressBarViewModelShouldShowLocationPermissionDeniedBanner = viewModelIsShowingProgressBar ? true : viewModelShouldShowLocationPermissionDeniedBanner;
            if ((dirtyFlags & 0x1dL) != 0) {
                if (viewModelIsShowingProgressBarViewModelShouldShowLocationPermissionDeniedBanner) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                // read (viewModel.isShowingProgressBar() || viewModel.shouldShowLocationPermissionDeniedBanner) ? View.GONE : View.VISIBLE
                viewModelIsShowingProgressBarViewModelShouldShowLocationPermissionDeniedBannerViewGONEViewVISIBLE = viewModelIsShowingProgressBarViewModelShouldShowLocationPermissionDeniedBanner ? android.view.View.GONE : android.view.View.VISIBLE;
        }

        // Only a new view model or a full refresh (0x11) hands it to the included binding.
        if ((dirtyFlags & 0x11L) != 0) {

            this.mboundView0.setViewModel(viewModel);
        }
        // Under 0x15 the banner container becomes VISIBLE when the view model asks for the banner
        // and GONE otherwise.
        if ((dirtyFlags & 0x15L) != 0) {

            this.mboundView1.setVisibility(viewModelShouldShowLocationPermissionDeniedBannerViewVISIBLEViewGONE);
        }
        // The callback is attached only on a full refresh, since the field never changes after
        // construction.
        if ((dirtyFlags & 0x10L) != 0) {

            this.mboundView2.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x1dL) != 0) {

            this.modeNearbyPlacesList.setVisibility(viewModelIsShowingProgressBarViewModelShouldShowLocationPermissionDeniedBannerViewGONEViewVISIBLE);
        }
        // Runs the included binding's pending work in this same pass.
        mboundView0.executePendingBindings();
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener
        com.alvalix.fawkes.fragments.SelectWhereFromNearbyFragment.UIListener listener = mListener;



        // Reads mListener once into a local and calls it only when non-null, so a click with no
        // listener set does nothing; sourceId is not consulted.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {




            listener.onRequestLocationPermissionButtonClicked();
        }
    }
    /**
     * Uses the default binding component; the other factories vary the component, parent and
     * attach flag.
     */
    @NonNull
    public static FragmentSelectWhereFromNearbyBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSelectWhereFromNearbyBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentSelectWhereFromNearbyBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_select_where_from_nearby, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentSelectWhereFromNearbyBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and binds the root view directly.
     */
    @NonNull
    public static FragmentSelectWhereFromNearbyBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_select_where_from_nearby, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentSelectWhereFromNearbyBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws RuntimeException, showing the tag found, for any view not tagged with this layout's
     * marker, so the constructor's slot indexes match the tree.
     */
    @NonNull
    public static FragmentSelectWhereFromNearbyBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_select_where_from_nearby_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSelectWhereFromNearbyBinding(bindingComponent, view);
    }
}
