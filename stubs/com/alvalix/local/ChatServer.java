// Stands in for the chat service of both apps (fawkes: chat.prod.sample-app.example; connectcom:
// api-group-prod.service.example; not reachable here): groups, members, messages, read status,
// push settings and (connectcom) the group wall, kept in memory. New messages and members are
// published on the group's Pusher channel through ServicesServer.
package com.alvalix.local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class ChatServer extends LocalService {

    private static final int PAGE = 50;

    /** The caller as a chat user ({id, username, type, picture}); throws HttpError 401 when unknown. */
    private final Function<HttpCall, JsonObject> caller;
    private final Function<String, JsonObject> directory;
    private final ServicesServer services;
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> messages = new HashMap<>();
    private final Map<String, List<JsonObject>> posts = new HashMap<>();
    /** When each "user|group" last read the group's messages. */
    private final Map<String, Long> readUpTo = new HashMap<>();
    private long nextId = 1;
    private long lastTime;

    ChatServer(Function<HttpCall, JsonObject> caller, ServicesServer services) {
        this(caller, id -> null, services);
    }

    /** directory: the chat user ({id, username, type, picture}) of a known user id, else null. */
    ChatServer(Function<HttpCall, JsonObject> caller, Function<String, JsonObject> directory, ServicesServer services) {
        this.caller = caller;
        this.directory = directory;
        this.services = services;
    }

    /** fawkes: each plan's chat group has the plan's id; planPeople gives the plan's people as chat users, or null for no plan. */
    private Function<String, List<JsonObject>> planPeople;

    ChatServer(Function<HttpCall, JsonObject> caller, ServicesServer services, Function<String, List<JsonObject>> planPeople) {
        this(caller, services);
        this.planPeople = planPeople;
    }

    /** A new closed group with chat and wall, stored under [id], with [admin] as its admin and no members yet. */
    private JsonObject newGroup(String id, String admin) {
        long now = now();
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.addProperty("type", "group");
        group.addProperty("open", false);
        group.addProperty("admin", admin);
        group.addProperty("chat", true);
        group.addProperty("wall", true);
        group.addProperty("created", now);
        group.addProperty("updated", now);
        group.addProperty("realtime", 0);
        group.add("members", new JsonArray());
        group.add("invites", new JsonArray());
        groups.put(id, group);
        return group;
    }

    /** The plan's chat group, made on first use, with the plan's current people added as members. */
    private JsonObject planGroup(String id) {
        List<JsonObject> people = planPeople.apply(id);
        if (people == null || people.isEmpty()) return groups.get(id);
        JsonObject group = groups.get(id);
        if (group == null) {
            group = newGroup(id, people.get(0).get("id").getAsString());
        }
        for (JsonObject person : people) addMember(group, person, group.get("admin").getAsString());
        return group;
    }

    @Override
    void serve(HttpCall call) throws IOException {
        JsonObject user = caller.apply(call);
        String userId = user.get("id").getAsString();
        if (call.is("GET", "groups")) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject group : groups.values()) {
                if (member(group, userId) == null) continue;
                long updated = group.get("updated").getAsLong();
                if (call.query("after") != null && updated <= Long.parseLong(call.query("after"))) continue;
                if (call.query("before") != null && updated >= Long.parseLong(call.query("before"))) continue;
                mine.add(forCaller(group, userId));
            }
            mine.sort((a, b) -> Long.compare(b.get("updated").getAsLong(), a.get("updated").getAsLong()));
            call.send(200, wrap("groups", PlacesData.array(mine)));
        } else if (call.is("POST", "groups")) {
            JsonObject body = call.json();
            JsonObject request = body.has("group") && body.get("group").isJsonObject() ? body.getAsJsonObject("group") : new JsonObject();
            String id = String.valueOf(nextId++);
            JsonObject group = newGroup(id, userId);
            group.add("name", request.get("name"));
            addMember(group, user, userId);
            if (request.has("members") && request.get("members").isJsonArray()) {
                for (JsonElement m : request.getAsJsonArray("members")) addMember(group, chatUser(m.getAsJsonObject()), userId);
            }
            if (body.has("message") && body.get("message").isJsonObject()) {
                addMessage(group, body.getAsJsonObject("message"), user);
            }
            call.send(200, wrap("group", forCaller(group, userId)));
        } else if (call.is("PUT", "groups", "*")) {
            JsonObject group = group(call.seg(1), userId);
            JsonObject body = call.json();
            JsonObject changes = body.has("group") && body.get("group").isJsonObject() ? body.getAsJsonObject("group") : body;
            for (String field : new String[]{"name", "open", "chat", "wall"}) {
                if (changes.has(field) && !changes.get(field).isJsonNull()) group.add(field, changes.get(field));
            }
            group.addProperty("updated", now());
            call.send(200, body);
        } else if (call.is("GET", "members")) {
            JsonObject group = group(call.query("group_id"), userId);
            call.send(200, wrap("members", group.get("members")));
        } else if (call.is("POST", "members")) {
            JsonObject body = call.json();
            JsonArray added = new JsonArray();
            if (body.has("members") && body.get("members").isJsonArray()) {
                for (JsonElement m : body.getAsJsonArray("members")) {
                    JsonObject container = m.getAsJsonObject();
                    String groupId = container.has("group") ? FawkesState.text(container.getAsJsonObject("group"), "id") : FawkesState.text(body, "groupId");
                    JsonObject group = group(groupId, userId);
                    JsonObject newUser = container.has("user") && container.get("user").isJsonObject() ? container.getAsJsonObject("user") : container;
                    added.add(addMember(group, chatUser(newUser), userId));
                }
            }
            call.send(200, wrap("members", added));
        } else if (call.is("DELETE", "members")) {
            JsonObject group = group(call.query("group[id]"), userId);
            String removed = call.query("user[id]") == null ? userId : call.query("user[id]");
            if (!removed.equals(userId) && !userId.equals(FawkesState.text(group, "admin"))) {
                throw new HttpError(403, "Only the admin removes other members");
            }
            JsonArray gone = new JsonArray();
            for (String one : removed.split(",")) {
                JsonObject member = member(group, one);
                if (member == null) throw new HttpError(404, "Not a member: " + one);
                group.getAsJsonArray("members").remove(member);
                gone.add(member);
                services.publish(group.get("id").getAsString(), "member.removed", member);
            }
            call.send(200, wrap("members", gone));
        } else if (call.is("GET", "invites")) {
            call.send(200, wrap("invites", group(call.query("group[id]"), userId).get("invites")));
        } else if (call.is("GET", "messages")) {
            JsonObject group = group(call.query("group_id"), userId);
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject m : messages.getOrDefault(group.get("id").getAsString(), new ArrayList<>())) {
                long created = m.get("created").getAsLong();
                if (call.query("after") != null && created <= Long.parseLong(call.query("after"))) continue;
                if (call.query("before") != null && created >= Long.parseLong(call.query("before"))) continue;
                page.add(m);
            }
            page.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
            call.send(200, wrap("messages", PlacesData.array(page.subList(0, Math.min(PAGE, page.size())))));
        } else if (call.is("POST", "messages")) {
            JsonObject body = call.json();
            String groupId = body.has("group") && body.get("group").isJsonObject() ? FawkesState.text(body.getAsJsonObject("group"), "id") : null;
            call.send(200, wrap("message", addMessage(group(groupId, userId), body, user)));
        } else if (call.is("GET", "notifications")) {
            JsonArray statuses = new JsonArray();
            for (JsonObject group : groups.values()) {
                if (member(group, userId) == null) continue;
                String groupId = group.get("id").getAsString();
                int unread = unread(userId, groupId);
                String status = unread > 0 ? "unread" : "read";
                if (call.query("status") != null && !call.query("status").equals(status)) continue;
                JsonObject entry = new JsonObject();
                entry.add("group", id(groupId));
                entry.addProperty("status", status);
                entry.addProperty("unread", unread);
                statuses.add(entry);
            }
            JsonObject notifications = new JsonObject();
            notifications.add("messages", statuses);
            notifications.add("posts", new JsonArray());
            call.send(200, wrap("notifications", notifications));
        } else if (call.is("PUT", "notifications")) {
            JsonObject group = group(call.query("group[id]"), userId);
            JsonObject body = call.json();
            JsonObject status = body.has("status") && body.get("status").isJsonObject() ? body.getAsJsonObject("status") : new JsonObject();
            if ("read".equals(FawkesState.text(status, "messages"))) readUpTo.put(userId + "|" + group.get("id").getAsString(), now());
            call.send(200, body);
        } else if (call.is("PUT", "settings")) {
            JsonObject group = group(call.query("group[id]"), userId);
            JsonObject body = call.json();
            if (!body.has("settings")) throw new HttpError(400, "settings is required");
            // The app reads a member's push flags both flat (group lists) and under "push" (Pusher events).
            JsonObject settings = member(group, userId).getAsJsonObject("settings");
            JsonObject push = body.get("settings").isJsonObject() && body.getAsJsonObject("settings").has("push") ? body.getAsJsonObject("settings").getAsJsonObject("push") : new JsonObject();
            for (String flag : new String[]{"messages", "posts"}) {
                if (push.has(flag) && !push.get(flag).isJsonNull()) {
                    settings.add(flag, push.get(flag));
                    settings.getAsJsonObject("push").add(flag, push.get(flag));
                }
            }
            call.send(200, body);
        } else if (call.is("GET", "posts")) {
            JsonObject group = group(call.query("group[id]"), userId);
            List<JsonObject> list = new ArrayList<>(posts.getOrDefault(group.get("id").getAsString(), new ArrayList<>()));
            list.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
            call.send(200, wrap("posts", PlacesData.array(list)));
        } else if (call.is("POST", "posts")) {
            JsonObject body = call.json();
            JsonObject post = body.has("post") && body.get("post").isJsonObject() ? HttpCall.copy(body.getAsJsonObject("post")) : HttpCall.copy(body);
            String groupId = post.has("group") && post.get("group").isJsonObject() ? FawkesState.text(post.getAsJsonObject("group"), "id") : FawkesState.text(post, "group_id");
            JsonObject group = group(groupId, userId);
            post.addProperty("id", String.valueOf(nextId++));
            post.add("group", id(group.get("id").getAsString()));
            post.add("user", user);
            post.addProperty("created", now());
            post.add("comments", new JsonArray());
            post.add("hearts", new JsonArray());
            posts.computeIfAbsent(group.get("id").getAsString(), k -> new ArrayList<>()).add(post);
            call.send(200, wrap("post", post));
        } else if (call.is("DELETE", "posts") && call.query("post[id]") != null) {
            JsonObject post = post(call.query("post[id]"), userId);
            if (!userId.equals(FawkesState.text(post.getAsJsonObject("user"), "id"))) throw new HttpError(403, "Only the author deletes a post");
            posts.get(post.getAsJsonObject("group").get("id").getAsString()).remove(post);
            call.send(200, wrap("post", post));
        } else if (call.is("POST", "comments") || call.is("POST", "hearts")) {
            String kind = call.seg(0);
            JsonObject body = call.json();
            String single = kind.equals("comments") ? "comment" : "heart";
            JsonObject item = body.has(single) && body.get(single).isJsonObject() ? HttpCall.copy(body.getAsJsonObject(single)) : HttpCall.copy(body);
            String postId = item.has("post") && item.get("post").isJsonObject() ? FawkesState.text(item.getAsJsonObject("post"), "id")
                    : FawkesState.text(item, item.has("postId") ? "postId" : "post_id");
            JsonObject post = post(postId, userId);
            item.addProperty("id", String.valueOf(nextId++));
            item.add("post", id(post.get("id").getAsString()));
            item.add("user", user);
            item.addProperty("created", now());
            post.getAsJsonArray(kind).add(item);
            if (item.has("postId")) {
                // connectcom sends and reads a flat comment: {commentId, type, postId, text, userId, created}.
                JsonObject flat = HttpCall.copy(item);
                flat.add("commentId", item.get("id"));
                flat.add("postId", post.get("id"));
                flat.addProperty("userId", userId);
                call.send(200, flat);
            } else {
                call.send(200, wrap(single, item));
            }
        } else if (call.is("DELETE", "comments") || call.is("DELETE", "hearts")) {
            String kind = call.seg(0);
            String key = kind.equals("comments") ? call.query("comment[id]") : call.query("post[id]");
            for (List<JsonObject> list : posts.values()) {
                for (JsonObject post : list) {
                    for (JsonElement e : post.getAsJsonArray(kind)) {
                        JsonObject item = e.getAsJsonObject();
                        String itemKey = kind.equals("comments") ? FawkesState.text(item, "id") : post.get("id").getAsString();
                        if (itemKey.equals(key) && userId.equals(FawkesState.text(item.getAsJsonObject("user"), "id"))) {
                            post.getAsJsonArray(kind).remove(item);
                            call.send(200, wrap(kind.equals("comments") ? "comment" : "heart", item));
                            return;
                        }
                    }
                }
            }
            throw new HttpError(404, "Nothing to delete for " + key);
        } else {
            throw notFound(call);
        }
    }

    private JsonObject addMessage(JsonObject group, JsonObject body, JsonObject user) {
        String groupId = group.get("id").getAsString();
        JsonObject message = new JsonObject();
        message.addProperty("type", "message");
        message.addProperty("id", String.valueOf(nextId++));
        message.add("cid", body.get("cid"));
        message.add("group", id(groupId));
        message.add("text", body.get("text"));
        message.addProperty("system", false);
        message.add("image", body.get("image"));
        message.addProperty("created", now());
        message.add("user", user);
        message.add("location", body.get("location"));
        messages.computeIfAbsent(groupId, k -> new ArrayList<>()).add(message);
        group.add("message", message);
        group.addProperty("updated", message.get("created").getAsLong());
        readUpTo.put(user.get("id").getAsString() + "|" + groupId, message.get("created").getAsLong());
        services.publish(groupId, "message.created", message);
        return message;
    }

    private JsonObject addMember(JsonObject group, JsonObject user, String addedBy) {
        String userId = user.get("id").getAsString();
        JsonObject existing = member(group, userId);
        if (existing != null) return existing;
        JsonObject member = new JsonObject();
        member.addProperty("id", String.valueOf(nextId++));
        member.addProperty("type", "member");
        member.add("group", id(group.get("id").getAsString()));
        member.add("user", user);
        member.add("added_by", id(addedBy));
        long now = now();
        member.addProperty("created", now);
        member.addProperty("updated", now);
        member.add("settings", settings(true, true));
        group.getAsJsonArray("members").add(member);
        services.publish(group.get("id").getAsString(), "member.added", member);
        services.publish(userId, "member.added", member);
        return member;
    }

    /** A chat user from a member the app sends ({id, name, profile_url, phone, email}); a known id gives that user. */
    private JsonObject chatUser(JsonObject sent) {
        String id = FawkesState.text(sent, "id");
        if (id != null && directory.apply(id) != null) return directory.apply(id);
        if (id == null) id = FawkesState.text(sent, "phone") != null ? "phone:" + FawkesState.text(sent, "phone") : "email:" + FawkesState.text(sent, "email");
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.add("username", sent.has("name") ? sent.get("name") : sent.get("username"));
        user.addProperty("type", "user");
        JsonElement picture = sent.has("profile_url") ? sent.get("profile_url") : sent.get("picture");
        if (picture != null && !picture.isJsonNull()) user.add("picture", picture);
        return user;
    }

    private int unread(String userId, String groupId) {
        int unread = 0;
        long since = readUpTo.getOrDefault(userId + "|" + groupId, 0L);
        for (JsonObject m : messages.getOrDefault(groupId, new ArrayList<>())) {
            if (m.get("created").getAsLong() > since && !userId.equals(FawkesState.text(m.getAsJsonObject("user"), "id"))) unread++;
        }
        return unread;
    }

    /** A copy of the group with the caller's own read status of its messages and posts. */
    private JsonObject forCaller(JsonObject group, String userId) {
        JsonObject copy = HttpCall.copy(group);
        JsonObject status = new JsonObject();
        status.addProperty("messages", unread(userId, group.get("id").getAsString()) > 0 ? "unread" : "read");
        status.addProperty("posts", "read");
        copy.add("status", status);
        return copy;
    }

    private static JsonObject settings(boolean messages, boolean posts) {
        JsonObject push = new JsonObject();
        push.addProperty("messages", messages);
        push.addProperty("posts", posts);
        JsonObject settings = HttpCall.copy(push);
        settings.add("push", push);
        return settings;
    }

    private JsonObject group(String id, String userId) {
        JsonObject group = id == null ? null : planPeople != null ? planGroup(id) : groups.get(id);
        if (group == null) throw new HttpError(404, "Unknown group " + id);
        if (member(group, userId) == null) throw new HttpError(403, "Not a member of group " + id);
        return group;
    }

    private JsonObject post(String id, String userId) {
        for (List<JsonObject> list : posts.values()) {
            for (JsonObject post : list) {
                if (post.get("id").getAsString().equals(id)) {
                    group(post.getAsJsonObject("group").get("id").getAsString(), userId);
                    return post;
                }
            }
        }
        throw new HttpError(404, "Unknown post " + id);
    }

    private static JsonObject member(JsonObject group, String userId) {
        for (JsonElement e : group.getAsJsonArray("members")) {
            JsonObject member = e.getAsJsonObject();
            if (userId.equals(FawkesState.text(member.getAsJsonObject("user"), "id"))) return member;
        }
        return null;
    }

    /** Milliseconds, strictly increasing so that before/after paging never ties. */
    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static JsonObject id(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }
}
