// Stands in for fawkes's time zone endpoint (core2.prod.sample-app.example/v1/, not reachable
// here): stores each user's time zone.
package com.alvalix.local;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

final class TimezoneServer extends LocalService {

    private final FawkesState state;

    TimezoneServer(FawkesState state) {
        this.state = state;
    }

    @Override
    void serve(HttpCall call) throws IOException {
        if (call.is("PUT", "users", "*", "timezone")) {
            long id = FawkesState.parseId(call.seg(1));
            if (!state.users.containsKey(id)) throw new HttpError(404, "Unknown user " + id);
            JsonObject body = call.json();
            if (FawkesState.text(body, "timezoneName") == null) throw new HttpError(400, "timezoneName is required");
            state.timezones.put(id, body);
            call.send(204, (JsonElement) null);
        } else {
            throw notFound(call);
        }
    }
}
