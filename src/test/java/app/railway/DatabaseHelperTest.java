package app.railway;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name <> 'android_metadata' ORDER BY name", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    @Test
    public void freshInstallHasTheFourTables() {
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();

        assertEquals(List.of("PNR", "PNR_V2", "RECENT_SEARCH_TRAIN", "TRAIN_ROUTE"), tables(db));
        assertEquals(2, db.getVersion());
        db.close();
    }

    @Test
    public void versionOneDatabaseGetsPnrV2AndKeepsItsData() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("railmaster"), null);
        old.execSQL("CREATE TABLE TRAIN_ROUTE(TRAIN_NUMBER TEXT,TRAIN_NAME TEXT,TRAIN_DATA TEXT)");
        old.execSQL("CREATE TABLE PNR(PNR_NUMBER INT,TIME TEXT,PNR_DATA TEXT)");
        old.execSQL("CREATE TABLE RECENT_SEARCH_TRAIN(TrainNumber TEXT,TrainName TEXT)");
        old.execSQL("INSERT INTO RECENT_SEARCH_TRAIN VALUES(?, ?)", new Object[]{"12952", "Mumbai Rajdhani Express"});
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();

        assertEquals(List.of("PNR", "PNR_V2", "RECENT_SEARCH_TRAIN", "TRAIN_ROUTE"), tables(db));
        assertEquals(2, db.getVersion());
        try (Cursor c = db.rawQuery("SELECT TrainName FROM RECENT_SEARCH_TRAIN WHERE TrainNumber = ?", new String[]{"12952"})) {
            c.moveToFirst();
            assertEquals("Mumbai Rajdhani Express", c.getString(0));
        }
        db.close();
    }
}
