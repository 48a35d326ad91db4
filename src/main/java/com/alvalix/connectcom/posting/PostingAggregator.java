/*
 * Holds the parts of a post as it is built (location, picture path, text, duration with its
 * display text, sources and location type) and flattens them into a Parcel. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, since a Parcel is read back in
 * sequence; adding a field means changing both. A null duration is written as 0 and read back as
 * null.
 */
package com.alvalix.connectcom.posting;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalix.connectcom.chat.NearLocation;

import java.sql.Timestamp;
import java.util.ArrayList;

public class PostingAggregator implements Parcelable {

    private NearLocation location;
    private String picture;
    private String postText;
    /**
     * Null means no duration; the parcel form cannot tell null from zero or a negative value.
     */
    private Timestamp duration;
    private ArrayList<String> sources;
    private String durationString;
    private String locationType;

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public String getPicture() {
        return picture;
    }

    public String getPostText() {
        return postText;
    }

    public NearLocation getLocation() {
        return location;
    }


    public void setLocation(NearLocation location) {
        this.location = location;
    }


    public Timestamp getDuration() {
        return duration;
    }

    public String getDurationString() {
        return durationString;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public void setDuration(Timestamp duration) {
        this.duration = duration;
    }

    public ArrayList<String> getSources() {
        return sources;
    }

    public void setSources(ArrayList<String> sources) {
        this.sources = sources;
    }

    public void setDurationString(String durationString) {
        this.durationString = durationString;
    }

    public PostingAggregator() {
    }

    public PostingAggregator(Parcel parcel) {
        // NearLocation's class loader is needed to rebuild the nested Parcelable.
        setLocation( (NearLocation) parcel.readParcelable(NearLocation.class.getClassLoader()));
        setPicture(parcel.readString());
        setPostText(parcel.readString());
        setDurationString(parcel.readString());
        long duration = parcel.readLong();

        // Any value of 0 or below, including the 0 written for null, comes back as null.
        if(duration > 0)
            setDuration(new Timestamp(duration));
        else
            setDuration(null);

        // Pairs with writeStringList; a null list comes back as null.
        setSources(parcel.createStringArrayList());
        setLocationType(parcel.readString());


    }

    /**
     * Parcelable requires this static field, named CREATOR, to rebuild instances.
     */
    public static final Parcelable.Creator<PostingAggregator> CREATOR = new Parcelable.Creator<PostingAggregator>() {
        @Override
        public PostingAggregator createFromParcel(Parcel source) {
            return new PostingAggregator(source);
        }

        @Override
        public PostingAggregator[] newArray(int size) {
            return new PostingAggregator[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(getLocation(), flags);
        dest.writeString(getPicture());
        dest.writeString(getPostText());
        dest.writeString(getDurationString());
        // 0 stands for no duration because writeLong cannot carry null.
        if(getDuration() == null)
            dest.writeLong(0);
        else
            dest.writeLong(getDuration().getTime());

        dest.writeStringList(getSources());
        dest.writeString(getLocationType());
    }
}
