/*
 * Connects the calendar settings layout to a click handler. A static inflate or bind call builds
 * the binding, and the constructor maps the layout's views. Afterwards setHandler, or setVariable
 * with id 18, stores the handler and requests a rebind. Pending work is kept as bits in
 * mDirtyFlags, guarded by the binding's own lock. executeBindings consumes those bits and attaches
 * one reusable click listener to the link-my-calendar button.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.CalendarSettingsFragment;
import com.alvalix.fawkes.viewmodels.CalendarSettingsViewModel;

public class FragmentCalendarSettingsBinding extends ViewDataBinding {

    /**
     * This layout has no included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that carry no binding expression to their slot in the bindings array; the
     * toolbar goes to slot 2.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.generic_toolbar, 2);
    }
    // views
    public final android.support.v7.widget.Toolbar genericToolbar;
    private final android.support.design.widget.CoordinatorLayout coordinatorLayout;
    private final android.widget.TextView linkMyCalendarButton;
    // variables
    private com.alvalix.fawkes.fragments.CalendarSettingsFragment.UIInteractionHandler mHandler;
    private OnClickListenerImpl mLinkMyCalendarClickListener;

    public FragmentCalendarSettingsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // mapBindings walks the inflated tree into 3 slots: slot 0 is the root coordinator layout,
        // slot 1 the link button, and slot 2 the toolbar found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.genericToolbar = (android.support.v7.widget.Toolbar) bindings[2];
        this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // Binding tags are needed only while mapping, so they are cleared afterwards; setRootTag
        // then ties this binding to root.
        this.coordinatorLayout.setTag(null);
        this.linkMyCalendarButton = (android.widget.TextView) bindings[1];
        this.linkMyCalendarButton.setTag(null);
        setRootTag(root);
        // Field initializers run before this body, so the all-ones starting value of mDirtyFlags
        // is replaced here by the full-rebind bit, and the first executeBindings is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit; executeBindings tests it through mask 0x6, so every
                // assignment reruns.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter or invalidateAll until executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for ids this layout does not declare, so a caller can tell the variable
        // was ignored.
        boolean variableSet = true;
        switch (variableId) {
            case 79 :
                // the view model is accepted but not bound by this layout
                break;
            case 18 :
                setHandler((CalendarSettingsFragment.UIInteractionHandler) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(CalendarSettingsViewModel ViewModel) {
    }
    public CalendarSettingsViewModel getViewModel() {
        return null;
    }

    /**
     * The handler is stored before bit 0x2 is set, so the scheduled executeBindings reads the new
     * value.
     */
    public void setHandler(com.alvalix.fawkes.fragments.CalendarSettingsFragment.UIInteractionHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public com.alvalix.fawkes.fragments.CalendarSettingsFragment.UIInteractionHandler getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((CalendarSettingsViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 sets bit 0x1 and reports a change; any other id is ignored and returns false.
     */
    private boolean onChangeViewModel(CalendarSettingsViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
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
        // Flags are copied and zeroed inside the lock, so a setter running during binding sets
        // fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener androidViewViewOnClickListener = null;
        com.alvalix.fawkes.fragments.CalendarSettingsFragment.UIInteractionHandler handler = mHandler;

        // Mask 0x6 is the handler bit plus the full-rebind bit. Example: after the constructor the
        // flags are 0x4, and 0x4 & 0x6 = 0x4; with a handler set, the cached OnClickListenerImpl
        // is created once and pointed at that handler.
        if (((dirtyFlags & 0x6L) != 0) && (handler != null)) {
            androidViewViewOnClickListener = handler != null ? (mLinkMyCalendarClickListener == null ? (mLinkMyCalendarClickListener = new OnClickListenerImpl()) : mLinkMyCalendarClickListener).setValue(handler) : null;
        }
        // This also runs when the handler is null, so the button's listener is cleared to null
        // instead of being left on an old handler.
        if ((dirtyFlags & 0x6L) != 0) {
            this.linkMyCalendarButton.setOnClickListener(androidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.CalendarSettingsFragment.UIInteractionHandler value;
        public OnClickListenerImpl setValue(com.alvalix.fawkes.fragments.CalendarSettingsFragment.UIInteractionHandler value) {
            this.value = value;
            // Returning null for a null handler lets the caller install no listener rather than
            // one holding null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onLinkMyCalendarButtonSelected(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * The overloads without a component use DataBindingUtil's default component.
     */
    public static FragmentCalendarSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentCalendarSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return ((FragmentCalendarSettingsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_calendar_settings, root, attachToRoot, bindingComponent));
    }
    public static FragmentCalendarSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentCalendarSettingsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then binds the new root directly.
        return bind(inflater.inflate(R.layout.fragment_calendar_settings, null, false), bindingComponent);
    }
    public static FragmentCalendarSettingsBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentCalendarSettingsBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Only a view whose tag names this layout is accepted; any other tag, including null,
        // throws RuntimeException.
        if (!"layout/fragment_calendar_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCalendarSettingsBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): handler
        flag 2 (0x4L): null
    flag mapping end*/

}
