/*
 * Binds a DisplayWhenModel to a table named class_DisplayWhenModel with six nullable columns: two
 * strings, two dates and two booleans. The nested column-info class resolves each field's column
 * index once, and the instance accessors read and write the bound row through those indices after
 * pulling realm, row and flags from the per-thread object context. Static helpers create or check
 * the schema and table, build managed objects from JSON objects or streams, copy unmanaged objects
 * in, write rows directly through native table setters, and produce detached copies. Every write
 * path is keyed by the same six indices, so they must match the table that validateTable checked.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.alvalix.fawkes.api.stream.models.DisplayWhenModel;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayWhenModelRealmProxy extends com.alvalix.fawkes.api.stream.models.DisplayWhenModel
    implements RealmObjectProxy, DisplayWhenModelRealmProxyInterface {

    /**
     * Holds the column position of each of the six fields in the current table, so accessors and
     * native setters never have to look columns up by name.
     */
    static final class DisplayWhenModelColumnInfo extends ColumnInfo
        implements Cloneable {

        /**
         * These six index fields are filled only by the constructor or by copyColumnInfoFrom.
         * Every accessor and native write reads them, so a stale value would send reads and writes
         * to the wrong column.
         */
        public long userSelectedTypeIndex;
        public long roughTimeRangeIndex;
        public long startDateIndex;
        public long endDateIndex;
        public long hasStartTimeIndex;
        public long hasEndTimeIndex;

        /**
         * Resolves each field by name against the given table and records the same index twice: in
         * a typed field for fast access, and in a name-keyed map for lookup by field name. The map
         * is sized for the six entries it receives.
         */
        DisplayWhenModelColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(6);
            this.userSelectedTypeIndex = getValidColumnIndex(path, table, "DisplayWhenModel", "userSelectedType");
            indicesMap.put("userSelectedType", this.userSelectedTypeIndex);
            this.roughTimeRangeIndex = getValidColumnIndex(path, table, "DisplayWhenModel", "roughTimeRange");
            indicesMap.put("roughTimeRange", this.roughTimeRangeIndex);
            this.startDateIndex = getValidColumnIndex(path, table, "DisplayWhenModel", "startDate");
            indicesMap.put("startDate", this.startDateIndex);
            this.endDateIndex = getValidColumnIndex(path, table, "DisplayWhenModel", "endDate");
            indicesMap.put("endDate", this.endDateIndex);
            this.hasStartTimeIndex = getValidColumnIndex(path, table, "DisplayWhenModel", "hasStartTime");
            indicesMap.put("hasStartTime", this.hasStartTimeIndex);
            this.hasEndTimeIndex = getValidColumnIndex(path, table, "DisplayWhenModel", "hasEndTime");
            indicesMap.put("hasEndTime", this.hasEndTimeIndex);

            // This runs after all six lookups, so the map it publishes already holds every field.
            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites every index with those of another instance and shares its map, so existing
         * holders of this object see the new layout. The cast throws ClassCastException if another
         * ColumnInfo subclass is passed in.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final DisplayWhenModelColumnInfo otherInfo = (DisplayWhenModelColumnInfo) other;
            this.userSelectedTypeIndex = otherInfo.userSelectedTypeIndex;
            this.roughTimeRangeIndex = otherInfo.roughTimeRangeIndex;
            this.startDateIndex = otherInfo.startDateIndex;
            this.endDateIndex = otherInfo.endDateIndex;
            this.hasStartTimeIndex = otherInfo.hasStartTimeIndex;
            this.hasEndTimeIndex = otherInfo.hasEndTimeIndex;

            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Delegates to the base clone and only narrows the result type, so callers get a
         * DisplayWhenModelColumnInfo without casting it themselves.
         */
        @Override
        public final DisplayWhenModelColumnInfo clone() {
            return (DisplayWhenModelColumnInfo) super.clone();
        }

    }
    /**
     * Both fields start null and are set together by injectObjectContext. Every accessor checks
     * proxyState first because a setter can run inside the superclass constructor, before this
     * class's constructor body.
     */
    private DisplayWhenModelColumnInfo columnInfo;
    private ProxyState<DisplayWhenModel> proxyState;
    /**
     * Field names in the same order the schema and table declare their columns. The list is
     * wrapped as unmodifiable, so callers of getFieldNames cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("userSelectedType");
        fieldNames.add("roughTimeRange");
        fieldNames.add("startDate");
        fieldNames.add("endDate");
        fieldNames.add("hasStartTime");
        fieldNames.add("hasEndTime");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * If the model's own constructor called a setter, proxyState is already set. The field has no
     * initializer, so that value survives into this body and is not injected a second time.
     * Marking construction finished switches every setter from the default-value path to normal
     * row writes.
     */
    DisplayWhenModelRealmProxy() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.setConstructionFinished();
    }

    /**
     * Reads the thread-local context that the realm fills in before it creates a proxy. This
     * copies the column info, realm, row, the accept-default flag and the excluded fields into a
     * new ProxyState, so the context must be filled in on this thread before the constructor or
     * any accessor runs.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (DisplayWhenModelColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<DisplayWhenModel>(DisplayWhenModel.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$userSelectedType() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // The realm is checked before the row is read, so a realm that is no longer usable fails
        // here instead of inside the row call.
        proxyState.getRealm$realm().checkIfValid();
        // A null cell comes back as null from getString, so no separate isNull check is made.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.userSelectedTypeIndex);
    }

    /**
     * Two modes. While the object is under construction, the model's field initializers reach this
     * method. The value is kept only if the context accepts default values and is written through
     * the table with its final flag true. After construction, the realm is checked and the row is
     * written directly.
     */
    public void realmSet$userSelectedType(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // During construction, a false accept-default flag drops the initializer's value. Example:
        // copy creates the object with that flag false, so a default here cannot overwrite the
        // copied data.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // Null and non-null take separate calls because the column stores absence as a
                // null cell, not as an empty string.
                row.getTable().setNull(columnInfo.userSelectedTypeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.userSelectedTypeIndex, row.getIndex(), value, true);
            }
            return;
        }

        // Outside construction every write first checks the realm, like the getters.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.userSelectedTypeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.userSelectedTypeIndex, value);
        }
    }

    /**
     * Same read path as userSelectedType, on the roughTimeRange column.
     */
    @SuppressWarnings("cast")
    public String realmGet$roughTimeRange() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.roughTimeRangeIndex);
    }

    /**
     * Same two-mode write as realmSet$userSelectedType. A null clears the cell and a string
     * replaces it.
     */
    public void realmSet$roughTimeRange(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // Initializer values are kept only when the context accepts defaults, and are written with
        // the final flag true.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.roughTimeRangeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.roughTimeRangeIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.roughTimeRangeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.roughTimeRangeIndex, value);
        }
    }

    /**
     * Date reads test isNull first, so an empty cell yields null instead of a Date built from
     * whatever getDate returns for it.
     */
    @SuppressWarnings("cast")
    public Date realmGet$startDate() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().isNull(columnInfo.startDateIndex) ? null : (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.startDateIndex);
    }

    /**
     * Date writes follow the same construction and post-construction split. Example: passing null
     * after construction calls setNull, so a later realmGet$startDate returns null.
     */
    public void realmSet$startDate(Date value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // While under construction, the date goes to the table with the final flag true, and only
        // if defaults are accepted.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.startDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.startDateIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.startDateIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.startDateIndex, value);
        }
    }

    /**
     * Same null-aware read as startDate, on the endDate column.
     */
    @SuppressWarnings("cast")
    public Date realmGet$endDate() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().isNull(columnInfo.endDateIndex) ? null : (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.endDateIndex);
    }

    /**
     * Mirrors realmSet$startDate for the endDate column, including null clearing.
     */
    public void realmSet$endDate(Date value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // Initializer values are written only when the context accepts defaults.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.endDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.endDateIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.endDateIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.endDateIndex, value);
        }
    }

    /**
     * getBoolean yields a primitive, so the isNull test is what lets the boxed Boolean return null
     * for an empty cell. The primitive is then autoboxed.
     */
    @SuppressWarnings("cast")
    public Boolean realmGet$hasStartTime() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().isNull(columnInfo.hasStartTimeIndex) ? null : (java.lang.Boolean) proxyState.getRow$realm().getBoolean(columnInfo.hasStartTimeIndex);
    }

    /**
     * The Boolean parameter may be null, which clears the cell. A non-null value is unboxed for
     * setBoolean.
     */
    public void realmSet$hasStartTime(Boolean value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // While under construction, the value is written with the final flag true only when
        // defaults are accepted.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.hasStartTimeIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.hasStartTimeIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.hasStartTimeIndex);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.hasStartTimeIndex, value);
        }
    }

    /**
     * Same null-aware Boolean read as hasStartTime, on the hasEndTime column.
     */
    @SuppressWarnings("cast")
    public Boolean realmGet$hasEndTime() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().isNull(columnInfo.hasEndTimeIndex) ? null : (java.lang.Boolean) proxyState.getRow$realm().getBoolean(columnInfo.hasEndTimeIndex);
    }

    /**
     * Mirrors realmSet$hasStartTime for hasEndTime.
     */
    public void realmSet$hasEndTime(Boolean value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // Initializer values are dropped unless the context accepts defaults.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.hasEndTimeIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.hasEndTimeIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.hasEndTimeIndex);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.hasEndTimeIndex, value);
        }
    }

    /**
     * Adds the DisplayWhenModel class with its six properties only if the schema lacks it.
     * Otherwise it returns the existing definition unchanged, so calling this twice does not add
     * properties twice.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (!realmSchema.contains("DisplayWhenModel")) {
            realmObjectSchema = realmSchema.create("DisplayWhenModel");
            realmObjectSchema.add(new Property("userSelectedType", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("roughTimeRange", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("startDate", RealmFieldType.DATE, false, false, false));
            realmObjectSchema.add(new Property("endDate", RealmFieldType.DATE, false, false, false));
            realmObjectSchema.add(new Property("hasStartTime", RealmFieldType.BOOLEAN, false, false, false));
            realmObjectSchema.add(new Property("hasEndTime", RealmFieldType.BOOLEAN, false, false, false));
        } else {
            realmObjectSchema = realmSchema.get("DisplayWhenModel");
        }
        return realmObjectSchema;
    }

    /**
     * Creates the table and its six columns in field order only on first use. The true argument
     * makes each column nullable, which validateTable later requires for every field. An existing
     * table is returned as it is.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        Table table;
        if (!sharedRealm.hasTable("class_DisplayWhenModel")) {
            table = sharedRealm.getTable("class_DisplayWhenModel");
            table.addColumn(RealmFieldType.STRING, "userSelectedType", true);
            table.addColumn(RealmFieldType.STRING, "roughTimeRange", true);
            table.addColumn(RealmFieldType.DATE, "startDate", true);
            table.addColumn(RealmFieldType.DATE, "endDate", true);
            table.addColumn(RealmFieldType.BOOLEAN, "hasStartTime", true);
            table.addColumn(RealmFieldType.BOOLEAN, "hasEndTime", true);
            table.setPrimaryKey("");
        } else {
            table = sharedRealm.getTable("class_DisplayWhenModel");
        }
        return table;
    }

    /**
     * Checks an existing file against this class in stages: the table exists, then the column
     * count, then for each field its presence, type and nullability. The first mismatch throws
     * RealmMigrationNeededException. On success it returns column info bound to the table's actual
     * column positions.
     */
    public static DisplayWhenModelColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_DisplayWhenModel")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'DisplayWhenModel' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_DisplayWhenModel");
        final long columnCount = table.getColumnCount();
        // Example: 5 columns always throws. 7 columns throws unless allowExtraColumns is true, in
        // which case it is only logged at debug level and validation continues with the extra
        // column ignored.
        if (columnCount != 6) {
            if (columnCount < 6) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 6 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 6 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 6 but was " + columnCount);
            }
        }
        // Collects name-to-type pairs for every column, extras included, so each field below is
        // matched by name and not by position.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indices are resolved before the per-field checks so the nullability tests can query each
        // column by index.
        final DisplayWhenModelColumnInfo columnInfo = new DisplayWhenModelColumnInfo(sharedRealm.getPath(), table);

        // Each field gets three checks in order: presence, then type, then nullability. Example: a
        // startDate column of type STRING passes the first check and fails the second.
        if (!columnTypes.containsKey("userSelectedType")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'userSelectedType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userSelectedType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'userSelectedType' in existing Realm file.");
        }
        // All six model fields are nullable objects, so a column that rejects nulls cannot hold
        // them and is refused.
        if (!table.isColumnNullable(columnInfo.userSelectedTypeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'userSelectedType' is required. Either set @Required to field 'userSelectedType' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("roughTimeRange")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'roughTimeRange' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("roughTimeRange") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'roughTimeRange' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.roughTimeRangeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'roughTimeRange' is required. Either set @Required to field 'roughTimeRange' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("startDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'startDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("startDate") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'startDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.startDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'startDate' is required. Either set @Required to field 'startDate' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("endDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'endDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("endDate") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'endDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.endDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'endDate' is required. Either set @Required to field 'endDate' or migrate using RealmObjectSchema.setNullable().");
        }
        // The boolean fields are checked the same way. Their nullability message differs because a
        // Boolean field maps to a nullable column.
        if (!columnTypes.containsKey("hasStartTime")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'hasStartTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("hasStartTime") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Boolean' for field 'hasStartTime' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.hasStartTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'hasStartTime' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'hasStartTime' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("hasEndTime")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'hasEndTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("hasEndTime") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Boolean' for field 'hasEndTime' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.hasEndTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'hasEndTime' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'hasEndTime' or migrate using RealmObjectSchema.setNullable().");
        }
        return columnInfo;
    }

    /**
     * Table name used both by initTable and validateTable.
     */
    public static String getTableName() {
        return "class_DisplayWhenModel";
    }

    /**
     * Returns the shared unmodifiable list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a managed object first, then applies only the keys present in the JSON. An absent
     * key keeps whatever value the object got at creation, and a key with JSON null clears the
     * field. The update argument is not read in this method.
     */
    @SuppressWarnings("cast")
    public static DisplayWhenModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.emptyList();
        // The true flag lets the model's field initializers write their defaults into the new row,
        // so absent keys end up with those defaults.
        DisplayWhenModel obj = realm.createObjectInternal(DisplayWhenModel.class, true, excludeFields);
        if (json.has("userSelectedType")) {
            if (json.isNull("userSelectedType")) {
                ((DisplayWhenModelRealmProxyInterface) obj).realmSet$userSelectedType(null);
            } else {
                ((DisplayWhenModelRealmProxyInterface) obj).realmSet$userSelectedType((String) json.getString("userSelectedType"));
            }
        }
        if (json.has("roughTimeRange")) {
            if (json.isNull("roughTimeRange")) {
                ((DisplayWhenModelRealmProxyInterface) obj).realmSet$roughTimeRange(null);
            } else {
                ((DisplayWhenModelRealmProxyInterface) obj).realmSet$roughTimeRange((String) json.getString("roughTimeRange"));
            }
        }
        // Dates accept two encodings. A string is parsed by JsonUtils.stringToDate; any other
        // value is read with getLong as milliseconds since the epoch. Example: 0 gives
        // 1970-01-01T00:00:00Z, and 86400000 one day later.
        if (json.has("startDate")) {
            if (json.isNull("startDate")) {
                ((DisplayWhenModelRealmProxyInterface) obj).realmSet$startDate(null);
            } else {
                Object timestamp = json.get("startDate");
                if (timestamp instanceof String) {
                    ((DisplayWhenModelRealmProxyInterface) obj).realmSet$startDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((DisplayWhenModelRealmProxyInterface) obj).realmSet$startDate(new Date(json.getLong("startDate")));
                }
            }
        }
        // Same two-encoding date handling as startDate.
        if (json.has("endDate")) {
            if (json.isNull("endDate")) {
                ((DisplayWhenModelRealmProxyInterface) obj).realmSet$endDate(null);
            } else {
                Object timestamp = json.get("endDate");
                if (timestamp instanceof String) {
                    ((DisplayWhenModelRealmProxyInterface) obj).realmSet$endDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((DisplayWhenModelRealmProxyInterface) obj).realmSet$endDate(new Date(json.getLong("endDate")));
                }
            }
        }
        // getBoolean from org.json also accepts the strings "true" and "false". Other values throw
        // JSONException, which this method passes on.
        if (json.has("hasStartTime")) {
            if (json.isNull("hasStartTime")) {
                ((DisplayWhenModelRealmProxyInterface) obj).realmSet$hasStartTime(null);
            } else {
                ((DisplayWhenModelRealmProxyInterface) obj).realmSet$hasStartTime((boolean) json.getBoolean("hasStartTime"));
            }
        }
        // Same handling as hasStartTime.
        if (json.has("hasEndTime")) {
            if (json.isNull("hasEndTime")) {
                ((DisplayWhenModelRealmProxyInterface) obj).realmSet$hasEndTime(null);
            } else {
                ((DisplayWhenModelRealmProxyInterface) obj).realmSet$hasEndTime((boolean) json.getBoolean("hasEndTime"));
            }
        }
        // The object is already managed, so no copy step follows.
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a new unmanaged model and only then copies it
     * into the realm. A parse failure partway therefore leaves no partial row behind from this
     * method.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static DisplayWhenModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Built without the realm, so the setters below fill a plain instance rather than a table
        // row.
        DisplayWhenModel obj = new DisplayWhenModel();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("userSelectedType")) {
                // A null token must still be consumed with skipValue, or the next nextName call
                // would find a value instead of a name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DisplayWhenModelRealmProxyInterface) obj).realmSet$userSelectedType(null);
                } else {
                    ((DisplayWhenModelRealmProxyInterface) obj).realmSet$userSelectedType((String) reader.nextString());
                }
            } else if (name.equals("roughTimeRange")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DisplayWhenModelRealmProxyInterface) obj).realmSet$roughTimeRange(null);
                } else {
                    ((DisplayWhenModelRealmProxyInterface) obj).realmSet$roughTimeRange((String) reader.nextString());
                }
            } else if (name.equals("startDate")) {
                // Three cases for dates: null clears the field, a number is taken as milliseconds,
                // and anything else is read as a string and parsed by stringToDate.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DisplayWhenModelRealmProxyInterface) obj).realmSet$startDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    // Only timestamps above -1 are applied. Example: 1000 sets one second after
                    // the epoch, while -1 or -500 is consumed and leaves the field at its initial
                    // value.
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((DisplayWhenModelRealmProxyInterface) obj).realmSet$startDate(new Date(timestamp));
                    }
                } else {
                    ((DisplayWhenModelRealmProxyInterface) obj).realmSet$startDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("endDate")) {
                // Same three-case date handling as startDate.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DisplayWhenModelRealmProxyInterface) obj).realmSet$endDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // A timestamp of -1 or below is read and then ignored.
                    if (timestamp > -1) {
                        ((DisplayWhenModelRealmProxyInterface) obj).realmSet$endDate(new Date(timestamp));
                    }
                } else {
                    ((DisplayWhenModelRealmProxyInterface) obj).realmSet$endDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("hasStartTime")) {
                // nextBoolean requires a JSON true or false token. Anything else makes the reader
                // throw.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DisplayWhenModelRealmProxyInterface) obj).realmSet$hasStartTime(null);
                } else {
                    ((DisplayWhenModelRealmProxyInterface) obj).realmSet$hasStartTime((boolean) reader.nextBoolean());
                }
            } else if (name.equals("hasEndTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DisplayWhenModelRealmProxyInterface) obj).realmSet$hasEndTime(null);
                } else {
                    ((DisplayWhenModelRealmProxyInterface) obj).realmSet$hasEndTime((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown keys are skipped, including nested objects or arrays, so the loop stays
                // on the next name.
                reader.skipValue();
            }
        }
        // Closes the object opened by beginObject. A trailing unbalanced token makes this throw.
        reader.endObject();
        // The result is the managed copy, not the unmanaged instance filled above.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed object for the given input in one of three ways: the input itself if it
     * already lives in a realm at the same path, a copy already made earlier in this operation
     * from the cache, or a new copy. The thread check runs first, so an object from another thread
     * is refused even if paths match.
     */
    public static DisplayWhenModel copyOrUpdate(Realm realm, DisplayWhenModel object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Same path means the object is already stored in this realm, so copying would duplicate
        // the row.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to proxies already made during the same operation, so an
        // object reached twice is copied only once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (DisplayWhenModel) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates an empty managed row and copies all six fields through the accessors, reading from
     * the source and writing to the new proxy. A cache hit returns the earlier proxy without
     * touching it.
     */
    public static DisplayWhenModel copy(Realm realm, DisplayWhenModel newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (DisplayWhenModel) cachedRealmObject;
        } else {
            // The false flag makes the model's field initializers skip writing defaults during
            // creation, so only the values copied below reach the row.
            DisplayWhenModel realmObject = realm.createObjectInternal(DisplayWhenModel.class, false, Collections.<String>emptyList());
            // The new proxy is cached before any field is copied, so a lookup of the same source
            // during the copy finds this proxy.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((DisplayWhenModelRealmProxyInterface) realmObject).realmSet$userSelectedType(((DisplayWhenModelRealmProxyInterface) newObject).realmGet$userSelectedType());
            ((DisplayWhenModelRealmProxyInterface) realmObject).realmSet$roughTimeRange(((DisplayWhenModelRealmProxyInterface) newObject).realmGet$roughTimeRange());
            ((DisplayWhenModelRealmProxyInterface) realmObject).realmSet$startDate(((DisplayWhenModelRealmProxyInterface) newObject).realmGet$startDate());
            ((DisplayWhenModelRealmProxyInterface) realmObject).realmSet$endDate(((DisplayWhenModelRealmProxyInterface) newObject).realmGet$endDate());
            ((DisplayWhenModelRealmProxyInterface) realmObject).realmSet$hasStartTime(((DisplayWhenModelRealmProxyInterface) newObject).realmGet$hasStartTime());
            ((DisplayWhenModelRealmProxyInterface) realmObject).realmSet$hasEndTime(((DisplayWhenModelRealmProxyInterface) newObject).realmGet$hasEndTime());
            return realmObject;
        }
    }

    /**
     * Writes one object straight into the table through native setters and returns its row index.
     * A managed object from this realm just returns its existing index, with no new row and no
     * cache entry.
     */
    public static long insert(Realm realm, DisplayWhenModel object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(DisplayWhenModel.class);
        long tableNativePtr = table.getNativeTablePointer();
        DisplayWhenModelColumnInfo columnInfo = (DisplayWhenModelColumnInfo) realm.schema.getColumnInfo(DisplayWhenModel.class);
        // Adds one row and returns its index. That index is cached right away so callers can map
        // the object to its row.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        // Only non-null fields are written. A null field is skipped and the new row keeps what an
        // empty row holds for that column.
        String realmGet$userSelectedType = ((DisplayWhenModelRealmProxyInterface)object).realmGet$userSelectedType();
        if (realmGet$userSelectedType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userSelectedTypeIndex, rowIndex, realmGet$userSelectedType, false);
        }
        String realmGet$roughTimeRange = ((DisplayWhenModelRealmProxyInterface)object).realmGet$roughTimeRange();
        if (realmGet$roughTimeRange != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.roughTimeRangeIndex, rowIndex, realmGet$roughTimeRange, false);
        }
        Date realmGet$startDate = ((DisplayWhenModelRealmProxyInterface)object).realmGet$startDate();
        if (realmGet$startDate != null) {
            // Dates are stored as milliseconds from getTime. Example: new Date(1500) is written as
            // 1500.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.startDateIndex, rowIndex, realmGet$startDate.getTime(), false);
        }
        Date realmGet$endDate = ((DisplayWhenModelRealmProxyInterface)object).realmGet$endDate();
        if (realmGet$endDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.endDateIndex, rowIndex, realmGet$endDate.getTime(), false);
        }
        Boolean realmGet$hasStartTime = ((DisplayWhenModelRealmProxyInterface)object).realmGet$hasStartTime();
        if (realmGet$hasStartTime != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.hasStartTimeIndex, rowIndex, realmGet$hasStartTime, false);
        }
        Boolean realmGet$hasEndTime = ((DisplayWhenModelRealmProxyInterface)object).realmGet$hasEndTime();
        if (realmGet$hasEndTime != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.hasEndTimeIndex, rowIndex, realmGet$hasEndTime, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert. The table, native pointer and column info are fetched once for all
     * objects. The cache does double duty: it records each result and skips objects already
     * handled, so an object repeated in the iterator gets only one row.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(DisplayWhenModel.class);
        long tableNativePtr = table.getNativeTablePointer();
        DisplayWhenModelColumnInfo columnInfo = (DisplayWhenModelColumnInfo) realm.schema.getColumnInfo(DisplayWhenModel.class);
        DisplayWhenModel object = null;
        while (objects.hasNext()) {
            object = (DisplayWhenModel) objects.next();
            // Already cached means an earlier item or call handled this object, so it is passed
            // over entirely.
            if(!cache.containsKey(object)) {
                // Managed objects from this realm are recorded with their existing row index, and
                // no new row is added for them.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // The row is added and cached before its fields are set, matching the
                // single-object insert.
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                // As in the single insert, null values are skipped rather than written.
                String realmGet$userSelectedType = ((DisplayWhenModelRealmProxyInterface)object).realmGet$userSelectedType();
                if (realmGet$userSelectedType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userSelectedTypeIndex, rowIndex, realmGet$userSelectedType, false);
                }
                String realmGet$roughTimeRange = ((DisplayWhenModelRealmProxyInterface)object).realmGet$roughTimeRange();
                if (realmGet$roughTimeRange != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.roughTimeRangeIndex, rowIndex, realmGet$roughTimeRange, false);
                }
                Date realmGet$startDate = ((DisplayWhenModelRealmProxyInterface)object).realmGet$startDate();
                if (realmGet$startDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.startDateIndex, rowIndex, realmGet$startDate.getTime(), false);
                }
                Date realmGet$endDate = ((DisplayWhenModelRealmProxyInterface)object).realmGet$endDate();
                if (realmGet$endDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.endDateIndex, rowIndex, realmGet$endDate.getTime(), false);
                }
                Boolean realmGet$hasStartTime = ((DisplayWhenModelRealmProxyInterface)object).realmGet$hasStartTime();
                if (realmGet$hasStartTime != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.hasStartTimeIndex, rowIndex, realmGet$hasStartTime, false);
                }
                Boolean realmGet$hasEndTime = ((DisplayWhenModelRealmProxyInterface)object).realmGet$hasEndTime();
                if (realmGet$hasEndTime != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.hasEndTimeIndex, rowIndex, realmGet$hasEndTime, false);
                }
            }
        }
    }

    /**
     * Same steps as the single insert, except that a null field is written as an explicit null
     * cell instead of being skipped. Every column of the new row is therefore set by this call.
     */
    public static long insertOrUpdate(Realm realm, DisplayWhenModel object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(DisplayWhenModel.class);
        long tableNativePtr = table.getNativeTablePointer();
        DisplayWhenModelColumnInfo columnInfo = (DisplayWhenModelColumnInfo) realm.schema.getColumnInfo(DisplayWhenModel.class);
        // The index of the added row is returned to the caller and also stored in the cache.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        String realmGet$userSelectedType = ((DisplayWhenModelRealmProxyInterface)object).realmGet$userSelectedType();
        if (realmGet$userSelectedType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userSelectedTypeIndex, rowIndex, realmGet$userSelectedType, false);
        } else {
            // Null values are written explicitly, with the same false final flag as the value
            // writes.
            Table.nativeSetNull(tableNativePtr, columnInfo.userSelectedTypeIndex, rowIndex, false);
        }
        String realmGet$roughTimeRange = ((DisplayWhenModelRealmProxyInterface)object).realmGet$roughTimeRange();
        if (realmGet$roughTimeRange != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.roughTimeRangeIndex, rowIndex, realmGet$roughTimeRange, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.roughTimeRangeIndex, rowIndex, false);
        }
        Date realmGet$startDate = ((DisplayWhenModelRealmProxyInterface)object).realmGet$startDate();
        if (realmGet$startDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.startDateIndex, rowIndex, realmGet$startDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.startDateIndex, rowIndex, false);
        }
        Date realmGet$endDate = ((DisplayWhenModelRealmProxyInterface)object).realmGet$endDate();
        if (realmGet$endDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.endDateIndex, rowIndex, realmGet$endDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.endDateIndex, rowIndex, false);
        }
        Boolean realmGet$hasStartTime = ((DisplayWhenModelRealmProxyInterface)object).realmGet$hasStartTime();
        if (realmGet$hasStartTime != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.hasStartTimeIndex, rowIndex, realmGet$hasStartTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.hasStartTimeIndex, rowIndex, false);
        }
        Boolean realmGet$hasEndTime = ((DisplayWhenModelRealmProxyInterface)object).realmGet$hasEndTime();
        if (realmGet$hasEndTime != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.hasEndTimeIndex, rowIndex, realmGet$hasEndTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.hasEndTimeIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate. It shares the lookup-once and skip-if-cached steps of the bulk
     * insert and the explicit-null writes of the single insertOrUpdate.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(DisplayWhenModel.class);
        long tableNativePtr = table.getNativeTablePointer();
        DisplayWhenModelColumnInfo columnInfo = (DisplayWhenModelColumnInfo) realm.schema.getColumnInfo(DisplayWhenModel.class);
        DisplayWhenModel object = null;
        while (objects.hasNext()) {
            object = (DisplayWhenModel) objects.next();
            // Objects already in the cache, from this call or an earlier one, are skipped.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // A new row is added for each object that is not already managed in this realm.
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                // Each field is either set or nulled, so no column keeps the new row's initial
                // content.
                String realmGet$userSelectedType = ((DisplayWhenModelRealmProxyInterface)object).realmGet$userSelectedType();
                if (realmGet$userSelectedType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userSelectedTypeIndex, rowIndex, realmGet$userSelectedType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.userSelectedTypeIndex, rowIndex, false);
                }
                String realmGet$roughTimeRange = ((DisplayWhenModelRealmProxyInterface)object).realmGet$roughTimeRange();
                if (realmGet$roughTimeRange != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.roughTimeRangeIndex, rowIndex, realmGet$roughTimeRange, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.roughTimeRangeIndex, rowIndex, false);
                }
                Date realmGet$startDate = ((DisplayWhenModelRealmProxyInterface)object).realmGet$startDate();
                if (realmGet$startDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.startDateIndex, rowIndex, realmGet$startDate.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.startDateIndex, rowIndex, false);
                }
                Date realmGet$endDate = ((DisplayWhenModelRealmProxyInterface)object).realmGet$endDate();
                if (realmGet$endDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.endDateIndex, rowIndex, realmGet$endDate.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.endDateIndex, rowIndex, false);
                }
                Boolean realmGet$hasStartTime = ((DisplayWhenModelRealmProxyInterface)object).realmGet$hasStartTime();
                if (realmGet$hasStartTime != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.hasStartTimeIndex, rowIndex, realmGet$hasStartTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.hasStartTimeIndex, rowIndex, false);
                }
                Boolean realmGet$hasEndTime = ((DisplayWhenModelRealmProxyInterface)object).realmGet$hasEndTime();
                if (realmGet$hasEndTime != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.hasEndTimeIndex, rowIndex, realmGet$hasEndTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.hasEndTimeIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object, using the cache to track the shallowest depth
     * each source was copied at. Example: maxDepth 0 with currentDepth 1 returns null. A source
     * cached at minDepth 3 and now reached at depth 1 reuses the same object, is refilled, and
     * gets minDepth 1.
     */
    public static DisplayWhenModel createDetachedCopy(DisplayWhenModel realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        DisplayWhenModel unmanagedObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reaching a source at the same or greater depth than before adds nothing, so the
            // existing copy is returned as it is.
            if (currentDepth >= cachedObject.minDepth) {
                return (DisplayWhenModel) cachedObject.object;
            }
            unmanagedObject = (DisplayWhenModel) cachedObject.object;
            // Reached at a shallower depth: the cached copy is refilled below and its minDepth
            // lowered, so later visits compare against the new depth.
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new DisplayWhenModel();
            // A new unmanaged object is cached at the current depth before its fields are set.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((DisplayWhenModelRealmProxyInterface) unmanagedObject).realmSet$userSelectedType(((DisplayWhenModelRealmProxyInterface) realmObject).realmGet$userSelectedType());
        ((DisplayWhenModelRealmProxyInterface) unmanagedObject).realmSet$roughTimeRange(((DisplayWhenModelRealmProxyInterface) realmObject).realmGet$roughTimeRange());
        ((DisplayWhenModelRealmProxyInterface) unmanagedObject).realmSet$startDate(((DisplayWhenModelRealmProxyInterface) realmObject).realmGet$startDate());
        ((DisplayWhenModelRealmProxyInterface) unmanagedObject).realmSet$endDate(((DisplayWhenModelRealmProxyInterface) realmObject).realmGet$endDate());
        ((DisplayWhenModelRealmProxyInterface) unmanagedObject).realmSet$hasStartTime(((DisplayWhenModelRealmProxyInterface) realmObject).realmGet$hasStartTime());
        ((DisplayWhenModelRealmProxyInterface) unmanagedObject).realmSet$hasEndTime(((DisplayWhenModelRealmProxyInterface) realmObject).realmGet$hasEndTime());
        // All six values were read through the managed getters, so the realm-validity check
        // applied to every read.
        return unmanagedObject;
    }

    /**
     * Gives other code the row and realm behind this proxy. The copy, insert and thread checks
     * above read it to tell whether an object is already managed and by which realm.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }
}
