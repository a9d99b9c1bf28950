/*
 * Opens the local SQLite database "railmaster" at schema version 2. A new install creates all four
 * tables, while an existing install at a lower version only gains the PNR_V2 table.
 */
package app.railway;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // The null argument selects the default cursor factory; raising the number 2 makes Android
        // call onUpgrade on existing installs.
        super(context, "railmaster", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE PNR_V2(PNR_NUMBER INT,TIME TEXT,PNR_DATA TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE TRAIN_ROUTE(TRAIN_NUMBER TEXT,TRAIN_NAME TEXT,TRAIN_DATA TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE PNR(PNR_NUMBER INT,TIME TEXT,PNR_DATA TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE RECENT_SEARCH_TRAIN(TrainNumber TEXT,TrainName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // This runs for any old-to-new version pair and adds only PNR_V2; the other three tables
        // are expected to exist already.
        sqLiteDatabase.execSQL("CREATE TABLE PNR_V2(PNR_NUMBER INT,TIME TEXT,PNR_DATA TEXT)");
    }
}
