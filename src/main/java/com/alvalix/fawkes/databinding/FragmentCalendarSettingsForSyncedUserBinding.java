/*
 * Binds the synced-user calendar settings layout to a view model and an interaction listener, and
 * drives an included progress-bar layout. After inflate or bind, the constructor maps eight view
 * slots. setViewModel registers this binding as an observer of the view model, so its property
 * changes return through onFieldChange; setListener only stores the listener. Each path sets bits
 * in mDirtyFlags under the binding's lock and requests a rebind. executeBindings consumes those
 * bits to toggle the sync options container, attach three reusable click listeners, and hand the
 * view model to the included binding, which it then flushes in the same pass.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.CalendarSettingsForSyncedUsersFragment;
import com.alvalix.fawkes.viewmodels.CalendarSettingsForSyncedUsersViewModel;

public class FragmentCalendarSettingsForSyncedUserBinding extends ViewDataBinding {

    /**
     * Eight slots cover every mapped view, one of them holding the included layout's binding.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(8);
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The progress_bar_default include sits inside the view at index 0, the root, and its
        // binding fills slot 6.
        sIncludes.setIncludes(0, 
            new String[] {"progress_bar_default"},
            new int[] {6},
            new int[] {R.layout.progress_bar_default});
        // The toolbar has no binding expression, so it is found by id and stored in slot 7.
        sViewsWithIds.put(R.id.generic_toolbar, 7);
    }
    // views
    public final android.support.v7.widget.Toolbar genericToolbar;
    private final android.support.design.widget.CoordinatorLayout coordinatorLayout;
    private final com.alvalix.fawkes.databinding.ProgressBarDefaultBinding progressBarDefault;
    private final android.widget.LinearLayout syncOptionsContainer;
    private final android.widget.TextView editIntegrationOptionsButton;
    private final android.widget.TextView disableIntegrationButton;
    public final android.widget.RadioButton radioAutomaticSync;
    public final android.widget.RadioButton radioManualSync;
    // variables
    private com.alvalix.fawkes.fragments.CalendarSettingsForSyncedUsersFragment.UIInteractionListener mListener;
    private CalendarSettingsForSyncedUsersViewModel mViewModel;
    private OnClickListenerImpl mRadioButtonClickListener;
    private OnClickListenerImpl1 mEditIntegrationOptionsClickListener;
    private OnClickListenerImpl2 mDisableIntegrationClickListener;

    public FragmentCalendarSettingsForSyncedUserBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Slot 0 is the root; slots 1 to 5 hold the options container, the two text buttons and
        // the two radio buttons.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.genericToolbar = (android.support.v7.widget.Toolbar) bindings[7];
        this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // Tags are cleared once the views are mapped; setRootTag then ties this binding to root.
        this.coordinatorLayout.setTag(null);
        this.progressBarDefault = (com.alvalix.fawkes.databinding.ProgressBarDefaultBinding) bindings[6];
        this.syncOptionsContainer = (android.widget.LinearLayout) bindings[1];
        this.syncOptionsContainer.setTag(null);
        this.editIntegrationOptionsButton = (android.widget.TextView) bindings[2];
        this.editIntegrationOptionsButton.setTag(null);
        this.disableIntegrationButton = (android.widget.TextView) bindings[3];
        this.disableIntegrationButton.setTag(null);
        this.radioAutomaticSync = (android.widget.RadioButton) bindings[4];
        this.radioAutomaticSync.setTag(null);
        this.radioManualSync = (android.widget.RadioButton) bindings[5];
        this.radioManualSync.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // mDirtyFlags starts with every bit set, and this narrows it to 0x8, the
                // full-rebind bit. 0x8 is part of every mask executeBindings tests (0xd, 0xa,
                // 0x9), so everything reruns.
                mDirtyFlags = 0x8L;
        }
        // The included binding is invalidated too, so both layouts refresh together.
        progressBarDefault.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout also counts, so anyone waiting on this binding also
        // waits for the progress bar.
        if (progressBarDefault.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Id 79 goes to setViewModel and id 28 to setListener; any other id returns false.
        boolean variableSet = true;
        switch (variableId) {
            case 79 :
                setViewModel((CalendarSettingsForSyncedUsersViewModel) variable);
                break;
            case 28 :
                setListener((CalendarSettingsForSyncedUsersFragment.UIInteractionListener) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(CalendarSettingsForSyncedUsersViewModel ViewModel) {
        // Registering in slot 0 first means later property changes on this view model reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, ViewModel);
        mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 reruns both the visibility step and the progress-bar step.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    public CalendarSettingsForSyncedUsersViewModel getViewModel() {
        return mViewModel;
    }

    public void setListener(com.alvalix.fawkes.fragments.CalendarSettingsForSyncedUsersFragment.UIInteractionListener Listener) {
        // The listener is not observed; only bit 0x2 is set, which reruns just the click-listener
        // step.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    public com.alvalix.fawkes.fragments.CalendarSettingsForSyncedUsersFragment.UIInteractionListener getListener() {
        return mListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((CalendarSettingsForSyncedUsersViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 sets bit 0x1, a whole-object change, while field id 59 sets only 0x4, the
     * showingProgressBar bit. Example: with flags 0x4, mask 0xd matches and visibility is
     * recomputed, but 0x9 and 0xa do not match. The included binding's view model and the click
     * listeners are therefore left alone.
     */
    private boolean onChangeViewModel(CalendarSettingsForSyncedUsersViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 59: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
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
            // Flags are copied and cleared under the lock, so a change arriving mid-bind sets new
            // bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelShowingProgressBarViewVISIBLEViewGONE = 0;
        boolean viewModelShowingProgressBar = false;
        CalendarSettingsForSyncedUsersViewModel viewModel = mViewModel;
        android.view.View.OnClickListener editIntegrationOptionsButtonAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener disableIntegrationButtonAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener listenerOnRadioButtonClickedAndroidViewViewOnClickListener = null;
        com.alvalix.fawkes.fragments.CalendarSettingsForSyncedUsersFragment.UIInteractionListener listener = mListener;

        // Mask 0xd covers the view model, showingProgressBar and full-rebind bits. A null view
        // model counts as not showing progress. While progress shows, the sync options container
        // is GONE; otherwise it is VISIBLE.
        if ((dirtyFlags & 0xdL) != 0) {
            // read viewModel != null ? viewModel.showingProgressBar : false
            viewModelShowingProgressBar = viewModel != null ? viewModel.isShowingProgressBar() : false;
            if((dirtyFlags & 0xdL) != 0) {
                if(viewModelShowingProgressBar) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


            // read viewModel.showingProgressBar ? View.GONE : View.VISIBLE
            viewModelShowingProgressBarViewVISIBLEViewGONE = viewModelShowingProgressBar ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        // Mask 0xa is the listener bit plus full-rebind. Each of the three impls is created once,
        // cached, and pointed at the current listener; with a null listener all three locals stay
        // null.
        if (((dirtyFlags & 0xaL) != 0) && (listener != null)) {
            // Both radio buttons get this same instance, so onRadioButtonClicked receives
            // whichever radio button was clicked as its argument.
            listenerOnRadioButtonClickedAndroidViewViewOnClickListener = listener != null ? (mRadioButtonClickListener == null ? (mRadioButtonClickListener = new OnClickListenerImpl()) : mRadioButtonClickListener).setValue(listener) : null;
            editIntegrationOptionsButtonAndroidViewViewOnClickListener = listener != null ? (mEditIntegrationOptionsClickListener == null ? (mEditIntegrationOptionsClickListener = new OnClickListenerImpl1()) : mEditIntegrationOptionsClickListener).setValue(listener) : null;
            disableIntegrationButtonAndroidViewViewOnClickListener = listener != null ? (mDisableIntegrationClickListener == null ? (mDisableIntegrationClickListener = new OnClickListenerImpl2()) : mDisableIntegrationClickListener).setValue(listener) : null;
        }
        // Mask 0x9 passes the view model to the included binding on whole view-model changes or
        // full rebinds, but not when only showingProgressBar changed.
        if ((dirtyFlags & 0x9L) != 0) {
            this.progressBarDefault.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.syncOptionsContainer.setVisibility(viewModelShowingProgressBarViewVISIBLEViewGONE);
        }
        // This also runs when the listener is null, clearing all four click listeners.
        if ((dirtyFlags & 0xaL) != 0) {
            this.editIntegrationOptionsButton.setOnClickListener(editIntegrationOptionsButtonAndroidViewViewOnClickListener);
            this.disableIntegrationButton.setOnClickListener(disableIntegrationButtonAndroidViewViewOnClickListener);
            this.radioAutomaticSync.setOnClickListener(listenerOnRadioButtonClickedAndroidViewViewOnClickListener);
            this.radioManualSync.setOnClickListener(listenerOnRadioButtonClickedAndroidViewViewOnClickListener);
        }
        // The included binding is flushed inside this pass, so the progress bar reflects the view
        // model just handed to it.
        progressBarDefault.executePendingBindings();
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.CalendarSettingsForSyncedUsersFragment.UIInteractionListener value;
        public OnClickListenerImpl2 setValue(com.alvalix.fawkes.fragments.CalendarSettingsForSyncedUsersFragment.UIInteractionListener value) {
            this.value = value;
            // Returning null for a null listener lets executeBindings install no listener rather
            // than one holding null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // A click on the disable button forwards that view to the listener.
            this.value.onDisableIntegrationButtonClicked(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.CalendarSettingsForSyncedUsersFragment.UIInteractionListener value;
        public OnClickListenerImpl1 setValue(com.alvalix.fawkes.fragments.CalendarSettingsForSyncedUsersFragment.UIInteractionListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // A click on the edit-options button forwards that view to the listener.
            this.value.onEditIntegrationOptionsButtonClicked(arg0);
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.CalendarSettingsForSyncedUsersFragment.UIInteractionListener value;
        public OnClickListenerImpl setValue(com.alvalix.fawkes.fragments.CalendarSettingsForSyncedUsersFragment.UIInteractionListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Shared by both radio buttons, so the argument is the one that was clicked.
            this.value.onRadioButtonClicked(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * The overloads without a component use DataBindingUtil's default component.
     */
    public static FragmentCalendarSettingsForSyncedUserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentCalendarSettingsForSyncedUserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return ((FragmentCalendarSettingsForSyncedUserBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_calendar_settings_for_synced_user, root, attachToRoot, bindingComponent));
    }
    public static FragmentCalendarSettingsForSyncedUserBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentCalendarSettingsForSyncedUserBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then binds the root.
        return bind(inflater.inflate(R.layout.fragment_calendar_settings_for_synced_user, null, false), bindingComponent);
    }
    public static FragmentCalendarSettingsForSyncedUserBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentCalendarSettingsForSyncedUserBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Any view whose tag does not name this layout, including a null tag, is rejected with
        // RuntimeException.
        if (!"layout/fragment_calendar_settings_for_synced_user_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCalendarSettingsForSyncedUserBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): listener
        flag 2 (0x4L): viewModel.showingProgressBar
        flag 3 (0x8L): null
    flag mapping end*/

}
