/*
 * Holds a group-creation payload as nested public fields: the request wraps one Group, whose
 * members list holds Member entries carrying only an id, and each level's toString nests the text
 * of the level below.
 */
package com.alvalix.connectcom.models;

import java.util.List;

public class CreateGroupRequest {
    public Group group;

    public static class Member {
        public String id;

        @Override
        public String toString() {
            return "Member{" +
                    "id='" + id + '\'' +
                    '}';
        }
    }

    public static class Group {
        public List<Member> members;

        @Override
        public String toString() {
            // Calls members.toString() directly, so a Group whose members list is null throws a
            // NullPointerException here instead of printing null.
            return "Group{" +
                    "members= " + members.toString() +
                    "]";
        }
    }

    @Override
    public String toString() {
        return "CreateGroupRequest{" +
                "group=" + group +
                '}';
    }
}
