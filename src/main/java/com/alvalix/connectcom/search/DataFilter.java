/*
 * Turns user-chosen search and map filters into the parts of one SQLite query over
 * locations_table, and separately loads group members' home cities as map locations. Each
 * DataFilter pairs a DataFilterLabel, which carries a table, a join column and an SQL fragment or
 * column, with an optional subset name, person or time bound. getLocationQueryList creates one
 * QueryHelper and has each filter in turn append its LEFT OUTER JOINs, WHERE text and bound
 * arguments, so the order of "?" marks always matches the order of whereList. DataFilterGroup
 * swaps the single value for a list bound through IN clauses. getNonFriendLocations builds an
 * RxJava Observable that reads group members on the io scheduler.
 */
package com.alvalix.connectcom.search;

import android.content.Context;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.groups.GroupMember;
import com.alvalix.connectcom.map.ConnectLocation;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.people.ContactInfo;
import com.alvalix.connectcom.util.ConnectLocationUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.collect.Lists;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class DataFilter implements Comparable<DataFilter> {

    public static final String PAST_LOCATIONS_BY_RECENT_TAG = "Past Locations";
    public static final String RECENT_LOCATIONS_TAG = "Recent Locations";
    public static final String HOME_LOCATIONS_TAG = "Home Locations";
    public static final String ACTIVITIES = "Activities";
    public static final String NAMES_TAG = "Names";
    public static final String CONNECT_PHONE_EMAIL_PEOPLE_TAG = "Connect + Phone + Email People";
    public static final String NAMES_SEARCH_ALL_TAG = "NamesSearchAll";
    public static final String CITIES_SEARCH_ALL_TAG = "CitiesSearchAll";
    public static final String SCHOOLS_SEARCH_ALL_TAG = "SchoolsSearchAll";
    public static final String WORKS_SEARCH_ALL_TAG = "WorksSearchAll";
    public static final String LIKES_SEARCH_ALL_TAG = "LikesSearchAll";
    public static final String TITLES_SEARCH_ALL_TAG = "TitlesSearchAll";
    public static final String GENDER_TAG = "Gender";
    public static final String RELATIONSHIP_SEARCH_ALL_TAG = "RelationshipSearchAll";
    public static final String NAMES_SEARCH_NON_CONNECT_TAG = "NamesSearchNonConnectUsers";
    /**
     * Token inside group label fragments; addListSelection splits on it and writes "IN ( ?, ... )"
     * in each place. split takes a regex, and this works because the token has no regex
     * metacharacters.
     */
    public final static String IN_PLACE_HOLDER = "IN_PLACE_HOLDER";
    public final static String GROUP_RTL_LOCATIONS_TAG = "Group Real-time Locations";
    public final static String GROUP_RECENT_LOCATIONS_TAG = "Group Recent Locations";
    public static final int MALE_INDEX = 0;
    public static final int FEMALE_INDEX = 1;

    //DataFilters are used by searchables and for map pins displays
    public enum DataFilterLabel {
        //Section: Tree View Parents
        HOME_LOCATIONS(HOME_LOCATIONS_TAG, 0, "locations_table", mapMainHomeConstraint, null),
        ACTIVITIES(DataFilter.ACTIVITIES, 0, "locations_table", "(location_type_key = 1 OR location_type_key = 2) ", null),
        RECENT_LOCATIONS(RECENT_LOCATIONS_TAG, 0, "locations_table", mapMainRecentConstraint, null),
        PAST_LOCATIONS_BY_RECENT(PAST_LOCATIONS_BY_RECENT_TAG, 0, "locations_table", "location_type_key = 2 ", null),
        /**
         * Shares its title with PAST_LOCATIONS_BY_RECENT, so getLabelFromTitle returns
         * PAST_LOCATIONS_BY_RECENT for that title. Only PAST_LOCATIONS_BY_RECENT adds the
         * timestamp sort in getLocationQuery.
         */
        PAST_LOCATIONS_BY_PROXIMITY(PAST_LOCATIONS_BY_RECENT_TAG, 0, "locations_table", "location_type_key = 2 ", null),
        REAL_TIME_LOCATIONS("Real-time Locations", 0, "locations_table", null, null),
        /**
         * The placeholder appears once here, so each group name is bound once; in the past, recent
         * and real-time group labels it appears twice, so every name is bound twice.
         */
        GROUP_HOME_LOCATIONS("Group Home Locations", 0, "locations_table",
                "location_type_key = 0 AND (locations_table.connect_id_key IN_PLACE_HOLDER )", "locations_table.user_id_key"),
        GROUP_PAST_LOCATIONS("Group Past Locations", 0, "locations_table",
                "location_type_key = 2 AND (locations_table.user_id_key IN_PLACE_HOLDER OR locations_table.connect_id_key IN_PLACE_HOLDER )",
                "locations_table.user_id_key"),
        /**
         * datetime(timestamp_key,'unixepoch') reads the column as seconds since the epoch, so this
         * keeps rows from the last 30 days, counted from the start of that day.
         */
        GROUP_RECENT_LOCATIONS(GROUP_RECENT_LOCATIONS_TAG, 0, "locations_table",
                "location_type_key = 1 AND (locations_table.user_id_key IN_PLACE_HOLDER OR locations_table.connect_id_key IN_PLACE_HOLDER )AND datetime(timestamp_key,'unixepoch')> datetime('now', '-30 day','start of day')",
                "locations_table.user_id_key"),
        GROUP_REALTIME_LOCATIONS(GROUP_RTL_LOCATIONS_TAG, 0, "locations_table",
                "location_type_key = 3 AND (locations_table.user_id_key IN_PLACE_HOLDER OR locations_table.connect_id_key IN_PLACE_HOLDER )",
                "locations_table.user_id_key"),
        SELF_PERSON("Self", 0, "locations_table", null, null),
        /**
         * The fragment ends at a bare column, so a non-null subset name completes it to
         * "location_type_key = 0 AND user_id_key = ? ".
         */
        SINGLE_PERSON_HOME("Single Person Home", 0, "locations_table", "location_type_key = 0 AND user_id_key", "user_id_key"),
        SINGLE_PERSON_PAST("Single Person Past", 0, "locations_table", "location_type_key = 2 AND user_id_key", "user_id_key"),
        SINGLE_PERSON_REAL_TIME("Single Person Real-time", 0, "locations_table", "location_type_key = 3 AND user_id_key", "user_id_key"),

        //Section: Single DataFilters only
        ALL_PEOPLE("All People", 0, "connections_table", "", "user_id_key"),
        FAVOURITE_PEOPLE("Favorite People", 0, "connections_table", "favorite_key = 1 ", "user_id_key"),
        RECENT_PEOPLE("Recent People", 0, "connections_table", "recent_access_key IS NOT NULL ", "user_id_key"),
        /**
         * Method ordinals are baked into the SQL, so reordering the ContactInfo.Method constants
         * changes which stored values match.
         */
        CONNECT_PHONE_EMAIL_PEOPLE(CONNECT_PHONE_EMAIL_PEOPLE_TAG, 0, "contact_info_table",
                "((contact_info_table.method_key=" + ContactInfo.Method.EMAIL.ordinal() + " OR contact_info_table.method_key=" + ContactInfo.Method.PHONE.ordinal() + ") AND details_key NOT NULL) OR connections_table.connect_id_key NOT NULL", "user_id_key"),

        //Section: Tree View Children
        NAMES(NAMES_TAG, R.drawable.profile_photo_circle_blank, "connections_table", "connections_table.connection_name_key", "connections_table.user_id_key"),
        NAMES_NON_CONNECT_USERS(NAMES_SEARCH_NON_CONNECT_TAG, R.drawable.profile_photo_circle_blank, "connections_table", "connections_table.connect_id_key is NULL", "connections_table.user_id_key"),
        CITIES("Cities", R.drawable.icon_location_green, "locations_table", "locations_table.location_name_key", "locations_table.user_id_key"),
        SCHOOLS("Schools", R.drawable.icon_gradcap_blue, "education_table", "education_table.name_key", "education_table.user_id_key"),
        WORKS("Workplaces", R.drawable.icon_building_blue, "work_table", "work_table.name_key", "work_table.user_id_key"),
        TITLES("Job Titles", R.drawable.icon_briefcase_blue, "work_table", "work_table.position_key", "work_table.user_id_key"),
        LIKES("Likes", R.drawable.icon_thumbsup_blue, "interest_table", "interest_table.interest_name_key", "interest_table.user_id_key"),
        RELATIONSHIP("Relationship Status", R.drawable.icon_heart_red, "connections_table", "connections_table.relationship_status_key", "connections_table.user_id_key"),
        GENDER(GENDER_TAG, R.drawable.icon_gender_blue, "connections_table", "connections_table.gender_key", "connections_table.user_id_key"),

        //Search All Parents
        NAMES_SEARCH_ALL(NAMES_SEARCH_ALL_TAG, R.drawable.profile_photo_circle_blank, "connections_table", "connections_table.connection_name_key", "connections_table.user_id_key"),
        RELATIONSHIP_SEARCH_ALL(RELATIONSHIP_SEARCH_ALL_TAG, R.drawable.icon_heart_red, "connections_table", "connections_table.relationship_status_key", "connections_table.user_id_key"),
        CITIES_SEARCH_ALL(CITIES_SEARCH_ALL_TAG, R.drawable.icon_location_green, "locations_table", "locations_table.location_name_key", "locations_table.user_id_key"),
        SCHOOLS_SEARCH_ALL(SCHOOLS_SEARCH_ALL_TAG, R.drawable.icon_gradcap_blue, "education_table", "education_table.name_key", "education_table.user_id_key"),
        WORKS_SEARCH_ALL(WORKS_SEARCH_ALL_TAG, R.drawable.icon_building_blue, "work_table", "work_table.name_key", "work_table.user_id_key"),
        TITLES_SEARCH_ALL(TITLES_SEARCH_ALL_TAG, R.drawable.icon_briefcase_blue, "work_table", "work_table.position_key", "work_table.user_id_key"),
        LIKES_SEARCH_ALL(LIKES_SEARCH_ALL_TAG, R.drawable.icon_thumbsup_blue, "interest_table", "interest_table.interest_name_key", "interest_table.user_id_key"),
        ;

        private final String title;
        private final int resource;
        private final String tableName;
        /**
         * Either a complete condition, used as-is when the subset name is null, or a column that
         * gets "= ?" or "LIKE ?" appended. The group labels instead hold IN_PLACE_HOLDER tokens.
         */
        private final String searchCategory;
        /**
         * Column joined to locations_table.user_id_key. It is null only for labels whose table is
         * locations_table, which getLocationQueryList always loads first, so no join is built from
         * it.
         */
        private final String innerQueryUserIdKey;

        DataFilterLabel(String title, int resource, String tableName, String searchCategory, String innerQueryUserIdKey) {
            this.title = title;
            this.resource = resource;
            this.tableName = tableName;
            this.searchCategory = searchCategory;
            this.innerQueryUserIdKey = innerQueryUserIdKey;
        }

        public String getTitle() {
            return title;
        }

        public int getResource() {
            return resource;
        }

        public String getTableName() {
            return tableName;
        }

        public String getSearchCategory() {
            return searchCategory;
        }

        public String getInnerQueryUserIdKey() {
            return innerQueryUserIdKey;
        }
    }

    private final ConnectPerson connectPerson;
    private final String dataSubsetName;
    /**
     * Protected so that DataFilterGroup can assign it as well.
     */
    protected DataFilterLabel dataFilterLabel;
    private String mapConstraint;
    /**
     * count and offset are set only by the five-argument create; in this class they are read only
     * by their getters and toString.
     */
    private Integer count;
    private Integer offset;
    public Timestamp beforeTimestamp; // if this is set, we would get location whose timestamp is less than this timestamp

    public final static String mapMainHomeConstraint = "location_type_key = 0 ";                                         //home
    public final static String mapMainRecentConstraint = "location_type_key = 1 ";                                       //recent

    private DataFilter(DataFilterLabel dataFilterLabel, String dataSubsetName, ConnectPerson connectPerson, Integer count, Integer offset) {
        this.dataFilterLabel = dataFilterLabel;
        this.dataSubsetName = dataSubsetName;
        this.connectPerson = connectPerson;
        this.count = count;
        this.offset = offset;
    }

    /**
     * Leaves count and offset null; the other constructor leaves beforeTimestamp null.
     */
    private DataFilter(DataFilterLabel dataFilterLabel, String dataSubsetName, ConnectPerson connectPerson, Timestamp beforeTimestamp) {
        this.dataFilterLabel = dataFilterLabel;
        this.dataSubsetName = dataSubsetName;
        this.connectPerson = connectPerson;
        this.beforeTimestamp = beforeTimestamp;
    }

    public static DataFilter create(DataFilterLabel dataFilterLabel, String dataSubsetName, final ConnectPerson connectPerson, Integer count, Integer offset) {
        return new DataFilter(dataFilterLabel, dataSubsetName, connectPerson, count, offset);
    }

    /**
     * Callers passing a literal null person must cast it, as getLocationQueryList does, or the
     * call clashes with the List overload.
     */
    public static DataFilter create(DataFilterLabel dataFilterLabel, String dataSubsetName, final ConnectPerson connectPerson) {
        return new DataFilter(dataFilterLabel, dataSubsetName, connectPerson, null);
    }

    public static DataFilter create(DataFilterLabel dataFilterLabel, String dataSubsetName, final ConnectPerson connectPerson, Timestamp beforeTimestamp) {
        return new DataFilter(dataFilterLabel, dataSubsetName, connectPerson, beforeTimestamp);
    }

    /**
     * The returned DataFilterGroup matches any name in the list instead of one subset name.
     */
    public static DataFilter create(DataFilterLabel dataFilterLabel, String dataSubsetName, List<String> dataSubsetNameList) {
        return new DataFilterGroup(dataFilterLabel, dataSubsetName, dataSubsetNameList);
    }

    /**
     * Case-insensitive match on the title, returning the first label in declaration order that
     * matches, or null for a null or unknown title.
     */
    public static DataFilterLabel getLabelFromTitle(String title) {
        DataFilterLabel dataFilterLabel = null;
        if(title != null) {
            for (DataFilterLabel label : DataFilterLabel.values()) {
                if(title.equalsIgnoreCase(label.getTitle())){
                    dataFilterLabel = label;
                    break;
                }
            }
        }
        return dataFilterLabel;
    }

    /**
     * Builds the query in one pass: every filter shares the same QueryHelper and loadedTables.
     * partialSearch decides both LIKE versus "=" and OR versus AND between conditions.
     */
    public static QueryHelper getLocationQueryList(List<DataFilter> dataFilterList, boolean partialSearch) {

        final ArrayList<String> loadedTables = Lists.newArrayList();
        final QueryHelper queryHelper = new QueryHelper(partialSearch);
        // make sure to always select from locations_table first, to filter by location constraints
        queryHelper.table.append("locations_table");
        // Recorded as loaded so that labels on locations_table never add a join.
        loadedTables.add("locations_table");

        DataFilterLabel newDataFilterLabel = null;
        // Only the first filter is examined, and its title is matched case-sensitively.
        if (dataFilterList.size() > 0) {
            String dataFilterFirstStringName = dataFilterList.get(0).getDataFilterLabel().getTitle();
            if (dataFilterFirstStringName.equals(DataFilterLabel.NAMES_SEARCH_ALL.getTitle())) {
                newDataFilterLabel = DataFilterLabel.NAMES;
            } else if (dataFilterFirstStringName.equals(DataFilterLabel.LIKES_SEARCH_ALL.getTitle())) {
                newDataFilterLabel = DataFilterLabel.LIKES;
            } else if (dataFilterFirstStringName.equals(DataFilterLabel.SCHOOLS_SEARCH_ALL.getTitle())) {
                newDataFilterLabel = DataFilterLabel.SCHOOLS;
            } else if (dataFilterFirstStringName.equals(DataFilterLabel.TITLES_SEARCH_ALL.getTitle())) {
                newDataFilterLabel = DataFilterLabel.TITLES;
            } else if (dataFilterFirstStringName.equals(DataFilterLabel.WORKS_SEARCH_ALL.getTitle())) {
                newDataFilterLabel = DataFilterLabel.WORKS;
            } else if (dataFilterFirstStringName.equals(DataFilterLabel.CITIES_SEARCH_ALL.getTitle())) {
                newDataFilterLabel = DataFilterLabel.CITIES;
            } else if (dataFilterFirstStringName.equals(DataFilterLabel.RELATIONSHIP_SEARCH_ALL.getTitle())) {
                newDataFilterLabel = DataFilterLabel.RELATIONSHIP;
            }
        }
        // A search-all filter replaces the whole list: for example [NAMES_SEARCH_ALL "ann"]
        // becomes [NAMES "ann"], and any later filters are dropped.
        if (newDataFilterLabel != null) {
            String searchCriteria = dataFilterList.get(0).getDataSubsetName();
            dataFilterList = new ArrayList<>();
            // The cast picks the ConnectPerson overload; a bare null would be ambiguous with the
            // List overload.
            DataFilter newDataFilter = DataFilter.create(newDataFilterLabel, searchCriteria, (ConnectPerson) null);
            dataFilterList.add(newDataFilter);
        }
        // Filters append in list order, which also fixes the order of the selection arguments.
        for (DataFilter dataFilter : dataFilterList) {
            dataFilter.getLocationQuery(queryHelper, loadedTables);
        }
        return queryHelper;
    }

    /**
     * Returns the Observable of the first GROUP_HOME_LOCATIONS filter, or null if the list has
     * none; filters with other labels are passed over by continue.
     */
    public static Observable<List<ConnectLocation>> getNonFriendLocations(List<DataFilter> dataFilterList, Context context, String cuid) {
        Observable result = null;
        for (DataFilter dataFilter : dataFilterList) {
            switch (dataFilter.getDataFilterLabel()) {
                case GROUP_HOME_LOCATIONS:
                    // An empty name list is enough here, because
                    // getNonConnectNonFriendGroupHomeLocation uses only the subset name as the
                    // group.
                    DataFilterGroup dataFilterGroup = new DataFilterGroup(dataFilter.getDataFilterLabel(), dataFilter.getDataSubsetName(), Lists.<String>newArrayList());
                    result = dataFilterGroup.getNonConnectNonFriendGroupHomeLocation(context, cuid);
                    break;
                default:
                    continue;
            }
            // Reached only after a match, so later group filters are ignored.
            break;
        }
        return result;
    }

    public DataFilterLabel getDataFilterLabel() {
        return dataFilterLabel;
    }

    public String getDataSubsetName() {
        return dataSubsetName;
    }

    public ConnectPerson getConnectPerson() {
        return connectPerson;
    }

    @Override
    public String toString() {
        return "DataFilter{" +
                "dataSubsetName='" + dataSubsetName + '\'' +
                ", connectPerson=" + connectPerson +
                ", dataFilterLabel=" + dataFilterLabel +
                ", count=" + count +
                ", offset=" + offset +
                ", mapConstraint='" + mapConstraint + '\'' +
                ", beforeTimestamp=" + beforeTimestamp +
                '}';
    }

    /**
     * Orders by subset name alone, so sorting needs non-null names on the calling side.
     */
    @Override
    public int compareTo(DataFilter dataFilter) {
        return dataSubsetName.compareTo(dataFilter.getDataSubsetName());
    }

    /**
     * Order is ignored: the lists must have equal size and every element of the first must satisfy
     * isInList against the second.
     */
    public static boolean dataFilterListsAreEqual(List<DataFilter> dataFilters1, List<DataFilter> dataFilters2) {
        if (dataFilters1 == dataFilters2) return true;
        if (dataFilters1.size() != dataFilters2.size()) return false;
        for (DataFilter filter : dataFilters1) {
            if (!isInList(dataFilters2, filter)) return false;
        }
        return true;
    }

    public static boolean isInList(List<DataFilter> dataFilterList, DataFilter dataFilter) {
        for (DataFilter dF : dataFilterList) {
            if ((dataFilter != null) && (dF != null)){
                // A match needs equal labels and either both subset names null (a plain pin) or
                // equal names (a filtered pin).
                if( dataFilter.dataFilterLabel.equals(dF.dataSubsetName) ||
                    (dataFilter.dataFilterLabel.equals(dF.dataFilterLabel) && dataFilter.dataSubsetName == null && dF.dataSubsetName == null) ||      //Regular Pin
                    (dataFilter.dataFilterLabel.equals(dF.dataFilterLabel) && dataFilter.dataSubsetName != null && dataFilter.dataSubsetName.equals(dF.dataSubsetName) )  ){                      //Regular Filtered
                    return true;
                }
            }
            else if ((dataFilter == null) && (dF == null)) {
                return true;
            }
        }
        return false;
    }

    public String getMapConstraint() {
        return mapConstraint;
    }

    public void setMapConstraint(String mapConstraint) {
        this.mapConstraint = mapConstraint;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    /**
     * Appends, in this order, an optional sort, a person condition, a join if needed, the label's
     * condition and an optional time bound. For CITIES with "Paris" and exact search, no join is
     * added, because locations_table is loaded, and the selection gains
     * "locations_table.location_name_key = ? " with the argument "Paris".
     */
    public void getLocationQuery(QueryHelper queryHelper, ArrayList<String> loadedTables) {
        //loadedTables stores which tables have already been joined to previous dataFilters to prevent duplicate joins

        if (getDataFilterLabel().equals(DataFilterLabel.PAST_LOCATIONS_BY_RECENT)) {
            // The CASE yields 0 for rows with a timestamp and 1 for rows without, so rows with no
            // timestamp sort last and the rest run newest first.
            queryHelper.sort.append(" (CASE WHEN locations_table.timestamp_key IS NULL THEN 1 ELSE 0 END), locations_table.timestamp_key DESC ");
        }

        if (getConnectPerson() != null) {
            String key = "locations_table.user_id_key";
            // addWhereArg runs first and its result decides whether " = ? " or " LIKE ? " follows
            // the key.
            queryHelper.addSelection(key, queryHelper.addWhereArg(connectPerson.getUserId()));
        }

        if (loadedTables.contains(getDataFilterLabel().getTableName()) == false) {
            // For example SCHOOLS adds " LEFT OUTER JOIN education_table ON
            // locations_table.user_id_key = education_table.user_id_key".
            queryHelper.table.append(" LEFT OUTER JOIN " + getDataFilterLabel().getTableName() + " ON locations_table.user_id_key = " + getDataFilterLabel().getInnerQueryUserIdKey());
            loadedTables.add(getDataFilterLabel().getTableName());
        }

        String whereValue = getDataSubsetName();
        if (queryHelper.partialSearch && whereValue != null) {
            // For example "ann" becomes "%ann%", which LIKE matches anywhere in the column.
            whereValue = '%' + whereValue + '%';
        }
        // A null subset name binds no argument, so the category is used as a bare condition such
        // as "location_type_key = 0 ".
        queryHelper.addSelection(getDataFilterLabel().getSearchCategory(), queryHelper.addWhereArg(whereValue));

        if (beforeTimestamp != null) {
            // getTime() gives milliseconds, which are bound as a string.
            String value = String.valueOf(beforeTimestamp.getTime());
            String constraint = "locations_table.timestamp_key < ? ";
            // This overload always joins with AND, even in partial search. The argument is added
            // right after so that it lines up with this "?".
            queryHelper.addSelection(constraint);
            queryHelper.addWhereArg(value);
        }
    }

    /**
     * Matches a list of names instead of one value. It has no person, sort or time bound, and its
     * query ignores the single subset name.
     */
    public static class DataFilterGroup extends DataFilter {

        final protected List<String> dataSubsetNameList;

        public DataFilterGroup(DataFilterLabel dataFilterLabel, String dataSubsetName, List<String> dataSubsetNameList) {

            // Four arguments pick the Timestamp constructor, leaving the person and
            // beforeTimestamp null.
            super(dataFilterLabel, dataSubsetName, null, null);
            this.dataFilterLabel = dataFilterLabel;
            this.dataSubsetNameList = dataSubsetNameList;
        }

        @Override
        public void getLocationQuery(QueryHelper queryHelper, ArrayList<String> loadedTables) {

            // Same join rule as the base class; the condition is then built by addListSelection
            // from the label's placeholders.
            if (loadedTables.contains(getDataFilterLabel().getTableName()) == false) {
                queryHelper.table.append(" LEFT OUTER JOIN " + getDataFilterLabel().getTableName() + " ON locations_table.user_id_key = " + getDataFilterLabel().getInnerQueryUserIdKey());
                loadedTables.add(getDataFilterLabel().getTableName());
            }
            queryHelper.addListSelection(getDataFilterLabel().getSearchCategory(), dataSubsetNameList);
        }

        private Observable<List<ConnectLocation>> getNonConnectNonFriendGroupHomeLocation(final Context context, final String loggedInUserCUID) {

            // Nothing runs until subscription. The work then runs on the io scheduler and emits
            // one list, which may be empty, followed by completion.
            return Observable.<List<ConnectLocation>>create(new Observable.OnSubscribe<List<ConnectLocation>>() {
                @Override
                public void call(Subscriber<? super List<ConnectLocation>> subscriber) {

                    // The subset name is used as the group, and the final false is passed through
                    // as given.
                    List<GroupMember> groupMembers = GroupMember.getOthersGroupMembers(getDataSubsetName(), loggedInUserCUID, false);
                    List<ConnectLocation> nonConnectNonFriendLocation = new ArrayList<>();
                    // Members who resolve to a known ConnectPerson are removed in place, which
                    // requires the returned list to support Iterator.remove.
                    for (Iterator<GroupMember> iterator = groupMembers.iterator(); iterator.hasNext(); ) {
                        GroupMember groupMember = iterator.next();
                        ConnectPerson connectPerson = ConnectionsDao.getPersonByCuid(groupMember, false);
                        //Drop members who are already known connections
                        if (connectPerson != null) {
                            iterator.remove();
                        }
                    }
                    for (GroupMember groupMember : groupMembers) {
                        // Members without a base city, or whose city yields no LatLng, produce no
                        // location.
                        if (groupMember.getConnectionBaseCity() != null) {     //for the map pin
                            LatLng latLong = ConnectLocationUtils.getLatLong(ConnectLocationUtils.getLocationInfo(groupMember.getConnectionBaseCity()),
                                    groupMember.getConnectionBaseCity());
                            if (latLong != null) {
                                ConnectLocation location;
                                // Invites are keyed by connection id and name with a null last
                                // argument; other members use user id and username and pass the
                                // connection id last.
                                if (groupMember.getType().equals("invite")) {
                                    //if this is a group invite
                                    location = ConnectLocation.createForMainActivity(groupMember.getConnectionId(), groupMember.getConnectionName(),
                                            groupMember.getConnectionBaseCity(), 0, (float) latLong.latitude, (float) latLong.longitude, null);

                                } else {
                                    location = ConnectLocation.createForMainActivity(groupMember.getUserId(), groupMember.getUsername(),
                                            groupMember.getConnectionBaseCity(), 0, (float) latLong.latitude, (float) latLong.longitude, groupMember.getConnectionId());

                                }

                                location.setProfilePictureUrl(groupMember.getProfilePhotoUrl());

                                nonConnectNonFriendLocation.add(location);
                            }
                        }
                    }
                    subscriber.onNext(nonConnectNonFriendLocation);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io());
        }
    }

    /**
     * Collects the parts of the query: sort for ORDER BY, table for FROM with joins, selection for
     * WHERE, and whereList for the bound values in "?" order.
     */
    public static class QueryHelper {
        public final StringBuilder sort = new StringBuilder("");
        public final StringBuilder table = new StringBuilder("");
        public final StringBuilder selection = new StringBuilder("");
        public final ArrayList<String> whereList = Lists.newArrayList();
        public boolean partialSearch = false;

        public QueryHelper(boolean pS) {

            partialSearch = pS;
        }

        /**
         * Returns whether an argument was added; callers pass the result to addSelection so that a
         * "?" is written only when a value exists.
         */
        boolean addWhereArg(String whereArg) {
            boolean result = false;
            if (whereArg != null) {
                whereList.add(whereArg);
                result = true;
            }
            return result;
        }

        void addSelection(String selectionString) {

            if (selection.length() != 0) {               //add the AND expression except for the first time
                selection.append(" AND ");
            }
            selection.append(selectionString);
        }

        /**
         * The first condition has no joiner. After that, partial search joins with OR and exact
         * search with AND.
         */
        public void addSelection(String selectionString, boolean hasWhereArg) {
            if (selection.length() != 0) {               //add the AND or OR expression except for the first time around
                if (partialSearch) {
                    selection.append(" OR ");
                } else {
                    selection.append(" AND ");
                }
            }

            // add to selection

            selection.append(selectionString);

            if (hasWhereArg) {
                if (partialSearch) {
                    selection.append(" LIKE ? ");
                } else {
                    selection.append(" = ? ");
                }

            }
        }

        /**
         * Returns null, not an empty array, when nothing is bound.
         */
        public String[] getSelectionArgs() {
            if (whereList.size() == 0) {
                return null;
            } else {
                return whereList.toArray(new String[whereList.size()]);
            }
        }

        /**
         * Example with list [a, b] and GROUP_PAST_LOCATIONS: the output is " ( location_type_key =
         * 2 AND (locations_table.user_id_key  IN ( ?, ? )  OR locations_table.connect_id_key  IN (
         * ?, ? )  )  )" with the arguments a, b, a, b. An empty or null list adds nothing.
         */
        void addListSelection(String selectionString, List<String> whereArgList) {
            //example of selectionString: locations_table.location_name_key IN_PLACE_HOLDER AND locations_table.connect_id_key IN_PLACE_HOLDER
            if (whereArgList == null || whereArgList.size() == 0) return;

            String[] strArray = selectionString.split(IN_PLACE_HOLDER);
            // A list condition after an earlier one always joins with OR, whatever partialSearch
            // is.
            if (selection.length() != 0) {               //add the OR expression except for the first time around
                selection.append(" OR ( ");
            } else {
                selection.append(" ( ");
            }

            // Every piece but the last is followed by an IN list, and the full name list is bound
            // again for each.
            for (int i = 0; i < strArray.length - 1; i++) {
                StringBuilder sb = new StringBuilder(strArray[i]);

                sb.append(" IN ( ");

                for (String whereArg : whereArgList) {
                    sb.append("?, ");
                    whereList.add(whereArg);
                }
                // Removes the trailing ", " left after the last "?".
                sb.delete(sb.length() - 2, sb.length());
                sb.append(" ) ");
                selection.append(sb);
            }
            // The " ) " closes the parenthesis that the fragment opened; the last piece, here "
            // )", closes the one opened above.
            selection.append(" ) ");
            selection.append(strArray[strArray.length - 1]);
        }
    }
}
