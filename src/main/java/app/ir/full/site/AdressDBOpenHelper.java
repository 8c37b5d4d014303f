/*
 * Opens the local address.db database, whose table data holds an integer id as the primary key and
 * an integer address column.
 */
package app.ir.full.site;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdressDBOpenHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "address.db";
    public static final int DATABASE_VERSION = 2;

    private static final String ID = "id";
    private static final String ADDRESS = "address";

    private static final String TABLE_NAME = "data";


    public AdressDBOpenHelper(Context ctx) {
        super(ctx,DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                String.format("(%s INTEGER PRIMARY KEY, %s INTEGER  )",
                        ID, ADDRESS ));

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from version 1 to 2 is handled, and it empties the table's rows while
        // keeping the table itself.
        if(oldVersion == 1 && newVersion == 2){
            db.delete(TABLE_NAME, null, null);
        }
    }
}
