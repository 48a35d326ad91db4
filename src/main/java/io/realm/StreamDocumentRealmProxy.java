/*
 * Stores StreamDocument model objects in a Realm table with a string primary key streamId,
 * nullable reason and streamTime columns, and four single-object links. Proxy instances read and
 * write fields through a ProxyState holding the Realm and row, using column positions from
 * StreamDocumentColumnInfo, which validateTable builds once the stored table passes its checks.
 * Static helpers create the schema and table, build objects from a JSONObject or a streaming
 * JsonReader, copy unmanaged objects in through copyOrUpdate (then copy or update), bulk insert
 * through native table calls, and make detached copies. Linked objects go to their own proxy
 * classes, sharing an identity cache. Building a proxy requires the object context to be set first
 * and cleared afterwards.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.alvalix.fawkes.api.stream.models.StreamDocument;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed form of StreamDocument: each realmGet$ and realmSet$ accessor is overridden to go to the
 * bound row instead of Java fields, so the values live in the table rather than in the object.
 * Instances are built only after the object context has been filled, as copyOrUpdate and
 * createOrUpdateUsingJsonObject do here.
 */
public class StreamDocumentRealmProxy extends StreamDocument
    implements RealmObjectProxy, StreamDocumentRealmProxyInterface {

    /**
     * Maps each persisted field to its column position in the StreamDocument table. validateTable
     * builds it after the table passes its checks, and injectObjectContext takes an instance from
     * the object context for each new proxy.
     */
    static final class StreamDocumentColumnInfo extends ColumnInfo implements Cloneable {

        /**
         * Column positions in the StreamDocument table, one per persisted field; the accessors
         * pass them to Row and Table calls, so a wrong value would read or write a different
         * column.
         */
        public long streamIdIndex;
        public long reasonIndex;
        public long streamTimeIndex;
        public long displayModelIndex;
        public long whereItemIndex;
        public long diditItemIndex;
        public long connectItemIndex;

        /**
         * Resolves each of the seven columns by name with getValidColumnIndex, in the same order
         * as FIELD_NAMES, keeping both the typed fields and a name-keyed map; path and table are
         * used only for that lookup.
         */
        StreamDocumentColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(7);
            this.streamIdIndex = getValidColumnIndex(path, table, "StreamDocument", "streamId");
            indicesMap.put("streamId", this.streamIdIndex);

            this.reasonIndex = getValidColumnIndex(path, table, "StreamDocument", "reason");
            indicesMap.put("reason", this.reasonIndex);

            this.streamTimeIndex = getValidColumnIndex(path, table, "StreamDocument", "streamTime");
            indicesMap.put("streamTime", this.streamTimeIndex);

            this.displayModelIndex = getValidColumnIndex(path, table, "StreamDocument", "displayModel");
            indicesMap.put("displayModel", this.displayModelIndex);

            this.whereItemIndex = getValidColumnIndex(path, table, "StreamDocument", "whereItem");
            indicesMap.put("whereItem", this.whereItemIndex);

            this.diditItemIndex = getValidColumnIndex(path, table, "StreamDocument", "diditItem");
            indicesMap.put("diditItem", this.diditItemIndex);

            this.connectItemIndex = getValidColumnIndex(path, table, "StreamDocument", "connectItem");
            indicesMap.put("connectItem", this.connectItemIndex);

            // The name-keyed map is handed to the base class last, once all seven entries are in
            // it.
            setIndicesMap(indicesMap);
        }

        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            // The cast requires other to be a StreamDocumentColumnInfo, and any other ColumnInfo
            // subtype throws ClassCastException. Values are overwritten in place, so code already
            // holding this instance, such as a proxy's columnInfo field, reads the new positions
            // on its next access.
            final StreamDocumentColumnInfo otherInfo = (StreamDocumentColumnInfo) other;
            this.streamIdIndex = otherInfo.streamIdIndex;
            this.reasonIndex = otherInfo.reasonIndex;
            this.streamTimeIndex = otherInfo.streamTimeIndex;
            this.displayModelIndex = otherInfo.displayModelIndex;
            this.whereItemIndex = otherInfo.whereItemIndex;
            this.diditItemIndex = otherInfo.diditItemIndex;
            this.connectItemIndex = otherInfo.connectItemIndex;

            setIndicesMap(otherInfo.getIndicesMap());
        }

        @Override
        public final StreamDocumentColumnInfo clone() {
            // Narrows the result of the base class clone to this type, so callers get the seven
            // typed position fields without a cast.
            return (StreamDocumentColumnInfo) super.clone();
        }

    }
    /**
     * Column positions used by all field accessors; this class assigns it only in
     * injectObjectContext, from the object context, and never looks columns up itself.
     */
    private StreamDocumentColumnInfo columnInfo;
    /**
     * Holds the Realm, the row, the construction flag and the default-value and excluded-field
     * settings. It stays null until injectObjectContext runs, which is why each field accessor
     * tests it first. It has no field initializer, so a value set while the superclass constructor
     * runs survives; adding an initializer such as null would discard it after super() returns.
     */
    private ProxyState proxyState;
    private static final List<String> FIELD_NAMES;
    static {
        // Field names in column order, matching the order in which initTable adds columns; the
        // list is wrapped unmodifiable so the one returned by getFieldNames cannot be changed by
        // callers.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("streamId");
        fieldNames.add("reason");
        fieldNames.add("streamTime");
        fieldNames.add("displayModel");
        fieldNames.add("whereItem");
        fieldNames.add("diditItem");
        fieldNames.add("connectItem");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * StreamDocument's own constructor runs first and may already have called an overridden
     * accessor, which injects the context early; the null test avoids injecting twice.
     * setConstructionFinished then switches the setters from construction mode, where defaults and
     * the primary key are handled specially, to plain row writes.
     */
    StreamDocumentRealmProxy() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the Realm, row, column info, default-value flag and excluded fields from the object
     * context into a fresh ProxyState. The caller must have filled the context with set(...)
     * before constructing the proxy, as copyOrUpdate does inside a try whose finally clears it
     * again.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (StreamDocumentColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<StreamDocument>(StreamDocument.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$streamId() {
        // The same lazy-injection test opens every field accessor, because a getter may run from
        // the superclass constructor before this class's constructor body has executed.
        if (proxyState == null) {
            // Called from constructor
            injectObjectContext();
        }
        // Each getter checks the owning Realm with checkIfValid before reading, and reads by the
        // column position cached in columnInfo rather than by field name.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.streamIdIndex);
    }

    @Override
    public void realmSet$streamId(String value) {
        if (proxyState == null) {
            // Called from constructor
            injectObjectContext();
        }
        // While under construction the call is ignored, because createObjectInternal in copy and
        // createOrUpdateUsingJsonObject already creates the row with its key, so a default
        // assigned by the model's constructor cannot overwrite it. After construction each call
        // checks the Realm and then throws: streamId is fixed for the life of a managed object, so
        // a different key means a different object.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'streamId' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$reason() {
        if (proxyState == null) {
            // Called from constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // reason is read as a string from its cached column position, after the same Realm check
        // as the other getters.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.reasonIndex);
    }

    @Override
    public void realmSet$reason(String value) {
        if (proxyState == null) {
            // Called from constructor
            injectObjectContext();
        }
        // Construction mode: the model's constructor is assigning its default. When the context
        // refuses defaults (copy and the update branch of createOrUpdateUsingJsonObject pass
        // false), the default is dropped and the stored value stays; otherwise it is written
        // through the Table, with a trailing true passed only on this path.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.reasonIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.reasonIndex, row.getIndex(), value, true);
            return;
        }
        // Normal mode: a null value clears the cell with setNull, since reason is a nullable
        // column; initTable adds it as nullable and validateTable demands that.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.reasonIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.reasonIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public java.util.Date realmGet$streamTime() {
        if (proxyState == null) {
            // Called from constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // streamTime is nullable, so the null test comes first and a null cell yields null instead
        // of going to getDate.
        if (proxyState.getRow$realm().isNull(columnInfo.streamTimeIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.streamTimeIndex);
    }

    @Override
    public void realmSet$streamTime(java.util.Date value) {
        if (proxyState == null) {
            // Called from constructor
            injectObjectContext();
        }
        // Same construction rules as reason: defaults are dropped unless the context accepts them,
        // and null is stored with setNull.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.streamTimeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.streamTimeIndex, row.getIndex(), value, true);
            return;
        }
        // Outside construction the Realm is checked first, then null clears the cell and any other
        // Date is written with setDate.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.streamTimeIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.streamTimeIndex, value);
    }

    @Override
    public com.alvalix.fawkes.api.stream.models.DisplayModel realmGet$displayModel() {
        if (proxyState == null) {
            // Called from constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // A link cell holds a target row index or nothing. An empty link returns null; otherwise
        // the Realm builds a DisplayModel for the target row, passing the same false flag and
        // empty excluded-field list that copyOrUpdate gives the object context, so that object's
        // construction keeps stored values.
        if (proxyState.getRow$realm().isNullLink(columnInfo.displayModelIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(com.alvalix.fawkes.api.stream.models.DisplayModel.class, proxyState.getRow$realm().getLink(columnInfo.displayModelIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$displayModel(com.alvalix.fawkes.api.stream.models.DisplayModel value) {
        if (proxyState == null) {
            // Called from constructor
            injectObjectContext();
        }
        // Construction mode for a link: nothing is written when defaults are refused, or when the
        // field is in the excluded list, which createOrUpdateUsingJsonObject fills with each link
        // key present in the JSON so only the JSON value, set later, is stored.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("displayModel")) {
                return;
            }
            // An unmanaged default is first copied into the same Realm, which must be a Realm
            // instance for the cast; after this step value is either managed or null.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.displayModelIndex);
                return;
            }
            // The target must be valid and belong to this very Realm instance, compared by
            // reference rather than by path; the link stores only the target's row index, which
            // means nothing in another Realm.
            if (!RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            row.getTable().setLink(columnInfo.displayModelIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }
        // Outside construction the Realm is checked, a null value clears the link, and the
        // remaining checks decide whether the target may be linked.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.displayModelIndex);
            return;
        }
        // Unlike construction mode, an unmanaged value is rejected here instead of copied; copy
        // and update first turn children into managed objects with copyOrUpdate before passing
        // them in.
        if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        // setLink records only the target's row index; the target object itself is not copied or
        // changed.
        proxyState.getRow$realm().setLink(columnInfo.displayModelIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }

    @Override
    public com.alvalix.fawkes.api.stream.models.WhereItem realmGet$whereItem() {
        if (proxyState == null) {
            // Called from constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // Reads the whereItem link by row index in the same way as displayModel, returning null
        // for an empty link.
        if (proxyState.getRow$realm().isNullLink(columnInfo.whereItemIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(com.alvalix.fawkes.api.stream.models.WhereItem.class, proxyState.getRow$realm().getLink(columnInfo.whereItemIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$whereItem(com.alvalix.fawkes.api.stream.models.WhereItem value) {
        if (proxyState == null) {
            // Called from constructor
            injectObjectContext();
        }
        // Construction mode for whereItem follows the displayModel rules: refused defaults and
        // excluded fields write nothing, and an unmanaged default is copied into this Realm first.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("whereItem")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.whereItemIndex);
                return;
            }
            if (!RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            row.getTable().setLink(columnInfo.whereItemIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.whereItemIndex);
            return;
        }
        // Only a valid object managed by this same Realm instance can be linked; anything else
        // throws IllegalArgumentException before the row changes.
        if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        proxyState.getRow$realm().setLink(columnInfo.whereItemIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }

    @Override
    public com.alvalix.fawkes.api.stream.models.DiditItem realmGet$diditItem() {
        if (proxyState == null) {
            // Called from constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // An empty diditItem link gives null; otherwise a DiditItem is built for the linked row
        // index.
        if (proxyState.getRow$realm().isNullLink(columnInfo.diditItemIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(com.alvalix.fawkes.api.stream.models.DiditItem.class, proxyState.getRow$realm().getLink(columnInfo.diditItemIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$diditItem(com.alvalix.fawkes.api.stream.models.DiditItem value) {
        if (proxyState == null) {
            // Called from constructor
            injectObjectContext();
        }
        // Construction-mode handling of diditItem matches the other links, checking the excluded
        // list by the field name diditItem.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("diditItem")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.diditItemIndex);
                return;
            }
            if (!RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            row.getTable().setLink(columnInfo.diditItemIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.diditItemIndex);
            return;
        }
        // The same managed, valid and same-Realm checks guard the diditItem link before setLink
        // records the target row index.
        if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        proxyState.getRow$realm().setLink(columnInfo.diditItemIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }

    @Override
    public com.alvalix.fawkes.api.stream.models.ConnectItem realmGet$connectItem() {
        if (proxyState == null) {
            // Called from constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // An empty connectItem link gives null; otherwise a ConnectItem is built for the linked
        // row index.
        if (proxyState.getRow$realm().isNullLink(columnInfo.connectItemIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(com.alvalix.fawkes.api.stream.models.ConnectItem.class, proxyState.getRow$realm().getLink(columnInfo.connectItemIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$connectItem(com.alvalix.fawkes.api.stream.models.ConnectItem value) {
        if (proxyState == null) {
            // Called from constructor
            injectObjectContext();
        }
        // Construction-mode handling of connectItem matches the other links, checking the excluded
        // list by the field name connectItem.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("connectItem")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.connectItemIndex);
                return;
            }
            if (!RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            row.getTable().setLink(columnInfo.connectItemIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.connectItemIndex);
            return;
        }
        // The same managed, valid and same-Realm checks guard the connectItem link before setLink
        // records the target row index.
        if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        proxyState.getRow$realm().setLink(columnInfo.connectItemIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * Adds the StreamDocument class to the schema the first time and returns the existing entry on
     * later calls. Each linked class is created first when absent, so that realmSchema.get finds
     * the target class when the OBJECT property is built.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (!realmSchema.contains("StreamDocument")) {
            realmObjectSchema = realmSchema.create("StreamDocument");
            realmObjectSchema.add(new Property("streamId", RealmFieldType.STRING, true, true, false));
            realmObjectSchema.add(new Property("reason", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("streamTime", RealmFieldType.DATE, false, false, false));
            if (!realmSchema.contains("DisplayModel")) {
                io.realm.DisplayModelRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("displayModel", RealmFieldType.OBJECT, realmSchema.get("DisplayModel")));
            if (!realmSchema.contains("WhereItem")) {
                io.realm.WhereItemRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("whereItem", RealmFieldType.OBJECT, realmSchema.get("WhereItem")));
            if (!realmSchema.contains("DiditItem")) {
                io.realm.DiditItemRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("diditItem", RealmFieldType.OBJECT, realmSchema.get("DiditItem")));
            if (!realmSchema.contains("ConnectItem")) {
                io.realm.ConnectItemRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("connectItem", RealmFieldType.OBJECT, realmSchema.get("ConnectItem")));
        } else {
            realmObjectSchema = realmSchema.get("StreamDocument");
        }
        return realmObjectSchema;
    }

    /**
     * Creates the class_StreamDocument table only when the Realm file lacks it, so a new table
     * gets its columns in FIELD_NAMES order at positions 0 to 6. Linked tables are initialized
     * before each addColumnLink because that call takes the target table. The search index and
     * primary key on streamId are set last, once the column exists.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        Table table;
        if (!sharedRealm.hasTable("class_StreamDocument")) {
            // getTable is called here on a name hasTable reported missing, so this call is what
            // brings the table into being before columns are added.
            table = sharedRealm.getTable("class_StreamDocument");
            table.addColumn(RealmFieldType.STRING, "streamId", true);
            table.addColumn(RealmFieldType.STRING, "reason", true);
            table.addColumn(RealmFieldType.DATE, "streamTime", true);
            if (!sharedRealm.hasTable("class_DisplayModel")) {
                io.realm.DisplayModelRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "displayModel", sharedRealm.getTable("class_DisplayModel"));
            if (!sharedRealm.hasTable("class_WhereItem")) {
                io.realm.WhereItemRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "whereItem", sharedRealm.getTable("class_WhereItem"));
            if (!sharedRealm.hasTable("class_DiditItem")) {
                io.realm.DiditItemRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "diditItem", sharedRealm.getTable("class_DiditItem"));
            if (!sharedRealm.hasTable("class_ConnectItem")) {
                io.realm.ConnectItemRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "connectItem", sharedRealm.getTable("class_ConnectItem"));
            table.addSearchIndex(table.getColumnIndex("streamId"));
            table.setPrimaryKey("streamId");
        } else {
            table = sharedRealm.getTable("class_StreamDocument");
        }
        return table;
    }

    /**
     * Checks that an existing table matches this model and returns the resolved column positions.
     * Each mismatch throws RealmMigrationNeededException carrying the Realm path, so the file has
     * to be migrated before it can be used.
     */
    public static StreamDocumentColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_StreamDocument")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'StreamDocument' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_StreamDocument");
        final long columnCount = table.getColumnCount();
        // Exactly seven columns are expected. Fewer throws; more passes only when
        // allowExtraColumns is true, and then just logs. For example, 8 columns with
        // allowExtraColumns false throws, while with true it logs and goes on to the per-field
        // checks, which look columns up by name and so ignore the extra one.
        if (columnCount != 7) {
            if (columnCount < 7) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 7 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 7 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 7 but was " + columnCount);
            }
        }
        // Name-to-type map of the existing columns, so each field is checked by name whatever its
        // position in the table.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability and link-target checks below
        // use the resolved positions.
        final StreamDocumentColumnInfo columnInfo = new StreamDocumentColumnInfo(sharedRealm.getPath(), table);

        // streamId must exist as a STRING column, be nullable, be the table's primary key and
        // carry a search index, each failure giving its own message.
        if (!columnTypes.containsKey("streamId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'streamId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("streamId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'streamId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.streamIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "@PrimaryKey field 'streamId' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        if (table.getPrimaryKey() != table.getColumnIndex("streamId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'streamId' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("streamId"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'streamId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // reason and streamTime must exist with their types and be nullable, matching the null
        // handling in their setters.
        if (!columnTypes.containsKey("reason")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'reason' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("reason") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'reason' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.reasonIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'reason' is required. Either set @Required to field 'reason' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("streamTime")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'streamTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("streamTime") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'streamTime' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.streamTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'streamTime' is required. Either set @Required to field 'streamTime' or migrate using RealmObjectSchema.setNullable().");
        }
        // Each link field must be an OBJECT column, its target class table must exist, and the
        // column's link target must have the same schema as that class table.
        if (!columnTypes.containsKey("displayModel")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'displayModel' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("displayModel") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'DisplayModel' for field 'displayModel'");
        }
        if (!sharedRealm.hasTable("class_DisplayModel")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_DisplayModel' for field 'displayModel'");
        }
        Table table_1 = sharedRealm.getTable("class_DisplayModel");
        if (!table.getLinkTarget(columnInfo.displayModelIndex).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'displayModel': '" + table.getLinkTarget(columnInfo.displayModelIndex).getName() + "' expected - was '" + table_1.getName() + "'");
        }
        if (!columnTypes.containsKey("whereItem")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'whereItem' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("whereItem") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'WhereItem' for field 'whereItem'");
        }
        if (!sharedRealm.hasTable("class_WhereItem")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_WhereItem' for field 'whereItem'");
        }
        Table table_2 = sharedRealm.getTable("class_WhereItem");
        if (!table.getLinkTarget(columnInfo.whereItemIndex).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'whereItem': '" + table.getLinkTarget(columnInfo.whereItemIndex).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        if (!columnTypes.containsKey("diditItem")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'diditItem' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("diditItem") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'DiditItem' for field 'diditItem'");
        }
        if (!sharedRealm.hasTable("class_DiditItem")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_DiditItem' for field 'diditItem'");
        }
        Table table_3 = sharedRealm.getTable("class_DiditItem");
        if (!table.getLinkTarget(columnInfo.diditItemIndex).hasSameSchema(table_3)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'diditItem': '" + table.getLinkTarget(columnInfo.diditItemIndex).getName() + "' expected - was '" + table_3.getName() + "'");
        }
        if (!columnTypes.containsKey("connectItem")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'connectItem' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("connectItem") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'ConnectItem' for field 'connectItem'");
        }
        if (!sharedRealm.hasTable("class_ConnectItem")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_ConnectItem' for field 'connectItem'");
        }
        Table table_4 = sharedRealm.getTable("class_ConnectItem");
        if (!table.getLinkTarget(columnInfo.connectItemIndex).hasSameSchema(table_4)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'connectItem': '" + table.getLinkTarget(columnInfo.connectItemIndex).getName() + "' expected - was '" + table_4.getName() + "'");
        }
        // Reached only when all seven fields passed; the caller receives the positions that the
        // accessors will use.
        return columnInfo;
    }

    public static String getTableName() {
        return "class_StreamDocument";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Writes a JSONObject into the Realm. With update true it first looks for a row with the same
     * streamId and wraps it in a proxy; when update is false or no row matches, it creates a new
     * object with that key. Then only the keys present in the JSON are written, and nested objects
     * are built recursively with the same update flag before being linked.
     */
    @SuppressWarnings("cast")
    public static com.alvalix.fawkes.api.stream.models.StreamDocument createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // One slot for each of the four link fields, the most that can be excluded.
        final List<String> excludeFields = new ArrayList<String>(4);
        com.alvalix.fawkes.api.stream.models.StreamDocument obj = null;
        if (update) {
            Table table = realm.getTable(com.alvalix.fawkes.api.stream.models.StreamDocument.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex;
            // org.json's isNull is true both for an explicit null and for an absent key, so a JSON
            // without streamId searches for the row whose key is null; the find returns -1 when no
            // row matches.
            if (json.isNull("streamId")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("streamId"));
            }
            if (rowIndex != -1L) {
                // The proxy constructor reads the object context, so it is set to the found row
                // first, with defaults refused so the model's constructor cannot overwrite stored
                // values. The finally clears it even if construction throws, so a later
                // construction does not pick up this row.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(com.alvalix.fawkes.api.stream.models.StreamDocument.class), false, Collections.<String> emptyList());
                    obj = new io.realm.StreamDocumentRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // Link keys present in the JSON are excluded from constructor defaults, so a default
            // link object is not copied into the Realm only to be replaced below.
            if (json.has("displayModel")) {
                excludeFields.add("displayModel");
            }
            if (json.has("whereItem")) {
                excludeFields.add("whereItem");
            }
            if (json.has("diditItem")) {
                excludeFields.add("diditItem");
            }
            if (json.has("connectItem")) {
                excludeFields.add("connectItem");
            }
            // Creating needs the key: a null streamId creates the null-key object and an absent
            // one throws; defaults are accepted here (true), unlike the update path. Example:
            // {"reason":"x"} with update false throws; with update true it first searches for a
            // null-key row and throws only when none exists.
            if (json.has("streamId")) {
                if (json.isNull("streamId")) {
                    obj = (io.realm.StreamDocumentRealmProxy) realm.createObjectInternal(com.alvalix.fawkes.api.stream.models.StreamDocument.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.StreamDocumentRealmProxy) realm.createObjectInternal(com.alvalix.fawkes.api.stream.models.StreamDocument.class, json.getString("streamId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'streamId'.");
            }
        }
        // Only keys present are written, so an update keeps missing fields as stored. Example:
        // {"streamId":"a","reason":null} clears reason and leaves streamTime and the links
        // untouched.
        if (json.has("reason")) {
            if (json.isNull("reason")) {
                ((StreamDocumentRealmProxyInterface) obj).realmSet$reason(null);
            } else {
                ((StreamDocumentRealmProxyInterface) obj).realmSet$reason((String) json.getString("reason"));
            }
        }
        if (json.has("streamTime")) {
            if (json.isNull("streamTime")) {
                ((StreamDocumentRealmProxyInterface) obj).realmSet$streamTime(null);
            } else {
                // A string timestamp is parsed by JsonUtils.stringToDate; any other value must be
                // readable by getLong and is taken as milliseconds since the epoch, so 1500
                // becomes a Date 1.5 seconds after it.
                Object timestamp = json.get("streamTime");
                if (timestamp instanceof String) {
                    ((StreamDocumentRealmProxyInterface) obj).realmSet$streamTime(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((StreamDocumentRealmProxyInterface) obj).realmSet$streamTime(new Date(json.getLong("streamTime")));
                }
            }
        }
        if (json.has("displayModel")) {
            if (json.isNull("displayModel")) {
                ((StreamDocumentRealmProxyInterface) obj).realmSet$displayModel(null);
            } else {
                // The nested DisplayModel is created or updated by its own proxy class with the
                // same realm and update flag, then linked; a JSON null clears the link instead.
                com.alvalix.fawkes.api.stream.models.DisplayModel displayModelObj = io.realm.DisplayModelRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("displayModel"), update);
                ((StreamDocumentRealmProxyInterface) obj).realmSet$displayModel(displayModelObj);
            }
        }
        if (json.has("whereItem")) {
            if (json.isNull("whereItem")) {
                ((StreamDocumentRealmProxyInterface) obj).realmSet$whereItem(null);
            } else {
                com.alvalix.fawkes.api.stream.models.WhereItem whereItemObj = io.realm.WhereItemRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("whereItem"), update);
                ((StreamDocumentRealmProxyInterface) obj).realmSet$whereItem(whereItemObj);
            }
        }
        if (json.has("diditItem")) {
            if (json.isNull("diditItem")) {
                ((StreamDocumentRealmProxyInterface) obj).realmSet$diditItem(null);
            } else {
                com.alvalix.fawkes.api.stream.models.DiditItem diditItemObj = io.realm.DiditItemRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("diditItem"), update);
                ((StreamDocumentRealmProxyInterface) obj).realmSet$diditItem(diditItemObj);
            }
        }
        if (json.has("connectItem")) {
            if (json.isNull("connectItem")) {
                ((StreamDocumentRealmProxyInterface) obj).realmSet$connectItem(null);
            } else {
                com.alvalix.fawkes.api.stream.models.ConnectItem connectItemObj = io.realm.ConnectItemRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("connectItem"), update);
                ((StreamDocumentRealmProxyInterface) obj).realmSet$connectItem(connectItemObj);
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from a streaming reader into an unmanaged StreamDocument and copies it
     * into the Realm with copyToRealm at the end, so the StreamDocument row is written only after
     * the whole object was read. There is no update mode here.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static com.alvalix.fawkes.api.stream.models.StreamDocument createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // obj is a plain StreamDocument, so the realmSet$ calls below go to the model's own
        // setters and fill Java fields, streamId included.
        final com.alvalix.fawkes.api.stream.models.StreamDocument obj = new com.alvalix.fawkes.api.stream.models.StreamDocument();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("streamId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StreamDocumentRealmProxyInterface) obj).realmSet$streamId(null);
                } else {
                    ((StreamDocumentRealmProxyInterface) obj).realmSet$streamId((String) reader.nextString());
                }
                // Set for a null key too, so {"streamId":null} passes the check at the end; only a
                // missing key fails it.
                jsonHasPrimaryKey = true;
            } else if (name.equals("reason")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StreamDocumentRealmProxyInterface) obj).realmSet$reason(null);
                } else {
                    ((StreamDocumentRealmProxyInterface) obj).realmSet$reason((String) reader.nextString());
                }
            } else if (name.equals("streamTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StreamDocumentRealmProxyInterface) obj).realmSet$streamTime(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    // A numeric timestamp is used only when greater than -1: -1 or any smaller
                    // number leaves streamTime at the model's default, while 0 is kept and gives
                    // the epoch itself.
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((StreamDocumentRealmProxyInterface) obj).realmSet$streamTime(new Date(timestamp));
                    }
                } else {
                    ((StreamDocumentRealmProxyInterface) obj).realmSet$streamTime(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("displayModel")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StreamDocumentRealmProxyInterface) obj).realmSet$displayModel(null);
                } else {
                    // The nested call consumes the whole nested object, so the loop resumes at the
                    // next name of this object.
                    com.alvalix.fawkes.api.stream.models.DisplayModel displayModelObj = io.realm.DisplayModelRealmProxy.createUsingJsonStream(realm, reader);
                    ((StreamDocumentRealmProxyInterface) obj).realmSet$displayModel(displayModelObj);
                }
            } else if (name.equals("whereItem")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StreamDocumentRealmProxyInterface) obj).realmSet$whereItem(null);
                } else {
                    com.alvalix.fawkes.api.stream.models.WhereItem whereItemObj = io.realm.WhereItemRealmProxy.createUsingJsonStream(realm, reader);
                    ((StreamDocumentRealmProxyInterface) obj).realmSet$whereItem(whereItemObj);
                }
            } else if (name.equals("diditItem")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StreamDocumentRealmProxyInterface) obj).realmSet$diditItem(null);
                } else {
                    com.alvalix.fawkes.api.stream.models.DiditItem diditItemObj = io.realm.DiditItemRealmProxy.createUsingJsonStream(realm, reader);
                    ((StreamDocumentRealmProxyInterface) obj).realmSet$diditItem(diditItemObj);
                }
            } else if (name.equals("connectItem")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StreamDocumentRealmProxyInterface) obj).realmSet$connectItem(null);
                } else {
                    com.alvalix.fawkes.api.stream.models.ConnectItem connectItemObj = io.realm.ConnectItemRealmProxy.createUsingJsonStream(realm, reader);
                    ((StreamDocumentRealmProxyInterface) obj).realmSet$connectItem(connectItemObj);
                }
            } else {
                // Unknown names are skipped along with their values, so extra JSON keys are
                // ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked after endObject, so the whole object has been read even when the key turns out
        // to be missing.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'streamId'.");
        }
        return realm.copyToRealm(obj);
    }

    /**
     * Entry point for copying a StreamDocument into realm. An object managed by a Realm on another
     * thread is refused, one managed by a Realm with the same file path is returned unchanged, and
     * one already handled in this copy run comes from the cache. Otherwise, with update true and
     * an existing row for its streamId, that row is updated in place; in every other case copy
     * creates a new object.
     */
    public static com.alvalix.fawkes.api.stream.models.StreamDocument copyOrUpdate(Realm realm, com.alvalix.fawkes.api.stream.models.StreamDocument object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed results for the whole copy, so an object
        // reached through several links, or through a cycle, is copied once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.alvalix.fawkes.api.stream.models.StreamDocument) cachedRealmObject;
        } else {
            com.alvalix.fawkes.api.stream.models.StreamDocument realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(com.alvalix.fawkes.api.stream.models.StreamDocument.class);
                long pkColumnIndex = table.getPrimaryKey();
                long rowIndex;
                String value = ((StreamDocumentRealmProxyInterface) object).realmGet$streamId();
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                // Found: a proxy is built over the existing row with defaults refused and cached
                // before update runs, so links inside update that lead back to this object reuse
                // it.
                if (rowIndex != -1L) {
                    try {
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(com.alvalix.fawkes.api.stream.models.StreamDocument.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.StreamDocumentRealmProxy();
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    // No row has this key: fall back to creating one, while copy still receives
                    // the caller's update flag for its children.
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row with newObject's streamId and copies reason, streamTime and the four
     * links. The row is created with defaults refused (false), so the model constructor's values
     * are not written and each field is then set explicitly.
     */
    public static com.alvalix.fawkes.api.stream.models.StreamDocument copy(Realm realm, com.alvalix.fawkes.api.stream.models.StreamDocument newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.alvalix.fawkes.api.stream.models.StreamDocument) cachedRealmObject;
        } else {
            com.alvalix.fawkes.api.stream.models.StreamDocument realmObject = realm.createObjectInternal(com.alvalix.fawkes.api.stream.models.StreamDocument.class, ((StreamDocumentRealmProxyInterface) newObject).realmGet$streamId(), false, Collections.<String>emptyList());
            // Cached before the links are copied, so a link chain that comes back to newObject
            // finds this result instead of recursing without end.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((StreamDocumentRealmProxyInterface) realmObject).realmSet$reason(((StreamDocumentRealmProxyInterface) newObject).realmGet$reason());
            ((StreamDocumentRealmProxyInterface) realmObject).realmSet$streamTime(((StreamDocumentRealmProxyInterface) newObject).realmGet$streamTime());

            // For each link: a null source clears the target link, a source already copied in this
            // run is reused from the cache, and any other is copied or updated by the child's
            // copyOrUpdate with the same update flag and cache.
            com.alvalix.fawkes.api.stream.models.DisplayModel displayModelObj = ((StreamDocumentRealmProxyInterface) newObject).realmGet$displayModel();
            if (displayModelObj != null) {
                com.alvalix.fawkes.api.stream.models.DisplayModel cachedisplayModel = (com.alvalix.fawkes.api.stream.models.DisplayModel) cache.get(displayModelObj);
                if (cachedisplayModel != null) {
                    ((StreamDocumentRealmProxyInterface) realmObject).realmSet$displayModel(cachedisplayModel);
                } else {
                    ((StreamDocumentRealmProxyInterface) realmObject).realmSet$displayModel(io.realm.DisplayModelRealmProxy.copyOrUpdate(realm, displayModelObj, update, cache));
                }
            } else {
                ((StreamDocumentRealmProxyInterface) realmObject).realmSet$displayModel(null);
            }

            com.alvalix.fawkes.api.stream.models.WhereItem whereItemObj = ((StreamDocumentRealmProxyInterface) newObject).realmGet$whereItem();
            if (whereItemObj != null) {
                com.alvalix.fawkes.api.stream.models.WhereItem cachewhereItem = (com.alvalix.fawkes.api.stream.models.WhereItem) cache.get(whereItemObj);
                if (cachewhereItem != null) {
                    ((StreamDocumentRealmProxyInterface) realmObject).realmSet$whereItem(cachewhereItem);
                } else {
                    ((StreamDocumentRealmProxyInterface) realmObject).realmSet$whereItem(io.realm.WhereItemRealmProxy.copyOrUpdate(realm, whereItemObj, update, cache));
                }
            } else {
                ((StreamDocumentRealmProxyInterface) realmObject).realmSet$whereItem(null);
            }

            com.alvalix.fawkes.api.stream.models.DiditItem diditItemObj = ((StreamDocumentRealmProxyInterface) newObject).realmGet$diditItem();
            if (diditItemObj != null) {
                com.alvalix.fawkes.api.stream.models.DiditItem cachediditItem = (com.alvalix.fawkes.api.stream.models.DiditItem) cache.get(diditItemObj);
                if (cachediditItem != null) {
                    ((StreamDocumentRealmProxyInterface) realmObject).realmSet$diditItem(cachediditItem);
                } else {
                    ((StreamDocumentRealmProxyInterface) realmObject).realmSet$diditItem(io.realm.DiditItemRealmProxy.copyOrUpdate(realm, diditItemObj, update, cache));
                }
            } else {
                ((StreamDocumentRealmProxyInterface) realmObject).realmSet$diditItem(null);
            }

            com.alvalix.fawkes.api.stream.models.ConnectItem connectItemObj = ((StreamDocumentRealmProxyInterface) newObject).realmGet$connectItem();
            if (connectItemObj != null) {
                com.alvalix.fawkes.api.stream.models.ConnectItem cacheconnectItem = (com.alvalix.fawkes.api.stream.models.ConnectItem) cache.get(connectItemObj);
                if (cacheconnectItem != null) {
                    ((StreamDocumentRealmProxyInterface) realmObject).realmSet$connectItem(cacheconnectItem);
                } else {
                    ((StreamDocumentRealmProxyInterface) realmObject).realmSet$connectItem(io.realm.ConnectItemRealmProxy.copyOrUpdate(realm, connectItemObj, update, cache));
                }
            } else {
                ((StreamDocumentRealmProxyInterface) realmObject).realmSet$connectItem(null);
            }
            // The result is the managed proxy from createObjectInternal, not newObject.
            return realmObject;
        }
    }

    /**
     * Writes one object straight through native Table calls without building proxies and returns
     * its row index. An object managed by a Realm with the same path is not written; its own row
     * index is returned. A streamId already in the table makes
     * Table.throwDuplicatePrimaryKeyException throw, so inserting key "a" twice fails on the
     * second call.
     */
    public static long insert(Realm realm, com.alvalix.fawkes.api.stream.models.StreamDocument object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.alvalix.fawkes.api.stream.models.StreamDocument.class);
        long tableNativePtr = table.getNativeTablePointer();
        StreamDocumentColumnInfo columnInfo = (StreamDocumentColumnInfo) realm.schema.getColumnInfo(com.alvalix.fawkes.api.stream.models.StreamDocument.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex;
        String primaryKeyValue = ((StreamDocumentRealmProxyInterface) object).realmGet$streamId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached before links are written, so a child whose links lead back here
        // reuses this row.
        cache.put(object, rowIndex);
        // A null reason or streamTime is skipped and stays as the new row has it; insertOrUpdate
        // instead writes nulls explicitly.
        String realmGet$reason = ((StreamDocumentRealmProxyInterface) object).realmGet$reason();
        if (realmGet$reason != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.reasonIndex, rowIndex, realmGet$reason, false);
        }
        java.util.Date realmGet$streamTime = ((StreamDocumentRealmProxyInterface) object).realmGet$streamTime();
        if (realmGet$streamTime != null) {
            // Dates are stored as their getTime() milliseconds.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.streamTimeIndex, rowIndex, realmGet$streamTime.getTime(), false);
        }

        com.alvalix.fawkes.api.stream.models.DisplayModel displayModelObj = ((StreamDocumentRealmProxyInterface) object).realmGet$displayModel();
        if (displayModelObj != null) {
            // A child already inserted in this run is linked by its cached row index; otherwise
            // the child's insert adds it and returns its row index. A null link is left unset.
            Long cachedisplayModel = cache.get(displayModelObj);
            if (cachedisplayModel == null) {
                cachedisplayModel = io.realm.DisplayModelRealmProxy.insert(realm, displayModelObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.displayModelIndex, rowIndex, cachedisplayModel, false);
        }

        com.alvalix.fawkes.api.stream.models.WhereItem whereItemObj = ((StreamDocumentRealmProxyInterface) object).realmGet$whereItem();
        if (whereItemObj != null) {
            Long cachewhereItem = cache.get(whereItemObj);
            if (cachewhereItem == null) {
                cachewhereItem = io.realm.WhereItemRealmProxy.insert(realm, whereItemObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.whereItemIndex, rowIndex, cachewhereItem, false);
        }

        com.alvalix.fawkes.api.stream.models.DiditItem diditItemObj = ((StreamDocumentRealmProxyInterface) object).realmGet$diditItem();
        if (diditItemObj != null) {
            Long cachediditItem = cache.get(diditItemObj);
            if (cachediditItem == null) {
                cachediditItem = io.realm.DiditItemRealmProxy.insert(realm, diditItemObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.diditItemIndex, rowIndex, cachediditItem, false);
        }

        com.alvalix.fawkes.api.stream.models.ConnectItem connectItemObj = ((StreamDocumentRealmProxyInterface) object).realmGet$connectItem();
        if (connectItemObj != null) {
            Long cacheconnectItem = cache.get(connectItemObj);
            if (cacheconnectItem == null) {
                cacheconnectItem = io.realm.ConnectItemRealmProxy.insert(realm, connectItemObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.connectItemIndex, rowIndex, cacheconnectItem, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert, looking up the table, pointer and column info once for the whole
     * iterator. Each element must be a StreamDocument or the cast throws. An object already in the
     * cache is skipped, so the same instance listed twice is written once, while two different
     * instances with one streamId make the second throw as a duplicate.
     */
    public static void insert(Realm realm, java.util.Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.alvalix.fawkes.api.stream.models.StreamDocument.class);
        long tableNativePtr = table.getNativeTablePointer();
        StreamDocumentColumnInfo columnInfo = (StreamDocumentColumnInfo) realm.schema.getColumnInfo(com.alvalix.fawkes.api.stream.models.StreamDocument.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex;
        while (objects.hasNext()) {
            com.alvalix.fawkes.api.stream.models.StreamDocument object = (com.alvalix.fawkes.api.stream.models.StreamDocument) objects.next();
            if(!cache.containsKey(object)) {
                // Already managed in this Realm file: only its row index is recorded, so links
                // from later objects can point to it.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((StreamDocumentRealmProxyInterface) object).realmGet$streamId();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$reason = ((StreamDocumentRealmProxyInterface) object).realmGet$reason();
                if (realmGet$reason != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.reasonIndex, rowIndex, realmGet$reason, false);
                }
                java.util.Date realmGet$streamTime = ((StreamDocumentRealmProxyInterface) object).realmGet$streamTime();
                if (realmGet$streamTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.streamTimeIndex, rowIndex, realmGet$streamTime.getTime(), false);
                }

                com.alvalix.fawkes.api.stream.models.DisplayModel displayModelObj = ((StreamDocumentRealmProxyInterface) object).realmGet$displayModel();
                if (displayModelObj != null) {
                    Long cachedisplayModel = cache.get(displayModelObj);
                    if (cachedisplayModel == null) {
                        cachedisplayModel = io.realm.DisplayModelRealmProxy.insert(realm, displayModelObj, cache);
                    }
                    table.setLink(columnInfo.displayModelIndex, rowIndex, cachedisplayModel, false);
                }

                com.alvalix.fawkes.api.stream.models.WhereItem whereItemObj = ((StreamDocumentRealmProxyInterface) object).realmGet$whereItem();
                if (whereItemObj != null) {
                    Long cachewhereItem = cache.get(whereItemObj);
                    if (cachewhereItem == null) {
                        cachewhereItem = io.realm.WhereItemRealmProxy.insert(realm, whereItemObj, cache);
                    }
                    table.setLink(columnInfo.whereItemIndex, rowIndex, cachewhereItem, false);
                }

                com.alvalix.fawkes.api.stream.models.DiditItem diditItemObj = ((StreamDocumentRealmProxyInterface) object).realmGet$diditItem();
                if (diditItemObj != null) {
                    Long cachediditItem = cache.get(diditItemObj);
                    if (cachediditItem == null) {
                        cachediditItem = io.realm.DiditItemRealmProxy.insert(realm, diditItemObj, cache);
                    }
                    table.setLink(columnInfo.diditItemIndex, rowIndex, cachediditItem, false);
                }

                com.alvalix.fawkes.api.stream.models.ConnectItem connectItemObj = ((StreamDocumentRealmProxyInterface) object).realmGet$connectItem();
                if (connectItemObj != null) {
                    Long cacheconnectItem = cache.get(connectItemObj);
                    if (cacheconnectItem == null) {
                        cacheconnectItem = io.realm.ConnectItemRealmProxy.insert(realm, connectItemObj, cache);
                    }
                    table.setLink(columnInfo.connectItemIndex, rowIndex, cacheconnectItem, false);
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same streamId is reused instead of throwing, and
     * every field is written, nulls included. Example: if the stored row has reason "x" and the
     * object's reason is null, reason becomes null here, whereas insert would throw on the
     * existing key.
     */
    public static long insertOrUpdate(Realm realm, com.alvalix.fawkes.api.stream.models.StreamDocument object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.alvalix.fawkes.api.stream.models.StreamDocument.class);
        long tableNativePtr = table.getNativeTablePointer();
        StreamDocumentColumnInfo columnInfo = (StreamDocumentColumnInfo) realm.schema.getColumnInfo(com.alvalix.fawkes.api.stream.models.StreamDocument.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex;
        String primaryKeyValue = ((StreamDocumentRealmProxyInterface) object).realmGet$streamId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        }
        cache.put(object, rowIndex);
        String realmGet$reason = ((StreamDocumentRealmProxyInterface) object).realmGet$reason();
        if (realmGet$reason != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.reasonIndex, rowIndex, realmGet$reason, false);
        } else {
            // Null is written explicitly so the row ends up matching the object rather than
            // keeping an old value.
            Table.nativeSetNull(tableNativePtr, columnInfo.reasonIndex, rowIndex, false);
        }
        java.util.Date realmGet$streamTime = ((StreamDocumentRealmProxyInterface) object).realmGet$streamTime();
        if (realmGet$streamTime != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.streamTimeIndex, rowIndex, realmGet$streamTime.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.streamTimeIndex, rowIndex, false);
        }

        com.alvalix.fawkes.api.stream.models.DisplayModel displayModelObj = ((StreamDocumentRealmProxyInterface) object).realmGet$displayModel();
        if (displayModelObj != null) {
            Long cachedisplayModel = cache.get(displayModelObj);
            if (cachedisplayModel == null) {
                // Children are written with their own insertOrUpdate, sharing this cache, and
                // linked by the row index it returns.
                cachedisplayModel = io.realm.DisplayModelRealmProxy.insertOrUpdate(realm, displayModelObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.displayModelIndex, rowIndex, cachedisplayModel, false);
        } else {
            // A null link is cleared, removing any link the stored row had.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.displayModelIndex, rowIndex);
        }

        com.alvalix.fawkes.api.stream.models.WhereItem whereItemObj = ((StreamDocumentRealmProxyInterface) object).realmGet$whereItem();
        if (whereItemObj != null) {
            Long cachewhereItem = cache.get(whereItemObj);
            if (cachewhereItem == null) {
                cachewhereItem = io.realm.WhereItemRealmProxy.insertOrUpdate(realm, whereItemObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.whereItemIndex, rowIndex, cachewhereItem, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.whereItemIndex, rowIndex);
        }

        com.alvalix.fawkes.api.stream.models.DiditItem diditItemObj = ((StreamDocumentRealmProxyInterface) object).realmGet$diditItem();
        if (diditItemObj != null) {
            Long cachediditItem = cache.get(diditItemObj);
            if (cachediditItem == null) {
                cachediditItem = io.realm.DiditItemRealmProxy.insertOrUpdate(realm, diditItemObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.diditItemIndex, rowIndex, cachediditItem, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.diditItemIndex, rowIndex);
        }

        com.alvalix.fawkes.api.stream.models.ConnectItem connectItemObj = ((StreamDocumentRealmProxyInterface) object).realmGet$connectItem();
        if (connectItemObj != null) {
            Long cacheconnectItem = cache.get(connectItemObj);
            if (cacheconnectItem == null) {
                cacheconnectItem = io.realm.ConnectItemRealmProxy.insertOrUpdate(realm, connectItemObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.connectItemIndex, rowIndex, cacheconnectItem, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.connectItemIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate: like the bulk insert it skips cached objects and records
     * managed ones by row index, but it reuses rows with matching keys and writes nulls and
     * cleared links.
     */
    public static void insertOrUpdate(Realm realm, java.util.Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.alvalix.fawkes.api.stream.models.StreamDocument.class);
        long tableNativePtr = table.getNativeTablePointer();
        StreamDocumentColumnInfo columnInfo = (StreamDocumentColumnInfo) realm.schema.getColumnInfo(com.alvalix.fawkes.api.stream.models.StreamDocument.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex;
        while (objects.hasNext()) {
            com.alvalix.fawkes.api.stream.models.StreamDocument object = (com.alvalix.fawkes.api.stream.models.StreamDocument) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((StreamDocumentRealmProxyInterface) object).realmGet$streamId();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
                }
                cache.put(object, rowIndex);
                String realmGet$reason = ((StreamDocumentRealmProxyInterface) object).realmGet$reason();
                if (realmGet$reason != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.reasonIndex, rowIndex, realmGet$reason, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.reasonIndex, rowIndex, false);
                }
                java.util.Date realmGet$streamTime = ((StreamDocumentRealmProxyInterface) object).realmGet$streamTime();
                if (realmGet$streamTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.streamTimeIndex, rowIndex, realmGet$streamTime.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.streamTimeIndex, rowIndex, false);
                }

                com.alvalix.fawkes.api.stream.models.DisplayModel displayModelObj = ((StreamDocumentRealmProxyInterface) object).realmGet$displayModel();
                if (displayModelObj != null) {
                    Long cachedisplayModel = cache.get(displayModelObj);
                    if (cachedisplayModel == null) {
                        cachedisplayModel = io.realm.DisplayModelRealmProxy.insertOrUpdate(realm, displayModelObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.displayModelIndex, rowIndex, cachedisplayModel, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.displayModelIndex, rowIndex);
                }

                com.alvalix.fawkes.api.stream.models.WhereItem whereItemObj = ((StreamDocumentRealmProxyInterface) object).realmGet$whereItem();
                if (whereItemObj != null) {
                    Long cachewhereItem = cache.get(whereItemObj);
                    if (cachewhereItem == null) {
                        cachewhereItem = io.realm.WhereItemRealmProxy.insertOrUpdate(realm, whereItemObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.whereItemIndex, rowIndex, cachewhereItem, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.whereItemIndex, rowIndex);
                }

                com.alvalix.fawkes.api.stream.models.DiditItem diditItemObj = ((StreamDocumentRealmProxyInterface) object).realmGet$diditItem();
                if (diditItemObj != null) {
                    Long cachediditItem = cache.get(diditItemObj);
                    if (cachediditItem == null) {
                        cachediditItem = io.realm.DiditItemRealmProxy.insertOrUpdate(realm, diditItemObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.diditItemIndex, rowIndex, cachediditItem, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.diditItemIndex, rowIndex);
                }

                com.alvalix.fawkes.api.stream.models.ConnectItem connectItemObj = ((StreamDocumentRealmProxyInterface) object).realmGet$connectItem();
                if (connectItemObj != null) {
                    Long cacheconnectItem = cache.get(connectItemObj);
                    if (cacheconnectItem == null) {
                        cacheconnectItem = io.realm.ConnectItemRealmProxy.insertOrUpdate(realm, connectItemObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.connectItemIndex, rowIndex, cacheconnectItem, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.connectItemIndex, rowIndex);
                }
            }
        }
    }

    /**
     * Builds an unmanaged StreamDocument from a managed one, following links up to maxDepth levels
     * counted from the start object. With maxDepth 1, the document is copied at depth 0 and its
     * linked objects are requested at depth 1; a StreamDocument reached at depth 2 returns null
     * here.
     */
    public static com.alvalix.fawkes.api.stream.models.StreamDocument createDetachedCopy(com.alvalix.fawkes.api.stream.models.StreamDocument realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Null input gives null, so a null link stays null in the copy; a depth past maxDepth also
        // gives null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache keeps each unmanaged copy with the smallest depth it was built at. Example: a
        // copy first made at depth 2 and met again at depth 1 is refilled with minDepth lowered to
        // 1, so its links reach one level deeper; met again at depth 3, it is returned unchanged.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.alvalix.fawkes.api.stream.models.StreamDocument unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.alvalix.fawkes.api.stream.models.StreamDocument) cachedObject.object;
            }
            unmanagedObject = (com.alvalix.fawkes.api.stream.models.StreamDocument) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // A new copy is cached before its fields are filled, so a link cycle back to this
            // object returns the cached copy instead of looping.
            unmanagedObject = new com.alvalix.fawkes.api.stream.models.StreamDocument();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((StreamDocumentRealmProxyInterface) unmanagedObject).realmSet$streamId(((StreamDocumentRealmProxyInterface) realmObject).realmGet$streamId());
        ((StreamDocumentRealmProxyInterface) unmanagedObject).realmSet$reason(((StreamDocumentRealmProxyInterface) realmObject).realmGet$reason());
        ((StreamDocumentRealmProxyInterface) unmanagedObject).realmSet$streamTime(((StreamDocumentRealmProxyInterface) realmObject).realmGet$streamTime());

        // Deep copy of displayModel
        ((StreamDocumentRealmProxyInterface) unmanagedObject).realmSet$displayModel(io.realm.DisplayModelRealmProxy.createDetachedCopy(((StreamDocumentRealmProxyInterface) realmObject).realmGet$displayModel(), currentDepth + 1, maxDepth, cache));

        // Deep copy of whereItem
        ((StreamDocumentRealmProxyInterface) unmanagedObject).realmSet$whereItem(io.realm.WhereItemRealmProxy.createDetachedCopy(((StreamDocumentRealmProxyInterface) realmObject).realmGet$whereItem(), currentDepth + 1, maxDepth, cache));

        // Deep copy of diditItem
        ((StreamDocumentRealmProxyInterface) unmanagedObject).realmSet$diditItem(io.realm.DiditItemRealmProxy.createDetachedCopy(((StreamDocumentRealmProxyInterface) realmObject).realmGet$diditItem(), currentDepth + 1, maxDepth, cache));

        // Deep copy of connectItem
        ((StreamDocumentRealmProxyInterface) unmanagedObject).realmSet$connectItem(io.realm.ConnectItemRealmProxy.createDetachedCopy(((StreamDocumentRealmProxyInterface) realmObject).realmGet$connectItem(), currentDepth + 1, maxDepth, cache));

        return unmanagedObject;
    }

    /**
     * Overwrites an existing managed object with newObject's reason, streamTime and four links.
     * streamId is not written, because the row was found by that key and realmSet$streamId throws
     * on a managed object.
     */
    static com.alvalix.fawkes.api.stream.models.StreamDocument update(Realm realm, com.alvalix.fawkes.api.stream.models.StreamDocument realmObject, com.alvalix.fawkes.api.stream.models.StreamDocument newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((StreamDocumentRealmProxyInterface) realmObject).realmSet$reason(((StreamDocumentRealmProxyInterface) newObject).realmGet$reason());
        ((StreamDocumentRealmProxyInterface) realmObject).realmSet$streamTime(((StreamDocumentRealmProxyInterface) newObject).realmGet$streamTime());
        // Links are replaced, not merged: a null source link clears the stored one, a cached child
        // is reused, and any other child goes through its own copyOrUpdate with update fixed to
        // true.
        com.alvalix.fawkes.api.stream.models.DisplayModel displayModelObj = ((StreamDocumentRealmProxyInterface) newObject).realmGet$displayModel();
        if (displayModelObj != null) {
            com.alvalix.fawkes.api.stream.models.DisplayModel cachedisplayModel = (com.alvalix.fawkes.api.stream.models.DisplayModel) cache.get(displayModelObj);
            if (cachedisplayModel != null) {
                ((StreamDocumentRealmProxyInterface) realmObject).realmSet$displayModel(cachedisplayModel);
            } else {
                ((StreamDocumentRealmProxyInterface) realmObject).realmSet$displayModel(io.realm.DisplayModelRealmProxy.copyOrUpdate(realm, displayModelObj, true, cache));
            }
        } else {
            ((StreamDocumentRealmProxyInterface) realmObject).realmSet$displayModel(null);
        }
        com.alvalix.fawkes.api.stream.models.WhereItem whereItemObj = ((StreamDocumentRealmProxyInterface) newObject).realmGet$whereItem();
        if (whereItemObj != null) {
            com.alvalix.fawkes.api.stream.models.WhereItem cachewhereItem = (com.alvalix.fawkes.api.stream.models.WhereItem) cache.get(whereItemObj);
            if (cachewhereItem != null) {
                ((StreamDocumentRealmProxyInterface) realmObject).realmSet$whereItem(cachewhereItem);
            } else {
                ((StreamDocumentRealmProxyInterface) realmObject).realmSet$whereItem(io.realm.WhereItemRealmProxy.copyOrUpdate(realm, whereItemObj, true, cache));
            }
        } else {
            ((StreamDocumentRealmProxyInterface) realmObject).realmSet$whereItem(null);
        }
        com.alvalix.fawkes.api.stream.models.DiditItem diditItemObj = ((StreamDocumentRealmProxyInterface) newObject).realmGet$diditItem();
        if (diditItemObj != null) {
            com.alvalix.fawkes.api.stream.models.DiditItem cachediditItem = (com.alvalix.fawkes.api.stream.models.DiditItem) cache.get(diditItemObj);
            if (cachediditItem != null) {
                ((StreamDocumentRealmProxyInterface) realmObject).realmSet$diditItem(cachediditItem);
            } else {
                ((StreamDocumentRealmProxyInterface) realmObject).realmSet$diditItem(io.realm.DiditItemRealmProxy.copyOrUpdate(realm, diditItemObj, true, cache));
            }
        } else {
            ((StreamDocumentRealmProxyInterface) realmObject).realmSet$diditItem(null);
        }
        com.alvalix.fawkes.api.stream.models.ConnectItem connectItemObj = ((StreamDocumentRealmProxyInterface) newObject).realmGet$connectItem();
        if (connectItemObj != null) {
            com.alvalix.fawkes.api.stream.models.ConnectItem cacheconnectItem = (com.alvalix.fawkes.api.stream.models.ConnectItem) cache.get(connectItemObj);
            if (cacheconnectItem != null) {
                ((StreamDocumentRealmProxyInterface) realmObject).realmSet$connectItem(cacheconnectItem);
            } else {
                ((StreamDocumentRealmProxyInterface) realmObject).realmSet$connectItem(io.realm.ConnectItemRealmProxy.copyOrUpdate(realm, connectItemObj, true, cache));
            }
        } else {
            ((StreamDocumentRealmProxyInterface) realmObject).realmSet$connectItem(null);
        }
        // The same managed object is returned, now holding newObject's values.
        return realmObject;
    }

    @SuppressWarnings("cast")
    @Override
    public ProxyState realmGet$proxyState() {
        // Other code reaches a proxy's Realm and row through this accessor: copyOrUpdate, insert
        // and the link setters use it to tell managed objects apart and to compare Realms.
        return proxyState;
    }

}
