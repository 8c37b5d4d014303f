/*
 * Shows the products of one category, taken from the launching Intent's "id" and "title" extras,
 * as a paged grid with a basket popup for each product. onCreate builds the views and the shared
 * WebServiceHelper in setUpViews, then asks for the first page. requsetPrucucts checks the network
 * and calls initPrucucts, which sends a Volley request; the response is parsed into
 * G.webServiceHelper3.dataInfoProduct, and setItemsPrucucts then fills or extends the adapter.
 * Scrolling near the end asks for the next page. Tapping a product opens showProduct, whose add
 * and remove buttons update the shared basket state.
 */
package app.ir.full.site;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;

public class SubCategoryProductsActivity extends AppCompatActivity implements row_product.ClickListner {

    /**
     * Holds this activity so that anonymous listeners can use it as a Context.
     */
    SubCategoryProductsActivity ctx = this;
    /**
     * loading is true only while no page request is in flight: it is cleared when a request starts
     * and set again on success or failure. connected turns false after a failed request or a
     * missing network, which makes scrolling show the reload prompt instead of paging.
     */
    boolean loading = true, connected = false;

    /**
     * Yes and No are the values compared with G.webServiceHelper3.end. FIRSTSET rebuilds the list
     * with the main spinner, and SECONDARYSET appends a page with the lower spinner.
     */
    private final int Yes = 1, No = 0, FIRSTSET = 0, SECONDARYSET = 1;

    public TextView tab;
    TextView result_text, reload;
    Intent recieve;
    RecyclerView products;

    ProgressBar dialog, dialogSecond;

    LinearLayoutManager layoutManager1;
    row_product adapter1;
    View view;
    public TextView counter;
    RequestQueue queue;
    boolean isFirst = true;
    /**
     * Number of grid columns, chosen in setUpViews from screen density and also passed to the
     * product parser.
     */
    int count = 2;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the Volley queue's dispatchers when the screen goes away.
        queue.stop();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_products_category);

        recieve = getIntent();
        counter = findViewById(R.id.count);
        counter.setText(G.getCount() + "");
        counter.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        counter.setTextSize(8);
        counter.setTypeface(G.sansbold);
        // setUpViews must run before the first request, because it creates G.webServiceHelper3 and
        // looks up the spinners, reload view and list that the request path uses.
        setUpViews();
        queue = Volley.newRequestQueue(this);
        requsetPrucucts(false, FIRSTSET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 123 is used both for the basket and for search, so on return the badge and rows are
        // refreshed, as basket counts may have changed on those screens.
        if (requestCode == 123) {
            counter.setText(G.getCount() + "");
            Toast.makeText(ctx, "", Toast.LENGTH_SHORT).show();
            if (adapter1 != null) adapter1.notifyDataSetChanged();
        }
    }

    private void setUpViews() {

        // two grid columns on low and medium density screens, three otherwise
        final int density = ctx.getResources().getDisplayMetrics().densityDpi;
        if (density == DisplayMetrics.DENSITY_LOW || density == DisplayMetrics.DENSITY_DEFAULT) {
            count = 2;
        } else {
            count = 3;
        }

        dialog = findViewById(R.id.dialog);
        dialogSecond = findViewById(R.id.dialogSecond);

        ImageButton back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageButton basket = findViewById(R.id.basket);
        basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent set = new Intent(ctx, BasketActivity.class);
                startActivityForResult(set, 123);
            }
        });

        ImageButton search = findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent set = new Intent(ctx, SearchActivity.class);
                startActivityForResult(set, 123);
            }
        });

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        dialog = findViewById(R.id.dialog);
        dialogSecond = findViewById(R.id.dialogSecond);

        tab = (TextView) findViewById(R.id.tab);
        tab.setText(recieve.getStringExtra("title"));
        tab.setTextColor(Color.parseColor("#ffffff"));
        tab.setTextSize(14);
        tab.setTypeface(G.sansbold);

        String text = "محصولی یافت نشد !!!";
        result_text = findViewById(R.id.result_text);
        result_text.setTypeface(G.sansmedium);
        // The leading space is replaced by the noresult image through the span on [0,1), so the
        // picture sits two lines above the message.
        SpannableStringBuilder ssb = new SpannableStringBuilder(" \n\n" + text);
        Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.noresult);
        ssb.setSpan(new ImageSpan(G.Context, bit), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        result_text.setText(ssb, TextView.BufferType.SPANNABLE);
        result_text.setTextColor(Color.parseColor("#ffffff"));
        result_text.setTextSize(14);

        reload = findViewById(R.id.reload);
        String reloadText = "خطا در اتصال به سرور   ";
        SpannableStringBuilder ssbReload = new SpannableStringBuilder(reloadText);
        Bitmap bitReload = BitmapFactory.decodeResource(getResources(), R.drawable.reload);
        // The reload text ends with three spaces and is 23 characters long, so the span on [22,23)
        // puts the reload image in place of the last space.
        ssbReload.setSpan(new ImageSpan(G.Context, bitReload), 22, 23, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        reload.setText(ssbReload, TextView.BufferType.SPANNABLE);
        reload.setTypeface(G.sansmedium);
        reload.setTextColor(Color.parseColor("#616161"));
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Existing items mean only a later page failed, so the retry asks for the next
                // page instead of resetting the list.
                if (G.webServiceHelper3.dataInfoProduct.idesProducts.size() > 0) {
                    requsetPrucucts(false, SECONDARYSET);
                } else {
                    requsetPrucucts(false, FIRSTSET);
                }
            }
        });

        // A fresh helper is made for each visit, so paging state and product lists start empty.
        G.webServiceHelper3 = new WebServiceHelper(ctx);
        products = findViewById(R.id.products);
        products.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager1.getChildCount();
                int totalItemCount = layoutManager1.getItemCount();
                int pastVisibleItems = layoutManager1.findFirstVisibleItemPosition();
                if (loading) {
                    if (connected) {
                        if (dy > 0) {
                            // load the next page when within 12 items of the end
                            if ((visibleItemCount + pastVisibleItems) >= (totalItemCount - 12) && G.webServiceHelper3.end == No) {
                                loading = false;
                                requsetPrucucts(false, SECONDARYSET);
                            }
                        }
                    } else {
                        // end stays No while more pages may exist. Any other end stops both paging
                        // and the reload prompt.
                        if (G.webServiceHelper3.end == No) {
                            reload.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * swipe forces a reset like FIRSTSET while still using the spinner for the given type. Without
     * a network connection, no request is sent: the reload prompt is shown and the spinner is
     * hidden.
     */
    public void requsetPrucucts(boolean swipe, int type) {
        if (G.checkNetwork()) {
            if (type == FIRSTSET) {
                dialog.setVisibility(View.VISIBLE);
            } else {
                dialogSecond.setVisibility(View.VISIBLE);
            }
            result_text.setVisibility(View.GONE);
            // A reset sends the next request for page 1 and drops the loaded items, so the new
            // response replaces the list instead of adding to it.
            if (type == FIRSTSET || swipe) {
                G.webServiceHelper3.currentPage = 1;
                G.webServiceHelper3.end = No;
                G.webServiceHelper3.dataInfoProduct.clear();
            }
            loading = false;
            connected = true;
            reload.setVisibility(View.GONE);
            initPrucucts(type, swipe);
        } else {
            reload.setVisibility(View.VISIBLE);
            loading = true;
            connected = false;
            if (type == FIRSTSET) {
                dialog.setVisibility(View.GONE);
            } else {
                dialogSecond.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends one GET for the current page of this category. The response is parsed into the shared
     * product data, and a failure restores the reload state.
     */
    private void initPrucucts(final int type, final boolean swipe) {
        // Item count before this page is added, kept so setItemsPrucucts can report exactly the
        // inserted range.
        final int start = G.webServiceHelper3.dataInfoProduct.idesProducts.size();
        JsonArrayRequest jsObjRequest = new JsonArrayRequest(Request.Method.GET,
                "https://shop.example/api/v1/product.php?action=getonecatogory&id=" + recieve.getIntExtra("id",  0) + "&page=" + G.webServiceHelper3.currentPage,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                G.webServiceHelper3.parserAllProducts(response.toString(), count);
                setItemsPrucucts(type, start, swipe);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reload.setVisibility(View.VISIBLE);
                loading = true;
                connected = false;
                if (type == FIRSTSET) {
                    dialog.setVisibility(View.GONE);
                } else {
                    dialogSecond.setVisibility(View.GONE);
                }
            }
        });
        // Caching is turned off so each page is fetched from the server again rather than served
        // from Volley's cache.
        jsObjRequest.setShouldCache(false);
        queue.add(jsObjRequest);
    }

    /**
     * FIRSTSET builds a new adapter and grid manager over the shared data and shows the empty
     * message when nothing came back. Other types only report the appended range. Example: start
     * 24 and 36 items gives an insert of 12 rows at position 24.
     */
    public void setItemsPrucucts(int type, final int start, boolean swipe) {
        if (type == FIRSTSET) {
            adapter1 = new row_product(ctx, G.webServiceHelper3.dataInfoProduct, counter);
            adapter1.setClickListner(this);
            layoutManager1 = new GridLayoutManager(ctx, count);
            products.setLayoutManager(layoutManager1);
            products.setAdapter(adapter1);
            if (G.webServiceHelper3.dataInfoProduct.idesProducts.size() == 0) {
                result_text.setVisibility(View.VISIBLE);
            }
        } else {
            adapter1.notifyItemRangeInserted(start,
                    G.webServiceHelper3.dataInfoProduct.idesProducts.size() - start);
        }
        loading = true;
        connected = true;
        // Advances the page only after a successful response, so a failed page is asked for again
        // on retry.
        G.webServiceHelper3.currentPage++;
        if (type == FIRSTSET) {
            dialog.setVisibility(View.GONE);
        } else {
            dialogSecond.setVisibility(View.GONE);
        }
    }

    @Override
    public void itemClickedProduct(View view, int position) {
        showProduct(position);
    }

    /**
     * Opens a popup for the product at position. Per-product lists are indexed by position, while
     * counts and G.basket are keyed by the product id at that position, so each lookup goes
     * through idesProducts first.
     */
    public void showProduct(final int position) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final int width = displaymetrics.widthPixels;
        final int height = displaymetrics.heightPixels;

        View newPrice = LayoutInflater.from(ctx).inflate(R.layout.popup_item, null);
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(ctx);
        dialogBuilder.setView(newPrice);
        final Dialog popupDialog = dialogBuilder.create();

        if (!popupDialog.isShowing()) {
            popupDialog.show();

            View line2 = newPrice.findViewById(R.id.lin);
            // Integer division runs before the multiply: a 1075 px width gives 107 * 5 = 535 px.
            line2.getLayoutParams().width = (width / 10 * 5);

            final TextView count = (TextView) newPrice.findViewById(R.id.count);
            count.setTypeface(Typeface.MONOSPACE);
            count.setTextColor(Color.parseColor("#212121"));
            count.setTextSize(16);
            count.setText("" + String.valueOf(G.webServiceHelper3.dataInfoProduct.counts.get(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position))));

            TextView contentText = (TextView) newPrice.findViewById(R.id.content);
            contentText.setTypeface(G.sans);
            contentText.setTextColor(Color.parseColor("#212121"));
            contentText.setTextSize(14);
            contentText.setText(G.webServiceHelper3.dataInfoProduct.contents.get(position));

            TextView name = (TextView) newPrice.findViewById(R.id.title);
            name.setTypeface(G.sansmedium);
            name.setTextColor(Color.parseColor("#FF6D00"));
            name.setTextSize(14);
            // Drops the name's last character, then trims; for example "Rice A." becomes "Rice A".
            name.setText(G.webServiceHelper3.dataInfoProduct.names.get(position).substring(0, G.webServiceHelper3.dataInfoProduct.names.get(position).length() - 1).trim());

            TextView new_price_popup = newPrice.findViewById(R.id.price);
            new_price_popup.setTypeface(G.sansmedium);
            new_price_popup.setTextColor(Color.parseColor("#4CAF50"));
            new_price_popup.setTextSize(13);

            TextView new_downprice_popup = newPrice.findViewById(R.id.downprice);
            new_downprice_popup.setTypeface(G.sansmedium);
            new_downprice_popup.setTextColor(Color.parseColor("#e53935"));
            new_downprice_popup.setTextSize(12);

            // A down price of "0" leaves that line blank. Otherwise it shows prices at this
            // position, formatted by WebServiceHelper.getDot, while the main line always shows
            // mainPrices.
            if (G.webServiceHelper3.dataInfoProduct.downPrices.get(position).equals("0")) {
                new_downprice_popup.setText(" ");
            } else {
                new_downprice_popup.setText(WebServiceHelper.getDot(G.webServiceHelper3.dataInfoProduct.prices.get(position)) + " تومان");
            }
            new_price_popup.setText(WebServiceHelper.getDot(G.webServiceHelper3.dataInfoProduct.mainPrices.get(position)) + " تومان");

            ImageView image = (ImageView) newPrice.findViewById(R.id.image);
            // Square image about a third of the screen width; for example, 1080 px gives (int)
            // 359.64 = 359 px for both sides.
            image.getLayoutParams().width = (int) (width * 3.33 / 10.0);
            image.getLayoutParams().height = image.getLayoutParams().width;
            Picasso.get().load(G.webServiceHelper3.dataInfoProduct.pictures.get(position))
                    .placeholder(R.drawable.thumbnails).resize(1024, 768)
                    .centerInside().into(image);

            ImageButton add = newPrice.findViewById(R.id.add);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button stays disabled during the basket call so that a second tap cannot
                    // add twice.
                    add.setEnabled(false);
                    // The true argument marks an add. Only on success are the local count, popup
                    // count, G.basket and the header badge updated; on failure a toast is shown
                    // and nothing changes.
                    if (G.addToBasket(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position), G.webServiceHelper3.dataInfoProduct.names.get(position),
                            G.webServiceHelper3.dataInfoProduct.pictures.get(position), G.webServiceHelper3.dataInfoProduct.prices.get(position),
                            G.webServiceHelper3.dataInfoProduct.downPrices.get(position), true,
                            G.webServiceHelper3.dataInfoProduct.maxes.get(position), G.webServiceHelper3.dataInfoProduct.weights.get(position))) {
                        G.webServiceHelper3.dataInfoProduct.counts.put(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position),
                                G.webServiceHelper3.dataInfoProduct.counts.get(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position)) + 1);
                        count.setText("" + String.valueOf(G.webServiceHelper3.dataInfoProduct.counts.get(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position))));
                        G.basket.put(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position),
                                G.webServiceHelper3.dataInfoProduct.counts.get(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position)));

                        // Keeps the other helper's count for the same product in step when that
                        // product is also listed there.
                        if (G.webServiceHelper2.dataInfoProduct.idesProducts.contains(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position))) {
                            G.webServiceHelper2.dataInfoProduct.counts.put(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position),
                                    G.webServiceHelper3.dataInfoProduct.counts.get(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position)));
                        }
                        counter.setText(G.getCount() + "");
                        adapter1.notifyItemChanged(position);
                    } else {
                        G.showToast("خطا در ثبت سبد خرید");
                    }
                    add.setEnabled(true);
                }
            });

            ImageButton remove = newPrice.findViewById(R.id.remove);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove.setEnabled(false);
                    // Removal is tried only when the count is above zero; at zero the tap does
                    // nothing and shows no message.
                    if (G.webServiceHelper3.dataInfoProduct.counts.get(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position)) > 0) {
                        // The false argument marks a removal. On success the count is lowered by
                        // one and copied to the same places as on add.
                        if (G.addToBasket(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position),
                                G.webServiceHelper3.dataInfoProduct.names.get(position),
                                G.webServiceHelper3.dataInfoProduct.pictures.get(position),
                                G.webServiceHelper3.dataInfoProduct.prices.get(position),
                                G.webServiceHelper3.dataInfoProduct.downPrices.get(position),
                                false, G.webServiceHelper3.dataInfoProduct.maxes.get(position),
                                G.webServiceHelper3.dataInfoProduct.weights.get(position))) {
                            G.webServiceHelper3.dataInfoProduct.counts.put(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position),
                                    G.webServiceHelper3.dataInfoProduct.counts.get(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position)) - 1);
                            count.setText("" + String.valueOf(G.webServiceHelper3.dataInfoProduct.counts.get(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position))));
                            G.basket.put(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position),
                                    G.webServiceHelper3.dataInfoProduct.counts.get(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position)));

                            if (G.webServiceHelper2.dataInfoProduct.idesProducts.contains(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position))) {
                                G.webServiceHelper2.dataInfoProduct.counts.put(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position),
                                        G.webServiceHelper3.dataInfoProduct.counts.get(G.webServiceHelper3.dataInfoProduct.idesProducts.get(position)));
                            }
                            counter.setText(G.getCount() + "");
                            adapter1.notifyItemChanged(position);
                        } else {
                            G.showToast("خطا در حذف سبد خرید");
                        }
                    }
                    remove.setEnabled(true);
                }
            });
        }
    }
}
