/*
 * Binds one stream row layout to a StreamDocument. The constructor collects the row's views, and
 * setStreamDocument stores the document and sets dirty bit 0x1. The framework later runs
 * executeBindings, which reads the item reason, the display model and its attribution, then pushes
 * the title, address, attribution text and several visibilities into the views. A shared
 * mDirtyFlags word, guarded by synchronizing on this binding, records what must be rebound, and
 * executeBindings takes and clears it in one step. Instances come from the static inflate or bind
 * factories, which require the root view to carry this layout's tag.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.api.stream.models.DisplayModel;
import com.alvalix.fawkes.api.stream.models.DisplayModelAttribution;
import com.alvalix.fawkes.api.stream.models.StreamDocument;
import com.alvalix.fawkes.api.stream.models.StreamItemReason;
import com.facebook.drawee.view.SimpleDraweeView;

public class RowStreamItemBinding extends ViewDataBinding {

    /**
     * No included sub-layouts are bound, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps the ids of views that have an id but no binding expression to their slots in the
     * bindings array, using slots 8 to 14. Slots 0 to 7 hold the expression-bound views read in
     * the constructor.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.non_fab_container, 8);
        sViewsWithIds.put(R.id.influencer_photo_container, 9);
        sViewsWithIds.put(R.id.influencer_initials, 10);
        sViewsWithIds.put(R.id.titleContainer, 11);
        sViewsWithIds.put(R.id.coverPhoto, 12);
        sViewsWithIds.put(R.id.lblWhen, 13);
        sViewsWithIds.put(R.id.fab, 14);
    }

    public final SimpleDraweeView coverPhoto;
    public final android.widget.ImageView fab;
    public final android.widget.TextView ideaTitle;
    public final android.widget.LinearLayout influencerContainer;
    public final android.widget.TextView influencerInitials;
    public final android.widget.TextView influencerName;
    public final SimpleDraweeView influencerPhoto;
    public final android.widget.RelativeLayout influencerPhotoContainer;
    public final android.widget.TextView influencerTip;
    public final android.widget.TextView lblWhen;
    public final android.widget.TextView lblWhere;
    /**
     * Read once per pass in executeBindings and may be null, in which case every bound text
     * becomes null and every bound visibility becomes GONE.
     */
    private com.alvalix.fawkes.api.stream.models.StreamDocument mStreamDocument;
    /**
     * Private handles to views without an id: the root layout, and the view whose visibility
     * follows PLANNED_NEARBY.
     */
    private final android.support.design.widget.CoordinatorLayout mboundView0;
    private final android.widget.TextView mboundView6;
    public final android.widget.LinearLayout nonFabContainer;
    public final android.widget.RelativeLayout titleContainer;

    public RowStreamItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Collects 15 views into an array indexed by slot. Each cast below must match the view
        // type in the layout, or construction fails with ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.coverPhoto = (SimpleDraweeView) bindings[12];
        this.fab = (android.widget.ImageView) bindings[14];
        this.ideaTitle = (android.widget.TextView) bindings[5];
        // Views bound by expression have their tag cleared after lookup, while views found by id
        // keep theirs.
        this.ideaTitle.setTag(null);
        this.influencerContainer = (android.widget.LinearLayout) bindings[1];
        this.influencerContainer.setTag(null);
        this.influencerInitials = (android.widget.TextView) bindings[10];
        this.influencerName = (android.widget.TextView) bindings[3];
        this.influencerName.setTag(null);
        this.influencerPhoto = (SimpleDraweeView) bindings[2];
        this.influencerPhoto.setTag(null);
        this.influencerPhotoContainer = (android.widget.RelativeLayout) bindings[9];
        this.influencerTip = (android.widget.TextView) bindings[4];
        this.influencerTip.setTag(null);
        this.lblWhen = (android.widget.TextView) bindings[13];
        this.lblWhere = (android.widget.TextView) bindings[7];
        this.lblWhere.setTag(null);
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.nonFabContainer = (android.widget.LinearLayout) bindings[8];
        this.titleContainer = (android.widget.RelativeLayout) bindings[11];
        // Attaches this binding to the root view so it can be looked up from the view later.
        setRootTag(root);
        // Requests the first binding pass, and the views stay unfilled until executeBindings runs.
        invalidateAll();
    }

    /**
     * Replaces all pending bits with 0x2. Because executeBindings tests the mask 0x3, this rebinds
     * every view exactly as a document change would.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2l;
        }
        requestRebind();
    }

    /**
     * True from any setter or invalidateAll call until the next executeBindings clears the bits.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only id 62 is accepted and routed to setStreamDocument. Any other id returns false and
     * changes nothing, and a value of the wrong type for id 62 throws ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 62 :
                setStreamDocument((com.alvalix.fawkes.api.stream.models.StreamDocument) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Notifies listeners with the same id 62 and schedules a rebind. No listener is registered on
     * the document, so later changes made inside it are not picked up until it is set again or
     * invalidateAll is called.
     */
    public void setStreamDocument(com.alvalix.fawkes.api.stream.models.StreamDocument StreamDocument) {
        this.mStreamDocument = StreamDocument;
        synchronized (this) {
            mDirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    public com.alvalix.fawkes.api.stream.models.StreamDocument getStreamDocument() {
        return mStreamDocument;
    }

    /**
     * Nothing is registered for observation, so there are no field changes to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are snapshotted and cleared under the lock, so a setter called during this
        // pass sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StreamDocument streamDocument = mStreamDocument;
        StreamItemReason streamDocumentItemReason = null;
        DisplayModel streamDocumentDisplayModel = null;
        DisplayModelAttribution streamDocumentDisplayModelAttribution = null;
        String streamDocumentIdeaTitle = null;
        String streamDocumentGetDisplayModelAddress = null;
        String attributionName = null;
        String attributionMessage = null;
        String attributionPictureUrl = null;
        boolean streamItemFeaturedInfluencer = false;
        boolean streamItemCurated = false;
        int influencerContainerVisibility = 0;
        int influencerNameVisibility = 0;
        int influencerTipVisibility = 0;
        int influencerPhotoVisibility = 0;
        int streamItemPlannedNearbyVisibility = 0;

        // Everything is recomputed when either the document bit 0x1 or the full-refresh bit 0x2 is
        // set.
        if ((dirtyFlags & 0x3l) != 0) {
            if (streamDocument != null) {
                // read streamDocument.itemReason
                streamDocumentItemReason = streamDocument.getItemReason();
                // read streamDocument.displayModel
                streamDocumentDisplayModel = streamDocument.getDisplayModel();
            }
            // With a null document the reason stays null, so both comparisons are false.
            streamItemFeaturedInfluencer = streamDocumentItemReason == StreamItemReason.FEATURED_INFLUENCER;
            boolean streamItemPlannedNearby = streamDocumentItemReason == StreamItemReason.PLANNED_NEARBY;
            // These branch bits exist only in the local copy and record which way each condition
            // went. Of them, only 0x100 is tested again below.
            if ((dirtyFlags & 0x3l) != 0) {
                if (streamItemFeaturedInfluencer) {
                    dirtyFlags |= 0x200l;
                } else {
                    dirtyFlags |= 0x100l;
                }
            }
            if ((dirtyFlags & 0x3l) != 0) {
                if (streamItemPlannedNearby) {
                    dirtyFlags |= 0x8l;
                } else {
                    dirtyFlags |= 0x4l;
                }
            }
            if (streamDocumentDisplayModel != null) {
                streamDocumentIdeaTitle = streamDocumentDisplayModel.getTitle();
                streamDocumentGetDisplayModelAddress = streamDocumentDisplayModel.getAddress();
                streamDocumentDisplayModelAttribution = streamDocumentDisplayModel.getAttribution();
            }
            // For example, reason PLANNED_NEARBY makes mboundView6 VISIBLE, and since it is
            // neither featured nor curated, the influencer container is hidden.
            streamItemPlannedNearbyVisibility = streamItemPlannedNearby ? View.VISIBLE : View.GONE;
            if (streamDocumentDisplayModelAttribution != null) {
                attributionName = streamDocumentDisplayModelAttribution.getName();
                attributionMessage = streamDocumentDisplayModelAttribution.getMessage();
                attributionPictureUrl = streamDocumentDisplayModelAttribution.getPictureUrl();
            }
            // Each attribution field drives its own view independently. With a name but a null
            // message, the name shows and the tip is GONE. An empty string still counts as
            // present.
            boolean hasAttributionName = attributionName != null;
            boolean hasAttributionMessage = attributionMessage != null;
            boolean hasAttributionPictureUrl = attributionPictureUrl != null;
            if ((dirtyFlags & 0x3l) != 0) {
                if (hasAttributionName) {
                    dirtyFlags |= 0x80l;
                } else {
                    dirtyFlags |= 0x40l;
                }
            }
            if ((dirtyFlags & 0x3l) != 0) {
                if (hasAttributionMessage) {
                    dirtyFlags |= 0x800l;
                } else {
                    dirtyFlags |= 0x400l;
                }
            }
            if ((dirtyFlags & 0x3l) != 0) {
                if (hasAttributionPictureUrl) {
                    dirtyFlags |= 0x2000l;
                } else {
                    dirtyFlags |= 0x1000l;
                }
            }
            influencerNameVisibility = hasAttributionName ? View.VISIBLE : View.GONE;
            influencerTipVisibility = hasAttributionMessage ? View.VISIBLE : View.GONE;
            // The picture URL only decides visibility, and this binding loads no image into
            // influencerPhoto.
            influencerPhotoVisibility = hasAttributionPictureUrl ? View.VISIBLE : View.GONE;
        }
        // CURATED is only evaluated when the item is not a featured influencer
        if ((dirtyFlags & 0x100l) != 0) {
            // Example: reason CURATED gives featured false, so 0x100 was set above and curated
            // becomes true.
            streamItemCurated = streamDocumentItemReason == StreamItemReason.CURATED;
        }
        if ((dirtyFlags & 0x3l) != 0) {
            // The container shows for FEATURED_INFLUENCER or CURATED items and is GONE for every
            // other reason, including a null document.
            boolean showInfluencer = streamItemFeaturedInfluencer ? true : streamItemCurated;
            if ((dirtyFlags & 0x3l) != 0) {
                if (showInfluencer) {
                    dirtyFlags |= 0x20l;
                } else {
                    dirtyFlags |= 0x10l;
                }
            }
            influencerContainerVisibility = showInfluencer ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x3l) != 0) {
            // Views are written only inside this guarded block, so a pass without bit 0x1 or 0x2
            // touches no view.
            TextViewBindingAdapter.setText(this.ideaTitle, streamDocumentIdeaTitle);
            this.influencerContainer.setVisibility(influencerContainerVisibility);
            TextViewBindingAdapter.setText(this.influencerName, attributionName);
            this.influencerName.setVisibility(influencerNameVisibility);
            this.influencerPhoto.setVisibility(influencerPhotoVisibility);
            TextViewBindingAdapter.setText(this.influencerTip, attributionMessage);
            this.influencerTip.setVisibility(influencerTipVisibility);
            TextViewBindingAdapter.setText(this.lblWhere, streamDocumentGetDisplayModelAddress);
            this.mboundView6.setVisibility(streamItemPlannedNearbyVisibility);
        }
    }

    /**
     * Inflates through DataBindingUtil with the default component, and the framework creates the
     * binding for this layout.
     */
    public static RowStreamItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static RowStreamItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (RowStreamItemBinding) DataBindingUtil.inflate(inflater, R.layout.row_stream_item, root, attachToRoot,
                bindingComponent);
    }

    public static RowStreamItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent and without attaching, then binds through the tag check in bind.
     */
    public static RowStreamItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.row_stream_item, null, false), bindingComponent);
    }

    public static RowStreamItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RowStreamItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. A view from another layout, or one without a tag,
        // throws a RuntimeException that quotes the tag found.
        if (!"layout/row_stream_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowStreamItemBinding(bindingComponent, view);
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll then narrows this to 0x2 before
     * the first pass, because field initializers run before the constructor body.
     */
    private long mDirtyFlags = 0xffffffffffffffffl;
}
