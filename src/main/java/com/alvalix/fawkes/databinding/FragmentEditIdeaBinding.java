/*
 * Binds the edit-idea screen's views to an EditIdeaViewModel, an EditIdeaFragment.Handler and a
 * WhenItemFormatter. Setters and view-model property callbacks set bits in one shared dirty-flag
 * word under a lock and then request a rebind. executeBindings later takes and clears those bits
 * and updates only the views whose inputs changed. It fills up to three included person bindings
 * from the invitee list and shows or hides the where, when and connection views. It wires cached
 * click listeners to the Handler, and the static inflate and bind methods build the binding from
 * the fragment_edit_idea layout.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.EditIdeaFragment;
import com.alvalix.fawkes.models.RealmGeoPoint;
import com.alvalix.fawkes.models.RealmPerson;
import com.alvalix.fawkes.models.RealmWhenItem;
import com.alvalix.fawkes.models.RealmWhereItem;
import com.alvalix.fawkes.utils.WhenItemFormatter;
import com.alvalix.fawkes.viewmodels.toplevel.EditIdeaViewModel;
import com.alvalix.fawkes.widgets.MapDraweeView;
import com.facebook.drawee.view.SimpleDraweeView;

import io.realm.RealmList;

public class FragmentEditIdeaBinding extends ViewDataBinding {
    /**
     * The layout has 33 binding slots, and both this table and mapBindings in the constructor use
     * that count.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(33);
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 9 is a LinearLayout holding three includes of the person layout, bound as
        // PersonBinding objects in slots 25, 26 and 27; these become mboundView91 to mboundView93.
        sIncludes.setIncludes(9, new String[]{"person", "person", "person"}, new int[]{25, 26, 27}, new int[]{R.layout.person, R.layout.person, R.layout.person});
        // Slots 28 to 32 are views reached by their id that take no bound expression, so the
        // constructor does not clear their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lWhatWhereWho, 28);
        sViewsWithIds.put(R.id.iconSearch, 29);
        sViewsWithIds.put(R.id.ivContactPhoto, 30);
        sViewsWithIds.put(R.id.iconSend, 31);
        sViewsWithIds.put(R.id.toolbar, 32);
    }

    public final ImageView clearIntention;
    public final EditText edtWhat;
    public final FloatingActionButton fabTakePhoto;
    public final ImageButton fragmentEventDetailsBackButton;
    public final ImageView iconSearch;
    public final ImageView iconSend;
    public final ImageView iconWhen;
    public final ImageView ivAddWhereIcon;
    public final SimpleDraweeView ivCapturePhoto;
    public final SimpleDraweeView ivContactPhoto;
    public final ImageView ivSearchForPhoto;
    public final ImageView ivSelectPhoto;
    public final MapDraweeView ivWhereMap;
    public final LinearLayout lWhatWhereWho;
    public final TextView overflowText;
    public final TextView peopleSelected;
    public final RelativeLayout toolbar;
    public final TextView tvWhen;
    /**
     * Views without an id that still take bound values; the number in each name is the view's slot
     * in the bindings array.
     */
    private final RelativeLayout mboundView0;
    private final RelativeLayout mboundView10;
    private final RelativeLayout mboundView11;
    private final CardView mboundView14;
    private final CardView mboundView17;
    private final RelativeLayout mboundView18;
    private final TextView mboundView2;
    private final RelativeLayout mboundView20;
    private final LinearLayout mboundView22;
    private final ImageButton mboundView24;
    private final RelativeLayout mboundView8;
    private final LinearLayout mboundView9;
    /**
     * Person sub-bindings for the first three invitees, fed through setContact in executeBindings
     * and flushed at the end of each pass.
     */
    private final PersonBinding mboundView91;
    private final PersonBinding mboundView92;
    private final PersonBinding mboundView93;
    /**
     * Each listener object is created on the first rebind that has a non-null handler and is
     * reused afterwards; later rebinds only swap the handler it forwards to.
     */
    private OnClickListenerImpl mWhereListener;
    private OnClickListenerImpl1 mClearFieldListener;
    private OnClickListenerImpl2 mSearchPhotoListener;
    private OnClickListenerImpl3 mWhenListener;
    private OnClickListenerImpl4 mWhoListener;
    private OnClickListenerImpl5 mTakePhotoListener;
    private OnClickListenerImpl6 mDeleteListener;
    private OnClickListenerImpl7 mCreateEventListener;
    private OnClickListenerImpl8 mBackListener;
    private OnClickListenerImpl9 mSelectPhotoListener;
    private EditIdeaViewModel mViewModel;
    private EditIdeaFragment.Handler mHandler;
    private WhenItemFormatter mWhenItemFormatter;
    /**
     * Bits 0x1 to 0x200 mark which input changed, and 0x400 means "rebind everything". It starts
     * with every bit set, and the constructor's invalidateAll then replaces it with 0x400.
     */
    private long mDirtyFlags = -1;

    public FragmentEditIdeaBinding(DataBindingComponent bindingComponent, View root) {
        // The count 1 is the number of observed local fields; only the view model is registered,
        // as field 0 in setViewModel.
        super(bindingComponent, root, 1);
        // mapBindings walks the view tree and fills the array by slot, pulling in the three
        // included person bindings named in sIncludes.
        final Object[] bindings = mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds);
        this.clearIntention = (ImageView) bindings[7];
        // Clearing the tag on each bound view removes the binding marker that mapBindings used to
        // find it; slots reached only by id keep theirs.
        this.clearIntention.setTag(null);
        this.edtWhat = (EditText) bindings[6];
        this.edtWhat.setTag(null);
        this.fabTakePhoto = (FloatingActionButton) bindings[3];
        this.fabTakePhoto.setTag(null);
        this.fragmentEventDetailsBackButton = (ImageButton) bindings[23];
        this.fragmentEventDetailsBackButton.setTag(null);
        this.iconSearch = (ImageView) bindings[29];
        this.iconSend = (ImageView) bindings[31];
        this.iconWhen = (ImageView) bindings[19];
        this.iconWhen.setTag(null);
        this.ivAddWhereIcon = (ImageView) bindings[15];
        this.ivAddWhereIcon.setTag(null);
        this.ivCapturePhoto = (SimpleDraweeView) bindings[1];
        this.ivCapturePhoto.setTag(null);
        this.ivContactPhoto = (SimpleDraweeView) bindings[30];
        this.ivSearchForPhoto = (ImageView) bindings[5];
        this.ivSearchForPhoto.setTag(null);
        this.ivSelectPhoto = (ImageView) bindings[4];
        this.ivSelectPhoto.setTag(null);
        this.ivWhereMap = (MapDraweeView) bindings[16];
        this.ivWhereMap.setTag(null);
        this.lWhatWhereWho = (LinearLayout) bindings[28];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (RelativeLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (RelativeLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView14 = (CardView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView17 = (CardView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (RelativeLayout) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (RelativeLayout) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView22 = (LinearLayout) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView24 = (ImageButton) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView8 = (RelativeLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.mboundView91 = (PersonBinding) bindings[25];
        this.mboundView92 = (PersonBinding) bindings[26];
        this.mboundView93 = (PersonBinding) bindings[27];
        this.overflowText = (TextView) bindings[12];
        this.overflowText.setTag(null);
        this.peopleSelected = (TextView) bindings[13];
        this.peopleSelected.setTag(null);
        this.toolbar = (RelativeLayout) bindings[32];
        this.tvWhen = (TextView) bindings[21];
        this.tvWhen.setTag(null);
        setRootTag(root);
        // Forces a first full pass, so every view gets a value even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1024 is 0x400, the bit included in every mask tested in executeBindings, so the next
            // pass recomputes all views.
            mDirtyFlags = 1024;
        }
        // The included person bindings keep their own dirty state, so they are invalidated
        // separately.
        mboundView91.invalidateAll();
        mboundView92.invalidateAll();
        mboundView93.invalidateAll();
        // The rebind is only scheduled here; views change when executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own flags are checked first; otherwise any included person binding with pending work
        // also counts as pending.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView91.hasPendingBindings()) {
            return true;
        }
        if (mboundView92.hasPendingBindings()) {
            return true;
        }
        if (mboundView93.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable ids 18, 79 and 83 route to the handler, view model and formatter setters. Any
        // other id returns false so the caller knows this layout has no such variable.
        switch (variableId) {
            case 18:
                setHandler((EditIdeaFragment.Handler) variable);
                return true;
            case 79:
                setViewModel((EditIdeaViewModel) variable);
                return true;
            case 83:
                setWhenItemFormatter((WhenItemFormatter) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(EditIdeaViewModel ViewModel) {
        // Registers this binding as an observer of the view model under local field 0. After that,
        // its property change events arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            // 0x1 is part of every view-model mask in executeBindings, so a new view model
            // refreshes all the model-driven views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    public EditIdeaViewModel getViewModel() {
        return mViewModel;
    }

    public void setHandler(EditIdeaFragment.Handler Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            // 0x2 is tested only by the 0x402 mask, so a new handler rewires the click listeners
            // and touches nothing else.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public EditIdeaFragment.Handler getHandler() {
        return mHandler;
    }

    public void setWhenItemFormatter(WhenItemFormatter WhenItemFormatter) {
        this.mWhenItemFormatter = WhenItemFormatter;
        synchronized (this) {
            // 0x4 appears only in the 0x605 mask, so a new formatter re-reads the when item and
            // re-formats tvWhen without changing any visibility.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    public WhenItemFormatter getWhenItemFormatter() {
        return mWhenItemFormatter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the view model, is observed; anything else returns false and
        // triggers no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((EditIdeaViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(EditIdeaViewModel ViewModel, int fieldId) {
        // A field id of 0 means the whole object reported a change, so the broad 0x1 bit is set
        // instead of one property bit.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class a rebind is needed. Unknown field ids fall
            // through to false and are ignored.
            return true;
        } else if (fieldId == 2) {
            // allNames
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 10) {
            // connected
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 26) {
            // invitees
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 38) {
            // photoSrc
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 80) {
            // what
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 82) {
            // whenItem
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        } else if (fieldId == 84) {
            // whereItem
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared in one locked step. A change that arrives while views
        // are being updated then sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each local starts as null, 0 or false, so a null view model leaves texts null, sizes 0
        // and the null-branch visibilities in effect.
        RealmWhenItem viewModelWhenItem = null;
        EditIdeaViewModel viewModel = mViewModel;
        int whereMapVisibility = 0;
        RealmWhereItem viewModelWhereItem = null;
        int addWhereIconVisibility = 0;
        View.OnClickListener handlerOnWhereClickedAndroidViewViewOnClickListenerNull = null;
        int whenTextVisibility = 0;
        RealmGeoPoint viewModelWhereItemGeoPoint = null;
        int whenIconVisibility = 0;
        RealmList<RealmPerson> viewModelInvitees = null;
        View.OnClickListener handlerClearFieldClickedAndroidViewViewOnClickListenerNull = null;
        View.OnClickListener handlerOnSearchForPhotoAndroidViewViewOnClickListenerNull = null;
        View.OnClickListener handlerOnWhenClickedAndroidViewViewOnClickListenerNull = null;
        EditIdeaFragment.Handler handler = mHandler;
        String viewModelPhotoSrc = null;
        View.OnClickListener handlerOnWhoClickedAndroidViewViewOnClickListenerNull = null;
        int viewModelConnectedGONEViewVISIBLE = 0;
        String viewModelWhat = null;
        RealmPerson inviteesNull = null;
        boolean viewModelConnectedBoolean = false;
        View.OnClickListener handlerOnTakePhotoAndroidViewViewOnClickListenerNull = null;
        RealmPerson invitees2Null = null;
        RealmPerson invitees1Null = null;
        RealmPerson invitees0Null = null;
        View.OnClickListener handlerOnDeleteIdeaButtonClickedAndroidViewViewOnClickListenerNull = null;
        WhenItemFormatter whenItemFormatter = mWhenItemFormatter;
        View.OnClickListener handlerOnCreateEventClickedAndroidViewViewOnClickListenerNull = null;
        int inviteesSize = 0;
        int overflowVisibility = 0;
        RealmPerson inviteesNull2 = null;
        String viewModelWhenItemType = null;
        boolean invitesGreaterThan2 = false;
        String viewModelInviteesOverFlowText = null;
        View.OnClickListener handlerOnBackButtonClickedAndroidViewViewOnClickListenerNull = null;
        int noInviteesVisibility = 0;
        String viewModelAllNames = null;
        RealmPerson inviteesNull1 = null;
        boolean invitesGreaterThan1 = false;
        View.OnClickListener handlerOnSelectPhotoAndroidViewViewOnClickListenerNull = null;
        boolean invitesGreaterThan0 = false;

        // 0x7FD covers every input bit except the handler bit 0x2, so a handler-only change skips
        // all view-model reads.
        if ((dirtyFlags & 0x7FDL) != 0) {
            // The when item is read under 0x605, which includes the formatter bit, because
            // tvWhen's formatting needs it even when only the formatter changed. Its type is read
            // only under the narrower 0x601.
            if ((dirtyFlags & 0x605L) != 0) {
                if (viewModel != null) {
                    viewModelWhenItem = viewModel.getWhenItem();
                }
                if ((dirtyFlags & 0x601L) != 0) {
                    if (viewModelWhenItem != null) {
                        viewModelWhenItemType = viewModelWhenItem.getType();
                    }
                    // Bits 0x8000 to 0x40000 record which branch was taken in the local copy only;
                    // mDirtyFlags was already cleared, so they never persist.
                    boolean viewModelWhenItemTypeNotNull = viewModelWhenItemType != null;
                    boolean viewModelWhenItemTypeNull = viewModelWhenItemType == null;
                    if ((dirtyFlags & 0x601L) != 0) {
                        if (viewModelWhenItemTypeNotNull) {
                            dirtyFlags |= 0x10000L;
                        } else {
                            dirtyFlags |= 0x8000L;
                        }
                    }
                    if ((dirtyFlags & 0x601L) != 0) {
                        if (viewModelWhenItemTypeNull) {
                            dirtyFlags |= 0x40000L;
                        } else {
                            dirtyFlags |= 0x20000L;
                        }
                    }
                    // Exactly one of the two is VISIBLE. A null type, including a null when item,
                    // shows iconWhen and hides the text row at slot 20; a non-null type does the
                    // reverse. The hidden one is INVISIBLE, not GONE, so the layout keeps its
                    // space.
                    whenTextVisibility = viewModelWhenItemTypeNotNull ? View.VISIBLE : View.INVISIBLE;
                    whenIconVisibility = viewModelWhenItemTypeNull ? View.VISIBLE : View.INVISIBLE;
                }
            }
            if ((dirtyFlags & 0x501L) != 0) {
                if (viewModel != null) {
                    viewModelWhereItem = viewModel.getWhereItem();
                }
                // A null where item leaves the geo point null, which is treated the same as an
                // item with no point.
                if (viewModelWhereItem != null) {
                    viewModelWhereItemGeoPoint = viewModelWhereItem.getGeoPoint();
                }
                boolean viewModelWhereItemGeoPointNullBoolean = viewModelWhereItemGeoPoint == null;
                boolean viewModelWhereItemGeoPointNullBoolean1 = viewModelWhereItemGeoPoint != null;
                if ((dirtyFlags & 0x501L) != 0) {
                    if (viewModelWhereItemGeoPointNullBoolean) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                if ((dirtyFlags & 0x501L) != 0) {
                    if (viewModelWhereItemGeoPointNullBoolean1) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                // With no geo point, the add-where icon shows and the map is INVISIBLE. With a
                // point, the map shows and the icon hides.
                addWhereIconVisibility = viewModelWhereItemGeoPointNullBoolean ? View.VISIBLE : View.INVISIBLE;
                whereMapVisibility = viewModelWhereItemGeoPointNullBoolean1 ? View.VISIBLE : View.INVISIBLE;
            }
            if ((dirtyFlags & 0x441L) != 0) {
                if (viewModel != null) {
                    viewModelInvitees = viewModel.getInvitees();
                }
                if (viewModelInvitees != null) {
                    // A null invitee list is treated as size 0.
                    inviteesSize = viewModelInvitees.size();
                }
                boolean noInvitees = inviteesSize == 0;
                // For 5 invitees this gives 2, and the overflow text becomes "+2". The count goes
                // negative for 2 or fewer, but the overflow row is shown only above 3.
                int inviteesOverflowCount = inviteesSize - 3;
                boolean invitesGreaterThan3 = inviteesSize > 3;
                invitesGreaterThan2 = inviteesSize > 2;
                invitesGreaterThan1 = inviteesSize > 1;
                invitesGreaterThan0 = inviteesSize > 0;
                // These bits decide which invitees are read further down
                if ((dirtyFlags & 0x441L) != 0) {
                    if (noInvitees) {
                        dirtyFlags |= 0x10000000L;
                    } else {
                        dirtyFlags |= 0x8000000L;
                    }
                }
                if ((dirtyFlags & 0x441L) != 0) {
                    if (invitesGreaterThan3) {
                        dirtyFlags |= 0x1000000L;
                    } else {
                        dirtyFlags |= 0x800000L;
                    }
                }
                if ((dirtyFlags & 0x441L) != 0) {
                    if (invitesGreaterThan2) {
                        dirtyFlags |= 0x4000000L;
                    } else {
                        dirtyFlags |= 0x2000000L;
                    }
                }
                if ((dirtyFlags & 0x441L) != 0) {
                    if (invitesGreaterThan1) {
                        dirtyFlags |= 0x40000000L;
                    } else {
                        dirtyFlags |= 0x20000000L;
                    }
                }
                if ((dirtyFlags & 0x441L) != 0) {
                    if (invitesGreaterThan0) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
                // The panel at slot 8 shows only for an empty list.
                noInviteesVisibility = noInvitees ? View.VISIBLE : View.INVISIBLE;
                viewModelInviteesOverFlowText = "+" + inviteesOverflowCount;
                // Applied to the row at slot 11, which holds overflowText; a count of exactly 3
                // fits the three person slots and keeps it hidden.
                overflowVisibility = invitesGreaterThan3 ? View.VISIBLE : View.INVISIBLE;
            }
            if ((dirtyFlags & 0x409L) != 0) {
                if (viewModel != null) {
                    viewModelPhotoSrc = viewModel.getPhotoSrc();
                }
            }
            if ((dirtyFlags & 0x421L) != 0) {
                if (viewModel != null) {
                    viewModelWhat = viewModel.getWhat();
                }
            }
            if ((dirtyFlags & 0x411L) != 0) {
                if (viewModel != null) {
                    viewModelConnectedBoolean = viewModel.isConnected();
                }
                if ((dirtyFlags & 0x411L) != 0) {
                    if (viewModelConnectedBoolean) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }
                // The inverse mapping: the text view at slot 2 is GONE while connected and VISIBLE
                // otherwise, so it takes no space when connected.
                viewModelConnectedGONEViewVISIBLE = viewModelConnectedBoolean ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x481L) != 0) {
                if (viewModel != null) {
                    viewModelAllNames = viewModel.getAllNames();
                }
            }
        }
        // Only a handler change, or a full invalidation through 0x400, rebuilds the listeners.
        if ((dirtyFlags & 0x402L) != 0) {
            // With a null handler the view gets a null listener. Otherwise the cached listener is
            // created if needed and pointed at the handler, and setValue returns the listener
            // itself.
            handlerOnWhereClickedAndroidViewViewOnClickListenerNull = (((handler != null) ? ((mWhereListener == null) ? (mWhereListener = new OnClickListenerImpl()) : mWhereListener).setValue(handler) : null));
            handlerClearFieldClickedAndroidViewViewOnClickListenerNull = (((handler != null) ? ((mClearFieldListener == null) ? (mClearFieldListener = new OnClickListenerImpl1()) : mClearFieldListener).setValue(handler) : null));
            handlerOnSearchForPhotoAndroidViewViewOnClickListenerNull = (((handler != null) ? ((mSearchPhotoListener == null) ? (mSearchPhotoListener = new OnClickListenerImpl2()) : mSearchPhotoListener).setValue(handler) : null));
            handlerOnWhenClickedAndroidViewViewOnClickListenerNull = (((handler != null) ? ((mWhenListener == null) ? (mWhenListener = new OnClickListenerImpl3()) : mWhenListener).setValue(handler) : null));
            handlerOnWhoClickedAndroidViewViewOnClickListenerNull = (((handler != null) ? ((mWhoListener == null) ? (mWhoListener = new OnClickListenerImpl4()) : mWhoListener).setValue(handler) : null));
            handlerOnTakePhotoAndroidViewViewOnClickListenerNull = (((handler != null) ? ((mTakePhotoListener == null) ? (mTakePhotoListener = new OnClickListenerImpl5()) : mTakePhotoListener).setValue(handler) : null));
            handlerOnDeleteIdeaButtonClickedAndroidViewViewOnClickListenerNull = (((handler != null) ? ((mDeleteListener == null) ? (mDeleteListener = new OnClickListenerImpl6()) : mDeleteListener).setValue(handler) : null));
            handlerOnCreateEventClickedAndroidViewViewOnClickListenerNull = (((handler != null) ? ((mCreateEventListener == null) ? (mCreateEventListener = new OnClickListenerImpl7()) : mCreateEventListener).setValue(handler) : null));
            handlerOnBackButtonClickedAndroidViewViewOnClickListenerNull = (((handler != null) ? ((mBackListener == null) ? (mBackListener = new OnClickListenerImpl8()) : mBackListener).setValue(handler) : null));
            handlerOnSelectPhotoAndroidViewViewOnClickListenerNull = (((handler != null) ? ((mSelectPhotoListener == null) ? (mSelectPhotoListener = new OnClickListenerImpl9()) : mSelectPhotoListener).setValue(handler) : null));
        }
        // Each list index is read only when the size check above set its bit, so get(2) runs only
        // with at least three invitees and never reads past the end.
        if ((dirtyFlags & 0x4000000L) != 0) {
            if (viewModelInvitees != null) {
                invitees2Null = viewModelInvitees.get(2);
            }
        }
        if ((dirtyFlags & 0x40000000L) != 0) {
            if (viewModelInvitees != null) {
                invitees1Null = viewModelInvitees.get(1);
            }
        }
        if ((dirtyFlags & 0x400000L) != 0) {
            if (viewModelInvitees != null) {
                invitees0Null = viewModelInvitees.get(0);
            }
        }
        if ((dirtyFlags & 0x441L) != 0) {
            // Repeats the size tests so that any slot without an invitee passes null to its person
            // binding and clears a previously shown contact.
            inviteesNull = invitesGreaterThan0 ? invitees0Null : null;
            inviteesNull2 = invitesGreaterThan2 ? invitees2Null : null;
            inviteesNull1 = invitesGreaterThan1 ? invitees1Null : null;
        }
        if ((dirtyFlags & 0x402L) != 0) {
            this.clearIntention.setOnClickListener(handlerClearFieldClickedAndroidViewViewOnClickListenerNull);
            this.fabTakePhoto.setOnClickListener(handlerOnTakePhotoAndroidViewViewOnClickListenerNull);
            this.fragmentEventDetailsBackButton.setOnClickListener(handlerOnBackButtonClickedAndroidViewViewOnClickListenerNull);
            this.ivSearchForPhoto.setOnClickListener(handlerOnSearchForPhotoAndroidViewViewOnClickListenerNull);
            this.ivSelectPhoto.setOnClickListener(handlerOnSelectPhotoAndroidViewViewOnClickListenerNull);
            // The row at slot 10 opens the who picker, and the card at slot 17 opens the when picker.
            this.mboundView10.setOnClickListener(handlerOnWhoClickedAndroidViewViewOnClickListenerNull);
            this.mboundView14.setOnClickListener(handlerOnWhereClickedAndroidViewViewOnClickListenerNull);
            this.mboundView17.setOnClickListener(handlerOnWhenClickedAndroidViewViewOnClickListenerNull);
            // Both the card at slot 17 and the row inside it at slot 18 get the same when
            // listener.
            this.mboundView18.setOnClickListener(handlerOnWhenClickedAndroidViewViewOnClickListenerNull);
            this.mboundView22.setOnClickListener(handlerOnCreateEventClickedAndroidViewViewOnClickListenerNull);
            this.mboundView24.setOnClickListener(handlerOnDeleteIdeaButtonClickedAndroidViewViewOnClickListenerNull);
        }
        if ((dirtyFlags & 0x421L) != 0) {
            // Written only when the what text, the view model or everything is dirty, so typing
            // into edtWhat is not overwritten on unrelated rebinds.
            TextViewBindingAdapter.setText(this.edtWhat, viewModelWhat);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            this.iconWhen.setVisibility(whenIconVisibility);
            this.mboundView20.setVisibility(whenTextVisibility);
        }
        if ((dirtyFlags & 0x501L) != 0) {
            this.ivAddWhereIcon.setVisibility(addWhereIconVisibility);
            this.ivWhereMap.setVisibility(whereMapVisibility);
            // The geo point is passed to the map view even when null; the visibility set just
            // above has already hidden the map in that case.
            BindingAdaptersKt.setMapCoordinates(this.ivWhereMap, viewModelWhereItemGeoPoint);
        }
        if ((dirtyFlags & 0x409L) != 0) {
            // The image URI string is passed as read, null when there is no view model.
            ImageViewBindingAdapter.setImageUri(this.ivCapturePhoto, viewModelPhotoSrc);
        }
        if ((dirtyFlags & 0x441L) != 0) {
            this.mboundView11.setVisibility(overflowVisibility);
            this.mboundView8.setVisibility(noInviteesVisibility);
            // The three person slots take invitees 0, 1 and 2 in order; with 2 invitees the third
            // gets null.
            this.mboundView91.setContact(inviteesNull);
            this.mboundView92.setContact(inviteesNull1);
            this.mboundView93.setContact(inviteesNull2);
            TextViewBindingAdapter.setText(this.overflowText, viewModelInviteesOverFlowText);
        }
        if ((dirtyFlags & 0x411L) != 0) {
            this.mboundView2.setVisibility(viewModelConnectedGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x481L) != 0) {
            TextViewBindingAdapter.setText(this.peopleSelected, viewModelAllNames);
        }
        if ((dirtyFlags & 0x605L) != 0) {
            // Runs when the when item, the formatter, the view model or everything is dirty, and
            // passes whichever of the two values are currently held, either of which may be null.
            BindingAdaptersKt.setFormattedWhenOneLineFormat(this.tvWhen, viewModelWhenItem, whenItemFormatter);
        }
        // Flushes the included person bindings in the same pass so their contacts appear together
        // with this layout's views; this runs on every pass, whatever bits were set.
        mboundView91.executePendingBindings();
        mboundView92.executePendingBindings();
        mboundView93.executePendingBindings();
    }

    public static FragmentEditIdeaBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent; the four-argument overload does the
        // inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentEditIdeaBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates fragment_edit_idea into the given parent and returns the
        // binding it creates for that layout.
        return (FragmentEditIdeaBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_edit_idea, root,
                attachToRoot, bindingComponent);
    }

    public static FragmentEditIdeaBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentEditIdeaBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then goes through bind, which checks
        // the root tag.
        return bind(inflater.inflate(R.layout.fragment_edit_idea, null, false), bindingComponent);
    }

    public static FragmentEditIdeaBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentEditIdeaBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry the layout tag for fragment_edit_idea. Any other tag, including
        // null, throws, which stops this binding from being attached to the wrong layout.
        if (!"layout/fragment_edit_idea_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // The constructor maps the views, clears their tags and schedules the first full bind.
        return new FragmentEditIdeaBinding(bindingComponent, view);
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private EditIdeaFragment.Handler value;

        /**
         * Returns null when given null, so a caller can hand the result straight to
         * setOnClickListener. Every listener class below follows the same pattern, and each
         * forwards to a different Handler method.
         */
        public OnClickListenerImpl setValue(EditIdeaFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the where-card click (slot 14), passing the clicked view on.
            this.value.onWhereClicked(arg0);
        }
    }

    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private EditIdeaFragment.Handler value;

        public OnClickListenerImpl1 setValue(EditIdeaFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Bound to clearIntention.
            this.value.clearFieldClicked(arg0);
        }
    }

    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener {
        private EditIdeaFragment.Handler value;

        public OnClickListenerImpl2 setValue(EditIdeaFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Bound to ivSearchForPhoto.
            this.value.onSearchForPhoto(arg0);
        }
    }

    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener {
        private EditIdeaFragment.Handler value;

        public OnClickListenerImpl3 setValue(EditIdeaFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // One instance serves both slot 17 and slot 18.
            this.value.onWhenClicked(arg0);
        }
    }

    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener {
        private EditIdeaFragment.Handler value;

        public OnClickListenerImpl4 setValue(EditIdeaFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Bound to the who row at slot 10.
            this.value.onWhoClicked(arg0);
        }
    }

    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener {
        private EditIdeaFragment.Handler value;

        public OnClickListenerImpl5 setValue(EditIdeaFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Bound to the take-photo button.
            this.value.onTakePhoto(arg0);
        }
    }

    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener {
        private EditIdeaFragment.Handler value;

        public OnClickListenerImpl6 setValue(EditIdeaFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Bound to the image button at slot 24.
            this.value.onDeleteIdeaButtonClicked(arg0);
        }
    }

    public static class OnClickListenerImpl7 implements android.view.View.OnClickListener {
        private EditIdeaFragment.Handler value;

        public OnClickListenerImpl7 setValue(EditIdeaFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Bound to the layout at slot 22.
            this.value.onCreateEventClicked(arg0);
        }
    }

    public static class OnClickListenerImpl8 implements android.view.View.OnClickListener {
        private EditIdeaFragment.Handler value;

        public OnClickListenerImpl8 setValue(EditIdeaFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Bound to the back button in the toolbar area.
            this.value.onBackButtonClicked(arg0);
        }
    }

    public static class OnClickListenerImpl9 implements android.view.View.OnClickListener {
        private EditIdeaFragment.Handler value;

        public OnClickListenerImpl9 setValue(EditIdeaFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Bound to ivSelectPhoto.
            this.value.onSelectPhoto(arg0);
        }
    }
}
