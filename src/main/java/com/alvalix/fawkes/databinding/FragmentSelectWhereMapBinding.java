/*
 * Connects the select-where-map fragment's views to a SelectWhereMapViewModel and to an included
 * progress bar binding. The constructor maps the layout's 15 view slots into fields and marks
 * everything dirty. setViewModel and the view model's change callbacks set bits in mDirtyFlags.
 * executeBindings copies and clears those bits, reads the view model's connection state and place,
 * and pushes text, visibility, rating and image into the views. Bit 0x1 means the whole view model
 * changed, 0x4 its place, 0x8 its connection state and 0x10 a full invalidation; higher bits exist
 * only inside one executeBindings pass.
 */
package com.alvalix.fawkes.databinding;

public class FragmentSelectWhereMapBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to the layout's 15 binding slots; the root slot 0 carries one include,
        // progress_bar_default, whose binding lands at index 7 of the bindings array.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(0, 
            new String[] {"progress_bar_default"},
            new int[] {7},
            new int[] {com.alvalix.fawkes.R.layout.progress_bar_default});
        // Views that have ids but no bound expressions; each number is the index in the bindings
        // array that the constructor reads back, e.g. frame_layout_map at 8 and generic_toolbar at
        // 14.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.alvalix.fawkes.R.id.frame_layout_map, 8);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.image_view_event_picture, 9);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.icon_price_level_1, 10);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.icon_price_level_2, 11);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.icon_price_level_3, 12);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.icon_price_level_4, 13);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.generic_toolbar, 14);
    }
    // views
    public final android.widget.FrameLayout frameLayoutMap;
    public final android.support.v7.widget.Toolbar genericToolbar;
    public final android.widget.ImageView iconPriceLevel1;
    public final android.widget.ImageView iconPriceLevel2;
    public final android.widget.ImageView iconPriceLevel3;
    public final android.widget.ImageView iconPriceLevel4;
    public final android.widget.ImageView imageViewEventPicture;
    public final android.widget.ImageView imageViewEventPictureEmptyState;
    private final com.alvalix.fawkes.databinding.ProgressBarDefaultBinding progressBarDefault;
    private final android.support.design.widget.CoordinatorLayout rootLayout;
    private final android.widget.ImageView imageViewPlaceAddress;
    private final android.widget.TextView textViewConnectionStatus;
    public final android.support.v7.widget.AppCompatRatingBar ratingBar;
    public final android.widget.TextView tvContactName;
    public final android.widget.TextView tvPlaceSubtext;
    // variables
    private com.alvalix.fawkes.viewmodels.SelectWhereMapViewModel mViewModel;
    // dirty flag
    private  long mDirtyFlags = -1L;

    public FragmentSelectWhereMapBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 1 reserves one observed-field slot, slot 0, which setViewModel fills with the view
        // model.
        super(bindingComponent, root, 1);
        // Fills 15 slots from the view tree: indexes 0 to 6 are the root and views with
        // expressions, 7 is the include, and 8 to 14 are the id-only views listed above.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.frameLayoutMap = (android.widget.FrameLayout) bindings[8];
        this.genericToolbar = (android.support.v7.widget.Toolbar) bindings[14];
        this.iconPriceLevel1 = (android.widget.ImageView) bindings[10];
        this.iconPriceLevel2 = (android.widget.ImageView) bindings[11];
        this.iconPriceLevel3 = (android.widget.ImageView) bindings[12];
        this.iconPriceLevel4 = (android.widget.ImageView) bindings[13];
        this.imageViewEventPicture = (android.widget.ImageView) bindings[9];
        this.imageViewEventPictureEmptyState = (android.widget.ImageView) bindings[1];
        // Clears the tag the layout used to mark this view for binding, once the view is held in a
        // field.
        this.imageViewEventPictureEmptyState.setTag(null);
        this.progressBarDefault = (com.alvalix.fawkes.databinding.ProgressBarDefaultBinding) bindings[7];
        this.rootLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageViewPlaceAddress = (android.widget.ImageView) bindings[4];
        this.imageViewPlaceAddress.setTag(null);
        this.textViewConnectionStatus = (android.widget.TextView) bindings[6];
        this.textViewConnectionStatus.setTag(null);
        this.ratingBar = (android.support.v7.widget.AppCompatRatingBar) bindings[3];
        this.ratingBar.setTag(null);
        this.tvContactName = (android.widget.TextView) bindings[2];
        this.tvContactName.setTag(null);
        this.tvPlaceSubtext = (android.widget.TextView) bindings[5];
        this.tvPlaceSubtext.setTag(null);
        setRootTag(root);
        // Starts with flag 0x10, which lies in every mask executeBindings tests (0x1d, 0x19, 0x15,
        // 0x11), so the first pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any earlier bits are replaced by the single
                // full-invalidation bit, which already covers them.
                mDirtyFlags = 0x10L;
        }
        // The include is invalidated as well; its views refresh when executeBindings calls its
        // executePendingBindings.
        progressBarDefault.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included progress bar binding counts as pending for this binding
        // too.
        if (progressBarDefault.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // A value of the wrong type fails the cast with a ClassCastException; id 18 is
            // accepted but ignored, and any other id returns false.
            case 79 : // viewModel
                setViewModel((com.alvalix.fawkes.viewmodels.SelectWhereMapViewModel) variable);
                break;
            case 18 : // handler, not bound in this layout
                break;
            default:
                variableSet = false;
                break;
        }
            return variableSet;
    }

    /**
     * Does nothing, and getHandler always returns null, since this layout binds no handler.
     */
    public void setHandler(com.alvalix.fawkes.fragments.SelectWhereMapFragment.Handler Handler) {
    }
    public com.alvalix.fawkes.fragments.SelectWhereMapFragment.Handler getHandler() {
        return null;
    }

    public void setViewModel(com.alvalix.fawkes.viewmodels.SelectWhereMapViewModel ViewModel) {
        // Registers the new view model in slot 0 so its property changes arrive through
        // onFieldChange with localFieldId 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 lies in every mask tested in executeBindings, so a new view model refreshes
            // every bound view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    public com.alvalix.fawkes.viewmodels.SelectWhereMapViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.alvalix.fawkes.viewmodels.SelectWhereMapViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps the view model's property ids to dirty bits: 0 sets 0x1 (everything), 10 sets 0x8 (only
     * the connection status), 39 sets 0x4 (only the place views). True requests a rebind; any
     * other id returns false and changes nothing.
     */
    private boolean onChangeViewModel(com.alvalix.fawkes.viewmodels.SelectWhereMapViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: { // all properties
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 10: { // isConnected
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 39: { // place
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change arriving mid-pass sets fresh bits and
        // schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alvalix.fawkes.viewmodels.SelectWhereMapViewModel viewModel = mViewModel;
        // These defaults are what a null view model binds: isConnected false makes the status text
        // VISIBLE, and a null place leaves name, address and rating null and the address icon
        // GONE.
        int viewModelPlaceAddressLength = 0;
        boolean viewModelPlaceAddressNotNull = false;
        java.lang.String viewModelPlaceName = null;
        int viewModelPlaceAddressVisibility = 0;
        java.lang.String viewModelPlaceAddress = null;
        int viewModelIsConnectedVisibility = 0;
        boolean viewModelPlaceAddressNotEmpty = false;
        boolean viewModelIsConnected = false;
        java.lang.Float viewModelPlaceRating = null;
        com.alvalix.fawkes.models.PlaceResult viewModelPlace = null;

        // 0x1d is 0x1, 0x4, 0x8 and 0x10 combined, i.e. any reason to read the view model.
        if ((dirtyFlags & 0x1dL) != 0) {
            // 0x19 covers the view model, isConnected or a full invalidation; a place-only change
            // (0x4) skips rereading the connection state.
            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isConnected
                    viewModelIsConnected = viewModel.isConnected();
                }
                if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModelIsConnected) {
                        // 0x100 and 0x80 only record which branch isConnected took; nothing later
                        // in this pass reads them.
                        dirtyFlags |= 0x100L;
                    }
                    else {
                        dirtyFlags |= 0x80L;
                    }
                }
                // read viewModel.isConnected ? View.GONE : View.VISIBLE
                viewModelIsConnectedVisibility = viewModelIsConnected ? android.view.View.GONE : android.view.View.VISIBLE;
            }
            // 0x15 covers the view model, place or a full invalidation; a connection-only change
            // (0x8) skips rereading the place.
            if ((dirtyFlags & 0x15L) != 0) {
                if (viewModel != null) {
                    // read viewModel.place
                    viewModelPlace = viewModel.getPlace();
                }
                if (viewModelPlace != null) {
                    // read viewModel.place.name
                    viewModelPlaceName = viewModelPlace.getName();
                    // read viewModel.place.address
                    viewModelPlaceAddress = viewModelPlace.getAddress();
                    // read viewModel.place.rating
                    viewModelPlaceRating = viewModelPlace.getRating();
                }
                // read viewModel.place.address != null
                viewModelPlaceAddressNotNull = viewModelPlaceAddress != null;
                // Bit 0x400 marks a non-null address and gates the length read below; 0x200 marks
                // a null one.
                if ((dirtyFlags & 0x15L) != 0) {
                    if (viewModelPlaceAddressNotNull) {
                        dirtyFlags |= 0x400L;
                    }
                    else {
                        dirtyFlags |= 0x200L;
                    }
                }
            }
        }
        // Example: address "12 Main St" gives length 10, so the icon is VISIBLE; "" gives length 0
        // and a null address never enters here, and both leave it GONE.
        if ((dirtyFlags & 0x400L) != 0) {
            if (viewModelPlaceAddress != null) {
                // read viewModel.place.address.length()
                viewModelPlaceAddressLength = viewModelPlaceAddress.length();
            }
            viewModelPlaceAddressNotEmpty = viewModelPlaceAddressLength > 0;
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // address icon is shown only for a non-empty address
            boolean viewModelPlaceAddressHasText = viewModelPlaceAddressNotNull ? viewModelPlaceAddressNotEmpty : false;
            if ((dirtyFlags & 0x15L) != 0) {
                if (viewModelPlaceAddressHasText) {
                    // 0x40 and 0x20 only record the branch taken; the visibility is set from the
                    // boolean directly.
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
            viewModelPlaceAddressVisibility = viewModelPlaceAddressHasText ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x15L) != 0) {
            // All five place-driven views update together whenever 0x1, 0x4 or 0x10 is set, even
            // if only one place property changed.
            BindingAdaptersKt.setLocationImageLargeIcon(this.imageViewEventPictureEmptyState, viewModelPlace);
            this.imageViewPlaceAddress.setVisibility(viewModelPlaceAddressVisibility);
            BindingAdaptersKt.setNumStars(this.ratingBar, viewModelPlaceRating);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvContactName, viewModelPlaceName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvPlaceSubtext, viewModelPlaceAddress);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // The include receives the same view model only when the view model itself was
            // replaced or everything was invalidated (mask 0x11), not on place or connection
            // changes.
            this.progressBarDefault.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // The connection status text shows while disconnected and is GONE while connected.
            this.textViewConnectionStatus.setVisibility(viewModelIsConnectedVisibility);
        }
        // Runs on every pass, even with no local bits set, so pending work in the include is
        // applied together with this binding.
        progressBarDefault.executePendingBindings();
    }
    public static FragmentSelectWhereMapBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates through DataBindingUtil, which can attach the view to root.
     */
    public static FragmentSelectWhereMapBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentSelectWhereMapBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_select_where_map, root, attachToRoot, bindingComponent);
    }
    public static FragmentSelectWhereMapBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent and binds the resulting view.
     */
    public static FragmentSelectWhereMapBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_select_where_map, null, false), bindingComponent);
    }
    public static FragmentSelectWhereMapBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectWhereMapBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view whose tag is exactly "layout/fragment_select_where_map_0" is accepted; any
        // other tag, including null, throws a RuntimeException.
        if (!"layout/fragment_select_where_map_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSelectWhereMapBinding(bindingComponent, view);
    }
}
