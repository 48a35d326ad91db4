/*
 * Connects the photo search layout to a PhotoSearchViewModel and a UIListener, including a toolbar
 * layout and a progress bar layout whose bindings get the same view model. The view model is
 * observed at local id 0. Each property change sets its own dirty bit, and executeBindings
 * recomputes only the affected views: the grid's visibility and refresh flag, the camera
 * permission banner and the no-images panel. After its own views, it passes the view model to both
 * included bindings and runs their pending bindings. A click on the banner's text goes through a
 * fixed callback with source id 1 to the listener, which is read at click time.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.PhotoSearchFragment;
import com.alvalix.fawkes.viewmodels.PhotoSearchViewModel;

public class FragmentPhotoSearchBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Seven slots are reserved. The two layouts included under the root (slot 0) take slots 5
        // and 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0,
            new String[] {"toolbar_no_scrolling", "progress_bar_default"},
            new int[] {5, 6},
            new int[] {R.layout.toolbar_no_scrolling,
                R.layout.progress_bar_default});
        sViewsWithIds = null;
    }

    /**
     * The bits are 0x1 view model, 0x2 listener, 0x4 banner, 0x8 progress bar, 0x10 refresh, 0x20
     * no-images state and 0x40 full invalidate.
     */
    private long mDirtyFlags = -1;
    public final RecyclerView imageGrid;
    private final android.support.design.widget.CoordinatorLayout mboundView0;
    private final ToolbarNoScrollingBinding mboundView01;
    private final ProgressBarDefaultBinding mboundView02;
    private final LinearLayout mboundView1;
    private final TextView mboundView2;
    private final LinearLayout mboundView4;
    /**
     * Created once in the constructor and attached only on a full invalidate, because it never
     * changes.
     */
    private final android.view.View.OnClickListener mCallback12;

    public FragmentPhotoSearchBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 1 means one observable local field, the view model, which setViewModel
        // registers at id 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.imageGrid = (RecyclerView) bindings[3];
        this.imageGrid.setTag(null);
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slots 5 and 6 hold the included layouts' binding objects, not views, so no tag is
        // cleared for them.
        this.mboundView01 = (ToolbarNoScrollingBinding) bindings[5];
        this.mboundView02 = (ProgressBarDefaultBinding) bindings[6];
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // listeners
        mCallback12 = new OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // The included bindings are invalidated as well, so a full rebind also redraws the
                // toolbar and progress bar.
                mDirtyFlags = 0x40L;
        }
        mboundView01.invalidateAll();
        mboundView02.invalidateAll();
        requestRebind();
    }

    /**
     * Pending work in either included binding also counts as pending here.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        if (mboundView02.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        switch(variableId) {
            case 79 :
                // viewModel
                setViewModel((PhotoSearchViewModel) variable);
                return true;
            case 28 :
                // listener
                setListener((com.alvalix.fawkes.fragments.PhotoSearchFragment.UIListener) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(PhotoSearchViewModel ViewModel) {
        // Observes the new view model at local id 0, so its property changes arrive in
        // onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    public PhotoSearchViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Bit 0x2 is in none of the masks in executeBindings. A new listener takes effect without
     * redrawing, because the click callback reads mListener when the click happens.
     */
    public void setListener(PhotoSearchFragment.UIListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    public PhotoSearchFragment.UIListener getListener() {
        return mListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((PhotoSearchViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(PhotoSearchViewModel ViewModel, int fieldId) {
        // Maps each view-model property id to its own bit. Id 0 means every property changed and
        // sets 0x1, which every view-model mask includes.
        switch (fieldId) {
            case 54 : {
                // shouldShowCameraPermissionDeniedBanner
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 59 : {
                // showingProgressBar
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 0 : {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 53 : {
                // shouldRefreshAdapter
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 58 : {
                // showingNoImagesState
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot is taken and cleared under the lock, so changes that arrive during binding
        // set fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when viewModel is null: every boolean is false, so the grid is
        // VISIBLE and the banner and no-images panel are GONE.
        int iViewModelShouldShowCameraPermissionDeniedBannerJavaLangObjectNull = 0;
        boolean viewModelShouldShowCameraPermissionDeniedBanner = false;
        com.alvalix.fawkes.viewmodels.PhotoSearchViewModel viewModel = mViewModel;
        boolean viewModelShouldRefreshAdapter = false;
        com.alvalix.fawkes.fragments.PhotoSearchFragment.UIListener listener = mListener;
        int iViewModelShowingNoImagesStateViewVISIBLEViewGONE = 0;
        boolean viewModelShowingProgressBar = false;
        int iViewModelShowingProgressBarViewGONEViewVISIBLE = 0;
        boolean viewModelShowingNoImagesState = false;

        // 0x7d covers every bit except the listener's 0x2, so a listener-only change skips all
        // view-model reads.
        if ((dirtyFlags & 0x7dL) != 0) {


            // 0x61 is invalidate, no-images state or view model. For example, flags of 0x20 read
            // only this property, because 0x20 & 0x45 and 0x20 & 0x49 are both zero.
            if ((dirtyFlags & 0x61L) != 0) {
                if (viewModel != null) {
                    // read viewModel.showingNoImagesState
                    viewModelShowingNoImagesState = viewModel.isShowingNoImagesState();
                }
                if((dirtyFlags & 0x61L) != 0) {
                    if(viewModelShowingNoImagesState) {
                            // These extra bits are set only on the local copy and are never
                            // written back to mDirtyFlags.
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read viewModel.showingNoImagesState ? View.VISIBLE : View.GONE
                    iViewModelShowingNoImagesStateViewVISIBLEViewGONE = ((viewModelShowingNoImagesState) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x45 is invalidate, banner or view model.
            if ((dirtyFlags & 0x45L) != 0) {
                if (viewModel != null) {
                    // read viewModel.shouldShowCameraPermissionDeniedBanner
                    viewModelShouldShowCameraPermissionDeniedBanner = viewModel.getShouldShowCameraPermissionDeniedBanner();
                }
                if((dirtyFlags & 0x45L) != 0) {
                    if(viewModelShouldShowCameraPermissionDeniedBanner) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read viewModel.shouldShowCameraPermissionDeniedBanner ? View.VISIBLE : View.GONE
                    iViewModelShouldShowCameraPermissionDeniedBannerJavaLangObjectNull = ((viewModelShouldShowCameraPermissionDeniedBanner) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x51 is invalidate, refresh or view model.
            if ((dirtyFlags & 0x51L) != 0) {
                if (viewModel != null) {
                    // read viewModel.shouldRefreshAdapter
                    viewModelShouldRefreshAdapter = viewModel.getShouldRefreshAdapter();
                }
            }
            // 0x49 is invalidate, progress bar or view model. The grid is shown inversely: while
            // the progress bar shows, the grid is GONE.
            if ((dirtyFlags & 0x49L) != 0) {
                if (viewModel != null) {
                    // read viewModel.showingProgressBar
                    viewModelShowingProgressBar = viewModel.isShowingProgressBar();
                }
                if((dirtyFlags & 0x49L) != 0) {
                    if(viewModelShowingProgressBar) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read viewModel.showingProgressBar ? View.GONE : View.VISIBLE
                    iViewModelShowingProgressBarViewGONEViewVISIBLE = ((viewModelShowingProgressBar) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        if ((dirtyFlags & 0x49L) != 0) {
            this.imageGrid.setVisibility(iViewModelShowingProgressBarViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            // Passes the flag to the binding adapter function for the grid on every pass that
            // matches 0x51, including when the value is false.
            BindingAdaptersKt.setShouldRefreshAdapter(this.imageGrid, viewModelShouldRefreshAdapter);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // The included layouts are re-pointed only when the view model object is replaced or
            // everything is invalidated.
            this.mboundView01.setViewModel(viewModel);
            this.mboundView02.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            this.mboundView1.setVisibility(iViewModelShouldShowCameraPermissionDeniedBannerJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // Only a full invalidate attaches the callback, because it is fixed for the lifetime
            // of the binding.
            this.mboundView2.setOnClickListener(mCallback12);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.mboundView4.setVisibility(iViewModelShowingNoImagesStateViewVISIBLEViewGONE);
        }
        // Runs after this binding's own views so that a view model passed in above is applied
        // immediately.
        mboundView01.executePendingBindings();
        mboundView02.executePendingBindings();
    }
    public static FragmentPhotoSearchBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentPhotoSearchBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentPhotoSearchBinding>inflate(inflater, R.layout.fragment_photo_search, root, attachToRoot, bindingComponent);
    }
    public static FragmentPhotoSearchBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentPhotoSearchBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_photo_search, null, false), bindingComponent);
    }
    public static FragmentPhotoSearchBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentPhotoSearchBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Otherwise it throws instead of casting views from
        // a different layout.
        if (!"layout/fragment_photo_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentPhotoSearchBinding(bindingComponent, view);
    }
    private  PhotoSearchViewModel mViewModel;
    private  PhotoSearchFragment.UIListener mListener;
    // Listener Callback 
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // listener
        PhotoSearchFragment.UIListener listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        // There is only one callback here, so sourceId is not checked. A click with no listener
        // set is ignored.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {



            listener.onRequestCameraPermissionButtonClicked();
        }
    }
}
