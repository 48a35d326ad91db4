/*
 * Binds the capture screen's views to a CaptureViewModel, a CaptureFragment.Handler and a
 * WhenItemFormatter. Each setter and each view-model change callback ORs a bit into mDirtyFlags
 * and asks for a rebind. executeBindings later takes a snapshot of those bits, clears them, and
 * re-reads only the view-model properties whose bits are set, turning null checks and list sizes
 * into visibility, text, background and click listeners. Handler methods reach the views through
 * five small listener classes that are reused across rebinds, while the text switcher goes through
 * one callback that reads the handler at click time. The included progress layout gets the same
 * view model and is flushed at the end of each pass.
 */
package com.alvalix.fawkes.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvalix.fawkes.R;

/**
 * Implements the callback Listener interface so that the OnClickListener built with id 1 in the
 * constructor calls back into _internalCallbackOnClick on this instance.
 */
public class FragmentCaptureNewBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Describes the one included layout, so mapBindings can create its binding object and place it
     * in the bindings array.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for the views that the layout does not tag.
     * Slots 18 to 27 are found only by id, which is why the constructor never clears their tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Sized for the same 28 slots that the constructor passes to mapBindings.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(28);
        // The include sits inside the root view (slot 0), and its binding object lands in slot 17,
        // which the constructor casts to LayoutProgressConnectBinding.
        sIncludes.setIncludes(0, new String[]{"layout_progress_connect"}, new int[]{17}, new int[]{R.layout.layout_progress_connect});
        // Each put pairs a layout id with its slot index. Changing an index here requires the
        // matching cast in the constructor to change too.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relative_layout_picture_title, 18);
        sViewsWithIds.put(R.id.card_plan_title, 19);
        sViewsWithIds.put(R.id.edit_text_title, 20);
        sViewsWithIds.put(R.id.toolbar, 21);
        sViewsWithIds.put(R.id.guideline_plan_image, 22);
        sViewsWithIds.put(R.id.layout_time, 23);
        sViewsWithIds.put(R.id.guideline_location, 24);
        sViewsWithIds.put(R.id.guideline_time, 25);
        sViewsWithIds.put(R.id.guideline_people, 26);
        sViewsWithIds.put(R.id.recycler_view_people_list, 27);
    }

    // views
    @NonNull
    public final android.widget.ImageView buttonAddImage;
    @NonNull
    public final android.widget.ImageView buttonLocation;
    @NonNull
    public final android.widget.TextView buttonNext;
    @NonNull
    public final android.widget.TextView buttonSave;
    @NonNull
    public final android.widget.ImageView buttonTime;
    @NonNull
    public final android.support.v7.widget.CardView cardPlanTitle;
    @NonNull
    public final android.widget.EditText editTextTitle;
    @NonNull
    public final android.widget.ImageButton fragmentEventDetailsBackButton;
    @NonNull
    public final android.widget.ImageButton fragmentEventDetailsBackButtonBlack;
    @NonNull
    public final android.support.constraint.Guideline guidelineLocation;
    @NonNull
    public final android.support.constraint.Guideline guidelinePeople;
    @NonNull
    public final android.support.constraint.Guideline guidelinePlanImage;
    @NonNull
    public final android.support.constraint.Guideline guidelineTime;
    @NonNull
    public final com.alvalix.fawkes.widgets.MapDraweeView ivWhereMap;
    @NonNull
    public final android.widget.LinearLayout layoutTime;
    /**
     * Root ConstraintLayout of the layout, held only so its binding tag can be cleared.
     */
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    /**
     * Binding of the included progress layout. It is invalidated, checked for pending work and
     * executed together with this binding, and it receives the view model whenever bit 0x81 is
     * dirty.
     */
    @Nullable
    private final com.alvalix.fawkes.databinding.LayoutProgressConnectBinding progressLayout;
    @NonNull
    private final android.widget.TextView labelLocation;
    @NonNull
    private final android.widget.TextView labelTime;
    @NonNull
    private final android.widget.TextView labelPeople;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView planImage;
    @NonNull
    public final android.widget.ImageView planImageEmptyState;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerViewPeopleList;
    @NonNull
    public final android.widget.RelativeLayout relativeLayoutPictureTitle;
    @NonNull
    public final android.widget.TextSwitcher textSwitcher;
    @NonNull
    public final android.widget.TextView textViewLocationSet;
    @NonNull
    public final android.widget.TextView textViewTimeSet;
    @NonNull
    public final android.widget.RelativeLayout toolbar;
    // variables
    private OnClickListenerImpl mWhereClickListener;
    /**
     * The five listener fields start out null, are created on the first rebind that has a non-null
     * handler, and are reused afterwards with the new handler swapped in through setValue.
     */
    private OnClickListenerImpl1 mSearchPhotoClickListener;
    private OnClickListenerImpl2 mWhenClickListener;
    private OnClickListenerImpl3 mCreateEventClickListener;
    private OnClickListenerImpl4 mBackClickListener;
    /**
     * Not observed for changes. Only a call to setHandler marks it dirty (bit 0x2).
     */
    private com.alvalix.fawkes.fragments.CaptureFragment.Handler mHandler;
    private com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel mViewModel;
    private com.alvalix.fawkes.utils.WhenItemFormatter mWhenItemFormatter;
    // OnClickListeners for handlers
    private final android.view.View.OnClickListener mCallback83;

    /**
     * Bit map of pending work. 0x1 means the view model was replaced or fully changed, 0x2 the
     * handler, 0x4 the formatter, 0x8, 0x10, 0x20 and 0x40 single view-model fields, and 0x80
     * everything. The constructor's invalidateAll overwrites the initial -1 with 0x80.
     */
    private long mDirtyFlags = -1L;

    /**
     * Reached through bind, which has already checked the root tag.
     */
    public FragmentCaptureNewBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observable slots. The view model uses slot 0 in
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 1);
        // Walks the inflated tree once and returns the views indexed by slot: tagged views at 0 to
        // 16, the include at 17 and id-only views at 18 to 27.
        final Object[] bindings = mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds);
        this.buttonAddImage = (android.widget.ImageView) bindings[6];
        // Clears the tag that mapBindings used to locate this view, so the tag is free for other
        // use once binding is done. Each tagged view below gets the same treatment.
        this.buttonAddImage.setTag(null);
        this.buttonLocation = (android.widget.ImageView) bindings[9];
        this.buttonLocation.setTag(null);
        this.buttonNext = (android.widget.TextView) bindings[8];
        this.buttonNext.setTag(null);
        this.buttonSave = (android.widget.TextView) bindings[7];
        this.buttonSave.setTag(null);
        this.buttonTime = (android.widget.ImageView) bindings[11];
        this.buttonTime.setTag(null);
        this.cardPlanTitle = (android.support.v7.widget.CardView) bindings[19];
        this.editTextTitle = (android.widget.EditText) bindings[20];
        this.fragmentEventDetailsBackButton = (android.widget.ImageButton) bindings[4];
        this.fragmentEventDetailsBackButton.setTag(null);
        this.fragmentEventDetailsBackButtonBlack = (android.widget.ImageButton) bindings[5];
        this.fragmentEventDetailsBackButtonBlack.setTag(null);
        this.guidelineLocation = (android.support.constraint.Guideline) bindings[24];
        this.guidelinePeople = (android.support.constraint.Guideline) bindings[26];
        this.guidelinePlanImage = (android.support.constraint.Guideline) bindings[22];
        this.guidelineTime = (android.support.constraint.Guideline) bindings[25];
        this.ivWhereMap = (com.alvalix.fawkes.widgets.MapDraweeView) bindings[14];
        this.ivWhereMap.setTag(null);
        this.layoutTime = (android.widget.LinearLayout) bindings[23];
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressLayout = (com.alvalix.fawkes.databinding.LayoutProgressConnectBinding) bindings[17];
        this.labelLocation = (android.widget.TextView) bindings[10];
        this.labelLocation.setTag(null);
        this.labelTime = (android.widget.TextView) bindings[12];
        this.labelTime.setTag(null);
        this.labelPeople = (android.widget.TextView) bindings[16];
        this.labelPeople.setTag(null);
        this.planImage = (com.facebook.drawee.view.SimpleDraweeView) bindings[1];
        this.planImage.setTag(null);
        this.planImageEmptyState = (android.widget.ImageView) bindings[2];
        this.planImageEmptyState.setTag(null);
        this.recyclerViewPeopleList = (android.support.v7.widget.RecyclerView) bindings[27];
        this.relativeLayoutPictureTitle = (android.widget.RelativeLayout) bindings[18];
        this.textSwitcher = (android.widget.TextSwitcher) bindings[3];
        this.textSwitcher.setTag(null);
        this.textViewLocationSet = (android.widget.TextView) bindings[15];
        this.textViewLocationSet.setTag(null);
        this.textViewTimeSet = (android.widget.TextView) bindings[13];
        this.textViewTimeSet.setTag(null);
        this.toolbar = (android.widget.RelativeLayout) bindings[21];
        // Marks the root as owned by this binding, so DataBindingUtil can find it later from the
        // view.
        setRootTag(root);
        // listeners
        mCallback83 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // The text-switcher callback has just been built with source id 1. This call then sets bit
        // 0x80, so the first executeBindings applies every binding, including that callback.
        invalidateAll();
    }

    /**
     * Schedules a full refresh of this binding and of the included progress layout.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x80 is tested by every mask in executeBindings and
            // so already covers every other bit.
            mDirtyFlags = 0x80L;
        }
        // The included binding keeps its own dirty state, so it must be invalidated separately.
        progressLayout.invalidateAll();
        requestRebind();
    }

    /**
     * True if this binding or the included progress layout still has unapplied changes.
     */
    @Override
    public boolean hasPendingBindings() {
        // The flags are read under the same lock that the setters and executeBindings use.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // An included binding with pending work counts as pending for this one too.
        if (progressLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a variable by id to its typed setter and returns false for ids this layout does not
     * declare. The ids are the same ones each setter passes to notifyPropertyChanged. A value of
     * the wrong type for a known id fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (79 == variableId) {
            setViewModel((com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel) variable);
        }
        else if (18 == variableId) {
            setHandler((com.alvalix.fawkes.fragments.CaptureFragment.Handler) variable);
        }
        else if (83 == variableId) {
            setWhenItemFormatter((com.alvalix.fawkes.utils.WhenItemFormatter) variable);
        }
        else {
            // Unknown id: nothing is stored, and the caller learns this from the false result.
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Replaces the observed view model and schedules a rebind of every binding that depends on it.
     */
    public void setViewModel(@Nullable com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel ViewModel) {
        // Stops observing the previous view model in slot 0 and starts observing this one, so its
        // later field changes arrive through onFieldChange. A null argument only removes the
        // observation.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x1 is part of every view-model mask, so all derived views are recomputed,
            // including the null defaults when the argument is null.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        // Only schedules the work. The views change when executeBindings runs.
        super.requestRebind();
    }
    public com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Stores the click target. Only bit 0x2 is set, so only the listener block in executeBindings
     * re-runs.
     */
    public void setHandler(@Nullable com.alvalix.fawkes.fragments.CaptureFragment.Handler Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public com.alvalix.fawkes.fragments.CaptureFragment.Handler getHandler() {
        return mHandler;
    }

    /**
     * Bit 0x4 falls only inside mask 0x85, so a new formatter re-reads whenItem and re-applies the
     * pill format on textViewTimeSet without touching visibility.
     */
    public void setWhenItemFormatter(@Nullable com.alvalix.fawkes.utils.WhenItemFormatter WhenItemFormatter) {
        this.mWhenItemFormatter = WhenItemFormatter;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }
    public com.alvalix.fawkes.utils.WhenItemFormatter getWhenItemFormatter() {
        return mWhenItemFormatter;
    }

    /**
     * Only slot 0 (the view model) is observed. Changes from any other slot are ignored and return
     * false, which means no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Converts a view-model change notice into the dirty bit of the views that depend on it.
     * Returning true makes the base class request a rebind.
     */
    private boolean onChangeViewModel(com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel ViewModel, int fieldId) {
        // Field id 0 signals that the whole object changed, so bit 0x1 is set and every
        // view-model-derived binding is refreshed.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 38) {
            // Bit 0x8 is tested only by mask 0x89, which rebinds the photoSrc views. Likewise 0x10
            // feeds mask 0x91 (save button colour), 0x20 feeds mask 0xa1 (invitee count) and 0x40
            // feeds mask 0xc1 (where item).
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 26) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 84) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // Other field ids have no dependent views, so the notice is dropped and no rebind is
        // requested.
        return false;
    }

    /**
     * Applies all pending changes on one pass: it snapshots the flags, computes values only for
     * the dirty groups, then pushes them into the views.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The bits are copied and cleared under the lock. A change that arrives while binding
            // runs sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read once into locals so that the whole pass uses one consistent set of
        // values.
        com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel viewModel = mViewModel;
        com.alvalix.fawkes.fragments.CaptureFragment.Handler handler = mHandler;
        com.alvalix.fawkes.utils.WhenItemFormatter whenItemFormatter = mWhenItemFormatter;
        com.alvalix.fawkes.models.RealmWhenItem viewModelWhenItem = null;
        java.lang.String viewModelWhenItemType = null;
        int viewModelWhenItemTypeJavaLangObjectNullViewGONEViewVISIBLE = 0;
        int viewModelWhenItemTypeJavaLangObjectNullViewVISIBLEViewGONE = 0;
        com.alvalix.fawkes.models.RealmWhereItem viewModelWhereItem = null;
        com.alvalix.fawkes.models.RealmGeoPoint viewModelWhereItemGeoPoint = null;
        java.lang.String viewModelWhereItemName = null;
        int viewModelWhereItemGeoPointJavaLangObjectNullViewGONEViewVISIBLE = 0;
        int viewModelWhereItemGeoPointJavaLangObjectNullViewVISIBLEViewGONE = 0;
        int viewModelWhereItemGeoPointJavaLangObjectNull1ViewVISIBLEViewGONE = 0;
        boolean viewModelHasEnoughInputData = false;
        int viewModelHasEnoughInputDataColorTealColorTealLight = 0;
        io.realm.RealmList<com.alvalix.fawkes.models.RealmPerson> viewModelInvitees = null;
        int viewModelInviteesSize = 0;
        int viewModelInviteesSizeInt0ViewVISIBLEViewGONE = 0;
        int viewModelInviteesSizeInt0ViewGONEViewVISIBLE = 0;
        java.lang.String viewModelPhotoSrc = null;
        int viewModelPhotoSrcJavaLangObjectNullViewGONEViewVISIBLE = 0;
        int viewModelPhotoSrcJavaLangObjectNullViewVISIBLEViewGONE = 0;
        int viewModelPhotoSrcJavaLangObjectNull1ViewGONEViewVISIBLE = 0;
        android.view.View.OnClickListener handlerOnWhereClickedAndroidViewViewHandlerWhereClickListener = null;
        android.view.View.OnClickListener handlerOnSearchForPhotoAndroidViewViewHandlerSearchPhotoClickListener = null;
        android.view.View.OnClickListener handlerOnWhenClickedAndroidViewViewHandlerWhenClickListener = null;
        android.view.View.OnClickListener handlerOnCreateEventClickedAndroidViewViewHandlerCreateEventClickListener = null;
        android.view.View.OnClickListener handlerOnBackButtonClickedAndroidViewViewHandlerBackClickListener = null;

        // 0xfd is every low bit except 0x2, so a handler-only change skips all view-model reads.
        if ((dirtyFlags & 0xfdL) != 0) {

            // whenItem is read for 0x85, which includes the formatter bit, because the pill format
            // at the end needs the item even when only the formatter changed.
            if ((dirtyFlags & 0x85L) != 0) {
                if (viewModel != null) {
                    // read viewModel.whenItem
                    viewModelWhenItem = viewModel.getWhenItem();
                }

                // The type and its visibilities are derived only when the view model itself is
                // dirty. A null view model or null item leaves the type null, so the type counts
                // as unset.
                if ((dirtyFlags & 0x81L) != 0) {
                    if (viewModelWhenItem != null) {
                        // read viewModel.whenItem.type
                        viewModelWhenItemType = viewModelWhenItem.getType();
                    }

                    // read viewModel.whenItem.type == null
                    boolean viewModelWhenItemTypeJavaLangObjectNull = (viewModelWhenItemType) == (null);
                    // The high bits set here record, in the local copy only, which branch was
                    // taken. They never reach mDirtyFlags.
                    if ((dirtyFlags & 0x81L) != 0) {
                        if (viewModelWhenItemTypeJavaLangObjectNull) {
                                dirtyFlags |= 0x2000000L;
                                dirtyFlags |= 0x8000000L;
                        }
                        else {
                                dirtyFlags |= 0x1000000L;
                                dirtyFlags |= 0x4000000L;
                        }
                    }

                    // read viewModel.whenItem.type == null ? View.GONE : View.VISIBLE
                    viewModelWhenItemTypeJavaLangObjectNullViewGONEViewVISIBLE = ((viewModelWhenItemTypeJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read viewModel.whenItem.type == null ? View.VISIBLE : View.GONE
                    viewModelWhenItemTypeJavaLangObjectNullViewVISIBLEViewGONE = ((viewModelWhenItemTypeJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            }
            // Where item: a null view model or null item leaves both geoPoint and name null. A
            // null geoPoint shows buttonLocation and labelLocation and hides ivWhereMap and
            // textViewLocationSet.
            if ((dirtyFlags & 0xc1L) != 0) {
                if (viewModel != null) {
                    // read viewModel.whereItem
                    viewModelWhereItem = viewModel.getWhereItem();
                }

                // The name is read whenever the item exists, even without a geoPoint, so the text
                // may be set on a view that is hidden.
                if (viewModelWhereItem != null) {
                    // read viewModel.whereItem.geoPoint
                    viewModelWhereItemGeoPoint = viewModelWhereItem.getGeoPoint();
                    // read viewModel.whereItem.name
                    viewModelWhereItemName = viewModelWhereItem.getName();
                }

                // read viewModel.whereItem.geoPoint == null
                boolean viewModelWhereItemGeoPointJavaLangObjectNull = (viewModelWhereItemGeoPoint) == (null);
                // read viewModel.whereItem.geoPoint != null
                boolean viewModelWhereItemGeoPointJavaLangObjectNull_1 = (viewModelWhereItemGeoPoint) != (null);
                // Local-only branch bits again, two per outcome for the == null test and one per
                // outcome for the != null test.
                if ((dirtyFlags & 0xc1L) != 0) {
                    if (viewModelWhereItemGeoPointJavaLangObjectNull) {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                }
                if ((dirtyFlags & 0xc1L) != 0) {
                    if (viewModelWhereItemGeoPointJavaLangObjectNull_1) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                // read viewModel.whereItem.geoPoint == null ? View.GONE : View.VISIBLE
                viewModelWhereItemGeoPointJavaLangObjectNullViewGONEViewVISIBLE = ((viewModelWhereItemGeoPointJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read viewModel.whereItem.geoPoint == null ? View.VISIBLE : View.GONE
                viewModelWhereItemGeoPointJavaLangObjectNullViewVISIBLEViewGONE = ((viewModelWhereItemGeoPointJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.whereItem.geoPoint != null ? View.VISIBLE : View.GONE
                viewModelWhereItemGeoPointJavaLangObjectNull1ViewVISIBLEViewGONE = ((viewModelWhereItemGeoPointJavaLangObjectNull_1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Save button colour: teal when hasEnoughInputData is true and teal_light otherwise.
            // Without a view model the value stays false, so the colour is teal_light.
            if ((dirtyFlags & 0x91L) != 0) {
                if (viewModel != null) {
                    // read viewModel.hasEnoughInputData
                    viewModelHasEnoughInputData = viewModel.getHasEnoughInputData();
                }

                if ((dirtyFlags & 0x91L) != 0) {
                    if (viewModelHasEnoughInputData) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }

                // read viewModel.hasEnoughInputData ? @color/teal : @color/teal_light
                viewModelHasEnoughInputDataColorTealColorTealLight = viewModelHasEnoughInputData ? android.databinding.DynamicUtil.getColorFromResource(getRoot(), R.color.teal) : android.databinding.DynamicUtil.getColorFromResource(getRoot(), R.color.teal_light);
            }
            // Invitees: a null list leaves the size at 0, so it is treated like an empty list.
            if ((dirtyFlags & 0xa1L) != 0) {
                if (viewModel != null) {
                    // read viewModel.invitees
                    viewModelInvitees = viewModel.getInvitees();
                }

                // Example: with three invitees the size is 3, so the size == 0 test is false.
                // buttonNext becomes VISIBLE, and buttonSave and labelPeople become GONE.
                if (viewModelInvitees != null) {
                    // read viewModel.invitees.size()
                    viewModelInviteesSize = viewModelInvitees.size();
                }

                // read viewModel.invitees.size() == 0
                boolean viewModelInviteesSizeInt0 = (viewModelInviteesSize) == (0);
                // Local-only record of which invitee branch was chosen.
                if ((dirtyFlags & 0xa1L) != 0) {
                    if (viewModelInviteesSizeInt0) {
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x20000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x10000000L;
                    }
                }

                // read viewModel.invitees.size() == 0 ? View.VISIBLE : View.GONE
                viewModelInviteesSizeInt0ViewVISIBLEViewGONE = ((viewModelInviteesSizeInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.invitees.size() == 0 ? View.GONE : View.VISIBLE
                viewModelInviteesSizeInt0ViewGONEViewVISIBLE = ((viewModelInviteesSizeInt0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Photo: a null photoSrc (also the case when the view model is null) hides planImage
            // and the plain back button, and shows planImageEmptyState, buttonAddImage and the
            // black back button. A non-null photoSrc flips all five.
            if ((dirtyFlags & 0x89L) != 0) {
                if (viewModel != null) {
                    // read viewModel.photoSrc
                    viewModelPhotoSrc = viewModel.getPhotoSrc();
                }

                // read viewModel.photoSrc == null
                boolean viewModelPhotoSrcJavaLangObjectNull = (viewModelPhotoSrc) == (null);
                // read viewModel.photoSrc != null
                boolean viewModelPhotoSrcJavaLangObjectNull_1 = (viewModelPhotoSrc) != (null);
                // The two null tests are complements, so each pair of branch bits is set in
                // opposite ways.
                if ((dirtyFlags & 0x89L) != 0) {
                    if (viewModelPhotoSrcJavaLangObjectNull) {
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x100000L;
                    }
                }
                if ((dirtyFlags & 0x89L) != 0) {
                    if (viewModelPhotoSrcJavaLangObjectNull_1) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }

                // read viewModel.photoSrc == null ? View.GONE : View.VISIBLE
                viewModelPhotoSrcJavaLangObjectNullViewGONEViewVISIBLE = ((viewModelPhotoSrcJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read viewModel.photoSrc == null ? View.VISIBLE : View.GONE
                viewModelPhotoSrcJavaLangObjectNullViewVISIBLEViewGONE = ((viewModelPhotoSrcJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.photoSrc != null ? View.GONE : View.VISIBLE
                viewModelPhotoSrcJavaLangObjectNull1ViewGONEViewVISIBLE = ((viewModelPhotoSrcJavaLangObjectNull_1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // Listeners are built only for a non-null handler. Each setValue points the reused
        // listener at the current handler and returns it.
        if ((dirtyFlags & 0x82L) != 0 && handler != null) {
            // read handler::onWhereClicked
            handlerOnWhereClickedAndroidViewViewHandlerWhereClickListener = (((mWhereClickListener == null) ? (mWhereClickListener = new OnClickListenerImpl()) : mWhereClickListener).setValue(handler));
            // read handler::onSearchForPhoto
            handlerOnSearchForPhotoAndroidViewViewHandlerSearchPhotoClickListener = (((mSearchPhotoClickListener == null) ? (mSearchPhotoClickListener = new OnClickListenerImpl1()) : mSearchPhotoClickListener).setValue(handler));
            // read handler::onWhenClicked
            handlerOnWhenClickedAndroidViewViewHandlerWhenClickListener = (((mWhenClickListener == null) ? (mWhenClickListener = new OnClickListenerImpl2()) : mWhenClickListener).setValue(handler));
            // read handler::onCreateEventClicked
            handlerOnCreateEventClickedAndroidViewViewHandlerCreateEventClickListener = (((mCreateEventClickListener == null) ? (mCreateEventClickListener = new OnClickListenerImpl3()) : mCreateEventClickListener).setValue(handler));
            // read handler::onBackButtonClicked
            handlerOnBackButtonClickedAndroidViewViewHandlerBackClickListener = (((mBackClickListener == null) ? (mBackClickListener = new OnClickListenerImpl4()) : mBackClickListener).setValue(handler));
        }
        // Runs even when the handler is null. The listener locals are then still null, and every
        // click listener below is cleared.
        if ((dirtyFlags & 0x82L) != 0) {
            // Views that share an action share one listener instance: the add-image button and
            // plan image, the two location views, the two time views, the next and save buttons,
            // and both back buttons.
            this.buttonAddImage.setOnClickListener(handlerOnSearchForPhotoAndroidViewViewHandlerSearchPhotoClickListener);
            this.buttonLocation.setOnClickListener(handlerOnWhereClickedAndroidViewViewHandlerWhereClickListener);
            this.buttonNext.setOnClickListener(handlerOnCreateEventClickedAndroidViewViewHandlerCreateEventClickListener);
            this.buttonSave.setOnClickListener(handlerOnCreateEventClickedAndroidViewViewHandlerCreateEventClickListener);
            this.buttonTime.setOnClickListener(handlerOnWhenClickedAndroidViewViewHandlerWhenClickListener);
            this.fragmentEventDetailsBackButton.setOnClickListener(handlerOnBackButtonClickedAndroidViewViewHandlerBackClickListener);
            this.fragmentEventDetailsBackButtonBlack.setOnClickListener(handlerOnBackButtonClickedAndroidViewViewHandlerBackClickListener);
            this.planImage.setOnClickListener(handlerOnSearchForPhotoAndroidViewViewHandlerSearchPhotoClickListener);
            this.textViewLocationSet.setOnClickListener(handlerOnWhereClickedAndroidViewViewHandlerWhereClickListener);
            this.textViewTimeSet.setOnClickListener(handlerOnWhenClickedAndroidViewViewHandlerWhenClickListener);
        }
        // Photo visibilities. They are applied on 0x89 together with the value computed above, so
        // they never use the zero defaults of a skipped group.
        if ((dirtyFlags & 0x89L) != 0) {
            this.buttonAddImage.setVisibility(viewModelPhotoSrcJavaLangObjectNull1ViewGONEViewVISIBLE);
            this.fragmentEventDetailsBackButton.setVisibility(viewModelPhotoSrcJavaLangObjectNullViewGONEViewVISIBLE);
            this.fragmentEventDetailsBackButtonBlack.setVisibility(viewModelPhotoSrcJavaLangObjectNullViewVISIBLEViewGONE);
            this.planImage.setVisibility(viewModelPhotoSrcJavaLangObjectNullViewGONEViewVISIBLE);
            this.planImageEmptyState.setVisibility(viewModelPhotoSrcJavaLangObjectNullViewVISIBLEViewGONE);
        }
        // Location visibilities, map coordinates and name text are applied from the values
        // computed under the same 0xc1 mask.
        if ((dirtyFlags & 0xc1L) != 0) {
            this.buttonLocation.setVisibility(viewModelWhereItemGeoPointJavaLangObjectNullViewVISIBLEViewGONE);
            this.ivWhereMap.setVisibility(viewModelWhereItemGeoPointJavaLangObjectNull1ViewVISIBLEViewGONE);
            // setMapCoordinates receives the geoPoint even when it is null, which is also the case
            // in which the map view has just been hidden.
            BindingAdaptersKt.setMapCoordinates(this.ivWhereMap, viewModelWhereItemGeoPoint);
            this.labelLocation.setVisibility(viewModelWhereItemGeoPointJavaLangObjectNullViewVISIBLEViewGONE);
            // Sets the where item's name, or null when there is no item, through
            // TextViewBindingAdapter.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textViewLocationSet, viewModelWhereItemName);
            this.textViewLocationSet.setVisibility(viewModelWhereItemGeoPointJavaLangObjectNullViewGONEViewVISIBLE);
        }
        // An empty or missing invitee list shows the save button and the people label and hides
        // the next button. Any invitees do the reverse.
        if ((dirtyFlags & 0xa1L) != 0) {
            this.buttonNext.setVisibility(viewModelInviteesSizeInt0ViewGONEViewVISIBLE);
            this.buttonSave.setVisibility(viewModelInviteesSizeInt0ViewVISIBLEViewGONE);
            this.labelPeople.setVisibility(viewModelInviteesSizeInt0ViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            // The chosen colour int is wrapped as a drawable and set as the save button's
            // background.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.buttonSave, android.databinding.adapters.Converters.convertColorToDrawable(viewModelHasEnoughInputDataColorTealColorTealLight));
        }
        // Time views: an unset type shows the time button and label and hides textViewTimeSet.
        if ((dirtyFlags & 0x81L) != 0) {
            this.buttonTime.setVisibility(viewModelWhenItemTypeJavaLangObjectNullViewVISIBLEViewGONE);
            // The included progress layout gets the same view model whenever this one changes.
            this.progressLayout.setViewModel(viewModel);
            this.labelTime.setVisibility(viewModelWhenItemTypeJavaLangObjectNullViewVISIBLEViewGONE);
            this.textViewTimeSet.setVisibility(viewModelWhenItemTypeJavaLangObjectNullViewGONEViewVISIBLE);
            // setBackgroundOnWhenItem receives the whenItem, which may be null.
            BindingAdaptersKt.setBackgroundOnWhenItem(this.textViewTimeSet, viewModelWhenItem);
        }
        // Bit 0x80 is set only by invalidateAll, so the text-switcher callback is attached on the
        // first pass and after full invalidations. It does not need rebinding on handler changes
        // because it reads mHandler at click time.
        if ((dirtyFlags & 0x80L) != 0) {
            this.textSwitcher.setOnClickListener(mCallback83);
        }
        // Re-applies the pill format when the view model, the formatter or everything is dirty,
        // using the whenItem read under mask 0x85.
        if ((dirtyFlags & 0x85L) != 0) {
            BindingAdaptersKt.setFormattedWhenPillFormat(this.textViewTimeSet, viewModelWhenItem, whenItemFormatter);
        }
        // Flushes the included binding now, so it shows the view model passed above in the same
        // pass.
        progressLayout.executePendingBindings();
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.CaptureFragment.Handler value;
        /**
         * Replaces the handler this listener forwards to and returns this listener, or null when
         * the handler is null so the caller can clear the view's listener.
         */
        public OnClickListenerImpl setValue(com.alvalix.fawkes.fragments.CaptureFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click to the handler's onWhereClicked. It relies on setValue having
            // stored a non-null handler, which the guard in executeBindings ensures.
            this.value.onWhereClicked(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding to onSearchForPhoto, and used by the
     * add-image button and the plan image.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.CaptureFragment.Handler value;
        public OnClickListenerImpl1 setValue(com.alvalix.fawkes.fragments.CaptureFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSearchForPhoto(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to onBackButtonClicked, and used by both back buttons.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.CaptureFragment.Handler value;
        public OnClickListenerImpl4 setValue(com.alvalix.fawkes.fragments.CaptureFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBackButtonClicked(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to onCreateEventClicked, and used by both the next and save
     * buttons.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.CaptureFragment.Handler value;
        public OnClickListenerImpl3 setValue(com.alvalix.fawkes.fragments.CaptureFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCreateEventClicked(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to onWhenClicked, and used by the time button and the time text.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.CaptureFragment.Handler value;
        public OnClickListenerImpl2 setValue(com.alvalix.fawkes.fragments.CaptureFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onWhenClicked(arg0); 
        }
    }
    /**
     * Receives clicks from the text-switcher callback. There is only one callback (source id 1),
     * so sourceId and the view are not inspected.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // handler
        com.alvalix.fawkes.fragments.CaptureFragment.Handler handler = mHandler;
        // handler != null
        boolean handlerJavaLangObjectNull = (handler) != (null);
        // The handler is read at click time, so a handler set after the last rebind is used, and a
        // null handler makes the click a no-op.
        if (handlerJavaLangObjectNull) {
            handler.onTextSwitcherClicked();
        }
    }
    /**
     * Inflates with the default binding component.
     */
    @NonNull
    public static FragmentCaptureNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCaptureNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Uses DataBindingUtil so that the root and attachToRoot are honoured when the binding
        // object is created.
        return android.databinding.DataBindingUtil.<FragmentCaptureNewBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_capture_new, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates without a parent, so no parent layout params are applied to the root view.
     */
    @NonNull
    public static FragmentCaptureNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCaptureNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached (null parent, not attached), then validates and binds the new root
        // through bind.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_capture_new, null, false), bindingComponent);
    }
    /**
     * Binds an already-inflated view with the default binding component.
     */
    @NonNull
    public static FragmentCaptureNewBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCaptureNewBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not the root tag of fragment_capture_new, for example a
        // view from another layout or one already bound, whose tag setRootTag has replaced.
        if (!"layout/fragment_capture_new_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // The constructor maps the views, clears their tags and schedules the first full bind.
        return new FragmentCaptureNewBinding(bindingComponent, view);
    }
}
