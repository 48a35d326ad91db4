package com.alvalix.connectcom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alvalix.Screen;
import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.MainActivity;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.location.BackgroundLocationSharingService;
import com.alvalix.connectcom.login.LoginResponse;
import com.alvalix.connectcom.people.ConnectionUpdateProvider;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.local.LocalBackend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import roboguice.RoboGuice;

/** Jobs C7 (chat) and C8 (groups and wall) of connectcom, against the local backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectApplication.class)
public class ChatAndGroupsJobsTest {

    private Application app;
    private LoginResponse me;
    private LoginResponse bob;
    private LoginResponse cid;

    @BeforeClass
    public static void startBackend() {
        LocalBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        LocalBackend.stop();
    }

    @Before
    public void signIn() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        ConnectAPI api = RoboGuice.getInjector(app).getInstance(ConnectAPI.class);
        bob = signUp(api, 5550002L, "Bob Stone");
        cid = signUp(api, 5550003L, "Cid Vale");
        me = signUp(api, 5550001L, "Ann Lee");
        new UserRepository(app).storeUser(me.getUser(), me.getSessionToken());
        // bindService hands the map tab the binder of the running location service.
        BackgroundLocationSharingService service = Robolectric.setupService(BackgroundLocationSharingService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackgroundLocationSharingService.class), service.onBind(new Intent()));
        // The app's own import of connections fills ConnectionsDao (it emits before a late subscriber sees it).
        RoboGuice.getInjector(app).getInstance(ConnectionUpdateProvider.class).updateConnections().subscribe();
        waitFor(() -> ConnectionsDao.getPersonByUserId(cid.getUser().getId()) != null);
    }

    private static LoginResponse signUp(ConnectAPI api, long phone, String name) {
        api.verifyPhoneSignUp(1, phone).toBlocking().first();
        LoginResponse login = api.signUp(1, phone, LocalBackend.textedCode(1, phone), "phone").toBlocking().first();
        return api.completeSignUp(login.getUser().getId(), login.getSessionToken(), "Lyon", name.substring(0, 3).toLowerCase() + "@example.com", "45.76", "4.83", name, null)
                .toBlocking().first();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void chatJob() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onChatsButtonClicked();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btnCreateNewChat).performClick();
        Intent compose = shadowOf(main).getNextStartedActivity();
        ComposeChatActivity composer = Robolectric.buildActivity(ComposeChatActivity.class, compose).setup().get();
        RecipientEditText to = composer.findViewById(R.id.recipients_editor);
        waitFor(() -> to.getAdapter().getCount() == 2); // Bob and Cid, suggested from ConnectionsDao
        to.addObject(to.getAdapter().getItem(0));
        to.addObject(to.getAdapter().getItem(1));
        ShadowLooper.idleMainLooper();
        assertEquals(2, to.getObjects().size());
        ((EditText) composer.findViewById(R.id.chat_input_text)).setText("Hello both");
        composer.findViewById(R.id.send_button).performClick();
        waitFor(composer::isFinishing);
        Intent opened = shadowOf(composer).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        Screen.show(chat, "c7-chat");
    }
}
