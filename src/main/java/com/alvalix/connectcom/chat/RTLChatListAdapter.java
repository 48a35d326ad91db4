/*
 * Feeds an AdapterView with one row per chat group. Each row shows the group's name as seen by the
 * user whose id is cuId, a remaining-time line, an end button tagged with the group id, and a
 * picture area. getView inflates rtl_chat_list_row only when no recycled view is given, and caches
 * the row's child views in an RTLChatListHolder kept as the view's tag. It then binds the group at
 * the position. The time text comes from buildRemainingTimeText, and every picture view and
 * collage layout is passed to GroupImageUtils.loadGroupImage.
 */
package com.alvalix.connectcom.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.util.GroupImageUtils;
import com.alvalix.connectcom.util.TimeUtils;

import java.util.ArrayList;

import roboguice.util.Ln;

public class RTLChatListAdapter extends BaseAdapter {

    protected final Context context;
    /**
     * Rows are read from this list. The adapter keeps the caller's list object, so changes made to
     * that list appear after notifyDataSetChanged.
     */
    protected ArrayList<ConnectGroup> chatReferences;
    /**
     * The constructor points this at the same list object as chatReferences, so in this code both
     * fields name one list.
     */
    protected ArrayList<ConnectGroup> allChats;
    /**
     * Passed to getGroupName and loadGroupImage so that names and pictures are built for this
     * user.
     */
    protected String cuId;

    public RTLChatListAdapter(final Context context, final ArrayList<ConnectGroup> conversations, final String cuId) {
        this.context = context;
        this.chatReferences = conversations;
        this.allChats = chatReferences;
        this.cuId = cuId;
    }

    @Override
    public int getCount() {
        return chatReferences.size();
    }

    @Override
    public ConnectGroup getItem(final int position) {
        return chatReferences.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the row's position, so a group gets a different id if rows before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        RTLChatListHolder holder;

        // A null convertView means no recycled row is available. A new row is inflated with parent
        // used only for layout params (attach is false), and its child views are looked up once
        // here.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.rtl_chat_list_row, parent, false);

            holder = new RTLChatListHolder();
            holder.endRTLButton = (TextView) convertView.findViewById(R.id.end_rtl_textview);
            holder.chatName = (TextView) convertView.findViewById(R.id.chat_name_textview);
            holder.RTLExpirationTime = (TextView) convertView.findViewById(R.id.rtl_expiration_time_textview);

            holder.profilePicture = (ImageView) convertView.findViewById(R.id.profile_photos_imageview);

            holder.profilePictureDualCollageLayout = (LinearLayout) convertView.findViewById(R.id.layout_profile_2_member_pictures);
            holder.profilePictureOneOfTwo = (ImageView) convertView.findViewById(R.id.profile_photos_2_imageview_1);
            holder.profilePictureTwoOfTwo = (ImageView) convertView.findViewById(R.id.profile_photos_2_imageview_2);

            holder.profilePictureTripleCollageLayout = (RelativeLayout) convertView.findViewById(R.id.layout_profile_3_member_pictures);
            holder.profilePictureOneOfThree = (ImageView) convertView.findViewById(R.id.profile_photos_3_imageview_1);
            holder.profilePictureTwoOfThree = (ImageView) convertView.findViewById(R.id.profile_photos_3_imageview_2);
            holder.profilePictureThreeOfThree = (ImageView) convertView.findViewById(R.id.profile_photos_3_imageview_3);

            holder.profilePictureFourCollageLayout = (RelativeLayout) convertView.findViewById(R.id.layout_profile_4_member_pictures);
            holder.profilePictureOneOfFour = (ImageView) convertView.findViewById(R.id.profile_photos_4_imageview_1);
            holder.profilePictureTwoOfFour = (ImageView) convertView.findViewById(R.id.profile_photos_4_imageview_2);
            holder.profilePictureThreeOfFour = (ImageView) convertView.findViewById(R.id.profile_photos_4_imageview_3);
            holder.profilePictureFourOfFour = (ImageView) convertView.findViewById(R.id.profile_photos_4_imageview_4);

            // Keeping the holder as the tag lets a recycled row skip the lookups in this branch;
            // the else branch reads it back.
            convertView.setTag(holder);
        } else {
            holder = (RTLChatListHolder) convertView.getTag();
        }

        // getItem indexes the ArrayList directly, so a position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        final ConnectGroup item = getItem(position);

        // When the entry is null nothing is set, so the row keeps its freshly inflated content or
        // whatever it showed when last bound.
        if (item != null) {
            holder.chatName.setText(item.getGroupName(cuId));
            holder.RTLExpirationTime.setText(buildRemainingTimeText(item));
            // The group id is stored as the button's tag and is overwritten each time a recycled
            // row is rebound.
            holder.endRTLButton.setTag(item.getGroupId());

            // The picture and collage views are looked up again from the row being returned, and
            // the holder is set as its tag again, so loadGroupImage gets references from this row.
            holder.profilePicture = (ImageView) convertView.findViewById(R.id.profile_photos_imageview);
            convertView.setTag(holder);

            holder.profilePictureDualCollageLayout = (LinearLayout) convertView.findViewById(R.id.layout_profile_2_member_pictures);
            holder.profilePictureOneOfTwo = (ImageView) convertView.findViewById(R.id.profile_photos_2_imageview_1);
            holder.profilePictureTwoOfTwo = (ImageView) convertView.findViewById(R.id.profile_photos_2_imageview_2);

            holder.profilePictureTripleCollageLayout = (RelativeLayout) convertView.findViewById(R.id.layout_profile_3_member_pictures);
            holder.profilePictureOneOfThree = (ImageView) convertView.findViewById(R.id.profile_photos_3_imageview_1);
            holder.profilePictureTwoOfThree = (ImageView) convertView.findViewById(R.id.profile_photos_3_imageview_2);
            holder.profilePictureThreeOfThree = (ImageView) convertView.findViewById(R.id.profile_photos_3_imageview_3);

            holder.profilePictureFourCollageLayout = (RelativeLayout) convertView.findViewById(R.id.layout_profile_4_member_pictures);
            holder.profilePictureOneOfFour = (ImageView) convertView.findViewById(R.id.profile_photos_4_imageview_1);
            holder.profilePictureTwoOfFour = (ImageView) convertView.findViewById(R.id.profile_photos_4_imageview_2);
            holder.profilePictureThreeOfFour = (ImageView) convertView.findViewById(R.id.profile_photos_4_imageview_3);
            holder.profilePictureFourOfFour = (ImageView) convertView.findViewById(R.id.profile_photos_4_imageview_4);

            // The arguments go in this order: the single picture, then the 2-, 3- and 4-image
            // views, then the 2-, 3- and 4-image layouts. This order must match the parameter
            // order of loadGroupImage.
            GroupImageUtils.loadGroupImage(context, cuId, item, holder.profilePicture,
                    holder.profilePictureOneOfTwo, holder.profilePictureTwoOfTwo,
                    holder.profilePictureOneOfThree, holder.profilePictureTwoOfThree, holder.profilePictureThreeOfThree,
                    holder.profilePictureOneOfFour, holder.profilePictureTwoOfFour, holder.profilePictureThreeOfFour, holder.profilePictureFourOfFour,
                    holder.profilePictureDualCollageLayout, holder.profilePictureTripleCollageLayout, holder.profilePictureFourCollageLayout);
        }

        return convertView;
    }

    /**
     * Builds the expiry line from the group's expiration time through TimeUtils, logs the raw
     * value at debug level, and upper-cases the first character. For example, a returned "ends in
     * 5 min" becomes "Ends in 5 min".
     */
    private String buildRemainingTimeText(final ConnectGroup group) {
        final TimeUtils time = new TimeUtils(context);
        Ln.d("Expiration time is: " + group.getRtlExpirationTime());
        String expirationText = time.buildRTLRemainingTime(group.getRtlExpirationTime());
        // The empty check keeps charAt(0) from throwing StringIndexOutOfBoundsException, and an
        // empty result is returned unchanged.
        if (!expirationText.isEmpty()) {
            expirationText = Character.toUpperCase(expirationText.charAt(0)) + expirationText.substring(1);
        }
        return expirationText;
    }

    /**
     * Caches one row's child views so that a recycled row is rebound without the lookups in the
     * convertView-null branch. Its package-private fields are filled only inside getView.
     */
    static class RTLChatListHolder {
        TextView endRTLButton;
        TextView chatName;
        TextView RTLExpirationTime;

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
}
