/*
 * Checks under Robolectric that Realm stores, replaces by primary key, queries, sorts and deletes
 * message models committed in transactions. It also checks that a layout from the generated
 * resources inflates under the app theme with its okay button present. The two tests share no
 * state.
 */
package com.alvalix.fawkes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.alvalix.fawkes.models.RealmMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.Sort;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildBaseTest {

    @Test
    public void realmStoresQueriesSortsAndDeletesCommittedModels() {
        Realm.init(RuntimeEnvironment.getApplication());
        RealmConfiguration config = new RealmConfiguration.Builder().name("messages-test").build();
        // Wiping the named database before opening it makes every run start empty, so the counts
        // below never depend on rows an earlier run left.
        Realm.deleteRealm(config);
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        // Group 1 gets two messages, created at 30 and 10, and group 2 gets one, created at 20.
        realm.copyToRealmOrUpdate(new RealmMessage(1, "a", "c1", "text", "late", false, null, null, null, 30L));
        realm.copyToRealmOrUpdate(new RealmMessage(1, "b", "c2", "text", "early", false, null, null, null, 10L));
        realm.copyToRealmOrUpdate(new RealmMessage(2, "c", "c3", "text", "other", false, null, null, null, 20L));
        // Same primary key: replaces the first message.
        realm.copyToRealmOrUpdate(new RealmMessage(1, "a", "c1", "text", "edited", false, null, null, null, 30L));
        realm.commitTransaction();

        // Group 1 holds the messages created at 10 and 30, and ascending order puts 10 first. A
        // size of 2 proves the fourth copy replaced the message at 30 rather than adding one.
        List<RealmMessage> inGroup = realm.where(RealmMessage.class)
                .equalTo(RealmMessage.Companion.getFIELD_GROUP_ID(), 1)
                .findAllSorted("created", Sort.ASCENDING);
        assertEquals(2, inGroup.size());
        assertEquals("early", inGroup.get(0).getText());
        assertEquals("edited", inGroup.get(1).getText());

        realm.beginTransaction();
        // Deleting is a write, so it needs its own transaction; of the three stored messages, two
        // remain.
        realm.where(RealmMessage.class).equalTo("cid", "c2").findFirst().deleteFromRealm();
        realm.commitTransaction();
        assertEquals(2, realm.where(RealmMessage.class).count());
        assertNull(realm.where(RealmMessage.class).equalTo("cid", "c2").findFirst());
    }

    @Test
    public void layoutInflatesWithGeneratedResources() {
        Application app = RuntimeEnvironment.getApplication();
        // The theme is set before inflating because inflation resolves theme attributes through
        // the context's theme.
        app.setTheme(R.style.AppTheme);
        android.view.View root = LayoutInflater.from(app).inflate(
                com.alvalix.connectcom.R.layout.account_already_exists_warning_dlg, new FrameLayout(app), false);
        assertNotNull(root.findViewById(com.alvalix.connectcom.R.id.okay_button));
    }
}
