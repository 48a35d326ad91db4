/*
 * Holds one phone contact as an immutable value whose fields carry Gson JSON names, filled through
 * a mutable Builder. Callers create a Builder with a Context, call its setters in any order, then
 * call build. build picks one address source, turns empty lists into null and hands the Builder's
 * list references straight to the private constructor, so later changes to those lists also show
 * in the built contact. The public no-argument constructor leaves every field null, and isEmpty
 * tells whether any detail beyond identity and names was captured.
 */
package com.alvalix.connectcom.sources.android;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class AndroidContact {
    /**
     * Mutable collector for one contact: every text field starts as an empty string, the three
     * lists as new empty ArrayLists, and address as null.
     */
    public static final class Builder {
        @SerializedName("source_id")
        private String sourceId = "";
        @SerializedName("first_name")
        private String firstName = "";
        @SerializedName("last_name")
        private String lastName = "";
        /**
         * An explicitly set address; when non-null, build uses it and ignores addressBuilder
         * entirely.
         */
        @SerializedName("address")
        private AndroidContactAddress address = null;
        /**
         * Collects address parts one by one; build consults it only when address is null, and it
         * yields null there if it holds no part.
         */
        @SerializedName("address")
        private AndroidContactAddress.Builder addressBuilder;
        @SerializedName("organization")
        private String organization;
        @SerializedName("job_title")
        private String jobTitle;
        @SerializedName("phone_numbers")
        private List<String> phoneNumbers;
        @SerializedName("website_url")
        private List<String> websiteUrls;
        @SerializedName("email")
        private List<String> emailAddresses;
        @SerializedName("photo")
        private String photoUrl;

        /**
         * The Context only reaches the default address builder, which setAddressBuilder can
         * replace later.
         */
        public Builder(Context $context) {
            addressBuilder = new AndroidContactAddress.Builder($context);
            organization = "";
            jobTitle = "";
            phoneNumbers = new ArrayList<>();
            websiteUrls = new ArrayList<>();
            emailAddresses = new ArrayList<>();
            photoUrl = "";
        }

        /**
         * Example: with no address set and an address builder holding only a city, the contact
         * gets an address with just that city; with nothing set anywhere, address and all three
         * lists come out null, while organization, job title and photo stay empty strings.
         */
        public AndroidContact build() {
            return new AndroidContact(sourceId, firstName, lastName,
                    address != null ? address : addressBuilder.buildNullIfEmpty(), organization, jobTitle,
                    nullIfEmptyList(phoneNumbers), nullIfEmptyList(websiteUrls), nullIfEmptyList(emailAddresses),
                    photoUrl);
        }

        /**
         * Returns the same list instance, not a copy, when it has at least one element; a null
         * list and a list of size zero both give null.
         */
        private List<String> nullIfEmptyList(List<String> list) {
            return list == null || list.size() < 1 ? null : list;
        }

        public void setSourceId(String $sourceId) {
            sourceId = $sourceId;
        }

        public void setFirstName(String $firstName) {
            firstName = $firstName;
        }

        public void setLastName(String $lastName) {
            lastName = $lastName;
        }

        public void setAddressBuilder(AndroidContactAddress.Builder $addressBuilder) {
            addressBuilder = $addressBuilder;
        }

        public void setAddress(AndroidContactAddress $address) {
            address = $address;
        }

        public void setOrganization(String $organization) {
            organization = $organization;
        }

        public void setJobTitle(String $jobTitle) {
            jobTitle = $jobTitle;
        }

        /**
         * Stored by reference; null is accepted, since build maps it to null.
         */
        public void setPhoneNumbers(List<String> $phoneNumbers) {
            phoneNumbers = $phoneNumbers;
        }

        public void setWebsiteUrls(List<String> $websiteUrls) {
            websiteUrls = $websiteUrls;
        }

        public void setEmailAddresses(List<String> $emailAddresses) {
            emailAddresses = $emailAddresses;
        }

        public void setPhotoUrl(String $photoUrl) {
            photoUrl = $photoUrl;
        }
    }

    @SerializedName("source_id")
    private final String sourceId;
    @SerializedName("first_name")
    private final String firstName;
    @SerializedName("last_name")
    private final String lastName;
    @SerializedName("address")
    private final AndroidContactAddress address;
    @SerializedName("organization")
    private final String organization;
    @SerializedName("job_title")
    private final String jobTitle;
    @SerializedName("phone_numbers")
    private final List<String> phoneNumbers;
    @SerializedName("website_url")
    private final List<String> websiteUrls;
    @SerializedName("email")
    private final List<String> emailAddresses;
    @SerializedName("photo")
    private final String photoUrl;

    /**
     * Leaves every field null; the Builder never uses this constructor.
     */
    public AndroidContact() {
        sourceId = null;
        firstName = null;
        lastName = null;
        address = null;
        organization = null;
        jobTitle = null;
        phoneNumbers = null;
        websiteUrls = null;
        emailAddresses = null;
        photoUrl = null;
    }

    /**
     * Stores the given values and list references as they are; only Builder.build calls it.
     */
    private AndroidContact(String $sourceId, String $firstName, String $lastName, AndroidContactAddress $address,
            String $organization, String $jobTitle, List<String> $phoneNumbers, List<String> $websiteUrls,
            List<String> $emailAddresses, String $photoUrl) {
        sourceId = $sourceId;
        firstName = $firstName;
        lastName = $lastName;
        address = $address;
        organization = $organization;
        jobTitle = $jobTitle;
        phoneNumbers = $phoneNumbers;
        websiteUrls = $websiteUrls;
        emailAddresses = $emailAddresses;
        photoUrl = $photoUrl;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public AndroidContactAddress getAddress() {
        return address;
    }

    public String getOrganization() {
        return organization;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public List<String> getWebsiteUrls() {
        return websiteUrls;
    }

    public List<String> getEmailAddresses() {
        return emailAddresses;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Only null counts as absent here, and source id, first name, last name and photo are not
     * checked, so a contact with just a name and no details is empty.
     */
    public boolean isEmpty() {
        return address == null && organization == null && jobTitle == null && phoneNumbers == null &&
                websiteUrls == null && emailAddresses == null;
    }
}
