/*
 * Renders each DataFilter as a list row with an icon, a name, an optional connection badge and an
 * optional location, and reuses inflated rows through a holder stored in the view tag. getView
 * picks the text and icon from the filter's category title: "Gender" subsets "0" and "1" become
 * the localized male and female labels with fixed icons, "Names" rows load a circular profile
 * photo through Picasso, and other categories show the subset name with the category's drawable.
 * Tapping a row reports that filter to the listener with merge set to false.
 */
package com.alvalix.connectcom.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FilterListAdapter extends ArrayAdapter<DataFilter> {

    private final Context context;
    /**
     * The same list instance the fragment clears and refills before calling notifyDataSetChanged;
     * getView and getCount read it directly, so rows always reflect its current contents.
     */
    private final ArrayList<DataFilter> dataFilterCategories;
    private final FilterListFragment.OnFilterFragmentInteractionListener fragmentInteractionListener;

    public FilterListAdapter(final Context context,
            final ArrayList<DataFilter> dataFilterCategories, final FilterListFragment.OnFilterFragmentInteractionListener fragmentInteractionListener) {
        super(context, R.layout.filter_list_row, dataFilterCategories);
        this.context = context;
        this.dataFilterCategories = dataFilterCategories;
        this.fragmentInteractionListener = fragmentInteractionListener;
    }

    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {
        View rowView = convertView;
        FilterListHolder holder;
        // Inflate only when no recycled row is offered; the holder keeps the findViewById results
        // so recycled rows skip the lookups.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.filter_list_row, parent, false);

            holder = new FilterListHolder();
            holder.filterIcon = (ImageView)rowView
                    .findViewById(R.id.filter_icon);
            holder.connectIcon = (ImageView)rowView
                    .findViewById(R.id.filter_connect_logo_imageview);
            holder.name = (TextView)rowView.findViewById(R.id.filter_name);
            holder.rootFilterRow = (RelativeLayout)rowView
                    .findViewById(R.id.rootFilterRow);
            holder.location = (TextView)rowView
                    .findViewById(R.id.filter_location_textview);
            rowView.setTag(holder);
        } else {
            holder = (FilterListHolder)rowView.getTag();
        }

        final DataFilter dataFilter = this.dataFilterCategories.get(position);
        // Gender subsets hold an ordinal as text, so "0" and "1" are mapped to localized labels
        // and fixed icons; any other value sets neither text nor icon.
        if (dataFilter.getDataFilterLabel().getTitle().equals("Gender")) {
            if (dataFilter.getDataSubsetName().equals(String.valueOf(0))) {
                holder.name.setText(context.getResources().getString(R.string.male));
                holder.filterIcon.setImageResource(R.drawable.icon_gender_male);
            } else if (dataFilter.getDataSubsetName().equals(String.valueOf(1))) {
                holder.name.setText(context.getResources().getString(R.string.female));
                holder.filterIcon.setImageResource(R.drawable.icon_gender_female);
            }
        } else {
            holder.name.setText(dataFilter.getDataSubsetName());
        }

        // The icon is sized to the standard profile photo diameter, with that one value used as
        // both width and height, so the circular photo fills a square.
        if (dataFilter.getDataFilterLabel().getTitle().equals("Names")) {
            holder.connectIcon.setVisibility(View.VISIBLE);
            final int radius = (int)context.getResources().getDimension(R.dimen.profile_photo_circle_diameter_standard);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(radius, radius);
            holder.filterIcon.setLayoutParams(layoutParams);
            final ConnectPerson connectPerson = dataFilter.getConnectPerson();
            loadProfileImage(holder, connectPerson.getProfilePictureUrl(), connectPerson.getName());
            String connectionId = connectPerson.getConnectionId();
            // The badge shows only for a connection id that is non-blank and not the literal text
            // "null"; a recycled row needs both branches so an earlier badge state is never
            // carried over.
            if (connectionId != null && !connectionId.trim().equals("") && !connectionId.trim().equals("null")) {
                holder.connectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.connectIcon.setVisibility(View.GONE);
            }

            final String locationName = connectPerson.getLocation();
            if (locationName != null && !locationName.trim().equals("")) {
                holder.location.setText(locationName);
                holder.location.setVisibility(View.VISIBLE);
            } else {
                holder.location.setVisibility(View.GONE);
            }
        } else {
            // Non-Names rows reset the icon to wrap content and hide the badge and location,
            // undoing any photo sizing a recycled Names row left behind.
            holder.connectIcon.setVisibility(View.GONE);
            holder.location.setVisibility(View.GONE);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.filterIcon.setLayoutParams(layoutParams);
            if (!dataFilter.getDataFilterLabel().getTitle().equals("Gender")) {
                // Cancelling any pending Picasso load on this ImageView keeps a late profile photo
                // from a previous Names binding from replacing the category icon.
                Picasso.with(context).cancelRequest(holder.filterIcon);
                holder.filterIcon.setImageResource(dataFilter
                        .getDataFilterLabel().getResource());
            }
        }

        // Forces a new measure pass, since the icon's layout params may have just been swapped.
        holder.filterIcon.requestLayout();

        // A fresh listener is set on each bind; it reads the list at click time using the position
        // captured when the row was bound.
        holder.rootFilterRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                fragmentInteractionListener.onFilterFragmentInteraction(
                        dataFilterCategories.get(position), false);
            }
        });

        return rowView;
    }

    /**
     * A null list yields a count of 0 rather than a NullPointerException.
     */
    @Override public int getCount() {
        int size = 0;

        if (dataFilterCategories != null) {
            size = dataFilterCategories.size();
        }

        return size;
    }

    private static class FilterListHolder {
        private ImageView filterIcon;
        private ImageView connectIcon;
        private RelativeLayout rootFilterRow;
        private TextView name;
        private TextView location;
    }

    /**
     * A non-empty URL loads a small-sized, circle-transformed photo, using the placeholder derived
     * from the user name both while loading and on error; a null or empty URL loads that
     * placeholder alone, without the circle transformation.
     */
    private void loadProfileImage(FilterListHolder holder, String profilePictureURL, String userName) {
        if (profilePictureURL != null && profilePictureURL.length() > 0) {
            Picasso.with(getContext()).load(PicassoImageUtils.getSizedUrl(profilePictureURL, PicassoImageUtils.ImageSize.SMALL))
                    .transform(PicassoImageUtils.CIRCLE_TRANSFORMATION)
                    .placeholder(PicassoImageUtils.getRandomPlaceholderId(userName))
                    .error(PicassoImageUtils.getRandomPlaceholderId(userName))
                    .into(holder.filterIcon);
        } else {
            Picasso.with(getContext()).load(PicassoImageUtils.getRandomPlaceholderId(userName))
                    .into(holder.filterIcon);
        }
    }
}
