/*
 * Binds the calendar syncing options layout to a UIInteractionListener. The constructor locates
 * the views and schedules a full bind. setListener stores the listener, marks it dirty and
 * requests a rebind. executeBindings then wraps the listener in reusable click adapters and
 * attaches them to both radio buttons and to mboundView3. All pending work lives in one dirty-flag
 * word, shared by the setters, invalidateAll and executeBindings and guarded by synchronizing on
 * this. A view model can be passed in through setVariable or setViewModel, but nothing is kept
 * from it and no view depends on it.
 */
package com.alvalix.fawkes.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alvalix.fawkes.R;

public class FragmentCalendarSyncingOptionsBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.generic_toolbar, 4);
    }
    // views
    @NonNull
    public final android.support.v7.widget.Toolbar genericToolbar;
    @NonNull
    public final android.widget.RadioButton radioAutomaticSync;
    @NonNull
    public final android.widget.RadioButton radioManualSync;
    @NonNull
    private final android.support.design.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView3;
    // variables
    @Nullable
    private OnClickListenerImpl mRadioButtonClickListener;
    @Nullable
    private OnClickListenerImpl1 mSyncButtonClickListener;
    @Nullable
    private com.alvalix.fawkes.fragments.CalendarSyncingOptionsFragment.UIInteractionListener mListener;
    /**
     * Bit 0x1 marks a view model change, 0x2 a new listener and 0x4 a full invalidate. Starting at
     * all ones reports work as pending until the constructor's invalidateAll narrows the word to
     * 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentCalendarSyncingOptionsBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Fills a 5-slot array: slots 0 to 3 hold views found through their binding tags, and slot
        // 4 holds the toolbar found by its id.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.genericToolbar = (android.support.v7.widget.Toolbar) bindings[4];
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // Each view located by tag has that tag cleared once it is found; the toolbar keeps its
        // tag because it was looked up by id.
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.radioAutomaticSync = (android.widget.RadioButton) bindings[1];
        this.radioAutomaticSync.setTag(null);
        this.radioManualSync = (android.widget.RadioButton) bindings[2];
        this.radioManualSync.setTag(null);
        setRootTag(root);
        // Without this first invalidate, no click listeners would be attached until a setter ran.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone is enough: it falls inside the 0x6
                // mask that executeBindings tests, so every listener is refreshed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set is work that executeBindings has not yet consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // Id 28 goes to setListener. Id 79 is reported as handled but, like setViewModel,
            // stores nothing. Any other id returns false, so the caller learns that this layout
            // has no such variable.
            case 28 :
                setListener((com.alvalix.fawkes.fragments.CalendarSyncingOptionsFragment.UIInteractionListener) variable);
                break;
            case 79 :
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable com.alvalix.fawkes.viewmodels.CalendarSyncingOptionsViewModel ViewModel) {
        // The layout binds nothing from the view model.
    }
    @Nullable
    public com.alvalix.fawkes.viewmodels.CalendarSyncingOptionsViewModel getViewModel() {
        return null;
    }

    public void setListener(@Nullable com.alvalix.fawkes.fragments.CalendarSyncingOptionsFragment.UIInteractionListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x2 lies inside the 0x6 mask, so the next pass rewires all three click listeners
            // from this value.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Nullable
    public com.alvalix.fawkes.fragments.CalendarSyncingOptionsFragment.UIInteractionListener getListener() {
        return mListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the only observed slot, which matches the count of 1 given to
                // the superclass constructor.
                return onChangeViewModel((com.alvalix.fawkes.viewmodels.CalendarSyncingOptionsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.alvalix.fawkes.viewmodels.CalendarSyncingOptionsViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // Bit 0x1 lies outside the 0x6 mask, so this change is recorded but rebinds no
                    // view.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then clearing under the lock means that changes arriving during the bind
            // set fresh bits and schedule another pass, rather than being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener viewModelOnSwitchChangedSyncServiceCalendarAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener listenerOnSyncButtonClickedAndroidViewViewOnClickListener = null;
        com.alvalix.fawkes.fragments.CalendarSyncingOptionsFragment.UIInteractionListener listener = mListener;

        if ((dirtyFlags & 0x6L) != 0) {


            // With a null listener both locals stay null, so the views lose any earlier click
            // listeners. Example: setListener(null) sets 0x2, 0x2 & 0x6 is nonzero, and all three
            // setOnClickListener calls below receive null.
            if (listener != null) {
                // read listener::onRadioButtonClicked(android.view.View)
                viewModelOnSwitchChangedSyncServiceCalendarAndroidViewViewOnClickListener = (((mRadioButtonClickListener == null) ? (mRadioButtonClickListener = new OnClickListenerImpl()) : mRadioButtonClickListener).setValue(listener));
                // read listener::onSyncButtonClicked(android.view.View)
                listenerOnSyncButtonClickedAndroidViewViewOnClickListener = (((mSyncButtonClickListener == null) ? (mSyncButtonClickListener = new OnClickListenerImpl1()) : mSyncButtonClickListener).setValue(listener));
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Both radio buttons share one adapter instance, so a click on either reaches
            // onRadioButtonClicked with the clicked view as its argument.
            this.radioAutomaticSync.setOnClickListener(viewModelOnSwitchChangedSyncServiceCalendarAndroidViewViewOnClickListener);
            this.radioManualSync.setOnClickListener(viewModelOnSwitchChangedSyncServiceCalendarAndroidViewViewOnClickListener);
            this.mboundView3.setOnClickListener(listenerOnSyncButtonClickedAndroidViewViewOnClickListener);
        }
    }
    @Nullable
    public static FragmentCalendarSyncingOptionsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static FragmentCalendarSyncingOptionsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentCalendarSyncingOptionsBinding>inflate(inflater, R.layout.fragment_calendar_syncing_options, root, attachToRoot, bindingComponent);
    }
    @Nullable
    public static FragmentCalendarSyncingOptionsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static FragmentCalendarSyncingOptionsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the tag check still applies.
        return bind(inflater.inflate(R.layout.fragment_calendar_syncing_options, null, false), bindingComponent);
    }
    @Nullable
    public static FragmentCalendarSyncingOptionsBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static FragmentCalendarSyncingOptionsBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view, including one whose tag is null,
        // is rejected with an exception.
        if (!"layout/fragment_calendar_syncing_options_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCalendarSyncingOptionsBinding(bindingComponent, view);
    }
    /**
     * Only one instance is created, lazily on the first bind with a non-null listener; later binds
     * reuse it and only swap its target through setValue.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.CalendarSyncingOptionsFragment.UIInteractionListener value;
        public OnClickListenerImpl1 setValue(com.alvalix.fawkes.fragments.CalendarSyncingOptionsFragment.UIInteractionListener value) {
            this.value = value;
            // Returning null for a null target lets the caller pass the result straight to
            // setOnClickListener, which clears the view's listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Calls the listener stored at the last bind that had a non-null one; the adapter is
            // attached to views only in that case.
            this.value.onSyncButtonClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.CalendarSyncingOptionsFragment.UIInteractionListener value;
        public OnClickListenerImpl setValue(com.alvalix.fawkes.fragments.CalendarSyncingOptionsFragment.UIInteractionListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRadioButtonClicked(arg0); 
        }
    }
}
