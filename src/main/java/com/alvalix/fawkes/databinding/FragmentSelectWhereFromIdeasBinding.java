/*
 * Connects the views of the fragment_select_where_from_ideas layout to a
 * SelectWhereFromIdeasViewModel and a fragment Handler. Setters and view-model change callbacks
 * only set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those
 * bits under the lock and pushes values only to views whose inputs changed. The list is hidden
 * while the view model reports a progress bar, and the button forwards clicks to the handler's
 * onTurnOnLocation. The view model is also handed to the included progress bar binding, whose
 * pending work runs and is checked along with this one.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.viewmodels.SelectWhereFromIdeasViewModel;

public class FragmentSelectWhereFromIdeasBinding extends ViewDataBinding {

    /**
     * One included layout sits under the root view (index 0): progress_bar_default, whose binding
     * fills slot 3 of the mapped bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"progress_bar_default"},
            new int[] {3},
            new int[] {R.layout.progress_bar_default});
        // turnOnLocation has no expression of its own and is mapped only by its id into slot 4, so
        // unlike the other views the constructor does not clear its tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.turnOnLocation, 4);
    }
    // variables
    private long mDirtyFlags = -1L;
    private SelectWhereFromIdeasViewModel mViewModel;
    private com.alvalix.fawkes.fragments.SelectWhereFromIdeasFragment.Handler mHandler;

    // listeners
    private OnClickListenerImpl mAndroidViewViewOnClickListener;

    // views
    @NonNull
    private final com.alvalix.fawkes.databinding.ProgressBarDefaultBinding mboundView0;
    @NonNull
    private final android.support.design.widget.CoordinatorLayout mboundView01;
    @NonNull
    private final android.widget.Button mboundView1;
    public final android.support.v7.widget.RecyclerView modeIdeasPlacesList;
    public final android.widget.LinearLayout turnOnLocation;

    /**
     * Passes 1 to the superclass as the number of observed fields, and slot 0 holds the view model
     * through updateRegistration. mapBindings fills a 5-slot array: 0 is the root
     * CoordinatorLayout, 1 the button, 2 the list, 3 the included progress bar binding and 4
     * turnOnLocation.
     */
    public FragmentSelectWhereFromIdeasBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (com.alvalix.fawkes.databinding.ProgressBarDefaultBinding) bindings[3];
        this.mboundView01 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // Clears the marker tags that mapBindings used to locate these views.
        this.mboundView01.setTag(null);
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView1.setTag(null);
        this.modeIdeasPlacesList = (android.support.v7.widget.RecyclerView) bindings[2];
        this.modeIdeasPlacesList.setTag(null);
        this.turnOnLocation = (android.widget.LinearLayout) bindings[4];
        setRootTag(root);
        // Schedules the first full bind, and no view reflects the variables until executeBindings
        // runs.
        invalidateAll();
    }

    /**
     * Bits in mDirtyFlags: 0x1 means the view model was replaced or any of its properties changed,
     * 0x2 the handler was replaced, 0x4 field 59 changed, and 0x8 asks for a full refresh. The
     * masks 0xd, 0xa and 0x9 in executeBindings all include 0x8, so assigning 0x8 alone (replacing
     * the initial -1) redoes every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        // Also invalidates the included binding so its views refresh in the same pass.
        mboundView0.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work here or in the included progress bar binding. The flags are read under
     * the same lock the setters and change callbacks write them under.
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
     * Routes a variable by id: 79 goes to setViewModel and 18 to setHandler. Any other id returns
     * false and changes nothing, and a value of the wrong type fails the cast with
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (79 == variableId) {
            setViewModel((com.alvalix.fawkes.viewmodels.SelectWhereFromIdeasViewModel) variable);
        }
        else if (18 == variableId) {
            setHandler((com.alvalix.fawkes.fragments.SelectWhereFromIdeasFragment.Handler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Re-registers slot 0 so the new view model's property changes reach onFieldChange, then marks
     * 0x1 and notifies id 79. With null the progress flag stays false, so the list becomes
     * VISIBLE.
     */
    public void setViewModel(@Nullable SelectWhereFromIdeasViewModel ViewModel) {
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    @Nullable
    public SelectWhereFromIdeasViewModel getViewModel() {
        return mViewModel;
    }
    /**
     * Only marks 0x2; the next executeBindings rebuilds the button's listener from the new
     * handler.
     */
    public void setHandler(@Nullable com.alvalix.fawkes.fragments.SelectWhereFromIdeasFragment.Handler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Nullable
    public com.alvalix.fawkes.fragments.SelectWhereFromIdeasFragment.Handler getHandler() {
        return mHandler;
    }

    /**
     * Only slot 0, the view model, is observed, so any other slot returns false and reports
     * nothing to rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((SelectWhereFromIdeasViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Field 0 means any property and maps to 0x1, while field 59 maps to 0x4; both are in the 0xd
     * mask that recomputes list visibility. Other fields set no bit and return false.
     */
    private boolean onChangeViewModel(SelectWhereFromIdeasViewModel ViewModel, int fieldId) {
        // any property of the view model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // the progress bar state
        else if (fieldId == 59) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Snapshots and clears the dirty bits under the lock, so a change made during this pass sets
     * fresh bits and leads to a later pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelIsShowingProgressBarViewGONEViewVISIBLE = 0;
        com.alvalix.fawkes.viewmodels.SelectWhereFromIdeasViewModel viewModel = mViewModel;
        android.view.View.OnClickListener androidViewViewOnClickMHandler = null;
        com.alvalix.fawkes.fragments.SelectWhereFromIdeasFragment.Handler handler = mHandler;
        boolean viewModelIsShowingProgressBar = false;

        // 0xd is 0x1|0x4|0x8. For example, isShowingProgressBar() returning true gives GONE for
        // the list, and a null view model leaves the flag false and the list VISIBLE. Bits 0x10
        // and 0x20 record the branch taken and are set only on the local copy.
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewModel != null) {
                    // read viewModel.isShowingProgressBar()
                    viewModelIsShowingProgressBar = viewModel.isShowingProgressBar();
                }
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModelIsShowingProgressBar) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // read viewModel.isShowingProgressBar() ? View.GONE : View.VISIBLE
                viewModelIsShowingProgressBarViewGONEViewVISIBLE = viewModelIsShowingProgressBar ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        // 0xa is 0x2|0x8. One OnClickListenerImpl is created lazily and reused, and only its
        // handler is swapped. With a null handler the local listener stays null, so the button's
        // click listener is cleared below.
        if ((dirtyFlags & 0xaL) != 0 && handler != null) {
            // read handler::onTurnOnLocation
            OnClickListenerImpl impl;
            if (mAndroidViewViewOnClickListener == null) {
                impl = new OnClickListenerImpl();
                mAndroidViewViewOnClickListener = impl;
            }
            else {
                impl = mAndroidViewViewOnClickListener;
            }
            androidViewViewOnClickMHandler = impl.setValue(handler);
        }

        if ((dirtyFlags & 0xaL) != 0) {

            this.mboundView1.setOnClickListener(androidViewViewOnClickMHandler);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.modeIdeasPlacesList.setVisibility(viewModelIsShowingProgressBarViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x9L) != 0) {

                // 0x9 is 0x1|0x8: only a new view model or a full refresh calls setViewModel on
                // the included binding, and a property change alone does not.
                this.mboundView0.setViewModel(viewModel);
        }
        // Runs the included binding's pending work inside this pass, so both layouts update
        // together.
        mboundView0.executePendingBindings();
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.SelectWhereFromIdeasFragment.Handler value;
        /**
         * Stores the handler and returns this, or null for a null handler, so the result can go
         * straight to setOnClickListener.
         */
        public OnClickListenerImpl setValue(com.alvalix.fawkes.fragments.SelectWhereFromIdeasFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Relies on a non-null handler having been stored; executeBindings only calls setValue
            // when handler is non-null.
            this.value.onTurnOnLocation(arg0); 
        }
    }
    /**
     * Uses the default binding component; the other factories differ only in the component and in
     * whether a parent and attach flag are given.
     */
    @NonNull
    public static FragmentSelectWhereFromIdeasBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSelectWhereFromIdeasBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentSelectWhereFromIdeasBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_select_where_from_ideas, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentSelectWhereFromIdeasBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and binds the resulting root view directly.
     */
    @NonNull
    public static FragmentSelectWhereFromIdeasBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_select_where_from_ideas, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentSelectWhereFromIdeasBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws RuntimeException, showing the tag found, for any view not tagged with this layout's
     * marker, so the slot indexes used in the constructor match the tree being bound.
     */
    @NonNull
    public static FragmentSelectWhereFromIdeasBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_select_where_from_ideas_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSelectWhereFromIdeasBinding(bindingComponent, view);
    }
}
