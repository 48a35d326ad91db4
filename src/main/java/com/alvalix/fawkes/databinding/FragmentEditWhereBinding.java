/*
 * Binds the edit-location screen's views to an EditWhereViewModel and keeps them current as it
 * changes. Setting the view model registers it for change callbacks, and those callbacks map each
 * changed field to a bit in mDirtyFlags. executeBindings then takes and clears those bits and
 * refreshes only the views whose inputs changed: name, address and rating from the place, and the
 * connected indicator from the connected flag. The included progress-bar binding gets the same
 * view model and is invalidated, checked and executed together with this one. The static inflate
 * and bind factories build the binding from the fragment_edit_where layout.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.EditWhereFragment;
import com.alvalix.fawkes.models.PlaceResult;
import com.alvalix.fawkes.viewmodels.EditWhereViewModel;

public class FragmentEditWhereBinding extends ViewDataBinding {
    /**
     * Fifteen binding slots in total; the progress-bar layout is included under the root in slot
     * 6.
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(15);
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes.setIncludes(0, new String[]{"progress_bar_default"}, new int[]{6}, new int[]{R.layout.progress_bar_default});
        // Views that carry only an id, with no bound expression, go in slots 7–14; slots 0–5 come
        // from the layout's own view tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.frame_layout_map, 7);
        sViewsWithIds.put(R.id.image_view_event_picture, 8);
        sViewsWithIds.put(R.id.image_view_event_picture_empty_state, 9);
        sViewsWithIds.put(R.id.icon_price_level_1, 10);
        sViewsWithIds.put(R.id.icon_price_level_2, 11);
        sViewsWithIds.put(R.id.icon_price_level_3, 12);
        sViewsWithIds.put(R.id.icon_price_level_4, 13);
        sViewsWithIds.put(R.id.generic_toolbar, 14);
    }

    public final ImageView iconPriceLevel1;
    public final ImageView iconPriceLevel2;
    public final ImageView iconPriceLevel3;
    public final ImageView iconPriceLevel4;
    public final ImageView imageViewEventPicture;
    public final ImageView imageViewEventPictureEmptyState;
    private final CoordinatorLayout coordinatorLayout;
    private final ImageView imageViewAddress;
    private final TextView textViewConnected;
    public final FrameLayout frameLayoutMap;
    public final Toolbar genericToolbar;


    public final AppCompatRatingBar ratingBar;
    public final TextView tvContactName;
    public final TextView tvPlaceSubtext;


    private final ProgressBarDefaultBinding progressBarDefault;
    private EditWhereViewModel mViewModel;
    /**
     * Bit meanings: 0x1 view model replaced, 0x4 place-related field changed, 0x8
     * connected-related field changed, 0x10 full refresh. Bits 0x20–0x400 are only set on the
     * local copy in executeBindings, to record which branch was taken.
     */
    private long mDirtyFlags = -1;

    public FragmentEditWhereBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observed-object slot, which setViewModel fills through
        // updateRegistration(0, ...) and onFieldChange reads back as localFieldId 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.frameLayoutMap =  (FrameLayout) bindings[7];
        this.genericToolbar =  (Toolbar) bindings[14];
        this.iconPriceLevel1 =  (ImageView) bindings[10];
        this.iconPriceLevel2 =  (ImageView) bindings[11];
        this.iconPriceLevel3 =  (ImageView) bindings[12];
        this.iconPriceLevel4 =  (ImageView) bindings[13];
        this.imageViewEventPicture =  (ImageView) bindings[8];
        this.imageViewEventPictureEmptyState =  (ImageView) bindings[9];
        this.progressBarDefault = (ProgressBarDefaultBinding) bindings[6];
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        // Clearing the tag removes the layout marker that mapBindings used to find this view.
        this.coordinatorLayout.setTag(null);
        this.imageViewAddress = (ImageView) bindings[3];
        this.imageViewAddress.setTag(null);
        this.textViewConnected = (TextView) bindings[5];
        this.textViewConnected.setTag(null);
        this.ratingBar = (AppCompatRatingBar) bindings[2];
        this.ratingBar.setTag(null);
        this.tvContactName = (TextView) bindings[1];
        this.tvContactName.setTag(null);
        this.tvPlaceSubtext = (TextView) bindings[4];
        this.tvPlaceSubtext.setTag(null);
        setRootTag(root);
        // Queues the first complete bind, so every view is filled even before a view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is part of every mask tested in executeBindings, so all bindings run on the
            // next pass.
            mDirtyFlags = 0x10L;
        }
        progressBarDefault.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (progressBarDefault.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {

            // Variable id 79 routes to setViewModel; any id not handled here returns false so the
            // caller knows it was not applied.
            case 79:
                setViewModel((EditWhereViewModel) variable);
                break;
            case 18:
                // the handler variable is accepted but not bound by this layout
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }
    public void setHandler(EditWhereFragment.Handler handler) {
    }
    public EditWhereFragment.Handler getHandler() {
        return null;
    }

    public void setViewModel(EditWhereViewModel ViewModel) {
        // Stops observing the previous view model and starts observing this one, so its later
        // change notifications reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x1 belongs to every mask, so a new view model refreshes all of its dependent views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    public EditWhereViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((EditWhereViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(EditWhereViewModel ViewModel, int fieldId) {
        // Field id 0 dirties everything tied to the view model. Id 10 sets 0x8, which only the
        // connected check (mask 0x19) reads. Id 39 sets 0x4, which only the place bindings (mask
        // 0x15) read. Other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 39) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives while this
            // method runs sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int placeIsConnectedViewGONEViewVISIBLE = 0;
        java.lang.String placeName = null;
        boolean viewModelPlaceAddressNonNull = false;
        java.lang.String viewModelPlaceAddress3 = null;
        java.lang.Float viewModelPlaceRating = null;
        int viewModelPlaceAddressLength = 0;
        boolean viewModelPlaceAddressLength3Int0 = false;
        int placeAddressViewVISIBLEViewGONE = 0;
        EditWhereViewModel viewModel = mViewModel;
        // field mViewModel.connected
        boolean viewModelConnected = false;
        PlaceResult viewModelPlace = null;
        // 0x1d combines the two masks below; when only unrelated bits are set, no view-model
        // getters are called.
        if ((dirtyFlags & 0x1dL) != 0) {


                if ((dirtyFlags & 0x19L) != 0) {
                        if (viewModel != null) {
                            // read mViewModel.connected
                            viewModelConnected = viewModel.isConnected();
                        }
                    if((dirtyFlags & 0x19L) != 0) {
                        if(viewModelConnected) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }


                        // read mViewModel.connected ? View.GONE : View.VISIBLE
                        placeIsConnectedViewGONEViewVISIBLE = ((viewModelConnected) ? (View.GONE) : (View.VISIBLE));
                }
                if ((dirtyFlags & 0x15L) != 0) {

                        if (viewModel != null) {
                            // read mViewModel.place
                            viewModelPlace = viewModel.getPlace();
                        }


                        if (viewModelPlace != null) {
                            // read mViewModel.place.name
                            placeName = viewModelPlace.getName();
                            // read mViewModel.place.address
                            viewModelPlaceAddress3 = viewModelPlace.getAddress();
                            // read mViewModel.place.rating
                            viewModelPlaceRating = viewModelPlace.getRating();
                        }


                        // read mViewModel.place.address != null
                        viewModelPlaceAddressNonNull = (viewModelPlaceAddress3) != (null);
                    if((dirtyFlags & 0x15L) != 0) {
                        // Records on the local flags whether the address exists, so the length
                        // check below runs only for a non-null address.
                        if(viewModelPlaceAddressNonNull) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }

                }
        }
        // 0x400 is set only when the address is non-null, so calling length() here cannot hit a
        // null.
        if ((dirtyFlags & 0x400L) != 0) {

                if(viewModelPlaceAddress3 != null) {
                        // read mViewModel.place.address.length()
                        viewModelPlaceAddressLength = viewModelPlaceAddress3.length();
                }


                // read mViewModel.place.address.length() > 0
                viewModelPlaceAddressLength3Int0 = (viewModelPlaceAddressLength) > (0);
        }
        if ((dirtyFlags & 0x15L) != 0) {

                // read mViewModel.place.address != null ? mViewModel.place.address.length() > 0 : false
                viewModelPlaceAddressLength3Int0 = ((viewModelPlaceAddressNonNull) ? (viewModelPlaceAddressLength3Int0) : (false));
            if ((dirtyFlags & 0x15L) != 0) {
                if(viewModelPlaceAddressLength3Int0) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // read mViewModel.place.address != null ? mViewModel.place.address.length() > 0 : false ? View.VISIBLE : View.GONE
                placeAddressViewVISIBLEViewGONE = ((viewModelPlaceAddressLength3Int0) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // The included progress bar needs only the view-model reference, so it is updated on a
            // replacement or a full refresh but not on field changes.
            this.progressBarDefault.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x15L) != 0) {


                if ((dirtyFlags & 0x15L) != 0) {
                    // The rating is passed as a Float; it stays null when there is no place.
                    BindingAdaptersKt.setNumStars(this.ratingBar, viewModelPlaceRating);
                    TextViewBindingAdapter.setText(this.tvContactName, placeName);
                    TextViewBindingAdapter.setText(this.tvPlaceSubtext, viewModelPlaceAddress3);
                    // The address icon follows the visibility worked out above; the address text
                    // itself is set even when it is empty or null.
                    this.imageViewAddress.setVisibility(placeAddressViewVISIBLEViewGONE);
                }
        }
        if ((dirtyFlags & 0x19L) != 0) {

                if ((dirtyFlags & 0x19L) != 0) {
                    this.textViewConnected.setVisibility(placeIsConnectedViewGONEViewVISIBLE);
                }
        }
        // Runs the included binding's pending work now, in this same pass, rather than waiting for
        // its own scheduled rebind.
        progressBarDefault.executePendingBindings();
    }
    @NonNull
    public static FragmentEditWhereBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEditWhereBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the binding class from the layout id and can attach the inflated
        // view to the given parent.
        return (FragmentEditWhereBinding)DataBindingUtil.<FragmentEditWhereBinding>inflate(inflater, R.layout.fragment_edit_where, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentEditWhereBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEditWhereBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then validates and wraps the view through
        // bind.
        return bind(inflater.inflate(R.layout.fragment_edit_where, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentEditWhereBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEditWhereBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; a view inflated from any other layout fails here
        // with a RuntimeException.
        if (!"layout/fragment_edit_where_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentEditWhereBinding(bindingComponent, view);
    }
}
