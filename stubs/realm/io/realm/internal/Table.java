// Stand-in for Realm: a named table as a small list of typed columns plus rows of cells.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Table {

    private final String name;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<RealmFieldType> columnTypes = new ArrayList<RealmFieldType>();
    private final List<Boolean> columnNullable = new ArrayList<Boolean>();
    private final List<Object[]> rows = new ArrayList<Object[]>();
    private String primaryKey = "";

    public Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Appends a column and returns its index. */
    public long addColumn(RealmFieldType type, String name, boolean isNullable) {
        columnNames.add(name);
        columnTypes.add(type);
        columnNullable.add(isNullable);
        return columnNames.size() - 1;
    }

    /** An empty name means the table has no primary key. */
    public void setPrimaryKey(String field) {
        primaryKey = field;
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public boolean isColumnNullable(long columnIndex) {
        return columnNullable.get((int) columnIndex);
    }

    /** Index of the named column, or -1 when there is none. */
    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    /** Adds a row with every cell null. */
    public Row addEmptyRow() {
        rows.add(new Object[columnNames.size()]);
        return new Row(this, rows.size() - 1);
    }

    Object get(long row, long column) {
        Object[] cells = rows.get((int) row);
        return column < cells.length ? cells[(int) column] : null;
    }

    void set(long row, long column, Object value) {
        Object[] cells = rows.get((int) row);
        if (column >= cells.length) {
            // The row was added before this column existed.
            cells = Arrays.copyOf(cells, columnNames.size());
            rows.set((int) row, cells);
        }
        cells[(int) column] = value;
    }
}
