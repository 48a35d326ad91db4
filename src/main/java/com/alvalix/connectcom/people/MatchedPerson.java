/*
 * Immutable value for one matched person: a display name, a source code, a source id and a profile
 * image URL, each mapped by Gson from its snake_case key. Instances come only from create, since
 * the constructor is private. equals and hashCode use all four fields, so two instances with the
 * same values are interchangeable as set members or map keys.
 */
package com.alvalix.connectcom.people;

import com.google.gson.annotations.SerializedName;

public class MatchedPerson {

    @SerializedName("name") final String name;
    @SerializedName("source_code") final String sourceCode;
    @SerializedName("source_id") final String sourceId;
    @SerializedName("profile_image_url") final String profileImageUrl;

    private MatchedPerson(String name, String sourceCode, String sourceId, String profileImageUrl) {
        this.name = name;
        this.sourceCode = sourceCode;
        this.sourceId = sourceId;
        this.profileImageUrl = profileImageUrl;
    }

    public static MatchedPerson create(String name, String sourceCode, String sourceId, String profileImageUrl) {
        return new MatchedPerson(name, sourceCode, sourceId, profileImageUrl);
    }

    public String getName() {
        return name;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MatchedPerson that = (MatchedPerson) o;

        // name is dereferenced without a null check here and in hashCode, so every instance must
        // have a non-null name; the other three fields may be null, and two nulls count as equal.
        if (!name.equals(that.name)) return false;
        if (profileImageUrl != null ? !profileImageUrl.equals(that.profileImageUrl) : that.profileImageUrl != null)
            return false;
        if (sourceCode != null ? !sourceCode.equals(that.sourceCode) : that.sourceCode != null)
            return false;
        if (sourceId != null ? !sourceId.equals(that.sourceId) : that.sourceId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (sourceCode != null ? sourceCode.hashCode() : 0);
        result = 31 * result + (sourceId != null ? sourceId.hashCode() : 0);
        result = 31 * result + (profileImageUrl != null ? profileImageUrl.hashCode() : 0);
        return result;
    }
}
