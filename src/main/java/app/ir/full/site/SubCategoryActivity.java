/*
 * Shows one category's child categories and a paged three-column grid of its products, with a
 * basket counter in the header. onCreate rebuilds the shared basket map from the local database
 * and calls requsetSubs, whose success path (initSubs, then setItemsSubs) shows the children and
 * starts the product chain requsetPrucucts → initPrucucts → setItemsPrucucts. That chain builds
 * the grid for the first page and appends later pages, which come from the scroll listener or the
 * reload text. The flags loading and connected are shared by all of these steps and block
 * overlapping page requests. Every child screen is opened with request code 123, and
 * onActivityResult redraws the counter and grid when it returns.
 */
package app.ir.full.site;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubCategoryActivity extends AppCompatActivity implements row_sub_cat.ClickListner {

    public DrawerLayout drawerlayout;
    public TextView tab;
    View view;
    RecyclerView subs;
    RecyclerView products;
    ProgressBar dialog;
    ProgressBar dialogSecond;
    /**
     * Static, so it is reachable without an instance of this activity; onCreate points it at this
     * screen's count view.
     */
    public static TextView counter;
    public static int width_image = 0, width_image_2 = 0, width_image_3 = 0;
    SubCategoryActivity ctx = this;
    TextView result_text, reload;
    /**
     * Dialog most recently built by showSubList; itemClicked dismisses this one.
     */
    Dialog window;
    LinearLayoutManager layoutManager1;
    row_sub_cat adapter1;
    row_sub_cat_horizontal adapter1Horizontal;
    /**
     * Values for the helpers' end flag; paging goes on only while end equals No.
     */
    private final int Yes = 1;
    private final int No = 0;
    /**
     * True when no product or child request is in flight; it is set false just before a request
     * and back to true on success or failure, so the scroll listener starts at most one page at a
     * time.
     */
    boolean loading = true;
    /**
     * Whether the last network check or request succeeded; the scroll listener uses it to choose
     * between loading the next page and showing the reload text.
     */
    boolean connected = false;
    /**
     * Request types: FIRSTSET resets paging and uses the full-screen progress bar, SECONDARYSET
     * appends to what is loaded and uses dialogSecond.
     */
    private final int FIRSTSET = 0;
    private final int SECONDARYSET = 1;

    /**
     * Holds the child categories of the category in the intent, separate from the product data in
     * G.webServiceHelper2.
     */
    WebServiceHelper webServiceHelper1;
    LinearLayoutManager layoutManager2;
    public row_product adapter2;
    Intent recieve;
    boolean isFirst = true;
    /**
     * Column count of the product grid, also handed to the product parser.
     */
    int count = 3;
    LinearLayout toolbar;


    /**
     * Cancels the pending requests tagged req2 (children) and req3 (products), so Volley delivers
     * none of their responses to this screen after it is left.
     */
    @Override
    public void onBackPressed() {
        if (MySingleton.getInstance(ctx).getRequestQueue() != null) {
            MySingleton.getInstance(ctx).getRequestQueue().cancelAll("req2");
            MySingleton.getInstance(ctx).getRequestQueue().cancelAll("req3");
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);

        // The intent's "id" selects the category in both request URLs and its "title" fills the
        // header and the popup title.
        recieve = getIntent();

        G.basket = new HashMap<>();
        G.webServiceHelper2 = new WebServiceHelper(ctx);

        // Rebuilds the basket map from at most 300 local rows in id order, mapping column 1 of
        // each row to column 3.
        Cursor c = G.sdbBakset.rawQuery("select * from `data` order by `id` ASC  limit 0,300", null);
        while (c.moveToNext())
            G.basket.put(c.getInt(1), c.getInt(3));
        c.close();

        counter = (TextView) findViewById(R.id.count);
        counter.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        counter.setTextSize(8.0f);
        counter.setTypeface(G.sansbold);
        counter.setText(G.getCount() + "");

        setUpViews();

        // The subcategories come first; setItemsSubs then loads the products from page 1.
        requsetSubs(false, FIRSTSET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 123 is the code of every startActivityForResult here, so returning from basket, search,
        // product or subcategory screens redraws the counter and product cells from shared state;
        // resultCode is ignored.
        if (requestCode == 123) {
            counter.setText(G.getCount() + "");
            if (adapter2 != null)
                adapter2.notifyDataSetChanged();
        }
    }

    private void setUpViews() {
        dialog = (ProgressBar) findViewById(R.id.dialog);
        dialogSecond = (ProgressBar) findViewById(R.id.dialogSecond);

        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageButton basket = (ImageButton) findViewById(R.id.basket);
        basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx, BasketActivity.class);
                startActivityForResult(i, 123);
            }
        });

        ImageButton search = (ImageButton) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx, SearchActivity.class);
                startActivityForResult(i, 123);
            }
        });

        Button cats2 = (Button) findViewById(R.id.cats2);
        cats2.setTextSize(14);
        cats2.setTypeface(G.sansbold);
        cats2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the children have loaded, or when there is only one child, the click does
                // nothing; the image button below follows the same rule.
                if (webServiceHelper1.loaded) {
                    if (webServiceHelper1.dataInfoCats.ides.size() > 1)
                        showSubList();
                }
            }
        });

        drawerlayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ImageButton cats = (ImageButton) findViewById(R.id.cats);
        cats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webServiceHelper1.loaded) {
                    if (webServiceHelper1.dataInfoCats.ides.size() > 1)
                        showSubList();
                }
            }
        });

        tab = (TextView) findViewById(R.id.tab);
        tab.setText(recieve.getStringExtra("title"));
        tab.setTextColor(Color.parseColor("#ffffff"));
        tab.setTextSize(14);
        tab.setTypeface(G.sansbold);

        result_text = (TextView) findViewById(R.id.result_text);
        result_text.setTypeface(G.sansmedium);
        // The leading space is the one character covered by the no-result icon span over positions
        // 0 to 1, so the icon sits above the two line breaks and the message.
        SpannableStringBuilder cs = new SpannableStringBuilder(" \n\nمحصولی یافت نشد !!!");
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.noresult);
        cs.setSpan(new ImageSpan(G.Context, icon), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        result_text.setText(cs, TextView.BufferType.SPANNABLE);
        result_text.setTextColor(Color.parseColor("#ffffff"));
        result_text.setTextSize(14);

        reload = (TextView) findViewById(R.id.reload);
        SpannableStringBuilder cs2 = new SpannableStringBuilder("خطا در اتصال به سرور   ");
        Bitmap icon2 = BitmapFactory.decodeResource(getResources(), R.drawable.reload);
        // the reload icon replaces the last trailing space
        cs2.setSpan(new ImageSpan(G.Context, icon2), 22, 23, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        reload.setText(cs2, TextView.BufferType.SPANNABLE);
        reload.setTypeface(G.sansmedium);
        reload.setTextColor(Color.parseColor("#616161"));
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With products already loaded, the retry appends the page that failed, because
                // currentPage only moves on success; with none loaded, it restarts from page 1.
                if (G.webServiceHelper2.dataInfoProduct.idesProducts.size() > 0)
                    requsetPrucucts(false, SECONDARYSET);
                else
                    requsetPrucucts(false, FIRSTSET);
            }
        });

        webServiceHelper1 = new WebServiceHelper(ctx);
        G.webServiceHelper2 = new WebServiceHelper(ctx);
        products = (RecyclerView) findViewById(R.id.products);
        ViewCompat.setNestedScrollingEnabled(products, false);
        products.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private static final int HIDE_THRESHOLD = 20;
            private int scrolledDistance = 0;
            private boolean controlsVisible = true;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Positions come from layoutManager2, the grid set up in setItemsPrucucts.
                int visibleItemCount = layoutManager2.getChildCount();
                int totalItemCount = layoutManager2.getItemCount();
                int pastVisiblesItems = layoutManager2.findFirstVisibleItemPosition();

                if (loading) {
                    if (connected) {
                        // load the next page once the list is scrolled within 12 items of its end
                        if (dy > 0) {
                            // Worked example: with 30 items loaded, 9 visible and the first
                            // visible at position 10, 9 + 10 = 19 is at least 30 - 12 = 18, so the
                            // next page is requested.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount - 12) {
                                // Paging continues only while end is still No, the value every
                                // fresh load resets it to.
                                if (G.webServiceHelper2.end == No) {
                                    // Cleared before the request so that later scroll events don't
                                    // start a duplicate; setItemsPrucucts or the error handler
                                    // sets it back.
                                    loading = false;
                                    requsetPrucucts(false, SECONDARYSET);
                                }
                            }
                        }
                    } else if (G.webServiceHelper2.end == No) {
                        // While offline, scrolling only shows the reload text, as long as paging
                        // hasn't ended.
                        reload.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Shows the progress bar for the request type and, for FIRSTSET or isNext, resets the child
     * paging state before sending. Without a network it shows reload and restores the flags, so
     * the scroll listener also shows reload.
     */
    public void requsetSubs(boolean isNext, int REQUEST_TYPE) {
        if (G.checkNetwork()) {
            if (REQUEST_TYPE == FIRSTSET)
                dialog.setVisibility(View.VISIBLE);
            else
                dialogSecond.setVisibility(View.VISIBLE);
            result_text.setVisibility(View.GONE);
            if (REQUEST_TYPE == FIRSTSET || isNext) {
                webServiceHelper1.currentPage = 1;
                webServiceHelper1.end = No;
                webServiceHelper1.dataInfoCats.clear();
            }
            loading = false;
            connected = true;
            reload.setVisibility(View.GONE);
            initSubs(REQUEST_TYPE, isNext);
        } else {
            reload.setVisibility(View.VISIBLE);
            loading = true;
            connected = false;
            if (REQUEST_TYPE == FIRSTSET)
                dialog.setVisibility(View.GONE);
            else
                dialogSecond.setVisibility(View.GONE);
        }
    }

    private void initSubs(final int refresh_type, boolean refresh) {
        // Number of children held before this request, captured now and passed to setItemsSubs.
        final int start = webServiceHelper1.dataInfoCats.ides.size();
        // Asks for the children of the intent's category id, which is 0 when the extra is absent.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://www.shop-api.example/api/v1/category.php?action=getChild&id=" + recieve.getIntExtra("id", 0), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // loaded is set only after parsing, so the category buttons never open the
                        // popup on partly filled data.
                        webServiceHelper1.parserAllCats(response.toString());
                        webServiceHelper1.loaded = true;
                        setItemsSubs(refresh_type, start, refresh);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Restores the idle flags so scrolling shows reload, and hides whichever
                        // progress bar this request type showed.
                        reload.setVisibility(View.VISIBLE);
                        loading = true;
                        connected = false;
                        if (refresh_type == FIRSTSET)
                            dialog.setVisibility(View.GONE);
                        else
                            dialogSecond.setVisibility(View.GONE);
                    }
                });
        jsonObjectRequest.setShouldCache(false);
        // Volley's DefaultRetryPolicy with a 20-second timeout, zero retries and a backoff
        // multiplier of 1.0, so a failed request reaches the error listener after one attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1.0f));
        // The tag lets onBackPressed cancel this request.
        jsonObjectRequest.setTag("req2");
        MySingleton.getInstance(ctx).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The horizontal strip appears only with more than one child. Products are requested only from
     * here, so they load only after the child request succeeds.
     */
    public void setItemsSubs(final int refresh_type, int start, boolean refresh) {
        if (webServiceHelper1.loaded) {
            if (webServiceHelper1.dataInfoCats.ides.size() > 1)
                showSubListHorizontal();
        }

        loading = true;
        connected = true;
        webServiceHelper1.currentPage++;
        if (refresh_type == FIRSTSET)
            dialog.setVisibility(View.GONE);
        else
            dialogSecond.setVisibility(View.GONE);

        requsetPrucucts(false, FIRSTSET);
    }

    /**
     * Same flow as requsetSubs, but for G.webServiceHelper2: FIRSTSET or isNext resets paging to
     * page 1, clears end and empties the product lists, so the grid starts over.
     */
    public void requsetPrucucts(boolean isNext, int REQUEST_TYPE) {
        if (G.checkNetwork()) {
            if (REQUEST_TYPE == FIRSTSET)
                dialog.setVisibility(View.VISIBLE);
            else
                dialogSecond.setVisibility(View.VISIBLE);
            result_text.setVisibility(View.GONE);
            if (REQUEST_TYPE == FIRSTSET || isNext) {
                G.webServiceHelper2.currentPage = 1;
                G.webServiceHelper2.end = No;
                G.webServiceHelper2.dataInfoProduct.clear();
            }
            loading = false;
            connected = true;
            reload.setVisibility(View.GONE);
            initPrucucts(REQUEST_TYPE, isNext);
        } else {
            reload.setVisibility(View.VISIBLE);
            loading = true;
            connected = false;
            if (REQUEST_TYPE == FIRSTSET)
                dialog.setVisibility(View.GONE);
            else
                dialogSecond.setVisibility(View.GONE);
        }
    }

    private void initPrucucts(final int refresh_type, boolean refresh) {
        // Product count before this page; setItemsPrucucts uses it as the start of the inserted
        // range. For example, 24 held plus a page of 12 notifies items 24 to 35.
        final int start = G.webServiceHelper2.dataInfoProduct.idesProducts.size();
        // The page number comes from currentPage, which setItemsPrucucts advances after each
        // successful page.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, "https://www.shop-api.example/api/v1/product.php?action=getonecatogory&id=" + recieve.getIntExtra("id", 0) + "&page=" + G.webServiceHelper2.currentPage, null,
                response -> {
                    G.webServiceHelper2.parserAllProducts(response.toString(), count);
                    setItemsPrucucts(refresh_type, start, refresh);
                },
                error -> {
                    reload.setVisibility(View.VISIBLE);
                    loading = true;
                    connected = false;
                    if (refresh_type == FIRSTSET)
                        dialog.setVisibility(View.GONE);
                    else
                        dialogSecond.setVisibility(View.GONE);
                });
        jsonArrayRequest.setShouldCache(false);
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1.0f));
        jsonArrayRequest.setTag("req3");
        MySingleton.getInstance(ctx).addToRequestQueue(jsonArrayRequest);
    }

    public void setItemsPrucucts(final int refresh_type, int start, boolean refresh) {
        // The first set gets a new adapter and grid over the shared product data; later pages only
        // notify the rows added after start.
        if (refresh_type == FIRSTSET) {
            adapter2 = new row_product(ctx, G.webServiceHelper2.dataInfoProduct, counter);
            // Each extra is read at the same position from parallel lists, so those lists must
            // stay aligned item for item.
            adapter2.setClickListner((view, position) -> {
                Intent i = new Intent(ctx, ProductActivity.class);
                i.putExtra("position", position);
                i.putExtra("basket", counter.getText());
                i.putExtra("title", G.webServiceHelper2.dataInfoProduct.names.get(position));
                i.putExtra("content", G.webServiceHelper2.dataInfoProduct.contents.get(position));
                i.putExtra("picture", G.webServiceHelper2.dataInfoProduct.pictures.get(position));
                i.putExtra("downPrice", G.webServiceHelper2.dataInfoProduct.downPrices.get(position));
                i.putExtra("price", G.webServiceHelper2.dataInfoProduct.prices.get(position));
                i.putExtra("mainPrice", G.webServiceHelper2.dataInfoProduct.mainPrices.get(position));
                i.putExtra("max", G.webServiceHelper2.dataInfoProduct.maxes.get(position));
                i.putExtra("weight", G.webServiceHelper2.dataInfoProduct.weights.get(position));
                i.putExtra("state", G.webServiceHelper2.dataInfoProduct.states.get(position));
                i.putExtra("type", 2);
                startActivityForResult(i, 123);
            });
            layoutManager2 = new GridLayoutManager(ctx, count);
            products.setLayoutManager(layoutManager2);
            products.setAdapter(adapter2);

            // The no-result message appears only when the first page comes back empty.
            if (G.webServiceHelper2.dataInfoProduct.idesProducts.size() == 0)
                result_text.setVisibility(View.VISIBLE);
        } else
            adapter2.notifyItemRangeInserted(start, G.webServiceHelper2.dataInfoProduct.idesProducts.size() - start);

        loading = true;
        connected = true;
        // Advanced only on success, so after a failure the same page number is requested again.
        G.webServiceHelper2.currentPage++;
        if (refresh_type == FIRSTSET)
            dialog.setVisibility(View.GONE);
        else
            dialogSecond.setVisibility(View.GONE);
    }

    /**
     * Popup for setting a product's basket quantity; the screen width read here sizes the product
     * image.
     */
    public void showProduct(int position) {
        final int widthSubs, heightSubs;
        int width;
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        widthSubs = width;
        heightSubs = height;

        final LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.popup_item, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setView(view);
        final Dialog window = builder.create();
        if (!window.isShowing()) {
            window.show();
            window.setCancelable(false);

            // The quantity map is keyed by product id, while the name, picture and content lists
            // are indexed by position.
            final int id = G.webServiceHelper2.dataInfoProduct.idesProducts.get(position);
            final int cnt_p = G.webServiceHelper2.dataInfoProduct.counts.get(id);
            final String path = G.webServiceHelper2.dataInfoProduct.pictures.get(position);
            final String title = G.webServiceHelper2.dataInfoProduct.names.get(position);
            // A one-element array, because Java lets the anonymous click listener below change an
            // element but not reassign a captured local.
            final int[] cnt_n = {0};

            final EditText editText = (EditText) view.findViewById(R.id.count);
            // A quantity of zero leaves the field empty, so the hint "0" shows instead.
            if (cnt_p > 0)
                editText.setText(cnt_p + "");
            editText.setTypeface(G.sansbold);
            editText.setTextColor(Color.parseColor("#424242"));
            editText.setHint("0");
            editText.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing a second leading zero collapses the field to "0", and input longer
                    // than 9 characters is cut to 9, so the count and the plus button's count + 1
                    // stay within int. The replaced text passes both checks, so the watcher
                    // doesn't loop.
                    if (s.toString().startsWith("00"))
                        editText.setText("0");
                    else if (s.toString().length() > 9) {
                        editText.setText(s.subSequence(0, 9));
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void afterTextChanged(Editable s) {

                }
            });


            Button ok = (Button) view.findViewById(R.id.ok);
            ok.setTypeface(G.sans);
            ok.setText("ثبت سفارش");
            ok.setTextColor(Color.parseColor("#ffffff"));
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) ctx.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                    // An empty field does nothing, and the dialog stays open.
                    if (editText.getText().length() > 0) {
                        cnt_n[0] = Integer.valueOf(editText.getText().toString());
                        // Zero removes the product; the maps and counter change and the dialog
                        // closes only if the removal reports success. A nonzero value updates them
                        // when the add succeeds and closes the dialog either way. In both cases
                        // the product's grid cell is redrawn.
                        if (cnt_n[0] == 0) {
                            if (G.clearProductWithIdProduct(id)) {
                                G.webServiceHelper2.dataInfoProduct.counts.put(id, cnt_n[0]);
                                G.basket.put(id, cnt_n[0]);
                                // The same quantity is written into G.webServiceHelper3's data
                                // when that list holds this product, so both lists show the same
                                // count.
                                if (G.webServiceHelper3.dataInfoProduct.idesProducts.contains(id))
                                    G.webServiceHelper3.dataInfoProduct.counts.put(id, cnt_n[0]);
                                counter.setText(G.getCount() + "");
                                window.dismiss();
                            }
                        } else {
                            if (G.addToBasketWithCount(id, title, path, cnt_n[0], "", "", "", "")) {
                                G.webServiceHelper2.dataInfoProduct.counts.put(id, cnt_n[0]);
                                G.basket.put(id, cnt_n[0]);
                                if (G.webServiceHelper3.dataInfoProduct.idesProducts.contains(id))
                                    G.webServiceHelper3.dataInfoProduct.counts.put(id, cnt_n[0]);
                                counter.setText(G.getCount() + "");
                            }
                            window.dismiss();
                        }
                        adapter2.notifyItemChanged(position);
                    }
                }
            });

            TextView content = (TextView) view.findViewById(R.id.content);
            content.setTypeface(G.sans);
            content.setTextColor(Color.parseColor("#212121"));
            content.setTextSize(14);
            content.setText(G.webServiceHelper2.dataInfoProduct.contents.get(position));

            TextView title2 = (TextView) view.findViewById(R.id.title);
            title2.setTypeface(G.sansmedium);
            title2.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
            title2.setTextSize(14);
            // Drops the name's last character and trims what is left; for example "Tea X" becomes
            // "Tea".
            title2.setText(G.webServiceHelper2.dataInfoProduct.names.get(position).substring(0, G.webServiceHelper2.dataInfoProduct.names.get(position).length() - 1).trim());

            TextView price = (TextView) view.findViewById(R.id.price);
            price.setTypeface(G.sansmedium);
            price.setTextColor(Color.parseColor("#4CAF50"));
            price.setTextSize(13);

            TextView downprice = (TextView) view.findViewById(R.id.downprice);
            downprice.setTypeface(G.sansmedium);
            downprice.setTextColor(Color.parseColor("#e53935"));
            downprice.setTextSize(12);

            // A downPrice of "0" leaves the second price line blank; otherwise that line shows the
            // prices entry, and the main line always shows mainPrices, both formatted by getDot
            // with the currency word.
            if (G.webServiceHelper2.dataInfoProduct.downPrices.get(position).equals("0"))
                downprice.setText(" ");
            else
                downprice.setText(WebServiceHelper.getDot(G.webServiceHelper2.dataInfoProduct.prices.get(position))+" تومان");
            price.setText(WebServiceHelper.getDot(G.webServiceHelper2.dataInfoProduct.mainPrices.get(position))+" تومان");

            ImageView image = (ImageView) view.findViewById(R.id.image);
            ViewGroup.LayoutParams params = image.getLayoutParams();
            // The image is a square about a third of the screen width; on a 1080-pixel-wide
            // screen, 1080 × 3.33 / 10 = 359.64, which truncates to 359 pixels.
            params.width = (int) ((widthSubs * 3.33) / 10);
            params.height = (int) ((widthSubs * 3.33) / 10);
            // Picasso shows the thumbnail placeholder until the picture loads, then scales it to
            // fit inside 1024 × 768 without cropping.
            Picasso.get().load(G.webServiceHelper2.dataInfoProduct.pictures.get(position)).placeholder(R.drawable.thumbnails).resize(1024, 768).centerInside().into(image);

            ImageButton back4 = (ImageButton) view.findViewById(R.id.back);
            back4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                }
            });

            ImageButton add = (ImageButton) view.findViewById(R.id.add);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field counts as 0, so the first press shows "1"; the text watcher
                    // keeps the field to 9 characters.
                    int count;
                    if (editText.getText().toString().trim().length() > 0)
                        count = Integer.parseInt(editText.getText().toString());
                    else
                        count = 0;
                    count++;
                    editText.setText(count + "");
                }
            });


            ImageButton remove = (ImageButton) view.findViewById(R.id.remove);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count;
                    if (editText.getText().toString().trim().length() > 0)
                        count = Integer.parseInt(editText.getText().toString());
                    else
                        count = 0;
                    // The quantity stops at 0 and never goes negative.
                    if (count == 0)
                        editText.setText("0");
                    else {
                        count--;
                        editText.setText(count + "");
                    }
                }
            });

        }
    }

    @Override
    public void itemClicked(View view, int position) {
        // An entry whose id is 99999 only closes the popup; any other entry opens its products
        // screen with its id and trimmed name.
        if (webServiceHelper1.dataInfoCats.ides.get(position) == 99999)
            window.dismiss();
        else {
            Intent intent = new Intent(ctx, SubCategoryProductsActivity.class);
            intent.putExtra("id", webServiceHelper1.dataInfoCats.ides.get(position));
            intent.putExtra("title", webServiceHelper1.dataInfoCats.names.get(position).trim());
            startActivityForResult(intent, 123);
        }
    }

    /**
     * Each call builds a new dialog and stores it in window, so itemClicked closes the latest one.
     * The list gets a new adapter over the shared child data, with this activity as the click
     * listener.
     */
    public void showSubList() {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.popup_sublist, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setView(view);
        window = builder.create();
        if (!window.isShowing()) {
            window.show();

            TextView text = (TextView) view.findViewById(R.id.title);
            text.setTypeface(G.sansmedium);
            text.setTextColor(Color.parseColor("#ffffff"));
            text.setTextSize(14);
            text.setText(recieve.getStringExtra("title"));

            subs = (RecyclerView) view.findViewById(R.id.subs);
            adapter1 = new row_sub_cat(ctx, webServiceHelper1.dataInfoCats);
            adapter1.setClickListner(ctx);
            subs.setLayoutManager(new LinearLayoutManager(ctx));
            subs.setAdapter(adapter1);
        }
    }

    /**
     * Reuses the subs field for the strip in the main layout; unlike itemClicked, every entry here
     * opens its products screen.
     */
    public void showSubListHorizontal() {
        subs = (RecyclerView) findViewById(R.id.subcats);
        adapter1Horizontal = new row_sub_cat_horizontal(ctx, webServiceHelper1.dataInfoCats);
        adapter1Horizontal.setClickListner(new row_sub_cat_horizontal.ClickListner() {
            @Override
            public void itemClicked(View view, int position) {
                Intent intent = new Intent(ctx, SubCategoryProductsActivity.class);
                intent.putExtra("id", webServiceHelper1.dataInfoCats.ides.get(position));
                intent.putExtra("title", webServiceHelper1.dataInfoCats.names.get(position).trim());
                startActivityForResult(intent, 123);
            }
        });
        layoutManager1 = new LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false);
        subs.setLayoutManager(layoutManager1);
        subs.setAdapter(adapter1Horizontal);
    }
}
