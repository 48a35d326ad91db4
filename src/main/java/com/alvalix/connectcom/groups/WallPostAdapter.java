/*
 * Binds a list of wall posts to rows of a ListView, reusing each row's views through a
 * LocationHolder stored in the row's tag. getView fills a row in order: author, time and menu,
 * send status, hearts, text, attached image, comment button and count, inline comments, and a
 * static map preview for shared locations. When a post has both an image and a location, the two
 * frames share the row at half width each; otherwise the one present takes the full width. The
 * backing list is the same list handed to ArrayAdapter, so removePostFromList, addPostToList,
 * removePostFromId and updateState change what the adapter shows. The first three redraw the list
 * themselves; updateState does not.
 */
package com.alvalix.connectcom.groups;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.location.map.LocationToken;
import com.alvalix.connectcom.util.ConnectImageUtils;
import com.alvalix.connectcom.util.ImageUtils;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.alvalix.connectcom.util.ProfileImageUtils;
import com.alvalix.connectcom.util.WallLocationPreviewTransformation;
import com.google.android.gms.maps.model.LatLng;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

/**
 * WallPostAdapter class to be used in the wall page of the chats
 */
public class WallPostAdapter extends ArrayAdapter<WallPost> {
    /**
     * Filled by String.format in getView with latitude, longitude, a "WIDTHx140" size, then
     * latitude and longitude again for the marker. Each "%%" becomes a single literal "%" after
     * formatting, so the marker clause keeps its escape sequences.
     */
    private static final String MAP_IMAGE_URL = "https://maps.googleapis.com/maps/api/staticmap?center=%s,%s&zoom=13&size=%s&maptype=roadmap&scale=2&markers=color:blue%%7Clabel:S%%7C%s,%s";
    public static final int MAP_MARKER_WIDTH = 80;
    public static final int MAP_MARKER_HEIGHT = 100;
    public static final int LOCATION_DROP_WIDTH = 42;
    public static final int LOCATION_DROP_HEIGHT = 42;
    private final Context context;
    /**
     * The same list object is given to the ArrayAdapter superclass, so the adapter's count and
     * items follow every add and remove done on this field.
     */
    private final ArrayList<WallPost> posts;
    private final String connectUserId;
    private final String userId;
    private final ListView postsListView;
    /**
     * The display width minus ConnectImageUtils.pixelsToDip(context, 240). Image and location
     * frames are set to this width, or to half of it when a post carries both.
     */
    private final int screenWidth;
    /**
     * Both marker bitmaps are decoded and scaled once here and shared by every location preview
     * transformation built in getView, rather than decoded per row.
     */
    private final Bitmap locationArrow;
    private final Bitmap locationDrop;

    public WallPostAdapter(Context context, ArrayList<WallPost> posts, ListView postsListView, String userId, String connectUserId) {
        super(context, R.layout.wall_post_list_row, posts);
        this.context = context;
        this.posts = posts;
        this.connectUserId = connectUserId;
        this.postsListView = postsListView;
        this.userId = userId;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The display is measured once, so a later rotation or size change is not reflected in
        // screenWidth for this adapter instance.
        screenWidth = width - ConnectImageUtils.pixelsToDip(context, 240);

        locationArrow = Bitmap.createScaledBitmap(BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.icon_map_marker_pink), MAP_MARKER_WIDTH, MAP_MARKER_HEIGHT, false);
        locationDrop = Bitmap.createScaledBitmap(BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.icon_location_white), LOCATION_DROP_WIDTH, LOCATION_DROP_HEIGHT, false);
    }

    /**
     * Returns a new empty list when posts is null. Adding to that list does not reach the adapter.
     */
    public ArrayList<WallPost> getPosts() {
        return posts != null ? posts : new ArrayList<>();
    }

    /**
     * Reuses convertView when possible, then resets every view whose content differs between
     * posts, because a recycled row still holds the previous post's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Get the data item for this position
        WallPost post = posts.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Passed to setShowLoader. It stays true for a freshly inflated row. On a reused row it is
        // true only when the row previously showed a remote image different from this post's
        // image, the case where the old bitmap is cleared.
        boolean preventImageReloading = true;

        // Check if an existing view is being reused, otherwise inflate the view
        LocationHolder holder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.wall_post_list_row, parent, false);

            holder = new LocationHolder();
            holder.errorText = rowView.findViewById(R.id.error_sending_post);

            ProgressBar postImageProgress = rowView.findViewById(R.id.post_image_progress);
            ProgressBar postLocationProgress = rowView.findViewById(R.id.post_location_progress);

            ImageView postImage = rowView.findViewById(R.id.post_image);
            // Both images start empty so a new row never shows a bitmap before its own load
            // finishes.
            postImage.setImageBitmap(null);

            ImageView postLocation = rowView.findViewById(R.id.post_location);
            postLocation.setImageBitmap(null);

            TextView postLocationName = rowView.findViewById(R.id.chat_content_textview);

            holder.postImageFrame = rowView.findViewById(R.id.post_image_frame);
            holder.postLocationFrame = rowView.findViewById(R.id.post_location_frame);

            // The frames receive their image, progress bar and label views here, so later calls
            // such as getImageView() return these same views on reuse.
            holder.postImageFrame.setImageView(postImage);
            holder.postImageFrame.setProgressBar(postImageProgress);

            holder.postLocationFrame.setImageView(postLocation);
            holder.postLocationFrame.setProgressBar(postLocationProgress);
            holder.postLocationFrame.setTextView(postLocationName);

            holder.profilePhotoImageView = rowView.findViewById(R.id.profile_photo_imageview);
            holder.nameTextView = rowView.findViewById(R.id.name_textview);
            holder.contentTextView = rowView.findViewById(R.id.post_text_content);
            holder.contentImageView = rowView.findViewById(R.id.context_imageview);
            holder.timeAgoTextView = rowView.findViewById(R.id.timeago_textview);
            holder.postMenuImageView = rowView.findViewById(R.id.post_menu_imageview);
            holder.heartsNumberTextView = rowView.findViewById(R.id.hearts_number_textview);
            holder.heartImageView = rowView.findViewById(R.id.heart_imageview);
            holder.commentsNumberTextView = rowView.findViewById(R.id.comments_number_textview);
            holder.addCommentButton = rowView.findViewById(R.id.add_comment_button);

            // Cache the viewHolder object inside the fresh view
            rowView.setTag(holder);
        } else {
            // View already exists, get the holder instance from the view
            holder = (LocationHolder) rowView.getTag();

            // Clear the image only when the reused row shows a different remote image
            if (holder.imagePath != null && ImageUtils.checkIfUrl(holder.imagePath)
                    && post.getImage() != null && !post.getImage().equals(holder.imagePath)) {
                holder.postImageFrame.getImageView().setImageBitmap(null);
            } else {
                // The old bitmap is kept when the path is unchanged, is not a URL, or the new post
                // has no image, so the loader is not shown again for the same picture.
                preventImageReloading = false;
            }

            // The map preview is always cleared on reuse, because a new Picasso request is made
            // for it whenever the post has a location.
            holder.postLocationFrame.getImageView().setImageBitmap(null);
        }

        // The author is looked up on first display and cached on the post, so later binds of the
        // same post skip the lookup.
        if (post.getGroupMember() == null) {
            post.setGroupMember(GroupMember.getGroupMember(post.getUserId()));
        }

        holder.nameTextView.setText(post.getGroupMember().getUsername() == null ?
                "" : post.getGroupMember().getUsername());
        loadProfileImage(holder, post.getGroupMember().getProfilePhotoUrl(),
                post.getGroupMember().getUsername());
        // An empty relative time string is shown as "Now".
        holder.timeAgoTextView.setText(post.getTimeStamp(true).equals("") ? "Now" :
                post.getTimeStamp(true));

        // The menu is enabled only for posts that have a server post id and were written by the
        // current user. Other posts get a gray, disabled icon and keep whatever tag a recycled row
        // held.
        if (post.getPostId() != null && connectUserId.equals(post.getUserId())) {
            holder.postMenuImageView.setImageResource(R.drawable.icon_three_dot_horizontal_blue);
            holder.postMenuImageView.setEnabled(true);
            // The tag carries both the server post id and the local id, for whatever handles the
            // menu click.
            holder.postMenuImageView.setTag(R.id.TAG_POST_ID, Objects.requireNonNull(post).new PostTag(post.getPostId(), post.getId()));
        } else {
            holder.postMenuImageView.setImageResource(R.drawable.icon_three_dot_horizontal_gray);
            holder.postMenuImageView.setEnabled(false);
        }

        // A post whose status is exactly "Not Sent" shows the error text. Its click only shows a
        // toast.
        if (post.getStatus().equals("Not Sent")) {
            holder.errorText.setVisibility(View.VISIBLE);
            holder.errorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), "Work in progress.", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            holder.errorText.setVisibility(View.GONE);
        }

        // With zero hearts, the count is blank and the heart is gray without querying PostComment.
        // With more hearts, the icon is red only when findUserHeart reports a heart from the
        // current user on this post.
        int hearts = post.getHeartsNumber();
        if (hearts > 0) {
            holder.heartsNumberTextView.setText(String.valueOf(hearts));

            if (PostComment.findUserHeart(connectUserId, post.getPostId())) {
                holder.heartImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_heart_red));
            } else {
                holder.heartImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_heart_gray));
            }
        } else {
            holder.heartsNumberTextView.setText("");
            holder.heartImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_heart_gray));
        }
        // Set on every bind, including to a null post id, so a recycled heart view never keeps
        // another post's id.
        holder.heartImageView.setTag(R.id.TAG_POST_ID, post.getPostId());

        if (post.getText() == null || post.getText().isEmpty()) {
            holder.contentTextView.setVisibility(View.GONE);
        } else {
            holder.contentTextView.setVisibility(View.VISIBLE);
            holder.contentTextView.setText(post.getText());
        }

        // imagePath is updated only for posts with an image. A row reused for an imageless post
        // keeps the older path, which the reuse check above compares against.
        if (post.hasImage()) {
            holder.imagePath = post.getImage();
            // For example, with screenWidth 600 and a location present, the frame is set to 300
            // and 300 is passed as the load width. Without a location, both are 600.
            int fullAssetWidth = screenWidth;
            int halfAssetWidth = fullAssetWidth;

            if (post.hasLocation()) {
                postImageHalfWidth(holder);
                halfAssetWidth = fullAssetWidth / 2;
            } else {
                postImageFullWidth(holder);
            }

            // Downloading the picture is allowed only on posts written by someone other than the
            // current user.
            holder.postImageFrame.setDownloadAllowed(!connectUserId.equals(post.getUserId()));
            holder.postImageFrame.setGroupId(post.getGroupId());
            holder.postImageFrame.setVisibility(View.VISIBLE);
            holder.postImageFrame.setImageUrl(post.getImage());
            holder.postImageFrame.setShowLoader(preventImageReloading);

            // The width passed here is the same value the frame was just set to, so the loaded
            // image matches its frame.
            PicassoImageUtils.setLocalOrExternalImage(post.getImage(), getContext(), holder.postImageFrame, 0, halfAssetWidth);
        } else {
            holder.postImageFrame.setVisibility(View.GONE);
        }

        // Comments can be added only to posts that have a non-empty server id and are not in the
        // "Not Sent" state. The click opens WallPostCommentActivity for that id.
        if (post.getPostId() != null && !post.getPostId().isEmpty()) {
            if (!post.getStatus().equals("Not Sent")) {
                holder.addCommentButton.setVisibility(View.VISIBLE);
                holder.addCommentButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = WallPostCommentActivity.newIntent(context, post.getPostId());
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.addCommentButton.setVisibility(View.GONE);
            }
        } else {
            holder.addCommentButton.setVisibility(View.GONE);
        }

        // For example, 3 comments show "3 " followed by the localized comments string. A count of
        // zero hides the view.
        int commentsNumber = post.getCommentsNumber();
        if (commentsNumber > 0) {
            holder.commentsNumberTextView.setVisibility(View.VISIBLE);
            holder.commentsNumberTextView.setText(String.valueOf(commentsNumber) + " " + context.getResources().getString(R.string.comments));
        } else {
            holder.commentsNumberTextView.setVisibility(View.GONE);
        }

        // The comments container is looked up again on every bind and emptied first. Without
        // removeAllViews, a recycled row would keep the previous post's comment rows and append
        // new ones after them.
        holder.commentsLinearLayout = rowView.findViewById(R.id.comments_list);
        holder.commentsLinearLayout.removeAllViews();
        if (post.getComments() != null && post.getComments().size() > 0) {
            holder.commentsLinearLayout.setVisibility(View.VISIBLE);
            loadComments(holder, inflater, parent, post);
        } else {
            holder.commentsLinearLayout.setVisibility(View.GONE);
        }

        // This block runs after the image block, so a post with both already has its image frame
        // halved before the location frame is halved here.
        if (post.hasLocation()) {
            String locationName = post.getLocationName();
            holder.postLocationFrame.getTextView().setText(locationName);
            // With an image this is half of screenWidth, converted the same way, and the frame is halved to match. Otherwise
            // the frame is full width and the width is converted. A value of 360 yields the size
            // "360x140".
            Integer bitmapWidth = checkWidthLocationAndImage(getContext(), post, holder);

            holder.postLocationFrame.setVisibility(View.VISIBLE);
            Double latitude = post.getLocationLatitude();
            Double longitude = post.getLocationLongitude();
            // Each Double is formatted through %s. The same coordinates fill both the map center
            // and the marker position.
            String url = String.format(MAP_IMAGE_URL, latitude, longitude,
                    bitmapWidth.toString() + "x140", latitude, longitude);
            // A new transformation is made per row, but it reuses the two bitmaps decoded in the
            // constructor.
            WallLocationPreviewTransformation transformation = new WallLocationPreviewTransformation(
                    locationArrow, locationDrop);

            // The token records the post author's id and photo with type SHARED, so the frame
            // carries who shared the location and where.
            LocationToken locationToken = new LocationToken(
                    new LatLng(latitude, longitude), null, post.getGroupMember().getUserId(),
                    post.getGroupMember().getProfilePhotoUrl(), null, LocationToken.Type.SHARED);
            holder.postLocationFrame.setLocationToken(locationToken);

            // Picasso loads into the frame itself, so WallLocationPreviewTransformation is applied
            // before the frame receives the bitmap.
            Picasso.with(getContext()).load(url).transform(transformation).into(holder.postLocationFrame);
        } else {
            holder.postLocationFrame.setVisibility(View.GONE);
        }

        // Return the completed view to render on screen
        return rowView;
    }

    private void setFrameWidthToHalf(FrameLayout frameLayout) {
        setFrameWidth(frameLayout, screenWidth / 2);
    }

    private void setFrameWidthToFull(FrameLayout frameLayout) {
        setFrameWidth(frameLayout, screenWidth);
    }

    /**
     * The frame's existing layout params are changed in place and set again, which makes the new
     * width take effect on the next layout pass.
     */
    private void setFrameWidth(FrameLayout frameLayout, int width) {
        ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
        lp.width = width;
        frameLayout.setLayoutParams(lp);
    }

    /**
     * Sizes the location frame and returns the width used in the map URL. For example, with
     * screenWidth 720 and an image present, the frame becomes 360 and the result is
     * pixelsToDip(context, 360). Otherwise the frame is 720 and the result is pixelsToDip(context,
     * 720).
     */
    private int checkWidthLocationAndImage(Context context, WallPost post, LocationHolder holder) {
        int bitmapWidth = ConnectImageUtils.pixelsToDip(context, screenWidth);
        if (post.hasImage()) {
            postLocationHalfWidth(holder);
            bitmapWidth = ConnectImageUtils.pixelsToDip(context, screenWidth / 2);

        } else {
            postLocationFullWidth(holder);
        }
        return bitmapWidth;
    }


    private void postImageHalfWidth(LocationHolder holder) {
        setFrameWidthToHalf(holder.postImageFrame);
    }

    private void postLocationHalfWidth(LocationHolder holder) {
        setFrameWidthToHalf(holder.postLocationFrame);
    }

    private void postImageFullWidth(LocationHolder holder) {
        setFrameWidthToFull(holder.postImageFrame);
    }

    private void postLocationFullWidth(LocationHolder holder) {
        setFrameWidthToFull(holder.postLocationFrame);
    }

    /**
     * Removes only the first post whose server id equals postId. postId itself must not be null,
     * since equals is called on it.
     */
    public boolean removePostFromList(String postId) {
        for (WallPost post : posts) {
            if (postId.equals(post.getPostId())) {
                // Returning right after the removal ends the for-each loop before it advances
                // again, so the list is never iterated after being changed.
                posts.remove(post);
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * New posts go to index 0, keeping the newest-first order that updateState sorts into.
     */
    public void addPostToList(WallPost post) {
        posts.add(0, post);
        this.notifyDataSetChanged();
    }

    /**
     * Matches on the local id rather than the server post id. Like removePostFromList, it stops at
     * the first match and redraws the list.
     */
    public boolean removePostFromId(long Id) {
        for (WallPost post : posts) {
            if (Id == post.getId()) {
                posts.remove(post);
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one inflated row per comment of type "comment" and appends it to the holder's
     * container. The row's text is split into a short first part and an overflow part.
     */
    private void loadComments(LocationHolder holder, LayoutInflater inflater, ViewGroup parent, WallPost post) {
        for (PostComment postComment : post.getComments()) {
            // Entries of any other type are skipped and produce no row.
            if (postComment.getType().equals("comment")) {
                LinearLayout commentView = (LinearLayout) inflater.inflate(R.layout.wall_post_comment_row, parent, false);

                ImageView photo = commentView.findViewById(R.id.profile_photo_comment);
                TextView name = commentView.findViewById(R.id.name_comment);
                TextView commentLimitedText = commentView.findViewById(R.id.post_comment_limited);
                TextView commentText = commentView.findViewById(R.id.post_comment);

                postComment.getUserId();

                GroupMember groupMember = GroupMember.getGroupMember(postComment.getUserId());

                // The value derived by generateNameFromUrl, not the raw profile URL, is what the
                // MEDIUM-size loader receives.
                String idPhoto = ProfileImageUtils.generateNameFromUrl(groupMember.getProfilePhotoUrl());

                loadProfileImage(photo, idPhoto, groupMember.getUsername());

                // The name and the comment share one character budget, so a longer username leaves
                // fewer characters for the first text part. The result can be zero or negative.
                int limit = context.getResources().getInteger(R.integer.comment_limit) - groupMember.getUsername().length();

                name.setText(groupMember.getUsername());
                commentLimitedText.setText("");
                commentText.setText("");


                // Whole words go into the first part while they fit. The remainder of the text,
                // from the first word that did not fit, goes into the second part. Shorter texts
                // appear only in the first part.
                if (postComment.getText().length() >= limit) {
                    int length = limit;
                    // Worked example with limit 10 and "hello world again": "hello" fits and
                    // leaves 10 - 6 = 4; "world" needs 5, so the loop stops. limit - length is
                    // then 6, and the second part is substring(6), which is "world again".
                    for (String word : postComment.getText().split(" ")) {
                        if (length > 0) {
                            if (word.length() <= length) {
                                commentLimitedText.setText(commentLimitedText.getText().equals("") ? word : commentLimitedText.getText() + " " + word);
                                // The extra 1 counts the space after each word. This is why limit
                                // - length is the index right after the last placed word and its
                                // space.
                                length -= word.length() + 1;
                            } else {
                                break;
                            }
                        }
                    }

                    // If even the first word does not fit, length still equals limit, the first
                    // part stays empty, and substring(0) puts the whole text in the second part.
                    // The same holds when limit is zero or negative.
                    if (postComment.getText().length() > limit - length) {
                        commentText.setVisibility(View.VISIBLE);
                        commentText.setText(postComment.getText().substring(limit - length));
                    } else {
                        commentText.setVisibility(View.GONE);
                    }
                } else {
                    commentText.setVisibility(View.GONE);
                    commentLimitedText.setText(postComment.getText());
                }

                holder.commentsLinearLayout.addView(commentView);
            }
        }
    }


    /**
     * Merges a fresh set of posts into the shown list by local id. It does not call
     * notifyDataSetChanged, so the caller has to for the change to be redrawn.
     */
    public void updateState(ArrayList<WallPost> posts){
        boolean found;
        // An empty list is filled as given, without the sort the other branch applies.
        if(this.posts.isEmpty()){
            this.posts.addAll(posts);
        } else {
            // For a matching id, only comments, image, location, text and status are copied into
            // the existing object, so views and holders keep referring to the same post instance.
            // Unmatched new posts are inserted at the front.
            for (WallPost newPost : posts){
                found = false;
                for(WallPost oldPost : this.posts){
                    if(oldPost.getId() == newPost.getId()){
                        found = true;

                        oldPost.setComments(newPost.getComments());
                        oldPost.setImage(newPost.getImage());
                        oldPost.setLocationLatitude(newPost.getLocationLatitude());
                        oldPost.setLocationLongitude(newPost.getLocationLongitude());
                        oldPost.setLocationName(newPost.getLocationName());
                        oldPost.setText(newPost.getText());
                        oldPost.setStatus(newPost.getStatus());

                        break;
                    }
                }
                if(!found)
                    this.posts.add(0, newPost);
            }

            // Removals are collected first and applied afterwards, because removing from
            // this.posts while iterating it would break the iteration. Any shown post whose id is
            // absent from the new set is dropped.
            ArrayList<WallPost> removeList = new ArrayList<>();
            for(WallPost oldPost : this.posts){
                found = false;
                for (WallPost newPost : posts){
                    if(oldPost.getId() == newPost.getId()){
                        found = true;
                        break;
                    }
                }
                if(!found)
                    removeList.add(oldPost);
            }

            // For example, shown ids {1,2,3} merged with new ids {2,3,4} leave {2,3,4}: 4 is
            // added, 1 is removed, and 2 and 3 are updated in place.
            this.posts.removeAll(removeList);

            // Newest posts first
            Collections.sort(this.posts, new Comparator<WallPost>() {
                public int compare(WallPost p1, WallPost p2) {
                    return Long.compare(p2.getTimeStamp(), p1.getTimeStamp());
                }
            });
        }
    }

    /**
     * Loads the author's photo as a SMALL, circle-cropped image. The username-based placeholder is
     * also used on error, and alone when the URL is null or empty.
     */
    private void loadProfileImage(LocationHolder holder, String profilePictureURL, String userName) {
        if (profilePictureURL != null && profilePictureURL.length() > 0) {
            Picasso.with(getContext())
                    .load(PicassoImageUtils.getSizedUrl(profilePictureURL, PicassoImageUtils.ImageSize.SMALL))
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
     * Same rule as the holder variant, but for comment rows: it targets the given ImageView and
     * requests the MEDIUM size.
     */
    private void loadProfileImage(ImageView imageView, String profilePictureURL, String userName) {
        if (profilePictureURL != null && profilePictureURL.length() > 0) {
            Picasso.with(getContext())
                    .load(PicassoImageUtils.getSizedUrl(profilePictureURL, PicassoImageUtils.ImageSize.MEDIUM))
                    .transform(PicassoImageUtils.CIRCLE_TRANSFORMATION)
                    .placeholder(PicassoImageUtils.getRandomPlaceholderId(userName))
                    .error(PicassoImageUtils.getRandomPlaceholderId(userName))
                    .into(imageView);
        } else {
            Picasso.with(getContext())
                    .load(PicassoImageUtils.getRandomPlaceholderId(userName))
                    .into(imageView);
        }
    }

    // viewHolder pattern
    // Cache the viewHolder object inside the fresh view
    static class LocationHolder {
        ImageView contentImageView;

        ImageView postMenuImageView;
        TextView nameTextView;
        ImageView profilePhotoImageView;
        TextView addCommentButton;
        TextView contentTextView;
        TextView timeAgoTextView;
        LinearLayout commentsLinearLayout;
        TextView heartsNumberTextView;
        TextView commentsNumberTextView;
        ImageView heartImageView;
        TextView errorText;

        /**
         * The frames hold their own image, progress bar and, for location, label views. getView
         * reaches those child views through the frames.
         */
        WallImageFrame postImageFrame;
        WallLocationFrame postLocationFrame;

        /**
         * The image path last bound to this row. On reuse it decides whether the old bitmap is
         * cleared and whether the loader is shown.
         */
        String imagePath;
    }

}
