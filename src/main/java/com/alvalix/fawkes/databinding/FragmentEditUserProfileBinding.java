/*
 * Binds the edit-profile screen to an EditUserProfileViewModel and an
 * EditUserProfileFragment.Handler. The handler feeds one cached click listener that the camera
 * icon and the profile picture share, and both call onSelectPhotoSource. The model's photo URL
 * decides what the picture loads, and whether the camera icon or the picture with its companion
 * image is shown. Setters and model change events set separate dirty bits, and executeBindings
 * updates the listeners and the photo views independently, each only when its own bits are set.
 * The name fields, location card and login buttons are mapped by id and left to the caller.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.EditUserProfileFragment;
import com.alvalix.fawkes.viewmodels.EditUserProfileViewModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.login.widget.LoginButton;

public class FragmentEditUserProfileBinding extends ViewDataBinding {

    /**
     * Six views are mapped by id into slots 4 to 9 of the ten-slot array, and those keep their
     * tags. The root, the picture, the camera icon and the image in slot 3 are tag-bound and have
     * their tags cleared in the constructor.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.generic_toolbar, 4);
        sViewsWithIds.put(R.id.userFirstName, 5);
        sViewsWithIds.put(R.id.userLastName, 6);
        sViewsWithIds.put(R.id.card_location, 7);
        sViewsWithIds.put(R.id.btnFacebookLogin, 8);
        sViewsWithIds.put(R.id.btnFacebookDone, 9);
    }
    // views
    public final Button btnFacebookDone;
    public final LoginButton btnFacebookLogin;
    public final CardView cardLocation;
    public final Toolbar genericToolbar;
    public final ImageView imageCamera;
    private final LinearLayout mboundView0;
    private final ImageView mboundView3;
    public final EditText userFirstName;
    public final EditText userLastName;
    public final SimpleDraweeView userPicture;
    // variables
    private EditUserProfileViewModel mViewModel;
    private EditUserProfileFragment.Handler mHandler;
    // listeners
    private OnClickListenerImpl mAndroidViewViewOnCl;

    /**
     * super gets one observable slot, used only by the view model; the handler is a plain field
     * and is not observed.
     */
    public FragmentEditUserProfileBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.btnFacebookDone = (Button) bindings[9];
        this.btnFacebookLogin = (LoginButton) bindings[8];
        this.cardLocation = (CardView) bindings[7];
        this.genericToolbar = (Toolbar) bindings[4];
        this.imageCamera = (ImageView) bindings[2];
        this.imageCamera.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.userFirstName = (EditText) bindings[5];
        this.userLastName = (EditText) bindings[6];
        this.userPicture = (SimpleDraweeView) bindings[1];
        this.userPicture.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only 0x8, which is present in both 0xa and 0xd, so the first pass applies both the
     * click listeners and the photo visibilities.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x8L;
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

    /**
     * Id 79 goes to setViewModel and id 18 to setHandler, each with a cast that throws
     * ClassCastException on the wrong type. Other ids return false.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 79 :
                setViewModel((EditUserProfileViewModel) variable);
                break;
            case 18 :
                setHandler((EditUserProfileFragment.Handler) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Moves the change listener to the new model first, then stores it, sets 0x1 and queues a
     * rebind. A null model is treated as having no photo URL, so the camera icon shows.
     */
    public void setViewModel(@Nullable EditUserProfileViewModel ViewModel) {
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    public EditUserProfileViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * The handler is not registered for events, so its listener is refreshed only when this setter
     * is called again. It sets 0x2, which only the 0xa branch tests, so the photo views are not
     * recomputed.
     */
    public void setHandler(@Nullable EditUserProfileFragment.Handler Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public EditUserProfileFragment.Handler getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((EditUserProfileViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Field 0 sets 0x1 and field 75 sets 0x4, the bits the 0xd branch tests. Changes to other
     * fields return false and do not rebind.
     */
    private boolean onChangeViewModel(EditUserProfileViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 75: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bits are copied and zeroed under the lock, so events during the pass are kept for the next
     * one.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener viewModelViewOnClickAndroidViewViewOnClickListener = null;
        com.alvalix.fawkes.fragments.EditUserProfileFragment.Handler handler = mHandler;
        int viewModelUserPhotoUrlAndroidViewViewGONEAndroidViewViewVISIBLE = 0;
        java.lang.String viewModelUserPhotoUrl = null;
        com.alvalix.fawkes.viewmodels.EditUserProfileViewModel viewModel = mViewModel;
        int viewModelUserPhotoUrlAndroidViewViewVISIBLEAndroidViewViewGONE = 0;
        boolean viewModelUserPhotoUrlJavaLangObjectNull = false;
        // A handler change or full invalidation reuses the cached listener and points it at the
        // current handler. With a null handler the listener variable stays null, so both click
        // targets lose their listener below.
        if ((dirtyFlags & 0xaL) != 0) {



                if (handler != null) {
                    // read handler::onSelectPhotoSource
                    viewModelViewOnClickAndroidViewViewOnClickListener = (((mAndroidViewViewOnCl == null) ? (mAndroidViewViewOnCl = new OnClickListenerImpl()) : mAndroidViewViewOnCl).setValue(handler));
                }
        }
        // A model change, a URL change or full invalidation re-reads the URL. Only its null check
        // decides the visibilities, while the value itself goes to the picture.
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewModel != null) {
                    // read viewModel.userPhotoUrl
                    viewModelUserPhotoUrl = viewModel.getUserPhotoUrl();
                }


                // read (viewModel.userPhotoUrl) == (null)
                viewModelUserPhotoUrlJavaLangObjectNull = (viewModelUserPhotoUrl) == (null);
            // The bits from 0x10 up exist only on the local copy and mark the branch taken; the
            // later steps test only 0xa and 0xd.
            if((dirtyFlags & 0xdL) != 0) {
                if(viewModelUserPhotoUrlJavaLangObjectNull) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }


            // read (viewModel.userPhotoUrl) == (null) ? android.view.View.GONE : android.view.View.VISIBLE
            viewModelUserPhotoUrlAndroidViewViewGONEAndroidViewViewVISIBLE = ((viewModelUserPhotoUrlJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // read (viewModel.userPhotoUrl) == (null) ? android.view.View.VISIBLE : android.view.View.GONE
            viewModelUserPhotoUrlAndroidViewViewVISIBLEAndroidViewViewGONE = ((viewModelUserPhotoUrlJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.imageCamera.setOnClickListener(viewModelViewOnClickAndroidViewViewOnClickListener);
            this.userPicture.setOnClickListener(viewModelViewOnClickAndroidViewViewOnClickListener);
        }
        // Example: a null URL shows the camera icon and hides both the picture and the slot-3
        // image. A non-null URL does the opposite and loads that URL into the picture, so after a
        // pass the camera icon and the picture are never visible together.
        if ((dirtyFlags & 0xdL) != 0) {

            this.imageCamera.setVisibility(viewModelUserPhotoUrlAndroidViewViewVISIBLEAndroidViewViewGONE);
            this.mboundView3.setVisibility(viewModelUserPhotoUrlAndroidViewViewGONEAndroidViewViewVISIBLE);
            ImageViewBindingAdapter.setImageUri(this.userPicture, viewModelUserPhotoUrl);
            this.userPicture.setVisibility(viewModelUserPhotoUrlAndroidViewViewGONEAndroidViewViewVISIBLE);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the current handler and forwards each click, with the clicked view, to
         * onSelectPhotoSource.
         */
        private com.alvalix.fawkes.fragments.EditUserProfileFragment.Handler value;
        /**
         * Returns null for a null handler, so the caller can pass the result straight to
         * setOnClickListener and clear the click. Otherwise it returns itself.
         */
        public OnClickListenerImpl setValue(com.alvalix.fawkes.fragments.EditUserProfileFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSelectPhotoSource(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): handler
        flag 2 (0x4L): viewModel.userPhotoUrl
        flag 3 (0x8L): invalidate all
    */
    @NonNull
    public static FragmentEditUserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEditUserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentEditUserProfileBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_edit_user_profile, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentEditUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEditUserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and then relies on bind's tag check.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_edit_user_profile, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentEditUserProfileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEditUserProfileBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged with this layout's name and variant 0 is accepted; any other view
        // throws RuntimeException before the constructor casts its children.
        if (!"layout/fragment_edit_user_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentEditUserProfileBinding(bindingComponent, view);
    }
}
