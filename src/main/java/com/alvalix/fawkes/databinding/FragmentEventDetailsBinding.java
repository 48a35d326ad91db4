/*
 * Binds the event details screen to an EventDetailsViewModel, a UIInteractionHandler for clicks
 * and a WhenItemFormatter. The constructor pulls every inflated view out of mapBindings into
 * fields and then schedules a full bind. After that, the three setters and the view model's
 * property-change callbacks only set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes a snapshot of those bits, reads only the view-model values whose bits are set,
 * derives visibilities, colours and texts, and writes them to the views. The included progress bar
 * binding gets the same view model and is flushed at the end of each pass, and fourteen small
 * listener classes forward clicks to the handler.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.AppBarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.EventDetailsFragment;
import com.alvalix.fawkes.models.RealmEvent;
import com.alvalix.fawkes.models.RealmGeoPoint;
import com.alvalix.fawkes.models.RealmWhatItem;
import com.alvalix.fawkes.models.RealmWhenItem;
import com.alvalix.fawkes.models.RealmWhereItem;
import com.alvalix.fawkes.utils.WhenItemFormatter;
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel;
import com.alvalix.fawkes.widgets.MapDraweeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;

/**
 * Every view reference is final and fixed at construction. The only mutable state is the three
 * bound variables, the cached listeners and mDirtyFlags, and mDirtyFlags is only read or written
 * while synchronized on this, so setters called from other threads can safely mark work for the
 * next pass.
 */
public class FragmentEventDetailsBinding extends android.databinding.ViewDataBinding  {

    /**
     * Describes layouts nested through include tags. The argument 71 is the total number of
     * binding slots, and the entry below says the root view (slot 0) holds one
     * progress_bar_default include whose child binding lands in slot 28.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that have an id but no binding expression, so mapBindings can find them by id
     * rather than by tag; they occupy slots 29 to 70, after the tagged views in 0 to 27 and the
     * include in 28.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(71);
        sIncludes.setIncludes(0, 
            new String[] {"progress_bar_default"},
            new int[] {28},
            new int[] {com.alvalix.fawkes.R.layout.progress_bar_default});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.alvalix.fawkes.R.id.eventPicture, 29);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.toolbar, 30);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.fragment_event_details_expanded_details, 31);
        // The invite rows get slots from row 8 (32 to 35) down to row 0 (64 to 67), so a slot
        // index does not follow the digit in the id name; the constructor reads each row's fields
        // from exactly these slots.
        sViewsWithIds.put(com.alvalix.fawkes.R.id.containerForInvite8, 32);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_contact_8, 33);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_initials_8, 34);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_rsvp_8, 35);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.containerForInvite7, 36);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_contact_7, 37);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_initials_7, 38);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_rsvp_7, 39);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.containerForInvite6, 40);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_contact_6, 41);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_initials_6, 42);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_rsvp_6, 43);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.containerForInvite5, 44);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_contact_5, 45);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_initials_5, 46);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_rsvp_5, 47);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.containerForInvite4, 48);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_contact_4, 49);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_initials_4, 50);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_rsvp_4, 51);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.containerForInvite3, 52);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_contact_3, 53);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_initials_3, 54);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_rsvp_3, 55);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.containerForInvite2, 56);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_contact_2, 57);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_initials_2, 58);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_rsvp_2, 59);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.containerForInvite1, 60);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_contact_1, 61);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_initials_1, 62);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_rsvp_1, 63);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.containerForInvite0, 64);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_contact_0, 65);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_initials_0, 66);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_rsvp_0, 67);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.photo_overflow, 68);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.fragment_event_details_text_view_invitees, 69);
        sViewsWithIds.put(com.alvalix.fawkes.R.id.chat_fragment_container, 70);
    }
    // views
    public final android.widget.ImageButton buttonOverflow;
    /**
     * Three calendar buttons with separate visibility rules: calendarIcon follows
     * shouldDisplayNotSyncedToCalendarIcon, calendarSyncedIcon follows
     * shouldDisplaySyncedToCalendarIcon, and calendarEmptyState is derived from the event's when
     * item. Each one gets its own handler method.
     */
    public final android.widget.ImageButton calendarEmptyState;
    public final android.widget.ImageButton calendarIcon;
    public final android.widget.ImageButton calendarSyncedIcon;
    /**
     * Only looked up by id here; no binding in this class writes to it, so whatever fills it is
     * managed outside executeBindings.
     */
    public final android.widget.FrameLayout chatFragmentContainer;
    /**
     * Nine invite rows, each with a contact photo, an initials text and an RSVP image among the
     * fields below. They are all id-only views, so nothing in executeBindings sets their content
     * or visibility.
     */
    public final android.widget.RelativeLayout containerForInvite0;
    public final android.widget.RelativeLayout containerForInvite1;
    public final android.widget.RelativeLayout containerForInvite2;
    public final android.widget.RelativeLayout containerForInvite3;
    public final android.widget.RelativeLayout containerForInvite4;
    public final android.widget.RelativeLayout containerForInvite5;
    public final android.widget.RelativeLayout containerForInvite6;
    public final android.widget.RelativeLayout containerForInvite7;
    public final android.widget.RelativeLayout containerForInvite8;
    /**
     * Shares its click listener with peopleBanner, so a tap on either view reaches the same
     * handler method.
     */
    public final android.widget.RelativeLayout eventPeopleContainer;
    /**
     * The expanded picture is only found by id and is never bound here; the event picture URL is
     * written to eventPictureCollapsed alone.
     */
    public final com.facebook.drawee.view.SimpleDraweeView eventPicture;
    public final com.facebook.drawee.view.SimpleDraweeView eventPictureCollapsed;
    public final android.widget.TextView eventWhat;
    public final android.widget.TextView eventWhatCollapsed;
    public final android.widget.TextView eventWhen;
    public final android.widget.TextView eventWhere;
    public final android.widget.ImageButton fragmentEventDetailsBackButton;
    public final android.widget.ImageButton fragmentEventDetailsExpandButton;
    public final android.widget.LinearLayout fragmentEventDetailsExpandedDetails;
    public final android.widget.LinearLayout fragmentEventDetailsRsvpCollapsed;
    public final android.widget.TextView fragmentEventDetailsRsvpCollapsedText;
    public final android.widget.LinearLayout fragmentEventDetailsRsvpExpanded;
    public final android.widget.TextView fragmentEventDetailsRsvpIn;
    public final android.widget.TextView fragmentEventDetailsRsvpMaybe;
    public final android.widget.TextView fragmentEventDetailsRsvpOut;
    public final android.widget.TextView fragmentEventDetailsTextViewInvitees;
    /**
     * Receives the view model's where-item geo point through setMapCoordinates and shares its
     * click listener with eventWhere.
     */
    public final com.alvalix.fawkes.widgets.MapDraweeView ivWhereMap;
    /**
     * The private views are bound only from executeBindings and are not exposed to callers, so
     * their visibility and listeners are driven entirely by the bound variables.
     */
    private final android.widget.LinearLayout rootContainer;
    /**
     * Child binding for the included progress bar layout; this binding forwards its view model to
     * it and runs its pending bindings at the end of each pass.
     */
    private final com.alvalix.fawkes.databinding.ProgressBarDefaultBinding progressBarInclude;
    private final android.support.design.widget.AppBarLayout appBarLayout;
    private final android.widget.ImageView relatedStreamIcon;
    private final android.widget.LinearLayout peopleBanner;
    private final android.widget.ImageView whereEmptyIcon;
    private final android.widget.ImageView whenEmptyIcon;
    private final android.widget.TextView connectionStatusText;
    private final android.widget.FrameLayout rsvpContainer;
    /**
     * Contact photos for invite rows 0 to 8, all id-only views; photoOverflow and the
     * photoInitials and photoRsvp groups below follow the same rule.
     */
    public final com.facebook.drawee.view.SimpleDraweeView photoContact0;
    public final com.facebook.drawee.view.SimpleDraweeView photoContact1;
    public final com.facebook.drawee.view.SimpleDraweeView photoContact2;
    public final com.facebook.drawee.view.SimpleDraweeView photoContact3;
    public final com.facebook.drawee.view.SimpleDraweeView photoContact4;
    public final com.facebook.drawee.view.SimpleDraweeView photoContact5;
    public final com.facebook.drawee.view.SimpleDraweeView photoContact6;
    public final com.facebook.drawee.view.SimpleDraweeView photoContact7;
    public final com.facebook.drawee.view.SimpleDraweeView photoContact8;
    public final android.widget.TextView photoInitials0;
    public final android.widget.TextView photoInitials1;
    public final android.widget.TextView photoInitials2;
    public final android.widget.TextView photoInitials3;
    public final android.widget.TextView photoInitials4;
    public final android.widget.TextView photoInitials5;
    public final android.widget.TextView photoInitials6;
    public final android.widget.TextView photoInitials7;
    public final android.widget.TextView photoInitials8;
    public final android.widget.TextView photoOverflow;
    public final android.widget.ImageView photoRsvp0;
    public final android.widget.ImageView photoRsvp1;
    public final android.widget.ImageView photoRsvp2;
    public final android.widget.ImageView photoRsvp3;
    public final android.widget.ImageView photoRsvp4;
    public final android.widget.ImageView photoRsvp5;
    public final android.widget.ImageView photoRsvp6;
    public final android.widget.ImageView photoRsvp7;
    public final android.widget.ImageView photoRsvp8;
    public final android.widget.LinearLayout toolbar;
    public final android.widget.RelativeLayout whenContainer;
    // variables
    private com.alvalix.fawkes.viewmodels.EventDetailsViewModel mViewModel;
    /**
     * Passed unchanged to setFormattedWhenPillFormatWithEmptyState. It is not registered as an
     * observable, so later changes inside the formatter cause no rebind; only calling
     * setWhenItemFormatter again does.
     */
    private com.alvalix.fawkes.utils.WhenItemFormatter mWhenItemFormatter;
    /**
     * Like the formatter, the handler is not observed. Only setHandler marks bit 0x2, which
     * rebuilds and reattaches every click listener.
     */
    private com.alvalix.fawkes.fragments.EventDetailsFragment.UIInteractionHandler mHandler;
    /**
     * Listener objects are created lazily the first time a non-null handler is bound and are then
     * reused on every rebind; setValue only swaps the handler they forward to.
     */
    private OnClickListenerImpl mInButtonClickListener;
    private OnClickListenerImpl1 mPeopleBannerClickListener;
    private OnClickListenerImpl2 mSelectTimeClickListener;
    private OnClickListenerImpl3 mOverflowClickListener;
    private OnClickListenerImpl4 mChangeRsvpClickListener;
    private OnClickListenerImpl5 mShowCalendarDialogClickListener;
    private OnClickListenerImpl6 mWhenFieldClickListener;
    private OnClickListenerImpl7 mMaybeClickListener;
    private OnClickListenerImpl8 mOutClickListener;
    private OnClickListenerImpl9 mRelatedStreamClickListener;
    private OnClickListenerImpl10 mShowCalendarSyncedClickListener;
    private OnClickListenerImpl11 mWhereFieldClickListener;
    private OnClickListenerImpl12 mCollapseClickListener;
    private OnClickListenerImpl13 mBackButtonClickListener;
    /**
     * Dirty bits for pending work. 0x1 is the view model object, 0x2 the handler, 0x4 the
     * formatter, 0x8 to 0x800 are single view-model properties, and 0x1000 means rebind
     * everything. The initial -1 is replaced with 0x1000 by the invalidateAll call at the end of
     * the constructor.
     */
    private long mDirtyFlags = -1L;

    /**
     * Must receive a root inflated from fragment_event_details; the static bind method checks its
     * tag before calling this constructor.
     */
    public FragmentEventDetailsBinding(DataBindingComponent bindingComponent, View root) {
        // The count 1 reserves one observable local field slot, which setViewModel uses as slot 0
        // for the view model.
        super(bindingComponent, root, 1);
        // Walks the view tree once and returns an array of 71 slots indexed as described by
        // sIncludes and sViewsWithIds. Each cast below must match the view type actually inflated
        // at that slot, or the constructor fails with a ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 71, sIncludes, sViewsWithIds);
        this.buttonOverflow = (ImageButton) bindings[16];
        // Views located through binding tags have their tag cleared after lookup, which frees the
        // tag for other code. Id-only views, such as chatFragmentContainer, skip this step.
        this.buttonOverflow.setTag(null);
        this.calendarEmptyState = (ImageButton) bindings[15];
        this.calendarEmptyState.setTag(null);
        this.calendarIcon = (ImageButton) bindings[13];
        this.calendarIcon.setTag(null);
        this.calendarSyncedIcon = (ImageButton) bindings[14];
        this.calendarSyncedIcon.setTag(null);
        this.chatFragmentContainer = (FrameLayout) bindings[70];
        this.containerForInvite0 = (RelativeLayout) bindings[64];
        this.containerForInvite1 = (RelativeLayout) bindings[60];
        this.containerForInvite2 = (RelativeLayout) bindings[56];
        this.containerForInvite3 = (RelativeLayout) bindings[52];
        this.containerForInvite4 = (RelativeLayout) bindings[48];
        this.containerForInvite5 = (RelativeLayout) bindings[44];
        this.containerForInvite6 = (RelativeLayout) bindings[40];
        this.containerForInvite7 = (RelativeLayout) bindings[36];
        this.containerForInvite8 = (RelativeLayout) bindings[32];
        this.eventPeopleContainer = (RelativeLayout) bindings[18];
        this.eventPeopleContainer.setTag(null);
        this.eventPicture = (SimpleDraweeView) bindings[29];
        this.eventPictureCollapsed = (SimpleDraweeView) bindings[2];
        this.eventPictureCollapsed.setTag(null);
        this.eventWhat = (TextView) bindings[17];
        this.eventWhat.setTag(null);
        this.eventWhatCollapsed = (TextView) bindings[11];
        this.eventWhatCollapsed.setTag(null);
        this.eventWhen = (TextView) bindings[24];
        this.eventWhen.setTag(null);
        this.eventWhere = (TextView) bindings[21];
        this.eventWhere.setTag(null);
        this.fragmentEventDetailsBackButton = (ImageButton) bindings[3];
        this.fragmentEventDetailsBackButton.setTag(null);
        this.fragmentEventDetailsExpandButton = (ImageButton) bindings[26];
        this.fragmentEventDetailsExpandButton.setTag(null);
        this.fragmentEventDetailsExpandedDetails = (LinearLayout) bindings[31];
        this.fragmentEventDetailsRsvpCollapsed = (LinearLayout) bindings[9];
        this.fragmentEventDetailsRsvpCollapsed.setTag(null);
        this.fragmentEventDetailsRsvpCollapsedText = (TextView) bindings[10];
        this.fragmentEventDetailsRsvpCollapsedText.setTag(null);
        this.fragmentEventDetailsRsvpExpanded = (LinearLayout) bindings[4];
        this.fragmentEventDetailsRsvpExpanded.setTag(null);
        this.fragmentEventDetailsRsvpIn = (TextView) bindings[5];
        this.fragmentEventDetailsRsvpIn.setTag(null);
        this.fragmentEventDetailsRsvpMaybe = (TextView) bindings[6];
        this.fragmentEventDetailsRsvpMaybe.setTag(null);
        this.fragmentEventDetailsRsvpOut = (TextView) bindings[7];
        this.fragmentEventDetailsRsvpOut.setTag(null);
        this.fragmentEventDetailsTextViewInvitees = (TextView) bindings[69];
        this.ivWhereMap = (MapDraweeView) bindings[20];
        this.ivWhereMap.setTag(null);
        this.rootContainer = (LinearLayout) bindings[0];
        this.rootContainer.setTag(null);
        // Slot 28 holds the child binding object for the include rather than a View, which is why
        // it is cast to ProgressBarDefaultBinding.
        this.progressBarInclude = (ProgressBarDefaultBinding) bindings[28];
        this.appBarLayout = (AppBarLayout) bindings[1];
        this.appBarLayout.setTag(null);
        this.relatedStreamIcon = (ImageView) bindings[12];
        this.relatedStreamIcon.setTag(null);
        this.peopleBanner = (LinearLayout) bindings[19];
        this.peopleBanner.setTag(null);
        this.whereEmptyIcon = (ImageView) bindings[22];
        this.whereEmptyIcon.setTag(null);
        this.whenEmptyIcon = (ImageView) bindings[25];
        this.whenEmptyIcon.setTag(null);
        this.connectionStatusText = (TextView) bindings[27];
        this.connectionStatusText.setTag(null);
        this.rsvpContainer = (FrameLayout) bindings[8];
        this.rsvpContainer.setTag(null);
        this.photoContact0 = (SimpleDraweeView) bindings[65];
        this.photoContact1 = (SimpleDraweeView) bindings[61];
        this.photoContact2 = (SimpleDraweeView) bindings[57];
        this.photoContact3 = (SimpleDraweeView) bindings[53];
        this.photoContact4 = (SimpleDraweeView) bindings[49];
        this.photoContact5 = (SimpleDraweeView) bindings[45];
        this.photoContact6 = (SimpleDraweeView) bindings[41];
        this.photoContact7 = (SimpleDraweeView) bindings[37];
        this.photoContact8 = (SimpleDraweeView) bindings[33];
        this.photoInitials0 = (TextView) bindings[66];
        this.photoInitials1 = (TextView) bindings[62];
        this.photoInitials2 = (TextView) bindings[58];
        this.photoInitials3 = (TextView) bindings[54];
        this.photoInitials4 = (TextView) bindings[50];
        this.photoInitials5 = (TextView) bindings[46];
        this.photoInitials6 = (TextView) bindings[42];
        this.photoInitials7 = (TextView) bindings[38];
        this.photoInitials8 = (TextView) bindings[34];
        this.photoOverflow = (TextView) bindings[68];
        this.photoRsvp0 = (ImageView) bindings[67];
        this.photoRsvp1 = (ImageView) bindings[63];
        this.photoRsvp2 = (ImageView) bindings[59];
        this.photoRsvp3 = (ImageView) bindings[55];
        this.photoRsvp4 = (ImageView) bindings[51];
        this.photoRsvp5 = (ImageView) bindings[47];
        this.photoRsvp6 = (ImageView) bindings[43];
        this.photoRsvp7 = (ImageView) bindings[39];
        this.photoRsvp8 = (ImageView) bindings[35];
        this.toolbar = (LinearLayout) bindings[30];
        this.whenContainer = (RelativeLayout) bindings[23];
        this.whenContainer.setTag(null);
        // Stores this binding on the root view, so the root can later be mapped back to its
        // binding.
        setRootTag(root);
        // Schedules the first full bind, so the views show the default state until the setters
        // run; nothing is drawn from the view model during construction itself.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning instead of OR-ing drops any single-property bits already set, which is
        // harmless because 0x1000 covers all of them.
        synchronized(this) {
            mDirtyFlags = 0x1000L;
        }
        // The include keeps its own dirty state, so it has to be invalidated separately or it
        // would keep its stale values.
        progressBarInclude.invalidateAll();
        // Only schedules a rebind; the views update once executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (progressBarInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 18:
                setHandler((EventDetailsFragment.UIInteractionHandler) variable);
                return true;
            case 79:
                setViewModel((EventDetailsViewModel) variable);
                return true;
            case 83:
                setWhenItemFormatter((WhenItemFormatter) variable);
                return true;
        }
        return false;
    }

    /**
     * Replacing the view model sets bit 0x1, which every view-model mask (0x1ffd and its
     * sub-masks) includes, so all view-model-driven views are recomputed from the new object,
     * including null.
     */
    public void setViewModel(com.alvalix.fawkes.viewmodels.EventDetailsViewModel ViewModel) {
        // Registers the view model as observed local field 0 and drops the registration of any
        // previous object, so later property changes on it arrive through onFieldChange with
        // localFieldId 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners on this binding itself that the view model variable changed; this is
        // separate from the rebind request that follows.
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    public com.alvalix.fawkes.viewmodels.EventDetailsViewModel getViewModel() {
        return mViewModel;
    }
    /**
     * Sets bit 0x4. Only the 0x1015 masks include it, so a new formatter re-reads the event and
     * re-runs the when-pill adapter without touching the other views.
     */
    public void setWhenItemFormatter(com.alvalix.fawkes.utils.WhenItemFormatter WhenItemFormatter) {
        this.mWhenItemFormatter = WhenItemFormatter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }
    public com.alvalix.fawkes.utils.WhenItemFormatter getWhenItemFormatter() {
        return mWhenItemFormatter;
    }
    /**
     * Sets bit 0x2, which only the 0x1002 masks test, so a new handler rewires the click listeners
     * and leaves every other view alone.
     */
    public void setHandler(com.alvalix.fawkes.fragments.EventDetailsFragment.UIInteractionHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public com.alvalix.fawkes.fragments.EventDetailsFragment.UIInteractionHandler getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((EventDetailsViewModel) object, fieldId);
        }
        return false;
    }

    // Maps a changed view model property id to its dirty flag
    private boolean onChangeViewModel(EventDetailsViewModel ViewModel, int fieldId) {
        // Each property id sets one bit, and that bit appears only in the masks of the views that
        // depend on it. For example, id 45 sets 0x80, which only the 0x1081 masks test, so a
        // change there rewrites just the RSVP status text.
        switch (fieldId) {
            // Id 0 stands for a change to the whole object, so it sets 0x1, the same bit as a new
            // view model, and every view-model block reruns.
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            // Ids 8 and 23 (0x40 and 0x20) both feed the 0x1061 block, which computes the two RSVP
            // layout visibilities from hasRSVPSet and isCollapsed.
            case 8:
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            case 10:
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            // Id 14 sets 0x10, the bit that, together with 0x1, gates the event-derived block
            // (0x1011): picture, what, where, when and the related stream icon.
            case 14:
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            case 23:
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            case 45:
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            case 51:
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            case 52:
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            // Id 59 sets 0x8, which only the 0x1009 masks test, driving the app bar visibility
            // from isShowingProgressBar.
            case 59:
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            // Id 84 sets 0x400, tested only by 0x1401, so it refreshes the map coordinates; ids
            // 51, 52 and 10 likewise feed only the 0x1101, 0x1201 and 0x1801 blocks.
            case 84:
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
        }
        // Unknown property ids leave the dirty set alone and report that nothing needs rebinding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means any change that arrives while this
        // pass runs sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listener locals stay null unless a handler is bound, so binding a null handler passes
        // null to every setOnClickListener call and removes the old listeners.
        View.OnClickListener handlerOnInButtonClicked = null;
        View.OnClickListener handlerOnPeopleBannerClicked = null;
        View.OnClickListener handlerOnSelectTimeDialogClicked = null;
        View.OnClickListener handlerOnOverflowButtonClicked = null;
        View.OnClickListener handlerOnChangeRSVPClicked = null;
        View.OnClickListener handlerOnShowCalendarDialogButtonClicked = null;
        View.OnClickListener handlerOnWhenFieldClicked = null;
        View.OnClickListener handlerOnMaybeButtonClicked = null;
        View.OnClickListener handlerOnOutButtonClicked = null;
        View.OnClickListener handlerOnNavigateToRelatedStreamItem = null;
        View.OnClickListener handlerOnShowCalendarSynced = null;
        View.OnClickListener handlerOnWhereFieldClicked = null;
        View.OnClickListener handlerOnCollapseUIButtonClicked = null;
        View.OnClickListener handlerOnBackButtonClicked = null;
        // Variables are read into locals once, so a setter call during this pass cannot mix old
        // and new objects within one bind.
        EventDetailsFragment.UIInteractionHandler handler = mHandler;
        EventDetailsViewModel viewModel = mViewModel;
        WhenItemFormatter whenItemFormatter = mWhenItemFormatter;
        RealmEvent viewModelEvent = null;
        RealmWhereItem viewModelEventWhereItem = null;
        String viewModelEventPictureUrl = null;
        String viewModelEventStreamId = null;
        RealmWhatItem viewModelEventWhatItem = null;
        String viewModelEventWhereItemName = null;
        String viewModelEventWhatItemName = null;
        // Defaults matter when the view model or event is null. Booleans stay false, so, for
        // example, a null view model leaves the app bar VISIBLE, the connection status text
        // VISIBLE and the where field in its empty state.
        boolean viewModelEventWhereItemNameNotNull = false;
        int relatedStreamVisibility = 0;
        RealmWhenItem viewModelEventWhenItem = null;
        boolean viewModelEventWhenItemNotNull = false;
        boolean viewModelShouldDisplayNotSyncedToCalendarIcon = false;
        int calendarIconVisibility = 0;
        String viewModelRsvpStatus = null;
        boolean viewModelShouldDisplaySyncedToCalendarIcon = false;
        int calendarSyncedIconVisibility = 0;
        boolean viewModelIsShowingProgressBar = false;
        int appBarLayoutVisibility = 0;
        RealmWhereItem viewModelWhereItem = null;
        RealmGeoPoint viewModelWhereItemGeoPoint = null;
        boolean viewModelIsConnected = false;
        int connectionStatusVisibility = 0;
        boolean viewModelGetHasRSVPSet = false;
        boolean notHasRSVPSet = false;
        boolean whereNameIsEmpty = false;
        boolean whereNameNotEmpty = false;
        boolean whenIsSpecificTime = false;
        boolean whenNotSpecificTime = false;
        Date viewModelEventWhenItemStartDate = null;
        boolean whenStartDateNotNull = false;
        boolean viewModelIsCollapsed = false;
        boolean notCollapsed = false;
        int rsvpExpandedVisibility = 0;
        int rsvpCollapsedVisibility = 0;
        boolean hasWhereName = false;
        int calendarEmptyStateVisibility = 0;
        int eventWhereVisibility = 0;
        int whereEmptyIconVisibility = 0;
        int eventWhereTextColor = 0;
        int whenEmptyIconVisibility = 0;
        int eventWhenVisibility = 0;
        int eventWhenTextColor = 0;
        String eventWhereText = null;

        // Runs on a handler change (0x2) or a full rebind (0x1000).
        if ((dirtyFlags & 0x1002L) != 0) {

                // With a null handler this branch is skipped and every listener local stays null;
                // setValue's own null check is therefore never what clears a listener here.
                if (handler != null) {
                    // read handler::onInButtonClicked
                    handlerOnInButtonClicked = (((mInButtonClickListener == null) ? (mInButtonClickListener = new OnClickListenerImpl()) : mInButtonClickListener).setValue(handler));
                    // read handler::onPeopleBannerClicked
                    handlerOnPeopleBannerClicked = (((mPeopleBannerClickListener == null) ? (mPeopleBannerClickListener = new OnClickListenerImpl1()) : mPeopleBannerClickListener).setValue(handler));
                    // read handler::onSelectTimeDialogClicked
                    handlerOnSelectTimeDialogClicked = (((mSelectTimeClickListener == null) ? (mSelectTimeClickListener = new OnClickListenerImpl2()) : mSelectTimeClickListener).setValue(handler));
                    // read handler::onOverflowButtonClicked
                    handlerOnOverflowButtonClicked = (((mOverflowClickListener == null) ? (mOverflowClickListener = new OnClickListenerImpl3()) : mOverflowClickListener).setValue(handler));
                    // read handler::onChangeRSVPClicked
                    handlerOnChangeRSVPClicked = (((mChangeRsvpClickListener == null) ? (mChangeRsvpClickListener = new OnClickListenerImpl4()) : mChangeRsvpClickListener).setValue(handler));
                    // read handler::onShowCalendarDialogButtonClicked
                    handlerOnShowCalendarDialogButtonClicked = (((mShowCalendarDialogClickListener == null) ? (mShowCalendarDialogClickListener = new OnClickListenerImpl5()) : mShowCalendarDialogClickListener).setValue(handler));
                    // read handler::onWhenFieldClicked
                    handlerOnWhenFieldClicked = (((mWhenFieldClickListener == null) ? (mWhenFieldClickListener = new OnClickListenerImpl6()) : mWhenFieldClickListener).setValue(handler));
                    // read handler::onMaybeButtonClicked
                    handlerOnMaybeButtonClicked = (((mMaybeClickListener == null) ? (mMaybeClickListener = new OnClickListenerImpl7()) : mMaybeClickListener).setValue(handler));
                    // read handler::onOutButtonClicked
                    handlerOnOutButtonClicked = (((mOutClickListener == null) ? (mOutClickListener = new OnClickListenerImpl8()) : mOutClickListener).setValue(handler));
                    // read handler::onNavigateToRelatedStreamItem
                    handlerOnNavigateToRelatedStreamItem = (((mRelatedStreamClickListener == null) ? (mRelatedStreamClickListener = new OnClickListenerImpl9()) : mRelatedStreamClickListener).setValue(handler));
                    // read handler::onShowCalendarSynced
                    handlerOnShowCalendarSynced = (((mShowCalendarSyncedClickListener == null) ? (mShowCalendarSyncedClickListener = new OnClickListenerImpl10()) : mShowCalendarSyncedClickListener).setValue(handler));
                    // read handler::onWhereFieldClicked
                    handlerOnWhereFieldClicked = (((mWhereFieldClickListener == null) ? (mWhereFieldClickListener = new OnClickListenerImpl11()) : mWhereFieldClickListener).setValue(handler));
                    // read handler::onCollapseUIButtonClicked
                    handlerOnCollapseUIButtonClicked = (((mCollapseClickListener == null) ? (mCollapseClickListener = new OnClickListenerImpl12()) : mCollapseClickListener).setValue(handler));
                    // read handler::onBackButtonClicked
                    handlerOnBackButtonClicked = (((mBackButtonClickListener == null) ? (mBackButtonClickListener = new OnClickListenerImpl13()) : mBackButtonClickListener).setValue(handler));
                }
        }
        // 0x1ffd covers every bit except the handler's 0x2, so this outer block runs for the view
        // model, the formatter, any observed property or a full rebind.
        if ((dirtyFlags & 0x1ffdL) != 0) {

                // The event is also needed when only the formatter changes (0x4), because the
                // when-pill adapter takes the event's when item.
                if ((dirtyFlags & 0x1015L) != 0) {

                        // A null view model leaves viewModelEvent null, and every read below is
                        // guarded, so the views fall back to their empty states instead of
                        // failing.
                        if (viewModel != null) {
                            // read viewModel.event
                            viewModelEvent = viewModel.getEvent();
                        }
                        // This inner block excludes 0x4: a formatter change alone does not
                        // recompute picture, what, where or the related stream visibility.
                        if ((dirtyFlags & 0x1011L) != 0) {

                                if (viewModelEvent != null) {
                                    // read viewModel.event.whereItem
                                    viewModelEventWhereItem = viewModelEvent.getWhereItem();
                                    // read viewModel.event.pictureUrl
                                    viewModelEventPictureUrl = viewModelEvent.getPictureUrl();
                                    // read viewModel.event.streamId
                                    viewModelEventStreamId = viewModelEvent.getStreamId();
                                    // read viewModel.event.whatItem
                                    viewModelEventWhatItem = viewModelEvent.getWhatItem();
                                }
                                // A missing where item and a where item with a null name both
                                // leave the name null, and both end up in the empty location
                                // state.
                                if (viewModelEventWhereItem != null) {
                                    // read viewModel.event.whereItem.name
                                    viewModelEventWhereItemName = viewModelEventWhereItem.getName();
                                }
                                // read viewModel.event.streamId != null
                                boolean viewModelEventStreamIdNotNull = (viewModelEventStreamId) != (null);
                                // Bits above 0x1000 set from here on exist only in the local copy.
                                // They record which branch of a condition was taken so that later
                                // blocks compute only the values that branch needs; they are never
                                // written back to mDirtyFlags.
                                if ((dirtyFlags & 0x1011L) != 0) {
                                    if (viewModelEventStreamIdNotNull) {
                                            dirtyFlags |= 0x100000000000L;
                                    }
                                    else {
                                            dirtyFlags |= 0x80000000000L;
                                    }
                                }
                                // The what name goes straight to both eventWhat and
                                // eventWhatCollapsed; a null name is passed on to the text adapter
                                // as is.
                                if (viewModelEventWhatItem != null) {
                                    // read viewModel.event.whatItem.name
                                    viewModelEventWhatItemName = viewModelEventWhatItem.getName();
                                }
                                // read viewModel.event.whereItem.name != null
                                viewModelEventWhereItemNameNotNull = (viewModelEventWhereItemName) != (null);
                                // read viewModel.event.streamId != null ? View.VISIBLE : View.GONE
                                relatedStreamVisibility = ((viewModelEventStreamIdNotNull) ? (View.VISIBLE) : (View.GONE));
                                // Bit 0x100000 is set only when the where name is non-null, and
                                // that bit alone gates the isEmpty call, so isEmpty is never
                                // called on a null name.
                                if ((dirtyFlags & 0x1011L) != 0) {
                                    if (viewModelEventWhereItemNameNotNull) {
                                            dirtyFlags |= 0x100000L;
                                    }
                                    else {
                                            dirtyFlags |= 0x80000L;
                                    }
                                }
                        }
                        // Read outside the 0x1011 block so that the 0x1015 adapter call at the end
                        // also has the when item after a formatter-only change.
                        if (viewModelEvent != null) {
                            // read viewModel.event.whenItem
                            viewModelEventWhenItem = viewModelEvent.getWhenItem();
                        }
                        if ((dirtyFlags & 0x1011L) != 0) {

                                // read viewModel.event.whenItem != null
                                viewModelEventWhenItemNotNull = (viewModelEventWhenItem) != (null);
                                // A non-null when item sets 0x40000 and 0x400000, which later gate
                                // the isSpecificTimeWhenItem and startDate reads; a null when item
                                // sets neither, so neither method is called on null.
                                if ((dirtyFlags & 0x1011L) != 0) {
                                    if (viewModelEventWhenItemNotNull) {
                                            dirtyFlags |= 0x40000L;
                                            dirtyFlags |= 0x400000L;
                                    }
                                    else {
                                            dirtyFlags |= 0x20000L;
                                            dirtyFlags |= 0x200000L;
                                    }
                                }
                        }
                }
                // Runs for the not-synced icon (0x100) or a view-model replacement; a null view
                // model leaves the flag false and hides the icon.
                if ((dirtyFlags & 0x1101L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.shouldDisplayNotSyncedToCalendarIcon
                            viewModelShouldDisplayNotSyncedToCalendarIcon = viewModel.getShouldDisplayNotSyncedToCalendarIcon();
                        }
                        if ((dirtyFlags & 0x1101L) != 0) {
                            if (viewModelShouldDisplayNotSyncedToCalendarIcon) {
                                    dirtyFlags |= 0x10000000000000L;
                            }
                            else {
                                    dirtyFlags |= 0x8000000000000L;
                            }
                        }
                        // read viewModel.shouldDisplayNotSyncedToCalendarIcon ? View.VISIBLE : View.GONE
                        calendarIconVisibility = ((viewModelShouldDisplayNotSyncedToCalendarIcon) ? (View.VISIBLE) : (View.GONE));
                }
                // The RSVP status string is read only here and written as is to the collapsed RSVP
                // text, including null.
                if ((dirtyFlags & 0x1081L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.rsvpStatus
                            viewModelRsvpStatus = viewModel.getRsvpStatus();
                        }
                }
                // Mirrors the not-synced block: shouldDisplaySyncedToCalendarIcon true gives
                // VISIBLE, and false or a null view model gives GONE for calendarSyncedIcon.
                if ((dirtyFlags & 0x1201L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.shouldDisplaySyncedToCalendarIcon
                            viewModelShouldDisplaySyncedToCalendarIcon = viewModel.getShouldDisplaySyncedToCalendarIcon();
                        }
                        if ((dirtyFlags & 0x1201L) != 0) {
                            if (viewModelShouldDisplaySyncedToCalendarIcon) {
                                    dirtyFlags |= 0x100000000L;
                            }
                            else {
                                    dirtyFlags |= 0x80000000L;
                            }
                        }
                        // read viewModel.shouldDisplaySyncedToCalendarIcon ? View.VISIBLE : View.GONE
                        calendarSyncedIconVisibility = ((viewModelShouldDisplaySyncedToCalendarIcon) ? (View.VISIBLE) : (View.GONE));
                }
                // The visibility is inverted. isShowingProgressBar true hides the app bar (GONE),
                // and false shows it (VISIBLE), so the header and the progress bar are not meant
                // to be visible together.
                if ((dirtyFlags & 0x1009L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.isShowingProgressBar
                            viewModelIsShowingProgressBar = viewModel.isShowingProgressBar();
                        }
                        if ((dirtyFlags & 0x1009L) != 0) {
                            if (viewModelIsShowingProgressBar) {
                                    dirtyFlags |= 0x10000L;
                            }
                            else {
                                    dirtyFlags |= 0x8000L;
                            }
                        }
                        // read viewModel.isShowingProgressBar ? View.GONE : View.VISIBLE
                        appBarLayoutVisibility = ((viewModelIsShowingProgressBar) ? (View.GONE) : (View.VISIBLE));
                }
                // Uses the view model's own where item, not event.whereItem, so the map and the
                // where text can come from different objects. A null item or geo point passes null
                // to setMapCoordinates.
                if ((dirtyFlags & 0x1401L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.whereItem
                            viewModelWhereItem = viewModel.getWhereItem();
                        }
                        if (viewModelWhereItem != null) {
                            // read viewModel.whereItem.geoPoint
                            viewModelWhereItemGeoPoint = viewModelWhereItem.getGeoPoint();
                        }
                }
                // Also inverted: connected gives GONE for the connection status text, and
                // disconnected or a null view model gives VISIBLE.
                if ((dirtyFlags & 0x1801L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.isConnected
                            viewModelIsConnected = viewModel.isConnected();
                        }
                        if ((dirtyFlags & 0x1801L) != 0) {
                            if (viewModelIsConnected) {
                                    dirtyFlags |= 0x1000000000L;
                            }
                            else {
                                    dirtyFlags |= 0x800000000L;
                            }
                        }
                        // read viewModel.isConnected ? View.GONE : View.VISIBLE
                        connectionStatusVisibility = ((viewModelIsConnected) ? (View.GONE) : (View.VISIBLE));
                }
                // Both hasRSVPSet and its negation are kept because the two RSVP layouts below
                // each need one of them.
                if ((dirtyFlags & 0x1061L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.hasRSVPSet
                            viewModelGetHasRSVPSet = viewModel.getHasRSVPSet();
                        }
                        if ((dirtyFlags & 0x1061L) != 0) {
                            if (viewModelGetHasRSVPSet) {
                                    dirtyFlags |= 0x10000000000L;
                            }
                            else {
                                    dirtyFlags |= 0x8000000000L;
                            }
                        }
                        // read !viewModel.hasRSVPSet
                        notHasRSVPSet = !viewModelGetHasRSVPSet;
                        // Either this bit (0x4000) or 0x10000000000 from the branch above is
                        // always set whenever this block runs, so the isCollapsed read below
                        // always happens with the RSVP values.
                        if ((dirtyFlags & 0x1061L) != 0) {
                            if (notHasRSVPSet) {
                                    dirtyFlags |= 0x4000L;
                            }
                            else {
                                    dirtyFlags |= 0x2000L;
                            }
                        }
                }
        }
        // Reached only when the where name is non-null; a null name leaves whereNameNotEmpty
        // false, which the hasWhereName ternary ignores anyway.
        if ((dirtyFlags & 0x100000L) != 0) {

                if (viewModelEventWhereItemName != null) {
                    // read viewModel.event.whereItem.name.isEmpty()
                    whereNameIsEmpty = viewModelEventWhereItemName.isEmpty();
                }
                // read !viewModel.event.whereItem.name.isEmpty()
                whereNameNotEmpty = !whereNameIsEmpty;
        }
        // Reached only for a non-null when item. With a null item, whenNotSpecificTime stays
        // false, matching the ternary's false branch later.
        if ((dirtyFlags & 0x40000L) != 0) {

                if (viewModelEventWhenItem != null) {
                    // read viewModel.event.whenItem.isSpecificTimeWhenItem()
                    whenIsSpecificTime = viewModelEventWhenItem.isSpecificTimeWhenItem();
                }
                // read !viewModel.event.whenItem.isSpecificTimeWhenItem()
                whenNotSpecificTime = !whenIsSpecificTime;
        }
        // The start date is only checked for null here; the actual date formatting is done by the
        // when-pill adapter.
        if ((dirtyFlags & 0x400000L) != 0) {

                if (viewModelEventWhenItem != null) {
                    // read viewModel.event.whenItem.startDate
                    viewModelEventWhenItemStartDate = viewModelEventWhenItem.getStartDate();
                }
                // read viewModel.event.whenItem.startDate != null
                whenStartDateNotNull = (viewModelEventWhenItemStartDate) != (null);
        }
        // The mask combines the two local branch bits set by the RSVP block, so isCollapsed is
        // read only when the RSVP visibilities are being recomputed.
        if ((dirtyFlags & 0x10000004000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isCollapsed
                    viewModelIsCollapsed = viewModel.isCollapsed();
                }
                // read !viewModel.isCollapsed
                notCollapsed = !viewModelIsCollapsed;
        }
        // Worked cases: with no RSVP set and not collapsed, expanded is VISIBLE and collapsed is
        // GONE. With an RSVP set and not collapsed, expanded is GONE and collapsed is VISIBLE.
        // When collapsed, both are GONE whatever the RSVP state.
        if ((dirtyFlags & 0x1061L) != 0) {

                // read !viewModel.hasRSVPSet ? !viewModel.isCollapsed : false
                boolean showRsvpExpanded = ((notHasRSVPSet) ? (notCollapsed) : (false));
                // read viewModel.hasRSVPSet ? !viewModel.isCollapsed : false
                boolean showRsvpCollapsed = ((viewModelGetHasRSVPSet) ? (notCollapsed) : (false));
                if ((dirtyFlags & 0x1061L) != 0) {
                    if (showRsvpExpanded) {
                            dirtyFlags |= 0x1000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000000000L;
                    }
                }
                if ((dirtyFlags & 0x1061L) != 0) {
                    if (showRsvpCollapsed) {
                            dirtyFlags |= 0x4000000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000000L;
                    }
                }
                // Both values are GONE or VISIBLE, never INVISIBLE, so hidden RSVP layouts take no
                // space.
                rsvpExpandedVisibility = ((showRsvpExpanded) ? (View.VISIBLE) : (View.GONE));
                rsvpCollapsedVisibility = ((showRsvpCollapsed) ? (View.VISIBLE) : (View.GONE));
        }
        // Derived event values. The calendar empty-state button shows only for a when item that is
        // not a specific time; hasWhereName requires a non-null, non-empty name; hasWhenStartDate
        // requires a when item with a start date.
        if ((dirtyFlags & 0x1011L) != 0) {

                // read viewModel.event.whenItem != null ? !viewModel.event.whenItem.isSpecificTimeWhenItem() : false
                boolean showCalendarEmptyState = ((viewModelEventWhenItemNotNull) ? (whenNotSpecificTime) : (false));
                // read viewModel.event.whereItem.name != null ? !viewModel.event.whereItem.name.isEmpty() : false
                hasWhereName = ((viewModelEventWhereItemNameNotNull) ? (whereNameNotEmpty) : (false));
                // read viewModel.event.whenItem != null ? viewModel.event.whenItem.startDate != null : false
                boolean hasWhenStartDate = ((viewModelEventWhenItemNotNull) ? (whenStartDateNotNull) : (false));
                if ((dirtyFlags & 0x1011L) != 0) {
                    if (showCalendarEmptyState) {
                            dirtyFlags |= 0x4000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000000000L;
                    }
                }
                // Example: a where name "Hall" makes eventWhere VISIBLE in the primary text colour
                // showing the name, with whereEmptyIcon GONE. A null or "" name makes eventWhere
                // GONE in the secondary colour showing the empty-state string, with whereEmptyIcon
                // VISIBLE.
                if ((dirtyFlags & 0x1011L) != 0) {
                    if (hasWhereName) {
                            dirtyFlags |= 0x10000000L;
                            dirtyFlags |= 0x40000000L;
                            dirtyFlags |= 0x400000000L;
                            dirtyFlags |= 0x40000000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                            dirtyFlags |= 0x20000000L;
                            dirtyFlags |= 0x200000000L;
                            dirtyFlags |= 0x20000000000L;
                    }
                }
                // Example: a when item with a start date shows eventWhen in the primary colour and
                // hides whenEmptyIcon. A missing when item or start date hides eventWhen, shows
                // the icon and switches to the secondary colour.
                if ((dirtyFlags & 0x1011L) != 0) {
                    if (hasWhenStartDate) {
                            dirtyFlags |= 0x1000000L;
                            dirtyFlags |= 0x4000000L;
                            dirtyFlags |= 0x400000000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x2000000L;
                            dirtyFlags |= 0x200000000000L;
                    }
                }
                // A when item with an unset or null start date can leave both calendarEmptyState
                // and whenEmptyIcon VISIBLE at once, because they depend on different conditions.
                calendarEmptyStateVisibility = ((showCalendarEmptyState) ? (View.VISIBLE) : (View.GONE));
                eventWhereVisibility = ((hasWhereName) ? (View.VISIBLE) : (View.GONE));
                whereEmptyIconVisibility = ((hasWhereName) ? (View.GONE) : (View.VISIBLE));
                // Colours are resolved from resources through the root view's context on every
                // 0x1011 pass rather than cached, so they follow the current configuration's color
                // resources.
                eventWhereTextColor = ((hasWhereName) ? (DynamicUtil.getColorFromResource(getRoot(), R.color.primary_text)) : (DynamicUtil.getColorFromResource(getRoot(), R.color.secondary_text)));
                whenEmptyIconVisibility = ((hasWhenStartDate) ? (View.GONE) : (View.VISIBLE));
                eventWhenVisibility = ((hasWhenStartDate) ? (View.VISIBLE) : (View.GONE));
                eventWhenTextColor = ((hasWhenStartDate) ? (DynamicUtil.getColorFromResource(getRoot(), R.color.primary_text)) : (DynamicUtil.getColorFromResource(getRoot(), R.color.secondary_text)));
        }
        // The resource string is resolved through the root view's resources, so it follows the
        // current locale.
        if ((dirtyFlags & 0x1011L) != 0) {

                // falls back to the empty state text when the event has no location name
                eventWhereText = ((hasWhereName) ? (viewModelEventWhereItemName) : (getRoot().getResources().getString(R.string.empty_state_event_location)));
        }
        // batch finished
        if ((dirtyFlags & 0x1002L) != 0) {
            // All sixteen setOnClickListener calls run together, so after a handler change every
            // clickable view forwards to the new handler, or to none when the handler is null.
            // eventWhere and ivWhereMap share one listener, and so do eventPeopleContainer and
            // peopleBanner.
            this.buttonOverflow.setOnClickListener(handlerOnOverflowButtonClicked);
            this.calendarEmptyState.setOnClickListener(handlerOnSelectTimeDialogClicked);
            this.calendarIcon.setOnClickListener(handlerOnShowCalendarDialogButtonClicked);
            this.calendarSyncedIcon.setOnClickListener(handlerOnShowCalendarSynced);
            this.eventPeopleContainer.setOnClickListener(handlerOnPeopleBannerClicked);
            this.eventWhere.setOnClickListener(handlerOnWhereFieldClicked);
            this.fragmentEventDetailsBackButton.setOnClickListener(handlerOnBackButtonClicked);
            this.fragmentEventDetailsExpandButton.setOnClickListener(handlerOnCollapseUIButtonClicked);
            this.fragmentEventDetailsRsvpCollapsed.setOnClickListener(handlerOnChangeRSVPClicked);
            this.fragmentEventDetailsRsvpIn.setOnClickListener(handlerOnInButtonClicked);
            this.fragmentEventDetailsRsvpMaybe.setOnClickListener(handlerOnMaybeButtonClicked);
            this.fragmentEventDetailsRsvpOut.setOnClickListener(handlerOnOutButtonClicked);
            this.ivWhereMap.setOnClickListener(handlerOnWhereFieldClicked);
            this.relatedStreamIcon.setOnClickListener(handlerOnNavigateToRelatedStreamItem);
            this.peopleBanner.setOnClickListener(handlerOnPeopleBannerClicked);
            this.whenContainer.setOnClickListener(handlerOnWhenFieldClicked);
        }
        // These writes use values computed only under 0x1011. The event picture URL goes to the
        // collapsed picture through the standard image URI adapter, and a null URL is passed on as
        // is.
        if ((dirtyFlags & 0x1011L) != 0) {
            this.calendarEmptyState.setVisibility(calendarEmptyStateVisibility);
            ImageViewBindingAdapter.setImageUri(this.eventPictureCollapsed, viewModelEventPictureUrl);
            TextViewBindingAdapter.setText(this.eventWhat, viewModelEventWhatItemName);
            TextViewBindingAdapter.setText(this.eventWhatCollapsed, viewModelEventWhatItemName);
            // Colour and visibility are set here, before the 0x1015 adapter below writes the when
            // text itself.
            this.eventWhen.setTextColor(eventWhenTextColor);
            this.eventWhen.setVisibility(eventWhenVisibility);
            TextViewBindingAdapter.setText(this.eventWhere, eventWhereText);
            this.eventWhere.setTextColor(eventWhereTextColor);
            this.eventWhere.setVisibility(eventWhereVisibility);
            this.relatedStreamIcon.setVisibility(relatedStreamVisibility);
            this.whereEmptyIcon.setVisibility(whereEmptyIconVisibility);
            this.whenEmptyIcon.setVisibility(whenEmptyIconVisibility);
        }
        if ((dirtyFlags & 0x1101L) != 0) {
            this.calendarIcon.setVisibility(calendarIconVisibility);
        }
        if ((dirtyFlags & 0x1201L) != 0) {
            this.calendarSyncedIcon.setVisibility(calendarSyncedIconVisibility);
        }
        // Runs for event changes, formatter changes or a full rebind; the when item or formatter
        // may be null here, and how the adapter handles that is up to BindingAdaptersKt.
        if ((dirtyFlags & 0x1015L) != 0) {
            BindingAdaptersKt.setFormattedWhenPillFormatWithEmptyState(this.eventWhen, viewModelEventWhenItem, whenItemFormatter);
        }
        // rsvpContainer takes the collapsed layout's visibility, so the container is shown only
        // when an RSVP is set and the screen is not collapsed.
        if ((dirtyFlags & 0x1061L) != 0) {
            this.fragmentEventDetailsRsvpCollapsed.setVisibility(rsvpCollapsedVisibility);
            this.fragmentEventDetailsRsvpExpanded.setVisibility(rsvpExpandedVisibility);
            this.rsvpContainer.setVisibility(rsvpCollapsedVisibility);
        }
        if ((dirtyFlags & 0x1081L) != 0) {
            // Writes the RSVP status string computed in the 0x1081 block; null is passed to the
            // text adapter as is.
            TextViewBindingAdapter.setText(this.fragmentEventDetailsRsvpCollapsedText, viewModelRsvpStatus);
        }
        if ((dirtyFlags & 0x1401L) != 0) {
            // Writes the geo point from the view model's where item; null when the view model,
            // where item or geo point is missing.
            BindingAdaptersKt.setMapCoordinates(this.ivWhereMap, viewModelWhereItemGeoPoint);
        }
        if ((dirtyFlags & 0x1001L) != 0) {
            // Only a new view model (0x1) or a full rebind passes it to the include. Property
            // changes inside the same view model are left to the include's own observation.
            this.progressBarInclude.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x1009L) != 0) {
            // Applies the inverted progress-bar rule computed in the 0x1009 block.
            this.appBarLayout.setVisibility(appBarLayoutVisibility);
        }
        if ((dirtyFlags & 0x1801L) != 0) {
            this.connectionStatusText.setVisibility(connectionStatusVisibility);
        }
        // Flushes the include in the same pass, so the progress bar is updated together with the
        // rest of the screen rather than on a later frame.
        progressBarInclude.executePendingBindings();
    }

    /**
     * Uses the default DataBindingComponent; the four-argument overload does the actual inflation.
     */
    public static FragmentEventDetailsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates fragment_event_details through DataBindingUtil, which builds this binding,
     * optionally attaching the result to root.
     */
    public static FragmentEventDetailsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentEventDetailsBinding)DataBindingUtil.<FragmentEventDetailsBinding>inflate(inflater, R.layout.fragment_event_details, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent, so layout params from a parent are not applied to the root.
     */
    public static FragmentEventDetailsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the layout without a parent and validates it through bind.
     */
    public static FragmentEventDetailsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_event_details, null, false), bindingComponent);
    }
    /**
     * Binds an already inflated view with the default component.
     */
    public static FragmentEventDetailsBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Accepts only a root whose tag is exactly "layout/fragment_event_details_0"; any other view,
     * including one with a null tag, throws a RuntimeException naming the tag found.
     */
    public static FragmentEventDetailsBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_event_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentEventDetailsBinding(bindingComponent, view);
    }
    /**
     * Used for fragmentEventDetailsBackButton and forwards its click to onBackButtonClicked.
     */
    public static class OnClickListenerImpl13 implements View.OnClickListener {
        private EventDetailsFragment.UIInteractionHandler value;
        /**
         * Returns null for a null handler, so a caller that passes null receives no listener;
         * otherwise it returns this same cached object with its target replaced.
         */
        public OnClickListenerImpl13 setValue(EventDetailsFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            // Calls the handler stored by the most recent setValue, so a listener kept after a
            // handler change already forwards to the new handler.
            this.value.onBackButtonClicked(view);
        }
    }
    /**
     * Attached to fragmentEventDetailsExpandButton and forwards to onCollapseUIButtonClicked.
     */
    public static class OnClickListenerImpl12 implements View.OnClickListener {
        private EventDetailsFragment.UIInteractionHandler value;
        public OnClickListenerImpl12 setValue(EventDetailsFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.onCollapseUIButtonClicked(view);
        }
    }
    /**
     * The one listener shared by eventWhere and ivWhereMap, so a tap on the text or on the map
     * reaches onWhereFieldClicked.
     */
    public static class OnClickListenerImpl11 implements View.OnClickListener {
        private EventDetailsFragment.UIInteractionHandler value;
        public OnClickListenerImpl11 setValue(EventDetailsFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.onWhereFieldClicked(view);
        }
    }
    /**
     * Attached to calendarSyncedIcon, which is visible only while
     * shouldDisplaySyncedToCalendarIcon is true.
     */
    public static class OnClickListenerImpl10 implements View.OnClickListener {
        private EventDetailsFragment.UIInteractionHandler value;
        public OnClickListenerImpl10 setValue(EventDetailsFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.onShowCalendarSynced(view);
        }
    }
    /**
     * Attached to relatedStreamIcon, which is GONE when the event has no stream id, so this click
     * is only reachable for events with one.
     */
    public static class OnClickListenerImpl9 implements View.OnClickListener {
        private EventDetailsFragment.UIInteractionHandler value;
        public OnClickListenerImpl9 setValue(EventDetailsFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.onNavigateToRelatedStreamItem(view);
        }
    }
    /**
     * Attached to the out option of the expanded RSVP layout.
     */
    public static class OnClickListenerImpl8 implements View.OnClickListener {
        private EventDetailsFragment.UIInteractionHandler value;
        public OnClickListenerImpl8 setValue(EventDetailsFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.onOutButtonClicked(view);
        }
    }
    /**
     * Attached to the maybe option of the expanded RSVP layout, which shows only while no RSVP is
     * set and the screen is not collapsed.
     */
    public static class OnClickListenerImpl7 implements View.OnClickListener {
        private EventDetailsFragment.UIInteractionHandler value;
        public OnClickListenerImpl7 setValue(EventDetailsFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.onMaybeButtonClicked(view);
        }
    }
    /**
     * Attached to whenContainer, so the whole when row, not just the text, forwards to
     * onWhenFieldClicked.
     */
    public static class OnClickListenerImpl6 implements View.OnClickListener {
        private EventDetailsFragment.UIInteractionHandler value;
        public OnClickListenerImpl6 setValue(EventDetailsFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.onWhenFieldClicked(view);
        }
    }
    /**
     * Attached to calendarIcon, the not-synced calendar button.
     */
    public static class OnClickListenerImpl5 implements View.OnClickListener {
        private EventDetailsFragment.UIInteractionHandler value;
        public OnClickListenerImpl5 setValue(EventDetailsFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.onShowCalendarDialogButtonClicked(view);
        }
    }
    /**
     * Attached to the collapsed RSVP layout, which shows only once an RSVP is set, and forwards to
     * onChangeRSVPClicked.
     */
    public static class OnClickListenerImpl4 implements View.OnClickListener {
        private EventDetailsFragment.UIInteractionHandler value;
        public OnClickListenerImpl4 setValue(EventDetailsFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.onChangeRSVPClicked(view);
        }
    }
    /**
     * Attached to buttonOverflow.
     */
    public static class OnClickListenerImpl3 implements View.OnClickListener {
        private EventDetailsFragment.UIInteractionHandler value;
        public OnClickListenerImpl3 setValue(EventDetailsFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.onOverflowButtonClicked(view);
        }
    }
    /**
     * Attached to calendarEmptyState, the button shown for a when item that is not a specific
     * time.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private EventDetailsFragment.UIInteractionHandler value;
        public OnClickListenerImpl2 setValue(EventDetailsFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.onSelectTimeDialogClicked(view);
        }
    }
    /**
     * The one listener shared by eventPeopleContainer and peopleBanner.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private EventDetailsFragment.UIInteractionHandler value;
        public OnClickListenerImpl1 setValue(EventDetailsFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.onPeopleBannerClicked(view);
        }
    }
    /**
     * Attached to the in option of the expanded RSVP layout and forwards to onInButtonClicked.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private EventDetailsFragment.UIInteractionHandler value;
        public OnClickListenerImpl setValue(EventDetailsFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.onInButtonClicked(view);
        }
    }
}
