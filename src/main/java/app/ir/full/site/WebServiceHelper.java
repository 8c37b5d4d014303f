/*
 * Sends HTTP requests on a worker thread, turns the shop's JSON replies into parallel lists and
 * public result fields, reads the local basket table, and formats numbers, phone numbers and
 * Jalali dates. A caller sets up a request through the chaining setters (url, request method,
 * params, timeouts, listener) and then calls read(). The reply body reaches
 * RequestListiner.onRecieveData on the Handler's thread. The parser methods take such a body, or a
 * JSONObject, and fill the data holders and fields such as end, msg, login and version. Parsers
 * append to the same lists on every call and skip ids they already hold; end and currentPage track
 * paging.
 */
package app.ir.full.site;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds both the request settings and the parsed results. Reusing it for later pages
 * therefore adds to the same lists, while a new instance starts with empty lists and currentPage
 * 1.
 */
public class WebServiceHelper {
    Context ctx;

    private String uri;
    private RequestListiner listiner;
    private DataBaseRequestListiner databaseListiner;
    private Map<String, String> params = new HashMap<>();
    private String requestMethod = "GET";
    /**
     * Both timeouts are in milliseconds. read() passes them to setConnectTimeout and
     * setReadTimeout.
     */
    private int connectionTimeOut = 5000;
    private int readtTimeOut = 3000;
    String status = "false";
    /**
     * A Handler built with no arguments binds to the Looper of the thread that runs the
     * constructor, so the instance must be created on a thread that has a Looper. Every callback
     * that read() posts runs on that thread.
     */
    Handler handler = new Handler();
    public boolean noResult = false;
    /**
     * parserAllCats sets this from the reply's "version" field. It stays 0 when that field is
     * missing or is not a number.
     */
    int version = 0;
    public static final int MalformedURLException = 1;
    public static final int ProtocolException = 2;
    public static final int IOException = 3;


    public String id_user;
    public String name;
    public String family;
    public String mobile;
    public String tel;
    public String email;
    public String address;
    public HashMap<String, String> result = new HashMap<String, String>();
    /**
     * These constants count seconds per unit, with a month taken as 30 days and a year as 12 such
     * months, so year_const = 60*60*24*30*12 = 31,104,000.
     */
    private long minute_const = 60;
    private long hour_const = minute_const * 60;
    private long day_const = hour_const * 24;
    private long week_const = day_const * 7;
    private long month_const = day_const * 30;
    private long year_const = month_const * 12;
    public boolean send = false;
    /**
     * 0 while more pages may come. The parsers set it to 1 on "notfound", on a page with no new
     * ids, or on a page shorter than 20 entries.
     */
    public int end = 0;
    /**
     * The page number starts at 1. Page 1 triggers the placeholder rows in parserAllProducts, and
     * readDataBase computes its row offset from this value.
     */
    public int currentPage = 1;
    public int offset = 0;
    public ArrayList<String> dataMenu = new ArrayList<>();
    /**
     * In each holder, index i of every list describes the same item, so an add to one list without
     * matching adds to the others shifts every later row. counts is a map keyed by product id, not
     * a list.
     */
    DataInfoBasket dataInfoBasket = new DataInfoBasket();
    DataInfoCat dataInfoCats = new DataInfoCat();
    DataInfoProduct dataInfoProduct = new DataInfoProduct();
    public DataInfoProduct dataSlider = new DataInfoProduct();
    public DataInfoProduct dataSpechial = new DataInfoProduct();
    public DataDetail dataDetail = new DataDetail();
    public DataHistory dataHistory = new DataHistory();


    public WebServiceHelper(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Inserts a comma every three digits, counting from the right, for strings of 4 to 15
     * characters; each case places the first comma after the 1, 2 or 3 leading characters that
     * remain.
     */
    public static String getDot(String number) {
        switch (number.length()) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            case 4:
                // Case 4 only reassigns the string and breaks, so the shared return at the end
                // hands it back: "1234" becomes "1,234".
                number = number.substring(0, 1) + "," + number.substring(1, 4);
                break;
            case 5:
                return number.substring(0, 2) + "," + number.substring(2, 5);
            case 6:
                return number.substring(0, 3) + "," + number.substring(3, 6);
            case 7:
                // Example: "1234567" has length 7, so the result is "1" + "," + "234" + "," +
                // "567" = "1,234,567".
                return number.substring(0, 1) + "," + number.substring(1, 4) + "," + number.substring(4, 7);
            case 8:
                return number.substring(0, 2) + "," + number.substring(2, 5) + "," + number.substring(5, 8);
            case 9:
                return number.substring(0, 3) + "," + number.substring(3, 6) + "," + number.substring(6, 9);
            case 10:
                return number.substring(0, 1) + "," + number.substring(1, 4) + "," + number.substring(4, 7) + "," + number.substring(7, 10);
            case 11:
                return number.substring(0, 2) + "," + number.substring(2, 5) + "," + number.substring(5, 8) + "," + number.substring(8, 11);
            case 12:
                return number.substring(0, 3) + "," + number.substring(3, 6) + "," + number.substring(6, 9) + "," + number.substring(9, 12);
            case 13:
                return number.substring(0, 1) + "," + number.substring(1, 4) + "," + number.substring(4, 7) + "," + number.substring(7, 10) + "," + number.substring(10, 13);
            case 14:
                return number.substring(0, 2) + "," + number.substring(2, 5) + "," + number.substring(5, 8) + "," + number.substring(8, 11) + "," + number.substring(11, 14);
            case 15:
                return number.substring(0, 3) + "," + number.substring(3, 6) + "," + number.substring(6, 9) + "," + number.substring(9, 12) + "," + number.substring(12, 15);


        }
        // Strings of length 0 to 3, and any string longer than 15 characters, come back unchanged.
        return number;

    }

    /**
     * Reads a home-page reply that holds the categories, the user status, the slideshow, the
     * special products and the version, in that order. Each section goes into its own holder.
     */
    public void parserAllCats(final String result) {
        try {
            JSONObject jsonObjectName = new JSONObject(result);
            JSONObject jsonObject = jsonObjectName.getJSONObject("category");
            // "category" is an object keyed "0", "1" and so on rather than an array, so the loop
            // builds each key from the index. A missing key throws a JSONException, and the outer
            // catch then silently skips everything after it.
            for (int a = 0; a < jsonObject.length(); a++) {
                JSONObject jsonObjectC = jsonObject.getJSONObject("" + a);
                // Categories are skipped when their id is already stored, so calling this method
                // again for the same reply adds nothing new.
                if (!dataInfoCats.ides.contains(jsonObjectC.getInt("id"))) {

                    dataInfoCats.ides.add(jsonObjectC.getInt("id"));
                    dataInfoCats.names.add(jsonObjectC.getString("name"));
                    dataInfoCats.pictures.add("https://www.store.example/" + jsonObjectC.getString("picture"));
                    dataInfoCats.status.add(0);
                }
            }
            String userStr="";

            try {
                // The "user" value is stripped of quotes, braces, the word msg and colons: a value
                // whose text is {"msg":"notexist"} becomes "notexist". A missing key leaves
                // userStr empty.
                userStr=jsonObjectName.getString("user").replace("\"","").replace("{","").replace("}","").replace("msg","").replace(":","").trim();

            }catch (Exception e){

            }

            // Only the exact text "notexist" removes the stored user keys through G.editor and
            // commits. Any other value leaves them in place.
            if (userStr.equals("notexist")){
                G.editor.remove("user_id");
                G.editor.remove("name");
                G.editor.remove("family");
                G.editor.remove("mobile");
                G.editor.remove("email");
                G.editor.remove("tell");
                G.editor.remove("address");
                G.editor.commit();
            }

            // If "slideshow" is missing, getJSONObject throws and the outer catch skips the
            // specials and the version, while the categories and the user check are already
            // applied.
            JSONObject jsonObjectSlider = jsonObjectName.getJSONObject("slideshow");
            // Slideshow pictures are added without an id check, so each call appends the whole set
            // again.
            for (int a = 0; a < jsonObjectSlider.length(); a++) {
                JSONObject jsonObjectC = jsonObjectSlider.getJSONObject("" + a);

                // Each picture path is prefixed with the site's base address, which makes it a
                // full URL.
                dataSlider.pictures.add("https://www.store.example/" + jsonObjectC.getString("picture"));
            }

            for (int a = 0; a < jsonObject.length(); a++) {
                JSONObject jsonObjectC = jsonObject.getJSONObject("" + a);
                // Menu entries carry two leading spaces, and the duplicate check compares that
                // same padded text.
                if (!dataMenu.contains("  " + jsonObjectC.getString("name"))) {
                    dataMenu.add("  " + jsonObjectC.getString("name"));
                }
            }
            JSONObject jsonObjectSpecial = jsonObjectName.getJSONObject("special");
            for (int a = 0; a < jsonObjectSpecial.length(); a++) {
                JSONObject jsonObjectC = jsonObjectSpecial.getJSONObject("" + a);
                // Special products go into the same dataInfoProduct lists that parserAllProducts
                // fills, skipping ids that are already present.
                if (!dataInfoProduct.idesProducts.contains(jsonObjectC.getInt("id"))) {

                    // The starting count copies the G.basket entry for this id when one exists;
                    // otherwise the count is 0.
                    if (G.basket.containsKey(jsonObjectC.getInt("id"))) {
                        dataInfoProduct.counts.put(jsonObjectC.getInt("id"), G.basket.get(jsonObjectC.getInt("id")));
                    } else {
                        dataInfoProduct.counts.put(jsonObjectC.getInt("id"), 0);
                    }
                    dataInfoProduct.idesProducts.add(jsonObjectC.getInt("id"));
                    dataInfoProduct.names.add(jsonObjectC.getString("name").trim()+"\n ");
                    if (a==-1){
                        dataInfoProduct.prices.add("50000");
                        dataInfoProduct.downPrices.add("45000");
                        if ("45000".trim().equals("0")) {
                            dataInfoProduct.mainPrices.add("50000");
                        } else {
                            dataInfoProduct.mainPrices.add("45000");
                        }
                    }else {
                        dataInfoProduct.prices.add(jsonObjectC.getString("price"));
                        dataInfoProduct.downPrices.add(jsonObjectC.getString("down_price"));
                        // mainPrices holds the price actually charged: with price "50000" and
                        // down_price "0" it is "50000", and with down_price "45000" it is "45000".
                        if (jsonObjectC.getString("down_price").trim().equals("0")) {
                            dataInfoProduct.mainPrices.add(jsonObjectC.getString("price"));
                        } else {
                            dataInfoProduct.mainPrices.add(jsonObjectC.getString("down_price"));
                        }

                    }
                    dataInfoProduct.contents.add(jsonObjectC.getString("tozihat").trim());
                    dataInfoProduct.pictures.add("https://www.store.example/" + jsonObjectC.getString("pic1"));
                    dataInfoProduct.status.add(0);
                    dataInfoProduct.states.add(jsonObjectC.getString("state_prod"));
                    dataInfoProduct.maxes.add(jsonObjectC.getString("count").trim());
                    dataInfoProduct.weights.add(jsonObjectC.getString("weight").trim());
                }
            }

            try {
                // Same stripping as for "user": a value whose text is {"version":"12"} becomes
                // "12", so version = 12. Any failure leaves version unchanged.
                version = Integer.parseInt(jsonObjectName.getString("version").replace("\"","").replace("{","").replace("}","").replace("version","").replace(":","").trim());
            } catch (Exception e) {

            }

        } catch (JSONException e) {

        }

    }

    /**
     * Parses one page of products sent as a JSON array. Before the first page it adds productSize
     * blank placeholder rows to the lists.
     */
    public void parserAllProducts(final String result,int productSize) {
        try {

            // The server marks the end of the list with the plain text "notfound", which is not
            // JSON. The trim also removes the '\n' that read() appends.
            if (result.trim().equals("notfound")){
                end=1;
                return;
            }


            JSONArray jsonArray = new JSONArray(result);

            // empty placeholder entries before the first page
            if (currentPage == 1 && !dataInfoProduct.counts.containsKey(-1)) {
                // The key -1 in counts records that the placeholders exist, so they are added only
                // once. Example: productSize 4 adds four rows with id 0, status 1 and "-1" fields,
                // and the first real product lands at index 4.
                for (int j = 0; j < productSize; j++) {
                    dataInfoProduct.counts.put(-1,-1);
                    dataInfoProduct.idesProducts.add(0);
                    dataInfoProduct.names.add("");
                    dataInfoProduct.prices.add("");
                    dataInfoProduct.downPrices.add("");
                    dataInfoProduct.mainPrices.add("");
                    dataInfoProduct.contents.add("");
                    dataInfoProduct.pictures.add("");
                    dataInfoProduct.status.add(1);
                    dataInfoProduct.states.add("-1");
                    dataInfoProduct.maxes.add("-1");
                    dataInfoProduct.weights.add("-1");
                }
            }

            boolean isComplete = true;
            // isComplete stays true only when every id on the page is already stored. A page that
            // brings nothing new therefore sets end = 1 and stops further paging.
            for (int a = 0; a < jsonArray.length(); a++) {
                JSONObject jsonObjectC = jsonArray.getJSONObject(a);
                if (!dataInfoProduct.idesProducts.contains(jsonObjectC.getInt("id"))) {
                    if (G.basket.containsKey(jsonObjectC.getInt("id"))) {
                        dataInfoProduct.counts.put(jsonObjectC.getInt("id"), G.basket.get(jsonObjectC.getInt("id")));
                    } else {
                        dataInfoProduct.counts.put(jsonObjectC.getInt("id"), 0);
                    }
                    isComplete = false;
                    dataInfoProduct.idesProducts.add(jsonObjectC.getInt("id"));
                    dataInfoProduct.names.add(jsonObjectC.getString("name").trim()+"\n ");
                    dataInfoProduct.prices.add(jsonObjectC.getString("price"));
                    dataInfoProduct.downPrices.add(jsonObjectC.getString("down_price"));
                    if (jsonObjectC.getString("down_price").trim().equals("0")) {
                        dataInfoProduct.mainPrices.add(jsonObjectC.getString("price"));
                    } else {
                        dataInfoProduct.mainPrices.add(jsonObjectC.getString("down_price"));
                    }
                    dataInfoProduct.contents.add(jsonObjectC.getString("tozihat").trim());
                    dataInfoProduct.pictures.add("https://www.store.example/" + jsonObjectC.getString("pic1"));
                    dataInfoProduct.status.add(0);
                    dataInfoProduct.states.add(jsonObjectC.getString("state_prod"));
                    dataInfoProduct.maxes.add(jsonObjectC.getString("count"));
                    dataInfoProduct.weights.add(jsonObjectC.getString("weight"));

                }
            }


            if (isComplete) {
                end = 1;
            }

        } catch (JSONException e) {
        }
    }


    /**
     * Search variant: the reply is an object keyed "0", "1" and so on, and may carry a "msg" key.
     * The rows are stored just as parserAllProducts stores them, but without placeholders.
     */
    public void parserAllProductsSearch(final String result) {
        try {
            JSONObject jsonObjectName = new JSONObject(result);

            // A "msg" of "notfound" ends the paging right away and adds no rows.
            if (jsonObjectName.has("msg"))
                if (jsonObjectName.getString("msg").trim().equals("notfound")){
                    end=1;
                    return;
                }

            boolean isComplete = true;
            // length() counts every key in the object, so the loop expects only consecutive index
            // keys from "0". Any other key, or a gap, throws and ends parsing in the catch.
            for (int a = 0; a < jsonObjectName.length(); a++) {
                JSONObject jsonObjectC = jsonObjectName.getJSONObject("" + a);
                if (!dataInfoProduct.idesProducts.contains(jsonObjectC.getInt("id"))) {
                    if (G.basket.containsKey(jsonObjectC.getInt("id"))) {
                        dataInfoProduct.counts.put(jsonObjectC.getInt("id"), G.basket.get(jsonObjectC.getInt("id")));
                    } else {
                        dataInfoProduct.counts.put(jsonObjectC.getInt("id"), 0);
                    }
                    isComplete = false;
                    dataInfoProduct.idesProducts.add(jsonObjectC.getInt("id"));
                    dataInfoProduct.names.add(jsonObjectC.getString("name").trim() + "\n ");
                    dataInfoProduct.prices.add(jsonObjectC.getString("price"));
                    dataInfoProduct.downPrices.add(jsonObjectC.getString("down_price"));
                    if (jsonObjectC.getString("down_price").trim().equals("0")) {
                        dataInfoProduct.mainPrices.add(jsonObjectC.getString("price"));
                    } else {
                        dataInfoProduct.mainPrices.add(jsonObjectC.getString("down_price"));
                    }
                    dataInfoProduct.contents.add(jsonObjectC.getString("tozihat").trim());
                    dataInfoProduct.pictures.add("https://www.store.example/" + jsonObjectC.getString("pic1"));
                    dataInfoProduct.status.add(0);
                    dataInfoProduct.states.add(jsonObjectC.getString("state_prod"));
                    dataInfoProduct.maxes.add(jsonObjectC.getString("count"));
                    dataInfoProduct.weights.add(jsonObjectC.getString("weight"));
                }
            }


            if (isComplete) {
                end = 1;
            }

        } catch (JSONException e) {
        }
    }


    /**
     * Drops the first character and groups the next ten after a +98 prefix: "09123456789" becomes
     * "+98 912 - 345 6789". A non-empty input shorter than 11 characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public static String dotMobile(String number) {
        if (number.length() == 0)
            return "";
        else
            return "+98 " + number.substring(1, 4) + " - " + number.substring(4, 7) + " " + number.substring(7, 11);
    }

    /**
     * read() posts onRecieveData and onFail to the handler thread. The parse methods call
     * onEndParsing or onFail directly on the thread that calls them.
     */
    public interface RequestListiner {
        void onRecieveData(String result);

        void onEndParsing();

        void onFail(String message);
    }

    /**
     * readDataBase calls onRecieveData on its worker thread with an open cursor. parseDatabase
     * later calls onEndParsing with the basket total.
     */
    public interface DataBaseRequestListiner {
        void onRecieveData(Cursor result);

        void onEndParsing(int price);

        void onFail(String message);
    }

    /**
     * Reads basket rows by column position: 0 row id, 1 product id, 2 name, 3 count, 4 price, 5
     * discounted price, 6 picture, 7 max, 8 weight. The column order of the table must match.
     */
    public void parseDatabase(Cursor cursor) {
        int localPrice = 0;
        while (cursor.moveToNext()) {
            dataInfoBasket.ides.add(cursor.getInt(0));
            dataInfoBasket.idesProducts.add(cursor.getInt(1));
            dataInfoBasket.names.add(cursor.getString(2));
            dataInfoBasket.counts.put(cursor.getInt(1), cursor.getInt(3));
            dataInfoBasket.mainPrices.add(cursor.getInt(4));
            dataInfoBasket.downPrices.add(cursor.getInt(5));
            dataInfoBasket.pictures.add(cursor.getString(6));
            dataInfoBasket.maxes.add(cursor.getString(7));
            dataInfoBasket.weights.add(cursor.getString(8));
            dataInfoBasket.status.add(0);

            // A zero discounted price means there is no discount. With count 2, price 1000 and
            // discount 0 the row adds 2000; with discount 800 it adds 1600.
            if (cursor.getInt(5) == 0) {
                localPrice += cursor.getInt(3) * cursor.getInt(4);
            } else {
                localPrice += cursor.getInt(3) * cursor.getInt(5);
            }
            // Copies each row's quantity into G.basket under its product id, which the product
            // parsers later read back as starting counts.
            G.basket.put(cursor.getInt(1), cursor.getInt(3));
        }
        // The cursor is closed here, so it cannot be reused after this call. databaseListiner must
        // be set before this point.
        cursor.close();
        databaseListiner.onEndParsing(localPrice);

    }

    /**
     * Totals count × price (columns 3 and 4) over every row of the data table and ignores column
     * 5. Example: rows (2, 1000) and (1, 500) give 2500.
     */
    public static int parseDatabasePrice() {
        int localPrice = 0;
        Cursor cursor = G.sdbBakset.rawQuery("select * from data", null, null);
        while (cursor.moveToNext()) {
            localPrice += cursor.getInt(3) * cursor.getInt(4);
        }
        cursor.close();
        return localPrice;
    }

    /**
     * Takes the "content" of the first array element, trimmed and lower-cased. Both outcomes call
     * listiner with no null check, so a listener must be set.
     */
    public void parserAboutContent(final String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            JSONObject jsonObjectC = jsonArray.getJSONObject(0);
            aboutContent = jsonObjectC.getString("content").trim().toLowerCase();
            listiner.onEndParsing();
        } catch (JSONException e) {
            listiner.onFail(e.getMessage());
        }
    }

    /**
     * send becomes true only when "status" is the string "200". Any other status still calls
     * onEndParsing, and a missing status calls onFail.
     */
    public void sendComment1(final String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("status").equals("200"))
                send = true;
            listiner.onEndParsing();

        } catch (JSONException e) {
            listiner.onFail(e.getMessage());
        }
    }


    /**
     * Stores the "body" text in about. Malformed JSON or a missing key goes to onFail instead.
     */
    public void parseAbout(final String result) {
        try {
            JSONObject jsonObjectc = new JSONObject(result);

            about = jsonObjectc.getString("body");
            listiner.onEndParsing();
        } catch (JSONException e) {
            listiner.onFail(e.getMessage());
        }
    }

    public boolean loaded = false;

    public WebServiceHelper url(String uri) {
        this.uri = uri;
        return this;
    }

    /**
     * The parsers fill these result fields. id stays -1 until parserComplete succeeds, and msg
     * keeps its last value until a later parse replaces it.
     */
    public String aboutContent = "";
    public String about = "";
    public boolean register = false;
    public boolean profile = false;
    public boolean forget = false;
    public boolean login = false;
    public boolean logout = false;
    public String msg = "";
    public int id = -1;
    public int code = 0;
    public String order_id = "";
    public String bank_error = "";
    public String token = "";

    /**
     * Each setter returns this so the calls can be chained before read(). read() checks listiner
     * for null, but the parse methods call it without that check.
     */
    public WebServiceHelper setRequestListiner(RequestListiner listiner) {
        this.listiner = listiner;
        return this;
    }



    public WebServiceHelper setDataBaseRequestListiner(DataBaseRequestListiner listiner) {
        this.databaseListiner = listiner;
        return this;
    }


    /**
     * Keeps the given map itself, so later changes by the caller show up in getEncodedParams.
     */
    public WebServiceHelper setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public WebServiceHelper setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }

    public WebServiceHelper setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
        return this;
    }

    public WebServiceHelper setReadTimeOut(int readTimeOut) {
        this.readtTimeOut = readTimeOut;
        return this;
    }

    /**
     * Runs the request on a new thread and reports the whole body, or the exception message,
     * through the handler. Every call starts another thread.
     */
    public void read() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                OutputStreamWriter outputStream = null;
                InputStreamReader inputStream = null;
                BufferedReader bufferedReader = null;
                try {
                    // A malformed uri makes the URL constructor throw MalformedURLException, which
                    // is reported through onFail below.
                    httpURLConnection = (HttpURLConnection) new URL(uri).openConnection();
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setConnectTimeout(connectionTimeOut);
                    httpURLConnection.setReadTimeout(readtTimeOut);
                    httpURLConnection.setRequestMethod(requestMethod);
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");

                    // Only the exact string "POST" writes a body; any other method sends no
                    // params, even when some are set.
                    if (requestMethod.equals("POST")) {
                        // if the requestMethod is "POST" that we must write params in outputStream
                        httpURLConnection.setDoOutput(true);
                        outputStream = new OutputStreamWriter(httpURLConnection.getOutputStream(), "UTF-8");
                        outputStream.write(getEncodedParams());
                        outputStream.flush();
                    }

                    // getContentEncoding makes the connection send the request, and a gzip-encoded
                    // reply is unwrapped before reading. InputStreamReader uses the platform's
                    // default charset here.
                    String contentEncoding = httpURLConnection.getContentEncoding();
                    if ("gzip".equals(contentEncoding)) {
                        inputStream = new InputStreamReader(new GZIPInputStream(httpURLConnection.getInputStream()));
                    } else {
                        inputStream = new InputStreamReader(httpURLConnection.getInputStream());
                    }

                    bufferedReader = new BufferedReader(inputStream);
                    String line;
                    StringBuilder stringBuilder = new StringBuilder();
                    // readLine drops line endings, and each line gets a '\n' added back, so a
                    // non-empty body always ends with '\n'. This is why the parsers trim before
                    // they compare text.
                    while ((line = bufferedReader.readLine()) != null)
                        stringBuilder.append(line).append('\n');

                    final String result = stringBuilder.toString();

                    // The posted Runnable checks listiner again because the field can change
                    // between posting and running.
                    if (handler != null && listiner != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listiner != null)
                                    listiner.onRecieveData(result);
                            }
                        });
                    }
                } catch (ProtocolException e) {
                    // ProtocolException and MalformedURLException are both subclasses of
                    // IOException, so they must be caught before it; each branch passes
                    // e.getMessage() to onFail on the handler thread.
                    e.printStackTrace();
                    final String message = e.getMessage();
                    if (handler != null && listiner != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listiner.onFail(message);
                            }
                        });
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    final String message = e.getMessage();
                    if (handler != null && listiner != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listiner.onFail(message);
                            }
                        });
                    }
                } catch (IOException e) {
                    // This branch also handles timeouts and error HTTP statuses, for which
                    // getInputStream throws.
                    e.printStackTrace();
                    final String message = e.getMessage();
                    if (handler != null && listiner != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listiner.onFail(message);
                            }
                        });
                    }
                } finally {
                    // Each stream closes in its own try, so a failure to close one does not stop
                    // the others from closing.
                    if (bufferedReader != null)
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    if (inputStream != null)
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    if (outputStream != null) {
                        try {
                            outputStream.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Queries a page of basket rows on a new thread and hands the open cursor to databaseListiner,
     * whose onRecieveData runs on that worker thread.
     */
    public void readDataBase() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The offset assumes 40 rows per page: page 1 starts at row 0 and page 3 at row
                // 80. Up to 300 rows are returned from there.
                int value=(currentPage-1)*40;

                Cursor cursor = G.sdbBakset.rawQuery("select * from `data` order by `id` ASC  limit "+value+",300", null);


                databaseListiner.onRecieveData(cursor);
            }
        }).start();
    }

    /**
     * Joins the params into a key=value string with "&" between pairs, in HashMap iteration order.
     * Values are appended as they are, without URL encoding, and an empty map gives "".
     */
    public String getEncodedParams() {
        StringBuilder encodedParams = new StringBuilder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (encodedParams.length() > 0) {
                encodedParams.append("&");
            }
            encodedParams.append(key + "=" + value);
        }
        return encodedParams.toString();
    }

    /**
     * Streams url into a file named fileName at the external storage root on the calling thread,
     * so the call blocks until the download ends. Progress, completion and failure are posted to
     * the given handler.
     */
    public void download(final String url, String fileName, final DownloadListiner downloadListiner, final Handler handler) {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        OutputStream fileOutput = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.connect();
            fileOutput = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), fileName));
            inputStream = urlConnection.getInputStream();
            // getContentLength returns -1 when the server sends no length. The percent is then
            // negative and meaningless.
            int totalSize = urlConnection.getContentLength();
            int downloadedSize = 0;
            byte[] buffer = new byte[8192];
            int bufferLength;
            while ((bufferLength = inputStream.read(buffer)) != -1) {
                downloadedSize += bufferLength;
                // Example: after 8192 of 32768 bytes, percent = 8192 / 32768 * 100 = 25.0.
                final float percent = ((float) downloadedSize / totalSize) * 100;
                if (handler != null && downloadListiner != null) {
                    // A final copy of the running total is needed because the anonymous Runnable
                    // can only capture effectively final locals.
                    final int finalDownloadedSize = downloadedSize;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadListiner.onProgressDownload(percent, finalDownloadedSize, totalSize);
                        }
                    });
                }
                // Progress for a chunk is posted before that chunk is written, so
                // onProgressDownload can run slightly ahead of the file.
                fileOutput.write(buffer, 0, bufferLength);
            }
            if (handler != null && downloadListiner != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadListiner.onDownloaded(url);
                    }
                });
            }

            // The connection is disconnected only on the success path; the failure branches just
            // close the streams.
            urlConnection.disconnect();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            final String message = e.getMessage();
            if (handler != null && downloadListiner != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadListiner.onFailDownload(url, message);
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
            final String message = e.getMessage();
            if (handler != null && downloadListiner != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadListiner.onFailDownload(url, message);
                    }
                });
            }
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (fileOutput != null) {
                try {
                    fileOutput.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fileOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public interface DownloadListiner {
        void onProgressDownload(float percent, int downloadedSize, int totalSize);

        void onDownloaded(String url);

        void onFailDownload(String url, String message);
    }

    /**
     * Turns seconds since the Unix epoch into a Jalali date "year/month/day". It counts whole days
     * and walks month by month forward from month index 9 of year 1348.
     */
    public String toShamsi(long record_date_in_secs) {
        // Whole days since the epoch, plus 1 for a 1-based day, plus 11 to align with the start
        // month. Example: 0 seconds gives date = 12.
        long date = (record_date_in_secs / 86400) + 1 + 11;
        int array[] = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};
        String arrMonth[] = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
        int month = 9;
        int year = 1348;
        // The loop subtracts whole months while more days remain than the current month holds.
        // Example: date 42 in month 9 (30 days) becomes date 12 in month 10, giving "1348/11/12".
        while (date >= array[month] + 1) {
            date -= array[month];
            month++;
            if (month == 12) {
                year += 1;

                // Entering a year divisible by 4 takes one more day off the count.
                if (year % 4 == 0) {
                    date -= 1;
                }

                month = 0;
            }
        }
        // month is 0-based, hence +1. Parts are not zero-padded, so 0 seconds gives "1348/10/12".
        return year + "/" + (month + 1) + "/" + date;


    }

    /**
     * Turns a Gregorian year, month (1 to 12) and day into a Jalali "jy/jm/jd" string by counting
     * days from a base year and then splitting the count into Jalali years, months and days.
     */
    public String gregorian_to_jalali(int gy, int gm, int gd) {
        // Days that come before each Gregorian month in a non-leap year, indexed by gm - 1.
        int g_d_m[] = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int jy;
        // Years after 1600 are counted from 1600 with a Jalali base of 979; earlier years are
        // counted from 621 with a base of 0.
        if (gy > 1600) {
            jy = 979;
            gy -= 1600;
        } else {
            jy = 0;
            gy -= 621;
        }
        int gy2 = (gm > 2) ? (gy + 1) : gy;
        // Leap days come from the Gregorian rule on gy2, which counts the current year's leap day
        // only once February is over (gm > 2); the -80 shifts the count to the Jalali year start.
        int days = (365 * gy) + ((gy2 + 3) / 4) - ((gy2 + 99) / 100) + ((gy2 + 399) / 400) - 80 + gd + g_d_m[gm - 1];
        jy += days * 33 / 12053;
        days %= 12053;
        jy += days * 4 / 1461;
        days %= 1461;
        if (days > 365) {
            jy += ((days - 1) / 365);
            days = (days - 1) % 365;
        }
        // Jalali months 1 to 6 have 31 days, 186 in total, and the rest are counted in 30-day
        // months: day index 190 gives month 7, day 5.
        int jm = (days < 186) ? 1 + (days / 31) : 7 + ((days - 186) / 30);
        int jd = 1 + ((days < 186) ? (days % 31) : ((days - 186) % 30));
        final int jal[] = {jy, jm, jd};
        return jy + "/" + jm + "/" + jd;
    }


    /**
     * Turns a Jalali date into a Gregorian "gy/gm/gd" string: it builds a day count from a base
     * year and then peels off 400-year, 100-year, 4-year and 1-year spans.
     */
    public String jalali_to_gregorian(int jy, int jm, int jd) {
        int gy, gd, days;
        gy = (jy > 979) ? 1600 : 621;
        jy -= (jy > 979) ? 979 : 0;
        // Day count from the base: 365 per year, 8 leap days per 33-year cycle plus those inside
        // the partial cycle, a fixed 78-day shift, then the days inside the Jalali year.
        days = (365 * jy) + ((jy / 33) * 8) + (((jy % 33) + 3) / 4) + 78 + jd + ((jm < 7) ? (jm - 1) * 31 : ((jm - 7) * 30) + 186);
        gy += days * 400 / 146097;
        days %= 146097;
        // Past the first century of a 400-year span, the day adjustments account for century years
        // that have no leap day.
        if (days > 36524) {
            days--;
            gy += days * 100 / 36524;
            days %= 36524;
            if (days >= 365) days++;

        }
        gy += days * 4 / 1461;
        days %= 1461;
        if (days > 365) {
            gy += ((days - 1) / 365);
            days = (days - 1) % 365;
        }
        gd = days + 1;
        // Index 0 holds 0 so that gm ends 1-based. February gets 29 days by the Gregorian rule:
        // 2000 gets 29, 1900 gets 28.
        int sal_a[] = new int[]{0, 31, ((gy % 4 == 0 && gy % 100 != 0) || (gy % 400 == 0)) ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30,
                31};
        int gm = 0;
        // Subtracts month lengths until the remaining days fit into the current month. The loop
        // index that stops is the 1-based month.
        for (gm = 0; gm < 13; gm++) {
            int v = sal_a[gm];
            if (gd <= v) break;
            gd -= v;
        }

        final int jal[] = {gy, gm, gd};
        return gy + "/" + gm + "/" + gd;
    }

    /**
     * Takes text such as "1970-01-01 10:20" and returns the Jalali date followed by the text after
     * the first space. The day arithmetic is the same as in the long version.
     */
    public static String toShamsi(String record_date_in_secs) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        try {
            // Only the part before the first space is parsed, in the default time zone. If parsing
            // fails, date1 stays null and getTime below throws NullPointerException.
            date1 = format.parse(record_date_in_secs.split(" ")[0]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Integer division of the milliseconds leaves whole days since the epoch; with a UTC
        // default zone, "1970-01-01" gives 0 + 1 = 1.
        long date = (long) Math.floor((((date1.getTime() / 1000) / 86400)) + 1);
        int array[] = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};
        String arrMonth[] = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
        int month = 9;
        int year = 1348;
        // Adds the same 11-day offset as the long version, so "1970-01-01 10:20" in UTC yields
        // "1348/10/12 10:20".
        date += 11;

        while (date >= array[month] + 1) {
            date -= array[month];
            month++;
            if (month == 12) {
                year += 1;

                if (year % 4 == 0) {
                    date -= 1;
                }

                month = 0;
            }
        }


        // split(" ")[1] requires a space in the input; without one it throws
        // ArrayIndexOutOfBoundsException.
        return year + "/" + (month + 1) + "/" + date + " " + record_date_in_secs.split(" ")[1];


    }

    /**
     * Like toShamsi(String), but returns "weekday day monthname year", taking the names from the
     * two arrays, and ignores the time part.
     */
    public static String toShamsiComment(String record_date_in_secs) {

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        try {
            date1 = format.parse(record_date_in_secs.split(" ")[0]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long date = (long) Math.floor((((date1.getTime() / 1000) / 86400)) + 1);
        int year = 1348;

        date += 11;
        // The weekday index is taken from the shifted day count before the month loop changes it.
        // Example: "1970-01-01" in UTC gives 12 % 7 = 5, so day[5] is used.
        int ta = (int) date % 7;

        int array[] = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};
        String arrMonth[] = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

        int month = 9;
        while (date >= array[month] + 1) {
            date -= array[month];
            month++;
            if (month == 12) {
                year += 1;

                if (year % 4 == 0) {
                    date -= 1;
                }

                month = 0;
            }
        }

        String[] day = {"شنبه ", "یکشنبه ", "دوشنبه ", "سه شنبه ", "چهار شنبه ", "پنج شنبه ", "جمعه "};

        // arrMonth is indexed by the 0-based month that the loop leaves.
        return day[ta] + date + " " + arrMonth[month] + " " + year;


    }


    /**
     * If "msg" is missing, msg keeps its previous value; parserCheck, parserRegister, parserVerify
     * and parserResend behave the same way.
     */
    public void parserConcat(JSONObject jsonObject) {
        try {
            msg = jsonObject.getString("msg");
        } catch (JSONException e) {
        }
    }

    /**
     * The keys are read in order. A missing bank_error leaves order_id updated but bank_error and
     * token unchanged.
     */
    public void parserOrder(JSONObject jsonObject) {
        try {
            order_id = jsonObject.getString("order_id");
            bank_error = jsonObject.getString("bank_error");
            token = jsonObject.getString("token");
        } catch (JSONException e) {
        }
    }

    public void parserCheck(JSONObject jsonObject) {
        try {
            msg = jsonObject.getString("msg");
        } catch (JSONException e) {
        }
    }

    public void parserRegister(JSONObject jsonObject) {
        try {
            msg = jsonObject.getString("msg");
        } catch (JSONException e) {
        }
    }

    /**
     * On malformed JSON or a missing "id", msg gets a fixed error text and id keeps its old value,
     * which starts at -1.
     */
    public void parserComplete(final String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            id = Integer.parseInt(jsonObject.getString("id"));
        } catch (JSONException e) {
            msg = "خطایی رخ داده دوباره تلاش کنید";
        }
    }

    /**
     * A missing "msg" or malformed JSON replaces msg with the same fixed error text that
     * parserComplete uses.
     */
    public void parserVeryfiReagentCode(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            msg = jsonObject.getString("msg");
        } catch (JSONException e) {
            msg = "خطایی رخ داده دوباره تلاش کنید";
        }
    }

    public void parserEdit(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            msg = jsonObject.getString("msg");
        } catch (JSONException e) {
            msg = "خطایی رخ داده دوباره تلاش کنید";
        }
    }

    /**
     * Fills dataInfoBasket from an object keyed "0", "1" and so on. The loop index is used as both
     * row id and product id, and downPrices is 0, so each row is charged its listed price.
     */
    public void parserDetail(JSONObject jsonObject) {
        int i = 0;
        int added = 0;
        try {
            for (; i < jsonObject.length(); i++) {
                JSONObject jsonObjectC = jsonObject.getJSONObject("" + i);
                added++;
                dataInfoBasket.ides.add(i);
                dataInfoBasket.idesProducts.add(i);
                dataInfoBasket.names.add(jsonObjectC.getString("name"));
                dataInfoBasket.counts.put(i, jsonObjectC.getInt("count"));
                dataInfoBasket.mainPrices.add(jsonObjectC.getInt("price"));
                dataInfoBasket.downPrices.add(0);
                dataInfoBasket.pictures.add("https://www.store.example/" + jsonObjectC.getString("pic1"));
                dataInfoBasket.maxes.add("0");
                dataInfoBasket.weights.add("0");
                dataInfoBasket.status.add(0);
            }
            // Pages hold 20 entries: a full page of 20 leaves end at 0, and a page of 7 sets end =
            // 1.
            if (added != 20 && jsonObject.length() == 20 || jsonObject.length() < 20) {
                end = 1;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parserVerify(JSONObject jsonObject) {
        try {
            msg = jsonObject.getString("msg");
        } catch (JSONException e) {
        }
    }

    public void parserResend(JSONObject jsonObject) {
        try {
            msg = jsonObject.getString("msg");
        } catch (JSONException e) {
        }
    }

    /**
     * forget becomes true only after "msg" has been read, so a reply without "msg" leaves it
     * false.
     */
    public void parserForget(String result) {

        try {
            JSONObject jsonObject = new JSONObject(result);
            msg = jsonObject.getString("msg");
            forget = true;
        } catch (JSONException e) {
        }
    }

    /**
     * A reply that contains "msg" means the login failed. Otherwise the record under key "0" is
     * saved through G.editor and copied into the public fields.
     */
    public void parserLogin(String result) {
        try {
            JSONObject jsonObjectName = new JSONObject(result);

            if (jsonObjectName.has("msg")) {
                login = false;
                msg = "نام کاربری یا رمز اشتباه است ";
            } else {

                JSONObject jsonObjectc = jsonObjectName.getJSONObject("0");

                G.editor.putString("user_id", jsonObjectc.getString("id"));
                G.editor.putString("name", jsonObjectc.getString("name"));
                G.editor.putString("family", jsonObjectc.getString("family"));
                G.editor.putString("mobile", jsonObjectc.getString("mobile"));
                G.editor.putString("email", jsonObjectc.getString("email"));
                G.editor.putString("address", jsonObjectc.getString("address"));
                G.editor.putString("tell", jsonObjectc.getString("tell"));

                // The fields are copied only when commit reports success, so login == true means
                // the stored keys and the fields agree.
                if (G.editor.commit()) {
                    this.id_user = "" + jsonObjectc.getInt("id");
                    this.name = jsonObjectc.getString("name");
                    this.family = jsonObjectc.getString("family");
                    this.mobile = jsonObjectc.getString("mobile");
                    this.email = jsonObjectc.getString("email");
                    this.address = jsonObjectc.getString("address");
                    this.tel = jsonObjectc.getString("tell");
                    login = true;
                } else
                    login = false;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Adds one page of order history rows, skipping order ids already stored, and sets end when
     * the page is short or held ids that were already stored.
     */
    public void parserHistory(JSONObject jsonObject) {
        int i = 0;
        int added = 0;
        try {
            for (; i < jsonObject.length(); i++) {
                JSONObject jsonObjectC = jsonObject.getJSONObject("" + i);
                if (!dataHistory.ides.contains(jsonObjectC.getString("order_id"))) {
                    added++;
                    dataHistory.ides.add(jsonObjectC.getString("order_id"));
                    dataHistory.codes.add(jsonObjectC.getString("bank_code"));
                    dataHistory.dates.add(jsonObjectC.getString("date"));
                    dataHistory.states.add(jsonObjectC.getString("state"));
                    dataHistory.sums.add(jsonObjectC.getString("sum_factore"));
                    dataHistory.sendPrices.add(jsonObjectC.getString("send"));
                    dataHistory.sendTypes.add(jsonObjectC.getInt("send_type"));
                    dataHistory.payTypes.add(jsonObjectC.getInt("pay_type"));
                    dataHistory.pardakhts.add(jsonObjectC.getInt("pardakht"));
                    // getInt also accepts numeric strings, so sum_factore "150000" and send
                    // "20000" give an alls entry of 170000.
                    dataHistory.alls.add(jsonObjectC.getInt("sum_factore") + jsonObjectC.getInt("send"));
                    if (i % 2 == 0)
                        dataHistory.statuses.add(0);
                    else
                        dataHistory.statuses.add(0);

                }
            }
            // Example: 20 entries of which 3 are already stored give added = 17, so end = 1; 12
            // entries set end = 1 as well.
            if (added != 20 && jsonObject.length() == 20 || jsonObject.length() < 20) {
                end = 1;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
