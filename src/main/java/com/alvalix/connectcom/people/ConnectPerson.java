/*
 * Models a person shown in the app, either a user of the service or an outside contact, with
 * identifiers, profile data, contact details and flags for group admin and real-time location
 * sharing. The static builders turn a list of group members into people. For each member they
 * choose the logged-in user's own profile, a row looked up through ConnectionsDao, or the member's
 * own fields, then set flags on the entry just added. isConnectUser drives both contactability and
 * where addNoConnectTagToPeopleList places its marker entry. equals compares profile fields, while
 * shallowEquals matches on any shared identifier.
 */
package com.alvalix.connectcom.people;

import com.alvalix.connectcom.groups.GroupMember;
import com.alvalix.connectcom.models.RealTimeLocationShareGETResponse;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.util.ConnectPhoneNumberUtils;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * I'm just a dumb little POJO :) I encapsulate a connect person and their data.
 */
public class ConnectPerson implements Serializable {

    /**
     * Three separate identifiers are kept. Which ones are filled depends on the builder used, and
     * isConnectUser, shallowEquals and equals each read a different subset of them.
     */
    private String userId;
    private String cuid;
    private String connectionId;
    private String location;
    private String profilePictureUrl;
    private String name;
    private String education;

    private ContactInfo contactInfos;
    /**
     * No constructor sets these flags. They default to false and are written by the list builders
     * after an entry is added.
     */
    private boolean isAdmin;
    private boolean isSharingRTL;

    /**
     * Boxed so it can be null; the seven-argument constructor leaves it null while the other two
     * set it.
     */
    private Integer follow;

    private ConnectPerson(String userId, String cuid, String connectionId,
                          String profilePictureUrl, String location, String name, ContactInfo connectPhoneNumbers) {
        this.userId = userId;
        this.cuid = cuid;
        this.connectionId = connectionId;
        this.profilePictureUrl = profilePictureUrl;
        this.location = location;
        this.name = name;
        this.contactInfos = connectPhoneNumbers;
    }

    private ConnectPerson(String userId, String cuid, String connectionId,
                          String profilePictureUrl, String location, String name, ContactInfo connectPhoneNumbers, int follow) {
        this.userId = userId;
        this.cuid = cuid;
        this.connectionId = connectionId;
        this.profilePictureUrl = profilePictureUrl;
        this.location = location;
        this.name = name;
        this.contactInfos = connectPhoneNumbers;
        this.follow = follow;
    }

    private ConnectPerson(String userId, String cuid, String connectionId,
                          String profilePictureUrl, String location, String name, ContactInfo connectPhoneNumbers, int follow, String education) {
        this.userId = userId;
        this.cuid = cuid;
        this.connectionId = connectionId;
        this.profilePictureUrl = profilePictureUrl;
        this.location = location;
        this.name = name;
        this.contactInfos = connectPhoneNumbers;
        this.follow = follow;
        this.education = education;
    }

    /**
     * Leaves follow and education null.
     */
    public static ConnectPerson create(String userId, String cuid,
                                       String connectionId, String profilePictureUrl,
                                       String location, String name, ContactInfo connectPhoneNumbers) {
        return new ConnectPerson(
                userId,
                cuid,
                connectionId,
                profilePictureUrl,
                location,
                name,
                connectPhoneNumbers
        );
    }

    public static ConnectPerson create(String userId, String cuid,
                                       String connectionId, String profilePictureUrl,
                                       String location, String name, ContactInfo connectPhoneNumbers, int follow, String education) {
        return new ConnectPerson(
                userId,
                cuid,
                connectionId,
                profilePictureUrl,
                location,
                name,
                connectPhoneNumbers,
                follow,
                education
        );
    }

    /**
     * Returns an empty list when members is null. Otherwise it adds exactly one person per member,
     * in member order, and the admin step below depends on that. userRepository is dereferenced
     * for every member, so it must be non-null whenever members is non-empty.
     */
    public static ArrayList<ConnectPerson> createPeopleList(List<GroupMember> members, UserRepository userRepository) {


        ArrayList<ConnectPerson> people = new ArrayList<>();

        if(members != null) {

            for(GroupMember member : members){
                // if the logged-in user is a member of this group, add their own data
                if(userRepository.getLoggedInUser() != null && member.getUserId() != null && member.getUserId().equals(userRepository.getLoggedInUser().getCuid())) {
                    // For the logged-in user, userId takes that user's id and connectionId takes
                    // the member's user id, which matched the user's cuid above; cuid itself stays
                    // null.
                    people.add(create(userRepository.getLoggedInUser().getId(),
                            null,
                            member.getUserId(),
                            userRepository.getLoggedInUser().getProfileImageUrl(),
                            userRepository.getLoggedInUser().getBaseCity(),
                            userRepository.getLoggedInUser().getName(),
                            ContactInfo.getContactInfo(userRepository.getLoggedInUser().getId())
                    ));
                } else {

                    // if member is a user in connect table, send the cuid, else, send the connection Id
                    if (member.isMember()) {

                        // extract Person associated with this member from connections table
                        ConnectPerson person = ConnectionsDao.getPersonByCuid(member, false);

                        // if no person was found in the table, use the group member data
                        if(person == null || person.getUserId().isEmpty()) {
                            // The fallback keeps the member's user id in connectionId and builds
                            // contact details from the member's connection id, leaving userId,
                            // cuid and location null.
                            person = ConnectPerson.create(null, null, member.getUserId(),
                                    member.getProfilePhotoUrl(), null,
                                    member.getUsername(), ContactInfo.getContactInfo(member.getConnectionId()));
                        }

                        people.add(person);

                    } else {
                        // phoneNumbers stays null when the member has no phone string; otherwise
                        // it holds one number parsed with the system region.
                        ArrayList<Phonenumber.PhoneNumber> phoneNumbers = null;
                        if(member.getConnectionPhone() != null && !member.getConnectionPhone().isEmpty()) {
                            phoneNumbers = new ArrayList<Phonenumber.PhoneNumber>();
                            phoneNumbers.add(ConnectPhoneNumberUtils.parsePhoneNumberSystemRegion(member.getConnectionPhone()));
                        }
                        // For a non-member the connection id becomes userId, and connectionId
                        // stays null.
                        people.add(create(member.getConnectionId(), null, null,
                                member.getProfilePhotoUrl(), member.getConnectionBaseCity(), member.getConnectionName(),
                                ContactInfo.create(new ArrayList<>(), phoneNumbers,
                                        new ArrayList<>())));
                    }

                }

                // mark if user is admin of group or not
                if(member.isAdmin()) {
                    // This always targets the entry just added, which is correct only because each
                    // branch above adds exactly one person.
                    people.get(people.size()-1).setAdmin(true);
                } else {
                    people.get(people.size()-1).setAdmin(false);
                }

            }

        }

        return people;

    }

    // builds the member list and marks members who are sharing their real-time location
    public static ArrayList<ConnectPerson> createPeopleListWithRTL(List<RealTimeLocationShareGETResponse.Location> RTLUsers,
                                                                   List<GroupMember> members, UserRepository userRepository) {

        // Unlike createPeopleList, this method checks for the logged-in user and sets the admin
        // and location flags only for members, so non-member entries keep both flags at their
        // default false. The DAO lookup is also passed true instead of false.
        ArrayList<ConnectPerson> people = new ArrayList<>();
        if(members != null) {
            for(GroupMember member: members){
                if (member.isMember()) {

                    // if the logged-in user is a member of this group, add their own data
                    if(userRepository.getLoggedInUser() != null && member.getUserId() != null && member.getUserId().equals(userRepository.getLoggedInUser().getCuid())) {
                        people.add(create(userRepository.getLoggedInUser().getId(),
                                null,
                                member.getUserId(),
                                userRepository.getLoggedInUser().getProfileImageUrl(),
                                userRepository.getLoggedInUser().getBaseCity(),
                                userRepository.getLoggedInUser().getName(),
                                ContactInfo.getContactInfo(userRepository.getLoggedInUser().getId())
                        ));
                    } else {
                        // extract Person associated with this member from connections table
                        ConnectPerson person = ConnectionsDao.getPersonByCuid(member, true);

                        // if no person was found in the table, use the group member data
                        if(person == null || person.getUserId().isEmpty()) {
                            person = ConnectPerson.create(null, null, member.getUserId(),
                                    member.getProfilePhotoUrl(), null,
                                    member.getUsername(), ContactInfo.getContactInfo(member.getConnectionId()));
                        }

                        people.add(person);
                    }


                    if(member.isAdmin()) {
                        people.get(people.size()-1).setAdmin(true);
                    } else {
                        people.get(people.size()-1).setAdmin(false);
                    }

                    // An entry is flagged when any location record's user id equals its
                    // connectionId; for the logged-in user that is the member's user id. Example:
                    // records with ids "a" and "b" and an entry whose connectionId is "b" give
                    // true. A null RTLUsers leaves the flag false.
                    if(RTLUsers != null){
                        for(RealTimeLocationShareGETResponse.Location user: RTLUsers){
                            if(user.getUser_id() != null && user.getUser_id().equals(people.get(people.size()-1).getConnectionId())) {
                                people.get(people.size() - 1).setSharingRTL(true);
                            }
                        }

                    }

                } else {

                    ArrayList<Phonenumber.PhoneNumber> phoneNumbers = null;
                    if(member.getConnectionPhone() != null && !member.getConnectionPhone().isEmpty()) {
                        phoneNumbers = new ArrayList<Phonenumber.PhoneNumber>();
                        phoneNumbers.add(ConnectPhoneNumberUtils.parsePhoneNumberSystemRegion(member.getConnectionPhone()));
                    }

                    people.add(create(member.getConnectionId(), null, null, member.getProfilePhotoUrl(),
                            member.getConnectionBaseCity(), member.getConnectionName(),
                            ContactInfo.create(new ArrayList<>(), phoneNumbers,
                                    new ArrayList<>())));
                }

            }

        }

        return people;

    }

    /**
     * The marker uses "person_tag" as connectionId, which does not start with "5", so
     * isConnectUser is false for it; the tag text is stored as its name.
     */
    public static ConnectPerson createNoConnectTagPerson(String tag) {
        return create(null, null, "person_tag", null, null, tag, null);
    }

    /**
     * Inserts one marker before the first person who is not a connect user and returns the same
     * list, changed in place. The break is needed: without it the loop would meet that same
     * non-connect person again at i+1 and insert another marker. An empty list, or one made only
     * of connect users, comes back unchanged. Example: [A(connect), B(not)] becomes [A, tag, B].
     */
    public static ArrayList<ConnectPerson> addNoConnectTagToPeopleList(ArrayList<ConnectPerson> people, String tag) {

        for(int i = 0; i < people.size(); i++) {

            if(!people.get(i).isConnectUser()) {
                people.add(i, createNoConnectTagPerson(tag));
                break;
            }

        }

        return people;

    }

    public String getEducation() {
        return education;
    }

    public String getUserId() {
        return userId;
    }

    public String getCuid() {
        return cuid;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public ContactInfo getContactInfos() {
        return contactInfos;
    }

    public void setContactInfos(ContactInfo infos) {
        this.contactInfos = infos;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public String getConnectionId() {
        return connectionId;
    }

    /**
     * A person counts as a connect user when either connectionId or cuid starts with "5"; userId
     * is not checked. Example: connectionId null and cuid "5xyz" gives true.
     */
    public boolean isConnectUser() {
        return (connectionId != null && connectionId.startsWith("5")) ||
                (cuid != null && cuid.startsWith("5"));
    }

    /**
     * Returns true for a connect user even with no contact info; anyone else needs a phone number
     * or email in contactInfos.
     */
    public boolean isContactable() { return isConnectUser() || hasPhoneNumber() || hasEmail();}

    /**
     * This and the next two checks return false when contactInfos is null rather than failing.
     */
    public boolean hasWebsite() {
        return getContactInfos() != null && getContactInfos().hasWebsite();
    }

    public boolean hasPhoneNumber() {
        return getContactInfos() != null && getContactInfos().hasPhoneNumber();
    }

    public boolean hasEmail() {
        return getContactInfos() != null && getContactInfos().hasEmail();
    }

    /**
     * Compares userId, connectionId, contactInfos, location, education, name and
     * profilePictureUrl. cuid, follow and the admin and sharing flags are ignored, so two entries
     * that differ only in those are equal. hashCode uses the same seven fields.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this != o) {
            if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {
                ConnectPerson that = (ConnectPerson) o;
                if (userId != null ? !userId.equals(that.userId) : that.userId != null) {
                    result = false;
                } else if (connectionId != null ? !connectionId.equals(that.connectionId) : that.connectionId != null) {
                    result = false;
                } else if (contactInfos != null ? !contactInfos.equals(that.contactInfos) : that.contactInfos != null) {
                    result = false;
                } else if (location != null ? !location.equals(that.location) : that.location != null) {
                    result = false;
                } else if (education != null ? !education.equals(that.education) : that.education != null) {
                    result = false;
                } else if (name != null ? !name.equals(that.name) : that.name != null) {
                    result = false;
                } else if (profilePictureUrl != null ? !profilePictureUrl.equals(that.profilePictureUrl) : that.profilePictureUrl != null) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = (userId != null) ? userId.hashCode() : 0;
        result = 31 * result + ((connectionId != null) ? connectionId.hashCode() : 0);
        result = 31 * result + ((profilePictureUrl != null) ? profilePictureUrl.hashCode() : 0);
        result = 31 * result + ((location != null) ? location.hashCode() : 0);
        result = 31 * result + ((education != null) ? education.hashCode() : 0);
        result = 31 * result + ((name != null) ? name.hashCode() : 0);
        result = 31 * result + ((contactInfos != null) ? contactInfos.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ConnectPerson{" +
                "userId='" + userId + '\'' +
                ", cuid='" + cuid + '\'' +
                ", connectionId='" + connectionId + '\'' +
                ", profilePictureUrl=" + profilePictureUrl +
                ", location='" + location + '\'' +
                ", education='" + education + '\'' +
                ", name='" + name + '\'' +
                ", contactInfos=" + contactInfos +
                '}';
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public boolean isSharingRTL() {
        return isSharingRTL;
    }

    public void setSharingRTL(boolean sharingRTL) {
        isSharingRTL = sharingRTL;
    }

    public Integer getFollow() {
        return follow;
    }

    public void setFollow(Integer follow) {
        this.follow = follow;
    }

    /**
     * Matches when any one identifier pair is non-null on both sides and equal, so two people can
     * match on cuid even when their userIds differ. older must not be null. Because && binds
     * tighter than ||, the last line forms its own alternative, like the two above it.
     */
    public boolean shallowEquals(ConnectPerson older) {
        String otherCuid = older.getCuid();
        String otherConnectionId = older.getConnectionId();
        String otherUserId = older.getUserId();

        String cuid = getCuid();
        String connectionId = getConnectionId();
        String  userId = getUserId();

        return ((otherCuid != null && cuid != null) && otherCuid.equals(cuid)) ||
                ((otherConnectionId != null && connectionId != null) && otherConnectionId.equals(connectionId)) ||
                (otherUserId != null && userId != null) && otherUserId.equals(userId);
    }

    /**
     * The copy goes through the seven-argument constructor with null contact info, so follow and
     * education come out null and the admin and sharing flags reset to false.
     */
    public ConnectPerson cloneWithoutContacts() {
        ConnectPerson connectPerson =  new ConnectPerson(
                userId,
                cuid,
                connectionId,
                profilePictureUrl,
                location,
                name,
                null
        );
        return connectPerson;
    }

}
