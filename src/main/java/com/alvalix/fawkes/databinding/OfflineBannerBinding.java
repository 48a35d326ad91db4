/*
 * Shows a single TextView as a banner while a ViewModel reports it is not connected, and hides it
 * with GONE while isConnected is true. With no ViewModel set, the banner is VISIBLE. The text view
 * is the root itself. setViewModel registers the ViewModel in observed slot 0 and sets a dirty
 * bit, and property change callbacks set further bits through onFieldChange. executeBindings takes
 * a snapshot of the bits, clears them, reads isConnected and applies the visibility. Instances
 * come from inflate or bind, which reject views that lack this layout's root tag.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.core.ViewModel;

public class OfflineBannerBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    private final TextView bannerText;
    private ViewModel mViewModel;
    /**
     * Bit 0x1 means the ViewModel was replaced or reported a whole change, 0x2 means property id
     * 10 changed, and 0x4 means a full rebind. Mask 0x7 in executeBindings covers all three, and
     * the initial -1 is replaced by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1;

    public OfflineBannerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // One slot: the root TextView, whose binding tag is cleared after mapping.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.bannerText = (TextView) bindings[0];
        this.bannerText.setTag(null);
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
        // True while any bit is set, including from construction until the first executeBindings.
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
        // Registering at index 0 routes the new ViewModel's change callbacks to onFieldChange with
        // localFieldId 0.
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
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((ViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(ViewModel viewModel, int fieldId) {
        // Id 0 sets the same bit as replacing the ViewModel, and id 10 has its own bit. Both fall
        // inside mask 0x7, so either one recomputes the visibility; other ids return false.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 10: {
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
        boolean viewModelConnected = false;
        com.alvalix.fawkes.core.ViewModel viewModel = mViewModel;
        int viewModelConnectedVisibilityGoneVisible = 0;

        if ((dirtyFlags & 0x7L) != 0) {


            // A null ViewModel leaves connected false, which shows the banner.
            if (viewModel != null) {
                // read viewModel.connected
                viewModelConnected = viewModel.isConnected();
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if (viewModelConnected) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }


            // read viewModel.connected ? View.GONE : View.VISIBLE
            viewModelConnectedVisibilityGoneVisible = ((viewModelConnected) ? (View.GONE) : (View.VISIBLE));
        }
        // The mapping is inverted: isConnected true gives GONE, and false gives VISIBLE.
        if ((dirtyFlags & 0x7L) != 0) {
            this.bannerText.setVisibility(viewModelConnectedVisibilityGoneVisible);
        }
    }

    @NonNull
    public static OfflineBannerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OfflineBannerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (OfflineBannerBinding) DataBindingUtil.<OfflineBannerBinding>inflate(inflater, R.layout.offline_banner, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static OfflineBannerBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OfflineBannerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind, so the root tag check also applies
        // here.
        return bind(inflater.inflate(R.layout.offline_banner, null, false), bindingComponent);
    }

    @NonNull
    public static OfflineBannerBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OfflineBannerBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/offline_banner_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OfflineBannerBinding(bindingComponent, view);
    }
}
