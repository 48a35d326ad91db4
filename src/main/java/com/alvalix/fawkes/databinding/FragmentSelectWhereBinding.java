/*
 * Binds the place selection layout to a view model, showing connectedLbl only while the view model
 * reports that it is not connected. setViewModel observes the view model in slot 0 and sets a
 * dirty bit; its property callbacks set further bits, and executeBindings clears them under the
 * lock and updates the one label. The handler variable id is accepted by setVariable, but nothing
 * is stored.
 */
package com.alvalix.fawkes.databinding;

import android.view.View;

import com.alvalix.fawkes.R;

public class FragmentSelectWhereBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views without a binding expression get slots 2 to 4, after the root in slot 0 and
     * connectedLbl in slot 1.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.generic_toolbar, 2);
        sViewsWithIds.put(R.id.container, 3);
        sViewsWithIds.put(R.id.frame_layout_places_autocomplete_fragment, 4);
    }
    // views
    public final android.widget.FrameLayout container;
    public final android.widget.FrameLayout frameLayoutPlacesAutocompleteFragment;
    public final android.support.v7.widget.Toolbar genericToolbar;
    private final android.support.design.widget.CoordinatorLayout coordinatorLayout;
    private final android.widget.TextView connectedLbl;
    // variables
    private com.alvalix.fawkes.viewmodels.SelectWhereViewModel mViewModel;
    // dirty flags
    private long mDirtyFlags = -1L;

    public FragmentSelectWhereBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observed object: the view model in slot 0.
        super(bindingComponent, root, 1);
        // Fills 5 slots: the two tagged views and the three listed in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.container = (android.widget.FrameLayout) bindings[3];
        this.frameLayoutPlacesAutocompleteFragment = (android.widget.FrameLayout) bindings[4];
        this.genericToolbar = (android.support.v7.widget.Toolbar) bindings[2];
        this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.connectedLbl = (android.widget.TextView) bindings[1];
        this.connectedLbl.setTag(null);
        // Stores this binding on the root view so the root can later be mapped back to it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is used only here and is part of the 0xd mask, so the first pass always sets
                // the label's visibility.
                mDirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 79: viewModel
        if (79 == variableId) {
            setViewModel((com.alvalix.fawkes.viewmodels.SelectWhereViewModel) variable);
        }
        // 18: handler, accepted but not used by this layout
        else if (18 == variableId) {
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.alvalix.fawkes.viewmodels.SelectWhereViewModel ViewModel) {
        // Stops observing the previous view model and observes the new one; bit 0x1 makes the next
        // pass reread connected.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    public com.alvalix.fawkes.viewmodels.SelectWhereViewModel getViewModel() {
        return mViewModel;
    }
    /**
     * The argument is discarded, and getHandler always returns null.
     */
    public void setHandler(com.alvalix.fawkes.fragments.SelectWhereFragment.Handler Handler) {
        // not used, ignore
    }
    public com.alvalix.fawkes.fragments.SelectWhereFragment.Handler getHandler() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.alvalix.fawkes.viewmodels.SelectWhereViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * A whole-object change sets 0x1 and a connected change sets 0x4; any other property id
     * returns false and triggers no rebind.
     */
    private boolean onChangeViewModel(com.alvalix.fawkes.viewmodels.SelectWhereViewModel ViewModel, int fieldId) {
        // whole view model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // viewModel.connected
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the flags and zeroing them in one locked step means a change that arrives
            // during this pass causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelConnectedGoneViewModelConnectedVisible = 0;
        boolean viewModelConnected = false;
        com.alvalix.fawkes.viewmodels.SelectWhereViewModel viewModel = mViewModel;

        // 0xd is the view model bit 0x1, the connected bit 0x4 and the full-refresh bit 0x8.
        if ((dirtyFlags & 0xdL) != 0) {



                // With no view model connected stays false, so the label is shown.
                if (viewModel != null) {
                    // read viewModel.connected
                    viewModelConnected = viewModel.isConnected();
                }
            if ((dirtyFlags & 0xdL) != 0) {
                if(viewModelConnected) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read viewModel.connected ? View.GONE : View.VISIBLE
                viewModelConnectedGoneViewModelConnectedVisible = (viewModelConnected) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // For example isConnected() true gives GONE and hides the label, while false gives
            // VISIBLE.
            this.connectedLbl.setVisibility(viewModelConnectedGoneViewModelConnectedVisible);
        }
    }
    public static FragmentSelectWhereBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectWhereBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent component) {
        return android.databinding.DataBindingUtil.<FragmentSelectWhereBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_select_where, root, attachToRoot, component);
    }
    public static FragmentSelectWhereBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectWhereBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent component) {
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_select_where, null, false), component);
    }
    public static FragmentSelectWhereBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectWhereBinding bind(android.view.View view, android.databinding.DataBindingComponent component) {
        // The root tag set at inflation names the layout; a view from another layout is rejected
        // with a RuntimeException showing its actual tag.
        if (!"layout/fragment_select_where_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSelectWhereBinding(component, view);
    }
}
