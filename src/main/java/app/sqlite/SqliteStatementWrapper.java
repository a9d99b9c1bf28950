/*
 * Adds the execution methods of SupportSQLiteStatement on top of the inherited binding methods, so
 * parameters are bound and the statement is run on one platform SQLiteStatement.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

class SqliteStatementWrapper extends SqliteStatementBinder implements SupportSQLiteStatement {

   /**
    * Same object as the superclass's program, kept with its concrete type because SQLiteProgram
    * lacks the execute methods.
    */
   private final SQLiteStatement statement;

    SqliteStatementWrapper(SQLiteStatement delegate) {
        super(delegate);
        this.statement = delegate;
    }

    @Override
    public void execute() {
        statement.execute();
    }

    @Override
    public int executeUpdateDelete() {
        // Returns the number of rows changed by an UPDATE or DELETE.
        return statement.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        // Returns the new row's id, or -1 if the insert failed.
        return statement.executeInsert();
    }

    @Override
    public long simpleQueryForLong() {
        // Reads the first column of the first result row; a query with no rows raises
        // SQLiteDoneException.
        return statement.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        return statement.simpleQueryForString();
    }
}
