package app.sqlite;

import android.database.sqlite.SQLiteProgram;

/**
 * Forwards each binding straight to the wrapped program. Indexes are 1-based, as in SQLite.
 */
class SqliteStatementBinder implements b1.d_2 {

   private final SQLiteProgram program;

    SqliteStatementBinder(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void P(int index) {
        program.bindNull(index);
    }

    @Override
    public void A(int i, long value) {
        program.bindLong(i, value);
    }

    @Override
    public void r(int i, double value) {
        program.bindDouble(i, value);
    }

    @Override
    public void m(int i, String s) {
        program.bindString(i, s);
    }

    @Override
    public void D(int i, byte[] value) {
        program.bindBlob(i, value);
    }

    /**
     * Closes the wrapped program; it cannot be bound or run afterwards.
     */
    @Override
    public void close() {
        program.close();
    }

}
