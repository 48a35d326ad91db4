/*
 * Adapts check-in data for an expandable list, where each group is a Section and its children are
 * the ConnectLocation list stored in a map under that section's name. The group view shows either
 * a background picture loaded by URL or an icon with text, plus a count. Each child is drawn as an
 * event card or an ordinary check-in row, chosen by whether its connect id equals
 * CONNECT_ID_EVENT. Rows are recycled through view holders kept in each row's tag, which
 * newRowView creates. Button taps on event cards are passed to the listener along with the event
 * id held in the button's tag.
 */
package com.alvalix.connectcom.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.map.ConnectLocation;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.alvalix.connectcom.util.TimeUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import roboguice.util.Ln;

public class NearbyListAdapter extends BaseExpandableListAdapter{

    private Activity context;
    private TimeUtils timeUtils;
    private NearbyListAdapterActionListener listener;
    private List<Section> sections;
    /**
     * Keyed by Section.sectionName; the order of each list gives the child positions that
     * getChildrenCount, getChild and getChildView use.
     */
    private HashMap<String, List<ConnectLocation>> checkinCollections;
    /**
     * A child whose connect id equals this exact string is shown with the event_row layout instead
     * of the check-in row.
     */
    public static final String CONNECT_ID_EVENT = "connect_id_event";

    /**
     * The list and map are stored as the references passed in and are read again on every adapter
     * call, so the caller's later changes to them show up when the list redraws.
     */
    public NearbyListAdapter(Activity context, NearbyListAdapterActionListener listener, List<Section> sections, HashMap<String, List<ConnectLocation>> checkinCollections) {
        this.listener = listener;
        this.context = context;
        this.sections = sections;
        this.checkinCollections = checkinCollections;
        this.timeUtils = new TimeUtils(context);
    }

    /**
     * Holds the views of nearby_checkin_row; being the row's tag, its type also marks the row as a
     * check-in row for recycling.
     */
    private static class CheckinHolder {
        ImageView profileImageView, connectIcon;
        TextView nameTextView, locationTextView, timeAgoTextView, distanceTextView, separatorTextView;
    }

    /**
     * Holds the views of event_row, found once in newRowView so that rebinding a recycled row does
     * no view lookups.
     */
    private static class EventHolder {
        RelativeLayout headerLayout1;
        TextView titleTextView, messageTextView, checkinTextView, skipBtn, addSourcesBtn;
        LinearLayout headerLayout2, checkinBtn, noPeopleLayout;
        ImageView headerImageView;
    }

    @Override
    public int getGroupCount() {
        // A null section list yields zero groups rather than an exception.
        if (sections != null) {
            return sections.size();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero children when the section entry is null or the map has no list under its name.
        int ret_val = 0;
        if (sections.get(groupPosition) != null) {
            List<ConnectLocation> checkins = checkinCollections.get(sections.get(groupPosition).sectionName);
            if (checkins != null) {
                ret_val = checkins.size();
            }
        }
        return ret_val;
    }

    @Override
    public Section getGroup(int groupPosition) {
        return sections.get(groupPosition);
    }

    @Override
    public ConnectLocation getChild(int groupPosition, int childPosition) {
        // Returns null under the same conditions in which getChildrenCount returns zero.
        ConnectLocation ret_val = null;
        if (sections.get(groupPosition) != null) {
            List<ConnectLocation> checkin = checkinCollections.get(sections.get(groupPosition).sectionName);
            if (checkin != null) {
                ret_val = checkin.get(childPosition);
            }
        }
        return ret_val;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is simply its position; hasStableIds returning false tells the list not to
        // rely on ids across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports the same id, 0.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        Section section = getGroup(groupPosition);

        // Every group uses tag_list_item, so any recycled convertView can be rebound without
        // checking its type.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tag_list_item, parent, false);
        }

        final TextView item = (TextView) convertView.findViewById(R.id.tag_text);
        final TextView count = (TextView) convertView.findViewById(R.id.tag_count);
        final ImageView header = (ImageView) convertView.findViewById(R.id.tag_imageview);

        if (section != null) {

            // A usable URL shows the picture and clears the label text and icon, so only the count
            // remains over the image.
            if (section.backgroundURL != null && (!section.backgroundURL.isEmpty()) && URLUtil.isValidUrl(section.backgroundURL)) {

                Picasso.with(context).load(section.backgroundURL).into(header);

                item.setText("");
                item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                // For example, totalCount 12 gives "(12)", while 0 or below leaves the count
                // empty.
                if(section.totalCount > 0) {
                    count.setText("(" + String.valueOf(section.totalCount) + ")");
                } else {
                    count.setText("");
                }

            } else {

                // The header may be recycled from a URL group, so its pending Picasso load is
                // cancelled and the image cleared, or the old picture could arrive later over this
                // group.
                Picasso.with(context).cancelRequest(header);
                header.setImageBitmap(null);

                // Both branches make the same call; a value of 0 means no left drawable for
                // setCompoundDrawablesWithIntrinsicBounds, which clears any icon left from a
                // recycled view.
                if(section.drawableLeft > 0) {
                    item.setCompoundDrawablesWithIntrinsicBounds(section.drawableLeft, 0, 0, 0);
                }
                else {
                    item.setCompoundDrawablesWithIntrinsicBounds(section.drawableLeft, 0, 0, 0); // no icon
                }

                if(section.sectionText != null) {
                    item.setText(section.sectionText);
                } else {
                    item.setText("");
                }

                if(section.totalCount > 0) {
                    count.setText("(" + String.valueOf(section.totalCount) + ")");
                } else {
                    count.setText("");
                }

            }
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View row, ViewGroup parent) {
        // This method is called when the child item is to be displayed on the screen.
        // A recycled row passed in as the row argument is reused only if its tag holds
        // the holder type matching the item; otherwise a new row is inflated.

        View res;

        // Each failed lookup logs and returns null instead of a row.
        if (sections.get(groupPosition) == null) {
            Ln.e("NearbyListAdapter: sections Index out of bounds");
            return null;
        }

        String sectionName = sections.get(groupPosition).sectionName;

        if(checkinCollections.get(sectionName) == null) {
            Ln.e("NearbyListAdapter: checkinCollections Index out of bounds");
            return null;
        }

        final ConnectLocation item = checkinCollections.get(sectionName).get(childPosition);

        if (item == null) {
            Ln.e("NearbyListAdapter: item not found");
            return null;
        }

        // Decides both which holder type a recycled row must carry and which binding branch runs
        // below.
        boolean isEvent = item.getConnectId() != null && item.getConnectId().equals(CONNECT_ID_EVENT);

        if (isEvent) {
            if(row != null && row.getTag() instanceof EventHolder) {
                res = row;
            }
            else {
                res = newRowView(parent, isEvent);
            }
        }
        else {
            if(row != null && row.getTag() instanceof CheckinHolder) {
                res = row;
            }
            else {
                res = newRowView(parent, isEvent);
            }
        }

        if (isEvent) {

            EventHolder holder = (EventHolder)res.getTag();

            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so
            // every style color must be in a form it accepts, such as "#RRGGBB".
            holder.headerLayout2.setBackgroundColor(Color.parseColor(item.getStyle().getBackground_color()));

            // Without a link the full card is shown; with a link both header layouts are hidden.
            if(item.getLink() == null) {

                holder.headerLayout2.setVisibility(View.VISIBLE);

                // set the stroke color for the checkin button

                GradientDrawable shapeDrawable = (GradientDrawable) holder.checkinBtn.getBackground();
                if (shapeDrawable != null) {
                    // setStroke takes its width in pixels, so the outline is 3 px at any density.
                    shapeDrawable.setStroke(3, Color.parseColor(item.getStyle().getCheckin_btn_stroke_color()));
                }

                // set the click action

                holder.checkinBtn.setTag(item.getEvent_id());
                // The id is read from the button's tag when clicked rather than captured from
                // item, so a recycled button reports the event it was last bound to; the tag must
                // hold a Long for the cast.
                holder.checkinBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        long event_id = (Long)view.getTag();
                        listener.onCheckinButtonClicked(event_id);
                    }
                });

                holder.checkinTextView.setText(item.getName());
                holder.checkinTextView.setTextColor(Color.parseColor(item.getStyle().getCheckin_btn_font_color()));

                // A positive location type key hides the user header, message, skip button and
                // no-people layout; otherwise the user header is filled in.
                if(item.getLocationTypeKey() > 0) {

                    holder.headerLayout1.setVisibility(View.GONE);
                    holder.messageTextView.setVisibility(View.GONE);
                    holder.skipBtn.setVisibility(View.GONE);
                    holder.noPeopleLayout.setVisibility(View.GONE);

                } else {

                    holder.headerLayout1.setVisibility(View.VISIBLE);
                    holder.messageTextView.setVisibility(View.VISIBLE);
                    // The message shows the user name and the title shows the user id, while the
                    // skip button below is labelled with the address.
                    holder.messageTextView.setText(item.getUserName());
                    holder.messageTextView.setTextColor(Color.parseColor(item.getStyle().getMessage_font_color()));

                    holder.titleTextView.setVisibility(View.VISIBLE);
                    holder.titleTextView.setText(item.getUserId());
                    holder.titleTextView.setTextColor(Color.parseColor(item.getStyle().getTitle_font_color()));

                    holder.skipBtn.setTag(item.getEvent_id());
                    // Tapping skip tells the listener, then hides the header, the message and
                    // itself right on the row; these changes stay on the view until the row is
                    // bound again.
                    holder.skipBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            long event_id = (Long)view.getTag();
                            listener.onSkipButtonClicked(event_id);

                            // hide the user info

                            View eventRow = (View)view.getParent().getParent();
                            View header_layout1 = eventRow.findViewById(R.id.header_layout1);
                            if(header_layout1 != null) {
                                header_layout1.setVisibility(View.GONE);
                            }

                            View message_event_text = eventRow.findViewById(R.id.message_event_text);
                            if(message_event_text != null) {
                                message_event_text.setVisibility(View.GONE);
                            }

                            view.setVisibility(View.GONE);
                        }
                    });

                    holder.skipBtn.setVisibility(View.VISIBLE);
                    holder.skipBtn.setText(item.getAddress());
                    holder.skipBtn.setTextColor(Color.parseColor(item.getStyle().getSkip_btn_font_color()));


                    // The same gray drawable is used as placeholder, error image and fallback, so
                    // the header never keeps a picture from a recycled row.
                    if(item.getProfilePictureUrl() != null && item.getProfilePictureUrl().length() > 0) {
                        Picasso.with(context)
                                .load(item.getProfilePictureUrl())
                                .placeholder(R.drawable.map_infowindow_background_gray)
                                .error(R.drawable.map_infowindow_background_gray)
                                .into(holder.headerImageView);
                    } else {
                        Picasso.with(context)
                                .load(R.drawable.map_infowindow_background_gray)
                                .into(holder.headerImageView);
                    }

                }

            } else {

                // Only the two header layouts are hidden here; other views keep the visibility
                // they last had.
                holder.headerLayout2.setVisibility(View.GONE);
                holder.headerLayout1.setVisibility(View.GONE);

            }

        } else {   // regular checkins

            CheckinHolder holder = (CheckinHolder)res.getTag();

            // Loads a medium-sized version cropped to a circle; the placeholder and error image
            // are both derived from the item's name.
            if(item.getProfilePictureUrl() != null && item.getProfilePictureUrl().length() > 0) {
                Picasso.with(context)
                        .load(PicassoImageUtils.getSizedUrl(item.getProfilePictureUrl(), PicassoImageUtils.ImageSize.MEDIUM))
                        .transform(PicassoImageUtils.CIRCLE_TRANSFORMATION)
                        .placeholder(PicassoImageUtils.getRandomPlaceholderId(item.getName()))
                        .error(PicassoImageUtils.getRandomPlaceholderId(item.getName()))
                        .into(holder.profileImageView);
            } else {
                Picasso.with(context)
                        .load(PicassoImageUtils.getRandomPlaceholderId(item.getName()))
                        .into(holder.profileImageView);
            }

            // The connect icon appears only for a non-null, non-empty connect id.
            if(item.getConnectId() != null && !item.getConnectId().isEmpty()) {
                holder.connectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.connectIcon.setVisibility(View.GONE); // clear the data
            }

            // Rows in the home section show neither time nor distance, so all three fields are
            // hidden.
            if (sectionName.equals(context.getString(R.string.home_section))) {
                holder.timeAgoTextView.setVisibility(View.GONE);
                holder.distanceTextView.setVisibility(View.GONE);
                holder.separatorTextView.setVisibility(View.GONE);
            } else {
                holder.timeAgoTextView.setVisibility(View.VISIBLE);
                holder.distanceTextView.setVisibility(View.VISIBLE);
                holder.separatorTextView.setVisibility(View.VISIBLE);

                // For example, a distance of 0.25 becomes 250.0 and is formatted as "250.0";
                // String.format uses the default locale, so the decimal separator may be a comma.
                if (item.getDistance() > 0.0f) {
                    // convert to meters
                    holder.distanceTextView.setText(context.getString(R.string.distance_text, String.format("%.1f", 1000.0f * item.getDistance())));
                } else {
                    holder.distanceTextView.setText(""); // clear the data
                }

                // In the realtime section, remaining time is built from the timestamp alone, and
                // only when a duration is present.
                if (sectionName.equals(context.getString(R.string.realtime_section))) {
                    if(item.getDuration() != null) {
                        holder.timeAgoTextView.setText(timeUtils.buildRTLRemainingTime(item.getTimestamp().getTime()));
                    } else {
                        holder.timeAgoTextView.setText(""); // clear the data
                    }
                } else {

                    String eventDate = "";
                    // Elsewhere the end time is duration plus timestamp; when TimeUtils reports it
                    // as OLD, the text falls back to the time elapsed since the timestamp.
                    if(item.getDuration() != null && item.getEndTime() != null) {

                        eventDate = timeUtils.buildRTLRemainingTime(item.getDuration().getTime() + item.getTimestamp().getTime());
                        if(eventDate.equals(TimeUtils.OLD) ) {
                            eventDate = timeUtils.getTimeDifferenceSeconds(item.getTimestamp().getTime());
                        }

                    } else if(item.getTimestamp() != null) {
                        eventDate = timeUtils.getTimeDifferenceSeconds(item.getTimestamp().getTime());
                    }

                    holder.timeAgoTextView.setText(eventDate);

                }

                // The separator appears only when both time and distance have text, so it never
                // sits next to an empty field.
                if(holder.timeAgoTextView.getText().length() > 0 && holder.distanceTextView.getText().length() > 0) {
                    holder.separatorTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.separatorTextView.setVisibility(View.GONE); // clear the data
                }

            }

            // The location line shows the item's name and is hidden when that name is null, while
            // the user name line is blanked instead.
            if (item.getName() != null) {
                holder.locationTextView.setVisibility(View.VISIBLE);
                holder.locationTextView.setText(item.getName());
            } else {
                holder.locationTextView.setVisibility(View.GONE);
            }

            if (item.getUserName() != null) {
                holder.nameTextView.setText(item.getUserName());
            } else {
                holder.nameTextView.setText("");
            }

        }
        return res;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true allows the list to report clicks on child rows.
        return true;
    }

    /**
     * Inflates the layout for the row kind and stores a new holder in the row's tag, which
     * getChildView checks with instanceof before reusing a row.
     */
    private View newRowView(ViewGroup parent, boolean isEvent) {

        View row;

        if (isEvent) {
            row = LayoutInflater.from(context).inflate(R.layout.event_row, parent, false);
            EventHolder holder = new EventHolder();

            holder.headerLayout1 = (RelativeLayout) row.findViewById(R.id.header_layout1);
            holder.headerImageView = (ImageView) row.findViewById(R.id.header_imageview);
            holder.headerLayout2 = (LinearLayout) row.findViewById(R.id.header_layout2);
            holder.noPeopleLayout = (LinearLayout) row.findViewById(R.id.no_people_launch_view);
            holder.titleTextView = (TextView) row.findViewById(R.id.title_event_text);
            holder.messageTextView = (TextView) row.findViewById(R.id.message_event_text);
            holder.checkinBtn = (LinearLayout) row.findViewById(R.id.checkin_event_btn);
            holder.checkinTextView = (TextView) row.findViewById(R.id.checkin_btn_text);
            holder.skipBtn = (TextView) row.findViewById(R.id.skip_btn);
            holder.addSourcesBtn = (TextView) row.findViewById(R.id.add_sources_btn);

            row.setTag(holder);

        } else {

            row = LayoutInflater.from(context).inflate(R.layout.nearby_checkin_row, parent, false);

            CheckinHolder holder = new CheckinHolder();

            holder.profileImageView = (ImageView) row.findViewById(R.id.profile_photo_imageview);
            holder.connectIcon = (ImageView) row.findViewById(R.id.connect_logo_imageview);
            holder.nameTextView = (TextView) row.findViewById(R.id.name_textview);
            holder.locationTextView = (TextView) row.findViewById(R.id.location_textview);
            holder.timeAgoTextView = (TextView) row.findViewById(R.id.timeago_text);
            holder.distanceTextView = (TextView) row.findViewById(R.id.distance_text);
            holder.separatorTextView = (TextView) row.findViewById(R.id.separator_text);
            row.setTag(holder);

        }

        return row;
    }

    /**
     * One group header, drawn either from backgroundURL or from drawableLeft and sectionText;
     * sectionName is the key for its children in the adapter's map.
     */
    public static class Section {

        String backgroundURL;       // if a url
        int drawableLeft;           // if a resource number
        String sectionText;         // the text shown
        String sectionName;         // this system name for associating with sub items, such as checkins
        int totalCount;             // the total number of checkins

        public Section(String name, String theUrl, int drawable_resource, String text, int total_count) {
            backgroundURL = theUrl;
            drawableLeft = drawable_resource;
            sectionText = text;
            sectionName = name;
            totalCount = total_count;
        }
    }

    /**
     * The skip and check-in callbacks receive the event id taken from the tapped button's tag.
     */
    public interface NearbyListAdapterActionListener {

        void onSkipButtonClicked(long eventID);
        void onCheckinButtonClicked(long eventID);
        void onAddSourcesButtonClicked();

    }
}
