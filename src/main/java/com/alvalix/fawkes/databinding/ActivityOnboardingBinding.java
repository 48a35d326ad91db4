/*
 * Ties the onboarding layout's views to an OnboardingActivity.UIListener handler so that the
 * lets-go and find-friends buttons forward their clicks to it. Views are looked up once in the
 * constructor, either from tagged views or from the id table built in the static block. Setting a
 * handler or calling invalidateAll raises bits in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits under the lock, and if the handler bit or the
 * full-refresh bit is set it installs the two reusable click listeners. The static inflate and
 * bind methods are the entry points, and each one ends in the constructor.
 */
package com.alvalix.fawkes.databinding;

import com.alvalix.fawkes.R;

public class ActivityOnboardingBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views without binding tags are found by id and placed at fixed slots of the bindings
        // array: the video view at slot 3 and the permissions layout at slot 4.
        sViewsWithIds.put(R.id.video_view, 3);
        sViewsWithIds.put(R.id.permissionsLayout, 4);
    }
    // views
    private final android.support.design.widget.CoordinatorLayout rootLayout;
    private final android.widget.Button letsGoButton;
    private final android.widget.Button findFriendsButton;
    // variables
    private OnClickListenerImpl1 mFindFriendsListener;
    private OnClickListenerImpl mLetsGoListener;
    private com.alvalix.fawkes.activities.OnboardingActivity.UIListener mHandler;

    public ActivityOnboardingBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The last argument gives one observable slot, slot 0, which onFieldChange routes to
        // onChangeViewModel.
        super(bindingComponent, root, 1);
        // Returns an array of five views: slots 0 to 2 come from tagged views, and slots 3 and 4
        // come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // Clears the tag once the view has been mapped into its slot.
        this.rootLayout.setTag(null);
        this.letsGoButton = (android.widget.Button) bindings[1];
        this.letsGoButton.setTag(null);
        this.findFriendsButton = (android.widget.Button) bindings[2];
        this.findFriendsButton.setTag(null);
        this.permissionsLayout = (android.widget.RelativeLayout) bindings[4];
        this.videoView = (com.yqritc.scalablevideoview.ScalableVideoView) bindings[3];
        // Stores this binding on the root so it can be found from the view later.
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings applies the current handler to both
        // buttons; that handler is still null at this point.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x4, the full-refresh bit. It falls inside the
                // 0x6 mask that executeBindings tests, so both button listeners are reassigned.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending until executeBindings resets the field to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            // Id 18 goes to setHandler, which also notifies with 18; any id not listed returns
            // false.
            case 18 :
                setHandler((com.alvalix.fawkes.activities.OnboardingActivity.UIListener) variable);
                return true;
            case 79 :
                return true;
        }
        return false;
    }

    public void setViewModel(com.alvalix.fawkes.viewmodels.OnboardingViewModel viewModel) {
    }
    public com.alvalix.fawkes.viewmodels.OnboardingViewModel getViewModel() {
        return null;
    }
    public void setHandler(com.alvalix.fawkes.activities.OnboardingActivity.UIListener Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x2 falls inside the 0x6 mask (0x2 & 0x6 = 0x2), so the next executeBindings
            // rebuilds both listeners from this handler.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public com.alvalix.fawkes.activities.OnboardingActivity.UIListener getHandler() {
        return mHandler;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // There is only slot 0, and the object in it is treated as an OnboardingViewModel.
                return onChangeViewModel((com.alvalix.fawkes.viewmodels.OnboardingViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.alvalix.fawkes.viewmodels.OnboardingViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 0x1 lies outside the 0x6 mask that executeBindings tests, so a
                        // change with field id 0 marks the binding pending but reassigns no
                        // listener. Other field ids return false and set nothing.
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
            // The copy and the reset happen together under the lock, so bits raised by another
            // thread after this point wait for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the handler once, so both listeners are built from the same value.
        com.alvalix.fawkes.activities.OnboardingActivity.UIListener handler = mHandler;
        android.view.View.OnClickListener handlerOnLetsGoButtonClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener handlerOnFindFriendsButtonClickedAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x6L) != 0) {
                // With a null handler both locals stay null, and the buttons below get null
                // listeners, which removes any earlier click handling.
                if (handler != null) {
                    // read handler::onLetsGoButtonClicked(android.view.View)
                    handlerOnLetsGoButtonClickedAndroidViewViewOnClickListener = (((mLetsGoListener == null) ? (mLetsGoListener = new OnClickListenerImpl()) : mLetsGoListener).setValue(handler));
                    // read handler::onFindFriendsButtonClicked(android.view.View)
                    handlerOnFindFriendsButtonClickedAndroidViewViewOnClickListener = (((mFindFriendsListener == null) ? (mFindFriendsListener = new OnClickListenerImpl1()) : mFindFriendsListener).setValue(handler));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            this.letsGoButton.setOnClickListener(handlerOnLetsGoButtonClickedAndroidViewViewOnClickListener);
            this.findFriendsButton.setOnClickListener(handlerOnFindFriendsButtonClickedAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the handler that onClick forwards to. Each binding creates one instance and reuses
         * it; only its target changes.
         */
        private com.alvalix.fawkes.activities.OnboardingActivity.UIListener value;
        public OnClickListenerImpl setValue(com.alvalix.fawkes.activities.OnboardingActivity.UIListener value) {
            this.value = value;
            // Returning null for a null handler lets the caller pass the result straight to
            // setOnClickListener and clear the listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The binding only installs this listener after setValue has received a non-null
            // handler.
            this.value.onLetsGoButtonClicked(arg0); 
        }
    }
    /**
     * Works like OnClickListenerImpl, but forwards clicks to onFindFriendsButtonClicked.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.activities.OnboardingActivity.UIListener value;
        public OnClickListenerImpl1 setValue(com.alvalix.fawkes.activities.OnboardingActivity.UIListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFindFriendsButtonClicked(arg0); 
        }
    }
    /**
     * The -1 start value sets every bit. The constructor body runs after this initializer and
     * replaces the value through invalidateAll.
     */
    private long mDirtyFlags = -1;
    public final android.widget.RelativeLayout permissionsLayout;
    public final com.yqritc.scalablevideoview.ScalableVideoView videoView;
    public static ActivityOnboardingBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityOnboardingBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityOnboardingBinding)android.databinding.DataBindingUtil.<ActivityOnboardingBinding>inflate(inflater, com.alvalix.fawkes.R.layout.activity_onboarding, root, attachToRoot, bindingComponent);
    }
    public static ActivityOnboardingBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityOnboardingBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then lets bind check the root tag.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.activity_onboarding, null, false), bindingComponent);
    }
    public static ActivityOnboardingBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityOnboardingBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root's tag must match this layout's name. Otherwise the view belongs to another
        // layout, and a RuntimeException reports the tag it found.
        if (!"layout/activity_onboarding_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityOnboardingBinding(bindingComponent, view);
    }
}
