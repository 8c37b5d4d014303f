/*
 * Searches products by keyword and shows the results in a paged grid. A search starts from the
 * keyboard's search action or the search button. requsetSearch checks the network, resets paging
 * on the shared G.webServiceHelperSearch for a first page, and calls initSearch. initSearch sends
 * a Volley GET, parses the reply into that helper's dataInfoProduct and calls setItemsSearch. The
 * scroll listener asks for the next page when the user nears the end, gated by loadingSearch and
 * connectedSearch so one page request is in flight at a time. The basket and product screens are
 * started with request code 123, and returning from them refreshes the basket counter and the
 * grid.
 */
package app.ir.full.site;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchActivity extends AppCompatActivity {

    Context ctx=SearchActivity.this;
    /**
     * Static, so it holds the badge view of the latest created SearchActivity; it is passed to
     * row_product and its text is sent to ProductActivity.
     */
    public static TextView counter;

    LinearLayout linSearch;
    Intent recieve;
    row_product adapter_search;
    LinearLayoutManager layoutManager_search;
    TextView result_text_Search;
    ProgressBar dialogSearch;
    ProgressBar dialogSecondSearch;
    RecyclerView searchs;
    String search="";
    TextView reloadSearch;

    /**
     * Compared with the helper's end field: No means more pages may follow, and any other value
     * stops paging.
     */
    private final int Yes=1;
    private final int No=0;
    /**
     * Status passed through requsetSearch, initSearch and setItemsSearch: FIRSTSET starts a new
     * search with the main spinner, SECONDARYSET appends the next page with the second spinner.
     */
    private final int FIRSTSET = 0;
    private final int SECONDARYSET = 1;

    /**
     * True while no page request is pending. The scroll listener only acts when it is true; it is
     * set false before each request and back to true when the response or error arrives.
     */
    boolean loadingSearch=true;
    /**
     * Whether the last attempt reached the network; when false, scrolling shows the reload view
     * instead of requesting more.
     */
    boolean connectedSearch=false;
    EditText content;
    ImageButton searchBtn;

    boolean exitStatus=false;
    /**
     * Column count of the grid built for first-page results.
     */
    int count=3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        recieve=getIntent();
        counter=(TextView)findViewById(R.id.count);
        // Shows the basket count from G when the screen opens; onActivityResult keeps it current
        // afterwards.
        counter.setText(""+G.getCount());
        counter.setTextColor(ContextCompat.getColor(ctx,R.color.colorPrimary));
        counter.setTextSize(8);
        counter.setTypeface(G.sansbold);

        setUpViews();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 123 is the request code for both BasketActivity and ProductActivity, so returning from
        // either refreshes the badge and redraws the grid rows.
        if(requestCode==123){
            counter.setText(""+G.getCount());
            // The adapter exists only after a first response or an offline attempt, so returning
            // before any search skips the redraw.
            if (adapter_search!=null)
                adapter_search.notifyDataSetChanged();
        }
    }
    public void setUpViews(){
        TextView title=(TextView)findViewById(R.id.tab);
        title.setText("جستجو کنید");
        title.setTextColor(Color.parseColor("#ffffff"));
        title.setTextSize(14);
        title.setTypeface(G.sansbold);

        ((ImageButton) findViewById(R.id.basket)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(ctx,BasketActivity.class);
                startActivityForResult(in,123);
            }
        });

        ((ImageButton)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // A new helper replaces the one in G each time the screen is set up, so paging state from
        // an earlier search screen is not reused.
        G.webServiceHelperSearch=new WebServiceHelper(ctx);
        dialogSearch =(ProgressBar)findViewById(R.id.dialog);
        dialogSecondSearch=(ProgressBar)findViewById(R.id.dialogSecond);
        linSearch=(LinearLayout)findViewById(R.id.lin);

        result_text_Search=(TextView)findViewById(R.id.result_text);
        result_text_Search.setTypeface(G.sansmedium);
        // The leading space is replaced by the no-result image through the span on index 0 to 1,
        // and the message appears two lines below it.
        SpannableStringBuilder ss = new SpannableStringBuilder(" \n\nنتیجه ای یافت نشد !!!");
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.noresult);
        ss.setSpan(new ImageSpan(ctx, b), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        result_text_Search.setText(ss, TextView.BufferType.SPANNABLE);
        result_text_Search.setTextColor(Color.parseColor("#ffffff"));
        result_text_Search.setTextSize(14);

        reloadSearch=(TextView) findViewById(R.id.reload);
        SpannableStringBuilder ss2 = new SpannableStringBuilder("خطا در اتصال به سرور   ");
        Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.reload);
        // The span covers index 22 to 23, the last of the three trailing spaces, so the reload
        // icon draws after the error text; changing the text means moving these indexes.
        ss2.setSpan(new ImageSpan(ctx, b2), 22, 23, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        reloadSearch.setText(ss2, TextView.BufferType.SPANNABLE);
        reloadSearch.setTypeface(G.sansmedium);
        reloadSearch.setTextColor(Color.parseColor("#616161"));

        // Tapping reload always retries as a first page, which resets paging and clears loaded
        // products.
        reloadSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requsetSearch(FIRSTSET);
            }
        });


        content=(EditText)findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#212121"));
        content.setTextSize(14);
        content.setHint("جستجو ...");
        content.setHintTextColor(Color.parseColor("#212121"));

        content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handle=false;
                // Only the keyboard's search action is consumed; other actions return false so
                // default handling runs. An empty box shows a dialog instead of sending a request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (content.getText().toString().length()>0){
                        requsetSearch(FIRSTSET);
                    }
                    else{
                        popupMsg("حداقل 1 کارکتر وارد کنید");
                    }
                    handle=true;
                }
                return handle;
            }
        });

        // Clear button, disabled and gray until the box has text. With text it clears the box and
        // resets the icon; with an empty box it hides the keyboard.
        final ImageButton exit=(ImageButton) findViewById(R.id.exit);
        exit.setEnabled(false);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (content.length()==0){
                    InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
                    exitStatus=true;
                }
                else {
                    content.setText("");
                    exitStatus=false;
                    exit.setEnabled(false);
                    exit.setImageResource(R.drawable.closegray);
                }
            }
        });
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Keeps the clear button in step with the text, including when the text is emptied
                // in code by the clear button.
                if (charSequence.length()>0){
                    exit.setEnabled(true);
                    exit.setImageResource(R.drawable.closepink);
                }
                else {
                    exit.setEnabled(false);
                    exit.setImageResource(R.drawable.closegray);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchBtn=(ImageButton) findViewById(R.id.search);
        // Same length check as the keyboard action, but an empty box gives a toast instead of the
        // dialog.
        searchBtn.setOnClickListener(v -> {

                    if (content.getText().toString().length() > 0) {
                        requsetSearch(FIRSTSET);
                    } else {
                        G.showToast("حداقل 1 کارکتر وارد کنید");
                    }

                });
        exitStatus=false;


        searchs=(RecyclerView)findViewById(R.id.searchs);
        searchs.addOnScrollListener(new RecyclerView.OnScrollListener() {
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
                final int itemCount;
                final int firstVisibleItem=layoutManager_search.findFirstVisibleItemPosition();
                // The next page is requested when the last visible item is within para positions
                // of the end. Example: 30 loaded items, 9 children on screen and first visible at
                // 9 give 9 + 9 = 18 >= 30 - 12 = 18, so the request fires.
                final int para=12;
                itemCount=layoutManager_search.getItemCount();

                final int visibleItemCount = layoutManager_search.getChildCount();
                // False means a request is pending, so scroll events do nothing until it finishes.
                if (loadingSearch) {

                    if (connectedSearch) {

                        // Only downward scrolls trigger paging.
                        if (dy > 0) {
                            if (visibleItemCount + firstVisibleItem >= itemCount - para) {
                                if(G.webServiceHelperSearch.end==No) {
                                    // Cleared before the call so further scroll events during the
                                    // request do not send duplicates.
                                    loadingSearch = false;
                                    requsetSearch(SECONDARYSET);
                                }
                            }
                        }

                    }
                    else {
                        // After a failed attempt, scrolling only shows the reload view; the user
                        // must tap it to retry.
                        if (G.webServiceHelperSearch.end==No) {
                            reloadSearch.setVisibility(View.VISIBLE);

                        }
                    }

                }
            }
        });

    }
    /**
     * Shows a dialog with the message. The close icon and the return button dismiss it, while the
     * copy button copies the message through G.copyToClipboard and leaves the dialog open.
     */
    public void popupMsg(String message){
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(ctx);
        View mView = layoutInflaterAndroid.inflate(R.layout.popup_msg, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(ctx);
        alertDialogBuilderUserInput.setView(mView);

        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        // With cancelable off, touching outside or pressing the system back key does not dismiss
        // the dialog; only its buttons do.
        alertDialog.show();
        alertDialog.setCancelable(false);

        TextView title=(TextView)mView.findViewById(R.id.title);
        title.setTypeface(G.sansmedium);
        title.setTextColor(Color.parseColor("#d10fac"));
        title.setTextSize(18);
        title.setText("پیام");

        ImageButton btnClose=(ImageButton)mView.findViewById(R.id.close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        TextView dialogContent =(TextView) mView.findViewById(R.id.content);
        dialogContent.setTypeface(G.sans);
        dialogContent.setTextColor(Color.parseColor("#424242"));
        dialogContent.setTextSize(14);
        dialogContent.setText(message);

        Button login =(Button) mView.findViewById(R.id.register);
        login.setTypeface(G.sansmedium);
        login.setText("بازگشت");
        login.setTextSize(14);
        login.setTextColor(Color.parseColor("#ffffff"));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });

        Button exit =(Button) mView.findViewById(R.id.cancel);
        exit.setTypeface(G.sansmedium);
        exit.setText("کپی کن");
        exit.setTextSize(14);
        exit.setTextColor(Color.parseColor("#212121"));
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                G.copyToClipboard(message);

            }
        });

    }
    /**
     * Entry point for every search request. Online, it shows the spinner for the status, resets
     * paging for a first page, marks a request pending and calls initSearch. Offline, it shows the
     * reload view, clears the products for a first page and rebinds a new adapter in a 3-column
     * grid so old results disappear.
     */
    public void requsetSearch(int status){
        result_text_Search.setVisibility(View.GONE);
        if (G.checkNetwork()) {
            if (status==FIRSTSET)
            dialogSearch.setVisibility(View.VISIBLE);
            else
                dialogSecondSearch.setVisibility(View.VISIBLE);

            // 0 is the value of FIRSTSET.
            if(status==0) {
                // initSearch reads this field. It is taken only here, so later pages keep the
                // keyword of the first page even if the box has been edited since.
                search=content.getText().toString();
                // Page counter restarts at 1; setItemsSearch increments it after each successful
                // response.
                G.webServiceHelperSearch.currentPage=1;
                G.webServiceHelperSearch.end=No;
                // Clearing here makes StartPosition in initSearch 0 for a first page.
                G.webServiceHelperSearch.dataInfoProduct.clear();
            }
            loadingSearch=false;
            connectedSearch=true;
            reloadSearch.setVisibility(View.GONE);
            initSearch(status);
        } else {
            reloadSearch.setVisibility(View.VISIBLE);
            loadingSearch=true;
            connectedSearch=false;

            if (status==FIRSTSET)
                dialogSearch.setVisibility(View.GONE);
            else
                dialogSecondSearch.setVisibility(View.GONE);

            if(status==0) {
                G.webServiceHelperSearch.dataInfoProduct.clear();
            }
            // For a later page the list keeps its items, but the adapter and layout manager are
            // still replaced.
            adapter_search= new row_product(ctx,G.webServiceHelperSearch.dataInfoProduct,counter);
            layoutManager_search=new GridLayoutManager(ctx,3);
            searchs.setLayoutManager(layoutManager_search);
            searchs.setAdapter(adapter_search);

        }
    }
    /**
     * Builds and queues the GET for the current page. StartPosition records how many products were
     * loaded before this page, so setItemsSearch can notify only the appended range.
     */
    private void initSearch(int status){
        final int StartPosition;
        StartPosition = G.webServiceHelperSearch.dataInfoProduct.idesProducts.size();

        String key="";
        try {
            // URL-encoding as UTF-8 keeps spaces and non-ASCII letters intact in the query; UTF-8
            // is a standard charset, so the catch leaves key empty only in theory.
            key=URLEncoder.encode(search,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        G.webServiceHelperSearch.noResult=false;
        // The page parameter is the helper's currentPage, 1 for a first search and one higher
        // after each successful response.
        String url="https://www.shop.example/api/v1/product.php?" +
                "action=search" +
                "&keyword="+key +
                "&page="+G.webServiceHelperSearch.currentPage;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, response -> {
            // Volley delivers responses on the main thread, so the views can be changed directly
            // here.
            G.webServiceHelperSearch.parserAllProductsSearch(response.toString());
            setItemsSearch(status,StartPosition);

        }, error -> {
            // On error the pending flag is cleared and connectedSearch set false, so scrolling
            // shows the reload view; the loaded list and page counter stay as they were.
            reloadSearch.setVisibility(View.VISIBLE);
            loadingSearch=true;
            connectedSearch=false;
            if (status==FIRSTSET)
                dialogSearch.setVisibility(View.GONE);
            else
                dialogSecondSearch.setVisibility(View.GONE);

            result_text_Search.setVisibility(View.GONE);

        });
        // Caching is off so each search reaches the server; the policy gives a 20 second timeout
        // and zero retries, so a slow server yields one error and no repeated request.
        jsonObjReq.setShouldCache(false);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets onBackPressed cancel pending search requests.
        jsonObjReq.setTag("req4");
        MySingleton.getInstance(ctx).addToRequestQueue(jsonObjReq);
    }
    /**
     * Runs after the parser has filled dataInfoProduct. A first page builds a new adapter, click
     * listener and grid, and shows the no-result view when the list is empty; a later page only
     * notifies the appended range. Both paths clear the pending state, advance currentPage and
     * hide the keyboard and spinner.
     */
    public void setItemsSearch(int stattus,int StartPosition){
        if (stattus==0) {
            adapter_search = new row_product(ctx, G.webServiceHelperSearch.dataInfoProduct, counter);
            adapter_search.setClickListner(new row_product.ClickListner() {
                @Override
                public void itemClickedProduct(View view, int position) {
                    Intent in=new Intent(ctx,ProductActivity.class);
                    in.putExtra("position",position);
                    in.putExtra("basket",counter.getText());
                    in.putExtra("title",G.webServiceHelperSearch.dataInfoProduct.names.get(position));
                    in.putExtra("content",G.webServiceHelperSearch.dataInfoProduct.contents.get(position));
                    in.putExtra("picture",G.webServiceHelperSearch.dataInfoProduct.pictures.get(position));
                    in.putExtra("downPrice",G.webServiceHelperSearch.dataInfoProduct.downPrices.get(position));
                    in.putExtra("price",G.webServiceHelperSearch.dataInfoProduct.prices.get(position));
                    in.putExtra("mainPrice",G.webServiceHelperSearch.dataInfoProduct.mainPrices.get(position));
                    in.putExtra("max",G.webServiceHelperSearch.dataInfoProduct.maxes.get(position));
                    in.putExtra("weight",G.webServiceHelperSearch.dataInfoProduct.weights.get(position));
                    in.putExtra("state",G.webServiceHelperSearch.dataInfoProduct.states.get(position));
                    in.putExtra("type",4);
                    // Request code 123 makes onActivityResult refresh the badge and grid when the
                    // product screen closes.
                    startActivityForResult(in,123);

                }

            });
            layoutManager_search = new GridLayoutManager(ctx,count);
            searchs.setLayoutManager(layoutManager_search);
            searchs.setAdapter(adapter_search);

            if (G.webServiceHelperSearch.dataInfoProduct.idesProducts.size() == 0) {
                result_text_Search.setVisibility(View.VISIBLE);
            } else {
                result_text_Search.setVisibility(View.GONE);
            }
        }
        else{
            // Example: 24 items before the response and 36 after notify positions 24 through 35, a
            // range of 12.
            adapter_search.notifyItemRangeInserted(StartPosition, G.webServiceHelperSearch.dataInfoProduct.idesProducts.size() - StartPosition);
            result_text_Search.setVisibility(View.GONE);

        }
        loadingSearch=true;
        connectedSearch=true;
        // Advanced only here, after a successful response, so the next request asks for the
        // following page.
        G.webServiceHelperSearch.currentPage++;
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
        if (stattus==FIRSTSET)
            dialogSearch.setVisibility(View.GONE);
        else
            dialogSecondSearch.setVisibility(View.GONE);
    }
    @Override
    public void onBackPressed() {
        // Cancels any search still queued under the tag, so its callbacks do not update this
        // screen after it closes.
        if (MySingleton.getInstance(ctx).getRequestQueue()!=null) {
            MySingleton.getInstance(ctx).getRequestQueue().cancelAll("req4");
        }

        super.onBackPressed();
    }
}
