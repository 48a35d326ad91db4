/*
 * Wraps the inflated photo-source picker layout and exposes its title, web-image container and
 * four option text views as fields that the constructor resolves once through mapBindings. Callers
 * reach it through the static inflate and bind methods, and bind first checks the root view's
 * layout tag. No variables or observed fields are declared. The single dirty bit set by
 * invalidateAll is therefore only cleared by executeBindings, after which hasPendingBindings
 * reports false.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alvalix.fawkes.R;

public class FragmentSelectPhotoSourceBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.layout_image_from_web, 2);
        sViewsWithIds.put(R.id.dialog_item_select_photo_source_web, 3);
        sViewsWithIds.put(R.id.dialog_item_select_photo_source_camera, 4);
        sViewsWithIds.put(R.id.dialog_item_select_photo_source_local, 5);
        sViewsWithIds.put(R.id.dialog_item_select_photo_source_remove, 6);
    }
    // views
    @NonNull
    public final android.widget.TextView dialogItemSelectPhotoSourceCamera;
    @NonNull
    public final android.widget.TextView dialogItemSelectPhotoSourceLocal;
    @NonNull
    public final android.widget.TextView dialogItemSelectPhotoSourceRemove;
    @NonNull
    public final android.widget.TextView dialogItemSelectPhotoSourceWeb;
    @NonNull
    public final android.widget.RelativeLayout layoutImageFromWeb;
    @Nullable
    public final android.widget.TextView title;

    /**
     * Starts with every bit set so the binding counts as pending from construction, until
     * invalidateAll narrows it to the one real flag.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentSelectPhotoSourceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills one array with the root and every mapped view in a single walk of the hierarchy,
        // so no findViewById calls are needed later.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.dialogItemSelectPhotoSourceCamera = (android.widget.TextView) bindings[4];
        this.dialogItemSelectPhotoSourceLocal = (android.widget.TextView) bindings[5];
        this.dialogItemSelectPhotoSourceRemove = (android.widget.TextView) bindings[6];
        this.dialogItemSelectPhotoSourceWeb = (android.widget.TextView) bindings[3];
        this.layoutImageFromWeb = (android.widget.RelativeLayout) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root was matched in bind by its "layout/…_0" string tag; clearing it here lets
        // setRootTag attach this binding to the root instead.
        this.rootLayout.setTag(null);
        this.title = (android.widget.TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag this class defines, so a full invalidation is just that
                // bit, and requestRebind then schedules executeBindings.
                mDirtyFlags = 0x1L;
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

    /**
     * Returns false for every id, which tells a generic caller that this layout accepts no
     * variables.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and zeroes the flags under the lock so hasPendingBindings turns false; there
            // are no expressions to evaluate afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

	@NonNull
    public static FragmentSelectPhotoSourceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSelectPhotoSourceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Lets the library inflate the layout into the given parent and build the binding, so the
        // parent's layout params apply to the root.
        return (FragmentSelectPhotoSourceBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_select_photo_source, root, attachToRoot, bindingComponent);
    }
	@NonNull
    public static FragmentSelectPhotoSourceBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSelectPhotoSourceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so root layout params from a container are not applied, then
        // goes through the same tag check as any other bind.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_select_photo_source, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentSelectPhotoSourceBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSelectPhotoSourceBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // A view inflated from a different layout carries a different tag and is rejected here
        // before any casts in the constructor could fail.
        if (!"layout/fragment_select_photo_source_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSelectPhotoSourceBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
