/*
 * Realm accessor pairs for one stream entry: a String streamId, a String reason, a Date streamTime
 * and four single links. Each link can be null and has its own setter. An entry may therefore
 * carry any mix of connect, didit, where and display items. streamId has the same String type as
 * the streamId on RealmEvent.
 */
package io.realm;

import com.alvalix.fawkes.api.stream.models.ConnectItem;
import com.alvalix.fawkes.api.stream.models.DiditItem;
import com.alvalix.fawkes.api.stream.models.DisplayModel;
import com.alvalix.fawkes.api.stream.models.WhereItem;

import java.util.Date;

/**
 * Links to the stream model types ConnectItem, DiditItem, WhereItem and DisplayModel, not to the
 * com.alvalix.fawkes.models Realm types.
 */
public interface StreamDocumentRealmProxyInterface {
    public String realmGet$streamId();
    public void realmSet$streamId(String value);
    public String realmGet$reason();
    public void realmSet$reason(String value);
    public Date realmGet$streamTime();
    public void realmSet$streamTime(Date value);
    public ConnectItem realmGet$connectItem();
    public void realmSet$connectItem(ConnectItem value);
    public DiditItem realmGet$diditItem();
    public void realmSet$diditItem(DiditItem value);
    public WhereItem realmGet$whereItem();
    public void realmSet$whereItem(WhereItem value);
    public DisplayModel realmGet$displayModel();
    public void realmSet$displayModel(DisplayModel value);
}
