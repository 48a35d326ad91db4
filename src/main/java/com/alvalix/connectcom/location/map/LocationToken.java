/*
 * Carries one user's position and marker icon, both as a Parcelable that can travel in a Bundle
 * and as a Picasso Target that can receive its icon bitmap directly. The Parcel constructor and
 * writeToParcel must handle the fields in the same fixed order, with the type carried by its enum
 * name.
 */
package com.alvalix.connectcom.location.map;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class LocationToken implements Parcelable, Target{

    /**
     * The int values are not used when parceling; tokens carry the enum by name.
     */
    public enum Type {
        RTL(1), SHARED(2);

        private final int value;

        private Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private LatLng location;
    private String userId;
    private String userCuId;
    private String iconPhotoUrl;
    private Bitmap iconPhoto;
    public final Type type;
    public LocationToken(LatLng location, String userId, String userCuId, String iconPhotoUrl, Bitmap photo, Type locToken) {
        this.setLocation(location);
        this.setUserId(userId);
        this.setUserCuId(userCuId);
        this.setIconPhotoUrl(iconPhotoUrl);
        this.setIconPhoto(photo);
        this.type = locToken;
    }

    /**
     * Parcelable looks up this public static CREATOR, which rebuilds tokens through the Parcel
     * constructor.
     */
    public static final LocationTokenCreator CREATOR = new LocationTokenCreator();

    /**
     * Reads in exactly the order writeToParcel writes: location, user id, userCuId, icon URL, icon
     * bitmap, then type name. Changing one side alone would misread every field after the change.
     */
    public LocationToken(Parcel pc) {
        this((LatLng)pc.readParcelable(LatLng.class.getClassLoader()),
                pc.readString(),
                pc.readString(),
                pc.readString(),
                (Bitmap)pc.readParcelable(Bitmap.class.getClassLoader()),
                Type.valueOf(pc.readString()));
    }

    public static LocationTokenCreator getCreator() {
        return CREATOR;
    }

    /**
     * As a Target it stores the loaded bitmap. onPrepareLoad and onBitmapFailed clear it, so
     * iconPhoto is null while a load is in progress.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        iconPhoto = bitmap;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        iconPhoto = null;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        iconPhoto = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(getLocation(), flags);
        dest.writeString(getUserId());
        dest.writeString(getUserCuId());
        dest.writeString(getIconPhotoUrl());
        dest.writeParcelable(getIconPhoto(), flags);
        // Type.valueOf parses this enum name back, and it throws for a name it does not know.
        dest.writeString(type.toString());
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserCuId() {
        return userCuId;
    }

    public void setUserCuId(String userCuId) {
        this.userCuId = userCuId;
    }

    public String getIconPhotoUrl() {
        return iconPhotoUrl;
    }

    public void setIconPhotoUrl(String iconPhotoUrl) {
        this.iconPhotoUrl = iconPhotoUrl;
    }

    public Bitmap getIconPhoto() {
        return iconPhoto;
    }

    public void setIconPhoto(Bitmap iconPhoto) {
        this.iconPhoto = iconPhoto;
    }

    /**
     * The type field is not included in this string.
     */
    @Override
    public String toString() {
        return "LocationToken{" +
                "location=" + location +
                ", userId='" + userId + '\'' +
                ", userCuId='" + userCuId + '\'' +
                ", iconPhotoUrl='" + iconPhotoUrl + '\'' +
                ", iconPhoto=" + iconPhoto +
                '}';
    }

    static class LocationTokenCreator implements Creator<LocationToken> {
        @Override
        public LocationToken createFromParcel(Parcel parcel) {
            return new LocationToken(parcel);
        }

        @Override
        public LocationToken[] newArray(int size) {
            return new LocationToken[size];
        }
    }



}
