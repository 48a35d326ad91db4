/*
 * Binds a list of ConnectPerson objects to list rows, drawing each one either as a tag row or as a
 * full person row. getView picks the row kind by whether the person's connection id equals
 * CONNECT_ID_TAG. It reuses a recycled view only when that view's holder matches the kind, and
 * otherwise inflates a new row through newRowView. Person rows then receive their name, location
 * or education, icons, admin label, profile image and a context menu of contact actions, and menu
 * clicks report the chosen person to the owning fragment. The adapter shares its list object with
 * ArrayAdapter, so updateList refills that list in place.
 */
package com.alvalix.connectcom.people;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;
import roboguice.util.Ln;

public class PeopleListAdapter extends ArrayAdapter<ConnectPerson> {

    private final Context context;
    /**
     * The same list is passed to the ArrayAdapter superclass; getView reads from it and updateList
     * rewrites it, so both stay in step.
     */
    private final List<ConnectPerson> people;
    private final Map<Integer, Boolean> selections;
    /**
     * When true, rows of contactable people show the contact menu button.
     */
    private final boolean formPeople;
    private final RoboListFragment fragment;
    /**
     * When true, people whose isAdmin returns true show the admin label.
     */
    private final boolean showAdmin;

    public static final String CONNECT_ID_TAG = "person_tag";
    

    public PeopleListAdapter(Context context, List<ConnectPerson> people, boolean formPeople, RoboListFragment fragment, boolean showAdmin) {
        super(context, R.layout.people_list_row, people);
        this.context = context;
        this.people = people;
        this.selections = new HashMap<>();
        this.formPeople = formPeople;
        this.fragment = fragment;
        this.showAdmin = showAdmin;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //Using the ViewHolder pattern
        View rowView;

        //Get person at this position
        final ConnectPerson person = people.get(position);
        // Only this sentinel connection id marks a tag row; any other id, including null, is drawn
        // as a person.
        boolean isTag = (person.getConnectionId() != null && person.getConnectionId().equals(CONNECT_ID_TAG));

        /********************************************************
         * Always Need ROW VIEW first
         *  This part is responsible for initializing convertView
         *  CheckA: Null?
         *  CheckB: Correct type of ViewHolder?
         ********************************************************/
        if (isTag){
            /*****TAG View Holder*******************/
            if (convertView != null && convertView.getTag() instanceof TagHolder) {
                // A recycled view is reused only if its tag holds the matching holder type,
                // because the two layouts have different children and the holder cast below would
                // fail on the wrong one.
                rowView = convertView;
            } else {
                rowView = newRowView(parent, isTag);
            }
        } else {

            //Default PERSON Row View
            if (convertView != null && convertView.getTag() instanceof PersonHolder) {
                rowView = convertView;
            } else {
                rowView = newRowView(parent, isTag);
            }

        }

        if (people.size() <= position) {
            Ln.e("Index out of bounds");
        } else {
            /********************************************************
             * The "children" of the views  - individual elements
             ********************************************************/
            if (isTag) {
                /*****TAG View Holder*******************/
                TagHolder holder = (TagHolder) rowView.getTag();
                holder.tagText.setText(person.getName());
            } else {
                /********************************************************
                 * Normal PERSON Row - need to populate children
                 ********************************************************/
                PersonHolder holder = (PersonHolder) rowView.getTag();

                final boolean connectUser = person.isConnectUser();
                final boolean hasEmail = person.getContactInfos().hasEmail();
                final boolean hasPhoneNumber = person.getContactInfos().hasPhoneNumber();
                // These flags are final because the context menu listener below captures them when
                // the row is bound.
                boolean showContactMenu = formPeople && person.isContactable();

                /*****Connect Menu & Logo*******************/
                toggleVisibility(holder.connectLogo, connectUser);
                if (showContactMenu) {
                    holder.menuButton.setVisibility(View.VISIBLE);

                    // The listener is replaced on every bind, so a recycled row's menu reflects
                    // the current person's email, phone and Connect status instead of the previous
                    // person's.
                    holder.menuButton.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                            MenuInflater menuInflater = new MenuInflater(context);
                            menuInflater.inflate(R.menu.people_list_row_context_menu, menu);
                            // Following lines remove menu entries if the person does not have the
                            // contact info associated to it
                            (menu.findItem(R.id.action_email)).setVisible(hasEmail);
                            (menu.findItem(R.id.action_phone)).setVisible(hasPhoneNumber);
                            (menu.findItem(R.id.action_sms)).setVisible(hasPhoneNumber);
                            (menu.findItem(R.id.action_chat)).setVisible(connectUser);
                        }
                    });

                } else {
                    holder.menuButton.setVisibility(View.GONE);
                }

                /*****Phone Number*******************/
                toggleVisibility(holder.phone, hasPhoneNumber);
                /*****Profile Pic*******************/
                loadProfileImage(holder, person);

                /*****Name of Connection*******************/

                holder.personName.setText(sizedString(person.getName(), 28));

                /*******Sharing Location RTL**********************/
                if (person.isSharingRTL()) {
                    holder.personName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_location_blue_small, 0, 0, 0);
                } else {
                    // Clears the location icon, because a recycled row may still show it from
                    // another person.
                    holder.personName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                // Location takes priority over education; the empty-string branch keeps a recycled
                // row from showing text left by its previous person.
                boolean connectCached = person.getLocation() != null;
                if (connectCached) {
                    holder.personLocation.setText(person.getLocation());
                } else if (person.getEducation() != null) {
                    holder.personLocation.setText(person.getEducation());
                } else {
                    holder.personLocation.setText("");
                }

                // set the admin label's visibility
                toggleVisibility(holder.admin, showAdmin && person.isAdmin());

                assignListeners(position, holder, person);
            }
        }
        return rowView;
    }

    //Helper method for adding a new rowView (generalizing view creation for tag vs person)
    private View newRowView(ViewGroup parent, boolean isTag){
        View rowView;

        // Each inflated row stores its holder as the view tag, which lets getView recognize the
        // row kind later and skip repeated findViewById lookups; inflating with attachToRoot false
        // leaves adding the row to the list itself.
        if (isTag){
            /*****TAG View Holder*******************/
            rowView = LayoutInflater.from(context).inflate(R.layout.tag_list_item, parent, false);
            TagHolder holder = new TagHolder();
            holder.tagText = (TextView) rowView.findViewById(R.id.tag_text);
            rowView.setTag(holder);

        } else {
            /*****PERSON View Holder*******************/
            rowView = LayoutInflater.from(context).inflate(R.layout.people_list_row, parent, false);
            PersonHolder holder = new PersonHolder();
            holder.menuButton = (ImageView) rowView.findViewById(R.id.contact_menu_button);
            holder.personName = (TextView) rowView.findViewById(R.id.name_textview);
            holder.personLocation = (TextView) rowView.findViewById(R.id.location_textview);
            holder.icon = (ImageView) rowView.findViewById(R.id.profile_photo_imageview);
            holder.connectLogo = (ImageView) rowView.findViewById(R.id.connect_logo_imageview);
            holder.phone = (ImageView) rowView.findViewById(R.id.phone_icon);
            holder.admin = (TextView) rowView.findViewById(R.id.admin_label);
            rowView.setTag(holder);
        }

        return rowView;

    }
    /********** View Holders (Adapter) below  ***********/
    static class TagHolder {

        TextView tagText;

    }
    static class PersonHolder {

        //These children are container for data
        ImageView menuButton;
        TextView personName;
        TextView personLocation;
        ImageView icon;
        ImageView connectLogo;
        ImageView phone;
        TextView admin;

    }


    //Truncate the string to fit the given size, or use a placeholder if missing
    private String sizedString(String string, int size){
        String sizedText;
        if (string == null){
            sizedText = context.getString(R.string.unknown);
        } else {
            // Keeps size minus one characters and appends "...": with size 28, a 28-character name
            // becomes 27 characters plus "...", while a 27-character name is kept as is.
            int currPersonNameLength = size-1;
            sizedText = currPersonNameLength < string.length() ? string.substring(0, currPersonNameLength) + "..." : string;
        }

        return sizedText;
    }


    //Show or hide the view
    private void toggleVisibility(View view, boolean visible){

        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the row.
        int vis = (visible ? View.VISIBLE : View.GONE);
        view.setVisibility(vis);

    }

    //Load profile image depending on if URL string is valid
    private void loadProfileImage(PersonHolder holder, ConnectPerson person){

        // Only a non-empty, valid URL is loaded, using its MEDIUM sized variant and the circle
        // transformation, and the placeholder derived from the person's name shows while loading
        // and on failure. Otherwise that placeholder resource is loaded directly, which also
        // replaces any image left in a recycled row.
        if (person.getProfilePictureUrl() != null &&
                person.getProfilePictureUrl().length() > 0 &&
                URLUtil.isValidUrl(person.getProfilePictureUrl())){
            //Load the sized image from the URL
            Picasso.with(getContext())
                    .load(PicassoImageUtils.getSizedUrl(person.getProfilePictureUrl(), PicassoImageUtils.ImageSize.MEDIUM))
                    .transform(PicassoImageUtils.CIRCLE_TRANSFORMATION)
                    .placeholder(PicassoImageUtils.getRandomPlaceholderId(person.getName()))
                    .error(PicassoImageUtils.getRandomPlaceholderId(person.getName()))
                    .into(holder.icon);
        } else {
            //Set placeholder using random
            Picasso.with(getContext())
                    .load(PicassoImageUtils.getRandomPlaceholderId(person.getName()))
                    .into(holder.icon);
        }
    }

    public void updateList(List<ConnectPerson> newPeople) {

        // Because the list is cleared first, newPeople must not be this same list object, or it
        // would be emptied before addAll; notifyDataSetChanged then redraws the rows.
        people.clear();
        people.addAll(newPeople);
        notifyDataSetChanged();

    }


    //Assign listeners depending on view.
    private void assignListeners(int position, PersonHolder holder, final ConnectPerson person){

        //Assign menu button
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //show menu ONLY if contactable
                if (person.isContactable()) {
                    // Opens the context menu built in getView and records this person on the
                    // fragment, which must be a PeopleListFragment for the cast to succeed; people
                    // who are not contactable get no menu.
                    v.showContextMenu();
                    ((PeopleListFragment) fragment).setPersonSelected(person);
                }
            }
        });

    }

}
