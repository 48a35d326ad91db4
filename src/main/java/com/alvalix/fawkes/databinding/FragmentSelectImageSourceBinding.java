/*
 * Connects the image source dialog layout to a Handler so that its two text options forward clicks
 * to the handler's take-photo and select-from-gallery methods. setHandler stores the handler and
 * marks bit 0x1, and invalidateAll marks 0x2. executeBindings wraps the handler in two reused
 * click adapters, one for each handler method, and attaches them to the two texts. There is
 * nothing to observe, so field changes never mark anything dirty.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.dialogfragments.SelectImageSourceDialogFragment;

public class FragmentSelectImageSourceBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The container in slot 3 is found by id, so its tag is not cleared below.
        sViewsWithIds.put(R.id.sync_current_plan_container, 3);
    }

    /**
     * Starts at -1, every bit set, so bindings count as pending before the first pass.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout mboundView0;
    public final LinearLayout syncCurrentPlanContainer;
    public final TextView syncFuturePlans;
    public final TextView syncThisPlan;

    public FragmentSelectImageSourceBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 0 means no observable fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.syncCurrentPlanContainer = (LinearLayout) bindings[3];
        this.syncFuturePlans = (TextView) bindings[2];
        this.syncFuturePlans.setTag(null);
        this.syncThisPlan = (TextView) bindings[1];
        this.syncThisPlan.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2 and drops other bits. It still falls inside the 0x3 mask, so both
                // click listeners are re-attached.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only id 18 belongs to this layout, and any other id returns false.
        switch(variableId) {
            case 18 :
                // handler
                setHandler((SelectImageSourceDialogFragment.Handler) variable);
                return true;
        }
        return false;
    }

    /**
     * The order is store, mark 0x1, notify observers of property 18, then schedule
     * executeBindings.
     */
    public void setHandler(SelectImageSourceDialogFragment.Handler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public SelectImageSourceDialogFragment.Handler getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot is taken and cleared under the lock, so a handler set during binding
        // triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alvalix.fawkes.dialogfragments.SelectImageSourceDialogFragment.Handler handler = mHandler;
        android.view.View.OnClickListener handlerOnTakePhotoClicked = null;
        android.view.View.OnClickListener handlerOnSelectFromGalleryClicked = null;

        // 0x3 is handler (0x1) or full invalidate (0x2).
        if ((dirtyFlags & 0x3L) != 0) {
            // A null handler leaves both adapters null, which removes the texts' click listeners
            // below.
            if (handler != null) {
                // read handler::onTakePhotoClicked(View)
                handlerOnTakePhotoClicked = (((mAndroidViewViewOnClickAndroidViewView == null) ? (mAndroidViewViewOnClickAndroidViewView = new OnClickListenerImpl()) : mAndroidViewViewOnClickAndroidViewView).setValue(handler));
                // read handler::onSelectFromGalleryClicked(View)
                handlerOnSelectFromGalleryClicked = (((mAndroidViewViewOnClickAndroidViewView1 == null) ? (mAndroidViewViewOnClickAndroidViewView1 = new OnClickListenerImpl1()) : mAndroidViewViewOnClickAndroidViewView1).setValue(handler));
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // syncFuturePlans forwards to onSelectFromGalleryClicked and syncThisPlan forwards to
            // onTakePhotoClicked.
            this.syncFuturePlans.setOnClickListener(handlerOnSelectFromGalleryClicked);
            this.syncThisPlan.setOnClickListener(handlerOnTakePhotoClicked);
        }
    }
    public static FragmentSelectImageSourceBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectImageSourceBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentSelectImageSourceBinding>inflate(inflater, R.layout.fragment_select_image_source, root, attachToRoot, bindingComponent);
    }
    public static FragmentSelectImageSourceBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectImageSourceBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_select_image_source, null, false), bindingComponent);
    }
    public static FragmentSelectImageSourceBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectImageSourceBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_select_image_source_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSelectImageSourceBinding(bindingComponent, view);
    }
    private  SelectImageSourceDialogFragment.Handler mHandler;
    /**
     * Each adapter is created on first use and reused afterward, with only its wrapped handler
     * replaced.
     */
    private OnClickListenerImpl mAndroidViewViewOnClickAndroidViewView;
    private OnClickListenerImpl1 mAndroidViewViewOnClickAndroidViewView1;
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private SelectImageSourceDialogFragment.Handler value;
        public OnClickListenerImpl setValue(SelectImageSourceDialogFragment.Handler value) {
            this.value = value;
            // Returns null for a null handler, so no click listener is attached that would call
            // into null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onTakePhotoClicked(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private SelectImageSourceDialogFragment.Handler value;
        public OnClickListenerImpl1 setValue(SelectImageSourceDialogFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view through unchanged.
            this.value.onSelectFromGalleryClicked(arg0);
        }
    }
}
