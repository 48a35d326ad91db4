/*
 * Feeds a list view with one row per group. Each row shows the group name, up to a resource-set
 * number of member avatars with a "+N" overflow count, a preview of the latest message and its
 * time. The adapter keeps two lists, and both start as the list passed to the constructor. groups
 * is what rows are drawn from; allGroups is the full set that getFilter searches and
 * changeLedeWallPost edits. Publishing a filter result replaces groups with a new list while
 * allGroups keeps everything. getView rebuilds the avatars and resets every style on each call,
 * because row views are recycled.
 */
package com.alvalix.connectcom.groups;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.ConnectChatMessage;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

public class GroupListAdapter extends BaseAdapter implements Filterable {
    /**
     * View holder cached in each row's tag so recycled rows skip findViewById. icon is replaced by
     * a fresh ImageView for every avatar drawn, so after binding it only points at the last one
     * added.
     */
    static class GroupHolder {
        ImageView icon;
        TextView groupName;
        TextView sample;
        LinearLayout groupMembers;
        TextView timeAgo;
        TextView remainingCount;
    }

    /**
     * Backing list for getCount, getItem and getView; publishResults swaps it for the filtered
     * result.
     */
    private ArrayList<ConnectGroup> groups;
    private final Context context;
    /**
     * Maximum number of avatars per row, read from resources in the constructor; members beyond it
     * appear only in the "+N" count.
     */
    private int LIMIT = 0;
    private final GroupListFragment.OnGroupListFragmentInteractionListener fragmentInteractionListener;

    private ArrayList<ConnectGroup> allGroups; // for filtering purposes

    private final String userCuId;
    private final String username;

    /**
     * Pixel sizes read once from dimension resources: the avatar side, the Connect badge side and
     * the left gap between avatars.
     */
    private int nMemberPhotoSize;
    private int nConnectLogoSize;
    private int nMemberMarginSize;

    public GroupListAdapter(Context context, ArrayList<ConnectGroup> groups,
                            GroupListFragment.OnGroupListFragmentInteractionListener fragmentInteractionListener,
                            String userCuId, String username) {
        this.context = context;
        this.groups = groups;
        this.allGroups = groups;
        this.fragmentInteractionListener = fragmentInteractionListener;
        this.userCuId = userCuId;
        this.username = username;

        LIMIT = context.getResources().getInteger(R.integer.member_picture_limit);
        nMemberPhotoSize = (int)context.getResources().getDimension(R.dimen.group_member_holder_size);
        nConnectLogoSize = (int)context.getResources().getDimension(R.dimen.connect_user_image_logo);
        nMemberMarginSize = (int)context.getResources().getDimension(R.dimen.margin_tiny);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public ConnectGroup getItem(int i) {
        return groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position in the current, possibly filtered, list, so the same group gets a
        // different id when the filter changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GroupHolder holder;
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.groups_list_row, parent, false);
            holder = new GroupHolder();

            holder.groupName = (TextView) rowView.findViewById(R.id.group_name_textview);
            holder.sample = (TextView) rowView.findViewById(R.id.sample);
            holder.groupMembers = (LinearLayout) rowView.findViewById(R.id.group_members_list_layout);
            holder.groupMembers.removeAllViews();
            holder.timeAgo = (TextView) rowView.findViewById(R.id.timeago_textview);
            holder.remainingCount = (TextView) rowView.findViewById(R.id.remaining_member_count_textview);

            rowView.setTag(holder);

        } else {
            holder = (GroupHolder) rowView.getTag();
        }

        ConnectGroup group = groups.get(position);

        String groupName = group.getGroupName() == null ? "" : group.getGroupName();
        holder.groupName.setText(groupName);


        // Clears the avatars a recycled row drew for its previous group; without this, avatars
        // would pile up across binds.
        holder.groupMembers.removeAllViews();
        // Members are fetched for this group with the current user's id. With LIMIT 4 and 6
        // returned members, 4 avatars are drawn and the count reads "+2".
        ArrayList<GroupMember> groupMembers = GroupMember.getOthersGroupMembers(group.getGroupId(), userCuId, false);
        if (groupMembers.size() > 0) {

            int n = groupMembers.size() > LIMIT
                    ? LIMIT
                    : groupMembers.size();

            for (int i = 0; i < n; i++) {
                GroupMember m = groupMembers.get(i);

                RelativeLayout p = new RelativeLayout(context);
                // A random value in [0, 90000) becomes the avatar's view id, so the badge's ALIGN
                // rules inside this wrapper can refer to it.
                Double iconId = Math.random() * (100000 - 10000);


                // init a new ImageView
                holder.icon = new ImageView(context);
                holder.icon.setId((int)(double)iconId);

                // set layout params
                RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(nMemberPhotoSize, nMemberPhotoSize);
                backgroundParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The first avatar has no left margin, so the strip starts flush; each later one
                // is spaced by nMemberMarginSize.
                if(i == 0) backgroundParams.setMargins(0, 0, 0, 0);
                else backgroundParams.setMargins(nMemberMarginSize, 0, 0, 0);

                holder.icon.setLayoutParams(backgroundParams);

                // loadImage draws into holder.icon, so it must run after icon is replaced with
                // this member's ImageView.
                loadImage(holder, m);

                p.addView(holder.icon, backgroundParams);

                // Members with a non-empty user id get a small badge pinned to the avatar's
                // bottom-right corner.
                if(m.getUserId() != null && m.getUserId().length() > 0) {
                    // add the connect logo
                    ImageView connect = new ImageView(context);
                    connect.setImageResource(R.drawable.icon_connect_color_circle);

                    RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(nConnectLogoSize, nConnectLogoSize);
                    connect.setPadding(0, 0, 0, 0);
                    logoParams.addRule(RelativeLayout.ALIGN_BOTTOM, (int)(double)iconId);
                    logoParams.addRule(RelativeLayout.ALIGN_RIGHT, (int)(double)iconId);

                    p.addView(connect, logoParams);
                }

                holder.groupMembers.addView(p);

            }


            // Shows the overflow as "+" plus the number of members not drawn. The count is hidden
            // both when all members fit and when there are none, so a recycled row never keeps an
            // old count.
            if (groupMembers.size() > LIMIT) {
                holder.remainingCount.setVisibility(View.VISIBLE);
                holder.remainingCount.setText("+" + String.valueOf(groupMembers.size() - LIMIT));
            } else {
                holder.remainingCount.setVisibility(View.GONE);
            }
        } else {
            holder.remainingCount.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.groupName.getLayoutParams();
        // Groups with isSharingRTL get a location icon before the name, pulled left by a negative
        // margin. The else branch resets both, because the row may have been recycled from such a
        // group.
        if(group.isSharingRTL()){
            lp.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.padding_mini_negative), 0, 0, 0);
            holder.groupName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_location_blue, 0, 0, 0);
        }
        else{
            lp.setMargins(0, 0 , 0, 0);
            holder.groupName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
        holder.groupName.setLayoutParams(lp);

        // Background, typefaces and colours are reset on every bind so nothing carries over from a
        // recycled row.
        rowView.setBackgroundColor(context.getResources().getColor(android.R.color.white) );
        holder.groupName.setTypeface(null, Typeface.NORMAL);
        holder.groupName.setTextColor(context.getResources().getColor(R.color.connect_text_gray));
        holder.sample.setTypeface(null, Typeface.NORMAL);
        holder.timeAgo.setTextColor(context.getResources().getColor(R.color.connect_text_gray));

        String setMessage = "";
        String timeStamp;
        // The preview text and time come from the lede message. System messages show their content
        // as-is, and other messages get a sender prefix. With no lede message, the sample stays
        // empty and the time is the group's creation time.
        ConnectChatMessage ledeMessage = group.getLedeMessage();
        if (ledeMessage != null) {

            timeStamp = ledeMessage.getTimeStamp(true);
            if (ledeMessage.isSystem()) {
                if(ledeMessage.getMessageContent() != null) {
                    setMessage = ledeMessage.getMessageContent();
                    Ln.d("MessageContent: %s", setMessage);
                }

            } else {
                String setUser = "";
                if (ledeMessage.getUsername() != null) {
                    // Only the first space-separated word of the sender's name is shown, so a
                    // two-word name shows just its first word.
                    setUser = ledeMessage.getUsername().split(" ")[0];
                } else {
                    Ln.d("Non system row with lede message username null.");
                }


                // When the message carries no name, the name is taken from the group member whose
                // user id matches the sender's. The loop does not stop at a match, so the last
                // matching member wins.
                if(setUser.equals("")) {
                    for (GroupMember m : group.getMembers()) {
                        if (m.getUserId() != null && m.getUserId().equals(ledeMessage.getConnectUserId())) {
                            if(m.getUsername() != null){
                                setUser = m.getUsername().split(" ")[0];
                            }
                        }
                    }
                }


                // Only TEXT, IMAGE and LOCATION messages produce a preview. Any other type leaves
                // the sample empty but still shows the message time.
                if (ledeMessage.getMessageType() == ConnectChatMessage.Type.TEXT) {
                    if(ledeMessage.getMessageContent() != null){
                        setMessage = setUser + ": " + ledeMessage.getMessageContent();
                    }
                    else {
                        // no content: fall back to the group's creation time
                        timeStamp = group.getCreated(true);
                        holder.timeAgo.setTextColor(context.getResources().getColor(R.color.connect_text_gray));
                    }
                } else if (ledeMessage.getMessageType() == ConnectChatMessage.Type.IMAGE) {
                    setMessage = setUser + " sent an image";
                } else if (ledeMessage.getMessageType() == ConnectChatMessage.Type.LOCATION) {
                    setMessage = setUser + " sent a location";
                }
            }
        } else {
            timeStamp = group.getCreated(true);
            holder.timeAgo.setTextColor(context.getResources().getColor(R.color.connect_text_gray));
        }

        holder.timeAgo.setText(timeStamp);
        holder.sample.setText(setMessage);

        return rowView;
    }


    /**
     * A name (the username, or else the connection name) picks the placeholder through
     * getRandomPlaceholderId. A non-empty, valid photo URL is then loaded as a medium-size circle,
     * with that placeholder shown while loading and on error. Otherwise only the placeholder is
     * loaded.
     */
    private void loadImage(GroupHolder holder, GroupMember m){
        final String userName;
        if(m.getUsername() == null) userName = m.getConnectionName();
        else userName = m.getUsername();

        int placeholderId = PicassoImageUtils.getRandomPlaceholderId(userName);

        // if no image gen one
        if (m.getProfilePhotoUrl() != null && m.getProfilePhotoUrl().length() > 0 && URLUtil.isValidUrl(m.getProfilePhotoUrl())) {
            Picasso.with(this.context)
                    .load(PicassoImageUtils.getSizedUrl(m.getProfilePhotoUrl(), PicassoImageUtils.ImageSize.MEDIUM))
                    .transform(PicassoImageUtils.CIRCLE_TRANSFORMATION)
                    .placeholder(placeholderId)
                    .error(placeholderId)
                    .into(holder.icon);
        } else {
            Picasso.with(this.context)
                    .load(placeholderId)
                    .into(holder.icon);
        }
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Runs after performFiltering and swaps the backing list, so getCount and getView
                // use the filtered rows.
                groups = (ArrayList<ConnectGroup>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                List<ConnectGroup> filteredArrList = new ArrayList<>();

                if (allGroups == null) {
                    allGroups = new ArrayList<ConnectGroup>(groups); // saves the original data in allGroups
                }

                /********
                 *
                 *  If constraint(CharSequence that is received) is null returns the allGroups and its values
                 *  Else does the Filtering and returns filteredArrList(Filtered)
                 *
                 ********/
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = allGroups.size();
                    results.values = allGroups;
                } else {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < allGroups.size(); i++) {
                        ConnectGroup data = allGroups.get(i);
                        if (data.getGroupName() != null && data.getGroupName().toLowerCase().contains(constraint.toString())) {
                            filteredArrList.add(allGroups.get(i));
                        }
                    }
                    // set the Filtered result to return
                    results.count = filteredArrList.size();
                    results.values = filteredArrList;
                }
                return results;
            }
        };
        return filter;
    }

    private int toDp(int dim){
        return ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dim, context.getResources().getDisplayMetrics()));
    }

    /**
     * Updates the first group with this id among all groups, including hidden ones. The filtered lists hold the
     * same ConnectGroup objects, so the change also shows after the filter changes. Group ids must
     * be non-null.
     */
    public void changeLedeWallPost(String groupId, ConnectChatMessage connectChatMessage) {
        for (ConnectGroup connectGroup : allGroups) {
            if (connectGroup.getGroupId().equals(groupId)) {
                connectGroup.setLedeWallPost(connectChatMessage);
                break;
            }
        }
        // Notifies even when no group has the id, which just rebinds the visible rows.
        notifyDataSetChanged();
    }
}
