/*
 * Binds ConnectGroup items into list rows showing the group name and either a single picture or a
 * two-, three- or four-picture collage. getView inflates a row only when the list offers no
 * recycled view, and caches the row's child views in a Holder stored as its tag. It then fills the
 * row and attaches a picture click that opens the group chat for cuId. notifyRowChanged refreshes
 * one group by rebinding its visible row in place, and falls back to notifyDataSetChanged when no
 * ListView was supplied.
 */
package com.alvalix.connectcom.groups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.ChatActivity;
import com.alvalix.connectcom.util.GroupImageUtils;
import com.alvalix.connectcom.util.RowRefresherInterface;

import java.util.ArrayList;

/**
 * Adapter that will be called to create a row in the Group List for a chat object
 */
public final class GroupCommonAdapter extends ArrayAdapter<ConnectGroup> implements RowRefresherInterface<ConnectGroup>{
    /**
     * Used both to inflate rows and to start the chat activity when a picture is tapped.
     */
    private final Context context;
    /**
     * User id passed to the image loader and to the chat intent for every row.
     */
    final String cuId;
    /**
     * May be null, in which case notifyRowChanged refreshes the whole adapter instead of one row.
     */
    private final ListView listView;

    public GroupCommonAdapter(final Context context, final ArrayList<ConnectGroup> values, String cuId, ListView listView)
    {
        // The layout id given to super is the one getView inflates itself; the base class's own
        // view creation is bypassed because getView is overridden.
        super(context, R.layout.people_profile_connection_match_row, values);

        this.context = context;
        this.cuId = cuId;
        this.listView = listView;

    }

    /*
     * this method is called by the list view to get the view that represents the list item
     */
    @Override
    public View getView(final int position, View view, final ViewGroup parent)
    {
        Holder holder;

        // A recycled view already carries its Holder as its tag, so findViewById runs only once
        // per inflated row.
        if (view == null) {//not cached yet
            // 1. Create inflater
            final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 2. Get rowView from inflater
            view = inflater.inflate(R.layout.people_profile_connection_match_row, parent, false);

            // 3. Configure holder
            holder = Holder.create(view);
            view.setTag(holder);
        } else {//cached
            // 1. Get holder
            holder = (Holder)view.getTag();
        }

        final ConnectGroup group= getItem(position);

        holder.name.setText(group.getGroupName());

        // The single picture view, all nine collage image views and the three collage layouts go
        // to GroupImageUtils.loadGroupImage together with cuId and the group.
        GroupImageUtils.loadGroupImage(this.context, this.cuId,
                group, holder.profilePicture,holder.profilePictureOneOfTwo,
                holder.profilePictureTwoOfTwo, holder.profilePictureOneOfThree,
                holder.profilePictureTwoOfThree, holder.profilePictureThreeOfThree,
                holder.profilePictureOneOfFour, holder.profilePictureTwoOfFour,
                holder.profilePictureThreeOfFour, holder.profilePictureFourOfFour,
                holder.profilePictureDualCollageLayout, holder.profilePictureTripleCollageLayout,
                holder.profilePictureFourCollageLayout);

        // Handle clicking a photo
        holder.profilePictureContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The listener is set again on each bind, so a recycled row opens the chat for the
                // group it shows now, not the one it showed before; the last argument is null.
                context.startActivity(ChatActivity.newGroupIntent(view.getContext(), cuId, group.getGroupId(),  null));
            }
        });

        return view;
    }

    @Override
    public void notifyRowChanged(ConnectGroup row) {
        if (listView != null) {
            // Only visible positions are checked. A group scrolled out of view is skipped and gets
            // bound fresh when it returns.
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();

            for (int x = first; x <= last; x++) {
                // Matches by reference (==), so the caller must pass the same ConnectGroup object
                // the list holds, not an equal copy.
                if (row == listView.getItemAtPosition(x)) {
                    // Child views are indexed from the first visible position: with first=10 and a
                    // match at x=12, the row is child 2.
                    View view = listView.getChildAt(x - first);
                    // Passing the existing child as the recycled view lets getView rebind it in
                    // place instead of inflating a new row; the return value is ignored.
                    listView.getAdapter().getView(x, view, listView);
                    break;
                }
            }
        } else {
            notifyDataSetChanged();
        }
    }

    /*
     * This class is used to store references to views so they don't have to be
     * re-fetched each time
     */
    private static class Holder {
        public ImageView profilePicture;
        public ImageView profilePictureOneOfTwo;
        public ImageView profilePictureTwoOfTwo;

        public ImageView profilePictureOneOfThree;
        public ImageView profilePictureTwoOfThree;
        public ImageView profilePictureThreeOfThree;

        public ImageView profilePictureOneOfFour;
        public ImageView profilePictureTwoOfFour;
        public ImageView profilePictureThreeOfFour;
        public ImageView profilePictureFourOfFour;

        public LinearLayout profilePictureDualCollageLayout;
        public RelativeLayout profilePictureTripleCollageLayout;
        public RelativeLayout profilePictureFourCollageLayout;

        public TextView name;
        private FrameLayout profilePictureContainer;

        // Configured holder
        public static Holder create(final View view) {
            final Holder holder = new Holder();
            // findViewById returns null for an id missing from the inflated row, which would leave
            // that field null.
            holder.profilePicture = (ImageView)view.findViewById(R.id.photo);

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

            // Receives the chat-opening click listener in getView.
            holder.profilePictureContainer = (FrameLayout) view.findViewById(R.id.profile_picture_container);

            holder.name = (TextView)view.findViewById(R.id.name);
            return holder;
        }

    }
}
