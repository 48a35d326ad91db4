/*
 * Fills one place row from a PlaceResult and connects the row's click area to a handler. setPlace
 * and setHandler each store a value, set their dirty bit and request a rebind. executeBindings
 * then reads the name, address and rating from the place, shows the address icon only for a
 * non-empty address, and attaches a reused OnClickListenerImpl that forwards clicks to the
 * handler's onLocationInfoButtonClicked. Bits 0x1 and 0x4 drive the views that depend on the
 * place, and bits 0x2 and 0x4 drive the listener, so replacing one variable does not redo the work
 * of the other.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.SelectWhereFromIdeasFragment;
import com.alvalix.fawkes.models.PlaceResult;

public class RowPlaceFromIdeasBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Assigns slots 6 to 11 to views found by id; they are exposed as fields, but executeBindings
     * never writes to them.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.image_view_event_picture, 6);
        sViewsWithIds.put(R.id.icon_price_level_1, 7);
        sViewsWithIds.put(R.id.icon_price_level_2, 8);
        sViewsWithIds.put(R.id.icon_price_level_3, 9);
        sViewsWithIds.put(R.id.icon_price_level_4, 10);
        sViewsWithIds.put(R.id.row_contact_divider, 11);
    }
    // views
    public final android.widget.ImageView iconPriceLevel1;
    public final android.widget.ImageView iconPriceLevel2;
    public final android.widget.ImageView iconPriceLevel3;
    public final android.widget.ImageView iconPriceLevel4;
    public final android.widget.ImageView imageViewEventPicture;
    private final android.widget.LinearLayout mRowLayout;
    /**
     * The row's click target; it receives the handler's listener, or null when no handler is set.
     */
    private final android.widget.LinearLayout mClickLayout;
    private final android.widget.ImageView mAddressIcon;
    public final android.support.v7.widget.AppCompatRatingBar ratingBar;
    public final android.view.View rowContactDivider;
    public final android.widget.TextView tvContactName;
    public final android.widget.TextView tvPlaceSubtext;
    // variables
    private OnClickListenerImpl mOnClickListener;
    private PlaceResult mPlace;
    private SelectWhereFromIdeasFragment.PlacesAdapter.Handler mHandler;
    // dirty flag: bit 0 place, bit 1 handler, bit 2 invalidate all
    private  long mDirtyFlags = -1L;

    public RowPlaceFromIdeasBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // There are twelve slots: indices 0-5 are tagged views cleared below, and 6-11 are the
        // views found by id in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.iconPriceLevel1 = (android.widget.ImageView) bindings[7];
        this.iconPriceLevel2 = (android.widget.ImageView) bindings[8];
        this.iconPriceLevel3 = (android.widget.ImageView) bindings[9];
        this.iconPriceLevel4 = (android.widget.ImageView) bindings[10];
        this.imageViewEventPicture = (android.widget.ImageView) bindings[6];
        this.mRowLayout = (android.widget.LinearLayout) bindings[0];
        this.mRowLayout.setTag(null);
        this.mClickLayout = (android.widget.LinearLayout) bindings[1];
        this.mClickLayout.setTag(null);
        this.mAddressIcon = (android.widget.ImageView) bindings[4];
        this.mAddressIcon.setTag(null);
        this.ratingBar = (android.support.v7.widget.AppCompatRatingBar) bindings[3];
        this.ratingBar.setTag(null);
        this.rowContactDivider = (android.view.View) bindings[11];
        this.tvContactName = (android.widget.TextView) bindings[2];
        this.tvContactName.setTag(null);
        this.tvPlaceSubtext = (android.widget.TextView) bindings[5];
        this.tvPlaceSubtext.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 18 is the handler and 39 is the place. Unknown ids return false, and a value of the
        // wrong type makes the cast throw.
        switch(variableId) {
            case 18 :
                setHandler((SelectWhereFromIdeasFragment.PlacesAdapter.Handler) variable);
                break;
            case 39 :
                setPlace((PlaceResult) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setPlace(PlaceResult Place) {
        this.mPlace = Place;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    public PlaceResult getPlace() {
        return mPlace;
    }
    public void setHandler(SelectWhereFromIdeasFragment.PlacesAdapter.Handler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public SelectWhereFromIdeasFragment.PlacesAdapter.Handler getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because nothing is observed; edits to the fields of the current
        // PlaceResult show up only after setPlace is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and reset under the lock, so a setter that runs meanwhile adds
            // its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String namePlace = null;
        int addressLength = 0;
        java.lang.String placeAddress = null;
        int addressVisibility = 0;
        com.alvalix.fawkes.models.PlaceResult place = mPlace;
        OnClickListenerImpl handlerOnLocationInfoButtonClickedAndroidViewViewOnClickListener = null;
        java.lang.Float placeRating = null;
        boolean addressNotNull = false;
        boolean addressNotEmpty = false;
        SelectWhereFromIdeasFragment.PlacesAdapter.Handler handler = mHandler;

        // Bit 0x1 (place) or 0x4 (invalidate all). With a null place, name, address and rating all
        // stay null, which clears both texts and hides the address icon.
        if ((dirtyFlags & 0x5L) != 0) {
                if (place != null) {
                    // read place.address
                    placeAddress = place.getAddress();
                    // read place.name
                    namePlace = place.getName();
                    // read place.rating
                    placeRating = place.getRating();
                }

                // read place.address != null
                addressNotNull = placeAddress != null;
            // 0x10 or 0x8 records which side of the null check was taken. Only this local copy
            // changes, and 0x10 then gates the length read below.
            if((dirtyFlags & 0x5L) != 0) {
                if(addressNotNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        // Bit 0x2 (handler) or 0x4. A null handler skips this block and leaves the listener
        // variable null, so the click area's listener is removed.
        if ((dirtyFlags & 0x6L) != 0) {
            if (handler != null) {
                // read (handler)::onLocationInfoButtonClicked
                handlerOnLocationInfoButtonClickedAndroidViewViewOnClickListener = (mOnClickListener == null) ? (mOnClickListener = new OnClickListenerImpl()) : mOnClickListener;
                // setValue returns null only for a null handler; the handler here is already known
                // to be non-null, so the shared instance comes back.
                handlerOnLocationInfoButtonClickedAndroidViewViewOnClickListener = handlerOnLocationInfoButtonClickedAndroidViewViewOnClickListener.setValue(handler);
            }
        }
        // Reached only when the address is non-null, so length() is never called on null; for an
        // empty string addressLength stays 0.
        if ((dirtyFlags & 0x10L) != 0) {
                if (placeAddress != null) {
                    // read place.address.length()
                    addressLength = placeAddress.length();
                }

                // read place.address.length() > 0
                addressNotEmpty = addressLength > 0;
        }
        if ((dirtyFlags & 0x5L) != 0) {
                // the address icon is shown only for a non-empty address
                boolean showAddressIcon = addressNotNull ? addressNotEmpty : false;
            if((dirtyFlags & 0x5L) != 0) {
                if(showAddressIcon) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // For example, "12 Main St" has length 10 and gives VISIBLE. An empty address has
                // length 0, and a null address skips the length read; both give GONE, which also
                // drops the icon from the layout.
                addressVisibility = showAddressIcon ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Runs only on 0x2 or 0x4, so a change of place alone keeps the listener already set.
            this.mClickLayout.setOnClickListener(handlerOnLocationInfoButtonClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.mAddressIcon.setVisibility(addressVisibility);
            // The rating is passed as a Float and is null when the place is null. The address goes
            // to the subtext even when the icon is hidden, so an empty address shows empty text.
            BindingAdaptersKt.setNumStars(this.ratingBar, placeRating);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvContactName, namePlace);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvPlaceSubtext, placeAddress);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private SelectWhereFromIdeasFragment.PlacesAdapter.Handler value;
        public OnClickListenerImpl setValue(SelectWhereFromIdeasFragment.PlacesAdapter.Handler value) {
            this.value = value;
            // Returning null for a null handler lets the result go straight to setOnClickListener,
            // which clears the click instead of installing a listener with no delegate.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The clicked view, the click layout here, is passed through to the handler.
            this.value.onLocationInfoButtonClicked(arg0); 
        }
    }
    public static RowPlaceFromIdeasBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static RowPlaceFromIdeasBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates under the given parent through DataBindingUtil, which creates the binding for
        // this layout.
        return (RowPlaceFromIdeasBinding)DataBindingUtil.<RowPlaceFromIdeasBinding>inflate(inflater, com.alvalix.fawkes.R.layout.row_place_from_ideas, root, attachToRoot, bindingComponent);
    }
    public static RowPlaceFromIdeasBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static RowPlaceFromIdeasBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind, so the tag check applies.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.row_place_from_ideas, null, false), bindingComponent);
    }
    public static RowPlaceFromIdeasBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static RowPlaceFromIdeasBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag does not name this layout, throwing a RuntimeException that
        // includes the tag it found.
        if (!"layout/row_place_from_ideas_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowPlaceFromIdeasBinding(bindingComponent, view);
    }
}
