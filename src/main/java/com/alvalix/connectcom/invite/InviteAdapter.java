/*
 * Renders each person from the list shared with InviteActivity as a row with a name, a contact
 * line and a round avatar, and turns row taps into selection toggles on the activity. Because the
 * adapter reads the activity's list directly, notifyDataSetChanged after the activity refills that
 * list shows the new data. Selection keys are the user id followed by the row's contact string;
 * they are checked through InviteActivity.isSelected on every bind, so highlighting follows the
 * person rather than the recycled row.
 */
package com.alvalix.connectcom.invite;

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
import com.alvalix.connectcom.people.ContactInfo;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.google.i18n.phonenumbers.Phonenumber;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class InviteAdapter extends ArrayAdapter<ConnectPerson> {

    private InviteActivity inviteActivity;
    /**
     * The same instance as InviteActivity's people list.
     */
    private final ArrayList<ConnectPerson> connectPersonList;

    public InviteAdapter(InviteActivity inviteActivity,ArrayList<ConnectPerson> connectPersonList) {
        super(inviteActivity, R.layout.invite_list_row, connectPersonList);
        this.inviteActivity = inviteActivity;
        this.connectPersonList = connectPersonList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return connectPersonList != null ? connectPersonList.size() : 0;
    }

    @Override
    public View getView(final int position, final View contentView, ViewGroup parent) {

        View rowView = contentView;
        InviteListHolder holder;

        // Only newly inflated rows look up the name and icon views; recycled rows reuse the holder
        // stored in the tag.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) inviteActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.invite_list_row, parent, false);
            holder = new InviteListHolder();
            holder.filterIcon = (ImageView) rowView.findViewById(R.id.invite_row_icon);
            holder.name = (TextView) rowView.findViewById(R.id.invite_row_name);
            rowView.setTag(holder);

        } else {
            holder = (InviteListHolder) rowView.getTag();
        }
        // The position must fall inside the list, which holds as long as the list changes only on
        // the UI thread before notifyDataSetChanged.
        final ConnectPerson connectPerson = connectPersonList.get(position);

        holder.location = (TextView) rowView.findViewById(R.id.invite_row_location_textview);
        holder.rootFilterRow=(RelativeLayout)rowView.findViewById(R.id.invite_row_root);

        final RelativeLayout activator=holder.rootFilterRow;

        final TextView location=holder.location;

        holder.name.setText(connectPerson.getName());


        ContactInfo info=connectPerson.getContactInfos();

        // The row's contact string is the first e-mail, else the first phone number, else a number
        // that stays the same for the person. It also becomes the suffix of the selection key.
        String contactInfoString="";

        if(info.getEmails()!=null && info.getEmails().size()>0){

            contactInfoString=info.getEmails().get(0);
            holder.location.setText(contactInfoString);
            holder.location.setVisibility(View.VISIBLE);
        }
        else if(info.getPhones()!=null && info.getPhones().size()>0){

            Phonenumber.PhoneNumber number = info.getPhones().get(0);
            contactInfoString="+"+ number.getCountryCode() + " " + number.getNationalNumber();
            holder.location.setText(contactInfoString);
            holder.location.setVisibility(View.VISIBLE);
        }
        else{
            // No contact info: use a per-person suffix for the selection key
            Integer personNumber=System.identityHashCode(connectPerson);
            contactInfoString=personNumber.toString();
            holder.location.setVisibility(View.GONE);
        }

        // Highlighting is recomputed on every bind because a recycled row may last have shown a
        // different person.
        boolean isSelected = inviteActivity.isSelected(connectPerson.getUserId()+contactInfoString);

        if(isSelected){
            activator.setBackgroundColor(getContext().getResources().getColor(android.R.color.holo_blue_light));
            location.setTextColor(getContext().getResources().getColor(R.color.connect_text_gray_dark));
        }else{
            activator.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
            location.setTextColor(getContext().getResources().getColor(android.R.color.darker_gray));
        }


        // Cancels any load still aimed at this recycled image view, so an earlier person's picture
        // cannot arrive late.
        Picasso.with( inviteActivity ).cancelRequest( holder.filterIcon );
        int profilePicDimension= (int) inviteActivity.getResources().getDimension(R.dimen.profile_photo_circle_diameter_standard);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(profilePicDimension, profilePicDimension);
        holder.filterIcon.setLayoutParams(layoutParams);

        loadProfileImage(holder, connectPerson.getProfilePictureUrl(), connectPerson.getName());
        holder.filterIcon.requestLayout();

        // A final copy is needed because the anonymous listener below cannot capture the
        // reassigned local.
        final String contactInfoStringFinal = contactInfoString;
        activator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mapKey = connectPerson.getUserId() + contactInfoStringFinal;
                // The state is read before toggling, so the colors below show the new state: a row
                // that was selected turns transparent.
                boolean isSelected = inviteActivity.isSelected(mapKey);
                inviteActivity.toggleSelected(mapKey,connectPerson);

                if(isSelected) {
                    activator.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
                    location.setTextColor(getContext().getResources().getColor(android.R.color.darker_gray));
                } else{
                    activator.setBackgroundColor(getContext().getResources().getColor(android.R.color.holo_blue_light));
                    location.setTextColor(getContext().getResources().getColor(R.color.connect_text_gray_dark));
                }
            }
        });

        return rowView;
    }

    /**
     * With a URL, it loads the small sized image cut into a circle, using the name-based
     * placeholder while loading and on error; without one, it loads that placeholder directly with
     * no circle transform.
     */
    private void loadProfileImage(InviteListHolder holder, final String profilePictureURL, final String userName) {
        if(profilePictureURL != null && profilePictureURL.length() > 0){
            Picasso.with(getContext())
                    .load(PicassoImageUtils.getSizedUrl(profilePictureURL, PicassoImageUtils.ImageSize.SMALL))
                    .transform(PicassoImageUtils.CIRCLE_TRANSFORMATION)
                    .placeholder(PicassoImageUtils.getRandomPlaceholderId(userName))
                    .error(PicassoImageUtils.getRandomPlaceholderId(userName))
                    .into(holder.filterIcon);
        }else{
            Picasso.with(getContext())
                    .load(PicassoImageUtils.getRandomPlaceholderId(userName))
                    .into(holder.filterIcon);
        }
    }

    /**
     * Cached in each row's tag to avoid repeated view lookups.
     */
    private class InviteListHolder{
        TextView name;
        TextView location;
        ImageView filterIcon;
        RelativeLayout rootFilterRow;
    }

}
