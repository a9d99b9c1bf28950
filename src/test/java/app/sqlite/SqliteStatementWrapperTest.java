package app.sqlite;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SqliteStatementWrapperTest {

    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    @After
    public void closeDatabase() {
        db.close();
    }

    @Test
    public void bindsEachTypeAndInserts() {
        db.execSQL("CREATE TABLE t(l INTEGER, d REAL, s TEXT, b BLOB, n TEXT)");
        SqliteStatementWrapper insert = new SqliteStatementWrapper(db.compileStatement("INSERT INTO t VALUES(?, ?, ?, ?, ?)"));
        insert.bindLong(1, 12952L);
        insert.bindDouble(2, 2.5);
        insert.bindString(3, "NDLS");
        insert.bindBlob(4, new byte[]{1, 2});
        insert.bindNull(5);

        assertEquals(1L, insert.executeInsert());
        try (Cursor c = db.rawQuery("SELECT l, d, s, b, n IS NULL FROM t", null)) {
            c.moveToFirst();
            assertEquals(12952L, c.getLong(0));
            assertEquals(2.5, c.getDouble(1), 0);
            assertEquals("NDLS", c.getString(2));
            assertEquals("[1, 2]", Arrays.toString(c.getBlob(3)));
            assertEquals(1, c.getInt(4));
        }

        // cleared bindings are NULL again
        insert.clearBindings();
        insert.executeInsert();
        insert.close();
        assertEquals(1L, new SqliteStatementWrapper(db.compileStatement("SELECT count(*) FROM t WHERE s IS NULL")).simpleQueryForLong());
    }

    @Test
    public void executesUpdatesAndQueries() {
        new SqliteStatementWrapper(db.compileStatement("CREATE TABLE t(s TEXT)")).execute();
        db.execSQL("INSERT INTO t VALUES('KOTA'), ('KOTA'), ('RTM')");

        SqliteStatementWrapper update = new SqliteStatementWrapper(db.compileStatement("UPDATE t SET s = ? WHERE s = ?"));
        update.bindString(1, "BRC");
        update.bindString(2, "KOTA");
        assertEquals(2, update.executeUpdateDelete());

        SqliteStatementWrapper query = new SqliteStatementWrapper(db.compileStatement("SELECT group_concat(s) FROM (SELECT s FROM t ORDER BY s)"));
        assertEquals("BRC,BRC,RTM", query.simpleQueryForString());
    }
}
