/*
 * Holds ten index maps, each keyed by a string and giving a list of strings, either read from
 * server JSON by Gson or built in code through create. The fields are package-private and final,
 * so code in this package can read them directly. The getters return the stored maps themselves,
 * so a change made through a returned map shows in this object.
 */
package com.alvalix.connectcom.people;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

/**
 * Index maps sent by the server, each filled by Gson from its SerializedName key. Several keys
 * differ from the field names: "location" fills cities, "work" fills workplaces, "title" fills
 * jobTitles, "interests" fills likes and "relationship" fills relationshipStatuses.
 */
public class ConnectionsIndices {

    @SerializedName("name")
    final Map<String, ArrayList<String>> names;

    @SerializedName("location")
    final Map<String, ArrayList<String>> cities;

    @SerializedName("work")
    final Map<String, ArrayList<String>> workplaces;

    @SerializedName("title")
    final Map<String, ArrayList<String>> jobTitles;

    @SerializedName("school")
    final Map<String, ArrayList<String>> schools;

    @SerializedName("gender")
    final Map<String, ArrayList<String>> genders;

    @SerializedName("relationship")
    final Map<String, ArrayList<String>> relationshipStatuses;

    @SerializedName("interests")
    final Map<String, ArrayList<String>> likes;

    @SerializedName("groups")
    final Map<String, ArrayList<String>> groups;

    @SerializedName("sources")
    final Map<String, ArrayList<String>> sources;

    /**
     * The parameters come in a different order from the field declarations. Each is assigned by
     * name, so the order matters only to callers.
     */
    private ConnectionsIndices(
            Map<String, ArrayList<String>> schools,
            Map<String, ArrayList<String>> workplaces,
            Map<String, ArrayList<String>> jobTitles,
            Map<String, ArrayList<String>> genders,
            Map<String, ArrayList<String>> cities,
            Map<String, ArrayList<String>> likes,
            Map<String, ArrayList<String>> sources,
            Map<String, ArrayList<String>> names,
            Map<String, ArrayList<String>> relationshipStatuses,
            Map<String, ArrayList<String>> groups
    ) {
        this.schools = schools;
        this.workplaces = workplaces;
        this.jobTitles = jobTitles;
        this.genders = genders;
        this.cities = cities;
        this.likes = likes;
        this.sources = sources;
        this.names = names;
        this.relationshipStatuses = relationshipStatuses;
        this.groups = groups;
    }

    /**
     * The only way to build an instance outside reflection, since the constructor is private.
     * Arguments must follow this order, schools first and groups last. Every parameter has the
     * same type, so a swapped pair compiles without error and lands in the wrong field.
     */
    public static ConnectionsIndices create(
            Map<String, ArrayList<String>> schools,
            Map<String, ArrayList<String>> workplaces,
            Map<String, ArrayList<String>> jobTitles,
            Map<String, ArrayList<String>> genders,
            Map<String, ArrayList<String>> cities,
            Map<String, ArrayList<String>> likes,
            Map<String, ArrayList<String>> sources,
            Map<String, ArrayList<String>> names,
            Map<String, ArrayList<String>> relationshipStatuses,
            Map<String, ArrayList<String>> groups
    ) {
        // Passes the arguments through in the same order, so create and the constructor agree
        // position by position.
        return new ConnectionsIndices(schools, workplaces, jobTitles, genders, cities, likes,
                sources, names, relationshipStatuses, groups);
    }

    /**
     * Each getter returns its field as is, with no copy and no null check.
     */
    public Map<String, ArrayList<String>> getSchools() {
        return schools;
    }

    public Map<String, ArrayList<String>> getWorkplaces() {
        return workplaces;
    }

    public Map<String, ArrayList<String>> getJobTitles() {
        return jobTitles;
    }

    public Map<String, ArrayList<String>> getGenders() {
        return genders;
    }

    public Map<String, ArrayList<String>> getCities() {
        return cities;
    }

    public Map<String, ArrayList<String>> getLikes() {
        return likes;
    }

    public Map<String, ArrayList<String>> getSources() {
        return sources;
    }

    public Map<String, ArrayList<String>> getNames() {
        return names;
    }

    public Map<String, ArrayList<String>> getRelationshipStatuses() {
        return relationshipStatuses;
    }

    public Map<String, ArrayList<String>> getGroups() {
        return groups;
    }
}
