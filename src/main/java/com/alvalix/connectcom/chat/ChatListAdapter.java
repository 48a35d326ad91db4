/*
 * Supplies the rows of a chat list. Each row shows a group's name, an optional location-sharing
 * icon, a preview of its latest ("lede") message with a timestamp, and a group picture or collage.
 * getView inflates a row once, caches its child views in a ChatListHolder tag, and then refreshRow
 * fills the row from the group at that position. notifyRowChanged goes through the same path to
 * redraw one visible row in place. allChats holds the unfiltered groups and chatReferences holds
 * what is shown; the Filter replaces chatReferences with matches, and removeGroupFromList deletes
 * from both lists.
 */
package com.alvalix.connectcom.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.GroupMember;
import com.alvalix.connectcom.util.GroupImageUtils;
import com.alvalix.connectcom.util.RowRefresherInterface;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

public class ChatListAdapter extends BaseAdapter implements Filterable, RowRefresherInterface<ConnectGroup>
{
    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated. It holds
     * a single picture view and three collages of two, three and four pictures, and every one of
     * them is handed to GroupImageUtils.loadGroupImage.
     */
    static class ChatListHolder
    {
        LinearLayout infoContainerLayout;

        TextView connectionName;
        TextView timestamp;
        TextView sample;

        ImageView profilePicture;

        LinearLayout profilePictureDualCollageLayout;
        ImageView profilePictureOneOfTwo;
        ImageView profilePictureTwoOfTwo;

        RelativeLayout profilePictureTripleCollageLayout;
        ImageView profilePictureOneOfThree;
        ImageView profilePictureTwoOfThree;
        ImageView profilePictureThreeOfThree;

        RelativeLayout profilePictureFourCollageLayout;
        ImageView profilePictureOneOfFour;
        ImageView profilePictureTwoOfFour;
        ImageView profilePictureThreeOfFour;
        ImageView profilePictureFourOfFour;
    }

    private final String username;

    protected final Context context;
    /**
     * The unfiltered source list. Both constructors make it the same list object as
     * chatReferences, so a change through one is seen through the other until a filter publishes a
     * different list.
     */
    protected ArrayList<ConnectGroup> allChats;
    /**
     * The list getCount and getItem read, so positions in the ListView index this list.
     */
    protected ArrayList<ConnectGroup> chatReferences;
    /**
     * The current user's id. It names groups from this user's point of view and decides whether
     * the lede message was sent by someone else.
     */
    protected String cuId;
    @Inject private ListView listView;
    /**
     * When false, rows hide the timestamp and preview and keep only the name and picture.
     */
    private boolean message;

    /**
     * Same as the overload below with isMessage set to true.
     */
    public ChatListAdapter(final Context context, final ArrayList<ConnectGroup> chatReferences,
    		ChatListFragment.OnChatListsFragmentInteractionListener fragmentInteractionListener, 
    		String cuId, String cuFirstName, final ListView listView)
    {
        this.context = context;
        this.chatReferences = chatReferences;
        this.allChats = chatReferences;//sets up original unfiltered list
        this.cuId = cuId;
        this.listView = listView;
        this.message = true;
        this.username = cuFirstName;
    }
    
    public ChatListAdapter(final Context context, final ArrayList<ConnectGroup> chatReferences,
            ChatListFragment.OnChatListsFragmentInteractionListener fragmentInteractionListener, 
            String cuId, String cuFirstName, final ListView listView, boolean isMessage)
    {
        this.context = context;
        this.chatReferences = chatReferences;
        this.allChats = chatReferences;//sets up original unfiltered list
        this.cuId = cuId;
        this.listView = listView;
        this.message = isMessage;
        this.username = cuFirstName;
    }

    @Override
    public int getCount()
    {
        return this.chatReferences.size();
    }

    @Override
    public ConnectGroup getItem(final int position)
    {
        return this.chatReferences.get(position);
    }

    @Override
    public long getItemId(final int position)
    {
        // The id is just the position, so ids shift after filtering or removal.
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent)
    {
        // A null view means there is no recycled row, so one is inflated and its holder attached.
        // A recycled view already carries its holder from an earlier inflation here.
        if (view == null)
        {
        	// Create a new view into the list.
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.chat_list_row, parent, false);

            ChatListHolder holder = new ChatListHolder();
            holder.timestamp = (TextView)view.findViewById(R.id.timestamp_textview);
            holder.connectionName = (TextView)view.findViewById(R.id.connection_names_textview);
            holder.sample = (TextView)view.findViewById(R.id.message_textview);
            holder.infoContainerLayout = (LinearLayout)view.findViewById(R.id.chat_list_row_layout);
            holder.profilePicture = (ImageView)view.findViewById(R.id.profile_photos_imageview);
            view.setTag(holder);

            holder.profilePictureDualCollageLayout = (LinearLayout)view.findViewById(R.id.layout_profile_2_member_pictures);
            holder.profilePictureOneOfTwo = (ImageView)view.findViewById(R.id.profile_photos_2_imageview_1);
            holder.profilePictureTwoOfTwo = (ImageView)view.findViewById(R.id.profile_photos_2_imageview_2);

            holder.profilePictureTripleCollageLayout = (RelativeLayout)view.findViewById(R.id.layout_profile_3_member_pictures);
            holder.profilePictureOneOfThree = (ImageView)view.findViewById(R.id.profile_photos_3_imageview_1);
            holder.profilePictureTwoOfThree = (ImageView)view.findViewById(R.id.profile_photos_3_imageview_2);
            holder.profilePictureThreeOfThree = (ImageView)view.findViewById(R.id.profile_photos_3_imageview_3);

            holder.profilePictureFourCollageLayout = (RelativeLayout)view.findViewById(R.id.layout_profile_4_member_pictures);
            holder.profilePictureOneOfFour = (ImageView)view.findViewById(R.id.profile_photos_4_imageview_1);
            holder.profilePictureTwoOfFour = (ImageView)view.findViewById(R.id.profile_photos_4_imageview_2);
            holder.profilePictureThreeOfFour = (ImageView)view.findViewById(R.id.profile_photos_4_imageview_3);
            holder.profilePictureFourOfFour = (ImageView)view.findViewById(R.id.profile_photos_4_imageview_4);

        }
        // New and recycled rows both pass through refreshRow, so every attribute it sets
        // conditionally must also be reset in the other branch; otherwise a recycled view keeps
        // state from its previous group.
        this.refreshRow(position, view);

        return view;
    }
    
    /**
     * Precondition: rowView was inflated by getView, so its tag is a ChatListHolder. rowPosition
     * indexes chatReferences.
     */
    protected void refreshRow(final int rowPosition, final View rowView)
    {
        // Reference the holder.
        ChatListHolder holder;
        holder = (ChatListHolder)rowView.getTag();

        final ConnectGroup convo = this.getItem(rowPosition);
        holder.connectionName.setText(convo.getGroupName(this.cuId));

        if (convo.isSharingRTL())
        {
        	holder.connectionName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_location_blue_small, 0, 0, 0);
        }
        else
       	{
        	// Clears the icon so a recycled row doesn't keep the previous group's location icon.
        	holder.connectionName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
       	}

        String timeStamp = " ";
        String sampleMessage = " ";
        if (message) {
        	// Unread styling applies only when the group is unread and its lede message exists and
        	// wasn't sent by cuId; a null sender id counts as someone else. An unread group whose
        	// last message came from the current user gets the read styling.
        	if (!convo.isRead() && (convo.getLedeMessage() != null && 
        			(convo.getLedeMessage().getConnectUserId() == null || 
        			!convo.getLedeMessage().getConnectUserId().equals(this.cuId))))
        	{
        		holder.connectionName.setTypeface(null, Typeface.BOLD);
        		holder.sample.setTextColor(context.getResources().getColor(R.color.connect_text_gray_2)); 
                holder.connectionName.setTextColor(context.getResources().getColor(R.color.connect_text_black));
                holder.timestamp.setTextColor(context.getResources().getColor(R.color.connect_text_gray));

        		holder.infoContainerLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        	}
        	else
        	{
        		holder.connectionName.setTypeface(null, Typeface.NORMAL);
        		holder.sample.setTypeface(null, Typeface.NORMAL);
        		holder.timestamp.setTextColor(context.getResources().getColor(R.color.connect_text_gray));
        		holder.infoContainerLayout.setBackgroundColor(context.getResources().getColor(R.color.connect_text_gray_3));
        		holder.connectionName.setTextColor(context.getResources().getColor(R.color.connect_text_gray_2));
        		holder.sample.setTextColor(context.getResources().getColor(R.color.connect_text_gray));
        		holder.timestamp.setTextColor(context.getResources().getColor(R.color.connect_text_gray));


        	}
        	// If there has not been any activity in the chat, use its created date
        	if (convo.getLedeMessage() != null)
           	{	
           		final ConnectChatMessage ledeMessage = convo.getLedeMessage();
           		timeStamp = ledeMessage.getTimeStamp(true);
           		
           		// A system message shows its content alone, with no sender name. If the content is
           		// null, the preview stays " ".
           		if (ledeMessage.isSystem())
           		{
           			if (convo.getLedeMessage().getMessageContent() != null)
           			{
           				sampleMessage = convo.getLedeMessage().getMessageContent();
           			}
           		}
           		else 
           		{
           			String ledeName = "";
           			if (ledeMessage.getUsername() != null)
           			{
           				// Only the first word is kept, e.g. "Ann Lee" becomes "Ann".
           				ledeName = ledeMessage.getUsername().split(" ")[0];
           			}
           			else 
           			{
    	                   Ln.d("Non system row with lede message username null.");
           			}
           			
           			// Falls back to finding the sender among the members by user id. The last
           			// matching member with a username wins. With no match, ledeName stays "", so
           			// previews read ": hi" or " sent an image".
           			if (ledeName.equals(""))
           			{
               			for (GroupMember groupMember : convo.getMembers()) 
               			{
               				if (groupMember.getUserId().equals(convo.getLedeMessage().getConnectUserId())
               						&& groupMember.getUsername() != null) ledeName = groupMember.getUsername().split(" ")[0];
    					}
           			}
           			
           			if (convo.getLedeMessage().getMessageType() == ConnectChatMessage.Type.TEXT)
               		{
           				// A text message.
               			if (convo.getLedeMessage().getMessageContent() != null)
               			{
               				// An unnamed group with at most two members shows the text bare. An
               				// unnamed group with more members, or any named group, prefixes the
               				// sender, e.g. "Ann: hi".
               				if (convo.getGroupName() == null || convo.getGroupName().isEmpty())
               				{
               					if (convo.getMembers().size() > 2) sampleMessage = ledeName + ": " + convo.getLedeMessage().getMessageContent();
               					else sampleMessage = convo.getLedeMessage().getMessageContent();
               				}
               				else
               				{
               					sampleMessage = ledeName + ": " + convo.getLedeMessage().getMessageContent();
               				}
          				}
               			else
               			{
               				// A text message without content falls back to the group's creation
               				// time, and the preview stays " ".
               				timeStamp = convo.getCreated(true);
               				holder.timestamp.setTextColor(context.getResources().getColor(R.color.connect_text_gray));
               			}
               		}
               		else if (convo.getLedeMessage().getMessageType() == ConnectChatMessage.Type.IMAGE)
               		{
               			// A PhotoMessage.
               			sampleMessage = ledeName + " sent an image";
               		}
           			else if (convo.getLedeMessage().getMessageType() == ConnectChatMessage.Type.LOCATION)
              		{
              			// A location message.
              			sampleMessage = ledeName + " sent a location";
              		}
           		}
  
           	} 		
           	else 
           	{
           		// With no lede message, the creation time is shown and the preview stays " ".
           		timeStamp = convo.getCreated(true);
           		holder.timestamp.setTextColor(context.getResources().getColor(R.color.connect_text_gray));
           		holder.sample.setTypeface(null, Typeface.NORMAL);
           	}
        
        	holder.timestamp.setText(timeStamp);
        	holder.sample.setText(sampleMessage);
        }
        else {
        	// Lists that are not in message mode collapse the timestamp and preview entirely.
        	holder.timestamp.setVisibility(View.GONE);
        	holder.sample.setVisibility(View.GONE);
        }
        
        // Runs in both modes. Every picture view and collage layout is passed, and GroupImageUtils
        // decides which to fill for this group.
        GroupImageUtils.loadGroupImage(context, cuId, convo, holder.profilePicture, 
        		holder.profilePictureOneOfTwo, holder.profilePictureTwoOfTwo, holder.profilePictureOneOfThree, 
        		holder.profilePictureTwoOfThree, holder.profilePictureThreeOfThree, holder.profilePictureOneOfFour, 
        		holder.profilePictureTwoOfFour, holder.profilePictureThreeOfFour, holder.profilePictureFourOfFour,
        		holder.profilePictureDualCollageLayout, holder.profilePictureTripleCollageLayout, holder.profilePictureFourCollageLayout);
    }

    @Override
    public void notifyRowChanged(final ConnectGroup rowToUpdate)
    {
        // ListView children are only the visible rows, so child index i - start maps list position
        // i back to its view.
        final int start = this.listView.getFirstVisiblePosition();
        for(int i = start, j =this.listView.getLastVisiblePosition();i <= j; i++)
        {
            // Matches by identity, so the caller must pass the same ConnectGroup instance the list
            // holds, not an equal copy. A group that isn't visible is left alone.
            if(rowToUpdate == this.listView.getItemAtPosition(i))
            {
                final View view = this.listView.getChildAt(i - start);
                // Rebinding the existing view in place redraws just this row, without
                // notifyDataSetChanged rebuilding the whole list.
                this.listView.getAdapter().getView(i, view, this.listView);
                break;
            }
        }
    }
    
    /**
     * Removes the first group whose id matches, from the shown list and then from the unfiltered
     * list. Each loop breaks right after removal, so the for-each iterator never advances over a
     * modified list. Returns true and notifies only if the group was in the shown list. When both
     * fields are the same list, the second loop finds nothing left to remove. groupId must be
     * non-null, since equals is called on it.
     */
    public boolean removeGroupFromList(String groupId) 
    {
    	boolean wasRemoved = false;
    	for (final ConnectGroup connectionGroup : chatReferences) {
			if (groupId.equals(connectionGroup.getGroupId())) 
			{
				chatReferences.remove(connectionGroup);
				wasRemoved = true;
				break;
			}
		}
    	for (final ConnectGroup connectionGroup : allChats) {
			if (groupId.equals(connectionGroup.getGroupId())) 
			{
				allChats.remove(connectionGroup);
				break;
			}
		}
    	if (wasRemoved)
    	{
    		
    		notifyDataSetChanged();
    	}
    	return wasRemoved;
    }
    
    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Android runs performFiltering on a worker thread and
        // publishResults on the UI thread, so only publishResults swaps the shown list.
        Filter filter = new Filter() 
        {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) 
            {
            	chatReferences = (ArrayList<ConnectGroup>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) 
            {        
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                List<ConnectGroup> FilteredArrList = new ArrayList<ConnectGroup>();

                if (allChats == null)
                {
                	// Rebuilds the source from the shown list if allChats is null.
                	allChats = new ArrayList<ConnectGroup>(chatReferences); // saves the original data in allChats
                }

                // An empty or null constraint returns allChats itself, so the shown list and the
                // source become one object again.
                if (constraint == null || constraint.length() == 0) 
                {
                    // set the Original result to return  
                    results.count = allChats.size();
                    results.values = allChats;
                } 
                else 
                {
                    constraint = constraint.toString();
                    for (int i = 0; i < allChats.size(); i++) 
                    {
                        ConnectGroup data = allChats.get(i);
                        // Keeps a group if its name contains the constraint, ignoring case, or if
                        // findInMembers accepts it; list order is kept. For example, "ann" matches
                        // a group named "Anna's trip".
                        if ((data.getGroupName() != null && data.getGroupName().toLowerCase().contains(constraint.toString().toLowerCase()))  ||
                        		data.findInMembers(constraint.toString()))
                        {
                                FilteredArrList.add(allChats.get(i));
                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
        return filter;
    }
}
