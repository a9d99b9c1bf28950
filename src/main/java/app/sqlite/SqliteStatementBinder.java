/*
 * Adapts a platform SQLiteProgram to the androidx SupportSQLiteProgram interface by forwarding
 * each bind, clear and close call unchanged to the wrapped program.
 */
package app.sqlite;

import android.database.sqlite.SQLiteProgram;

import androidx.sqlite.db.SupportSQLiteProgram;

class SqliteStatementBinder implements SupportSQLiteProgram {

   /**
    * The wrapper owns no state of its own; every call acts on this program.
    */
   private final SQLiteProgram program;

    SqliteStatementBinder(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void bindNull(int index) {
        // Indexes are 1-based, following SQLite's parameter numbering.
        program.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        program.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        program.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        program.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        program.bindBlob(index, value);
    }

    @Override
    public void clearBindings() {
        // Resets all bound parameters so the program can be bound again for another run.
        program.clearBindings();
    }

    @Override
    public void close() {
        // Closing releases the underlying program, after which it must not be used.
        program.close();
    }

}
