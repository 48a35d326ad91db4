/*
 * Gson model of one chat message that puts flat accessors in front of its nested objects. The
 * group id, the user's id, username and picture, and the location's name and coordinates are each
 * read through a null check on the nested object, so a missing object yields null rather than an
 * exception. The setters for group and createdAt wrap or box plain values back into the stored
 * form, and toString prints the group as its id.
 */
package com.alvalix.connectcom.endpoint.chat.messages;

import com.alvalix.connectcom.endpoint.chat.IdContainer;
import com.alvalix.connectcom.endpoint.chat.UserLocation;
import com.alvalix.connectcom.endpoint.chat.groups.GroupsUser;
import com.google.gson.annotations.SerializedName;

/**
 * A chat message as the server sends it in message lists and as a group's lede message. The user
 * getters return null when the message has no user.
 */
public class MessageFromResponse {

    @SerializedName("id")
    private String id;
    /**
     * Stored as an IdContainer. getGroupId and setGroupId convert to and from the bare id, and
     * passing a null id clears the field.
     */
    @SerializedName("group")
    private IdContainer group;
    @SerializedName("user")
    private GroupsUser user;
    @SerializedName("text")
    private String textContent;
    @SerializedName("image")
    private String imageUrl;
    @SerializedName("location")
    private UserLocation location;
    /**
     * Boxed Long so that Gson can leave it null when the key is missing, which a primitive long
     * could not express.
     */
    @SerializedName("created")
    private Long createdAt;
    /**
     * Boxed as well, which keeps true, false and absent apart.
     */
    @SerializedName("system")
    private Boolean system;

    public MessageFromResponse() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return group != null ? group.getId() : null;
    }

    public void setGroupId(String groupId) {
        this.group = groupId != null ? new IdContainer(groupId) : null;
    }

    public GroupsUser getUser() {
        return user;
    }

    public void setUser(GroupsUser user) {
        this.user = user;
    }

    public String getUserId() {
        return user != null ? user.getId() : null;
    }

    public String getUserUsername() {
        return user != null ? user.getUsername() : null;
    }

    public String getUserPicture() {
        return user != null ? user.getPictureUrl() : null;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public UserLocation getLocation() {
        return location;
    }

    public void setLocation(UserLocation location) {
        this.location = location;
    }

    public String getLocationName() {
        return location != null ? location.getName() : null;
    }

    public Double getLocationLatitude() {
        return location != null ? location.getLatitude() : null;
    }

    public Double getLocationLongitude() {
        return location != null ? location.getLongitude() : null;
    }

    /**
     * Creation time in milliseconds; 0 when the server sent none.
     */
    public long getCreatedAt() {
        // Unboxes to a primitive, so a caller cannot tell a missing time from an actual 0. The
        // null check avoids the NullPointerException that plain unboxing would throw.
        return createdAt != null ? createdAt : 0L;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Null when the server did not say whether this is a system message.
     */
    public Boolean getSystem() {
        return system;
    }

    public void setSystem(Boolean system) {
        this.system = system;
    }

    @Override
    public String toString() {
        return "MessageFromResponse{" +
                "id='" + id + '\'' +
                ", group=" + getGroupId() +
                ", user=" + user +
                ", textContent='" + textContent + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", location=" + location +
                ", createdAt=" + createdAt +
                ", system=" + system +
                '}';
    }
}
