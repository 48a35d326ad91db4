/*
 * Shows the logged-in user's chat groups in a list, with a search bar that slides in above the
 * list and a long-press menu that archives a chat. onCreate loads the groups into `chats`.
 * onActivityCreated builds the adapter over that same list object and wires up clicks,
 * long-presses, scrolling and the search filter. onStart and the refresh methods then clear and
 * refill the list in place before notifying the adapter. The host activity must implement the
 * nested listener interface, and the activity layout must contain the frame, search bar, search
 * layout and empty-state views that are looked up by id.
 */
package com.alvalix.connectcom.chat;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.endpoint.chat.ChatAPI;
import com.alvalix.connectcom.groups.ChattyGroupDAO;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.RefreshGroupObservableProvider;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.util.ConnectUIUtils;
import com.alvalix.connectcom.util.CrashUtils;
import com.google.inject.Inject;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;
import roboguice.util.Ln;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The fragment acts as its own refresh, animation and scroll listener. A pull-to-refresh gesture
 * reveals the search bar instead of reloading, and scroll events decide when the bar is shown or
 * hidden.
 */
public class ChatListFragment extends RoboListFragment implements SwipeRefreshLayout.OnRefreshListener,
                                                            Animation.AnimationListener,
                                                            AbsListView.OnScrollListener {
    /**
     * Holds the most recently shown archive dialog, because cancelDialog dismisses whatever this
     * field points to.
     */
    private Dialog deleteChatDialog;
    private View dialogDeleteChatView;

    /**
     * Host activities must implement this; onAttach casts the activity to it and fails if it
     * cannot.
     */
    public interface OnChatListsFragmentInteractionListener {
        void onChatListsFragmentItemClick(String groupId);
    }

    private OnChatListsFragmentInteractionListener fragmentInteractionListener;

    private RelativeLayout searchView;
    private FrameLayout chatListFrameLayout;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The same key is used for the creation arguments and for the saved instance state, so a
     * restored state replaces the argument value.
     */
    private static final String CHAT_MEMBERS = "chat_members";
    private static final String KEY_FIRST_LINE_VISIBLE_ITEM = "com.alvalix.KEY_FIRST_LINE_VISIBLE_ITEM";
    /**
     * This list object is shared with the adapter. Refreshes call clear and addAll instead of
     * reassigning it, so the adapter keeps seeing the current contents.
     */
    private ArrayList<ConnectGroup> chats;
    private ArrayList<String> chatMembers;
    private ChatListAdapter adapter;

    @Inject private UserRepository userRepository;
    @Inject private ChatAPI chatAPI;
    @Inject RefreshGroupObservableProvider refreshGroupObservableProvider;
    @Inject
    ChattyGroupDAO chattyGroupDAO;

    private Animation animationSlideDown;
    private Animation animationSlideUp;
    private Animation topAnimation;
    /**
     * The first visible row as of the last onScroll. It is saved across recreation and compared in
     * onScrollStateChanged.
     */
    private int firstListVisibleItem;

    boolean blah = true;

    /**
     * Arguments are attached only for a non-null, non-empty member list, so otherwise chatMembers
     * stays null in onCreate. The copy into an ArrayList is needed because Bundle stores string
     * lists as ArrayList.
     */
    public static ChatListFragment create(List<String> chatMembers) {
        ChatListFragment chatListsFragment = new ChatListFragment();
        if (chatMembers != null && chatMembers.size() > 0) {
            Bundle arguments = new Bundle();
            ArrayList<String> chatMemberList = new ArrayList<String>(chatMembers);
            arguments.putStringArrayList(CHAT_MEMBERS, chatMemberList);
            chatListsFragment.setArguments(arguments);
        }
        return chatListsFragment;
    }

    /**
     * Always sets arguments but stores no chat members, so chatMembers is null unless restored
     * from saved state.
     */
    public static ChatListFragment create(String adapterType) {
        ChatListFragment chatListsFragment = new ChatListFragment();

        Bundle arguments = new Bundle();
        arguments.putString("com.alvalix.ARG_ADAPTER_TYPE", adapterType);
        chatListsFragment.setArguments(arguments);

        return chatListsFragment;
    }

    /**
     * Needs the list view to exist, so it only works after onCreateView.
     */
    public void setToBeginning() {
        getListView().setSelection(0);
    }

    /**
     * Delegates to the adapter, which is only created in onActivityCreated.
     */
    public void deleteGroupFromList(String groupId) {
        adapter.removeGroupFromList(groupId);
    }

    /**
     * The observable counterpart of updateChatsList. The DAO result replaces the contents of
     * `chats` inside the subscriber, the adapter is notified, and the empty-state view is toggled.
     * On error the failure is only logged and the list keeps its previous contents. Does nothing
     * when no user is logged in.
     */
    public void updateChatsListAsync() {

        if (userRepository.getLoggedInUser() != null) {

            toggleRefreshingWidget(false);

            // The empty-state view belongs to the activity layout rather than this fragment's
            // view, and it may be absent, hence the null check in the callback.
            final LinearLayout emptyLayout = (LinearLayout) getActivity().findViewById(R.id.chats_empty_list);
            chattyGroupDAO.getGroups(true, userRepository.getLoggedInUser().getCuid()).subscribe(new Action1<ArrayList<ConnectGroup>>() {
                @Override
                public void call(ArrayList<ConnectGroup> connectGroups) {
                    chats.clear();
                    chats.addAll(connectGroups);
                    Ln.d("@@@ Chats size: " + chats.size());
                    Ln.d("@@@ CUID: " + userRepository.getLoggedInUser().getCuid());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if(null != emptyLayout) {
                        // With zero groups the empty placeholder is shown; with one or more it is
                        // removed from layout.
                        if(chats == null || chats.size() <= 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Ln.e(throwable, " in updateChatsListAsync");
                }
            });

        }
    }

    /**
     * Runs the same replace-notify-toggle steps as updateChatsListAsync, but fetches synchronously
     * on the calling thread through ConnectGroup.getGroups. Unlike onCreate, no exception from the
     * fetch is caught here.
     */
    public void updateChatsList() {

        if (userRepository.getLoggedInUser() != null) {

            toggleRefreshingWidget(false);

            final LinearLayout emptyLayout = (LinearLayout) getActivity().findViewById(R.id.chats_empty_list);

            ArrayList<ConnectGroup> newchats =
                    ConnectGroup.getGroups(true, userRepository.getLoggedInUser().getCuid());
            chats.clear();
            chats.addAll(newchats);
            Ln.d("@@@ Chats size: " + chats.size());
            Ln.d("@@@ CUID: " + userRepository.getLoggedInUser().getCuid());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if(null != emptyLayout) {
                if(chats == null || chats.size() <= 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds the view in code rather than inflating it: a ListView filling a SwipeRefreshLayout.
     * The swipe layout starts disabled, so pulling does nothing until it is enabled.
     */
    private View initializePullDown() {

        ListView lv = new ListView(getActivity());
        // ListFragment's getListView finds the list through this framework id, so it must not
        // change.
        lv.setId(android.R.id.list);
        lv.setDrawSelectorOnTop(false);

        swipeRefreshLayout = new SwipeRefreshLayout(getActivity());
        swipeRefreshLayout.addView(
                lv,
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        swipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT
        ));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.connect_blue);
        swipeRefreshLayout.setEnabled(false);

        return swipeRefreshLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initializePullDown();
    }

    /**
     * Arguments are read first and saved state second, so a restored member list wins.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            chatMembers = getArguments().getStringArrayList(CHAT_MEMBERS);
        }

        if (savedInstanceState != null) {
            chatMembers = savedInstanceState.getStringArrayList(CHAT_MEMBERS);
            firstListVisibleItem = savedInstanceState.getInt(KEY_FIRST_LINE_VISIBLE_ITEM);
        }

        setHasOptionsMenu(true);

        // With no logged-in user, getCuid throws. The catch then reports the error, falls back to
        // an empty list and shows a toast, so `chats` is never left null for the adapter.
        try {
            chats = ConnectGroup.getGroups(true, userRepository.getLoggedInUser().getCuid());
        } catch (Exception e) {
            CrashUtils.reportCaughtException(e);
            chats = new ArrayList<ConnectGroup>();
            Toast.makeText(getActivity(), "Could not load groups, please try later", Toast.LENGTH_SHORT).show();
        }

        animationSlideDown = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_down_in);
        animationSlideUp = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_up_out);

        animationSlideUp.setAnimationListener(this);
        animationSlideDown.setAnimationListener(this);

        // Moves the list down 55 dp while the search bar slides in; its end handler then applies
        // the matching real top margin.
        topAnimation = makeAnimation(0, 55);

    }

    /**
     * A TranslateAnimation only moves the drawn pixels, not the layout. So when it ends, the
     * animation is cleared and the real top margin is set; otherwise the frame would jump back. At
     * density 2, a toMargin of 55 gives a 110 px translation and a 110 px margin.
     */
    private TranslateAnimation makeAnimation(int fromMargin, final int toMargin) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, dipsToPixels(fromMargin),
                dipsToPixels(toMargin));
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                chatListFrameLayout.clearAnimation();
                setTopMargin(chatListFrameLayout, toMargin);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    /**
     * The view's layout params must be MarginLayoutParams or the cast fails. The margin is given
     * in dp and converted here.
     */
    private void setTopMargin(View view, int topMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.topMargin = dipsToPixels(topMargin);
        view.requestLayout();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 55 dp at density 1.5 gives 82.5
     * + 0.5 = 83 px.
     */
    private int dipsToPixels(int dips) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dips * scale + 0.5f);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Only the slide-up animation triggers work here, removing the search layout once it has
     * animated out; the end of the slide-down animation is ignored.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == animationSlideUp) {
            searchView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Fails fast with a descriptive ClassCastException when the host activity does not implement
     * the interaction interface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            fragmentInteractionListener = (OnChatListsFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnChatListFragmentInteractionListener");
        }
    }

    /**
     * Must run after onCreate because the adapter wraps the `chats` list that onCreate loaded. The
     * frame must have a foreground drawable, whose alpha is set to zero here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        chatListFrameLayout = (FrameLayout)getActivity().findViewById(R.id.chats_lists_view);
        chatListFrameLayout.getForeground().setAlpha( 0);

        ListView lv = getListView();
        lv.setItemsCanFocus(false);

        // The user id and name are passed as null when nobody is logged in.
        adapter = new ChatListAdapter(
                getActivity(),
                chats,
                fragmentInteractionListener,
                userRepository.getLoggedInUser() != null ? userRepository.getLoggedInUser().getCuid() : null,
                userRepository.getLoggedInUser() != null ? userRepository.getLoggedInUser().getName() : null,
                lv);

        setListAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is read from the adapter at the clicked position, so a filtered list
                // still maps to the row the user saw.
                fragmentInteractionListener.onChatListsFragmentItemClick(adapter.getItem(position).getGroupId());
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ConnectGroup chat = (ConnectGroup) parent.getItemAtPosition(position);
                if (chat != null) {
                    showMenuDeleteChatDialog(chat.getGroupId());
                }

                // Returning true consumes the long press, so a normal item click does not also
                // fire.
                return true;
            }
        });

        lv.setOnScrollListener(this);

        // Each edit lowercases the whole text and reruns the adapter filter; an empty string is
        // passed through to the filter as well.
        final EditText searchBar = (EditText) getActivity().findViewById(R.id.chat_search_bar);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final String text = searchBar.getText().toString().toLowerCase();
                adapter.getFilter().filter(text);
            }
        });

        searchView = (RelativeLayout) getActivity().findViewById(R.id.chat_search_layout);

        ConnectUIUtils.setListViewDividerColor(getListView());

    }

    /**
     * Reloads the groups synchronously every time the fragment becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        updateChatsList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(CHAT_MEMBERS, chatMembers);
        outState.putInt(KEY_FIRST_LINE_VISIBLE_ITEM, firstListVisibleItem);
    }

    /**
     * All four checks must hold: first row at index 0, a first child exists, its top is flush with
     * the list, and the list has no scroll offset. An empty list has no child 0, so it never
     * counts as at the top.
     */
    private boolean listIsAtTop(int firstVisibleItem) {
        return firstVisibleItem == 0
                && getListView().getChildAt(0) != null
                && getListView().getChildAt(0).getTop() == 0
                && getListView().getScrollY() == 0;
    }

    /**
     * The visibility check keeps repeated calls from restarting the slide-down and margin
     * animations while the bar is already shown.
     */
    private void showSearchBar() {
        if (searchView != null && searchView.getVisibility() != View.VISIBLE) {
            searchView.setVisibility(View.VISIBLE);
            searchView.startAnimation(animationSlideDown);
            chatListFrameLayout.startAnimation(topAnimation);
            toggleRefreshingWidget(false);
        }
    }

    /**
     * Hides without animation and resets the top margin to 0. Returns false when the bar was
     * already gone, so callers can tell whether anything changed.
     */
    private boolean hideSearchBar() {
        if (searchView != null && searchView.getVisibility() != View.GONE) {
            searchView.setVisibility(View.GONE);
            setTopMargin(chatListFrameLayout, 0);
            toggleRefreshingWidget(false);
            return true;
        }
        return false;
    }

    /**
     * Clearing the text fires the search TextWatcher, which resets the adapter filter with an
     * empty string. This happens only when the bar was actually visible.
     */
    public boolean hideClearSearchBar() {
        boolean result = hideSearchBar();
        if (result) {
            EditText editText = (EditText) getActivity().findViewById(R.id.chat_search_bar);
            editText.setText("");
        }
        return result;
    }

    /**
     * State 0 is SCROLL_STATE_IDLE. The bar appears when scrolling stops at the top and the first
     * visible row has not changed since the last onScroll, as when the user drags down while
     * already at the top.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        int first = absListView.getFirstVisiblePosition();
        if (scrollState == 0 && firstListVisibleItem == first && listIsAtTop(firstListVisibleItem)) {
            showSearchBar();
        }
    }

    /**
     * Runs on every scroll step: it records the position and hides the bar as soon as the list
     * leaves the top.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstListVisibleItem = firstVisibleItem;
        if (!listIsAtTop(firstListVisibleItem)) {
            hideSearchBar();
        }
    }

    /**
     * Records an analytics event, then launches the compose screen through the parent fragment
     * with request code 1, so this fragment must be nested in a parent fragment.
     */
    public void createNewChat() {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("buttonName", "create_new_chat");
        Localytics.tagEvent("ButtonTapped", mapParams);

        getParentFragment().startActivityForResult(ComposeChatActivity.newIntent(getActivity()), 1);
    }

    /**
     * Builds a new dialog on each long press and replaces the field. The title is the group's name
     * as seen by the logged-in user, and the archive button passes that group's id to deleteChat.
     */
    private void showMenuDeleteChatDialog(final String chat) {
        final ConnectGroup chatToDelete = ConnectGroup.getGroup(chat);

        dialogDeleteChatView = View.inflate(getActivity(), R.layout.dialog_delete_chat_menu, null);

        TextView edit = (TextView) dialogDeleteChatView.findViewById(R.id.archive_delete_chat_button);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteChat(chatToDelete.getGroupId());
            }
        });

        TextView cancel = (TextView) dialogDeleteChatView.findViewById(R.id.cancel_delete_chat_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog();
            }
        });

        deleteChatDialog = new Dialog(getActivity(),
                R.style.PopupTheme);
        deleteChatDialog.setContentView(dialogDeleteChatView);
        deleteChatDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        deleteChatDialog.getWindow().setTitle(chatToDelete.getGroupName(userRepository.getLoggedInUser().getCuid()));
        deleteChatDialog.show();
    }

    private void cancelDialog() {
        deleteChatDialog.dismiss();
    }

    /**
     * Archives the chat by sending the ARCHIVED status through chatAPI. The request runs on the io
     * scheduler and delivers its result on the main thread. On success the returned message status
     * is stored locally and the list is reloaded asynchronously; a failure only shows a toast.
     */
    private void deleteChat(final String chatToDelete) {

        if (chatToDelete != null && !chatToDelete.isEmpty()) {
            NotificationsPutRequest request = NotificationsPutRequest.buildNotifications(ConnectGroup.MessageStatus.ARCHIVED.getValue(), null);
            chatAPI.putNotifications(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), chatToDelete, request)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<NotificationsPutRequest>() {
                @Override
                public void call(NotificationsPutRequest response) {
                    ConnectGroup.setGroupStatus(chatToDelete, "connect_group_group_status_messages_key", response.getStatus().getMessages());

                    updateChatsListAsync();
                    Toast.makeText(getActivity(), R.string.message_archive_chat, Toast.LENGTH_SHORT).show();
                    Ln.d("Archived chat successfully");
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Toast.makeText(getActivity(), R.string.error_settings_update, Toast.LENGTH_SHORT).show();
                    Ln.e(throwable);
                }
            });
        } else {
            Toast.makeText(getActivity(), R.string.error_settings_update, Toast.LENGTH_SHORT).show();
        }

        // The dialog is dismissed right away, before the request finishes and also for a null or
        // empty id.
        cancelDialog();
    }

    public ChatListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Does nothing until onActivityCreated has found the frame.
     */
    public void toggleChatList(boolean show) {
        if(chatListFrameLayout != null) {
            chatListFrameLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * A pull gesture shows the search bar rather than reloading. showSearchBar also stops the
     * spinner, but only when the bar was hidden.
     */
    @Override
    public void onRefresh() {
        showSearchBar();
    }

    /**
     * The swipe layout exists only after onCreateView, hence the null check.
     */
    public void toggleRefreshingWidget(boolean show) {

        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(show);
        }
    }

}
