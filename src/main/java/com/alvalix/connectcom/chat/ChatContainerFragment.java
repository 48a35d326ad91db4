/*
 * Hosts the chat list for one group: it loads the group's stored messages into a list backed by a
 * static ArrayList, shows them through ChatMessageAdapter, and merges further batches into that
 * same list. onCreate resets the list and restores groupId and userId, onCreateView builds the
 * adapter over the list, and onStart loads the group and hides the loading view once messages
 * exist. A swipe-to-refresh asks connectChatMessageService for messages older than the first
 * stored timestamp and merges them in while keeping the scroll position. Each Rx subscription is
 * kept in subscriptions so onDestroy can unsubscribe it.
 */
package com.alvalix.connectcom.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.groups.ChattyGroupDAO;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.RefreshGroupObservableProvider;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.util.Ln;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ChatContainerFragment extends RoboFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_GROUP_ID = "arg_group_id";
    private static final String USER_GROUP_ID = "arg_user_id";

    /**
     * Static, so it is shared by every instance of this fragment; onCreate replaces it, and
     * mergeMessages works on it without an instance.
     */
    private static ArrayList<ConnectChatMessage> messages;
    private View rootView;

    private ChatMessageAdapter adapter;
    private LinearLayout loadingChats;
    public ListView messagesListView;

    /**
     * Collects every Rx subscription started by onRefresh so onDestroy can unsubscribe them all.
     */
    private List<Subscription> subscriptions;

    @Inject
    private ConnectChatMessageService connectChatMessageService;
    @Inject
    private UserRepository userRepository;

    @Inject
    RefreshGroupObservableProvider refreshGroupObservableProvider;

    @Inject
    ChattyGroupDAO chattyGroupDAO;

    private String groupId;
    private String userId;

    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Stores both ids in the arguments bundle; onCreate reads them back from there when there is
     * no saved state.
     */
    public static ChatContainerFragment newInstance(String groupId, String userId) {
        ChatContainerFragment f = new ChatContainerFragment();

        Bundle args = new Bundle();
        args.putString(ARG_GROUP_ID, groupId);
        args.putString(USER_GROUP_ID, userId);
        f.setArguments(args);

        return f;
    }

    public static ChatContainerFragment create() {
        return new ChatContainerFragment();
    }

    /**
     * Merges messagesList into the static list, matching entries by message id. A match updates
     * the old entry in place; location fields are copied only when the new value is non-null.
     * Unmatched messages are appended, the list is sorted, and info messages are rebuilt. It
     * returns -1 for null or empty input; otherwise it returns how much the list grew, or 0 if it
     * did not grow. For example, a list of 10 entries that ends with 13 returns 3.
     */
    public static int mergeMessages(ArrayList<ConnectChatMessage> messagesList) {
        int numAdded = -1;
        if (messagesList != null && !messagesList.isEmpty()) {
            // The size is taken before info messages are removed, so the result compares full
            // lists, info entries included.
            int numDif = messages.size();
            ConnectChatMessage.deleteInfoMessages(messages);
            boolean found;
            for (final ConnectChatMessage newMessage : messagesList) {
                found = false;
                for (ConnectChatMessage oldMessage : messages) {
                    if (newMessage.getMessageId().equals(oldMessage.getMessageId())) {
                        found = true;
                        oldMessage.setImageUrl(newMessage.getImageUrl());
                        oldMessage.setMessageContent(newMessage.getMessageContent());
                        if (newMessage.getMessageLatitude() != null) {
                            oldMessage.setMessageLatitude(newMessage.getMessageLatitude());
                        }
                        if (newMessage.getMessageLongitude() != null) {
                            oldMessage.setMessageLongitude(newMessage.getMessageLongitude());
                        }
                        if (newMessage.getMessageLocationName() != null) {
                            oldMessage.setMessageLocationName(newMessage.getMessageLocationName());
                        }
                        oldMessage.setStatus(newMessage.getStatus());
                        oldMessage.setTimeStamp(newMessage.getTimeStamp());
                        break;
                    }
                }
                if (!found) {
                    messages.add(newMessage);
                }
            }
            // Sorts ascending by long timestamp. It compares the values instead of subtracting
            // them, so the long difference is never narrowed to an int.
            Collections.sort(messages, new Comparator<ConnectChatMessage>() {
                @Override
                public int compare(ConnectChatMessage m1, ConnectChatMessage m2) {
                    return m1.getLongTimeStamp() == m2.getLongTimeStamp() ? 0 : m1.getLongTimeStamp() > m2.getLongTimeStamp() ? 1 : -1;
                }
            });
            // Info messages go back in only after sorting, so they are placed against the final
            // order.
            ConnectChatMessage.addInfoMessages(messages);
            if (messages.size() > numDif) {
                numAdded = messages.size() - numDif;
            } else {
                numAdded = 0;
            }
        }
        return numAdded;
    }

    public ChatMessageAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriptions = Lists.newArrayList();
        // Starts a fresh shared list, which drops whatever an earlier instance left in it.
        messages = new ArrayList<ConnectChatMessage>();

        // Saved state wins over the arguments, so ids restored after recreation take precedence
        // over the ones from newInstance.
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getString(ARG_GROUP_ID);
            userId = savedInstanceState.getString(USER_GROUP_ID);
        } else if (getArguments() != null) {
            groupId = getArguments().getString(ARG_GROUP_ID);
            userId = getArguments().getString(USER_GROUP_ID);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat_container_fragment, container, false);
        this.swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.container);
        this.swipeRefreshLayout.setOnRefreshListener(this);

        this.swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        messagesListView = (ListView) rootView.findViewById(R.id.messages_listView);

        messagesListView.setEmptyView(rootView.findViewById(R.id.messages_chat_list_empty));

        // The adapter holds the same list object that mergeMessages and loadChatMessages change,
        // which is why those paths only need notifyDataSetChanged.
        this.adapter = new ChatMessageAdapter(
                getActivity(),
                messages,
                userRepository.getLoggedInUser().getId(),
                userRepository.getLoggedInUser().getCuid(),
                userRepository.getLoggedInUser().getName(),
                messagesListView);

        messagesListView.setAdapter(adapter);

        // Any change in scroll state hides the keyboard. This requires the hosting activity to be
        // a ChatActivity, or the cast fails.
        messagesListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // Cerrar teclado al momento de hacer scroll
                ChatActivity activity = ((ChatActivity) getActivity());
                activity.hideKeyboard();

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        loadingChats = (LinearLayout) rootView.findViewById(R.id.loading_chats_view);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The loading view is shown before loading. loadChatMessages hides it only when the loaded
        // list is not empty.
        if (groupId != null) {
            if (loadingChats != null) {
                loadingChats.setVisibility(View.VISIBLE);
            }
            loadChatMessages(groupId);
            // Marks the group as read only while the fragment is visible, here and again in
            // onStop.
            if (isVisible()) {
                updateGroupNotificationsToReadStatus();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(ARG_GROUP_ID, groupId);
        savedInstanceState.putString(USER_GROUP_ID, userId);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (groupId != null) {
            if (isVisible()) {
                updateGroupNotificationsToReadStatus();
            }
        }
    }

    /**
     * Scrolls the ListView to its last element
     */
    public void scrollToLastItem() {
        // Posting defers the selection until the ListView has processed the latest adapter change,
        // so getCount reflects the new rows.
        messagesListView.post(new Runnable() {
            @Override
            public void run() {
                messagesListView.setSelection(messagesListView.getCount() - 1);
            }
        });
    }

    public void updateGroupNotificationsToReadStatus() {
        // Sends the READ status value for this group with the "messages" argument through the
        // refresh provider.
        this.refreshGroupObservableProvider.updateGroupNotifications(groupId, ConnectGroup.MessageStatus.READ.getValue(), "messages");
        Ln.d(this.toString() + "updateGroupNotifications called to set last message as read");
    }

    /**
     * Merges a batch and then restores the view. With selectLastElement it jumps to the end and
     * hides the loading view. Otherwise it keeps the row that was at the top in place. The loading
     * view is also hidden when the batch is null or empty.
     */
    public void mergeAdapterMessages(ArrayList<ConnectChatMessage> messagesList, boolean selectLastElement) {
        int top = 0;
        if (messagesList != null && !messagesList.isEmpty()) {
            // The first visible index and its pixel offset are captured before the merge changes
            // the row positions.
            int firstVisible = messagesListView.getFirstVisiblePosition(); //obtener index del primer mensaje visible
            View v = messagesListView.getChildAt(0);
            if (v != null) {
                top = v.getTop();
            }
            int numAdded = mergeMessages(messagesList);  //mezclar mensajes en la lista local
            // A result of -1 means nothing was merged. Since the batch was already checked as
            // non-empty here, this branch normally runs.
            if (numAdded > -1) {
                adapter.notifyDataSetChanged();
                if (isVisible()) {
                    updateGroupNotificationsToReadStatus();
                }
                if (selectLastElement) {
                    messagesListView.post(new Runnable() {
                        @Override
                        public void run() {
                            messagesListView.setSelection(messagesListView.getCount() - 1); //seleccionar el ultimo mensaje visible por defecto
                        }
                    });
                    if (loadingChats != null && loadingChats.getVisibility() == View.VISIBLE) {
                        loadingChats.setVisibility(View.GONE);
                    }
                } else {
                    // Shifts the anchor by the rows added, which keeps the same row on screen when
                    // older messages land above it. For example, firstVisible 0, top -12 and 5
                    // added gives setSelectionFromTop(5, -12).
                    int index = firstVisible + numAdded;
                    messagesListView.setSelectionFromTop(index, top); //mantener el indice del ultimo seleccionado mas lo que se agregó
                }
            }
        } else {
            if (loadingChats != null && loadingChats.getVisibility() == View.VISIBLE) {
                loadingChats.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Load chatMessages from db to this adapter.
     * If chatId is null, groupId variable is set to null and messages are not replaced.
     *
     * @param chatId id of the group whose messages are loaded
     */
    public void loadChatMessages(String chatId) {
        // groupId is assigned even when chatId is null, so a null call clears the current group
        // but leaves the list as it is.
        groupId = chatId;
        if (chatId != null) {
            messages.clear();
            // Replaces the list contents in place rather than assigning a new list, since the
            // adapter keeps a reference to this list.
            messages.addAll(ConnectChatMessage.addInfoMessages(ConnectChatMessage.getGroupMessages(chatId)));
            adapter.notifyDataSetChanged();
            messagesListView.post(new Runnable() {
                @Override
                public void run() {
                    messagesListView.setSelection(messagesListView.getCount() - 1); //seleccionar el ultimo mensaje visible por defecto
                }
            });
            if (!messages.isEmpty() && loadingChats != null && loadingChats.getVisibility() == View.VISIBLE) {
                loadingChats.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {

        if(groupId!=null){
            // Older messages are requested from before the earliest stored timestamp for this
            // group.
            Long beforeTimestamp = ConnectChatMessage.getFirstGroupMessageTimestamp(groupId);
            // The result is observed on the main thread because the callbacks touch views and show
            // toasts.
            subscriptions.add(connectChatMessageService.getMessagesBeforeTimeStamp(groupId, beforeTimestamp)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ArrayList<ConnectChatMessage>>() {
                        @Override
                        public void call(ArrayList<ConnectChatMessage> newMessages) {
                            // The refresh spinner is stopped before merging. An empty batch only
                            // shows a toast and leaves the list unchanged.
                            swipeRefreshLayout.setRefreshing(false);
                            if (newMessages.size() > 0) {
                                // Passing false keeps the reader's position instead of jumping to
                                // the newest message.
                                mergeAdapterMessages(newMessages, false);
                            } else {
                                Toast.makeText(getActivity(), R.string.no_old_messages, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Any failure while reporting the error is caught and logged, so the
                            // error callback itself does not throw.
                            try {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                Ln.e(throwable, "error receiving messages, sending updates to messages getMessagesBeforeTimeStamp");
                                Toast.makeText(getActivity(), R.string.error_loading_old_messages, Toast.LENGTH_SHORT).show();
                            } catch (Throwable t) {
                                Ln.e(t, "error receiving messages, sending updates to messages getMessagesBeforeTimeStamp");
                                Toast.makeText(getActivity(), R.string.error_loading_old_messages, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }));
        } else {
            // Without a group there is nothing to fetch, so the spinner is simply stopped.
            swipeRefreshLayout.setRefreshing(false);
        }

    }
}
