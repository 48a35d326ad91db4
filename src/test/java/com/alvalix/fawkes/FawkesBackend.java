package com.alvalix.fawkes;

import com.alvalix.local.LocalBackend;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

/** Test classes run against LocalBackend: started before the class's tests, stopped after them. */
public abstract class FawkesBackend {

    protected static String url;

    @BeforeClass
    public static void startBackend() {
        url = LocalBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        LocalBackend.stop();
    }

    /** ...and each test starts signed out. */
    public abstract static class SignedOut extends FawkesBackend {
        @Before
        public void signedOut() {
            FawkesSession.signOut();
        }
    }

    /** GET on the backend: a path from its root ("/service/...") or on the core service's API. */
    public static String read(String path) throws IOException {
        try (Scanner s = new Scanner(new URL(url + (path.startsWith("/") ? "" : "/core.prod.sample-app.example/api/") + path).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    public static String get(String path) {
        try {
            return read(path);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static JsonElement json(String path) throws IOException {
        return new JsonParser().parse(read(path));
    }
}
