/*
 * Shows the signed-in user's order history as a list that loads more pages as it scrolls.
 * requsetHistory checks the network, shows the first-load or next-page spinner and resets the
 * paging state on a first load. initHistory then posts the user id and page number to the profile
 * endpoint. On success, WebServiceHelper.parserHistory appends to dataHistory, and setItems either
 * builds the adapter or reports the inserted range before advancing currentPage. The scroll
 * listener asks for the next page near the end of the list. The loading and connected flags guard
 * it and control the reload prompt. Requests carry the tag "req6" so that leaving the screen
 * cancels them.
 */
package app.ir.full.site;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity implements row_history.ClickListner {
    Intent recieve;
    Context ctx = this;
    WebServiceHelper webServiceHelper;
    TextView result_text, reload, tab;
    row_history adapter;
    ProgressBar dialog, dialogSecond;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * loading is true when another page may be requested and false while a request is in flight.
     * connected is false after a network or request failure, which makes scrolling show the reload
     * prompt instead.
     */
    boolean loading = true, connected = false;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Yes and No are compared with webServiceHelper.end. FIRSTSET and SECONDARYSET tell the
     * methods whether this is a fresh load or a following page.
     */
    private final int Yes = 1, No = 0, FIRSTSET = 0, SECONDARYSET = 1;
    View view;
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        recieve = getIntent();
        tab = findViewById(R.id.tab);
        tab.setTypeface(G.sansbold);
        tab.setTextColor(Color.parseColor("#ffffff"));
        tab.setTextSize(14);
        tab.setText("تاریخچه سفارشات");

        dialog = findViewById(R.id.dialog);
        dialogSecond = findViewById(R.id.dialogSecond);
        result_text = findViewById(R.id.result_text);
        result_text.setTypeface(G.sansmedium);
        SpannableStringBuilder spannableText = new SpannableStringBuilder(" \n\nنتیجه ای یافت نشد !!!");
        Bitmap b1 = BitmapFactory.decodeResource(getResources(), R.drawable.noresult);
        // The leading space (index 0) is replaced by the no-result image, and the two newlines put
        // the message on a line below it.
        spannableText.setSpan(new ImageSpan(ctx, b1), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        result_text.setText(spannableText, TextView.BufferType.SPANNABLE);
        result_text.setTextColor(Color.parseColor("#424242"));
        result_text.setTextSize(14);

        ImageButton back = findViewById(R.id.back);
        back.setOnClickListener(view -> onBackPressed());

        reload = findViewById(R.id.reload);
        SpannableStringBuilder spannableText1 = new SpannableStringBuilder("خطا در اتصال به سرور   ");
        Bitmap b4 = BitmapFactory.decodeResource(getResources(), R.drawable.reload);
        // The text is 20 letters and spaces followed by three spaces at indices 20–22, so the span
        // 22–23 swaps only the last space for the reload icon.
        spannableText1.setSpan(new ImageSpan(ctx, b4), 22, 23, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        reload.setText(spannableText1, TextView.BufferType.SPANNABLE);
        reload.setTypeface(G.sansmedium);
        reload.setTextColor(Color.parseColor("#616161"));
        reload.setOnClickListener(view -> {
            // If items already exist, the failed next page is fetched again. Otherwise the whole
            // list starts over from page 1.
            if (webServiceHelper.dataHistory.ides.size() > 0) requsetHistory(SECONDARYSET);
            else requsetHistory(FIRSTSET);
        });


        webServiceHelper = new WebServiceHelper(ctx);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                if (loading) {
                    if (connected) {
                        // Worked example: 20 items, 5 visible and the first visible at 3 gives 5 +
                        // 3 >= 20 - 12, which is true. A downward scroll then fetches the next
                        // page, unless the server marked the end. Setting loading false first
                        // stops repeat scroll events from sending duplicate requests.
                        if (dy > 0 && visibleItemCount + pastVisiblesItems >= totalItemCount - 12 && webServiceHelper.end == No) {
                            loading = false;
                            requsetHistory(SECONDARYSET);
                        }
                    } else {
                        if (webServiceHelper.end == No) {
                            reload.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        requsetHistory(FIRSTSET);

    }

    @Override
    public void itemClicked(View view, int position) {

    }

    public void requsetHistory(int setType) {
        if (G.checkNetwork()) {
            if (setType == FIRSTSET)
                dialog.setVisibility(View.VISIBLE);
            else dialogSecond.setVisibility(View.VISIBLE);
            result_text.setVisibility(View.GONE);
            // A fresh load resets the page to 1, clears the end flag and empties dataHistory, so
            // the list does not keep rows from an earlier load.
            if (setType == FIRSTSET) {
                webServiceHelper.currentPage = 1;
                webServiceHelper.end = No;
                webServiceHelper.dataHistory.clear();
            }
            loading = false;
            connected = true;
            reload.setVisibility(View.GONE);
            initHistory(setType);
        } else {
            reload.setVisibility(View.VISIBLE);
            loading = true;
            connected = false;
            if (setType == FIRSTSET)
                dialog.setVisibility(View.GONE);
            else dialogSecond.setVisibility(View.GONE);
        }

    }

    private void initHistory(int setType) {
        // The item count is taken before the request. After parsing, setItems can then report
        // exactly the new rows, starting at this index.
        int times = webServiceHelper.dataHistory.ides.size();
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "getUserHistory");
        params.put("user_id", G.setting.getString("user_id", ""));
        params.put("page", "" + webServiceHelper.currentPage);
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.store.example/api/v1/Profile.php", jsonObject, response -> {
            webServiceHelper.parserHistory(response);
            setItems(setType, times);
        }, error -> {
            G.showToast(error.getMessage());
            reload.setVisibility(View.VISIBLE);
            loading = true;
            connected = false;
            if (setType == FIRSTSET)
                dialog.setVisibility(View.GONE);
            else dialogSecond.setVisibility(View.GONE);
        });
        jsonObjectRequest.setShouldCache(false);
        // 20-second timeout with zero retries, so a failure reaches the error handler after a
        // single attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This tag must match the one cancelled in onBackPressed.
        jsonObjectRequest.setTag("req6");
        MySingleton.getInstance(ctx).addToRequestQueue(jsonObjectRequest);
    }

    public void setItems(int setType, int times) {
        if (setType == FIRSTSET) {
            // The adapter holds the same dataHistory object that parserHistory fills, so later
            // pages only need a range notification.
            adapter = new row_history(ctx, webServiceHelper.dataHistory);
            adapter.setClickListner(this);
            layoutManager = new LinearLayoutManager(ctx);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            if (webServiceHelper.dataHistory.ides.size() == 0) result_text.setVisibility(View.VISIBLE);
        } else
            adapter.notifyItemRangeInserted(times, webServiceHelper.dataHistory.ides.size() - times);
        loading = true;
        connected = true;
        // The page number advances only on success, so a failed page is requested again with the
        // same number.
        webServiceHelper.currentPage++;
        if (setType == FIRSTSET)
            dialog.setVisibility(View.GONE);
        else dialogSecond.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Cancels any pending history request before leaving, so a late response does not update
        // this screen's views after the user has left.
        if (MySingleton.getInstance(ctx).getRequestQueue() != null) {
            MySingleton.getInstance(ctx).getRequestQueue().cancelAll("req6");
        }
        super.onBackPressed();
    }
}
