/*
 * Builds a group avatar from the profile pictures of members other than the current user. The
 * member count picks either a single picture or a two-, three- or four-slot collage.
 * scanForProfilePictureURLs supplies index-aligned URL and name lists, and each slot is loaded
 * through PicassoImageUtils with its own transformation constant and placeholder drawable.
 * cropCenter and squareShaped cut a centred region from a bitmap and recycle the source when a new
 * bitmap results.
 */
package com.alvalix.connectcom.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.GroupMember;

import java.util.ArrayList;

import roboguice.util.Ln;

public class GroupImageUtils {

    /**
     * Query-string fragment carrying width and height parameters of 100 each.
     */
    public static final String FACEBOOK_PROFILE_PICTURE_SIZE = "?width=100&height=100&fbrefresh=CAN_BE_ANYTHING&";

    /**
     * Collects picture URLs of members other than cuId, and their names into userNames at the same
     * indexes (the username, else the connection name). A member is identified by user id if
     * isMember(), otherwise by connection id. A missing or invalid URL is logged and kept as an
     * empty string, so that member's placeholder shows in its place. The lists are padded (URLs
     * with empty strings, names with null) up to max, so indexes 0 to max-1 always exist. For
     * example, max 3 with one other member gives [url, "", ""].
     */
    private static ArrayList<String> scanForProfilePictureURLs(String cuId, ConnectGroup group, int max, ArrayList<String> userNames) {
        ArrayList<String> profilePictureURLs = new ArrayList<>();
        for (GroupMember groupMember : group.getMembers()) {
            // equals is called on the chosen id below, so it must be non-null: the user id for
            // members, the connection id otherwise.
            String userId;
            if (groupMember.isMember()) {
                userId = groupMember.getUserId();
            } else {
                userId = groupMember.getConnectionId();
            }
            // Excluding cuId is what makes the slot count one less than the member count.
            if (userId.equals(cuId)) {
                continue;
            }
            String userName = groupMember.getUsername();
            // The name list gains its entry before the URL list does, for each kept member, so
            // both stay aligned per index.
            userNames.add((userName != null) ? userName : groupMember.getConnectionName());
            String profilePictureURL = groupMember.getProfilePhotoUrl();
            if ((profilePictureURL != null) && (profilePictureURL.length() > 0) && (URLUtil.isValidUrl(profilePictureURL))) {
                profilePictureURLs.add(profilePictureURL);
            } else {
                Ln.w("Group Member " + groupMember.getMemberId() + " " + groupMember.getConnectionId() + " had this malformed profile picture url: " + profilePictureURL);
                profilePictureURLs.add("");
            }
            if (profilePictureURLs.size() > max) {
                break;
            }
        }
        if (profilePictureURLs.size() < max) {
            int size = max - profilePictureURLs.size();
            for (int i = 0; i < size; i++) {
                profilePictureURLs.add("");
                userNames.add(null);
            }
        }
        return profilePictureURLs;
    }

    public static void loadGroupImage(Context context, String cuId, ConnectGroup group, ImageView profilePicture,
                                      ImageView profilePictureOneOfTwo, ImageView profilePictureTwoOfTwo, ImageView profilePictureOneOfThree,
                                      ImageView profilePictureTwoOfThree, ImageView profilePictureThreeOfThree, ImageView profilePictureOneOfFour,
                                      ImageView profilePictureTwoOfFour, ImageView profilePictureThreeOfFour, ImageView profilePictureFourOfFour,
                                      LinearLayout profilePictureDualCollageLayout, RelativeLayout profilePictureTripleCollageLayout,
                                      RelativeLayout profilePictureFourCollageLayout) {
        ArrayList<String> profilePicturesURLs;
        ArrayList<String> userNames = new ArrayList<>();
        String userName;
        // groupSize includes the current user, so 4 members leave 3 others and the three-slot
        // layout.
        int groupSize = group.getMembers().size();
        // Exactly one collage container is visible for sizes 3, 4 and 5 or more; sizes below 3
        // hide all of them.
        profilePictureDualCollageLayout.setVisibility((groupSize == 3) ? View.VISIBLE : View.GONE);
        profilePictureTripleCollageLayout.setVisibility((groupSize == 4) ? View.VISIBLE : View.GONE);
        profilePictureFourCollageLayout.setVisibility((groupSize >= 5) ? View.VISIBLE : View.GONE);
        // Size 1, only the current user, keeps the single picture's space with INVISIBLE; size 2
        // shows it; every other size, 0 included, removes it with GONE.
        switch (groupSize) {
            case 1:
                profilePicture.setVisibility(View.INVISIBLE);
                break;
            case 2:
                profilePicture.setVisibility(View.VISIBLE);
                break;
            default:
                profilePicture.setVisibility(View.GONE);
        }
        // A group of 0 or 1 members matches no branch, so no picture is loaded.
        if (groupSize == 2) {
            // max 1 yields one URL, the sole other member, for the single picture.
            profilePicturesURLs = scanForProfilePictureURLs(cuId, group, 1, userNames);
            userName = userNames.get(0);
            // Each slot has its own catch, so a failed slot is logged and the following slots
            // still load.
            try {
                PicassoImageUtils.loadPicture(context, profilePicturesURLs.get(0), profilePicture, PicassoImageUtils.CIRCLE_TRANSFORMATION, R.drawable.full_gray_circle, userName);
            } catch (IndexOutOfBoundsException e) {
                Ln.e("Some user ids where null or empty");
            }
        } else if (groupSize == 3) {
            // Two other members go to the first and second slots of the dual layout, in getMembers
            // order.
            profilePicturesURLs = scanForProfilePictureURLs(cuId, group, 2, userNames);
            userName = userNames.get(0);
            try {
                PicassoImageUtils.loadPicture(context, profilePicturesURLs.get(0), profilePictureOneOfTwo, PicassoImageUtils.LEFT_HALF_MOON, R.drawable.left_half_circle, userName);
            } catch (IndexOutOfBoundsException e) {
                Ln.e("Some user ids where null or empty");
            }
            String userName2 = userNames.get(1);

            try {
                PicassoImageUtils.loadPicture(context, profilePicturesURLs.get(1), profilePictureTwoOfTwo, PicassoImageUtils.RIGHT_HALF_MOON, R.drawable.right_half_circle, userName2);
            } catch (IndexOutOfBoundsException e) {
                Ln.e("Some user ids where null or empty");
            }
        } else if (groupSize == 4) {
            // With three other members, the first takes the one-of-three slot and the next two
            // take the remaining slots, each with its own transformation and drawable.
            profilePicturesURLs = scanForProfilePictureURLs(cuId, group, 3, userNames);
            userName = userNames.get(0);
            try {
                PicassoImageUtils.loadPicture(context, profilePicturesURLs.get(0), profilePictureOneOfThree, PicassoImageUtils.LEFT_HALF_MOON, R.drawable.left_half_circle, userName);
            } catch (IndexOutOfBoundsException e) {
                Ln.e("Some user ids where null or empty");
            }
            String userName2 = userNames.get(1);
            try {
                PicassoImageUtils.loadPicture(context, profilePicturesURLs.get(1), profilePictureTwoOfThree, PicassoImageUtils.RIGHT_UPPER_QUARTER_MOON, R.drawable.right_upper_quarter_circle, userName2);
            } catch (IndexOutOfBoundsException e) {
                Ln.e("Some user ids where null or empty");
            }
            userName2 = userNames.get(2);
            try {
                PicassoImageUtils.loadPicture(context, profilePicturesURLs.get(2), profilePictureThreeOfThree, PicassoImageUtils.RIGHT_LOWER_QUARTER_MOON, R.drawable.right_lower_quarter_circle, userName2);
            } catch (IndexOutOfBoundsException e) {
                Ln.e("Some user ids where null or empty");
            }
        } else if (groupSize >= 5) {
            // Groups of five or more show only the first four other members in getMembers order;
            // the rest are not loaded.
            profilePicturesURLs = scanForProfilePictureURLs(cuId, group, 4, userNames);
            userName = userNames.get(0);

            try {
                PicassoImageUtils.loadPicture(context, profilePicturesURLs.get(0), profilePictureOneOfFour, PicassoImageUtils.LEFT_UPPER_QUARTER_MOON, R.drawable.left_upper_quarter_circle, userName);
            } catch (IndexOutOfBoundsException e) {
                Ln.e("Some user ids where null or empty");
            }
            String userName2 = userNames.get(1);

            try {
                PicassoImageUtils.loadPicture(context, profilePicturesURLs.get(1), profilePictureTwoOfFour, PicassoImageUtils.LEFT_LOWER_QUARTER_MOON, R.drawable.left_lower_quarter_circle, userName2);
            } catch (IndexOutOfBoundsException e) {
                Ln.e("Some user ids where null or empty");
            }
            // These two slots read their names inside the try, so a missing name index is logged
            // like a missing URL.
            try {
                userName2 = userNames.get(2);
                PicassoImageUtils.loadPicture(context, profilePicturesURLs.get(2), profilePictureThreeOfFour, PicassoImageUtils.RIGHT_UPPER_QUARTER_MOON, R.drawable.right_upper_quarter_circle, userName2);
            } catch (IndexOutOfBoundsException e) {
                Ln.e("Some user ids where null or empty");
            }
            try {
                userName2 = userNames.get(3);
                PicassoImageUtils.loadPicture(context, profilePicturesURLs.get(3), profilePictureFourOfFour, PicassoImageUtils.RIGHT_LOWER_QUARTER_MOON, R.drawable.right_lower_quarter_circle, userName2);
            } catch (IndexOutOfBoundsException e) {
                Ln.e("Some user ids where null or empty");
            }
        }
    }

    /**
     * Takes the centred width-by-height region, so 200x100 cropped to 100x100 starts at x 50, y 0.
     * Both target sizes must not exceed the source's, since a negative offset makes createBitmap
     * throw.
     */
    public static Bitmap cropCenter(Bitmap srcBmp, int width, int height) {
        int excessWidth = srcBmp.getWidth() - width;
        int excessHeight = srcBmp.getHeight() - height;
        Bitmap dstBmp = Bitmap.createBitmap(srcBmp, excessWidth / 2, excessHeight / 2, width, height);

        // createBitmap can hand back the source itself when the region covers all of it, and
        // recycling it then would free the result.
        if (dstBmp != srcBmp) {
            if (srcBmp != null && !srcBmp.isRecycled()) {
                // After this the caller's srcBmp is unusable; only the returned bitmap may be
                // drawn.
                srcBmp.recycle();
            }
        }

        return dstBmp;
    }

    public static Bitmap squareShaped(Bitmap input) {
        // Uses the shorter side, so 300x200 becomes 200x200 taken from x 50.
        int dimension = (input.getHeight() >= input.getWidth()) ? input.getWidth() : input.getHeight();
        return cropCenter(input, dimension, dimension);
    }
}
