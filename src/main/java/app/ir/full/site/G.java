/*
 * Holds process-wide state for the app in static fields, all filled in onCreate when the
 * Application starts: the application context, typefaces, the basket and address databases, a
 * SharedPreferences instance with its editor, and shared WebServiceHelper instances. Static
 * helpers that touch Context, sdbBakset, sdbAdress or the typefaces therefore work only after
 * onCreate has run. The basket helpers keep one row per product id in the basket database's "data"
 * table and raise, lower or set its count column. The in-memory basket map is summed separately by
 * getCount. The remaining helpers show styled toasts, copy text, convert dp to pixels and report
 * connectivity.
 */
package app.ir.full.site;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import co.ronash.pushe.Pushe;

import java.util.HashMap;
import java.util.Map;

public class G extends Application {

    public static WebServiceHelper webServiceHelper1;
    /**
     * These three are created in onCreate, each bound to the application context.
     */
    public static WebServiceHelper webServiceHelper2;
    public static WebServiceHelper webServiceHelper3;
    public static WebServiceHelper webServiceHelperSearch;

    /**
     * Inside G the simple name Context resolves to this field rather than the
     * android.content.Context type, so expressions such as Context.CLIPBOARD_SERVICE read the
     * type's constant through this field.
     */
    public static Context Context;
    public static Typeface sans;
    public static Typeface sansbold;
    public static Typeface sansmedium;
    public static Typeface kamran;
    public static Typeface kodak;
    /**
     * Volley request tags; a screen tags its requests with one of these so queue.cancelAll(tag)
     * can drop them, as ForgetActivity does with TAG1.
     */
    public static final String TAG1 = "req1";
    public static final String TAG2 = "req2";
    public static final String TAG3 = "req3";
    public static final String TAG4 = "req4";
    public static final String TAG5 = "req5";
    public static final String TAG6 = "req6";

    /**
     * Column names for the basket and address tables. addToBasket also reads the basket row by
     * position, taking index 0 as the row id and index 3 as the count, so those reads depend on
     * the table's column order.
     */
    private static final String ID = "id";
    private static final String ADDRESS = "address";
    private static final String IDPRODUCT = "idproduct";
    private static final String NAME = "name";
    private static final String COUNT = "count";
    private static final String PRICE = "price";
    private static final String DOWNPRICE = "downPrice";
    private static final String PICTURE="picture";
    private static final String WEIGHT = "weight";


    /**
     * Several endpoints share one script and are told apart by an action field in the request
     * body, as ForgetActivity sends reset_password to FORGET. Constants ending in "=" have an id,
     * user id, page or keyword appended by their callers.
     */
    public static final String DETAIL="https://www.backend.example/api/v1/Profile.php";
    public  static  final String COMPLETE="https://www.backend.example/api/v1/UserRegister.php";
    public static final String CATEGORYES="https://www.backend.example/api/v1/category.php?action=getAll";
    public static final String CHILDCATEGORY="https://www.backend.example/api/v1/category.php?action=getChild&id=";
    public static final String HISTORY="https://www.backend.example/api/v1/Profile.php?action=getpayReport&user_id=";//+user_id
    public static final String INCOMETYPE="https://www.backend.example/api/v1/Profile.php?action=getIncomeTypeReport&user_id=";//user_id
    public static final String CHILDCATEGORYPRODUCTS="https://www.backend.example/api/v1/product.php?action=getonecatogory&id=";
    public static final String ALLCATEGORYES="https://www.backend.example/api/v1/category.php?action=getAllMain&user_id=";
    public static final String SEARCH="https://www.backend.example/api/v1/product.php?action=search&keyword=";
    public static final String SEFARESHAT="https://www.backend.example/api/v1/Profile.php";
    public static final String ORDER="https://www.backend.example/api/v1/order.php";
    public static final String CONTACT="https://www.backend.example/api/v1/contact.php";
    public static final String CITYES="https://www.backend.example/api/v1/category.php?action=getCity";
    public static final String AREAS="https://www.backend.example/api/v1/category.php?action=getArea&city=";
    public static final String GETMENU="https://www.backend.example/api/v1/category.php?action=getMenu";
    public static final String RESENDCODE="https://www.backend.example/api/v1/UserRegister.php";
    public static final String UPLOADIMAGE="";
    public static final String FORGET="https://www.backend.example/api/v1/UserRegister.php";
    public static final String USERS="https://www.backend.example/api/v1/Profile.php";
    public static final String ABOUT="https://www.contact-host.example/api/v1/contact";
    public static final String DOWNLOADAPK="https://cafebazaar.ir/app/app.ir.gulun.club/";
    public static final String DELETEACOUNT="https://www.backend.example/api/v1/Profile.php";
    public static final String PAYURL="https://pec.shaparak.ir/NewIPG/?Token=";
    public static final String GETINCOME="https://www.backend.example/api/v1/Profile.php?action=getIncomePay&user_id=";
    public static final String REQUSETPAY="https://www.backend.example/api/v1/order.php";
    public static final String REQUSETINCOME="https://www.backend.example/api/v1/order.php";
    public static final String EDIT="https://www.backend.example/api/v1/UserRegister.php";
    public static final String VERIFREAGENTYCODE="https://www.backend.example/api/v1/UserRegister.php";
    public static final String REGISTER="https://www.backend.example/api/v1/UserRegister.php";
    public static final String LOGIN="https://www.backend.example/api/v1/UserRegister.php";
    public static final String LOGOUT="https://www.backend.example/api/v1/UserRegister.php";
    public static final String PROFILE="https://www.backend.example/api/v1/UserRegister.php";
    public static final String VERIFYCODE="https://www.backend.example/api/v1/UserRegister.php";
    /**
     * Unlike most of the URLs, GETLASTADS, SINGLEVIDEO and NEWS are not final and can be
     * reassigned at runtime.
     */
    public static String GETLASTADS="https://www.backend.example/api/v1/advertise.php?action=getAllMain&page=";
    public static String SINGLEVIDEO="https://www.backend.example/api/v1/advertise.php?action=getAdvertise&id=";
    public static final String SEARCHCATEGORY="https://www.backend.example/api/v1/advertise.php?action=getOneCatogory&menu=";
    public static String NEWS="https://www.backend.example/api/v1/category.php?action=getNewsAll&page=";
    public static SQLiteDatabase sdbBakset;
    public static SQLiteDatabase sdbAdress;
    /**
     * The code here never writes it to or loads it from the basket database; getCount only sums
     * its values.
     */
    public static HashMap<Integer,Integer> basket=new HashMap<Integer, Integer>();;
    public static SharedPreferences setting;
    public static SharedPreferences.Editor editor;
    /**
     * Adds up every value in the map, for example {5→2, 9→3} gives 5, and an empty map gives 0.
     */
    public static int getCount(){

        int count=0;
        for (Map.Entry<Integer, Integer> entry : basket.entrySet()) {
            Integer val = entry.getValue();
            count+=val;
        }

        return count;
    }


    /**
     * Deletes every basket row and returns true only if at least one row was removed, so an
     * already empty basket returns false.
     */
    public static boolean clearBasket() {

        return sdbBakset.delete("data", null, null) > 0;

    }

    /**
     * Returns the new row id, or -1 if the insert fails.
     */
    public static long addAdress(String adress){

        ContentValues contentValues = new ContentValues();

        contentValues.put(ADDRESS, adress);

        return sdbAdress.insert("data", null, contentValues);

    }

    /**
     * Returns false when no address row has that id.
     */
    public static boolean deleteAdress(long id){

        return sdbAdress.delete("data", ID + "=" + id, null) > 0;

    }

    /**
     * Synchronized on the G class, so two calls of this method can't interleave their read and
     * write. With plus set, an existing row's count rises by one and its price, downPrice and
     * weight are refreshed; otherwise a new row is inserted with count 1 plus name, picture and
     * max. Without plus, a count of 3 becomes 2, while a count of 1 deletes the row.
     */
    public static synchronized boolean addToBasket(int idproduct,String name,String picture,String price,String downPrice,boolean plus,String max,String weight){

        ContentValues contentValues = new ContentValues();
        Cursor cursor=sdbBakset.rawQuery("select * from data where "+IDPRODUCT+"='"+idproduct+"'",null);
        int idrow=0;
        // Positions the cursor on the first matching row so the later getInt(3) reads that row;
        // idrow stays 0 when no row matches.
        if(cursor.moveToNext()) {
            idrow=cursor.getInt(0);
        }
        if(plus){

            if(cursor.getCount()>0){
                contentValues.put(COUNT,cursor.getInt(3)+1);
                contentValues.put(PRICE, price);
                contentValues.put(DOWNPRICE, downPrice);
                contentValues.put(WEIGHT, weight);
                cursor.close();
                return sdbBakset.update("data", contentValues, ID + "=" + idrow, null) > 0;
            }

            cursor.close();
            contentValues.put(IDPRODUCT, idproduct);
            contentValues.put(NAME, name);
            contentValues.put(COUNT, 1);
            contentValues.put(PRICE, price);
            contentValues.put(DOWNPRICE, downPrice);
            contentValues.put(G.PICTURE, picture);
            contentValues.put("max",max);
            contentValues.put("weight",weight);

            return sdbBakset.insert("data", null, contentValues) != -1;

        }
        else{

            // When no row matches, this falls through to the delete with idrow 0, which removes
            // nothing unless a row has id 0, and so returns false.
            if(cursor.getCount()>0 && cursor.getInt(3)!=1){
                contentValues.put(COUNT,cursor.getInt(3)-1);
                contentValues.put(PRICE, price);
                contentValues.put(DOWNPRICE, downPrice);
                contentValues.put(WEIGHT, weight);
                cursor.close();
                return sdbBakset.update("data", contentValues, ID + "=" + idrow, null) > 0;

            }
            else{
                cursor.close();
                return sdbBakset.delete("data", ID + "=" + idrow, null) > 0;
            }

        }

    }

    /**
     * Sets an absolute count rather than stepping it: an existing product row gets count, price,
     * downprice and weight overwritten, and a missing one is inserted with all fields. A count of
     * 0 is stored as-is, not deleted. This method is not synchronized.
     */
    public static boolean addToBasketWithCount(int idproduct,String name,String picture,int count,String price, String downprice,String max,String weight){


        ContentValues contentValues = new ContentValues();
        Cursor cursor=sdbBakset.rawQuery("select * from data where "+IDPRODUCT+"='"+idproduct+"'",null);
        int idrow=0;
        if(cursor.moveToNext()) {
            idrow=cursor.getInt(0);
        }

        if(cursor.getCount()>0){
            contentValues.put(COUNT,count);
            contentValues.put(PRICE, price);
            contentValues.put(DOWNPRICE, downprice);
            contentValues.put(WEIGHT, weight);
            cursor.close();
            // The update matches on the product id rather than the row id, so every row holding
            // that product receives the new count.
            return sdbBakset.update("data", contentValues, IDPRODUCT + "=" +idproduct, null) > 0;
        }

        cursor.close();
        contentValues.put(IDPRODUCT, idproduct);
        contentValues.put(NAME, name);
        contentValues.put(COUNT, count);
        contentValues.put(PRICE, price);
        contentValues.put(DOWNPRICE, downprice);
        contentValues.put(G.PICTURE, picture);
        contentValues.put("max",max);
        contentValues.put("weight",weight);

        return sdbBakset.insert("data", null, contentValues) != -1;

    }

    /**
     * Removes every basket row for the product and returns false if there was none.
     */
    public static boolean clearProductWithIdProduct(Integer idproduct) {

        return sdbBakset.delete("data",  "idproduct"+ "=" + idproduct, null) > 0;

    }

    /**
     * Restyles the default toast's message view and background with the shared sans typeface and
     * the primary-dark colour, using the application context.
     */
    public static void showToast(String text) {

        Toast toast = Toast.makeText(Context, text, Toast.LENGTH_SHORT);
        TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setTypeface(sans);
        textView.setTextSize(14);
        textView.setShadowLayer(0, 0, 0, Color.parseColor("#ffffff"));
        toast.getView().setBackgroundColor(ContextCompat.getColor(Context,R.color.colorPrimaryDark));
        toast.show();


    }

    public static void copyToClipboard(String text) {

        ClipboardManager clipboard = (ClipboardManager) Context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("پیام", text));

    }

    /**
     * Same styling as showToast but with the indicator colour as background.
     */
    public static void showToastBlack(String text) {

        Toast toast = Toast.makeText(Context, text, Toast.LENGTH_SHORT);
        float dpr = convertDpToPixel(24, Context);
        TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setTypeface(sans);
        textView.setTextSize(14);
        textView.setShadowLayer(0, 0, 0, Color.parseColor("#ffffff"));
        toast.getView().setBackgroundColor(ContextCompat.getColor(Context,R.color.indicatorcolor));
        toast.show();


    }

    /**
     * Scales by densityDpi/160, for example 24 dp at 480 dpi gives 24 × 3 = 72 px, and at 160 dpi
     * gives 24 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Returns false when there is no active network, and otherwise whether that network is
     * connected.
     */
    public static boolean checkNetwork() {

        ConnectivityManager cm = (ConnectivityManager) Context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            return activeNetwork.isConnected();
        }

        return false;

    }

    /**
     * Context is assigned first because the database helpers and WebServiceHelpers below are built
     * with it. Both databases are opened writable once and kept for the life of the process. The
     * settings preferences use mode 0 (private), and the single shared editor is created once. The
     * typefaces are loaded from the assets fonts folder.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        Context = this;
        // Initializes the Pushe push library with this application.
        Pushe.initialize(this,true);

        BasketDBOpenHelper basketDBOpenHelper=new BasketDBOpenHelper(Context);
        G.sdbBakset=basketDBOpenHelper.getWritableDatabase();

        AdressDBOpenHelper adressDBOpenHelper=new AdressDBOpenHelper(Context);
        G.sdbAdress=adressDBOpenHelper.getWritableDatabase();

        setting= Context.getSharedPreferences("setting", 0);
        G.editor =setting.edit();


        sans = Typeface.createFromAsset(getAssets(), "fonts/sans.ttf");
        sansbold = Typeface.createFromAsset(getAssets(), "fonts/sansbold.ttf");
        sansmedium = Typeface.createFromAsset(getAssets(), "fonts/sansmedium.ttf");
        kamran = Typeface.createFromAsset(getAssets(), "fonts/kamran.ttf");
        kodak = Typeface.createFromAsset(getAssets(), "fonts/f4.ttf");

        G.webServiceHelper2 = new WebServiceHelper(Context);
        G.webServiceHelper3 = new WebServiceHelper(Context);
        G.webServiceHelperSearch = new WebServiceHelper(Context);

    }

}
