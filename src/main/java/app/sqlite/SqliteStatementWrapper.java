package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import b1.f_2;

class SqliteStatementWrapper extends SqliteStatementBinder implements f_2 {

   private final SQLiteStatement statement;

    /**
     * The same statement is kept twice: the base class binds it and this field executes it.
     */
    SqliteStatementWrapper(SQLiteStatement delegate) {
        super(delegate);
        this.statement = delegate;
    }

    @Override
    public int p() {
        return statement.executeUpdateDelete();
    }

    @Override
    public long e0() {
        // Returns the new row id, or -1 if the insert failed.
        return statement.executeInsert();
    }
}
