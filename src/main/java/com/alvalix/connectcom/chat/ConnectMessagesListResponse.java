/*
 * Holds the message list parsed from the JSON "messages" key and turns each raw entry into a chat
 * message when asked. The field starts as an empty list, so a response built without messages
 * gives an empty result rather than null.
 */
package com.alvalix.connectcom.chat;

import com.alvalix.connectcom.endpoint.chat.messages.MessageFromResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ConnectMessagesListResponse {

    //The conversion from MessageFromResponse to ConnectChatMessage is done in the getMessages method.

    @SerializedName("messages")
    public ArrayList<MessageFromResponse> messages = new ArrayList<>();

    /**
     * Builds a new list on each call, in the same order as the parsed entries, so changes to the
     * returned list do not affect the parsed one.
     */
    public ArrayList<ConnectChatMessage> getMessages() {
        ArrayList<ConnectChatMessage> connectMessages = new ArrayList<ConnectChatMessage>();

        for (MessageFromResponse messageFromResponse : messages) {
            // A null system flag becomes false; every other field, null included, is passed to the
            // factory unchanged.
            ConnectChatMessage message = ConnectChatMessage.create(messageFromResponse.getId(),
                    messageFromResponse.getGroupId() != null ? messageFromResponse.getGroupId() : null,
                    messageFromResponse.getUserId() != null ? messageFromResponse.getUserId() : null,
                    messageFromResponse.getUserUsername() != null ? messageFromResponse.getUserUsername() : null,
                    messageFromResponse.getUserPicture() != null ? messageFromResponse.getUserPicture() : null,
                    messageFromResponse.getTextContent(),
                    messageFromResponse.getImageUrl(),
                    messageFromResponse.getLocationName(),
                    messageFromResponse.getLocationLatitude(),
                    messageFromResponse.getLocationLongitude(),
                    messageFromResponse.getCreatedAt(),
                    messageFromResponse.getSystem() != null && messageFromResponse.getSystem());
            connectMessages.add(message);
        }

        return connectMessages;
    }
}
