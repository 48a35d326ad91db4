/*
 * Shows one person's profile, identified by a user id taken from the fragment arguments or saved
 * state. onAttach takes the host activity as a ConnectionProvider. onCreateView builds the
 * people-in-common strip and loads common groups right away. onStart subscribes to the host's
 * connection stream and to the common-friends stream, both delivered on the main thread. Each
 * connection emission goes through setFields, which fills every profile section and wires taps to
 * dialers, mail, browsers or external apps through getOpenIntent. onStop cancels those
 * subscriptions, and onDestroy cancels the last match-to-chat lookup.
 */
package com.alvalix.connectcom.people;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.ChatActivity;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.GroupCommonAdapter;
import com.alvalix.connectcom.profile.ConnectEducation;
import com.alvalix.connectcom.profile.ConnectWork;
import com.alvalix.connectcom.profile.UserDao;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.util.CircleTransform;
import com.alvalix.connectcom.util.ConnectExternalIntents;
import com.alvalix.connectcom.util.ConnectPhoneNumberUtils;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.google.common.collect.Lists;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.util.Ln;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Displays a user's information
 *
 */
public class PeopleProfileInfoFragment extends RoboFragment {
    /**
     * Key for the user id in both the creation arguments and the saved instance state, so onCreate
     * reads either bundle the same way.
     */
    private static final String ARG_USER_ID = "arg_user_id";

    /**
     * Callback contract for opening a profile drawer; nothing in this class calls it.
     */
    public interface ProfileDrawerListener {
        void openProfileDrawer();
    }

    /**
     * Set in onCreate before any view or subscription work, and passed to the group,
     * common-friends and save-state code.
     */
    private String userId;

    /**
     * Backing list shared with the ConnectionMatchAdapter created in onCreateView; the
     * common-friends callback mutates it in place and then notifies the adapter.
     */
    private ArrayList<ConnectionMatch> matches;

    private ArrayList<ConnectGroup> groups;
    private HListView connectionMatchListView;
    private HListView groupsListView;
    /**
     * Created in onStart and set back to null in onStop, so a second onStop with no onStart
     * between them does nothing.
     */
    private Subscription[] subscriptions;
    /**
     * Holds only the most recent chat lookup started by tapping a match row; each tap overwrites
     * it, and onDestroy cancels whatever it holds then.
     */
    private Subscription matchSourceSubscription;
    /**
     * The host activity cast in onAttach; its getConnectionObservable supplies the connection that
     * setFields renders.
     */
    private ConnectionProvider connectionProvider;
    @Inject
    ConnectionsDao connectionsDao;
    @Inject
    CommonFriendsProvider CommonFriendsProvider;
    @Inject private UserDao userDao;
    @Inject
    private UserRepository userRepository;
    /**
     * Factory that puts the user id into the arguments bundle; onCreate expects that bundle when
     * there is no saved state, so creating the fragment any other way leaves getArguments null.
     */
    public static PeopleProfileInfoFragment create(String userId) {
        final Bundle data = new Bundle();
        data.putString(ARG_USER_ID, userId);
        final PeopleProfileInfoFragment fragment = new PeopleProfileInfoFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // ConnectionProvider, so only such activities can host this fragment.
        connectionProvider = (ConnectionProvider) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.people_profile_info_fragment, container, false);
        // A fresh empty list per view creation; the adapter wraps this instance, so the friends
        // callback must change it in place rather than replace it.
        matches = Lists.newArrayList();
        connectionMatchListView = (HListView) view.findViewById(R.id.people_in_common_listview);
        connectionMatchListView.setAdapter(new ConnectionMatchAdapter(getActivity(), matches));

        // userId is already set because onCreate runs before onCreateView. A null result skips the
        // groups section entirely, and it stays hidden.
        String cuid = ConnectionsDao.getConnectUserIDFromUserID(userId);
        if(cuid != null) {
            groups = ConnectGroup.getCommonGroups(cuid);
            // The groups section is revealed only for a non-empty result. The size drives both the
            // plural choice and the formatted number, so 3 groups picks the plural form and
            // inserts 3.
            if(groups != null && groups.size() > 0){
                TextView text = (TextView)view.findViewById(R.id.group_in_common_title);
                if(text != null)
                    text.setText(getResources().getQuantityString(R.plurals.group_in_common_format, groups.size(), groups.size()));
                groupsListView = (HListView) view.findViewById(R.id.group_in_common_listview);
                if(groupsListView != null)
                    groupsListView.setAdapter(new GroupCommonAdapter(getActivity(), groups, userRepository.getLoggedInUser().getCuid(), null));
                RelativeLayout relative = (RelativeLayout)view.findViewById(R.id.group_in_common_layout);
                if(relative != null)
                    relative.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both streams are observed on the main thread because their callbacks touch views. Errors
        // are only logged, so the screen keeps whatever it showed before the failure.
        subscriptions = new Subscription[] {
                connectionProvider.getConnectionObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ConnectConnection>() {
                            @Override
                            public void call(ConnectConnection connection) {
                                setFields(connection);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Ln.e(throwable);
                            }
                        }),
                CommonFriendsProvider.getFriendsInCommon(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Collection<ConnectionMatch>>() {
                            @Override
                            public void call(Collection<ConnectionMatch> connectionMatches) {
                                // Clear-then-add keeps the adapter's list instance, so
                                // notifyDataSetChanged redraws the same adapter with the new rows.
                                matches.clear();
                                matches.addAll(connectionMatches);
                                ((BaseAdapter) connectionMatchListView.getAdapter()).notifyDataSetChanged();
                                // getView() is non-null here because onStart runs after
                                // onCreateView. The title shows the emitted count, so 5 matches
                                // formats the string with 5.
                                getView().findViewById(R.id.people_in_common_layout).setVisibility(View.VISIBLE);
                                ((TextView) getView().findViewById(R.id.people_in_common_title)).setText(getString(R.string.people_people_in_common_format, connectionMatches.size()));
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Ln.e(throwable, "error loading people in common");
                            }
                        })
        };
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved under the argument key so a recreated fragment restores the same user in onCreate.
        savedInstanceState.putString(ARG_USER_ID, userId);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                // Guards against unsubscribing streams that already completed or failed.
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            subscriptions = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the latest tap's lookup is held, so earlier lookups still in flight are not
        // cancelled here.
        if (matchSourceSubscription != null && !matchSourceSubscription.isUnsubscribed()) {
            matchSourceSubscription.unsubscribe();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments. Both hold the same key, set by onSaveInstanceState
        // or create().
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString(ARG_USER_ID);
        }
        else {
            userId = getArguments().getString(ARG_USER_ID);
        }

    }



    /**
     * Renders one connection into the profile view; it runs on every emission, so it may run many
     * times. List sections clear their children first so rows do not pile up. Most sections are
     * only ever made visible here and never hidden again; relationship, birthday and the Connect
     * logo also switch back to GONE when their data is absent.
     */
    private void setFields(final ConnectConnection connection) {
        final ImageView favoriteButton = ((ImageView) getView().findViewById(R.id.favorite_star_button));
        // The star's initial activated state comes from the connection each time an emission
        // arrives.
        if (connection.getFavorite()) {

            favoriteButton.setActivated(true);
        } else {
            favoriteButton.setActivated(false);
        }

        // A tap only flips the activated state and shows a toast. The listener is replaced on
        // every emission and captures the final button reference.
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favoriteButton.isActivated()) {
                    Toast.makeText(getActivity(), "This will unfavorite the person", Toast.LENGTH_SHORT).show();
                    favoriteButton.setActivated(false);
                } else {
                    Toast.makeText(getActivity(), "This will favorite the person", Toast.LENGTH_SHORT).show();
                    favoriteButton.setActivated(true);
                }

            }

        });

        // Loads the extra-large variant of the profile picture URL, shows the default image while
        // loading, and crops it to a circle.
        Picasso.with(getActivity())
                .load(PicassoImageUtils.getSizedUrl(connection.getProfilePictureUrl(), PicassoImageUtils.ImageSize.EXTRA_LARGE))
                .placeholder(R.drawable.default_profile_image)
                .transform(PicassoImageUtils.CIRCLE_TRANSFORMATION)
                .into((ImageView) getView().findViewById(R.id.profile_picture));

        // This logo is found in the activity's view hierarchy, not in this fragment's view. It is
        // shown only for a non-null, non-empty connect id.
        ImageView connectLogo= (ImageView) getActivity().findViewById(R.id.profile_connect_logo_imageview);
        if (connection.getConnectId()!= null &&connection.getConnectId().length()>0){
            connectLogo.setVisibility(View.VISIBLE);
        }else{
            connectLogo.setVisibility(View.GONE);
        }


        // Only the first work entry is shown as the most recent one, formatted against the
        // activity context.
        if (connection.getWorkHistory() != null && !connection.getWorkHistory().isEmpty()) {
            TextView workView = (TextView) getView().findViewById(R.id.most_recent_work);
            workView.setText(connection.getWorkHistory().get(0).format(getActivity()));
            workView.setVisibility(View.VISIBLE);
        }

        // Likewise only the first education's name is shown. The same TextView is looked up twice,
        // once to set text and once to show it.
        if (connection.getEducations() != null && !connection.getEducations().isEmpty()) {
            TextView educationView = (TextView) getView().findViewById(R.id.most_recent_education);
            String name = connection.getEducations().get(0).getName();
            ((TextView) getView().findViewById(R.id.most_recent_education)).setText(name);
            educationView.setVisibility(View.VISIBLE);
        }

        if (connection.getBaseCity() != null) {
            TextView baseLocationView = (TextView) getView().findViewById(R.id.base_location);
            baseLocationView.setText(connection.getBaseCity().getName());
            baseLocationView.setVisibility(View.VISIBLE);
        }

        View notesLayout = getView().findViewById(R.id.notes_layout);
        // With null or no notes the list is left as it was, so rows from an earlier emission
        // remain.
        if (connection.getNotes() == null || connection.getNotes().isEmpty()) {
            Ln.d("NO NOTE!");

        } else {
            LinearLayout notesList = (LinearLayout) notesLayout.findViewById(R.id.notes_list);
            if (notesList != null) {
                // Clearing before re-adding prevents duplicate note rows when a new connection is
                // emitted.
                notesList.removeAllViews();

                for (ConnectNote note : connection.getNotes()) {
                    Ln.d("NOTES: "+note.getId() );
                    Ln.d("BODY: "+note.getBody() );

                    // Each note row is inflated into notesList without attaching, and then added
                    // with wrap-content params. The timestamp is the date's toString form, with no
                    // locale formatting.
                    RelativeLayout noteView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.people_profile_connection_match_row, notesList, false);
                    ((TextView) noteView.findViewById(R.id.body)).setText(note.getBody());
                    ((TextView) noteView.findViewById(R.id.timestamp)).setText(note.getDateUpdated().toString());
                    notesList.addView(noteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                }
            }
        }
       final View notesAddButton = getView().findViewById(R.id.notes_add_button);
        // The add-note button gets a listener with an empty body, so tapping it has no effect.
        notesAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });




        View educationLayout = getView().findViewById(R.id.education_layout);
        // Lists every education name, unlike the header line, which shows only the first.
        if (connection.getEducations() != null && !connection.getEducations().isEmpty()) {
            LinearLayout educationList = (LinearLayout) educationLayout.findViewById(R.id.education_list);
            educationLayout.setVisibility(View.VISIBLE);
            if (educationList != null) {
                educationList.removeAllViews();
                for (ConnectEducation education : connection.getEducations()) {
                    educationList.addView(createTextView(education.getName(), false), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }

        View workLayout = getView().findViewById(R.id.work_layout);
        // Lists every work entry, formatted the same way as the most-recent-work header line.
        if (connection.getWorkHistory() != null && !connection.getWorkHistory().isEmpty()) {
            LinearLayout workList = (LinearLayout) workLayout.findViewById(R.id.work_list);
            workLayout.setVisibility(View.VISIBLE);
            if (workList != null) {
                workList.removeAllViews();

                for (ConnectWork work : connection.getWorkHistory()) {
                    workList.addView(createTextView(work.format(getActivity()), false), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }

        View relationshipLayout = getView().findViewById(R.id.relationship_layout);
        // The relationship section shows only for a non-null, non-empty status; both the null and
        // the empty case hide it.
        if (connection.getRelationshipStatus()!=null){
            if (!connection.getRelationshipStatus().equals("")){
                relationshipLayout.setVisibility(View.VISIBLE);
                ((TextView)relationshipLayout.findViewById(R.id.relationship_text)).setText(connection.getRelationshipStatus());
            }else
                relationshipLayout.setVisibility(View.GONE);
        }else
        relationshipLayout.setVisibility(View.GONE);

        View birthdayLayout= getView().findViewById(R.id.birthday_layout);
        // Visibility depends on getBirthday, but the shown text comes from formatBirthday on the
        // connection.
        if (connection.getBirthday() != null) {
            birthdayLayout.setVisibility(View.VISIBLE);
            ((TextView)birthdayLayout.findViewById(R.id.birthday_text)).setText(connection.formatBirthday());

        } else
            birthdayLayout.setVisibility(View.GONE);

        View interestsLayout = getView().findViewById(R.id.interests_layout);
        // One plain (non-link) text row per interest name.
        if (connection.getConnectInterests() != null && !connection.getConnectInterests().isEmpty()) {
            LinearLayout interestsList = (LinearLayout) interestsLayout.findViewById(R.id.interests_list);
            interestsLayout.setVisibility(View.VISIBLE);
            if (interestsList != null) {
                interestsList.removeAllViews();

                for (ConnectInterest interest : connection.getConnectInterests()) {
                    interestsList.addView(createTextView(interest.getName(), false), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }




        View phoneLayout = getView().findViewById(R.id.phone_layout);
        // Requires contact info to be non-null and expects getPhones to return a non-null list.
        // Each number shows in international format, and a tap starts the dial intent built for
        // that number.
        if (connection.getContactInfo() != null && !connection.getContactInfo().getPhones().isEmpty()) {
            LinearLayout phoneList = (LinearLayout) phoneLayout.findViewById(R.id.phone_list);
            phoneLayout.setVisibility(View.VISIBLE);
            if (phoneList != null) {
                phoneList.removeAllViews();

                // The loop variable is final so each click listener captures its own number and
                // not the last one.
                for (final Phonenumber.PhoneNumber phoneNumber : connection.getContactInfo().getPhones()) {
                    TextView textView = createTextView(ConnectPhoneNumberUtils.internationalFormat(phoneNumber), true);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(ConnectExternalIntents.dial(phoneNumber));
                        }
                    });
                    phoneList.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        View emailLayout = getView().findViewById(R.id.email_layout);
        // A tap hands the address and the activity to ConnectExternalIntents.emailTo, which starts
        // the mail flow.
        if (connection.getContactInfo() != null && !connection.getContactInfo().getEmails().isEmpty()) {
            LinearLayout emailList = (LinearLayout) emailLayout.findViewById(R.id.email_list);
            emailLayout.setVisibility(View.VISIBLE);
            if (emailList != null) {
                emailList.removeAllViews();
                for (final String emailAddress : connection.getContactInfo().getEmails()) {
                    TextView textView = createTextView(emailAddress, true);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConnectExternalIntents.emailTo(getActivity(), emailAddress);
                        }
                    });
                    emailList.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                }
            }
        }
        View websiteLayout = getView().findViewById(R.id.website_layout);
        // A tap starts the browser intent built from that website string.
        if (connection.getContactInfo() != null && !connection.getContactInfo().getWebsites().isEmpty()) {
            LinearLayout websiteList = (LinearLayout) websiteLayout.findViewById(R.id.website_list);
            websiteLayout.setVisibility(View.VISIBLE);
            if (websiteList != null) {
                websiteList.removeAllViews();
                for (final String website : connection.getContactInfo().getWebsites()) {
                    TextView textView = createTextView(website, true);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            startActivity(ConnectExternalIntents.browser(website));
                        }
                    });
                    websiteList.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }


        View sourcesLayout = getView().findViewById(R.id.sources_layout);
        // getSources is expected to be non-null. Each known source code reveals its icon; codes
        // not listed in the switch are skipped.
        if (!connection.getSources().isEmpty()) {
            sourcesLayout.setVisibility(View.VISIBLE);
            for (final ConnectConnectionSource source : connection.getSources()) {
                switch (source.getCode()){
                    case "fb":  sourcesLayout.findViewById(R.id.source_fb).setVisibility(View.VISIBLE);
                        sourcesLayout.findViewById(R.id.source_fb).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap does nothing when the source has no profile URL; otherwise
                                // getOpenIntent chooses how to open it.
                                if(source.getProfileUrl() != null && !source.getProfileUrl().isEmpty()){
                                    getOpenIntent(getActivity(), source.getProfileUrl(), source.getCode(),null);
                                }
                            }
                        });
                        break;
                    case "tw":  sourcesLayout.findViewById(R.id.source_tw).setVisibility(View.VISIBLE);
                        sourcesLayout.findViewById(R.id.source_tw).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(source.getProfileUrl() != null && !source.getProfileUrl().isEmpty()){
                                    getOpenIntent(getActivity(),source.getProfileUrl(), source.getCode(), null);
                                }
                            }
                        });
                        break;
                    case "ig":  sourcesLayout.findViewById(R.id.source_ig).setVisibility(View.VISIBLE);
                        sourcesLayout.findViewById(R.id.source_ig).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(source.getProfileUrl() != null && !source.getProfileUrl().isEmpty()){
                                    getOpenIntent(getActivity(),source.getProfileUrl(), source.getCode(), null);
                                }
                            }
                        });
                        break;
                    case "li":  sourcesLayout.findViewById(R.id.source_li).setVisibility(View.VISIBLE);
                        sourcesLayout.findViewById(R.id.source_li).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(source.getProfileUrl() != null && !source.getProfileUrl().isEmpty()){
                                    // This is the one source whose id is passed to getOpenIntent;
                                    // the others pass null.
                                    getOpenIntent(getActivity(),source.getProfileUrl(), source.getCode(), source.getId());
                                }
                            }
                        });
                        break;
                    case "ip":  sourcesLayout.findViewById(R.id.source_ip).setVisibility(View.VISIBLE);
                        sourcesLayout.findViewById(R.id.source_ip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(source.getProfileUrl() != null && !source.getProfileUrl().isEmpty()){
                                    getOpenIntent(getActivity(),source.getProfileUrl(), source.getCode(), null);
                                }
                            }
                        });
                        break;
                    case "fs":  sourcesLayout.findViewById(R.id.source_fs).setVisibility(View.VISIBLE);
                        sourcesLayout.findViewById(R.id.source_fs).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(source.getProfileUrl() != null && !source.getProfileUrl().isEmpty()){
                                    getOpenIntent(getActivity(),source.getProfileUrl(), source.getCode(), null);
                                }
                            }
                        });
                        break;
                    case "gc":  sourcesLayout.findViewById(R.id.source_gc).setVisibility(View.VISIBLE);
                        sourcesLayout.findViewById(R.id.source_gc).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            if(source.getProfileUrl() != null && !source.getProfileUrl().isEmpty()){
                                getOpenIntent(getActivity(),source.getProfileUrl(), source.getCode(), null);
                            }
                            }
                        });
                        break;
                    // This icon is only shown and gets no click listener here, although
                    // getOpenIntent has a branch for this code.
                    case "cn":  sourcesLayout.findViewById(R.id.source_cn).setVisibility(View.VISIBLE);
                        break;
                }

            }

        }

    }

    /**
     * Opens a source profile by its code, preferring native app URIs. Any exception, such as
     * NameNotFoundException when the Facebook package is missing or ActivityNotFoundException when
     * nothing handles a URI, falls back to a plain ACTION_VIEW of the original URL. Unknown codes
     * do nothing. The id argument is not read.
     */
    public void getOpenIntent(Context context, String url, String code, String id) {
        try {
            String facebookId;
            switch (code) {
                case "fb":

                    // Used only as an installed check: getPackageInfo throws when the package is
                    // absent, which jumps to the URL fallback.
                    context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    facebookId = url.replace("https://www.facebook.com/", "");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + facebookId)));
                    break;
                case "fs":
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    break;
                case "tw":
                    // This intent carries only a MIME type and no data, so the stored URL is not
                    // used unless starting it throws.
                    Intent tweetIntent = new Intent(Intent.ACTION_VIEW);
                    tweetIntent.setType("application/twitter");
                    startActivity(tweetIntent);
                    break;
                case "ip":
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    break;
                case "cn":
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    break;
                case "ig":
                    String username = url.substring(url.lastIndexOf("/") + 1);
                    Uri uri = Uri.parse("http://instagram.com/_u/" + username);
                    Intent insta = new Intent(Intent.ACTION_VIEW, uri);
                    insta.setPackage("com.instagram.android");
                    // Checks for a resolving activity first so a missing app goes to the plain URL
                    // without relying on the exception path.
                    if (isIntentAvailable(context, insta)) {
                        startActivity(insta);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    break;
                case "gc":
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    break;
                case "li":
                    // Opens a fixed LinkedIn URI that does not depend on the URL; if no app
                    // handles it, the exception leads to the URL fallback.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("linkedin://you"));
                    startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
    /**
     * True when at least one activity matches the intent under MATCH_DEFAULT_ONLY, i.e. it would
     * resolve from startActivity.
     */
    private boolean isIntentAvailable(Context ctx, Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Builds one list row: links are blue, and plain text is dark gray. Bottom padding comes from
     * a dimension resource so rows stack with even spacing. isLink is boxed, so a null would throw
     * on unboxing; the callers in this class pass literals.
     */
    private TextView createTextView(CharSequence content, Boolean isLink) {
        TextView textView = new TextView(getActivity());
        textView.setTextColor(getResources().getColor(!isLink ? R.color.connect_text_gray_dark : R.color.connect_blue));
        textView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.profile_content_line_margin_bottom));
        textView.setText(content);
        return textView;
    }

    /**
     * Renders one common friend per row in the horizontal list, over the shared matches list.
     */
    private final class ConnectionMatchAdapter extends ArrayAdapter<ConnectionMatch> {
        public ConnectionMatchAdapter(Context context, List<ConnectionMatch> matches) {
            super(context, R.layout.people_profile_connection_match_row, matches);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when given one and inflates a new one otherwise, so every
            // view set below must be reset for each position.
            final RelativeLayout view = (RelativeLayout) (convertView == null ?
                    (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.people_profile_connection_match_row, parent, false) :
                    convertView);
            final ConnectionMatch match = getItem(position);
            ((TextView) view.findViewById(R.id.name)).setText(match.getName());
            // Appends "?type=large" to the stored image URL, shows a blank circle while loading,
            // and crops the result to a circle.
            Picasso.with(getContext())
                    .load(match.getProfileImageUrl() + "?type=large")
                    .placeholder(R.drawable.profile_photo_circle_blank)
                    .transform(new CircleTransform())
                    .into((ImageView) view.findViewById(R.id.photo));

            ImageView connectLogo=(ImageView) view.findViewById(R.id.people_in_common_logo);
            // Both branches set visibility, which matters because recycled rows keep their
            // previous logo state.
            if (match.isConnectUser()){
                connectLogo.setVisibility(View.VISIBLE);

            }else
                connectLogo.setVisibility(View.GONE);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap resolves the match to a connection source and then opens a people chat
                    // between the logged-in user's cuid and that source's user id. The
                    // subscription is kept in the field so onDestroy can cancel it; a failure is
                    // logged and shown as a short toast.
                    matchSourceSubscription = connectionsDao.getConnectionSourceForMatch(match).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ConnectConnectionSource>() {
                        @Override
                        public void call(ConnectConnectionSource s) {
                            startActivity(ChatActivity.newPeopleIntent(getActivity(),userRepository.getLoggedInUser().getCuid(), s.getUserId(), null));

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Ln.e(throwable);
                            Toast.makeText(getContext(), R.string.trouble_connecting, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            return view;
        }
    }
}
