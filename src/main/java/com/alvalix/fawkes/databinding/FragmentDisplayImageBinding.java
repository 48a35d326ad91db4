/*
 * Binds the image display screen to a DisplayImageViewModel and loads the model's image URL into
 * the SimpleDraweeView. Setting the model, or a change event from it, sets dirty bits and queues a
 * rebind. executeBindings then reads getImageUrl and hands the URL to ImageViewBindingAdapter. The
 * toolbar is only exposed as a field for the caller to set up; no value is bound to it here.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.DisplayImageFragment;
import com.alvalix.fawkes.viewmodels.DisplayImageViewModel;
import com.facebook.drawee.view.SimpleDraweeView;

public class FragmentDisplayImageBinding extends ViewDataBinding {

    /**
     * There are no includes. The toolbar is found by its id and stored in slot 2 of the three-slot
     * bindings array, the drawee view by binding tag in slot 1, and the root in slot 0.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.generic_toolbar, 2);
    }
    // views
    public final SimpleDraweeView chatSentImage;
    public final Toolbar genericToolbar;
    private final CoordinatorLayout mboundView0;
    // variables
    private DisplayImageViewModel mViewModel;

    /**
     * After mapping, the tagged views have their tags cleared, the root is marked and
     * invalidateAll schedules the first pass. The toolbar keeps its own tag.
     */
    public FragmentDisplayImageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.chatSentImage = (SimpleDraweeView) bindings[1];
        this.chatSentImage.setTag(null);
        this.genericToolbar = (Toolbar) bindings[2];
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only 0x8, which is inside the 0xd mask, so the first pass pushes the URL, or null, to
     * the image view even before any model is set.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Reports true until executeBindings has consumed every dirty bit.
     */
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
     * Id 79 goes to setViewModel with a cast, id 18 reports success without storing anything, and
     * other ids return false.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 18 :
                // the handler is accepted but not used by this layout
                break;
            case 79 :
                setViewModel((DisplayImageViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setHandler(@Nullable DisplayImageFragment.UIListener Handler) {
    }
    public DisplayImageFragment.UIListener getHandler() {
        return null;
    }

    /**
     * Re-registers slot 0 from the old model to the new one before storing it, so change events
     * come only from the current model. Then bit 0x1 is set, id 79 observers are told and a rebind
     * is queued.
     */
    public void setViewModel(@Nullable DisplayImageViewModel ViewModel) {
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    public DisplayImageViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((DisplayImageViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Field 0 marks the whole model (0x1) and field 25 marks bit 0x4. Both return true so the
     * framework rebinds; other fields return false.
     */
    private boolean onChangeViewModel(DisplayImageViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 25: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Swaps the dirty bits out under the lock. When any bit of 0xd (model, URL, invalidate all) is
     * set, it reads the URL once and applies it. Example: a model returning a URL string leads to
     * setImageUri with that string, while a null model or a null URL passes null.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelImageUrl = null;
        com.alvalix.fawkes.viewmodels.DisplayImageViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewModel != null) {
                    // read viewModel.imageUrl
                    viewModelImageUrl = viewModel.getImageUrl();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

                    // ImageViewBindingAdapter parses a non-null string into a Uri and calls
                    // setImageURI on the view, through which the drawee view loads it. A null
                    // string is passed on as a null Uri.
                    ImageViewBindingAdapter.setImageUri(this.chatSentImage, viewModelImageUrl);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 2 (0x4L): viewModel.imageUrl
        flag 3 (0x8L): invalidate all
    */
    @NonNull
    public static FragmentDisplayImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDisplayImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentDisplayImageBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_display_image, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentDisplayImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDisplayImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and relies on bind's tag check to confirm the layout.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_display_image, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentDisplayImageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDisplayImageBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a root tagged with this layout's name and variant 0; anything else throws
        // RuntimeException.
        if (!"layout/fragment_display_image_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDisplayImageBinding(bindingComponent, view);
    }
}
