/*
 * Binds a list of ConnectLocation entries to rows built from activity_list_row. getView reuses a
 * recycled row when it gets one, and keeps the row's child views in a LocationHolder stored in the
 * row's tag. It then fills the row from the location at that position: Picasso loads the avatar
 * and media images asynchronously, TimeUtils produces the time label, and the source code picks a
 * network icon. The backing list is the same one handed to the superclass, so callers must call
 * notifyDataSetChanged after changing it. A position past the list's end makes getView request a
 * refresh and return the row unfilled.
 */
package com.alvalix.connectcom.activities;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.map.ConnectLocation;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.alvalix.connectcom.util.TimeUtils;
import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Calendar;

import roboguice.util.Ln;

public class ActivityAdapter extends ArrayAdapter<ConnectLocation> {
    private final Context context;
    /**
     * The same list given to the superclass; getView reads it directly by position rather than
     * through getItem.
     */
    private final ArrayList<ConnectLocation> activities;
    /**
     * Side of the square box that media images are resized into: ceil(sqrt(1024 × 768)) =
     * ceil(886.8…) = 887 pixels, about the pixel area of a 1024×768 image. Reading the constants
     * before their declaration compiles because they are compile-time constants.
     */
    private int size = (int)Math.ceil(Math.sqrt(MAX_WIDTH * MAX_HEIGHT));
    private TimeUtils timeUtils;

    private static final int MAX_HEIGHT = 768;
    private static final int MAX_WIDTH = 1024;

    public ActivityAdapter(Context context, ArrayList<ConnectLocation> activities) {
        super(context, R.layout.activity_list_row, activities);
        this.context = context;
        this.activities = activities;

        // One TimeUtils per adapter, built from the adapter's context and reused for every row's
        // time label.
        timeUtils = new TimeUtils(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        LocationHolder holder;
        // Only a freshly inflated row pays for the findViewById lookups. Their results go into the
        // tag, so a recycled row gets its views back with a single getTag cast.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.activity_list_row, parent, false);
            holder = new LocationHolder();

            holder.favouriteLocationImageView = (ImageView) rowView.findViewById(R.id.favoritelocation_imageview);
            holder.profilePhotoImageView = (ImageView) rowView.findViewById(R.id.profile_photo_imageview);
            holder.nameTextView = (TextView) rowView.findViewById(R.id.name_textview);
            holder.locationTextView = (TextView) rowView.findViewById(R.id.location_textview);

            holder.typeIconImageView = (ImageView) rowView.findViewById(R.id.type_icon_imageview);
            holder.timeAgoTextView = (TextView) rowView.findViewById(R.id.timeago_textview);
            holder.sourceIconImageView = (ImageView) rowView.findViewById(R.id.source_icon_imageview);
            holder.contextTextView = (TextView) rowView.findViewById(R.id.context_textview);
            holder.contextImageView = (ImageView) rowView.findViewById(R.id.context_imageview);
            holder.connectIcon = (ImageView) rowView.findViewById(R.id.connect_logo_imageview);

            rowView.setTag(holder);
        } else {
            holder = (LocationHolder) rowView.getTag();
        }

        ConnectLocation location = null;
        try {
            // A position beyond the current list size means the list shrank without
            // notifyDataSetChanged. The row is then returned without being filled, so a recycled
            // row may briefly keep its old content until the refresh redraws the list.
            location = activities.get(position);
        } catch (IndexOutOfBoundsException iob) {
            Ln.w("Somebody forgot to call notifyDataSetChanged: %s", iob);
            // The exception goes to Crashlytics only once Fabric is initialized; the warning log
            // and the refresh request happen either way.
            if(Fabric.isInitialized() && Crashlytics.getInstance() != null) {
            	Crashlytics.logException(iob);
            }
            notifyDataSetChanged();
            return rowView;
        }
        // A reused row may have had the favourite icon shown, so it is hidden on every bind.
        holder.favouriteLocationImageView.setVisibility(View.GONE);

        // A missing name becomes an empty string so the placeholder choice always gets a non-null
        // key. The same placeholder is shown while loading and when the load fails.
        String userName = "";
        if (location.getUserName() != null) {
            userName = location.getUserName();
        }

        Picasso.with(context).load(PicassoImageUtils.getSizedUrl(location.getProfilePictureUrl(), PicassoImageUtils.ImageSize.SMALL))
                .transform(PicassoImageUtils.CIRCLE_TRANSFORMATION)
                .placeholder(PicassoImageUtils.getRandomPlaceholderId(userName))
                .error(PicassoImageUtils.getRandomPlaceholderId(userName))
                .into(holder.profilePhotoImageView);

        holder.nameTextView.setText(location.getUserName() != null ? location.getUserName() : "");
        holder.locationTextView.setText(location.getName() != null ? location.getName() : "");
        // Every row gets the same blue location-arrow type icon.
        holder.typeIconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_location_arrow_blue));

        Calendar c = Calendar.getInstance();
        if (location.getTimestamp() != null) {
            c.setTimeInMillis(location.getTimestamp().getTime());
        }
        String createTime = "";
        // Remaining time runs to timestamp + duration, in UNIX seconds: 1,000 + 7,200 ends at 8,200.
        // Once that end has passed, the elapsed time since the timestamp is shown instead.
        if (location.getTimestamp() != null && location.getDuration() != null && location.getEndTime() != null) {
            createTime = timeUtils.buildRTLRemainingTime(location.getDuration().getTime() + location.getTimestamp().getTime());
            
            if(createTime.equals(TimeUtils.OLD)) {
            	createTime = timeUtils.getTimeDifferenceSeconds(location.getTimestamp().getTime());
            }
        } else if (location.getTimestamp() != null) {
        	createTime = timeUtils.getTimeDifferenceSeconds(location.getTimestamp().getTime());
        }

        holder.timeAgoTextView.setText(createTime);

        // Maps the two-letter source code to a gray network icon. Any other code keeps the colored
        // Connect icon.
        int iconId = R.drawable.icon_connect_color;
        if (location.getSourceCode().equals("fb")) {
            iconId = R.drawable.icon_facebook_gray;
        } else if (location.getSourceCode().equals("ig")) {
            iconId = R.drawable.icon_instagram_gray;
        } else if (location.getSourceCode().equals("tw")) {
            iconId = R.drawable.icon_twitter_gray;
        } else if (location.getSourceCode().equals("fs")) {
            iconId = R.drawable.icon_foursquare_gray;
        }
        holder.sourceIconImageView.setImageDrawable(context.getResources().getDrawable(iconId));

        // A null or zero-length context hides the text view, so it takes no space in the row.
        boolean noContextAvailable = location == null || location.getUserContext() == null || location.getUserContext().length() <= 0;
        if(noContextAvailable) {
            holder.contextTextView.setText("");
            holder.contextTextView.setVisibility(View.GONE);

        } else {
            holder.contextTextView.setText(location.getUserContext());
            holder.contextTextView.setVisibility(View.VISIBLE);
        }

        holder.contextTextView.setText(location.getUserContext() != null ? location.getUserContext() : "");
        // Links of every Linkify type are marked first. The movement method is then cleared so the
        // text view does not take link taps or scrolling itself, leaving touches to the list row.
        Linkify.addLinks(holder.contextTextView, Linkify.ALL);
        holder.contextTextView.setMovementMethod(null);

        String url = "";
        if(location.getPrimaryMediaUrl() != null && !location.getPrimaryMediaUrl().isEmpty()) {
            url = location.getPrimaryMediaUrl();
        }

        // The media image is scaled down to fit inside the 887×887 box, keeping its aspect ratio.
        // Without media the image view is hidden so a recycled row shows no stale picture.
        if(!url.isEmpty()) {
            Ln.d("Media present");
            Picasso.with(context).load(url)
                    .transform(PicassoImageUtils.ACTIVITY_IMAGE_TRANSFORMATION)
                    .resize(size, size).centerInside().into(holder.contextImageView);

            holder.contextImageView.setVisibility(View.VISIBLE);
        } else {
            Ln.d("Media not present");
            holder.contextImageView.setVisibility(View.GONE);
        }


        // The Connect logo appears only for locations that carry a connect id.
        if(location.getConnectId() != null) {
            holder.connectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.connectIcon.setVisibility(View.GONE);
        }

        return rowView;
    }

    /**
     * Per-row cache of child views, attached to the row as its tag.
     */
    static class LocationHolder {
        ImageView favouriteLocationImageView;
        ImageView profilePhotoImageView;
        TextView nameTextView;
        TextView locationTextView;
        ImageView typeIconImageView;
        TextView timeAgoTextView;
        ImageView sourceIconImageView;
        TextView contextTextView;
        ImageView contextImageView;
        ImageView connectIcon;
    }
}
