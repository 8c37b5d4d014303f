/*
 * Shows the shopping basket as a list read from the local basket database, with its total price
 * and buttons to clear the basket or go to payment. requsetBasket shows a progress bar and calls
 * initBasket, which has WebServiceHelper read the database. The listener parses the cursor, then
 * onEndParsing stores the total and calls setItemsBasket on the UI thread to build or extend the
 * adapter. Clearing, by button or after a RESULT_OK from SubmitActivity, zeroes shared product
 * counts in four G helpers and resets the list and both price views. getProducts turns the basket
 * table into a JSON array and fills static price and weight totals.
 */
package app.ir.full.site;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasketActivity extends AppCompatActivity implements row_basket.ClickListner{
    Context ctx = this;
    /**
     * False while a database read is in flight; true once it has ended in success or failure.
     */
    boolean loadingBasket = true;
    RecyclerView productsBasket;
    row_basket adapterBasket;
    LinearLayoutManager layoutManagerBasket;
    WebServiceHelper webServiceHelperBasket;
    TextView result_textBasket;
    TextView reloadBasket;
    Button pay;
    ProgressBar dialogBasket;
    ProgressBar dialogSecondBasket;
    Intent recieve;
    TextView price;
    /**
     * Holds the total as a plain integer string so the pay button can parse it, while price shows
     * the same total formatted for display.
     */
    TextView priceHide;

    private final int Yes = 1;
    private final int No = 0;

    private final int FIRSTSET = 0;
    private final int SECONDARYSET = 1;

    /**
     * Because these are static, getProducts fills them without an activity instance, and they keep
     * the values of its last call.
     */
    public static JSONArray products = null;
    public static int sum = 0 ;
    public static int weight = 0 ;

    /**
     * Set in onEndParsing from the parsed total, before setItemsBasket passes it to a new adapter.
     */
    int priceAll = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basket);

        recieve = getIntent();

        dialogBasket = (ProgressBar)findViewById(R.id.dialog);
        dialogSecondBasket = (ProgressBar)findViewById(R.id.dialogSecond);
        priceHide = (TextView)findViewById(R.id.priceHide);

        TextView Tab = (TextView) findViewById(R.id.tab);
        Tab.setTypeface(G.sansbold);
        Tab.setTextColor(Color.parseColor("#ffffff"));
        Tab.setTextSize(14);
        Tab.setText("سبد خرید");


        price = (TextView) findViewById(R.id.priceAll);
        price.setTypeface(G.sansbold);
        price.setTextColor(Color.parseColor("#424242"));
        price.setTextSize(12);

        pay = (Button)findViewById(R.id.pay);
        pay.setTypeface(G.sansbold);
        pay.setTextColor(Color.parseColor("#ffffff"));
        pay.setTextSize(14);
        pay.setText("تایید نهایی و پرداخت");
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx, SubmitActivity.class);

                // A total of 0 means the basket is empty, so payment is refused. Otherwise the
                // total is sent to SubmitActivity under request code 222.
                if(Integer.parseInt(priceHide.getText().toString()) != 0){
                    i.putExtra("priceAll",Integer.parseInt(priceHide.getText().toString()));
                    startActivityForResult(i,222);
                }else{
                    G.showToast("سبد خریدتان خالی میباشد");
                }
            }
        });

        result_textBasket = (TextView)findViewById(R.id.result_text);
        result_textBasket.setTypeface(G.sansmedium);
        result_textBasket.setText("سبد خریدتان خالی هست !!!");
        result_textBasket.setTextColor(Color.parseColor("#212121"));
        result_textBasket.setTextSize(14);

        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    onBackPressed();
            }
        });

        Button clear = (Button) findViewById(R.id.clear);
        clear.setTypeface(G.sansbold);
        clear.setTextColor(Color.parseColor("#ffffff"));
        clear.setTextSize(14);
        clear.setText("خالی کردن سبد");
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Only when G.clearBasket returns true are the in-memory lists and views
                    // reset. On false a toast is shown and nothing else changes.
                    if (G.clearBasket()){

                        // Each product id in the basket has its count set to 0 in whichever of the
                        // four product lists (three helpers plus search) contain it. This loop
                        // must run before G.basket.clear(), which would leave it nothing to walk.
                        for (Map.Entry<Integer, Integer> element: G.basket.entrySet()) {
                            if (G.webServiceHelper1.dataInfoProduct.idesProducts.contains(element.getKey())){
                                G.webServiceHelper1.dataInfoProduct.counts.put(element.getKey(), 0);
                            }
                            if (G.webServiceHelper2.dataInfoProduct.idesProducts.contains(element.getKey())){
                                G.webServiceHelper2.dataInfoProduct.counts.put(element.getKey(), 0);
                            }
                            if (G.webServiceHelper3.dataInfoProduct.idesProducts.contains(element.getKey())){
                                G.webServiceHelper3.dataInfoProduct.counts.put(element.getKey(), 0);
                            }
                            if (G.webServiceHelperSearch.dataInfoProduct.idesProducts.contains(element.getKey())){
                                G.webServiceHelperSearch.dataInfoProduct.counts.put(element.getKey(), 0);
                            }
                        }



                        G.basket.clear();
                        webServiceHelperBasket.dataInfoBasket.clear();
                        // The adapter was given dataInfoBasket when it was built, and
                        // notifyDataSetChanged redraws the list after that data is cleared.
                        adapterBasket.notifyDataSetChanged();
                        result_textBasket.setVisibility(View.VISIBLE);
                        price.setText("مبلغ فاکتور : 0 تومان");
                        // With priceHide at 0, the pay button refuses to continue until the basket
                        // is loaded again.
                        priceHide.setText("0");

                    }else {
                        G.showToast("خطا در پاکسازی سبد خرید");
                    }

            }
        });


        reloadBasket = (TextView)findViewById(R.id.reload);
        SpannableStringBuilder strBasket = new SpannableStringBuilder("خطا در اتصال به سرور   ");
        Bitmap bitmapBasket = BitmapFactory.decodeResource(getResources(),R.drawable.reload);
        // This is the same 23-character message as on the about screen, so the span over 22..23
        // swaps the final space for the reload icon.
        strBasket.setSpan(new ImageSpan(G.Context,bitmapBasket),22,23, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        reloadBasket.setText(strBasket, TextView.BufferType.SPANNABLE);
        reloadBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry starts over as a first-set load rather than appending.
                requsetBasket(FIRSTSET);
            }
        });

        webServiceHelperBasket = new WebServiceHelper(ctx);
        productsBasket = (RecyclerView)findViewById(R.id.productsBasket);


        requsetBasket(FIRSTSET);
    }

    public void requsetBasket(int refresh_type){

        result_textBasket.setVisibility(View.GONE);

        // FIRSTSET uses the main progress bar and SECONDARYSET the second one, and setItemsBasket
        // and onFail make the same choice when hiding them.
        if (refresh_type == FIRSTSET){
            dialogBasket.setVisibility(View.VISIBLE);
        }else {
            dialogSecondBasket.setVisibility(View.VISIBLE);
        }

                // A first-set load resets paging to page 1, clears the end flag and drops earlier
                // rows, so the list is rebuilt from scratch. A secondary load keeps the existing
                // rows and appends to them.
                if (refresh_type == FIRSTSET){
                    webServiceHelperBasket.currentPage = 1;
                    webServiceHelperBasket.end = No;

                    webServiceHelperBasket.dataInfoBasket.clear();
                }

                loadingBasket = false;
                reloadBasket.setVisibility(View.GONE);

                //loading list Products

                initBasket(refresh_type);

    }

    public void setItemsBasket(final int refresh_type, final int start){

        // A first-set load builds a fresh adapter and layout manager around dataInfoBasket, and
        // shows the empty message when no ids were read.
        if (refresh_type == FIRSTSET){
            adapterBasket = new row_basket(ctx,webServiceHelperBasket.dataInfoBasket,price,priceAll,priceHide);
            adapterBasket.setClickListner(this);
            layoutManagerBasket = new LinearLayoutManager(ctx);
            productsBasket.setLayoutManager(layoutManagerBasket);
            productsBasket.setAdapter(adapterBasket);

            if (webServiceHelperBasket.dataInfoBasket.ides.size() == 0){
                result_textBasket.setVisibility(View.VISIBLE);
            }

            // priceAll was already set by onEndParsing, so priceHide gets the same total as the
            // visible price text.
            priceHide.setText(priceAll + "");

        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the rows added by this load are announced. With 10 rows before the read
                    // (start) and 15 after, positions 10 to 14 are inserted.
                    adapterBasket.notifyItemRangeInserted(start, webServiceHelperBasket.dataInfoBasket.ides.size() - start);
                }
            });

        }

        loadingBasket = true;
        // currentPage advances by one after every finished load, whether first-set or secondary.
        webServiceHelperBasket.currentPage = webServiceHelperBasket.currentPage + 1;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refresh_type == FIRSTSET){
                    dialogBasket.setVisibility(View.GONE);
                }else {
                    dialogSecondBasket.setVisibility(View.GONE);
                }
            }
        });

    }

    private void initBasket(final int refresh_type){

        // This is the row count before the read, and setItemsBasket uses it as the first inserted
        // position.
        final int start = webServiceHelperBasket.dataInfoBasket.ides.size();

        WebServiceHelper.DataBaseRequestListiner dataBaseRequestListiner = new WebServiceHelper.DataBaseRequestListiner() {
            @Override
            public void onRecieveData(Cursor c) {

                //parser database
                webServiceHelperBasket.parseDatabase(c);

            }

            @Override
            public void onFail(String fail) {
                // The reload link is shown and the progress bar for this load is hidden, while
                // rows already on screen stay. As in onEndParsing, views are changed only inside
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            reloadBasket.setVisibility(View.VISIBLE);
                            loadingBasket = true;

                            if (refresh_type == FIRSTSET){
                                dialogBasket.setVisibility(View.GONE);
                            }else {
                                dialogSecondBasket.setVisibility(View.GONE);
                            }
                    }
                });
            }

            @Override
            public void onEndParsing(int priceA) {

                // Called on the database thread: the views are set on the UI thread. priceAll must
                // be set before setItemsBasket, because the new adapter and priceHide both take
                // their value from it.
                runOnUiThread(() -> {
                    priceAll = priceA;
                    price.setText("مبلغ فاکتور : " + WebServiceHelper.getDot(priceAll + "") + " تومان");

                    setItemsBasket(refresh_type, start);
                });

            }
        };

            // The listener must be set before readDataBase starts the read, because it receives
            // the cursor, the end of parsing or the failure.
            webServiceHelperBasket.setDataBaseRequestListiner(dataBaseRequestListiner).readDataBase();

    }


    /**
     * Reads every basket row in id order and returns a JSON array with pro_id, count, unit price
     * and line sum for each, or null on a JSON error. Each call first resets the static products,
     * sum and weight, then refills them.
     */
    public static Object getProducts(){
        try {

            products = new JSONArray();
        sum = 0;
        weight =0;

        String sql_display = "select * from `data` order by `id` ASC ";
        Cursor c = G.sdbBakset.rawQuery(sql_display, null);

        while (c.moveToNext()){
                JSONObject P1 = new JSONObject();

                // The indices follow BasketDBOpenHelper's column order: 1 idproduct, 3 count, 4
                // price, 5 downPrice, 8 weight.
                P1.put("pro_id", c.getInt(1));
                P1.put("count", c.getInt(3));
            // A downPrice of 0 means the full price is used; otherwise downPrice is used. For
            // count 2, price 5000 and downPrice 4000, the line gets price 4000 and sum 8000, and
            // sum grows by 8000.
            if (c.getInt(5) == 0){
                P1.put("price", c.getInt(4));
                P1.put("sum", c.getInt(3) * c.getInt(4));
                sum += c.getInt(3) * c.getInt(4);
            }else {
                P1.put("price", c.getInt(5));
                P1.put("sum", c.getInt(3) * c.getInt(5));
                sum += c.getInt(3) * c.getInt(5);
            }
        // Weight adds count times the per-item weight; for example, 2 items of 300 add 600.
        weight += c.getInt(3) * c.getInt(8);

                products.put(P1);

        }
        c.close();

        return products;

        }catch (JSONException e){
            // When null is returned, sum and weight hold only the rows processed before the error.
            return null;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK reply clears the basket with the same steps as the clear button.
        // onBackPressed then closes this screen whether or not the clearing succeeded.
        if(resultCode == Activity.RESULT_OK){

            if (G.clearBasket()){
                for (Map.Entry<Integer, Integer> element: G.basket.entrySet()) {
                    if (G.webServiceHelper1.dataInfoProduct.idesProducts.contains(element.getKey())){
                        G.webServiceHelper1.dataInfoProduct.counts.put(element.getKey(), 0);
                    }
                    if (G.webServiceHelper2.dataInfoProduct.idesProducts.contains(element.getKey())){
                        G.webServiceHelper2.dataInfoProduct.counts.put(element.getKey(), 0);
                    }
                    if (G.webServiceHelper3.dataInfoProduct.idesProducts.contains(element.getKey())){
                        G.webServiceHelper3.dataInfoProduct.counts.put(element.getKey(), 0);
                    }
                    if (G.webServiceHelperSearch.dataInfoProduct.idesProducts.contains(element.getKey())){
                        G.webServiceHelperSearch.dataInfoProduct.counts.put(element.getKey(), 0);
                    }
                    }

                G.basket.clear();
                webServiceHelperBasket.dataInfoBasket.clear();
                adapterBasket.notifyDataSetChanged();
                result_textBasket.setVisibility(View.VISIBLE);
                price.setText("مبلغ فاکتور : 0 تومان");
                priceHide.setText("0");

            }else {
                G.showToast("خطا در پاکسازی سبد خرید");
            }

            onBackPressed();
        }
    }

    @Override
    public void itemClickedProduct(View view, int position) {

    }
}
