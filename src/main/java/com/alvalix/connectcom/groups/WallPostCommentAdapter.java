/*
 * Turns each comment into a row showing the author's photo, name and text. The author is looked up
 * as a group member by the comment's user id. Text that would run past a per-row limit is split at
 * word boundaries: the words that fit go in the first text view, and the rest goes in a second
 * view below, which is hidden otherwise. The list passed in is kept and read by position, so the
 * caller can add to it and call notifyDataSetChanged.
 */
package com.alvalix.connectcom.groups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class WallPostCommentAdapter extends ArrayAdapter<PostComment> {
    private final Context context;
    private final ArrayList<PostComment> postCommentsList;
    private String idPhoto;

    public WallPostCommentAdapter(Context context, ArrayList<PostComment> postCommentsList) {
        super(context, R.layout.wall_post_comment_row, postCommentsList);
        this.context = context;
        this.postCommentsList = postCommentsList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PostCommentHolder holder;
        View rowView = convertView;
        // A row is inflated only when no recycled view is given; the holder saved as its tag lets
        // recycled rows skip the view lookups.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.wall_post_comment_row, parent, false);
            holder = new PostCommentHolder();

            holder.profilePhotoImageView = (ImageView) rowView.findViewById(R.id.profile_photo_comment);
            holder.nameTextView = (TextView) rowView.findViewById(R.id.name_comment);
            holder.commentLimitedTextView = (TextView) rowView.findViewById(R.id.post_comment_limited);
            holder.commentTextView = (TextView) rowView.findViewById(R.id.post_comment);

            rowView.setTag(holder);
        } else {
            holder = (PostCommentHolder) rowView.getTag();
        }

        PostComment postComment = this.postCommentsList.get(position);

        this.idPhoto = postComment.getUserId();

        GroupMember groupMember = GroupMember.getGroupMember(postComment.getUserId());

        loadProfileImage(holder, groupMember.getProfilePhotoUrl(), groupMember.getUsername());

        holder.nameTextView.setText(groupMember.getUsername());

        // The room on the first line is the comment_limit resource minus the author's name length,
        // so longer names leave fewer characters.
        int limit = context.getResources().getInteger(R.integer.comment_limit) - groupMember.getUsername().length();
        holder.nameTextView.setText(groupMember.getUsername());
        // Both text views are cleared first because a recycled row still holds the previous
        // comment.
        holder.commentLimitedTextView.setText("");
        holder.commentTextView.setText("");
        // Words are added while they fit, each costing its length plus one for the space. With a
        // limit of 10 and text "hello big world": "hello" leaves 4, "big" leaves 0, "world" is
        // skipped, and the second view gets substring(10), "world". A word longer than the room
        // left stops the loop, and every later word goes to the second view.
        if(postComment.getText().length() >= limit){
            int length = limit;
            String[] arrayString = postComment.getText().split(" ");
            for(String word : arrayString){
                if(length > 0) {
                    if (word.length() > length) {
                        break;
                    }
                    holder.commentLimitedTextView.setText(holder.commentLimitedTextView.getText().equals("") ? word : holder.commentLimitedTextView.getText() + " " + word);
                    length -= (word.length() + 1);
                }
            }
            // limit - length is how many characters the first view used, spaces included. When the
            // last word fits exactly, length ends at -1 and this index passes the text's end, e.g.
            // "hello abcd" at limit 10 gives 11, so the second view is hidden instead of calling
            // substring.
            if(postComment.getText().length() >= limit - length) {
                holder.commentTextView.setVisibility(View.VISIBLE);
                holder.commentTextView.setText(postComment.getText().substring(limit - length));
            } else {
                holder.commentTextView.setVisibility(View.GONE);
            }
        } else {
            holder.commentTextView.setVisibility(View.GONE);
            holder.commentLimitedTextView.setText(postComment.getText());
        }
        return rowView;
    }

    /**
     * With a URL, loads the medium-size image through the circle transformation, showing the
     * username's placeholder while loading and on error; with a null or empty URL, only that
     * placeholder is shown.
     */
    private void loadProfileImage(PostCommentHolder holder, String profilePictureURL, String userName) {
        if (profilePictureURL != null && profilePictureURL.length() > 0) {
            Picasso.with(getContext())
                    .load(PicassoImageUtils.getSizedUrl(profilePictureURL, PicassoImageUtils.ImageSize.MEDIUM))
                    .transform(PicassoImageUtils.CIRCLE_TRANSFORMATION)
                    .placeholder(PicassoImageUtils.getRandomPlaceholderId(userName))
                    .error(PicassoImageUtils.getRandomPlaceholderId(userName))
                    .into(holder.profilePhotoImageView);
        } else {
            Picasso.with(getContext())
                    .load(PicassoImageUtils.getRandomPlaceholderId(userName))
                    .into(holder.profilePhotoImageView);
        }
    }

    /**
     * Caches a row's subviews; stored as the row's tag in getView.
     */
    static class PostCommentHolder {
        ImageView profilePhotoImageView;
        TextView nameTextView;
        TextView commentLimitedTextView;
        TextView commentTextView;
    }
}
