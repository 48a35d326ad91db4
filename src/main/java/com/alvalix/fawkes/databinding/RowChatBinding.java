/*
 * Binds a chat message row layout to a click listener object and exposes its many child views as
 * fields. Two photo views get click callbacks once, on the first full bind. A click is routed back
 * into this object with a source id, which then calls the current listener. The listener is read
 * at click time, so swapping it needs no rebind. Static inflate and bind helpers create instances
 * from a new inflation or from a view tagged with this layout.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.ChatFragment;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Implementing the callback interface lets each OnClickListener instance hand clicks back here
 * along with the source id it was built with.
 */
public class RowChatBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    static {
        // Views with no bound expression are found by id and placed at slots 3 to 11; the root and
        // the two photo views take slots 0 to 2.
        sViewsWithIds.put(R.id.container_profile_picture, 3);
        sViewsWithIds.put(R.id.profile_picture, 4);
        sViewsWithIds.put(R.id.contactInitials, 5);
        sViewsWithIds.put(R.id.text_view_sender, 6);
        sViewsWithIds.put(R.id.text_view_message_system, 7);
        sViewsWithIds.put(R.id.card_view_message_third_party, 8);
        sViewsWithIds.put(R.id.text_view_message_third_party, 9);
        sViewsWithIds.put(R.id.card_view_message_self, 10);
        sViewsWithIds.put(R.id.text_view_message_self, 11);
    }
    // views
    public final CardView cardViewMessageSelf;
    public final CardView cardViewMessageThirdParty;
    public final TextView contactInitials;
    public final RelativeLayout containerProfilePicture;
    public final SimpleDraweeView messagePhoto;
    public final SimpleDraweeView messagePhotoSelf;
    public final SimpleDraweeView profilePicture;
    public final LinearLayout rowChatRoot;
    public final TextView textViewMessageSelf;
    public final TextView textViewMessageSystem;
    public final TextView textViewMessageThirdParty;
    public final TextView textViewSender;
    // variables
    private ChatFragment.ChatListAdapter.ViewHolder.UIListener mListener;
    // listeners
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Bit 0x1 means the listener changed and bit 0x2 means a full invalidation; the initial -1 is
     * replaced by 0x2 in the constructor.
     */
    private long mDirtyFlags = -1L;

    public RowChatBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array size 12 matches slots 0 to 11 assigned above.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.cardViewMessageSelf = (CardView) bindings[10];
        this.cardViewMessageThirdParty = (CardView) bindings[8];
        this.contactInitials = (TextView) bindings[5];
        this.containerProfilePicture = (RelativeLayout) bindings[3];
        this.messagePhoto = (SimpleDraweeView) bindings[1];
        // Clears the binding marker tag on each view the layout marked as bound: the two photos
        // and the root.
        this.messagePhoto.setTag(null);
        this.messagePhotoSelf = (SimpleDraweeView) bindings[2];
        this.messagePhotoSelf.setTag(null);
        this.profilePicture = (SimpleDraweeView) bindings[4];
        this.rowChatRoot = (LinearLayout) bindings[0];
        this.rowChatRoot.setTag(null);
        this.textViewMessageSelf = (TextView) bindings[11];
        this.textViewMessageSystem = (TextView) bindings[7];
        this.textViewMessageThirdParty = (TextView) bindings[9];
        this.textViewSender = (TextView) bindings[6];
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or any setter until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 28 :
                setListener((ChatFragment.ChatListAdapter.ViewHolder.UIListener) variable);
                break;
            default:
                // Any id other than 28 is reported as not handled.
                variableSet = false;
        }
        return variableSet;
    }

    public void setListener(ChatFragment.ChatListAdapter.ViewHolder.UIListener listener) {
        this.mListener = listener;
        synchronized(this) {
            // Only bit 0x1 is set, and executeBindings acts only on 0x2, so a new listener does
            // not rebind views; clicks pick it up because the callbacks read mListener when fired.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    public ChatFragment.ChatListAdapter.ViewHolder.UIListener getListener() {
        return mListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swapping under the lock keeps changes that arrive mid-pass for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alvalix.fawkes.fragments.ChatFragment.ChatListAdapter.ViewHolder.UIListener listener = mListener;
        // Only a full invalidation, such as the one the constructor triggers, attaches the
        // callbacks: messagePhoto gets source id 1 and messagePhotoSelf gets source id 2.
        if ((dirtyFlags & 0x2L) != 0) {

            this.messagePhoto.setOnClickListener(mCallback1);
            this.messagePhotoSelf.setOnClickListener(mCallback2);
        }
    }
    // Listeners
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // An id that matches neither case falls through and the click is ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.alvalix.fawkes.fragments.ChatFragment.ChatListAdapter.ViewHolder.UIListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                // With no listener set, the tap does nothing rather than throwing.
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.onChatPictureClicked();
                }
                break;
            }
            // The self photo takes the same path as the other photo and ends in the same listener
            // call, so both photos behave alike.
            case 2: {
                // localize variables for thread safety
                com.alvalix.fawkes.fragments.ChatFragment.ChatListAdapter.ViewHolder.UIListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.onChatPictureClicked();
                }
                break;
            }
        }
    }
    @NonNull
    public static RowChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RowChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<RowChatBinding>inflate(inflater, R.layout.row_chat, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RowChatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RowChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and then checks the root tag through bind.
        return bind(inflater.inflate(R.layout.row_chat, null, false), bindingComponent);
    }
    @NonNull
    public static RowChatBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RowChatBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws for any view whose tag is not this layout's marker, so a row from another layout
        // cannot be bound by mistake.
        if (!"layout/row_chat_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowChatBinding(bindingComponent, view);
    }
}
