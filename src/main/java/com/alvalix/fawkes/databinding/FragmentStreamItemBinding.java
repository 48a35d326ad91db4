/*
 * Connects the stream item screen's layout to a StreamItemViewModel and a
 * StreamItemFragment.Handler. The constructor finds every view once. The setters and view-model
 * property notifications set bits in mDirtyFlags. executeBindings later reads and clears those
 * bits and pushes only the affected texts, visibilities, click listeners and rating into the
 * views. Optional sections are shown only when their value is non-null and are set to GONE
 * otherwise. An included progress bar binding gets the same view model and is invalidated, checked
 * and flushed along with this binding.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.StreamItemFragment;
import com.alvalix.fawkes.viewmodels.StreamItemViewModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.MapView;

public class FragmentStreamItemBinding extends ViewDataBinding {
    /**
     * Describes the one included layout: progress_bar_default sits under the root (slot 0) and its
     * binding is stored at slot 19 of the bindings array.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Maps ids of views that carry no expressions to their slots 20 to 34, so mapBindings can
     * place them in the bindings array by id.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Listener objects are created the first time a non-null handler is bound, then reused and
     * re-pointed on later passes.
     */
    private OnClickListenerImpl mFabClickListener;
    private OnClickListenerImpl1 mBackClickListener;
    /**
     * Bits: 0x1 view model set or any-property change, 0x2 handler, 0x4 stream item, 0x8 place
     * type, 0x10 place rating, 0x20 combined phone and website, 0x40 full invalidate. It starts at
     * -1 (every bit) until the constructor's invalidateAll replaces it with 0x40. It is read and
     * written only under synchronized(this).
     */
    private long mDirtyFlags = -1L;
    public final SimpleDraweeView coverPhoto;
    public final TextView description;
    public final ImageView fab;
    public final ImageButton fragmentEventDetailsBackButton;
    public final ImageView iconPriceLevel1;
    public final ImageView iconPriceLevel2;
    public final ImageView iconPriceLevel3;
    public final ImageView iconPriceLevel4;
    public final TextView ideaTitle;
    public final LinearLayout influencerContainer;
    public final TextView influencerInitials;
    public final TextView influencerName;
    public final SimpleDraweeView influencerPhoto;
    public final RelativeLayout influencerPhotoContainer;
    public final TextView influencerTip;
    public final TextView lblWhen;
    public final TextView lblWhere;
    public final MapView map;
    public final CardView mapContainer;
    public final View mapDivider;
    /**
     * These views are private, so only executeBindings changes them; the public fields above are
     * reachable by callers.
     */
    private final CoordinatorLayout rootLayout;
    /**
     * The included binding at slot 19; invalidateAll, hasPendingBindings and executeBindings all
     * chain into it.
     */
    private final ProgressBarDefaultBinding progressBar;
    private final TextView phoneWebsite;
    private final LinearLayout reasonContainer;
    private final TextView influencerLabel;
    private final View descriptionDivider;
    private final ImageView whenIcon;
    private final View whenDivider;
    private final ImageView whereIcon;
    private final TextView placeType;
    public final LinearLayout placeDetailsPane;
    public final LinearLayout priceLevelPane;
    public final AppCompatRatingBar ratingBar;
    public final RelativeLayout titleContainer;
    public final RelativeLayout toolbar;
    /**
     * Observed through registration slot 0, so its property changes reach onFieldChange.
     */
    private StreamItemViewModel mViewModel;
    /**
     * Not registered for observation, so changes inside the handler never trigger a rebind; only
     * setHandler does.
     */
    private StreamItemFragment.Handler mHandler;

    static {
        // 35 slots, the same count passed to mapBindings; slot 0 is the root CoordinatorLayout.
        sIncludes = new IncludedLayouts(35);
        sIncludes.setIncludes(0, new String[] {"progress_bar_default"}, new int[] {19},
                new int[] {R.layout.progress_bar_default});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleContainer, 20);
        sViewsWithIds.put(R.id.coverPhoto, 21);
        sViewsWithIds.put(R.id.toolbar, 22);
        sViewsWithIds.put(R.id.place_details_pane, 23);
        sViewsWithIds.put(R.id.price_level_pane, 24);
        sViewsWithIds.put(R.id.icon_price_level_1, 25);
        sViewsWithIds.put(R.id.icon_price_level_2, 26);
        sViewsWithIds.put(R.id.icon_price_level_3, 27);
        sViewsWithIds.put(R.id.icon_price_level_4, 28);
        sViewsWithIds.put(R.id.mapContainer, 29);
        sViewsWithIds.put(R.id.map, 30);
        sViewsWithIds.put(R.id.mapDivider, 31);
        sViewsWithIds.put(R.id.influencer_container, 32);
        sViewsWithIds.put(R.id.influencer_photo_container, 33);
        sViewsWithIds.put(R.id.influencer_initials, 34);
    }

    /**
     * Passing 1 to super reserves one observable local field, the view model registered at slot 0
     * by setViewModel.
     */
    public FragmentStreamItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Walks the view tree once and returns the views indexed by slot. Slots 0 to 18 hold views
        // with bound expressions, 19 holds the included binding, and 20 to 34 hold the views found
        // through sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds);
        this.coverPhoto = (SimpleDraweeView) bindings[21];
        this.description = (TextView) bindings[3];
        // Views that take expressions have their tag cleared after lookup so the layout's binding
        // tag does not stay on them; id-only views such as coverPhoto are left as they are.
        this.description.setTag(null);
        this.fab = (ImageView) bindings[18];
        this.fab.setTag(null);
        this.fragmentEventDetailsBackButton = (ImageButton) bindings[2];
        this.fragmentEventDetailsBackButton.setTag(null);
        this.iconPriceLevel1 = (ImageView) bindings[25];
        this.iconPriceLevel2 = (ImageView) bindings[26];
        this.iconPriceLevel3 = (ImageView) bindings[27];
        this.iconPriceLevel4 = (ImageView) bindings[28];
        this.ideaTitle = (TextView) bindings[1];
        this.ideaTitle.setTag(null);
        this.influencerContainer = (LinearLayout) bindings[32];
        this.influencerInitials = (TextView) bindings[34];
        this.influencerName = (TextView) bindings[16];
        this.influencerName.setTag(null);
        this.influencerPhoto = (SimpleDraweeView) bindings[15];
        this.influencerPhoto.setTag(null);
        this.influencerPhotoContainer = (RelativeLayout) bindings[33];
        this.influencerTip = (TextView) bindings[17];
        this.influencerTip.setTag(null);
        this.lblWhen = (TextView) bindings[6];
        this.lblWhen.setTag(null);
        this.lblWhere = (TextView) bindings[11];
        this.lblWhere.setTag(null);
        this.map = (MapView) bindings[30];
        this.mapContainer = (CardView) bindings[29];
        this.mapDivider = (View) bindings[31];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBarDefaultBinding) bindings[19];
        this.phoneWebsite = (TextView) bindings[12];
        this.phoneWebsite.setTag(null);
        this.reasonContainer = (LinearLayout) bindings[13];
        this.reasonContainer.setTag(null);
        this.influencerLabel = (TextView) bindings[14];
        this.influencerLabel.setTag(null);
        this.descriptionDivider = (View) bindings[4];
        this.descriptionDivider.setTag(null);
        this.whenIcon = (ImageView) bindings[5];
        this.whenIcon.setTag(null);
        this.whenDivider = (View) bindings[7];
        this.whenDivider.setTag(null);
        this.whereIcon = (ImageView) bindings[8];
        this.whereIcon.setTag(null);
        this.placeType = (TextView) bindings[9];
        this.placeType.setTag(null);
        this.placeDetailsPane = (LinearLayout) bindings[23];
        this.priceLevelPane = (LinearLayout) bindings[24];
        this.ratingBar = (AppCompatRatingBar) bindings[10];
        this.ratingBar.setTag(null);
        this.titleContainer = (RelativeLayout) bindings[20];
        this.toolbar = (RelativeLayout) bindings[22];
        // Stores this binding on the root view, which is how DataBindingUtil later finds the
        // binding from the view.
        setRootTag(root);
        // Schedules the first full pass; until some rebind runs, the views keep their layout
        // defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // 64 is 0x40, and every mask that executeBindings tests (0x41, 0x42, 0x45, 0x49, 0x51,
        // 0x61) contains it, so the next pass recomputes every group. It replaces the flags rather
        // than adding to them.
        synchronized(this) {
                mDirtyFlags = 64;
        }
        // The included binding is invalidated too, so its own expressions rerun on the next pass.
        progressBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending means this binding has dirty bits or the included progress bar binding still has
        // work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (progressBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 79 is the view model and id 18 the handler; any other id returns false to tell the
        // caller this layout has no such variable.
        switch(variableId) {
            case 79 :
                setViewModel((StreamItemViewModel) variable);
                return true;
            case 18 :
                setHandler((StreamItemFragment.Handler) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(StreamItemViewModel ViewModel) {
        // Moves the property-change observer in slot 0 from the old model to the new one, so later
        // notifications arrive at onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is in every view-model mask. With a null view model every getter is skipped,
            // so texts become null and all optional views become GONE.
            mDirtyFlags |= 0x1;
        }
        // Notifies observers of this binding that its own viewModel property changed, then asks
        // for a rebind.
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    public StreamItemViewModel getViewModel() {
        return mViewModel;
    }

    public void setHandler(StreamItemFragment.Handler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x2 appears only in masks 0x42 (listeners) and 0x7d's complement path, so a
            // handler change touches only the click listeners.
            mDirtyFlags |= 0x2;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public StreamItemFragment.Handler getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the view model slot registered in setViewModel; no other slot is
        // registered.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((StreamItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(StreamItemViewModel viewModel, int fieldId) {
        // Returning true makes the base class schedule a rebind. Field id 0 (whole object) maps to
        // 0x1, which reruns every view-model group. Specific ids set narrow bits: a place type
        // change (43) sets 0x8 and reruns only the 0x49 group. Unknown ids return false and cause
        // no rebind.
        switch (fieldId) {
            // any property
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // stream item
            case 64: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // place type
            case 43: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            // place rating
            case 41: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            // combined phone number and website
            case 9: {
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
        // Snapshot and clear under the lock. A change that arrives during the pass sets fresh bits
        // for the next pass instead of being wiped out by this one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
                // Locals default to null, false or 0, and those defaults are what the views
                // receive when a source is missing.
                java.lang.Float placeRating = null;
            android.view.View.OnClickListener fabMandroidViewViewOnClickListener = null;
                int influencerLabelTextAndMessageVisibility = 0;
                int descriptionDividerVisibilityAndDescriptionVisibility = 0;
                int combinedPhoneNumberAndWebsiteVisibility = 0;
                int placeTypeVisibility = 0;
                int placeRatingVisibility = 0;
                int whenDividerAndWhenIconAndLblWhenVisibility = 0;
                java.lang.String combinedPhoneNumberAndWebsite = null;
                int influencerNameVisibilityInfluencerPhotoVisibility = 0;
                java.lang.String streamItemDisplayModelTitle = null;
                java.lang.String streamItemDisplayModelAttributionMessage = null;
                java.lang.String streamItemDisplayModelAttributionPictureUrl = null;
                java.lang.String streamItemDisplayModelDescription = null;
                boolean showMessage = false;
                boolean showName = false;
                // Fields are read once so the whole pass works with one consistent view model and
                // handler.
                com.alvalix.fawkes.viewmodels.StreamItemViewModel viewModel = mViewModel;
                StreamItemFragment.Handler handler = mHandler;
                java.lang.String streamItemDisplayModelAddress = null;
                com.alvalix.fawkes.api.stream.models.DisplayWhenModel streamItemDisplayModelWhen_ = null;
                boolean reasonContainerVisibilityIsFeaturedInfluencer = false;
                boolean placeRatingBoolean = false;
                boolean showInfluencerLabel = false;
                boolean reasonContainerVisibilityIsCurated = false;
                boolean reasonContainerVisibility = false;
                android.view.View.OnClickListener fragmentBackClick = null;
                boolean combinedPhoneNumberAndWebsiteBoolean = false;
                com.alvalix.fawkes.api.stream.models.StreamDocument streamItem = null;
                com.alvalix.fawkes.api.stream.models.StreamItemReason streamItemItemReason = null;
                com.alvalix.fawkes.api.stream.models.DisplayModel streamItemDisplayModel = null;
                boolean placeRatingLabel = false;
                boolean placeRatingLabelVisibility = false;
                boolean showInfluencerStuff = false;
                int lblWhereVisibility = 0;
                boolean showWhen = false;
                com.alvalix.fawkes.api.stream.models.DisplayModelAttribution streamItemDisplayModelAttribution = null;
                int messageVisibilityShowMessage = 0;
                int nameVisibility = 0;
                java.lang.String streamItemDisplayModelAttributionName = null;
                int reasonContainerVisibilityShowReason = 0;
                boolean showDescription = false;
                java.lang.String viewModelPlaceType = null;
        // 0x7d is 0x40|0x20|0x10|0x8|0x4|0x1, every bit that needs a read from the view model.
        if ((dirtyFlags & 0x7dL) != 0) {


                // 0x45 is 0x40|0x4|0x1: full invalidate, new view model, or a stream item change.
                // Everything taken from the stream document is computed in this block.
                if ((dirtyFlags & 0x45L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.streamItem
                            streamItem = viewModel.getStreamItem();
                        }


                        // Each level of the chain is read only when its parent is non-null, so a
                        // missing stream item leaves every derived value null.
                        if (streamItem != null) {
                            // read viewModel.streamItem.itemReason
                            streamItemItemReason = streamItem.getItemReason();
                            // read viewModel.streamItem.displayModel
                            streamItemDisplayModel = streamItem.getDisplayModel();
                        }


                        if (streamItemItemReason == com.alvalix.fawkes.api.stream.models.StreamItemReason.FEATURED_INFLUENCER) {
                            reasonContainerVisibilityIsFeaturedInfluencer = true;
                        }


                    // Bits above 0x40 exist only in this local copy and record branch outcomes.
                    // 0x20000, meaning the item is not a featured influencer, later decides
                    // whether the CURATED comparison runs.
                    if((dirtyFlags & 0x45L) != 0) {
                        if(reasonContainerVisibilityIsFeaturedInfluencer) {
                                dirtyFlags |= 0x40000L;
                        }
                        else {
                                dirtyFlags |= 0x20000L;
                        }
                    }

                        if (streamItemDisplayModel != null) {
                            // read viewModel.streamItem.displayModel.title
                            streamItemDisplayModelTitle = streamItemDisplayModel.getTitle();
                            // read viewModel.streamItem.displayModel.attribution
                            streamItemDisplayModelAttribution = streamItemDisplayModel.getAttribution();
                            // read viewModel.streamItem.displayModel.when
                            streamItemDisplayModelWhen_ = streamItemDisplayModel.getWhen_();
                            // read viewModel.streamItem.displayModel.description
                            streamItemDisplayModelDescription = streamItemDisplayModel.getDescription();
                            // read viewModel.streamItem.displayModel.address
                            streamItemDisplayModelAddress = streamItemDisplayModel.getAddress();
                        }


                        if (streamItemDisplayModelAttribution != null) {
                            // read viewModel.streamItem.displayModel.attribution.pictureUrl
                            streamItemDisplayModelAttributionPictureUrl = streamItemDisplayModelAttribution.getPictureUrl();
                            // read viewModel.streamItem.displayModel.attribution.name
                            streamItemDisplayModelAttributionName = streamItemDisplayModelAttribution.getName();
                            // read viewModel.streamItem.displayModel.attribution.message
                            streamItemDisplayModelAttributionMessage = streamItemDisplayModelAttribution.getMessage();
                        }

                    // Presence tests compare only with null, so an empty string still counts as
                    // present and keeps its section VISIBLE.
                    showWhen = (streamItemDisplayModelWhen_) != (null);
                    showDescription = (streamItemDisplayModelDescription) != (null);
                    boolean showAddress = (streamItemDisplayModelAddress) != (null);


                    if((dirtyFlags & 0x45L) != 0) {
                        if(showWhen) {
                                dirtyFlags |= 0x100000L;
                        }
                        else {
                                dirtyFlags |= 0x80000L;
                        }
                    }


                    if((dirtyFlags & 0x45L) != 0) {
                        if(showDescription) {
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x200000L;
                        }
                    }


                    if((dirtyFlags & 0x45L) != 0) {
                        if(showAddress) {
                                dirtyFlags |= 0x1000000L;
                        }
                        else {
                                dirtyFlags |= 0x800000L;
                        }
                    }
                    // The influencer photo depends only on the picture URL; name and message have
                    // their own flags.
                    showInfluencerStuff = (streamItemDisplayModelAttributionPictureUrl) != (null);
                    showName = (streamItemDisplayModelAttributionName) != (null);
                    showMessage = (streamItemDisplayModelAttributionMessage) != (null);


                    if((dirtyFlags & 0x45L) != 0) {
                        if(showInfluencerStuff) {
                                dirtyFlags |= 0x100000000L;
                        }
                        else {
                                dirtyFlags |= 0x80000000L;
                        }
                    }


                    if((dirtyFlags & 0x45L) != 0) {
                        if(showName) {
                                dirtyFlags |= 0x400L;
                                        dirtyFlags |= 0x40000000L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                                        dirtyFlags |= 0x20000000L;
                        }
                    }


                    if((dirtyFlags & 0x45L) != 0) {
                        if(showMessage) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }
                        // GONE, not INVISIBLE, so hidden sections take no space in the layout.
                        whenDividerAndWhenIconAndLblWhenVisibility = ((showWhen) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        descriptionDividerVisibilityAndDescriptionVisibility = ((showDescription) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        lblWhereVisibility = ((showAddress) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        influencerNameVisibilityInfluencerPhotoVisibility = ((showInfluencerStuff) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        nameVisibility = ((showName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        messageVisibilityShowMessage = ((showMessage) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }


                // 0x49 is 0x40|0x8|0x1: full invalidate, new view model, or a place type change.
                if ((dirtyFlags & 0x49L) != 0) {


                        if (viewModel != null) {
                            // read viewModel.placeType
                            viewModelPlaceType = viewModel.getPlaceType();
                        }
                    boolean placeTypeBoolean = (viewModelPlaceType) != (null);


                    if((dirtyFlags & 0x49L) != 0) {
                        if(placeTypeBoolean) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }
                        placeTypeVisibility = ((placeTypeBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }


                // 0x51 is 0x40|0x10|0x1: full invalidate, new view model, or a place rating
                // change.
                if ((dirtyFlags & 0x51L) != 0) {


                        if (viewModel != null) {
                            // read viewModel.placeRating
                            placeRating = viewModel.getPlaceRating();
                        }
                    placeRatingLabel = (placeRating) != (null);


                    if((dirtyFlags & 0x51L) != 0) {
                        if(placeRatingLabel) {
                                // 0x10000 marks a non-null rating, so the later >= 1.0f
                                // comparison, which unboxes the Float, runs only when a value
                                // exists.
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }
                }


                // 0x61 is 0x40|0x20|0x1: full invalidate, new view model, or a combined phone and
                // website change.
                if ((dirtyFlags & 0x61L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.combinedPhoneNumberAndWebsite
                            combinedPhoneNumberAndWebsite = viewModel.getCombinedPhoneNumberAndWebsite();
                        }
                    combinedPhoneNumberAndWebsiteBoolean = (combinedPhoneNumberAndWebsite) != (null);


                    if((dirtyFlags & 0x61L) != 0) {
                        if(combinedPhoneNumberAndWebsiteBoolean) {
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x2000L;
                        }
                    }
                        combinedPhoneNumberAndWebsiteVisibility = ((combinedPhoneNumberAndWebsiteBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
        }

        // 0x42 is 0x40|0x2. With a null handler the listener locals stay null, and the apply block
        // then removes both click listeners.
        if ((dirtyFlags & 0x42L) != 0 && handler != null) {



                    if (mFabClickListener == null) {
                        mFabClickListener = new OnClickListenerImpl();
                    }
                    // setValue stores the new handler in the reused object and returns that
                    // object, so the view keeps one listener instance across rebinds.
                    fabMandroidViewViewOnClickListener = mFabClickListener.setValue(handler);


                    if (mBackClickListener == null) {
                        mBackClickListener = new OnClickListenerImpl1();
                    }
                    fragmentBackClick = mBackClickListener.setValue(handler);
        }

        // The influencer label shows when the name or the picture URL is present. For example, a
        // null name with a non-null URL gives VISIBLE, and both null gives GONE; the message plays
        // no part.
        if ((dirtyFlags & 0x45L) != 0) {


                    if(showName) {
                        showInfluencerLabel = true;
                    }
                    else {
                        showInfluencerLabel = showInfluencerStuff;
                    }


                    if((dirtyFlags & 0x45L) != 0) {
                        if(showInfluencerLabel) {
                                dirtyFlags |= 0x400000000L;
                        }
                        else {
                                dirtyFlags |= 0x200000000L;
                        }
                    }
                        influencerLabelTextAndMessageVisibility = ((showInfluencerLabel) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Gives the rating's visibility. For example, 3.0 gives true, 0.5 gives false (ratingBar
        // GONE), and a null rating never reaches this comparison.
        if ((dirtyFlags & 0x10000L) != 0) {


                    if (placeRatingLabel) {
                        placeRatingLabelVisibility = placeRating >= 1.0f;
                    }
        }

        // CURATED is compared only when the reason was not FEATURED_INFLUENCER, because bit
        // 0x20000 is set only on that branch.
        if ((dirtyFlags & 0x20000L) != 0) {


                    if (streamItemItemReason == com.alvalix.fawkes.api.stream.models.StreamItemReason.CURATED) {
                        reasonContainerVisibilityIsCurated = true;
                    }
        }

        // placeRatingBoolean is true only when the rating is non-null and at least 1.0.
        if ((dirtyFlags & 0x51L) != 0) {


                    if(placeRatingLabel) {
                        placeRatingBoolean = placeRatingLabelVisibility;
                    }
                    else {
                        placeRatingBoolean = placeRatingLabel;
                    }


                    if((dirtyFlags & 0x51L) != 0) {
                        if(placeRatingBoolean) {
                                dirtyFlags |= 0x10000000L;
                        }
                        else {
                                dirtyFlags |= 0x8000000L;
                        }
                    }
                        placeRatingVisibility = ((placeRatingBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // The reason container is VISIBLE for FEATURED_INFLUENCER or CURATED; any other reason, or
        // a null one, gives GONE.
        if ((dirtyFlags & 0x45L) != 0) {


                    if(reasonContainerVisibilityIsFeaturedInfluencer) {
                        reasonContainerVisibility = true;
                    }
                    else {
                        reasonContainerVisibility = reasonContainerVisibilityIsCurated;
                    }


                    if((dirtyFlags & 0x45L) != 0) {
                        if(reasonContainerVisibility) {
                                dirtyFlags |= 0x4000000L;
                        }
                        else {
                                dirtyFlags |= 0x2000000L;
                        }
                    }
                        reasonContainerVisibilityShowReason = ((reasonContainerVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // The apply phase writes only groups whose bits are set. Description and its divider share
        // one visibility; the when icon, divider and label share one; the where icon and label
        // share one.
        if ((dirtyFlags & 0x45L) != 0) {

            this.description.setVisibility(descriptionDividerVisibilityAndDescriptionVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.description, streamItemDisplayModelDescription);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.ideaTitle, streamItemDisplayModelTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.influencerName, streamItemDisplayModelAttributionName);
            this.influencerName.setVisibility(nameVisibility);
            this.influencerPhoto.setVisibility(influencerNameVisibilityInfluencerPhotoVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.influencerTip, streamItemDisplayModelAttributionMessage);
            this.influencerTip.setVisibility(messageVisibilityShowMessage);
            this.lblWhen.setVisibility(whenDividerAndWhenIconAndLblWhenVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.lblWhere, streamItemDisplayModelAddress);
            this.lblWhere.setVisibility(lblWhereVisibility);
            this.reasonContainer.setVisibility(reasonContainerVisibilityShowReason);
            this.influencerLabel.setVisibility(influencerLabelTextAndMessageVisibility);
            this.descriptionDivider.setVisibility(descriptionDividerVisibilityAndDescriptionVisibility);
            this.whenIcon.setVisibility(whenDividerAndWhenIconAndLblWhenVisibility);
            this.whenDivider.setVisibility(whenDividerAndWhenIconAndLblWhenVisibility);
            this.whereIcon.setVisibility(lblWhereVisibility);
        }

        // Runs on a handler change or full invalidate, and also installs null listeners when there
        // is no handler.
        if ((dirtyFlags & 0x42L) != 0) {

            this.fab.setOnClickListener(fabMandroidViewViewOnClickListener);
            this.fragmentEventDetailsBackButton.setOnClickListener(fragmentBackClick);
        }
        // The progress bar gets the view model only when it is replaced or fully invalidated
        // (0x41), not on narrower property changes.
        if ((dirtyFlags & 0x41L) != 0) {

            this.progressBar.setViewModel((viewModel));
        }
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.phoneWebsite, combinedPhoneNumberAndWebsite);
            this.phoneWebsite.setVisibility(combinedPhoneNumberAndWebsiteVisibility);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            this.placeType.setVisibility(placeTypeVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.placeType, viewModelPlaceType);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            this.ratingBar.setVisibility(placeRatingVisibility);
            // Receives the rating, which is null when the view model or its rating is missing.
            BindingAdaptersKt.setNumStars(this.ratingBar, placeRating);
        }
        // Runs every pass so the included binding applies, in the same frame, the view model just
        // handed to it.
        this.progressBar.executePendingBindings();
    }
    /**
     * Uses the default binding component; attachToRoot follows the usual LayoutInflater rule for
     * the given parent.
     */
    public static FragmentStreamItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentStreamItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate inflates the layout and builds this binding through its tag
        // lookup.
        return (FragmentStreamItemBinding)DataBindingUtil.<FragmentStreamItemBinding>inflate(inflater, R.layout.fragment_stream_item, root, attachToRoot, bindingComponent);
    }
    public static FragmentStreamItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentStreamItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's layout params are not resolved against a
        // container, then binds the result.
        return bind(inflater.inflate(R.layout.fragment_stream_item, null, false), bindingComponent);
    }
    public static FragmentStreamItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentStreamItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries this root tag; any other view throws a
        // RuntimeException.
        if (!"layout/fragment_stream_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentStreamItemBinding(bindingComponent, view);
    }
    /**
     * Forwards clicks on the fab to the handler's onFABClicked.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private StreamItemFragment.Handler value;
        /**
         * Returns null for a null handler so the caller installs no listener instead of one that
         * would call a null handler.
         */
        public OnClickListenerImpl setValue(StreamItemFragment.Handler value ) {
            this.value = value;
    return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFABClicked(arg0); 
        }
    }
    /**
     * Forwards clicks on the back button to the handler's onBackButtonClicked.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private StreamItemFragment.Handler value;
        /**
         * Same contract as OnClickListenerImpl.setValue: null in, null out, otherwise this reused
         * listener.
         */
        public OnClickListenerImpl1 setValue(StreamItemFragment.Handler value ) {
            this.value = value;
    return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBackButtonClicked(arg0); 
        }
    }
}
