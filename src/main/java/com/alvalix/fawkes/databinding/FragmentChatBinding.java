/*
 * Binds the chat layout to a ChatViewModel, a ChatListAdapter and a ChatFragment.EventHandler.
 * Each setter stores its variable, sets a dirty bit and requests a rebind. The view model is also
 * registered for observation, so its property notifications arrive through onFieldChange and each
 * one sets a single bit. executeBindings takes a snapshot of the bits and reads only the view
 * model properties whose bits are set. It then updates the visibility of the containers, list,
 * progress bar and mboundView4, the list's adapter and contents, and the two click listeners. The
 * send button's listener captures the handler at bind time, while the mboundView4 click reads it
 * when the click happens.
 */
package com.alvalix.fawkes.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alvalix.fawkes.R;

public class FragmentChatBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The message edit text has an id but no expression, so it is mapped to slot 7 and keeps
        // its tag in the constructor.
        sViewsWithIds.put(R.id.edit_text_message_text, 7);
    }
    // views
    @NonNull
    public final android.widget.Button buttonSendMessage;
    @NonNull
    public final android.widget.EditText editTextMessageText;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final android.widget.ProgressBar mboundView6;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerViewChatList;
    // variables
    @Nullable
    private com.alvalix.fawkes.fragments.ChatFragment.ChatListAdapter mAdapter;
    @Nullable
    private com.alvalix.fawkes.fragments.ChatFragment.EventHandler mHandler;
    @Nullable
    private com.alvalix.fawkes.viewmodels.ChatViewModel mViewModel;
    @Nullable
    private OnClickListenerImpl mSendMessageClickListener;
    /**
     * Bits: 0x1 means the view model was replaced or changed as a whole, 0x2 the adapter, 0x4 the
     * handler, and 0x8, 0x10, 0x20 and 0x40 single view model properties. 0x80 means a full
     * invalidate.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * A fixed listener for mboundView4 that dispatches to _internalCallbackOnClick with source id
     * 1. It never needs replacing, so only a full invalidate attaches it.
     */
    private final android.view.View.OnClickListener mCallback37;

    public FragmentChatBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 1 reserves local field 0, the single observed slot that setViewModel uses.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.buttonSendMessage = (android.widget.Button) bindings[5];
        this.buttonSendMessage.setTag(null);
        this.editTextMessageText = (android.widget.EditText) bindings[7];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.ProgressBar) bindings[6];
        this.mboundView6.setTag(null);
        this.recyclerViewChatList = (android.support.v7.widget.RecyclerView) bindings[2];
        this.recyclerViewChatList.setTag(null);
        setRootTag(root);
        // listeners
        mCallback37 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 belongs to every mask tested in executeBindings, so it refreshes all views,
                // including the fixed mboundView4 click listener that only 0x80 attaches.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // Routes each known variable id to its setter; an unknown id returns false and leaves
            // every field untouched.
            case 1 :
                setAdapter((com.alvalix.fawkes.fragments.ChatFragment.ChatListAdapter) variable);
                break;
            case 79 :
                setViewModel((com.alvalix.fawkes.viewmodels.ChatViewModel) variable);
                break;
            case 18 :
                setHandler((com.alvalix.fawkes.fragments.ChatFragment.EventHandler) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable com.alvalix.fawkes.viewmodels.ChatViewModel ViewModel) {
        // Moves observation from the previous view model to this one under local field 0, so its
        // later property changes come back through onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x1 is part of every view model mask, so a new view model rereads all four of its
            // properties.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    @Nullable
    public com.alvalix.fawkes.viewmodels.ChatViewModel getViewModel() {
        return mViewModel;
    }

    public void setAdapter(@Nullable com.alvalix.fawkes.fragments.ChatFragment.ChatListAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // 0x2 appears only in the 0x82 mask, so only the list adapter is reassigned.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.alvalix.fawkes.fragments.ChatFragment.ChatListAdapter getAdapter() {
        return mAdapter;
    }

    public void setHandler(@Nullable com.alvalix.fawkes.fragments.ChatFragment.EventHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // 0x4 appears only in the 0x84 mask, so only the send button listener is rebuilt; the
            // mboundView4 click reads mHandler itself on every click.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Nullable
    public com.alvalix.fawkes.fragments.ChatFragment.EventHandler getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.alvalix.fawkes.viewmodels.ChatViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.alvalix.fawkes.viewmodels.ChatViewModel ViewModel, int fieldId) {
        // Each property id sets one bit, and that bit selects one view group in executeBindings.
        // 60 sets 0x8 for the container and list visibility, 31 sets 0x10 for the messages, 7 sets
        // 0x20 for mboundView4's visibility and 50 sets 0x40 for the progress bar. Field 0 means
        // the whole object changed and sets 0x1. Any other id returns false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 60: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 31: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 7: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 50: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot is taken under the same lock as the setters, so a bit set while views
            // are being updated survives for the next pass.
            mDirtyFlags = 0;
        }
        // These defaults are also what a null view model yields. The progress bar and mboundView4
        // become GONE, the containers and list become VISIBLE, and null messages are passed to
        // triggerRefresh.
        int viewModelIsShowingProgressBarAndHidingChatListViewViewGONEViewViewVISIBLE = 0;
        int viewModelIsShowingProgressBarAndHidingChatList1VISIBLEViewViewGONE = 0;
        com.alvalix.fawkes.fragments.ChatFragment.ChatListAdapter adapter = mAdapter;
        com.alvalix.fawkes.viewmodels.ChatViewModel viewModel = mViewModel;
        android.view.View.OnClickListener handlerOnSendMessageAndroidViewViewOnClickListener = null;
        int viewModelSendingChatMessageViewViewVISIBLEViewViewGONE = 0;
        com.alvalix.fawkes.fragments.ChatFragment.EventHandler handler = mHandler;
        boolean viewModelIsShowingProgressBarAndHidingChatList = false;
        boolean viewModelIsChatBoxEmpty = false;
        android.support.v7.util.SortedList<com.alvalix.fawkes.models.RealmMessage> viewModelMessages = null;
        boolean viewModelSendingChatMessage = false;
        int viewModelChatBoxEmptyViewViewVISIBLEViewViewGONE = 0;

        // 0xf9 gathers every bit that requires a view model read, so a change to only the adapter
        // or only the handler skips this whole block.
        if ((dirtyFlags & 0xf9L) != 0) {


            // Example: a notification for field 50 sets 0x40. 0x40 & 0xc1 is nonzero while 0x91,
            // 0xa1 and 0x89 all miss, so only sendingChatMessage is read and only mboundView6
            // changes.
            if ((dirtyFlags & 0xc1L) != 0) {
                if (viewModel != null) {
                    // read viewModel.sendingChatMessage
                    viewModelSendingChatMessage = viewModel.isSendingChatMessage();
                }
                // The bits ORed in here and in the later branches, 0x100 to 0x8000, record which
                // branch was taken. They lie above 0xff, so they never change which of the later
                // masks match.
                if((dirtyFlags & 0xc1L) != 0) {
                    if(viewModelSendingChatMessage) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                    // read viewModel.sendingChatMessage ? View.VISIBLE : View.GONE
                    viewModelSendingChatMessageViewViewVISIBLEViewViewGONE = ((viewModelSendingChatMessage) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }if ((dirtyFlags & 0x91L) != 0) {


                // With a null view model this stays null, and the null is still handed to
                // triggerRefresh below.
                if (viewModel != null) {
                    // read viewModel.messages
                    viewModelMessages = viewModel.getMessages();
                }
            }
            if ((dirtyFlags & 0xa1L) != 0) {

                if (viewModel != null) {
                    // read viewModel.chatBoxEmpty
                    viewModelIsChatBoxEmpty = viewModel.isChatBoxEmpty();
                }
                if((dirtyFlags & 0xa1L) != 0) {
                    if(viewModelIsChatBoxEmpty) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read viewModel.chatBoxEmpty ? View.VISIBLE : View.GONE
                    viewModelChatBoxEmptyViewViewVISIBLEViewViewGONE = ((viewModelIsChatBoxEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }if ((dirtyFlags & 0x89L) != 0) {


                // When true, mboundView1, mboundView3 and the list are all GONE. When false they
                // are all visible.
                if (viewModel != null) {
                    // read viewModel.isShowingProgressBarAndHidingChatList()
                    viewModelIsShowingProgressBarAndHidingChatList = viewModel.isShowingProgressBarAndHidingChatList();
                }
                // Reads one boolean that drives three views; the two computed values below always
                // agree, since both are GONE when it is true.
                if((dirtyFlags & 0x89L) != 0) {
                    if(viewModelIsShowingProgressBarAndHidingChatList) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read !viewModel.isShowingProgressBarAndHidingChatList() ? View.VISIBLE : View.GONE
                    viewModelIsShowingProgressBarAndHidingChatList1VISIBLEViewViewGONE = ((!viewModelIsShowingProgressBarAndHidingChatList) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewModel.isShowingProgressBarAndHidingChatList() ? View.GONE : View.VISIBLE
                    viewModelIsShowingProgressBarAndHidingChatListViewViewGONEViewViewVISIBLE = ((viewModelIsShowingProgressBarAndHidingChatList) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        if ((dirtyFlags & 0x84L) != 0) {

                // The send button adapter is created once and retargeted on later binds. With a
                // null handler, the local stays null and the button's listener is cleared below.
                if (handler != null) {
                    // read handler::onSendMessage
                    handlerOnSendMessageAndroidViewViewOnClickListener = (((mSendMessageClickListener == null) ? (mSendMessageClickListener = new OnClickListenerImpl()) : mSendMessageClickListener).setValue(handler));
                }
        }
        if ((dirtyFlags & 0x89L) != 0) {

            // mboundView1 takes the GONE-when-true expression and the other two views take its
            // negated form; both produce the same visibility.
            this.mboundView1.setVisibility(viewModelIsShowingProgressBarAndHidingChatListViewViewGONEViewViewVISIBLE);
            this.mboundView3.setVisibility(viewModelIsShowingProgressBarAndHidingChatList1VISIBLEViewViewGONE);
            this.recyclerViewChatList.setVisibility(viewModelIsShowingProgressBarAndHidingChatList1VISIBLEViewViewGONE);
        }
        if ((dirtyFlags & 0x84L) != 0) {

            this.buttonSendMessage.setOnClickListener(handlerOnSendMessageAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x80L) != 0) {

            this.mboundView4.setOnClickListener(mCallback37);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            this.mboundView4.setVisibility(viewModelChatBoxEmptyViewViewVISIBLEViewViewGONE);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            this.mboundView6.setVisibility(viewModelSendingChatMessageViewViewVISIBLEViewViewGONE);
        }
        if ((dirtyFlags & 0x82L) != 0) {

            // Only the 0x2 bit or a full invalidate reaches here, so notifications from the view
            // model never reassign the adapter.
            this.recyclerViewChatList.setAdapter(adapter);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            // Runs for a new view model, a messages notification or a full invalidate. The list
            // contents are handed to BindingAdaptersKt.triggerRefresh rather than set on the view
            // here.
            BindingAdaptersKt.triggerRefresh(this.recyclerViewChatList, viewModelMessages);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler
        com.alvalix.fawkes.fragments.ChatFragment.EventHandler handler = mHandler;



        // sourceId is not checked because mCallback37, with id 1, is the only callback this class
        // creates. The handler is read at click time, so a null handler makes the click do
        // nothing.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {


            handler.onSendPhoto();
        }
    }
    @Nullable
    public static FragmentChatBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static FragmentChatBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentChatBinding>inflate(inflater, R.layout.fragment_chat, root, attachToRoot, bindingComponent);
    }
    @Nullable
    public static FragmentChatBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static FragmentChatBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_chat, null, false), bindingComponent);
    }
    @Nullable
    public static FragmentChatBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static FragmentChatBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view, including one whose tag is null,
        // makes bind throw.
        if (!"layout/fragment_chat_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentChatBinding(bindingComponent, view);
    }
    /**
     * Captures the handler at bind time. One instance is reused across binds and only its target
     * is replaced.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.ChatFragment.EventHandler value;
        public OnClickListenerImpl setValue(com.alvalix.fawkes.fragments.ChatFragment.EventHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the handler captured at the last bind that had a
            // non-null handler; the button gets this adapter only in that case.
            this.value.onSendMessage(arg0); 
        }
    }
}
