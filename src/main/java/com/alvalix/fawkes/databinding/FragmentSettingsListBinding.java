/*
 * Connects the settings list layout to a UIInteractionHandler so that a tap on the settings text
 * view calls the handler's onCalendarSettingsButtonSelected. setHandler stores the handler, sets
 * dirty bit 0x2 and requests a rebind. executeBindings then installs a reused OnClickListenerImpl
 * carrying that handler, or removes the listener when the handler is null. A view-model variable
 * is accepted by setVariable, but setViewModel stores nothing.
 */
package com.alvalix.fawkes.databinding;

public class FragmentSettingsListBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts; only the toolbar is an id-only view, at bindings index 2.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.alvalix.fawkes.R.id.generic_toolbar, 2);
    }
    // views
    public final android.support.v7.widget.Toolbar genericToolbar;
    private final android.support.design.widget.CoordinatorLayout rootLayout;
    private final android.widget.TextView textViewSettings;
    // variables
    private com.alvalix.fawkes.fragments.SettingsListFragment.UIInteractionHandler mHandler;
    // listeners
    private OnClickListenerImpl androidViewOnClickListener;

    // dirty flag
    private  long mDirtyFlags = -1L;

    public FragmentSettingsListBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 1 reserves one observed-field slot, reported to onFieldChange as localFieldId 0.
        super(bindingComponent, root, 1);
        // Three slots: 0 is the root, 1 the settings text view, 2 the toolbar.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.genericToolbar = (android.support.v7.widget.Toolbar) bindings[2];
        this.rootLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textViewSettings = (android.widget.TextView) bindings[1];
        this.textViewSettings.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 lies in the 0x6 mask, so the first pass installs the click listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // Id 79 is accepted and ignored; id 18 sets the handler, and a wrong type fails the
            // cast.
            case 79 : // viewModel, not bound in this layout
                break;
            case 18 : // handler
                setHandler((com.alvalix.fawkes.fragments.SettingsListFragment.UIInteractionHandler) variable);
                break;
            default:
                variableSet = false;
                break;
        }
            return variableSet;
    }

    /**
     * Does nothing, and getViewModel always returns null.
     */
    public void setViewModel(com.alvalix.fawkes.viewmodels.SettingsListViewModel ViewModel) {
    }
    public com.alvalix.fawkes.viewmodels.SettingsListViewModel getViewModel() {
        return null;
    }
    public void setHandler(com.alvalix.fawkes.fragments.SettingsListFragment.UIInteractionHandler Handler) {
        // The handler is not registered for change observation, so only a later setHandler call
        // triggers a rebind.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public com.alvalix.fawkes.fragments.SettingsListFragment.UIInteractionHandler getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.alvalix.fawkes.viewmodels.SettingsListViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * An all-properties change sets bit 0x1, which is outside the 0x6 mask, so on its own it
     * changes no view.
     */
    private boolean onChangeViewModel(com.alvalix.fawkes.viewmodels.SettingsListViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: { // all properties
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
        // Copying and clearing under the lock lets a change made during the pass schedule a new
        // pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alvalix.fawkes.fragments.SettingsListFragment.UIInteractionHandler handler = mHandler;
        android.view.View.OnClickListener androidViewOnClickListenerHandler = null;

        // 0x6 is the handler bit 0x2 or the full-invalidation bit 0x4.
        if ((dirtyFlags & 0x6L) != 0) {





                // The listener object is created once and reused; with a null handler this branch
                // is skipped, the listener variable stays null and the view's click listener is
                // removed.
                if (handler != null) {
                    // read handler::onCalendarSettingsButtonSelected
                    androidViewOnClickListenerHandler = (((androidViewOnClickListener == null) ? (androidViewOnClickListener = new OnClickListenerImpl()) : androidViewOnClickListener).setValue(handler));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            // Example: setHandler(h) sets 0x2, so this installs the listener carrying h; a later
            // setHandler(null) installs null instead.
            this.textViewSettings.setOnClickListener(androidViewOnClickListenerHandler);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Because one instance is reused, a new handler passed to setValue also redirects a
         * listener already installed on the view.
         */
        private com.alvalix.fawkes.fragments.SettingsListFragment.UIInteractionHandler value;
        public OnClickListenerImpl setValue(com.alvalix.fawkes.fragments.SettingsListFragment.UIInteractionHandler value) {
            this.value = value;
            // Returning null for a null handler lets callers install no listener at all.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Calls whichever handler setValue stored last.
            this.value.onCalendarSettingsButtonSelected(arg0); 
        }
    }
    public static FragmentSettingsListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSettingsListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which can attach the view to root.
        return android.databinding.DataBindingUtil.<FragmentSettingsListBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_settings_list, root, attachToRoot, bindingComponent);
    }
    public static FragmentSettingsListBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSettingsListBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and binds the resulting view.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_settings_list, null, false), bindingComponent);
    }
    public static FragmentSettingsListBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSettingsListBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view whose tag is exactly "layout/fragment_settings_list_0" is accepted; any
        // other tag, including null, throws a RuntimeException.
        if (!"layout/fragment_settings_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSettingsListBinding(bindingComponent, view);
    }
}
