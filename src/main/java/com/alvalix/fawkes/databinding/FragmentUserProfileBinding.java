/*
 * Binds the user-profile layout to a UserProfileViewModel and a UserProfileFragment.Handler, and
 * keeps typed references to its views. The setters and the view-model change callbacks record what
 * changed as bits in mDirtyFlags and then request a rebind. executeBindings later takes and clears
 * those bits under the lock, and pushes into the views only the values those bits affect. The
 * included progress-bar binding gets the same view model and is flushed at the end of each pass.
 * Instances come from inflate or bind, which require the root view to carry the layout's tag.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.UserProfileFragment;
import com.alvalix.fawkes.viewmodels.UserProfileViewModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.MapView;

import io.swagger.client.model.Person;

public class FragmentUserProfileBinding extends ViewDataBinding {

    /**
     * Slot 0, the root, holds one included layout, progress_bar_default, whose binding lands in
     * slot 4 of the 18-slot array that mapBindings fills.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(18);
    /**
     * Maps layout ids to binding-array slots 5 to 17 for views that are referenced but have no
     * bound expressions; slots 0 to 4 are found by tag instead.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes.setIncludes(
                0, new String[]{"progress_bar_default"}, new int[]{4}, new int[]{R.layout.progress_bar_default});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mapUserCity, 5);
        sViewsWithIds.put(R.id.mainIcons, 6);
        sViewsWithIds.put(R.id.picBackground, 7);
        sViewsWithIds.put(R.id.userPicture, 8);
        sViewsWithIds.put(R.id.contactInitials, 9);
        sViewsWithIds.put(R.id.profileBody, 10);
        sViewsWithIds.put(R.id.userName, 11);
        sViewsWithIds.put(R.id.userAddress, 12);
        sViewsWithIds.put(R.id.userCity, 13);
        sViewsWithIds.put(R.id.makePlans, 14);
        sViewsWithIds.put(R.id.planTitle, 15);
        sViewsWithIds.put(R.id.eventsTitle, 16);
        sViewsWithIds.put(R.id.eventsList, 17);
    }

    private final RelativeLayout mboundView0;
    private final ProgressBarDefaultBinding mboundView4;
    private final RelativeLayout mboundView3;
    public final ImageView cancel;
    public final TextView contactInitials;
    public final ImageView editProfile;
    public final RecyclerView eventsList;
    public final TextView eventsTitle;
    public final RelativeLayout mainIcons;
    public final TextView makePlans;
    public final MapView mapUserCity;
    public final ImageView picBackground;
    public final TextView planTitle;
    public final RelativeLayout profileBody;
    public final TextView userAddress;
    public final TextView userCity;
    public final TextView userName;
    public final SimpleDraweeView userPicture;
    private UserProfileViewModel mViewModel;
    private UserProfileFragment.Handler mHandler;
    /**
     * Listener wrappers are cached across rebinds, so a new handler only retargets them instead of
     * allocating new ones.
     */
    private FragmentUserProfileBinding.OnClickListenerImpl mHandlerOnEditClickedAndroidViewViewOnClickListener;
    private FragmentUserProfileBinding.OnClickListenerImpl1 mHandlerOnBackClickedAndroidViewViewOnClickListener;
    /**
     * Dirty bits are 0x1 for the view model replaced or wholly changed, 0x2 for the handler
     * replaced, 0x4 for view-model field 36 and 0x8 for full invalidation; -1 marks everything
     * dirty until the constructor's invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1;

    public FragmentUserProfileBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observable-listener slot, which the view model uses at local field id
        // 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.cancel = (ImageView) bindings[1];
        // Bound views found by tag have those tags cleared once located; views looked up by id
        // keep theirs.
        this.cancel.setTag(null);
        this.contactInitials = (TextView) bindings[9];
        this.editProfile = (ImageView) bindings[2];
        this.editProfile.setTag(null);
        this.eventsList = (RecyclerView) bindings[17];
        this.eventsTitle = (TextView) bindings[16];
        this.mainIcons = (RelativeLayout) bindings[6];
        this.makePlans = (TextView) bindings[14];
        this.mapUserCity = (MapView) bindings[5];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (ProgressBarDefaultBinding) bindings[4];
        this.mboundView3 = (RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.picBackground = (ImageView) bindings[7];
        this.planTitle = (TextView) bindings[15];
        this.profileBody = (RelativeLayout) bindings[10];
        this.userAddress = (TextView) bindings[12];
        this.userCity = (TextView) bindings[13];
        this.userName = (TextView) bindings[11];
        this.userPicture = (SimpleDraweeView) bindings[8];
        setRootTag(root);
        // Marks every binding dirty so the first pass fills all views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This replaces the bits rather than ORing them; 0x8 is included in every mask that
            // executeBindings tests, so it alone forces all sections to run.
            mDirtyFlags = 0x8L;
        }
        // The included layout keeps its own flags, so it must be invalidated separately.
        mboundView4.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Work counts as pending if either this binding or the included progress bar has dirty
            // bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView4.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 79: viewModel, 18: handler
        if (79 == variableId) {
            setViewModel((UserProfileViewModel) variable);
        } else if (18 == variableId) {
            setHandler((UserProfileFragment.Handler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(UserProfileViewModel ViewModel) {
        // Moves the property-change listener to the new view model at local slot 0, so that its
        // field changes reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    public UserProfileViewModel getViewModel() {
        return mViewModel;
    }

    public void setHandler(UserProfileFragment.Handler Handler) {
        // The handler is not observed; only replacing it sets bit 0x2.
        this.mHandler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public UserProfileFragment.Handler getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so any other local id is ignored and reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((UserProfileViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(UserProfileViewModel ViewModel, int fieldId) {
        // Field id 0 means the whole view model changed, and it marks the same bit as replacing
        // it; field 36 sets 0x4, which only the profile-picture section tests.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 36) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so that changes arriving during this pass set fresh
        // bits and schedule another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserProfileViewModel viewModel = mViewModel;
        Person userPerson = null;
        FragmentUserProfileBinding.OnClickListenerImpl handlerOnEditClickedAndroidViewViewOnClickListener = null;
        UserProfileFragment.Handler handler = mHandler;
        FragmentUserProfileBinding.OnClickListenerImpl1 handlerOnBackClickedAndroidViewViewOnClickListener = null;

        // 0xd covers replacement (0x1), field 36 (0x4) and invalidation (0x8); with a null view
        // model the person stays null and is still passed on.
        if ((dirtyFlags & 0xdL) != 0) {
            if (viewModel != null) {
                userPerson = viewModel.getPerson();
            }
        }
        if ((dirtyFlags & 0xaL) != 0) {
            if (handler != null) {
                // The listeners are created once and then pointed at the current handler; with a
                // null handler both locals stay null and the buttons below lose their click
                // listeners.
                handlerOnEditClickedAndroidViewViewOnClickListener = (mHandlerOnEditClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnEditClickedAndroidViewViewOnClickListener = new FragmentUserProfileBinding.OnClickListenerImpl()) : mHandlerOnEditClickedAndroidViewViewOnClickListener;
                handlerOnEditClickedAndroidViewViewOnClickListener = handlerOnEditClickedAndroidViewViewOnClickListener.setValue(handler);
                handlerOnBackClickedAndroidViewViewOnClickListener = (mHandlerOnBackClickedAndroidViewViewOnClickListener == null) ? (mHandlerOnBackClickedAndroidViewViewOnClickListener = new FragmentUserProfileBinding.OnClickListenerImpl1()) : mHandlerOnBackClickedAndroidViewViewOnClickListener;
                handlerOnBackClickedAndroidViewViewOnClickListener = handlerOnBackClickedAndroidViewViewOnClickListener.setValue(handler);
            }
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // 0xa is handler replacement or invalidation; cancel calls onBackClicked and
            // editProfile calls onEditClicked.
            this.cancel.setOnClickListener(handlerOnBackClickedAndroidViewViewOnClickListener);
            this.editProfile.setOnClickListener(handlerOnEditClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // 0x9 omits 0x4, so a field-36 change does not hand the same model to the progress bar
            // again.
            this.mboundView4.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // For example, dirty 0x4 alone gives 0x4 & 0xd != 0, so the picture-or-initials
            // adapter runs on the slot-3 layout, while 0x4 & 0xa and 0x4 & 0x9 are both 0.
            BindingAdaptersKt.setPictureOrInitialsForProfileView(this.mboundView3, userPerson);
        }
        // Flushes the included binding now so both layouts update in the same pass.
        mboundView4.executePendingBindings();
    }

    /**
     * Forwards clicks to onEditClicked on the stored handler; setValue returns null for a null
     * handler, so a listener with a null target is never attached.
     */
    public static class OnClickListenerImpl implements View.OnClickListener{
        private UserProfileFragment.Handler value;
        public OnClickListenerImpl setValue(UserProfileFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onEditClicked(arg0);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but routes clicks to onBackClicked.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private UserProfileFragment.Handler value;
        public OnClickListenerImpl1 setValue(UserProfileFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onBackClicked(arg0);
        }
    }

    /**
     * The overloads without a component use DataBindingUtil's default binding component.
     */
    public static FragmentUserProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentUserProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentUserProfileBinding>inflate(inflater, R.layout.fragment_user_profile, root, attachToRoot, bindingComponent);
    }
    public static FragmentUserProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentUserProfileBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then binds through bind, so the root's tag check still applies.
        return bind(inflater.inflate(R.layout.fragment_user_profile, null, false), bindingComponent);
    }
    public static FragmentUserProfileBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentUserProfileBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root with any other tag, or no tag at all, fails equals and is rejected with a
        // RuntimeException.
        if (!"layout/fragment_user_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentUserProfileBinding(bindingComponent, view);
    }
}
