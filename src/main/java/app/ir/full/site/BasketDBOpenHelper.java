/*
 * Opens the local basket database, whose table data keeps one row per basket entry with columns
 * for product id, name, count, price, discounted price, picture, max and weight.
 */
package app.ir.full.site;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BasketDBOpenHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "tasksmanager.db";
    public static final int DATABASE_VERSION = 2;

    private static final String ID = "id";
    private static final String IDPRODUCT = "idproduct";
    private static final String NAME = "name";
    private static final String COUNT = "count";
    private static final String PRICE = "price";
    private static final String DOWNPRICE = "downPrice";
    private static final String PICTURE = "picture";
    private static final String MAX = "max";
    private static final String WEIGHT = "weight";

    private static final String TABLE_NAME = "data";


    public BasketDBOpenHelper(Context ctx) {
            super(ctx,DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // The column order fixes the indices read elsewhere: id 0, idproduct 1, name 2, count
            // 3, price 4, downPrice 5, picture 6, max 7, weight 8. The count column defaults to 0.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    String.format("(%s INTEGER PRIMARY KEY, %s INTEGER , %s VARCHAR , %s INTEGER DEFAULT 0, %s INTEGER, %s INTEGER, %s VARCHAR, %s VARCHAR, %s VARCHAR )",
                            ID, IDPRODUCT, NAME, COUNT, PRICE, DOWNPRICE, PICTURE, MAX, WEIGHT ));

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Moving from version 1 to 2 deletes every row but leaves the table in place, so the
            // basket starts empty. Any other version step changes nothing.
            if(oldVersion == 1 && newVersion == 2){
                db.delete(TABLE_NAME, null, null);
            }
        }


}
