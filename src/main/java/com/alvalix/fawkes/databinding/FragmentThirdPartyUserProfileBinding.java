/*
 * Connects the third-party user profile layout to a view model and a click handler. Construction
 * maps the inflated view tree into typed fields. The setters record each changed input as a bit in
 * mDirtyFlags and request a rebind, and executeBindings later reads those bits to push only the
 * affected values into views. The view model is observed through registration slot 0, so its
 * property notifications arrive in onFieldChange and mark the person or blocked-user bits. Click
 * listeners are small holder objects that forward each view's click to the current handler, and an
 * included progress-bar binding is invalidated, fed and executed along with this one.
 */
package com.alvalix.fawkes.databinding;

import android.view.View;

public class FragmentThirdPartyUserProfileBinding extends android.databinding.ViewDataBinding  {

    /**
     * Describes the single included layout: the progress bar layout sits under the root (index 0),
     * and its binding occupies slot 6 of the 18-slot bindings array built in the constructor.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(0, 
            new String[] {"progress_bar_default"},
            new int[] {6},
            new int[] {com.alvalix.fawkes.R.layout.progress_bar_default});
        // Maps resource ids to slots 7 to 17 of the bindings array for views that are looked up by
        // id; slots 0 to 5 hold the root and the views that receive bound values or listeners.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.alvalix.fawkes.R.id.mapUserCity, 7);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.mainIcons, 8);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.userPicture, 9);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.contactInitials, 10);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.profileBody, 11);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.userName, 12);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.userAddress, 13);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.makePlans, 14);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.planTitle, 15);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.eventsTitle, 16);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.eventsList, 17);
    }
    // views
    public final android.widget.ImageButton buttonOverflow;
    public final android.widget.ImageView cancel;
    public final android.widget.TextView contactInitials;
    public final android.widget.TextView createPlanWithFriend;
    public final android.support.v7.widget.RecyclerView eventsList;
    public final android.widget.TextView eventsTitle;
    public final android.widget.RelativeLayout mainIcons;
    public final android.widget.TextView makePlans;
    public final com.google.android.gms.maps.MapView mapUserCity;
    private final android.widget.RelativeLayout rootLayout;
    /**
     * Child binding for the included progress bar; invalidateAll, hasPendingBindings and
     * executeBindings each chain into it.
     */
    private final com.alvalix.fawkes.databinding.ProgressBarDefaultBinding progressBar;
    /**
     * Receives the person through setPictureOrInitialsAdapterForRealmPerson rather than a direct
     * setter.
     */
    private final android.widget.RelativeLayout personContainer;
    public final android.widget.TextView planTitle;
    public final android.widget.RelativeLayout profileBody;
    public final android.widget.TextView unblockUser;
    public final android.widget.TextView userAddress;
    public final android.widget.TextView userName;
    public final com.facebook.drawee.view.SimpleDraweeView userPicture;
    // variables
    private com.alvalix.fawkes.fragments.ThirdPartyUserProfileFragment.Handler mHandler;
    /**
     * Observed: setViewModel registers it in slot 0, so its change notifications reach
     * onFieldChange.
     */
    private com.alvalix.fawkes.viewmodels.ThirdPartyUserProfileViewModel mViewModel;
    // listeners
    private OnClickListenerImpl mOverflowButtonListener;
    /**
     * Each of the four listener fields is created lazily on the first bind with a non-null handler
     * and reused afterwards; a rebind only swaps the handler it forwards to.
     */
    private OnClickListenerImpl1 mUnblockButtonListener;
    private OnClickListenerImpl2 mCreatePlanWithFriendListener;
    private OnClickListenerImpl3 mBackListener;
    // dirty bits: 0x1 viewModel, 0x2 handler, 0x4 viewModel.person, 0x8 viewModel.blockedUser, 0x10 rebind all
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Requires a view tree inflated from fragment_third_party_user_profile, because the casts
     * below assume each slot holds that view type. mapBindings fills the 18 slots from the include
     * and id tables above. The constructor ends with invalidateAll so that the first
     * executeBindings applies every expression.
     */
    public FragmentThirdPartyUserProfileBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.buttonOverflow = (android.widget.ImageButton) bindings[2];
        // Tags on the bound views are cleared once the views have been mapped into fields.
        this.buttonOverflow.setTag(null);
        this.cancel = (android.widget.ImageView) bindings[1];
        this.cancel.setTag(null);
        this.contactInitials = (android.widget.TextView) bindings[10];
        this.createPlanWithFriend = (android.widget.TextView) bindings[4];
        this.createPlanWithFriend.setTag(null);
        this.eventsList = (android.support.v7.widget.RecyclerView) bindings[17];
        this.eventsTitle = (android.widget.TextView) bindings[16];
        this.mainIcons = (android.widget.RelativeLayout) bindings[8];
        this.makePlans = (android.widget.TextView) bindings[14];
        this.mapUserCity = (com.google.android.gms.maps.MapView) bindings[7];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (com.alvalix.fawkes.databinding.ProgressBarDefaultBinding) bindings[6];
        this.personContainer = (android.widget.RelativeLayout) bindings[3];
        this.personContainer.setTag(null);
        this.planTitle = (android.widget.TextView) bindings[15];
        this.profileBody = (android.widget.RelativeLayout) bindings[11];
        this.unblockUser = (android.widget.TextView) bindings[5];
        this.unblockUser.setTag(null);
        this.userAddress = (android.widget.TextView) bindings[13];
        this.userName = (android.widget.TextView) bindings[12];
        this.userPicture = (com.facebook.drawee.view.SimpleDraweeView) bindings[9];
        // Stores this binding on the root view so later lookups of the same view find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replacing the flags rather than OR-ing is enough, because 0x10 alone matches
                // every mask tested in executeBindings (0x1d, 0x19, 0x15, 0x12, 0x11); this also
                // drops the all-ones initial value.
                mDirtyFlags = 0x10L;
        }
        // The included binding is invalidated too, so it re-applies its own values when
        // executeBindings runs it at the end.
        progressBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work if either this binding or the included progress bar still has
            // dirty bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (progressBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
        switch (variableId) {
            // Variable id 18 is routed to the handler and 79 to the view model. Any other id
            // returns false, so callers can tell the variable does not belong to this layout; a
            // value of the wrong type throws ClassCastException.
            case 18 :
                setHandler((com.alvalix.fawkes.fragments.ThirdPartyUserProfileFragment.Handler) variable);
                variableSet = true;
                break;
            case 79 :
                setViewModel((com.alvalix.fawkes.viewmodels.ThirdPartyUserProfileViewModel) variable);
                variableSet = true;
                break;
        }
        return variableSet;
    }

    public void setViewModel(com.alvalix.fawkes.viewmodels.ThirdPartyUserProfileViewModel ViewModel) {
        // Moves observation slot 0 from the previous view model to this one, so notifications from
        // the old object stop marking this binding dirty.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    public com.alvalix.fawkes.viewmodels.ThirdPartyUserProfileViewModel getViewModel() {
        return mViewModel;
    }
    public void setHandler(com.alvalix.fawkes.fragments.ThirdPartyUserProfileFragment.Handler Handler) {
        // The handler is not observed; only replacing it through this setter sets bit 0x2 and
        // rebinds the click listeners.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public com.alvalix.fawkes.fragments.ThirdPartyUserProfileFragment.Handler getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0, the view model, is the only registered observable; any other slot reports no
            // change.
            case 0 :
                return onChangeViewModel((com.alvalix.fawkes.viewmodels.ThirdPartyUserProfileViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.alvalix.fawkes.viewmodels.ThirdPartyUserProfileViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Field id 0 marks the view model bit (0x1), 5 marks only blockedUser (0x8) and 36
            // marks only person (0x4), so a blocked-state change does not reload the picture.
            // Returning true tells the caller a rebind is needed.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 5: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 36: {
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
        // Takes and clears the dirty bits under the lock. A setter called while the views are
        // being updated therefore sets fresh bits and schedules another pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean blockedUserJavaLangObjectNull = false;
        java.lang.Boolean blockedUser = null;
        com.alvalix.fawkes.viewmodels.ThirdPartyUserProfileViewModel viewModel = mViewModel;
        io.swagger.client.model.Person person = null;
        int unblockUserVisibility = 0;
        com.alvalix.fawkes.fragments.ThirdPartyUserProfileFragment.Handler handler = mHandler;
        android.view.View.OnClickListener overflowClickListener = null;
        android.view.View.OnClickListener unblockClickListener = null;
        android.view.View.OnClickListener createPlanClickListener = null;
        android.view.View.OnClickListener backClickListener = null;

        // 0x1d combines the view model, person, blocked-user and rebind-all bits; 0x19 drops
        // person and 0x15 drops blocked user. Each getter is therefore called only when its own
        // bit, the view model bit or a full rebind is set.
        if ((dirtyFlags & 0x1dL) != 0) {
                if ((dirtyFlags & 0x19L) != 0) {
                        // With a null view model, blockedUser and person both stay null; this
                        // later hides the unblock button and passes null to the picture adapter.
                        if (viewModel != null) {
                                // read viewModel.blockedUser
                                blockedUser = viewModel.getBlockedUser();
                        }

                        // read viewModel.blockedUser == null
                        blockedUserJavaLangObjectNull = (blockedUser) == (null);
                    if((dirtyFlags & 0x19L) != 0) {
                        if(blockedUserJavaLangObjectNull) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }
                }
                if ((dirtyFlags & 0x15L) != 0) {
                        if (viewModel != null) {
                                // read viewModel.person
                                person = viewModel.getPerson();
                        }
                }
        }
        // 0x12 is the handler bit or a full rebind.
        if ((dirtyFlags & 0x12L) != 0) {
                // If the handler is null, all four listener locals stay null and the views below
                // get their click listeners cleared.
                if (handler != null) {
                    if (mOverflowButtonListener == null) {
                        mOverflowButtonListener = new OnClickListenerImpl();
                    }
                    // setValue returns the same listener object when the handler is non-null, so
                    // the views keep one listener instance across rebinds.
                    overflowClickListener = mOverflowButtonListener.setValue(handler);

                    if (mUnblockButtonListener == null) {
                        mUnblockButtonListener = new OnClickListenerImpl1();
                    }
                    unblockClickListener = mUnblockButtonListener.setValue(handler);

                    if (mCreatePlanWithFriendListener == null) {
                        mCreatePlanWithFriendListener = new OnClickListenerImpl2();
                    }
                    createPlanClickListener = mCreatePlanWithFriendListener.setValue(handler);

                    if (mBackListener == null) {
                        mBackListener = new OnClickListenerImpl3();
                    }
                    backClickListener = mBackListener.setValue(handler);
                }
        }
        // The null check is needed because unboxing a null Boolean would throw. For example,
        // blockedUser null or FALSE gives visibility 0x8 (View.GONE), while TRUE gives 0x0
        // (View.VISIBLE), so the unblock button shows only for an explicitly blocked user.
        if ((dirtyFlags & 0x19L) != 0) {

                // read blockedUser != null ? blockedUser : false
                boolean blockedUserValue = blockedUserJavaLangObjectNull ? false : (boolean) blockedUser;
                if((dirtyFlags & 0x19L) != 0) {
                    if(blockedUserValue) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                // read blockedUserValue ? VISIBLE : GONE
                unblockUserVisibility = ((blockedUserValue) ? (0x0) : (0x8));
        }
        // All four click listeners are set together, since they depend only on the handler.
        if ((dirtyFlags & 0x12L) != 0) {
            this.buttonOverflow.setOnClickListener(overflowClickListener);
            this.cancel.setOnClickListener(backClickListener);
            this.createPlanWithFriend.setOnClickListener(createPlanClickListener);
            this.unblockUser.setOnClickListener(unblockClickListener);
        }
        // The included progress bar shares this view model. It is re-fed only when the view model
        // itself changes or on a full rebind, not on person or blocked-user notifications.
        if ((dirtyFlags & 0x11L) != 0) {
            this.progressBar.setViewModel(viewModel);
        }
        // Person changes go to the adapter together with the container view; null is passed
        // through when the view model or its person is absent.
        if ((dirtyFlags & 0x15L) != 0) {
            com.alvalix.fawkes.databinding.BindingAdaptersKt.setPictureOrInitialsAdapterForRealmPerson(this.personContainer, person);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.unblockUser.setVisibility(unblockUserVisibility);
        }
        // Runs unconditionally so the included binding applies any bits set by invalidateAll or by
        // setViewModel above.
        progressBar.executePendingBindings();
    }

    /**
     * The overloads without a component argument use the default DataBindingComponent.
     */
    public static FragmentThirdPartyUserProfileBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * With a parent, DataBindingUtil inflates the layout, and attachToRoot decides whether the
     * result is added to root.
     */
    public static FragmentThirdPartyUserProfileBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentThirdPartyUserProfileBinding) android.databinding.DataBindingUtil.inflate(inflater, com.alvalix.fawkes.R.layout.fragment_third_party_user_profile, root, attachToRoot, bindingComponent);
    }
    public static FragmentThirdPartyUserProfileBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentThirdPartyUserProfileBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the root tag check applies.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_third_party_user_profile, null, false), bindingComponent);
    }
    public static FragmentThirdPartyUserProfileBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentThirdPartyUserProfileBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose root tag is not this layout's tag; otherwise the constructor's
        // slot casts would be applied to a different layout.
        if (!"layout/fragment_third_party_user_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentThirdPartyUserProfileBinding(bindingComponent, view);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        /**
         * Each listener class holds the current handler and forwards clicks to one handler method:
         * Impl3 to onBackClicked, Impl2 to onCreatePlanWithFriendClicked, Impl1 to
         * onUnblockButtonClicked and Impl to onOverflowButtonClicked.
         */
        private com.alvalix.fawkes.fragments.ThirdPartyUserProfileFragment.Handler value;
        public OnClickListenerImpl3 setValue(com.alvalix.fawkes.fragments.ThirdPartyUserProfileFragment.Handler value) {
            this.value = value;
            // Returning null for a null handler lets the caller clear a view's listener instead of
            // attaching one with no target.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to the cancel image view; the clicked view is passed to the handler's back
            // action.
            this.value.onBackClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.ThirdPartyUserProfileFragment.Handler value;
        public OnClickListenerImpl2 setValue(com.alvalix.fawkes.fragments.ThirdPartyUserProfileFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to the createPlanWithFriend text view.
            this.value.onCreatePlanWithFriendClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.ThirdPartyUserProfileFragment.Handler value;
        public OnClickListenerImpl1 setValue(com.alvalix.fawkes.fragments.ThirdPartyUserProfileFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to the unblock text, which executeBindings also shows or hides by the
            // blocked state.
            this.value.onUnblockButtonClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.ThirdPartyUserProfileFragment.Handler value;
        public OnClickListenerImpl setValue(com.alvalix.fawkes.fragments.ThirdPartyUserProfileFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to the overflow image button when the handler or a full rebind is dirty.
            this.value.onOverflowButtonClicked(arg0); 
        }
    }
}
