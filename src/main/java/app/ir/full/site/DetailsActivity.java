/*
 * Shows the rows of one order, fetched page by page from the Profile endpoint using the order id
 * passed in the launching intent. onCreate wires the views and a scroll listener, then calls
 * requsetDetail for the first page. requsetDetail checks the network and resets paging on a first
 * load, initDetail posts the request, and its response handler lets webServiceHelper parse into
 * dataInfoBasket before setItems builds or extends the list. The loading and connected flags,
 * shared by the scroll listener, the reload button and both callbacks, stop scrolling from
 * starting a second page request while one is pending and decide when the reload prompt appears.
 */
package app.ir.full.site;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DetailsActivity extends AppCompatActivity {

    Context ctx = this;
    Intent recieve;
    TextView tab;
    ProgressBar dialog;
    ProgressBar dialogSecond;
    TextView reload;
    TextView result_text;
    row_detail adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Refreshed on every scroll event from layoutManager and used only in the near-end test.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * True when no page request is pending; requsetDetail clears it before posting, and setItems
     * or the error handler set it again, so scrolling cannot start another request meanwhile.
     */
    boolean loading = true;
    /**
     * True once a request was sent or succeeded; false after the network check or the request
     * fails, which makes the scroll listener show reload instead of fetching.
     */
    boolean connected = false;
    WebServiceHelper webServiceHelper;
    View view;
    /**
     * Compared with webServiceHelper.end; No means more pages may still follow.
     */
    private final int Yes = 1;
    private final int No = 0;
    /**
     * FIRSTSET resets paging and rebuilds the adapter, SECONDARYSET appends the next page to the
     * existing list.
     */
    private final int FIRSTSET = 0;
    private final int SECONDARYSET = 1;
    boolean isFirst = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        recieve = getIntent();
        tab = (TextView) findViewById(R.id.tab);
        tab.setTypeface(G.sansbold);
        tab.setTextColor(Color.parseColor("#ffffff"));
        tab.setTextSize(14);
        tab.setText("محتوای سبد خرید");
        dialog = (ProgressBar) findViewById(R.id.dialog);
        dialogSecond = (ProgressBar) findViewById(R.id.dialogSecond);
        result_text = (TextView) findViewById(R.id.result_text);
        result_text.setTypeface(G.sansmedium);
        // The leading space is replaced by the no-result image through the span over index 0 to 1.
        SpannableStringBuilder ssb1 = new SpannableStringBuilder(" \n" +
                "\n" +
                "نتیجه یافت نشد !");
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.noresult);
        ssb1.setSpan(new ImageSpan(ctx, b), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        result_text.setText(ssb1, TextView.BufferType.SPANNABLE);
        result_text.setTextColor(Color.parseColor("#424242"));
        result_text.setTextSize(14);
        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        reload = (TextView) findViewById(R.id.reload);
        // The span over index 17 to 18 swaps the second of the three trailing spaces for the
        // reload icon.
        SpannableStringBuilder cs1 = new SpannableStringBuilder("Connection Error   ");
        Bitmap a1 = BitmapFactory.decodeResource(getResources(), R.drawable.reload);
        cs1.setSpan(new ImageSpan(ctx, a1), 17, 18, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        reload.setText(cs1, TextView.BufferType.SPANNABLE);
        reload.setTypeface(G.sansmedium);
        reload.setTextColor(Color.parseColor("#616161"));
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With rows already loaded, retry only the next page so they are kept; otherwise
                // start over, which resets paging and clears the data.
                if (webServiceHelper.dataInfoBasket.names.size() > 0) {
                    requsetDetail(SECONDARYSET);
                } else {
                    requsetDetail(FIRSTSET);
                }
            }
        });
        webServiceHelper = new WebServiceHelper(ctx);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    if (connected) {
                        if (dy > 0) {
                            // Prefetch when the last visible row is within 12 of the end, e.g. 10
                            // rows scrolled past plus 8 visible gives 18, which meets 30 minus 12
                            // for a 30-row list.
                            if (visibleItemCount + pastVisiblesItems >= totalItemCount - 12) {
                                if (webServiceHelper.end == No) {
                                    // Blocks repeated triggers from the scroll events that follow
                                    // before the request settles.
                                    loading = false;
                                    requsetDetail(SECONDARYSET);
                                }
                            }
                        }
                    } else {
                        // After a failed attempt, scrolling only shows the reload prompt, and only
                        // while more pages may exist.
                        if (webServiceHelper.end == No) {
                            reload.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        requsetDetail(FIRSTSET);
    }

    /**
     * Entry point for every load: with a network it shows the spinner for the set type, hides the
     * empty message and posts the page; without one it shows reload and resets the flags so the
     * user can retry.
     */
    public void requsetDetail(final int setType) {
        if (G.checkNetwork()) {
            if (setType == FIRSTSET) {
                dialog.setVisibility(View.VISIBLE);
            } else {
                dialogSecond.setVisibility(View.VISIBLE);
            }
            result_text.setVisibility(View.GONE);
            // A first load starts again from page 1, clears the end marker and empties
            // dataInfoBasket so rows from an earlier load are not kept.
            if (setType == FIRSTSET) {
                webServiceHelper.currentPage = 1;
                webServiceHelper.end = No;
                webServiceHelper.dataInfoBasket.clear();
            }
            loading = false;
            connected = true;
            reload.setVisibility(View.GONE);
            initDetail(setType);
        } else {
            reload.setVisibility(View.VISIBLE);
            loading = true;
            connected = false;
            if (setType == FIRSTSET) {
                dialog.setVisibility(View.GONE);
            } else {
                dialogSecond.setVisibility(View.GONE);
            }
        }
    }

    private void initDetail(final int setType) {
        // Row count before this page arrives; setItems uses it as the start of the inserted range,
        // and it is 0 on a first load because requsetDetail cleared the data.
        final int size = webServiceHelper.dataInfoBasket.names.size();
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("action", "getUserHistoryOne");
        // The order id comes from the intent's "id" extra; the user id falls back to an empty
        // string if the setting is unset.
        postParam.put("order_id", recieve.getStringExtra("id"));
        postParam.put("user_id", G.setting.getString("user_id", ""));
        postParam.put("page", webServiceHelper.currentPage + "");
        JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/api/v1/Profile.php", new JSONObject(postParam), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                webServiceHelper.parserDetail(response);
                setItems(setType, size);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                reload.setVisibility(View.VISIBLE);
                loading = true;
                connected = false;
                if (setType == FIRSTSET) {
                    dialog.setVisibility(View.GONE);
                } else {
                    dialogSecond.setVisibility(View.GONE);
                }
            }
        });
        jsonObject.setShouldCache(false);
        // Volley policy: 20 second timeout, no retries, backoff multiplier 1.
        jsonObject.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));
        // The tag lets onBackPressed cancel this request when leaving the screen.
        jsonObject.setTag("req5");
        MySingleton.getInstance(ctx).addToRequestQueue(jsonObject);
    }

    /**
     * Runs after each successful parse, with oldSize taken before the request was sent.
     */
    public void setItems(int setType, int oldSize) {
        if (setType == FIRSTSET) {
            // The adapter is given the dataInfoBasket object itself, so later pages added there
            // need only a range notification.
            adapter = new row_detail(ctx, webServiceHelper.dataInfoBasket, null, No, null);
            layoutManager = new LinearLayoutManager(ctx);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            if (webServiceHelper.dataInfoBasket.names.size() == 0) {
                result_text.setVisibility(View.VISIBLE);
            }
        } else {
            // New rows run from oldSize to the new size, e.g. 20 before and 35 after inserts 15
            // rows at position 20.
            adapter.notifyItemRangeInserted(oldSize, webServiceHelper.dataInfoBasket.names.size() - oldSize);
        }

        // Re-enables scroll loading and advances the page number sent by the next request.
        loading = true;
        connected = true;
        webServiceHelper.currentPage++;
        if (setType == FIRSTSET) {
            dialog.setVisibility(View.GONE);
        } else {
            dialogSecond.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels any pending page request tagged req5 so its callbacks are not delivered after
        // leaving.
        if (MySingleton.getInstance(ctx).getRequestQueue() != null) {
            MySingleton.getInstance(ctx).getRequestQueue().cancelAll("req5");
        }
        super.onBackPressed();
    }


}
