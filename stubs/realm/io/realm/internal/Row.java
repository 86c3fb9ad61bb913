// Stand-in for Realm: one row of an internal Table, read and written cell by cell.
package io.realm.internal;

public class Row {

    private final Table table;
    private final long index;

    Row(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return index;
    }

    public boolean isNull(long columnIndex) {
        return table.get(index, columnIndex) == null;
    }

    public long getLong(long columnIndex) {
        return (Long) table.get(index, columnIndex);
    }

    public void setLong(long columnIndex, long value) {
        table.set(index, columnIndex, value);
    }

    public void setNull(long columnIndex) {
        table.set(index, columnIndex, null);
    }
}
