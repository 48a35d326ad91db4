// Stands in for the Maitre waitlist service (maitreapp.co/api/v1/list/, not reachable here):
// subscribes an email address to a list once and hands out its referral code.
package com.alvalix.local;

import com.google.gson.JsonObject;

import java.io.IOException;

final class MaitreServer extends LocalService {

    private final FawkesState state;

    MaitreServer(FawkesState state) {
        this.state = state;
    }

    @Override
    void serve(HttpCall call) throws IOException {
        if (!call.is("POST", "subscribe")) throw notFound(call);
        String email = call.query("email");
        String key = call.query("uuid") + ":" + (email == null ? "" : email.toLowerCase());
        JsonObject answer = new JsonObject();
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            answer.addProperty("status", "error");
            answer.addProperty("code", "invalid_email_address");
            answer.addProperty("message", "The email address is not valid");
        } else if (state.waitlist.containsKey(key)) {
            answer.addProperty("status", "error");
            answer.addProperty("code", "subscriber_already_exists");
            answer.addProperty("message", "This email address is already on the list");
        } else {
            String code = state.newCode();
            state.waitlist.put(key, code);
            JsonObject data = new JsonObject();
            data.addProperty("code", code);
            data.addProperty("email", email);
            answer.addProperty("status", "ok");
            answer.addProperty("message", "Subscribed");
            answer.add("data", data);
        }
        call.send(200, answer);
    }
}
