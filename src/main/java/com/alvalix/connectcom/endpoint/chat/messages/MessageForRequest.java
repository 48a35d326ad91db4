/*
 * Holds the body of an outgoing chat message, whose fields Gson maps to the keys group, text,
 * image and location. The converting constructor fills it from a ConnectChatMessage and leaves
 * each optional part null when the source lacks it.
 */
package com.alvalix.connectcom.endpoint.chat.messages;

import com.alvalix.connectcom.chat.ConnectChatMessage;
import com.alvalix.connectcom.endpoint.chat.IdContainer;
import com.alvalix.connectcom.endpoint.chat.UserLocation;
import com.google.gson.annotations.SerializedName;

/**
 * A message request for the server.
 */
public class MessageForRequest {
    @SerializedName("group")
    IdContainer group;

    @SerializedName("text")
    String textContent;

    @SerializedName("image")
    String imageUrl;

    @SerializedName("location")
    UserLocation location;

    public IdContainer getGroup() {
        return group;
    }

    public void setGroup(IdContainer group) {
        this.group = group;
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

    /**
     * Builds a new UserLocation from the three values instead of taking an existing one.
     */
    public void setLocation(Double latitude, Double longitude, String locationName) {
        this.location = new UserLocation(latitude, longitude, locationName);
    }

    public MessageForRequest() {

    }

    /**
     * Initializes an instance of this class using an existing instance of the ConnectChatMessage
     * class.
     *
     * @param connectChatMessage The connect chat message to be used in order to create this object.
     */
    public MessageForRequest(ConnectChatMessage connectChatMessage) {
        // Text is copied for every message type, image messages included.
        textContent = connectChatMessage.getMessageContent();

        // A null or empty group ID leaves group null.
        if (connectChatMessage.getGroupId() != null && !connectChatMessage.getGroupId().isEmpty()) {
            group = new IdContainer(connectChatMessage.getGroupId());
        }

        // Location needs both coordinates; if either is null, location stays null. A missing place
        // name is sent as an empty string.
        if (connectChatMessage.getMessageLatitude() != null && connectChatMessage.getMessageLongitude() != null) {
            location = new UserLocation(connectChatMessage.getMessageLatitude(),
                    connectChatMessage.getMessageLongitude(), connectChatMessage.getMessageLocationName()
                    != null ? connectChatMessage.getMessageLocationName() : "");
        }

        // getMessageType() must not return null here. The URL is kept only for IMAGE messages that
        // have one.
        if (connectChatMessage.getMessageType().equals(ConnectChatMessage.Type.IMAGE) && connectChatMessage.getImageUrl() != null) {
            imageUrl = connectChatMessage.getImageUrl();
        }
    }

}
