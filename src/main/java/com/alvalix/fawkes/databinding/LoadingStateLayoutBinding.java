/*
 * Shows or hides a whole RelativeLayout of three image views according to a ViewModel. The root is
 * VISIBLE only while isShowingProgressBar is true and getHasLoadedData is false, and GONE in every
 * other case, including a null ViewModel. The three images are found by id through a static
 * id-to-slot table and exposed as fields, with no data bound to them. setViewModel and reported
 * property changes set dirty bits. executeBindings takes a snapshot of them, reads
 * showingProgressBar first, reads hasLoadedData only when that is true, and then sets the root's
 * visibility.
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

public class LoadingStateLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each image's view id to its slot in the array that mapBindings returns, so those
        // views are found by id rather than by binding tag; slot 0 stays the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.topLeft, 1);
        sViewsWithIds.put(R.id.topRight, 2);
        sViewsWithIds.put(R.id.belowTopLeft, 3);
    }

    public final ImageView topLeft;
    private final android.widget.RelativeLayout rootLayout;
    public final ImageView belowTopLeft;
    public final ImageView topRight;
    private ViewModel mViewModel;
    /**
     * Bit 0x1 means the ViewModel was replaced or reported a whole change, 0x2 means property id
     * 59 changed, 0x4 means property id 22 changed, and 0x8 means a full rebind; mask 0xf checks
     * all four. Bits 0x10 to 0x80 are set only in executeBindings' local copy to record branch
     * results.
     */
    private long mDirtyFlags = -1;

    public LoadingStateLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Four slots: the root plus the three images. Only the root's tag is cleared here.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.belowTopLeft = (ImageView) bindings[3];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.topLeft = (ImageView) bindings[1];
        this.topRight = (ImageView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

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
            // True while any bit is set, including from construction until the first
            // executeBindings.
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
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // Each property id maps to its own bit, but all of them fall inside mask 0xf, so any
            // one of them recomputes the whole visibility expression.
            case 22: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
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
        boolean viewModelShowingProgressBarViewModelHasLoadedData = false;
        boolean viewModelHasLoadedData = false;
        com.alvalix.fawkes.core.ViewModel viewModel = mViewModel;
        int viewModelShowingProgressBarVISIBLEGONE = 0;
        boolean viewModelShowingProgressBar = false;
        boolean viewModelHasLoadedData1 = false;

        if ((dirtyFlags & 0xfL) != 0) {


            // A null ViewModel leaves showingProgressBar false, which makes the root GONE.
            if (viewModel != null) {
                // read viewModel.showingProgressBar
                viewModelShowingProgressBar = viewModel.isShowingProgressBar();
            }
            // In the local copy, 0x80 records that showingProgressBar is true, and that bit gates
            // the hasLoadedData read below; 0x40 records false.
            if ((dirtyFlags & 0xfL) != 0) {
                if (viewModelShowingProgressBar) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
        }

        // hasLoadedData is read only when showingProgressBar was true, because the conditional
        // below ignores it otherwise. For example, showing false skips this block, and the root
        // becomes GONE whatever the load state.
        if ((dirtyFlags & 0x80L) != 0) {


            if (viewModel != null) {
                // read viewModel.hasLoadedData
                viewModelHasLoadedData = viewModel.getHasLoadedData();
            }


            // read !viewModel.hasLoadedData
            viewModelHasLoadedData1 = !viewModelHasLoadedData;
        }

        // Works like showing && !loaded. Traced: showing true with loaded false gives true and
        // VISIBLE; showing true with loaded true gives false and GONE.
        if ((dirtyFlags & 0xfL) != 0) {


            // read viewModel.showingProgressBar ? !viewModel.hasLoadedData
            viewModelShowingProgressBarViewModelHasLoadedData = ((viewModelShowingProgressBar) ? (viewModelHasLoadedData1) : (false));
            if ((dirtyFlags & 0xfL) != 0) {
                if (viewModelShowingProgressBarViewModelHasLoadedData) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }


            // read viewModel.showingProgressBar ? !viewModel.hasLoadedData ? View.VISIBLE : View.GONE
            viewModelShowingProgressBarVISIBLEGONE = ((viewModelShowingProgressBarViewModelHasLoadedData) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // The visibility is applied to the root, so all three images are hidden or shown
            // together with it.
            this.rootLayout.setVisibility(viewModelShowingProgressBarVISIBLEGONE);
        }
    }

    @NonNull
    public static LoadingStateLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LoadingStateLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (LoadingStateLayoutBinding) DataBindingUtil.<LoadingStateLayoutBinding>inflate(inflater, R.layout.loading_state_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LoadingStateLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LoadingStateLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.loading_state_layout, null, false), bindingComponent);
    }

    @NonNull
    public static LoadingStateLayoutBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LoadingStateLayoutBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a view without this layout's root tag marker before the constructor casts the
        // mapped views.
        if (!"layout/loading_state_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LoadingStateLayoutBinding(bindingComponent, view);
    }
}
