/*
 * Holds the string identifiers of two push message types.
 */
package com.alvalix.connectcom.util;

public class PushMessageTypes {
    public static final String MESSAGE_CREATED = "message.created";
    public static final String MEMBER_ADDED = "member.added";
}
