/*
 * Drives the visibility of an image and an animated GIF view from a ViewModel's
 * isShowingProgressBar flag: both are VISIBLE while it is true and GONE otherwise, including when
 * no ViewModel is set. setViewModel registers the ViewModel for change callbacks in observed slot
 * 0 and marks a dirty bit, and property changes reported through onFieldChange mark further bits.
 * executeBindings takes a snapshot of the bits, clears them, reads the flag once and applies the
 * same visibility to both views. Instances come from inflate or bind, which check the root tag
 * before the constructor maps the three views.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.core.ViewModel;

import pl.droidsonroids.gif.GifTextView;

public class LayoutProgressConnectBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    private final ImageView progressImage;
    private final GifTextView loadingGif;
    private final android.widget.RelativeLayout rootLayout;
    private ViewModel mViewModel;
    /**
     * Bit 0x1 means the ViewModel was replaced or reported a whole change, 0x2 means property id
     * 59 changed, and 0x4 means a full rebind from invalidateAll. Any of them inside mask 0x7
     * recomputes the visibility. The initial -1 is replaced by the constructor.
     */
    private long mDirtyFlags = -1;

    public LayoutProgressConnectBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field: the ViewModel, which setViewModel registers at index 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressImage = (ImageView) bindings[1];
        this.progressImage.setTag(null);
        this.loadingGif = (GifTextView) bindings[2];
        this.loadingGif.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 79:
                setViewModel((ViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable ViewModel viewModel) {
        // Registering at index 0 moves change callbacks to the new ViewModel, so later property
        // changes arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    @Nullable
    public ViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists. Returning true tells the base class the change affects this
        // binding, so it schedules a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((ViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(ViewModel viewModel, int fieldId) {
        // Field id 0 means the whole object reported a change and sets the same bit as
        // setViewModel. Id 59 gets its own bit, and other ids return false and cause no rebind.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 59: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelShowingProgressBar = false;
        com.alvalix.fawkes.core.ViewModel viewModel = mViewModel;
        int viewModelShowingProgressBarVisibleGone = 0;

        if ((dirtyFlags & 0x7L) != 0) {


            // A null ViewModel leaves the flag false, so both views end up GONE.
            if (viewModel != null) {
                // read viewModel.showingProgressBar
                viewModelShowingProgressBar = viewModel.isShowingProgressBar();
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if (viewModelShowingProgressBar) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }


            // read viewModel.showingProgressBar ? View.VISIBLE : View.GONE
            viewModelShowingProgressBarVisibleGone = ((viewModelShowingProgressBar) ? (View.VISIBLE) : (View.GONE));
        }
        // Both views always receive the same value. For example, isShowingProgressBar true gives
        // VISIBLE to both the image and the GIF view, and false gives GONE to both.
        if ((dirtyFlags & 0x7L) != 0) {
            this.progressImage.setVisibility(viewModelShowingProgressBarVisibleGone);
            this.loadingGif.setVisibility(viewModelShowingProgressBarVisibleGone);
        }
    }

    @NonNull
    public static LayoutProgressConnectBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutProgressConnectBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With a parent given, DataBindingUtil inflates the layout and binds it, and attachToRoot
        // decides whether the view is added to that parent.
        return (LayoutProgressConnectBinding) DataBindingUtil.<LayoutProgressConnectBinding>inflate(inflater, R.layout.layout_progress_connect, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutProgressConnectBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutProgressConnectBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.layout_progress_connect, null, false), bindingComponent);
    }

    @NonNull
    public static LayoutProgressConnectBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutProgressConnectBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a view without this layout's root tag marker before the constructor casts its
        // children.
        if (!"layout/layout_progress_connect_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutProgressConnectBinding(bindingComponent, view);
    }
}
