/*
 * Binds a RealmEvent and a WhenItemFormatter to the views of the row_idea layout: the event's
 * title, photo, place and time. Each setter stores its value, sets a bit in mDirtyFlags and
 * requests a rebind. executeBindings then takes and clears those bits under the instance lock and
 * recomputes only the view values that depend on them. Instances come from the static inflate and
 * bind methods, which require the root view to carry this layout's tag.
 */
package com.alvalix.fawkes.databinding;

import com.alvalix.fawkes.R;

public class RowIdeaBinding extends android.databinding.ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the layout ids of views that have no binding expression to their slots in the array
     * mapBindings returns. Slots 0 to 6 are the expression views, found by their tags, so the
     * constructor's count of 22 covers slots 0 to 21.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.whatDivider, 7);
        sViewsWithIds.put(R.id.who_container, 8);
        sViewsWithIds.put(R.id.container_0, 9);
        sViewsWithIds.put(R.id.photo_contact_0, 10);
        sViewsWithIds.put(R.id.photo_initials_0, 11);
        sViewsWithIds.put(R.id.container_1, 12);
        sViewsWithIds.put(R.id.photo_contact_1, 13);
        sViewsWithIds.put(R.id.photo_initials_1, 14);
        sViewsWithIds.put(R.id.container_2, 15);
        sViewsWithIds.put(R.id.photo_contact_2, 16);
        sViewsWithIds.put(R.id.photo_initials_2, 17);
        sViewsWithIds.put(R.id.photo_overflow, 18);
        sViewsWithIds.put(R.id.idea_row_invitees_textview, 19);
        sViewsWithIds.put(R.id.whereDivider, 20);
        sViewsWithIds.put(R.id.whenDivider, 21);
    }
    public final android.widget.RelativeLayout container0;
    public final android.widget.RelativeLayout container1;
    public final android.widget.RelativeLayout container2;
    public final android.widget.TextView ideaRowInviteesTextview;
    public final android.widget.TextView ideaTitle;
    public final com.facebook.drawee.view.SimpleDraweeView ivEventPhoto;
    public final android.widget.TextView lblWhen;
    public final android.widget.TextView lblWhere;
    /**
     * The root card and the two linear layouts are private because only executeBindings writes to
     * them: the card's tag and the layouts' visibility.
     */
    private final android.support.v7.widget.CardView mboundView0;
    private final android.widget.LinearLayout mboundView3;
    private final android.widget.LinearLayout mboundView5;
    public final com.facebook.drawee.view.SimpleDraweeView photoContact0;
    public final com.facebook.drawee.view.SimpleDraweeView photoContact1;
    public final com.facebook.drawee.view.SimpleDraweeView photoContact2;
    public final android.widget.TextView photoInitials0;
    public final android.widget.TextView photoInitials1;
    public final android.widget.TextView photoInitials2;
    public final android.widget.TextView photoOverflow;
    public final android.view.View whatDivider;
    public final android.view.View whenDivider;
    public final android.view.View whereDivider;
    public final android.widget.LinearLayout whoContainer;
    private com.alvalix.fawkes.models.RealmEvent mEvent;
    private com.alvalix.fawkes.utils.WhenItemFormatter mWhenItemFormatter;
    // dirty bits: 0x1 event, 0x2 whenItemFormatter, 0x4 invalidate all
    private long mDirtyFlags = -1L;

    public RowIdeaBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The last argument is the number of observed fields, zero here, which is why
        // onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        // Each cast below relies on the layout putting the matching view type at that slot; a
        // mismatch fails here with ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds);
        this.container0 = (android.widget.RelativeLayout) bindings[9];
        this.container1 = (android.widget.RelativeLayout) bindings[12];
        this.container2 = (android.widget.RelativeLayout) bindings[15];
        this.ideaRowInviteesTextview = (android.widget.TextView) bindings[19];
        this.ideaTitle = (android.widget.TextView) bindings[2];
        // Clearing the tag removes the marker mapBindings used to find this expression view; the
        // root card later reuses its own tag to hold the event id.
        this.ideaTitle.setTag(null);
        this.ivEventPhoto = (com.facebook.drawee.view.SimpleDraweeView) bindings[1];
        this.ivEventPhoto.setTag(null);
        this.lblWhen = (android.widget.TextView) bindings[6];
        this.lblWhen.setTag(null);
        this.lblWhere = (android.widget.TextView) bindings[4];
        this.lblWhere.setTag(null);
        this.mboundView0 = (android.support.v7.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.photoContact0 = (com.facebook.drawee.view.SimpleDraweeView) bindings[10];
        this.photoContact1 = (com.facebook.drawee.view.SimpleDraweeView) bindings[13];
        this.photoContact2 = (com.facebook.drawee.view.SimpleDraweeView) bindings[16];
        this.photoInitials0 = (android.widget.TextView) bindings[11];
        this.photoInitials1 = (android.widget.TextView) bindings[14];
        this.photoInitials2 = (android.widget.TextView) bindings[17];
        this.photoOverflow = (android.widget.TextView) bindings[18];
        this.whatDivider = (android.view.View) bindings[7];
        this.whenDivider = (android.view.View) bindings[21];
        this.whereDivider = (android.view.View) bindings[20];
        this.whoContainer = (android.widget.LinearLayout) bindings[8];
        // Stores this binding on the root view so it can be looked up from the view afterwards.
        setRootTag(root);
        // Sets the invalidate-all bit so the first executeBindings writes every bound view before
        // any variable is set. With a null event the title and place text are null, and the when,
        // where and photo views are GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR is enough, since the 0x4 bit alone makes every branch
                // in executeBindings run.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit counts, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Routes a variable id to its typed setter; false tells the caller this layout declares no
        // such variable. An object of the wrong type fails with ClassCastException.
        boolean variableSet = true;
        switch(variableId) {
            case 14 :
                setEvent((com.alvalix.fawkes.models.RealmEvent) variable);
                break;
            case 83 :
                setWhenItemFormatter((com.alvalix.fawkes.utils.WhenItemFormatter) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setEvent(com.alvalix.fawkes.models.RealmEvent Event) {
        // Only bit 0x1 is set, so the next pass recomputes every event-derived view and also
        // reruns the when-line adapter.
        this.mEvent = Event;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public com.alvalix.fawkes.models.RealmEvent getEvent() {
        return mEvent;
    }
    public void setWhenItemFormatter(com.alvalix.fawkes.utils.WhenItemFormatter WhenItemFormatter) {
        // Setting only bit 0x2 makes the next pass rerun just the when-line adapter, leaving
        // title, place, photo and visibility untouched.
        this.mWhenItemFormatter = WhenItemFormatter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }
    public com.alvalix.fawkes.utils.WhenItemFormatter getWhenItemFormatter() {
        return mWhenItemFormatter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because this binding observes no fields; updates arrive only through the
        // setters and invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock, so a setter that runs during this pass sets a fresh
        // bit and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean eventPictureUrlNotNull = false;
        com.alvalix.fawkes.models.RealmWhenItem eventWhenItem = null;
        java.lang.Integer eventId = null;
        com.alvalix.fawkes.models.RealmEvent event = mEvent;
        com.alvalix.fawkes.models.RealmWhatItem eventWhatItem = null;
        com.alvalix.fawkes.models.RealmWhereItem eventWhereItem = null;
        int eventWhenItemViewVisibleViewGone = 0;
        java.lang.String eventPictureUrl = null;
        int eventPhotoViewVisibleViewGone = 0;
        com.alvalix.fawkes.utils.WhenItemFormatter whenItemFormatter = mWhenItemFormatter;
        java.lang.String eventWhereItemName = null;
        java.lang.String eventWhatItemName = null;
        boolean eventHasStockEventPicture = false;
        boolean eventHasStockEventPictureNot = false;
        int eventWhereItemViewVisibleViewGone = 0;

        // Any of the three bits needs the when item, because the formatter adapter reads it even
        // when only the formatter changed.
        if ((dirtyFlags & 0x7L) != 0) {
            if (event != null) {
                eventWhenItem = event.getWhenItem();
            }
            if ((dirtyFlags & 0x5L) != 0) {
                boolean eventWhenItemNotNull = (eventWhenItem) != (null);
                // The bits from 0x8 upward live only in this local copy and record which side of
                // each null check was taken; later code here reads only 0x100.
                if ((dirtyFlags & 0x5L) != 0) {
                    if (eventWhenItemNotNull) {
                        dirtyFlags |= 0x10L;
                    }
                    else {
                        dirtyFlags |= 0x8L;
                    }
                }
                eventWhenItemViewVisibleViewGone = ((eventWhenItemNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Event fields other than the when item are read only for an event change or a full
            // invalidate, not for a formatter-only change.
            if ((dirtyFlags & 0x5L) != 0) {
                if (event != null) {
                    eventId = event.getId();
                    eventWhatItem = event.getWhatItem();
                    eventWhereItem = event.getWhereItem();
                    eventPictureUrl = event.getPictureUrl();
                }
                if (eventWhatItem != null) {
                    eventWhatItemName = eventWhatItem.getName();
                }
                boolean eventWhereItemNotNull = (eventWhereItem) != (null);
                eventPictureUrlNotNull = (eventPictureUrl) != (null);
                if ((dirtyFlags & 0x5L) != 0) {
                    if (eventWhereItemNotNull) {
                        dirtyFlags |= 0x400L;
                    }
                    else {
                        dirtyFlags |= 0x200L;
                    }
                }
                if ((dirtyFlags & 0x5L) != 0) {
                    if (eventPictureUrlNotNull) {
                        dirtyFlags |= 0x100L;
                    }
                    else {
                        dirtyFlags |= 0x80L;
                    }
                }
                if (eventWhereItem != null) {
                    eventWhereItemName = eventWhereItem.getName();
                }
                eventWhereItemViewVisibleViewGone = ((eventWhereItemNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // The stock flag is read only when a picture url exists; with no url it stays false and
        // the photo is hidden anyway. Example: url present and getHasStockEventPicture() true
        // gives eventHasStockEventPictureNot false, so ivEventPhoto ends GONE; url present and the
        // flag false gives VISIBLE.
        if ((dirtyFlags & 0x100L) != 0) {
            if (event != null) {
                eventHasStockEventPicture = event.getHasStockEventPicture();
            }
            eventHasStockEventPictureNot = !(eventHasStockEventPicture);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // the photo is shown only for an own (non-stock) picture
            boolean eventPhotoVisible = ((eventPictureUrlNotNull) ? (eventHasStockEventPictureNot) : (false));
            if ((dirtyFlags & 0x5L) != 0) {
                if (eventPhotoVisible) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
            eventPhotoViewVisibleViewGone = ((eventPhotoVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x5L) != 0) {
            // With a null event the title and place text become null, and the root card's tag
            // takes the event id, or null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.ideaTitle, eventWhatItemName);
            this.ivEventPhoto.setVisibility(eventPhotoViewVisibleViewGone);
            // lblWhen and its container mboundView5 share one visibility and are both GONE when
            // the event has no when item; mboundView3 likewise follows the where item.
            this.lblWhen.setVisibility(eventWhenItemViewVisibleViewGone);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.lblWhere, eventWhereItemName);
            this.mboundView0.setTag(eventId);
            this.mboundView3.setVisibility(eventWhereItemViewVisibleViewGone);
            this.mboundView5.setVisibility(eventWhenItemViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Runs for any dirty bit and passes the when item (null when there is no event) with
            // the current formatter, which may also be null.
            com.alvalix.fawkes.databinding.BindingAdaptersKt.setFormattedWhenOneLineFormat(this.lblWhen, eventWhenItem, whenItemFormatter);
        }
    }
    /**
     * Default-component overload; the parent and attach flag go through DataBindingUtil.
     */
    public static com.alvalix.fawkes.databinding.RowIdeaBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.alvalix.fawkes.databinding.RowIdeaBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<com.alvalix.fawkes.databinding.RowIdeaBinding>inflate(inflater, com.alvalix.fawkes.R.layout.row_idea, root, attachToRoot, bindingComponent);
    }
    public static com.alvalix.fawkes.databinding.RowIdeaBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and then goes through bind, so the root's layout tag is checked.
     */
    public static com.alvalix.fawkes.databinding.RowIdeaBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.row_idea, null, false), bindingComponent);
    }
    public static com.alvalix.fawkes.databinding.RowIdeaBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.alvalix.fawkes.databinding.RowIdeaBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; a view from any other layout is rejected with a
        // RuntimeException naming the tag it found.
        if (!"layout/row_idea_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new com.alvalix.fawkes.databinding.RowIdeaBinding(bindingComponent, view);
    }
}
