/*
 * Shows a bottom bar of five buttons, forwards each click to the hosting activity through
 * OnNavBarInteractionListener, and marks the current section. onAttach requires the activity to
 * implement the listener. onCreateView adds hidden red badges to the Chats and Groups buttons and
 * wires the clicks. onActivityCreated then highlights the initial button passed through the
 * arguments. drawRedNotifications reads the unread-message count on an IO thread and shows it on
 * the chat badge on the main thread.
 */
package com.alvalix.connectcom;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.connectcom.groups.ChattyGroupDAO;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.util.ConnectUIUtils;
import com.alvalix.connectcom.util.CrashUtils;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;
import roboguice.util.Ln;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NavBarFragment extends RoboFragment {

    /**
     * Bundle key for the fragment tag of the button to highlight first.
     */
    private static final String ARG_INITIAL_BUTTON = "arg_initial_button";
    /**
     * View tags that let the badges be found again later with findViewWithTag.
     */
    private static final String RED_NOTIFICATION_CHAT_VIEW = "red_notification_chat";
    private static final String RED_NOTIFICATION_GROUP_VIEW = "red_notification_group";
    private OnNavBarInteractionListener onNavBarInteractionListener;

    @Inject
    private ChattyGroupDAO chattyGroupDAO;
    @Inject
    private UserRepository userRepository;

    /**
     * setCurrentButton walks this array, so a button left out of it would never be enabled,
     * disabled or selected.
     */
    private static final NavButton[] navButtons = {
        NavButton.PEOPLE,
        NavButton.MAP,
        NavButton.ACTIVITY,
        NavButton.CHATS,
        NavButton.GROUPS
    };

    /**
     * Pairs each button with the fragment tag matched by setCurrentButton and its view id in
     * nav_main.
     */
    private enum NavButton {
        PEOPLE("people_list_collection_fragment", R.id.people),
        MAP("map_fragment", R.id.map_nav),
        ACTIVITY("activity_list_collection_fragment", R.id.activity),
        CHATS("chat_list_collection_fragment", R.id.chats),
        GROUPS("group_list_collection_fragment", R.id.groups);

        private final String tag;
        private final int id;
        NavButton(String tag, int id) {
            this.tag = tag;
            this.id = id;
        }
    }

    /**
     * The tag is stored in arguments, so it survives recreation; a null tag means no button is
     * highlighted at start.
     */
    public static NavBarFragment create(String initialButtonTag) {
        Bundle args = new Bundle();
        args.putString(ARG_INITIAL_BUTTON, initialButtonTag);

        NavBarFragment fragment = new NavBarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public NavBarFragment() {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails with ClassCastException if the activity does not implement the listener,
            // because every click handler calls it.
            onNavBarInteractionListener = (OnNavBarInteractionListener) activity;
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnNavBarInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView =inflater.inflate(R.layout.nav_main, container, false);
        // The Chats and Groups containers are RelativeLayouts, which lets the badge align to their
        // right edge.
        RelativeLayout viewChatButton = (RelativeLayout)contentView.findViewById(NavButton.CHATS.id);
        viewChatButton.addView(createRedNotificationCircleView(RED_NOTIFICATION_CHAT_VIEW));

        RelativeLayout viewGroupButton = (RelativeLayout)contentView.findViewById(NavButton.GROUPS.id);
        viewGroupButton.addView(createRedNotificationCircleView(RED_NOTIFICATION_GROUP_VIEW));

        assignButtons(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so the view exists when setCurrentButton checks getView().
        String initialButtonArg = getArguments().getString(ARG_INITIAL_BUTTON);
        if (initialButtonArg != null) {
            setCurrentButton(initialButtonArg);
        }
    }
    /**
     * Example of the margin conversion: an integer resource of 4 on a screen with density 2.0
     * gives an 8 px right margin.
     */
    private View createRedNotificationCircleView(String tag){
        // set parameters that describe this layout
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // align it relative
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // convert margin from integer to density
        int margin = (int) (getResources().getInteger(R.integer.nav_main_circle_red_notification_margin) * getResources().getDisplayMetrics().density);
        params.setMargins(0, 0, margin, 0);

        View redNotificationView = View.inflate(getActivity().getApplicationContext(),
                R.layout.circle_red_notification, null);
        redNotificationView.setLayoutParams(params);
        redNotificationView.setTag(tag);
        // The badge starts hidden; drawRedNotifications shows the chat badge only when the unread
        // count is above zero.
        redNotificationView.setVisibility(View.GONE);
        return redNotificationView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object, along with its listener and injected fields, across
        // configuration changes; the view is still recreated each time.
        setRetainInstance(true);
    }

    /**
     * Returns early when no user is logged in. The chat badge is looked up before the asynchronous
     * query, and the callback uses that same view.
     */
    public void drawRedNotifications() {
        final View vBadge = getView().findViewWithTag(RED_NOTIFICATION_CHAT_VIEW);
        if (userRepository.getLoggedInUser() == null)
            return;
        chattyGroupDAO.getTotalUnreadMessagesCount(userRepository.getLoggedInUser().getCuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed query is logged and reported, and the badge keeps its current
                        // state.
                        Ln.e(e);
                        CrashUtils.reportCaughtException(new Exception(e));
                    }

                    @Override
                    public void onNext(Integer nUnreadMessagesCount) {
                        if ( nUnreadMessagesCount > 0 ) {
                            // Example: a count of 5 shows "5", and a count of 150 shows "+99"; a
                            // count of 0 or less hides the badge.
                            String countText = (nUnreadMessagesCount > 99) ? "+99" : String.valueOf(nUnreadMessagesCount);
                            TextView tv = (TextView) vBadge.findViewById(R.id.totalnumber);
                            tv.setText(countText);
                            vBadge.setVisibility(View.VISIBLE);
                        }
                        else
                            vBadge.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Updates the UI to display the currently selected button.
     * @param tag - the tag of the button to be highlighted.
     */
    public void setCurrentButton(String tag) {
        // Does nothing before the view is created or after it is destroyed.
        View view = getView();

        if (view != null) {
            for (NavButton button : navButtons) {
                // The matching button is shown as selected for Chats and Groups and disabled for
                // the other sections. Every other button is re-enabled, so an unknown tag leaves
                // all five enabled.
                if (tag.equals(button.tag)) {
                    // For Chats and Groups, instead of disabling it, we highlight it when selected.
                    if ( tag.equals("chat_list_collection_fragment") || tag.equals("group_list_collection_fragment"))
                        ConnectUIUtils.setSelected((ViewGroup) view.findViewById(button.id));
                    else
                        ConnectUIUtils.disable((ViewGroup) view.findViewById(button.id));
                } else {
                    ConnectUIUtils.enable((ViewGroup) view.findViewById(button.id));
                }
            }
        }
    }

    /**
     * Each click handler only forwards to the listener; the ids are the same as those in
     * NavButton.
     */
    private void assignButtons(View contentView) {
        contentView.findViewById(R.id.people).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavBarInteractionListener.onPeopleButtonClicked();
            }
        });
        contentView.findViewById(R.id.map_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavBarInteractionListener.onMapButtonClicked();
            }
        });
        contentView.findViewById(R.id.activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavBarInteractionListener.onActivityButtonClicked();
            }
        });
        contentView.findViewById(R.id.chats).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavBarInteractionListener.onChatsButtonClicked();
            }
        });
        contentView.findViewById(R.id.groups).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavBarInteractionListener.onGroupsButtonClicked();
            }
        });
    }

    /**
     * Must be implemented by the hosting activity; one callback per button.
     */
    public interface OnNavBarInteractionListener {
        void onPeopleButtonClicked();
        void onMapButtonClicked();
        void onActivityButtonClicked();
        void onChatsButtonClicked();
        void onGroupsButtonClicked();
    }

}
