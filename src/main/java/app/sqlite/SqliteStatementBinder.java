package app.sqlite;

import android.database.sqlite.SQLiteProgram;

import androidx.sqlite.db.SupportSQLiteProgram;

/**
 * Forwards each binding straight to the wrapped program. Indexes are 1-based, as in SQLite.
 */
class SqliteStatementBinder implements SupportSQLiteProgram {

   private final SQLiteProgram program;

    SqliteStatementBinder(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void bindNull(int index) {
        program.bindNull(index);
    }

    @Override
    public void bindLong(int i, long value) {
        program.bindLong(i, value);
    }

    @Override
    public void bindDouble(int i, double value) {
        program.bindDouble(i, value);
    }

    @Override
    public void bindString(int i, String s) {
        program.bindString(i, s);
    }

    @Override
    public void bindBlob(int i, byte[] value) {
        program.bindBlob(i, value);
    }

    @Override
    public void clearBindings() {
        program.clearBindings();
    }

    /**
     * Closes the wrapped program; it cannot be bound or run afterwards.
     */
    @Override
    public void close() {
        program.close();
    }

}
