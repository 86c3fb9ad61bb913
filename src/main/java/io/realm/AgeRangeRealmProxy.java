/*
 * Binds the AgeRange model to a Realm table named class_AgeRange with two nullable integer
 * columns, min and max. validateTable checks an existing file's schema and returns an
 * AgeRangeColumnInfo with each column's position. Every proxy reads and writes its row at those
 * positions through ProxyState. The static helpers create the table, build managed objects from
 * JSON or a stream, copy objects in and make detached copies out. Two proxies are equal when they
 * share a Realm path, a table name and a row index; field values play no part.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.alveria.mobilize.data.AgeRange;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AgeRangeRealmProxy extends AgeRange
    implements RealmObjectProxy, AgeRangeRealmProxyInterface {

    /**
     * Each field's column index is looked up by name, so the order of the columns in the file does
     * not matter. indicesMap hands the same name-to-index pairs to the base class.
     */
    static final class AgeRangeColumnInfo extends ColumnInfo {

        public final long minIndex;
        public final long maxIndex;

        /**
         * Both names are resolved against this table when the object is built, so a finished
         * instance already holds both indexes.
         */
        AgeRangeColumnInfo(String path, Table table) {
            Map<String, Long> indicesMap = new HashMap<String, Long>(2);
            this.minIndex = getValidColumnIndex(path, table, "AgeRange", "min");
            indicesMap.put("min", this.minIndex);
            this.maxIndex = getValidColumnIndex(path, table, "AgeRange", "max");
            indicesMap.put("max", this.maxIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * The column positions used by every getter and setter. The cast in the constructor throws
     * ClassCastException if it is given a ColumnInfo of another type.
     */
    private final AgeRangeColumnInfo columnInfo;
    /**
     * Links this object to its Realm and its row; field data is reached only through it.
     */
    private final ProxyState proxyState;
    /**
     * Field names in column order. The list is read-only, so getFieldNames can return the same
     * instance to every caller.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("min");
        fieldNames.add("max");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    AgeRangeRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (AgeRangeColumnInfo) columnInfo;
        this.proxyState = new ProxyState<AgeRange>(AgeRange.class, this);
    }

    @SuppressWarnings("cast")
    public Integer realmGet$min() {
        // Every accessor checks the owning Realm before it touches the row.
        proxyState.getRealm$realm().checkIfValid();
        // A null cell comes back as null rather than 0, because the column is nullable and the
        // field is an Integer.
        if (proxyState.getRow$realm().isNull(columnInfo.minIndex)) {
            return null;
        }
        // The column stores a long. Values written through realmSet$min started as ints, so this
        // narrowing cast returns them unchanged.
        return (int) proxyState.getRow$realm().getLong(columnInfo.minIndex);
    }

    public void realmSet$min(Integer value) {
        proxyState.getRealm$realm().checkIfValid();
        // Null is written as a real null cell, which the nullable column allows; any other value
        // is widened to long.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.minIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.minIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public Integer realmGet$max() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.maxIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.maxIndex);
    }

    public void realmSet$max(Integer value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.maxIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.maxIndex, (long) value);
    }

    /**
     * If the table is missing, it is created with both columns; otherwise the existing table is
     * returned unchanged.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_AgeRange")) {
            Table table = transaction.getTable("class_AgeRange");
            // The third argument makes the column nullable, which validateTable later requires.
            table.addColumn(RealmFieldType.INTEGER, "min", true);
            table.addColumn(RealmFieldType.INTEGER, "max", true);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_AgeRange");
    }

    /**
     * Checks run in this order: the table exists, it has exactly two columns, then for each field
     * that it is present, of type INTEGER and nullable. The first mismatch throws
     * RealmMigrationNeededException with the file path.
     */
    public static AgeRangeColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_AgeRange")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The AgeRange class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_AgeRange");
        // Extra columns fail here as well as missing ones: a table with three columns gives
        // "expected 2 but was 3".
        if (table.getColumnCount() != 2) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 2 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Positions 0 and 1 can be read because the count was just checked to be 2.
        for (long i = 0; i < 2; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The nullability checks below take their column indexes from this object.
        final AgeRangeColumnInfo columnInfo = new AgeRangeColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("min")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'min' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("min") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Integer' for field 'min' in existing Realm file.");
        }
        // A non-nullable column could not hold the null that realmSet$min may write, so the file
        // is rejected.
        if (!table.isColumnNullable(columnInfo.minIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'min' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'min' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("max")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'max' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("max") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Integer' for field 'max' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.maxIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'max' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'max' or migrate using RealmObjectSchema.setNullable().");
        }
        return columnInfo;
    }

    /**
     * The same table name that initTable and validateTable use.
     */
    public static String getTableName() {
        return "class_AgeRange";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed object on each call. A key missing from json leaves that field unset
     * by this call, and an explicit JSON null sets it to null. Any other value is read with
     * getInt, which throws JSONException if the value cannot be converted. For example, {"min":18}
     * sets min to 18 and does not touch max.
     */
    @SuppressWarnings("cast")
    public static AgeRange createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Realm's createObject requires an open write transaction, so callers must start one
        // first.
        final AgeRange obj = realm.createObject(AgeRange.class);
        if (json.has("min")) {
            if (json.isNull("min")) {
                ((AgeRangeRealmProxyInterface) obj).realmSet$min(null);
            } else {
                ((AgeRangeRealmProxyInterface) obj).realmSet$min((int) json.getInt("min"));
            }
        }
        if (json.has("max")) {
            if (json.isNull("max")) {
                ((AgeRangeRealmProxyInterface) obj).realmSet$max(null);
            } else {
                ((AgeRangeRealmProxyInterface) obj).realmSet$max((int) json.getInt("max"));
            }
        }
        return obj;
    }

    /**
     * Reads exactly one JSON object from the stream. Keys other than min and max are skipped, so
     * extra fields do not stop the parse.
     */
    public static AgeRange createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        final AgeRange obj = realm.createObject(AgeRange.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("min")) {
                // A null token still has to be consumed with skipValue, or the reader stays on it
                // and the next nextName call fails.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AgeRangeRealmProxyInterface) obj).realmSet$min(null);
                } else {
                    ((AgeRangeRealmProxyInterface) obj).realmSet$min((int) reader.nextInt());
                }
            } else if (name.equals("max")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AgeRangeRealmProxyInterface) obj).realmSet$max(null);
                } else {
                    ((AgeRangeRealmProxyInterface) obj).realmSet$max((int) reader.nextInt());
                }
            } else {
                reader.skipValue();
            }
        }
        // Leaves the reader just past this object, so a caller can keep reading, for example the
        // next element of an array.
        reader.endObject();
        return obj;
    }

    /**
     * Objects that belong to another thread's Realm are rejected. Objects already managed by a
     * Realm with the same path are returned as they are. Everything else, including unmanaged
     * objects and objects from another file, is copied in.
     */
    public static AgeRange copyOrUpdate(Realm realm, AgeRange object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A matching path means the object already lives in this file, so it is returned without
        // making a new row.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Makes a new row every time and copies both fields from newObject, nulls included.
     */
    public static AgeRange copy(Realm realm, AgeRange newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        AgeRange realmObject = realm.createObject(AgeRange.class);
        // Maps the source object to its new managed copy, for the caller's use.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((AgeRangeRealmProxyInterface) realmObject).realmSet$min(((AgeRangeRealmProxyInterface) newObject).realmGet$min());
        ((AgeRangeRealmProxyInterface) realmObject).realmSet$max(((AgeRangeRealmProxyInterface) newObject).realmGet$max());
        return realmObject;
    }

    /**
     * Builds an unmanaged copy. It returns null for null input or once currentDepth is past
     * maxDepth. cache maps each managed object to its copy and the shallowest depth at which that
     * object was seen.
     */
    public static AgeRange createDetachedCopy(AgeRange realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Check if object is already cached and it can be reused.
        AgeRange unmanagedObject;
        if (currentDepth <= maxDepth && realmObject != null) {
            CacheData<RealmModel> cachedObject = cache.get(realmObject);
            if (cachedObject != null) {
                // Reuse cached object or recreate it because it was encountered at a lower depth.
                if (currentDepth >= cachedObject.minDepth) {
                    return (AgeRange)cachedObject.object;
                }
                unmanagedObject = (AgeRange)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            } else {
                unmanagedObject = new AgeRange();
                cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
            }
            ((AgeRangeRealmProxyInterface) unmanagedObject).realmSet$min(((AgeRangeRealmProxyInterface) realmObject).realmGet$min());
            ((AgeRangeRealmProxyInterface) unmanagedObject).realmSet$max(((AgeRangeRealmProxyInterface) realmObject).realmGet$max());
            return unmanagedObject;
        }

        return null;
    }

    @Override
    public String toString() {
        // An invalid object prints this fixed text and its row is not read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("AgeRange = [");
        stringBuilder.append("{min:");
        // Output looks like AgeRange = [{min:18},{max:null}].
        stringBuilder.append(realmGet$min() != null ? realmGet$min() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{max:");
        stringBuilder.append(realmGet$max() != null ? realmGet$max() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Consistent with equals: the hash uses the Realm path, the table name and the row index. Two
     * proxies for the same row therefore hash alike whatever their field values.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its high and low halves, the same way
        // Long.hashCode does.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another AgeRangeRealmProxy can be equal, so a plain AgeRange never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        AgeRangeRealmProxy aAgeRange = (AgeRangeRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aAgeRange.proxyState.getRealm$realm().getPath();
        // The comparison handles null: two null paths count as equal, and one null path counts as
        // different.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aAgeRange.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aAgeRange.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
