/*
 * Fills a nearby-place row with the place's name and a small location icon, and routes taps on the
 * row's click area to a handler. setPlace and setHandler each store a value, set bit 0x1 or 0x2
 * and request a rebind. executeBindings takes and clears the flags under the lock, then updates
 * the icon and name when 0x1 or 0x4 is set, and the click listener when 0x2 or 0x4 is set. The
 * listener is one OnClickListenerImpl kept for the life of the binding, and its delegate is
 * swapped on each handler change.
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
import com.alvalix.fawkes.fragments.SelectWhereFromNearbyFragment;
import com.alvalix.fawkes.models.PlaceResult;

public class RowPlaceNearbyBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 4 and 5 are found by id; executeBindings writes to neither of them.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tvPlaceSubtext, 4);
        sViewsWithIds.put(R.id.row_contact_divider, 5);
    }
    // views
    private final android.widget.LinearLayout mRowLayout;
    private final android.widget.LinearLayout mClickLayout;
    /**
     * The only view bound from the whole place object rather than from one of its fields.
     */
    public final android.widget.ImageView placeIcon;
    public final android.view.View rowContactDivider;
    public final android.widget.TextView tvContactName;
    public final android.widget.TextView tvPlaceSubtext;
    // variables
    private OnClickListenerImpl mOnClickListener;
    private PlaceResult mPlace;
    private SelectWhereFromNearbyFragment.PlacesAdapter.Handler mHandler;
    // dirty flag: bit 0 place, bit 1 handler, bit 2 invalidate all
    private  long mDirtyFlags = -1L;

    public RowPlaceNearbyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // There are six slots: 0-3 are tagged views whose tags are cleared below, and 4 and 5 are
        // tvPlaceSubtext and the divider found by id, whose tags are left as is.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mRowLayout = (android.widget.LinearLayout) bindings[0];
        this.mRowLayout.setTag(null);
        this.mClickLayout = (android.widget.LinearLayout) bindings[1];
        this.mClickLayout.setTag(null);
        this.placeIcon = (android.widget.ImageView) bindings[2];
        this.placeIcon.setTag(null);
        this.rowContactDivider = (android.view.View) bindings[5];
        this.tvContactName = (android.widget.TextView) bindings[3];
        this.tvContactName.setTag(null);
        this.tvPlaceSubtext = (android.widget.TextView) bindings[4];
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
        // Id 18 is the handler and 39 is the place. Other ids return false, which is how a caller
        // learns the layout lacks that variable.
        switch(variableId) {
            case 18 :
                setHandler((SelectWhereFromNearbyFragment.PlacesAdapter.Handler) variable);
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
        // The property change and the rebind request happen even when the same place is set again.
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    public PlaceResult getPlace() {
        return mPlace;
    }
    public void setHandler(SelectWhereFromNearbyFragment.PlacesAdapter.Handler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public SelectWhereFromNearbyFragment.PlacesAdapter.Handler getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: nothing inside the place or handler is observed, so setPlace must be
        // called again after a PlaceResult changes.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock lets a setter that runs during the pass
            // queue its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alvalix.fawkes.models.PlaceResult place = mPlace;
        OnClickListenerImpl handlerOnLocationInfoButtonClickedAndroidViewViewOnClickListener = null;
        java.lang.String placeName = null;
        SelectWhereFromNearbyFragment.PlacesAdapter.Handler handler = mHandler;

        // With a null place the name stays null, so the text is cleared, yet the adapter below
        // still receives the null place.
        if ((dirtyFlags & 0x5L) != 0) {
                if (place != null) {
                    // read place.name
                    placeName = place.getName();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // A null handler leaves the listener variable null, so mClickLayout loses its click
            // listener.
            if (handler != null) {
                // read (handler)::onLocationInfoButtonClicked
                handlerOnLocationInfoButtonClickedAndroidViewViewOnClickListener = (mOnClickListener == null) ? (mOnClickListener = new OnClickListenerImpl()) : mOnClickListener;
                handlerOnLocationInfoButtonClickedAndroidViewViewOnClickListener = handlerOnLocationInfoButtonClickedAndroidViewViewOnClickListener.setValue(handler);
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Only a handler change or invalidate-all rebinds the listener; a new place reuses the
            // one already set.
            this.mClickLayout.setOnClickListener(handlerOnLocationInfoButtonClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Receives the whole place, null included, so any handling of a missing place is left
            // to the adapter.
            BindingAdaptersKt.setLocationImageSmallIcon(this.placeIcon, place);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvContactName, placeName);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private SelectWhereFromNearbyFragment.PlacesAdapter.Handler value;
        public OnClickListenerImpl setValue(SelectWhereFromNearbyFragment.PlacesAdapter.Handler value) {
            this.value = value;
            // Null in, null out, so a missing handler clears the click listener rather than
            // installing one whose onClick would throw NullPointerException on a tap.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the tapped view to the handler.
            this.value.onLocationInfoButtonClicked(arg0); 
        }
    }
    public static RowPlaceNearbyBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static RowPlaceNearbyBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (RowPlaceNearbyBinding)DataBindingUtil.<RowPlaceNearbyBinding>inflate(inflater, com.alvalix.fawkes.R.layout.row_place_nearby, root, attachToRoot, bindingComponent);
    }
    public static RowPlaceNearbyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static RowPlaceNearbyBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and then runs bind, so the tag check applies to this path too.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.row_place_nearby, null, false), bindingComponent);
    }
    public static RowPlaceNearbyBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static RowPlaceNearbyBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view not tagged for this layout is rejected with a RuntimeException that shows the
        // tag it carried.
        if (!"layout/row_place_nearby_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowPlaceNearbyBinding(bindingComponent, view);
    }
}
