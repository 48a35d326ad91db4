/*
 * Connects the notification settings layout to a UI interaction listener so that its three radio
 * buttons report clicks. setListener stores the listener, sets a dirty bit and asks for a rebind.
 * executeBindings then takes a snapshot of the dirty bits and clears them under the lock. It wraps
 * the listener in one reused click adapter and attaches that adapter to all three buttons. The
 * bits are 0x1 for a view-model change, 0x2 for the listener and 0x4 for a full invalidate.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.NotificationSettingsFragment;
import com.alvalix.fawkes.viewmodels.NotificationSettingsViewModel;

public class FragmentNotificationSettingsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slot 4 for the toolbar is found by its id and not by a binding tag, because no expression is
     * bound to it.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.generic_toolbar, 4);
    }

    /**
     * Starts at -1, which sets every bit, so hasPendingBindings reports true before the first
     * bind.
     */
    private long mDirtyFlags = -1;
    public final Toolbar genericToolbar;
    private final android.support.design.widget.CoordinatorLayout mboundView0;
    public final RadioButton radioMuteAll;
    public final RadioButton radioMuteChatNotifications;
    public final RadioButton radioNoMute;

    public FragmentNotificationSettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 1 reserves one observable slot, local field id 0, which onFieldChange switches
        // on.
        super(bindingComponent, root, 1);
        // Fills five slots, indexed as the constructor reads them: 0 is the root layout, 1 to 3
        // are the radio buttons and 4 is the toolbar.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.genericToolbar = (Toolbar) bindings[4];
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // Clears the binding tag used to find the view. The toolbar keeps its own tag because it
        // was located by id.
        this.mboundView0.setTag(null);
        this.radioMuteAll = (RadioButton) bindings[3];
        this.radioMuteAll.setTag(null);
        this.radioMuteChatNotifications = (RadioButton) bindings[2];
        this.radioMuteChatNotifications.setTag(null);
        this.radioNoMute = (RadioButton) bindings[1];
        this.radioNoMute.setTag(null);
        setRootTag(root);
        // Schedules the first bind so that the listener bit is handled even if setListener is
        // never called.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns the bit, so any other bits are dropped. 0x4 falls inside the 0x6 mask in
                // executeBindings, so the next pass re-attaches the click listeners.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Any id other than 28 or 79 returns false, so the caller knows the variable does not
        // belong to this layout.
        switch(variableId) {
            case 28 :
                // listener
                setListener((com.alvalix.fawkes.fragments.NotificationSettingsFragment.UIInteractionListener) variable);
                return true;
            case 79 :
                // viewModel is accepted but not bound
                return true;
        }
        return false;
    }

    public void setViewModel(NotificationSettingsViewModel ViewModel) {
    }

    public NotificationSettingsViewModel getViewModel() {
        return null;
    }

    /**
     * The order is store, mark bit 0x2, notify observers of property 28, then schedule
     * executeBindings.
     */
    public void setListener(NotificationSettingsFragment.UIInteractionListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    public NotificationSettingsFragment.UIInteractionListener getListener() {
        return mListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is handled, and every other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((NotificationSettingsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(NotificationSettingsViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // fieldId 0 marks the whole object as changed and sets 0x1. That bit is outside the
            // 0x6 mask, so it changes no view here.
            case 0 : {
                synchronized(this) {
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
        // The snapshot is taken and cleared under the lock, so a setter called during binding sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alvalix.fawkes.fragments.NotificationSettingsFragment.UIInteractionListener listener = mListener;
        View.OnClickListener listenerOnRadioButtonClicked = null;

        // 0x6 means the listener (0x2) or a full invalidate (0x4). For example, after only
        // setListener the flags are 0x2, 0x2 & 0x6 = 2, and the buttons are rebound.
        if ((dirtyFlags & 0x6L) != 0) {
            // With a null listener the click listener stays null, so the buttons below lose any
            // earlier click listener.
            if (listener != null) {
                // read listener::onRadioButtonClicked(View)
                listenerOnRadioButtonClicked = (((mAndroidViewViewOnClickAndroidViewView == null) ? (mAndroidViewViewOnClickAndroidViewView = new OnClickListenerImpl()) : mAndroidViewViewOnClickAndroidViewView).setValue(listener));
            }
        }
        // One adapter serves all three buttons, and the clicked view is passed on so the listener
        // can tell which button was pressed.
        if ((dirtyFlags & 0x6L) != 0) {
            this.radioMuteAll.setOnClickListener(listenerOnRadioButtonClicked);
            this.radioMuteChatNotifications.setOnClickListener(listenerOnRadioButtonClicked);
            this.radioNoMute.setOnClickListener(listenerOnRadioButtonClicked);
        }
    }
    public static FragmentNotificationSettingsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentNotificationSettingsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentNotificationSettingsBinding>inflate(inflater, R.layout.fragment_notification_settings, root, attachToRoot, bindingComponent);
    }
    public static FragmentNotificationSettingsBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentNotificationSettingsBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and then verifies the root tag through bind.
        return bind(inflater.inflate(R.layout.fragment_notification_settings, null, false), bindingComponent);
    }
    public static FragmentNotificationSettingsBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentNotificationSettingsBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the layout's own tag. A view from any other layout throws.
        if (!"layout/fragment_notification_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentNotificationSettingsBinding(bindingComponent, view);
    }
    private  com.alvalix.fawkes.fragments.NotificationSettingsFragment.UIInteractionListener mListener;
    /**
     * Created lazily and reused on every bind, with only its wrapped listener swapped.
     */
    private OnClickListenerImpl mAndroidViewViewOnClickAndroidViewView;
    public static class OnClickListenerImpl implements View.OnClickListener {
        private com.alvalix.fawkes.fragments.NotificationSettingsFragment.UIInteractionListener value;
        public OnClickListenerImpl setValue(com.alvalix.fawkes.fragments.NotificationSettingsFragment.UIInteractionListener value) {
            this.value = value;
            // Returns null for a null listener, so the caller sets no click listener instead of
            // one that would forward to null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) { 
            this.value.onRadioButtonClicked(arg0); 
        }
    }

}
