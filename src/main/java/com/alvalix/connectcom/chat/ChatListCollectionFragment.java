/*
 * Hosts the chat list tab by placing a ChatListFragment as a child fragment under a fixed tag and
 * forwarding the new-chat button to it. On each resume it asks the host activity, which must
 * implement ChatListCollectionFragmentEvents, to refresh groups, and it logs a Localytics screen
 * view with the conversation count. onCreate recovers an existing child by tag, so showChatsList
 * builds a new one only when none exists; onCreateView then installs it. adapterType survives
 * through instance state and is passed to ChatListFragment.create.
 */
package com.alvalix.connectcom.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.inject.Inject;
import com.localytics.android.Localytics;

import java.util.HashMap;
import java.util.Map;

import roboguice.fragment.RoboFragment;
import roboguice.util.Ln;

public class ChatListCollectionFragment extends RoboFragment
{
	private View btnCreateNewChat;

    private static final String KEY_ADAPTER_TYPE = "com.alvalix.KEY_ADAPTER_TYPE";

    /**
     * Tag used both to add the child list fragment and to find it again.
     */
    public static final String ALL_CHATS_LIST_FRAGMENT = "all_chats_list_fragment";

    private ChatListCollectionFragmentEvents chatListCollectionFragmentEvents;

    private String adapterType;

    private ChatListFragment chatListFragment;
    
    private FragmentManager childFragmentManager;
    
    @Inject private UserRepository userRepository;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getArguments();
        if(savedInstanceState != null)
        {
            this.adapterType = savedInstanceState.getString(ChatListCollectionFragment.KEY_ADAPTER_TYPE);
        }
        // After recreation the child fragment manager restores the child. Finding it by tag reuses
        // it, so showChatsList doesn't stack a second one.
        chatListFragment = (ChatListFragment)this.getChildFragmentManager().findFragmentByTag(ChatListCollectionFragment.ALL_CHATS_LIST_FRAGMENT);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data)
    {
        Ln.d("onActivityResult( %d, %d, %s )", requestCode, resultCode, data);

        // Only RESULT_OK and RESULT_CANCELED are accepted; any other code throws
        // IllegalArgumentException. For RESULT_OK, data must be non-null, and the recipients are
        // only logged by count.
        switch(resultCode)
        {
            case Activity.RESULT_OK:
                final String[] recipientIds = data.getStringArrayExtra("extra_recipients");

                data.getStringExtra("extra_message");

                if (recipientIds != null) {
                    Ln.d("creating chat with %d recipients", recipientIds.length);
                }

                break;
            case Activity.RESULT_CANCELED:
                break;
            default :
                throw new IllegalArgumentException(String.format("unknown result code: %d", resultCode));
        }
    }

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        // Throws ClassCastException unless the host activity implements the events interface,
        // which onResume depends on.
        this.chatListCollectionFragmentEvents = (ChatListCollectionFragmentEvents)activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
    	childFragmentManager = getChildFragmentManager();
        // childFragmentManager must be set first, because showChatsList does nothing while it is
        // null.
        this.showChatsList();
        final View v = inflater.inflate(R.layout.chat_list_container_fragment, container, false);

        btnCreateNewChat = v.findViewById(R.id.btnCreateNewChat);
        btnCreateNewChat.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// Clicks before the child list exists do nothing.
				if (chatListFragment != null)
				{
					chatListFragment.createNewChat();
				}
			}
		});
        return v;
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }



    @Override
    public void onResume()
    {
        super.onResume();

        // Have the host activity refresh all groups.
        this.chatListCollectionFragmentEvents.refreshAllGroupsFromChats();
        
        @SuppressWarnings("serial")
        final Map<String, String> mapParams = new HashMap<String, String>()
        {{
           put("screenName", "chat_tab");
           put("hasActivity", String.valueOf(true));
           // Counts the groups returned by ConnectGroup.getGroups(true, ...) for the logged-in
           // user, whose result is dereferenced directly, so a user must be logged in.
           put("numConversations", String.valueOf(ConnectGroup.getGroups(true, userRepository.getLoggedInUser().getCuid()).size()));
        }};
        Localytics.tagEvent("ScreenViewed", mapParams);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(ChatListCollectionFragment.KEY_ADAPTER_TYPE, this.adapterType);
    }

    public ChatListFragment getChatListFragment()
    {
        // Looks the child up by tag on each call rather than using the field. childFragmentManager
        // is set in onCreateView, so this must not be called before then.
        return (ChatListFragment)childFragmentManager.findFragmentByTag(ChatListCollectionFragment.ALL_CHATS_LIST_FRAGMENT);
    }

    public void showChatsList()
    {
    	// Builds and installs the child only when none exists and onCreateView has set
    	// childFragmentManager. The action bar is shown on every call, so the fragment must be
    	// attached to an activity.
    	if (chatListFragment == null && childFragmentManager != null) 
    	{
			chatListFragment = ChatListFragment.create(adapterType);
			childFragmentManager
            	.beginTransaction()
            	.replace(R.id.chats_lists_view, chatListFragment, ChatListCollectionFragment.ALL_CHATS_LIST_FRAGMENT)
            	.addToBackStack(null)
            	.commit();
		} 
    	getActivity().getActionBar().show();
    }
    
    /**
     * Makes sure the list exists, then asks it to reset to its start.
     */
    public void setToBeginning ()
    {
		showChatsList();
        if(chatListFragment != null)
        {
        	chatListFragment.setToBeginning();
        }    	
    }

    public static ChatListCollectionFragment create() {
    	final ChatListCollectionFragment fragment = new ChatListCollectionFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    
    public Adapter getAdapter()
    {
    	// Requires chatListFragment to exist, because it is dereferenced directly.
    	return chatListFragment.getAdapter();
    }

    /**
     * Callbacks the host activity must implement; onResume calls refreshAllGroupsFromChats each
     * time.
     */
    public interface ChatListCollectionFragmentEvents
    {
        public void refreshAllGroupsFromChats();
    }
}
