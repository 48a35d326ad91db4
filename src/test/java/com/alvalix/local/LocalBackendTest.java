/*
 * Exercises a LocalBackend through the app's own Retrofit interfaces for auth, core events and
 * persons, chat and the social graph, with no screens involved. Every test starts the backend,
 * signs users in with signIn, builds typed clients with api and blocks on each call's Observable.
 * Besides the data read back, the tests check the HTTP codes of failing calls through status, and
 * the chat test also listens on the push channel over a websocket.
 */
package com.alvalix.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvalix.fawkes.api.auth.AuthApi;
import com.alvalix.fawkes.api.auth.models.AuthenticateProviderRequest;
import com.alvalix.fawkes.api.auth.models.AuthenticationData;
import com.alvalix.fawkes.api.auth.models.User;
import com.alvalix.fawkes.api.chat.ChatAPI;
import com.alvalix.fawkes.api.chat.models.IdContainer;
import com.alvalix.fawkes.api.chat.models.groups.Group;
import com.alvalix.fawkes.api.chat.models.groups.GroupFromResponse;
import com.alvalix.fawkes.api.chat.models.groups.GroupsPOSTRequest;
import com.alvalix.fawkes.api.chat.models.messages.Message;
import com.alvalix.fawkes.api.chat.models.messages.MessagesPOSTRequest;
import com.alvalix.fawkes.api.graph.GraphApi;
import com.alvalix.fawkes.api.graph.models.Blockee;
import com.alvalix.fawkes.api.graph.models.SearchResults;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.ChannelEventListener;

import io.swagger.client.api.EventApi;
import io.swagger.client.api.PersonApi;
import io.swagger.client.model.Event;
import io.swagger.client.model.Person;
import io.swagger.client.model.WhatItem;

import java.math.BigDecimal;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

/**
 * The local backend, driven only through the apps' own Retrofit interfaces (under Robolectric, as
 * Retrofit picks its Android platform when the Android classes are present).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalBackendTest {

    /**
     * Runs before every test, paired with stop after it, so no test runs without a started
     * backend.
     */
    @Before
    public void start() {
        LocalBackend.start();
    }

    @After
    public void stop() {
        LocalBackend.stop();
    }

    /** An API interface at the local stand-in of the server whose literal URL the app uses. */
    private static <T> T api(Class<T> type, String literal, String token) {
        // With a token, an interceptor adds an Authorization Bearer header to every request; with
        // null the client sends none, and callers such as the chat test pass the header as an
        // argument instead.
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (token != null) {
            client.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer " + token).build()));
        }
        // The literal URL is handed to LocalBackend.resolve with the API-URL property key to get
        // the base URL actually used; the RxJava adapter makes each call return an Observable,
        // which the tests unwrap with toBlocking().single().
        return new Retrofit.Builder()
                .baseUrl(LocalBackend.resolve(LocalBackend.PROPERTY_FAWKES_API_URL, literal))
                .client(client.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(type);
    }

    /**
     * Authenticates a provider token and then names the user, since the authentication request
     * carries no name; the device id is derived from the token, so fb-ada gives device-fb-ada.
     * Returns the data holding the access token and user id the tests use.
     */
    private static AuthenticationData signIn(String providerToken, String name) {
        AuthApi auth = api(AuthApi.class, "https://auth.prod.sample-app.example/v1/", null);
        AuthenticateProviderRequest request = new AuthenticateProviderRequest();
        request.setProviderType(AuthenticateProviderRequest.ProviderTypeEnum.FACEBOOK);
        request.setProviderToken(providerToken);
        request.setDeviceId("device-" + providerToken);
        AuthenticationData data = auth.authenticateProvider(request).toBlocking().single().getData();
        User user = new User();
        user.setName(name);
        // Authorized with the fresh access token and taking the id as a BigDecimal; blocking on it
        // means the name is stored before signIn returns.
        auth.updateUserById("Bearer " + data.getAccessToken(), new BigDecimal(data.getUserId()), user).toBlocking().single();
        return data;
    }

    /**
     * Gives the HTTP code of a failed blocking call: the HttpException itself, or its cause when
     * the blocking call wrapped it in a RuntimeException. Any other error ends in a
     * ClassCastException, which still fails the test.
     */
    private static int status(Throwable t) {
        Throwable cause = t instanceof HttpException ? t : t.getCause();
        return ((HttpException) cause).code();
    }

    @Test
    public void createdPlanIsListedForItsPeopleAndUnknownIdsAre404() {
        AuthenticationData ada = signIn("fb-ada", "Ada");
        AuthenticationData bob = signIn("fb-bob", "Bob");
        EventApi events = api(EventApi.class, " https://core.prod.sample-app.example/api/", ada.getAccessToken());
        Event plan = new Event();
        // isEvent false is what the two person filters below tell apart: this plan must appear
        // under false and not under true.
        plan.setIsEvent(false);
        WhatItem what = new WhatItem();
        what.setName("Picnic");
        plan.setWhatItem(what);
        Person invitee = new Person();
        invitee.setId(bob.getUserId().doubleValue());
        plan.setPeople(Collections.singletonList(invitee));
        Event created = events.eventCreateAndInvite(plan).toBlocking().single();

        PersonApi persons = api(PersonApi.class, " https://core.prod.sample-app.example/api/", bob.getAccessToken());
        // The filter is a JSON string; its include list is what fills in whatItem and invites on
        // the returned events, which the next asserts read.
        List<Event> bobsIdeas = persons.personPrototypeGetEvents(String.valueOf(bob.getUserId()),
                "{ \"where\": {\"isEvent\": false}, \"include\": [\"whatItem\", \"invites\"] }").toBlocking().single();
        assertEquals(1, bobsIdeas.size());
        assertEquals(created.getId(), bobsIdeas.get(0).getId());
        assertEquals("Picnic", bobsIdeas.get(0).getWhatItem().getName());
        // The invite's creator must be Ada, the caller who created the plan; a delta of 0 makes
        // the double comparison exact.
        assertEquals(ada.getUserId().doubleValue(), bobsIdeas.get(0).getInvites().get(0).getCreatorId(), 0);
        assertTrue(persons.personPrototypeGetEvents(String.valueOf(bob.getUserId()), "{ \"where\": {\"isEvent\": true} }")
                .toBlocking().single().isEmpty());

        try {
            // No plan was created with this id, so the call must fail with 404; the null second
            // argument passes no filter.
            events.eventFindById("999999", null).toBlocking().single();
            fail("An unknown plan was found");
        } catch (RuntimeException e) {
            assertEquals(404, status(e));
        }
    }

    @Test
    public void sentMessageIsReadBackAndPushedOnTheGroupChannel() throws Exception {
        AuthenticationData ada = signIn("fb-ada", "Ada");
        // Built without a token: every chat call below gets the Authorization header as an
        // argument, which lets the last call send an invalid one.
        ChatAPI chat = api(ChatAPI.class, "https://chat.prod.sample-app.example/", null);
        String authorization = "Bearer " + ada.getAccessToken();
        GroupFromResponse group = chat.createGroup(authorization, GroupsPOSTRequest.GroupsPOSTRequestBuilder.Companion.startBuilding()
                .setGroup(Group.GroupBuilder.Companion.startBuilding().setName("Picnic").setMembers(Collections.emptyList()).build())
                .build()).toBlocking().single().getGroup();

        // Collects the subscription notice and pushed events from the client's own thread; poll
        // with a timeout then reads them in arrival order.
        BlockingQueue<String> pushed = new ArrayBlockingQueue<>(4);
        URI services = URI.create(LocalBackend.servicesUrl());
        Pusher pusher = new Pusher("fawkes", new PusherOptions().setHost(services.getHost()).setWsPort(services.getPort()).setEncrypted(false));
        pusher.connect();
        // The channel is named by the group id and only message.created events are bound on it.
        pusher.subscribe(group.getId(), new ChannelEventListener() {
            @Override
            public void onSubscriptionSucceeded(String channelName) {
                pushed.add("subscribed");
            }

            @Override
            public void onEvent(String channelName, String eventName, String data) {
                pushed.add(eventName + " " + data);
            }
        }, "message.created");
        try {
            // Waiting for the subscription before sending means the push for the new message
            // cannot come before the listener is bound; poll gives null after 10 seconds, which
            // fails the test.
            assertEquals("subscribed", pushed.poll(10, TimeUnit.SECONDS));
            MessagesPOSTRequest request = MessagesPOSTRequest.MessageBuilder.Companion.startBuilding()
                    .setCid("c-1").setGroup(new IdContainer(group.getId())).setText("Bring bread").build();
            Message sent = chat.createMessage(authorization, request).toBlocking().single().getMessage();

            List<Message> read = chat.getMessagesBefore(authorization, null, Integer.parseInt(group.getId())).toBlocking().single().getMessages();
            assertEquals(1, read.size());
            assertEquals("Bring bread", read.get(0).getText());
            assertEquals(String.valueOf(ada.getUserId()), read.get(0).getUser().getId());
            String event = pushed.poll(10, TimeUnit.SECONDS);
            // The pushed data is JSON, matched only by the event-name prefix and the id of the
            // message just sent.
            assertTrue(event, event.startsWith("message.created ") && event.contains("\"id\":\"" + sent.getId() + "\""));
        } finally {
            // Disconnects even when an assertion fails, so the websocket does not outlive the
            // test.
            pusher.disconnect();
        }

        try {
            chat.getMessagesBefore(authorization, null, 424242).toBlocking().single();
            fail("Messages of an unknown group were read");
        } catch (RuntimeException e) {
            assertEquals(404, status(e));
        }
        try {
            chat.getGroups("Bearer not-a-token").toBlocking().single();
            fail("An unknown token was accepted");
        } catch (RuntimeException e) {
            assertEquals(401, status(e));
        }
    }

    @Test
    public void blockedUserIsSeenByTheGraphAndLeftOutOfSearch() {
        AuthenticationData ada = signIn("fb-ada", "Ada");
        AuthenticationData bob = signIn("fb-bob", "Bob");
        GraphApi graph = api(GraphApi.class, "https://graph.prod.sample-app.example/v1/", ada.getAccessToken());
        long adaId = ada.getUserId();
        long bobId = bob.getUserId();
        // Before any block, searching bo as Ada finds exactly one other person.
        SearchResults before = graph.searchPeople(adaId, "bo", null, null, null).toBlocking().single();
        assertEquals(1, before.getOthers().size());

        Blockee blockee = new Blockee();
        blockee.setId(bobId);
        graph.putBlockee(adaId, bobId, blockee).toBlocking().single();
        List<Blockee> blocked = graph.getBlockees(adaId).toBlocking().single();
        assertEquals(1, blocked.size());
        assertEquals(Long.valueOf(bobId), blocked.get(0).getId());
        assertTrue(graph.searchPeople(adaId, "bo", null, null, null).toBlocking().single().getOthers().isEmpty());

        graph.deleteBlockee(adaId, bobId).toBlocking().single();
        assertFalse(graph.searchPeople(adaId, "bo", null, null, null).toBlocking().single().getOthers().isEmpty());
        try {
            // Bob is no longer blocked, so a second delete finds nothing and must give 404.
            graph.deleteBlockee(adaId, bobId).toBlocking().single();
            fail("Unblocking twice succeeded");
        } catch (RuntimeException e) {
            assertEquals(404, status(e));
        }
    }
}
