/*
 * Binds a layout with two radio buttons to a CalendarSyncingOptionsFragment.UIInteractionListener,
 * so that a click on either button reaches the listener's onRadioButtonClicked with the clicked
 * view. Callers get an instance from inflate or bind; bind checks the root view's tag and then
 * runs the constructor, which maps the views and marks everything dirty. setListener stores the
 * listener and sets a dirty bit. executeBindings later takes a snapshot of the bits, clears them,
 * and installs or removes one shared RadioClickListener on both buttons. The listener is not
 * observed for changes, so a new listener takes effect only through setListener.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.CalendarSyncingOptionsFragment;

public class LayoutCalendarSyncingOptionsBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    public final RadioButton radioAutomaticSync;
    public final RadioButton radioManualSync;
    private final LinearLayout rootLayout;
    private RadioClickListener mOnClickListener;
    private CalendarSyncingOptionsFragment.UIInteractionListener mListener;
    /**
     * Starts with every bit set, and the constructor's invalidateAll replaces that with 0x2. Bit
     * 0x1 means the listener changed and 0x2 means a full rebind; executeBindings tests both with
     * mask 0x3.
     */
    private long mDirtyFlags = -1;

    public LayoutCalendarSyncingOptionsBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument is the number of observed local fields. It is zero because the
        // listener is only stored and is never registered for change callbacks.
        super(bindingComponent, root, 0);
        // mapBindings walks the view tree under root and returns the three views in slots 0 to 2.
        // Clearing each tag afterwards removes the binding tags from the views.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.radioAutomaticSync = (RadioButton) bindings[1];
        this.radioAutomaticSync.setTag(null);
        this.radioManualSync = (RadioButton) bindings[2];
        this.radioManualSync.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, so any pending partial bits are folded into the single
        // full-rebind bit.
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Only id 28 is accepted. Any other id returns false, which tells the caller the
            // variable does not belong to this layout. A non-null value of the wrong type fails
            // the cast with ClassCastException.
            case 28:
                setListener((com.alvalix.fawkes.fragments.CalendarSyncingOptionsFragment.UIInteractionListener) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setListener(@Nullable com.alvalix.fawkes.fragments.CalendarSyncingOptionsFragment.UIInteractionListener listener) {
        this.mListener = listener;
        // The bit is set under the same lock that executeBindings uses to read and clear the
        // flags, so a change made while bindings run is kept for the next pass.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the snapshot and clears the shared flags in one locked step; every later test uses
        // only the local copy.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener listenerOnRadioButtonClickedAndroidViewViewAndroidViewViewAndroidLangObject = null;
        com.alvalix.fawkes.fragments.CalendarSyncingOptionsFragment.UIInteractionListener listener = mListener;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null listener the local value stays null, and both buttons get a null click
            // listener, so clicks do nothing. Otherwise one RadioClickListener is created on first
            // use and reused, with its target replaced on each pass.
            if (listener != null) {
                // read (listener)::onRadioButtonClicked
                listenerOnRadioButtonClickedAndroidViewViewAndroidViewViewAndroidLangObject = (((mOnClickListener == null) ? (mOnClickListener = new RadioClickListener()) : mOnClickListener).setValue(listener));
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Both buttons share the same listener instance, and the view passed to onClick is
            // what tells the two apart.
            this.radioAutomaticSync.setOnClickListener(listenerOnRadioButtonClickedAndroidViewViewAndroidViewViewAndroidLangObject);
            this.radioManualSync.setOnClickListener(listenerOnRadioButtonClickedAndroidViewViewAndroidViewViewAndroidLangObject);
        }
    }

    @NonNull
    public static LayoutCalendarSyncingOptionsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutCalendarSyncingOptionsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (LayoutCalendarSyncingOptionsBinding) DataBindingUtil.<LayoutCalendarSyncingOptionsBinding>inflate(inflater, R.layout.layout_calendar_syncing_options, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutCalendarSyncingOptionsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutCalendarSyncingOptionsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so no parent layout parameters are applied, then goes through
        // bind for the tag check.
        return bind(inflater.inflate(R.layout.layout_calendar_syncing_options, null, false), bindingComponent);
    }

    @NonNull
    public static LayoutCalendarSyncingOptionsBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutCalendarSyncingOptionsBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a view whose tag is not this layout's marker, for example a view from another
        // layout, before the constructor's casts could fail.
        if (!"layout/layout_calendar_syncing_options_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutCalendarSyncingOptionsBinding(bindingComponent, view);
    }
    /**
     * Holds the current UI listener. setValue returns null for a null listener, so the caller
     * installs no click handler, and returns this otherwise. onClick forwards the clicked view to
     * the stored listener.
     */
    public static class RadioClickListener implements android.view.View.OnClickListener{
        private CalendarSyncingOptionsFragment.UIInteractionListener value;
        public RadioClickListener setValue(CalendarSyncingOptionsFragment.UIInteractionListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRadioButtonClicked(arg0);
        }
    }
}
