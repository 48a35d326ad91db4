/*
 * Wraps a single field, data, a RealmList of StreamDocument objects read and set as a whole.
 */
package io.realm;

import com.alvalix.fawkes.api.stream.models.StreamDocument;

public interface GetStreamResponseRealmProxyInterface {
    public RealmList<StreamDocument> realmGet$data();
    public void realmSet$data(RealmList<StreamDocument> value);
}
