/*
 * Binds the user-registration form to a UserRegistrationViewModel and a
 * UserRegistrationFragment.Handler. The view model is observed at local slot 0, and each field it
 * reports maps to one dirty bit. executeBindings therefore refreshes only the views tied to that
 * field: the name and surname text, the photo and its placeholder, and the swap between page title
 * and ready text. The handler supplies the click targets for avatar selection and account
 * creation. Instances come from inflate or bind, which insist on the layout's root tag.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.UserRegistrationFragment;
import com.alvalix.fawkes.viewmodels.UserRegistrationViewModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.login.widget.LoginButton;

public class FragmentUserRegistrationBinding extends ViewDataBinding {
    /**
     * There are no included layouts, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Ids for views with no bound expressions fill slots 9 to 14; slots 0 to 8 are found by tag.
     */
    private static final SparseIntArray sViewsWithIds;
    public final Button btnFacebookDone;
    public final LoginButton btnFacebookLogin;
    public final CardView cardLocation;
    public final TextView connectPromise;
    public final EditText edtName;
    public final EditText edtSurname;
    public final SimpleDraweeView imgUserPhoto;
    public final TextView missingFirstName;
    public final TextView missingSurname;
    public final Button registerButtonDisabled;
    public final Button registerButtonEnabled;
    public final TextView registrationPageTitle;
    public final TextView registrationReadyText;
    private UserRegistrationViewModel mViewModel;
    private UserRegistrationFragment.Handler mHandler;
    /**
     * Listener wrappers kept across rebinds and pointed at each new handler.
     */
    private OnClickListenerImpl mCreateAccountClickListener;
    private OnClickListenerImpl1 mSelectAvatarClickListener;
    /**
     * Dirty bits are 0x1 for the view model replaced or wholly changed, 0x2 for the handler, 0x4
     * for field 77, 0x8 for field 75, 0x10 for field 74, 0x20 for field 78 and 0x40 for full
     * invalidation; -1 marks everything until the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout mRootLayout;
    private final ImageView mPhotoPlaceholder;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.missing_first_name, 9);
        sViewsWithIds.put(R.id.missing_surname, 10);
        sViewsWithIds.put(R.id.card_location, 11);
        sViewsWithIds.put(R.id.btnFacebookLogin, 12);
        sViewsWithIds.put(R.id.btnFacebookDone, 13);
        sViewsWithIds.put(R.id.connect_promise, 14);
    }

    public FragmentUserRegistrationBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot is reserved, and the view model uses it.
        super(bindingComponent, root, 1);
        // 15 slots in all: 0 to 8 are bound views located by tag, and 9 to 14 are views located by
        // id only.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes,
                sViewsWithIds);
        this.btnFacebookDone = (Button) bindings[13];
        this.btnFacebookLogin = (LoginButton) bindings[12];
        this.cardLocation = (CardView) bindings[11];
        this.connectPromise = (TextView) bindings[14];
        this.edtName = (EditText) bindings[5];
        this.edtName.setTag((Object) null);
        this.edtSurname = (EditText) bindings[6];
        this.edtSurname.setTag((Object) null);
        this.imgUserPhoto = (SimpleDraweeView) bindings[3];
        this.imgUserPhoto.setTag((Object) null);
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag((Object) null);
        this.mPhotoPlaceholder = (ImageView) bindings[4];
        this.mPhotoPlaceholder.setTag((Object) null);
        this.missingFirstName = (TextView) bindings[9];
        this.missingSurname = (TextView) bindings[10];
        this.registerButtonDisabled = (Button) bindings[7];
        this.registerButtonDisabled.setTag((Object) null);
        this.registerButtonEnabled = (Button) bindings[8];
        this.registerButtonEnabled.setTag((Object) null);
        this.registrationPageTitle = (TextView) bindings[1];
        this.registrationPageTitle.setTag((Object) null);
        this.registrationReadyText = (TextView) bindings[2];
        this.registrationReadyText.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 64 is 0x40, which every mask in executeBindings includes, so the next pass rewrites
            // every bound view.
            this.mDirtyFlags = 64L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // With no included layouts, only this binding's own bits decide whether work is
            // pending.
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 79: viewModel, 18: handler
        if (79 == variableId) {
            this.setViewModel((UserRegistrationViewModel) variable);
        } else if (18 == variableId) {
            this.setHandler((UserRegistrationFragment.Handler) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setViewModel(UserRegistrationViewModel ViewModel) {
        // Registers the new view model at local slot 0, so its field changes reach onFieldChange.
        this.updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(79);
        super.requestRebind();
    }

    public UserRegistrationViewModel getViewModel() {
        return this.mViewModel;
    }

    public void setHandler(UserRegistrationFragment.Handler Handler) {
        // The handler is not observed; only replacing it sets bit 0x2.
        this.mHandler = Handler;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(18);
        super.requestRebind();
    }

    public UserRegistrationFragment.Handler getHandler() {
        return this.mHandler;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered; any other local id reports no change.
        switch (localFieldId) {
            case 0:
                return this.onChangeViewModel((UserRegistrationViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModel(UserRegistrationViewModel ViewModel, int fieldId) {
        // Each reported field id sets its own bit; id 0 means the whole model changed and shares
        // bit 0x1 with replacement, which every view-model section tests. Unknown ids return false
        // and schedule nothing.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else if (fieldId == 75) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }

            return true;
        } else if (fieldId == 77) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        } else if (fieldId == 74) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }

            return true;
        } else if (fieldId == 78) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
            }

            return true;
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Read and clear under the lock, so that changes made during this pass schedule
            // another pass instead of being dropped.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        UserRegistrationViewModel viewModel = this.mViewModel;
        // These defaults apply when the view model is null or a section is skipped: not complete,
        // visibility 0 and null strings.
        boolean viewModelUserRequiredDataComplete = false;
        int registrationPageTitleAndroidViewVisible = 0;
        int viewModelUserPhotoUrlNullViewGONEViewVISIBLE = 0;
        int photoFrameAndroidViewVisible = 0;
        int registrationReadyTextAndroidViewVisible = 0;
        String viewModelUserPhotoUrl = null;
        UserRegistrationFragment.Handler handler = this.mHandler;
        String viewModelUserSurname = null;
        OnClickListenerImpl handlerOnCreateAccountAndroidViewViewOnClickListener = null;
        String viewModelUserName = null;
        OnClickListenerImpl1 handlerOnSelectUserAvatarAndroidViewViewOnClickListener = null;
        // 0x7d is every bit except the handler's, so a change to the handler alone skips every
        // view-model read.
        if ((dirtyFlags & 0x7dL) != 0L) {
            // 0x45 covers replacement, field 77 and invalidation; completeness is re-read only
            // then.
            if ((dirtyFlags & 0x45L) != 0L) {
                if (viewModel != null) {
                    viewModelUserRequiredDataComplete = viewModel.isUserRequiredDataComplete();
                }

                if ((dirtyFlags & 0x45L) != 0L) {
                    if (viewModelUserRequiredDataComplete) {
                        dirtyFlags |= 0x100L | 0x1000L;
                    } else {
                        dirtyFlags |= 0x80L | 0x800L;
                    }
                }

                // 8 is View.GONE and 0 is View.VISIBLE, so a complete form hides the page title
                // and shows the ready text, and an incomplete one does the reverse.
                registrationPageTitleAndroidViewVisible = viewModelUserRequiredDataComplete ? 8 : 0;
                registrationReadyTextAndroidViewVisible = viewModelUserRequiredDataComplete ? 0 : 8;
            }

            // 0x49 covers replacement, field 75 and invalidation. For example, field 75 alone
            // gives dirty 0x8: 0x8 & 0x49 != 0, so the photo refreshes, while 0x8 masked with
            // 0x45, 0x61 or 0x51 is 0, so the title and names stay untouched.
            if ((dirtyFlags & 0x49L) != 0L) {
                if (viewModel != null) {
                    viewModelUserPhotoUrl = viewModel.getUserPhotoUrl();
                }

                boolean viewModelUserPhotoUrlNull = viewModelUserPhotoUrl == null;
                if ((dirtyFlags & 0x49L) != 0L) {
                    if (viewModelUserPhotoUrlNull) {
                        dirtyFlags |= 0x400L | 0x4000L;
                    } else {
                        dirtyFlags |= 0x200L | 0x2000L;
                    }
                }

                // A null URL, including one left null by a missing view model, hides the photo and
                // shows the placeholder; a non-null URL does the opposite.
                viewModelUserPhotoUrlNullViewGONEViewVISIBLE = viewModelUserPhotoUrlNull ? 8 : 0;
                photoFrameAndroidViewVisible = viewModelUserPhotoUrlNull ? 0 : 8;
            }

            // 0x61 covers replacement, field 78 and invalidation for the surname; 0x51 below does
            // the same with field 74 for the first name.
            if ((dirtyFlags & 0x61L) != 0L && viewModel != null) {
                viewModelUserSurname = viewModel.getUserSurname();
            }

            if ((dirtyFlags & 0x51L) != 0L && viewModel != null) {
                viewModelUserName = viewModel.getUserName();
            }
        }

        // 0x42 covers handler replacement and invalidation; with a null handler both listener
        // locals stay null, and the next block clears the click listeners.
        if ((dirtyFlags & 0x42L) != 0L && handler != null) {
            if (this.mCreateAccountClickListener == null) {
                this.mCreateAccountClickListener = new OnClickListenerImpl();
            }

            handlerOnCreateAccountAndroidViewViewOnClickListener = this.mCreateAccountClickListener.setValue(handler);
            if (this.mSelectAvatarClickListener == null) {
                this.mSelectAvatarClickListener = new OnClickListenerImpl1();
            }

            handlerOnSelectUserAvatarAndroidViewViewOnClickListener = this.mSelectAvatarClickListener.setValue(handler);
        }

        if ((dirtyFlags & 0x42L) != 0L) {
            // Both the photo and its placeholder go to onSelectUserAvatar, and both register
            // buttons, enabled and disabled, go to onCreateAccount.
            this.imgUserPhoto.setOnClickListener(handlerOnSelectUserAvatarAndroidViewViewOnClickListener);
            this.mPhotoPlaceholder.setOnClickListener(handlerOnSelectUserAvatarAndroidViewViewOnClickListener);
            this.registerButtonDisabled.setOnClickListener(handlerOnCreateAccountAndroidViewViewOnClickListener);
            this.registerButtonEnabled.setOnClickListener(handlerOnCreateAccountAndroidViewViewOnClickListener);
        }

        if ((dirtyFlags & 0x49L) != 0L) {
            // Uses the same mask as the URL read, so the image, its visibility and the
            // placeholder's visibility always change together.
            ImageViewBindingAdapter.setImageUri(this.imgUserPhoto, viewModelUserPhotoUrl);
            this.imgUserPhoto.setVisibility(viewModelUserPhotoUrlNullViewGONEViewVISIBLE);
            this.mPhotoPlaceholder.setVisibility(photoFrameAndroidViewVisible);
        }

        if ((dirtyFlags & 0x51L) != 0L) {
            // Only name-related bits rewrite this field, so changes to other view-model fields
            // leave its current text as it is.
            TextViewBindingAdapter.setText(this.edtName, viewModelUserName);
        }

        if ((dirtyFlags & 0x61L) != 0L) {
            TextViewBindingAdapter.setText(this.edtSurname, viewModelUserSurname);
        }

        if ((dirtyFlags & 0x45L) != 0L) {
            // The title and ready text always receive opposite visibilities from the same
            // completeness value.
            this.registrationPageTitle.setVisibility(registrationPageTitleAndroidViewVisible);
            this.registrationReadyText.setVisibility(registrationReadyTextAndroidViewVisible);
        }

    }

    public static FragmentUserRegistrationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentUserRegistrationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The overloads without a component use DataBindingUtil's default binding component.
        return (FragmentUserRegistrationBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_user_registration, root, attachToRoot, bindingComponent);
    }

    public static FragmentUserRegistrationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentUserRegistrationBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then binds through bind, so the tag check still applies.
        return bind(inflater.inflate(R.layout.fragment_user_registration, (ViewGroup) null, false), bindingComponent);
    }

    public static FragmentUserRegistrationBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentUserRegistrationBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root with any other tag, or no tag at all, is rejected with a RuntimeException.
        if (!"layout/fragment_user_registration_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new FragmentUserRegistrationBinding(bindingComponent, view);
        }
    }

    /**
     * Forwards clicks to onCreateAccount on the stored handler; setValue returns null for a null
     * handler, so a listener with a null target is never attached.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private UserRegistrationFragment.Handler value;

        public OnClickListenerImpl() {
        }

        public FragmentUserRegistrationBinding.OnClickListenerImpl setValue(UserRegistrationFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.onCreateAccount(arg0);
        }
    }

    /**
     * Same pattern as OnClickListenerImpl, but routes clicks to onSelectUserAvatar.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private UserRegistrationFragment.Handler value;

        public OnClickListenerImpl1() {
        }

        public FragmentUserRegistrationBinding.OnClickListenerImpl1 setValue(UserRegistrationFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.onSelectUserAvatar(arg0);
        }
    }
}
