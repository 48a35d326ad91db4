/*
 * Binds an event card layout to an event and a formatter for its time. The event drives the "what"
 * label, the visibility of the label and the "when" container, the card's tag and a
 * picture-or-initials adapter. The formatter and the event's when item together drive the one-line
 * time text. Setters mark separate dirty bits, and executeBindings uses them to redo only the
 * writes that depend on what changed. Static helpers inflate the layout or bind a view carrying
 * its marker tag.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.models.RealmEvent;
import com.alvalix.fawkes.models.RealmWhatItem;
import com.alvalix.fawkes.models.RealmWhenItem;
import com.alvalix.fawkes.utils.WhenItemFormatter;
import com.facebook.drawee.view.SimpleDraweeView;

public class RowEventBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Unbound views are found by id at slots 5 to 8; the card root, photo container, labels and
     * when container take slots 0 to 4.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    static {
        sViewsWithIds.put(R.id.ivEventPhoto, 5);
        sViewsWithIds.put(R.id.ivContactPhoto, 6);
        sViewsWithIds.put(R.id.photo_initials, 7);
        sViewsWithIds.put(R.id.eventWhenIcon, 8);
    }
    // views
    public final ImageView eventWhenIcon;
    public final SimpleDraweeView ivContactPhoto;
    public final SimpleDraweeView ivEventPhoto;
    public final TextView lblWhat;
    public final TextView lblWhen;
    private final CardView cardViewEvent;
    private final RelativeLayout containerPhoto;
    private final LinearLayout containerWhen;
    public final TextView photoInitials;
    // variables
    private RealmEvent mEvent;
    private WhenItemFormatter mWhenItemFormatter;

    /**
     * Bit 0x1 means the event changed, 0x2 means the formatter changed and 0x4 means a full
     * invalidation; the initial -1 is replaced by 0x4 in the constructor.
     */
    private long mDirtyFlags = -1L;

    public RowEventBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.eventWhenIcon = (ImageView) bindings[8];
        this.ivContactPhoto = (SimpleDraweeView) bindings[6];
        this.ivEventPhoto = (SimpleDraweeView) bindings[5];
        this.lblWhat = (TextView) bindings[2];
        this.lblWhat.setTag(null);
        this.lblWhen = (TextView) bindings[4];
        this.lblWhen.setTag(null);
        // The root card view sits at slot 0 and later carries the event id as its tag.
        this.cardViewEvent = (CardView) bindings[0];
        this.cardViewEvent.setTag(null);
        this.containerPhoto = (RelativeLayout) bindings[1];
        this.containerPhoto.setTag(null);
        this.containerWhen = (LinearLayout) bindings[3];
        this.containerWhen.setTag(null);
        this.photoInitials = (TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x4 drops any pending 0x1 or 0x2, but both masks used in executeBindings
            // include 0x4, so every view is rewritten.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Ids 14 and 83 select the event and the formatter; any other id returns false.
            case 14 :
                setEvent((RealmEvent) variable);
                break;
            case 83 :
                setWhenItemFormatter((WhenItemFormatter) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setEvent(RealmEvent event) {
        this.mEvent = event;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public RealmEvent getEvent() {
        return mEvent;
    }
    public void setWhenItemFormatter(WhenItemFormatter whenItemFormatter) {
        this.mWhenItemFormatter = whenItemFormatter;
        synchronized(this) {
            // The formatter gets its own bit so that changing it alone rewrites only the when
            // label.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }
    public WhenItemFormatter getWhenItemFormatter() {
        return mWhenItemFormatter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The copy-and-clear is atomic with the setters' OR, so no bit set during a pass is lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RealmWhenItem eventItemEventWhenItem = null;
        RealmEvent event = mEvent;
        int eventItemEventItemEventWhenItemVISIBLEEventItemGONE = 0;
        RealmWhatItem eventItemEventWhatItem = null;
        int eventItemEventItemEventWhatItemVISIBLEEventItemGONE = 0;
        java.lang.String eventItemEventWhatItemName = null;
        java.lang.Integer eventId = null;
        WhenItemFormatter whenItemFormatter = mWhenItemFormatter;

        // The when item is read under the broad mask 0x7 because the when label depends on both
        // the event and the formatter.
        if ((dirtyFlags & 0x7L) != 0) {

                if (event != null) {
                    // read event.whenItem
                    eventItemEventWhenItem = event.getWhenItem();
                }
        }
        // The mask 0x5 limits the visibility work to an event change or a full invalidation.
        if ((dirtyFlags & 0x5L) != 0) {


                // read (eventItem.event.whenItem) == (null)
                boolean eventItemEventWhenItemJavaLangObjectNull = (eventItemEventWhenItem) == (null);
                if((dirtyFlags & 0x5L) != 0) {
                    if(eventItemEventWhenItemJavaLangObjectNull) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                // read (eventItem.event.whenItem) == (null) ? View.GONE : View.VISIBLE
                eventItemEventItemEventWhenItemVISIBLEEventItemGONE = ((eventItemEventWhenItemJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // The id and what item are read only when the event changed; with a null event both stay
        // null.
        if ((dirtyFlags & 0x5L) != 0) {

                if (event != null) {
                    // read event.id
                    eventId = event.getId();
                    // read event.whatItem
                    eventItemEventWhatItem = event.getWhatItem();
                }

                // read (eventItem.event.whatItem) == (null)
                boolean eventItemEventWhatItemJavaLangObjectNull = (eventItemEventWhatItem) == (null);
                if((dirtyFlags & 0x5L) != 0) {
                    if(eventItemEventWhatItemJavaLangObjectNull) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                // read (eventItem.event.whatItem) == (null) ? View.GONE : View.VISIBLE
                eventItemEventItemEventWhatItemVISIBLEEventItemGONE = ((eventItemEventWhatItemJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));

                // The name is read only for a non-null what item, so a missing item gives the
                // label null text and GONE visibility.
                if (!eventItemEventWhatItemJavaLangObjectNull) {


                        // read eventItem.event.whatItem.name
                        eventItemEventWhatItemName = eventItemEventWhatItem.getName();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // These writes use only event-derived values, so a formatter-only change (0x2) skips
            // them.
            TextViewBindingAdapter.setText(this.lblWhat, eventItemEventWhatItemName);
            this.lblWhat.setVisibility(eventItemEventItemEventWhatItemVISIBLEEventItemGONE);
            // The tag holds the event's Integer id, or null when there is no event, replacing the
            // layout marker cleared in the constructor.
            this.cardViewEvent.setTag(eventId);
            // The adapter receives the whole event, which may be null, and decides between a
            // picture and initials inside the photo container.
            BindingAdaptersKt.setCreatorPictureOrInitialsAdapterForRealmPerson(this.containerPhoto, event);
            this.containerWhen.setVisibility(eventItemEventItemEventWhenItemVISIBLEEventItemGONE);
        }
        // Runs for any bit, so a formatter-only change (flags 0x2) still reformats the when label
        // using the when item read above.
        if ((dirtyFlags & 0x7L) != 0) {

            BindingAdaptersKt.setFormattedWhenOneLineFormat(this.lblWhen, eventItemEventWhenItem, whenItemFormatter);
        }
    }
    @NonNull
    public static RowEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RowEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<RowEventBinding>inflate(inflater, R.layout.row_event, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RowEventBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RowEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then verifies the root tag through bind.
        return bind(inflater.inflate(R.layout.row_event, null, false), bindingComponent);
    }
    @NonNull
    public static RowEventBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RowEventBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws for a view not inflated from this layout, naming the tag it found.
        if (!"layout/row_event_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowEventBinding(bindingComponent, view);
    }
}
