/*
 * Runs the shop's home screen: it loads the saved basket, shows a splash popup, and asks a JSON
 * category endpoint for the data that fills the category grid, the special-products row, the image
 * slider and the side drawer. requsetCats checks the network and resets paging for a fresh load,
 * then initCats sends one Volley request. On success setItems builds or updates the views and
 * dismisses the splash; on failure a tappable reload line on the splash retries. Drawer rows and
 * onActivityResult share the static dataMenu lists, whose fixed tail holds the login/logout entry
 * that both places rewrite. Child screens return through request codes 1, 2, 3 and 123.
 */
package app.ir.full.site;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.request.RequestOptions;
import com.glide.slider.library.Indicators.PagerIndicator;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.BaseSliderView;
import com.glide.slider.library.Tricks.ViewPagerEx;
import com.google.android.material.navigation.NavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Also acts as the category grid's click listener: setItems registers this activity with the
 * row_main_cat adapter, which calls itemClicked.
 */
public class MainActivity extends AppCompatActivity implements row_main_cat.ClickListner {
    /**
     * Self reference used as the Context in listeners and anonymous classes, where plain this
     * would mean the inner object.
     */
    MainActivity ctx = this;
    SliderLayout mDemoSlider;
    RecyclerView cats;
    row_main_cat adapter;
    row_product adapter2;
    /**
     * These static views are assigned in setUpDrawer, which runs only after a successful category
     * load; onActivityResult and the drawer listener write to them.
     */
    public static TextView mobile;
    public static TextView nameAndFamily;
    public static LinearLayout rel2;
    TextView result_text, cats_text, spechial_text;
    LinearLayoutManager layoutManager;
    public ArrayList<String> actions = new ArrayList<>();
    public ArrayList<Integer> ides = new ArrayList<>();
    View view;
    /**
     * Parallel lists titles and statues, rebuilt by setUpDrawer; an index in one matches the same
     * index in the other and the drawer adapter row.
     */
    public static DataMenu dataMenu = new DataMenu();
    public static row_drawer_2 adapterMenu;
    RecyclerView.LayoutManager layoutManager_menu;
    public static CircleImageView image;
    public static TextView action;
    public static TextView appName;
    public TextView tab;
    PagerIndicator custom_indicator;
    RecyclerView drawer_setting;
    /**
     * Image widths in pixels computed in setUpViews from the screen size, stored statically
     * alongside the other shared views.
     */
    public static int width_image = 0, width_image_2, width_image_3;
    public static DrawerLayout drawerlayout;
    NavigationView navigationView;
    public TextView counter;
    /**
     * Set together on every load attempt: loading and connected are true after success, and
     * loading is true with connected false when the network is down or the request fails.
     */
    boolean loading = true, connected = false;
    /**
     * FIRSTSET rebuilds the category grid from an empty list; SECONDARYSET keeps the loaded
     * categories and only notifies rows added after them. Yes and No are flag values written into
     * the helper's end field.
     */
    private final int Yes = 1, No = 0, FIRSTSET = 0, SECONDARYSET = 1;
    boolean isFirst = true;
    TextView reload;
    /**
     * Full-screen splash shown while the first load runs; setItems dismisses it after a successful
     * response.
     */
    PopupWindow windowSplash;
    View view_splash;

    @Override
    public void onBackPressed() {
        // Cancels any category request still in flight, which initCats tags with "req1", so its
        // callbacks do not run after the user leaves.
        if (MySingleton.getInstance(ctx).getRequestQueue() != null) {
            MySingleton.getInstance(ctx).getRequestQueue().cancelAll("req1");
        }
        // Back closes the drawer if it is open, using the same gravity value that opens it; only
        // with the drawer closed does the activity go back.
        if (!drawerlayout.isDrawerOpen(5))
            super.onBackPressed();
        else
            drawerlayout.closeDrawer(5);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The "slide" preference is written and committed at once, before any view is built.
        G.editor.putBoolean("slide", true);
        G.editor.commit();


        TextView artin = (TextView) findViewById(R.id.artin);
        artin.setTypeface(G.sans);
        artin.setTextColor(Color.parseColor("#212121"));
        artin.setTextSize(10);
        artin.setText("طراحی و برنامه نویسی گروه ستاره");
        artin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.studio.example/"));
                startActivity(i);
            }
        });

        // When G.clearBasket() reports true, the in-memory basket is emptied here; it is then
        // replaced by a fresh map loaded from the database below.
        if (G.clearBasket()) {
            G.basket.clear();
        }
        // The splash neither takes focus nor closes on outside touches, so it stays up until
        // setItems or the activity dismisses it.
        windowSplash = new PopupWindow(ctx);
        view_splash = LayoutInflater.from(ctx).inflate(R.layout.popup_splash, null);
        windowSplash.setContentView(view_splash);
        windowSplash.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        windowSplash.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        windowSplash.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        windowSplash.setAnimationStyle(R.style.Animation_alpha_alpha_2);
        windowSplash.setOutsideTouchable(false);
        windowSplash.setFocusable(false);
        TextView info = (TextView) view_splash.findViewById(R.id.info);
        info.setTypeface(G.sans);
        info.setTextColor(Color.parseColor("#212121"));
        info.setTextSize(12);
        info.setText("در حال آماده سازی اطلاعات");
        TextView appName = (TextView) view_splash.findViewById(R.id.appname);
        appName.setTypeface(G.sansbold);
        appName.setTextColor(Color.parseColor("#212121"));
        appName.setTextSize(28);
        appName.setText(" ");
        TextView version = (TextView) view_splash.findViewById(R.id.version);
        version.setTypeface(G.kodak);
        version.setTextColor(Color.parseColor("#212121"));
        version.setTextSize(15);
        version.setText("فروشگاه اینترنتی نمونه");

        reload = (TextView) view_splash.findViewById(R.id.reload);
        // The message ends in three spaces; the ImageSpan over index 22 to 23 swaps the last space
        // for the reload icon, so changing the text means moving those indexes.
        SpannableStringBuilder spannable_register = new SpannableStringBuilder("خطا در اتصال به سرور   ");
        Bitmap bb2 = BitmapFactory.decodeResource(getResources(), R.drawable.reload);
        spannable_register.setSpan(new ImageSpan(G.Context, bb2), 22, 23, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        reload.setText(spannable_register, TextView.BufferType.SPANNABLE);
        reload.setTypeface(G.sansmedium);
        reload.setTextColor(Color.parseColor("#616161"));
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If categories are already loaded, SECONDARYSET keeps them and only retries.
                // Otherwise FIRSTSET rebuilds from scratch.
                if (G.webServiceHelper1.dataInfoCats.ides.size() > 0) {
                    requsetCats(false, SECONDARYSET);
                } else {
                    requsetCats(false, FIRSTSET);
                }
            }
        });
        counter = (TextView) findViewById(R.id.count);
        counter.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        counter.setTextSize(8);
        counter.setTypeface(G.sansbold);
        // Showing a PopupWindow needs the anchor's window to be attached, so the show is posted to
        // run after the counter view is laid out.
        counter.post(new Runnable() {
            @Override
            public void run() {
                windowSplash.showAtLocation(counter, Gravity.CENTER, 0, 0);
            }
        });
        // Rebuilds the basket map from the local table: column 1 is the key and column 3 the
        // value, up to 500 rows in id order; a later row with the same key overwrites an earlier
        // one.
        G.basket = new HashMap<Integer, Integer>();
        Cursor cursor = G.sdbBakset.rawQuery("select * from `data` order by `id` ASC  limit 0,500", null);
        while (cursor.moveToNext()) {
            G.basket.put(cursor.getInt(1), cursor.getInt(3));
        }
        cursor.close();
        // The toolbar badge shows G.getCount() for the basket just loaded.
        counter.setText(G.getCount() + "");
        // setUpViews must run first: it creates G.webServiceHelper1 and result_text, both of which
        // requsetCats uses right away.
        setUpViews();
        requsetCats(false, FIRSTSET);
    }

    public void setUpViews() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        cats_text = (TextView) findViewById(R.id.cats_text);
        cats_text.setTypeface(G.sansmedium);
        cats_text.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey800));
        cats_text.setTextSize(16);

        spechial_text = (TextView) findViewById(R.id.spechial_text);
        spechial_text.setTypeface(G.sansmedium);
        spechial_text.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey800));
        spechial_text.setTextSize(16);
        rel2 = (LinearLayout) findViewById(R.id.rel2);

        mDemoSlider = (SliderLayout) findViewById(R.id.slider);
        // The slider takes a quarter of the screen height, for example 480 px on a 1920 px tall
        // display.
        mDemoSlider.getLayoutParams().height = height / 4;
        custom_indicator = (PagerIndicator) findViewById(R.id.custom_indicator);

        ((ImageButton) findViewById(R.id.menu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerlayout.openDrawer(5);
            }
        });
        ((ImageButton) findViewById(R.id.search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ctx, SearchActivity.class);
                // Search and basket both return with request code 123, which refreshes the counter
                // and the special-products row.
                startActivityForResult(in, 123);
            }
        });
        ((ImageButton) findViewById(R.id.basket)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ctx, BasketActivity.class);
                startActivityForResult(in, 123);
            }
        });

        tab = (TextView) findViewById(R.id.tab);
        tab.setText("صفحه نخست");
        tab.setTextColor(Color.parseColor("#ffffff"));
        tab.setTextSize(14);
        tab.setTypeface(G.sansbold);

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // The drawer panel gets 70% of the screen width; with a 1080 px screen that is 1080 * 7 /
        // 10 = 756 px.
        navigationView.getLayoutParams().width = width * 7 / 10;


        drawer_setting = (RecyclerView) findViewById(R.id.drawer_setting);

        layoutManager_menu = new LinearLayoutManager(ctx);


        // Integer division happens first: with width 1080, 1080 / 10 * 5 = 540, minus 8 dp in
        // pixels; width 1085 gives the same 540.
        width_image_2 = (int) ((width / 10 * 5 - G.convertDpToPixel(8, ctx)));
        width_image_3 = height;

        // Low and medium density screens use the full width for images
        int density = ctx.getResources().getDisplayMetrics().densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                // Low and medium density: 1080 / 10 * 10 = 1080 minus 8 dp. Other densities use
                // 3.33 tenths, 108 * 3.33 = 359.64 minus 8 dp, truncated to an int.
                width_image = (int) ((width / 10 * 10 - G.convertDpToPixel(8, ctx)));
                break;
            default:
                width_image = (int) ((width / 10 * 3.33 - G.convertDpToPixel(8, ctx)));
        }


        drawerlayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        result_text = (TextView) findViewById(R.id.result_text);
        result_text.setTypeface(G.sansmedium);
        SpannableStringBuilder spannable = new SpannableStringBuilder(" \n\nنتیجه ای یافت نشد !!!");
        Bitmap bb = BitmapFactory.decodeResource(getResources(), R.drawable.noresult);
        // The image span covers index 0, the leading space, so the no-result icon sits above the
        // two line breaks and the message.
        spannable.setSpan(new ImageSpan(G.Context, bb), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        result_text.setText(spannable, TextView.BufferType.SPANNABLE);
        result_text.setTextColor(Color.parseColor("#ffffff"));
        result_text.setTextSize(14);
        // Each call makes a new helper, replacing the shared one; its lists, paging fields and
        // parsed data are what the rest of this activity reads.
        G.webServiceHelper1 = new WebServiceHelper(ctx);

        cats = (RecyclerView) findViewById(R.id.cats);
        // Nested scrolling is turned off so the grid scrolls with its parent instead of on its
        // own.
        ViewCompat.setNestedScrollingEnabled(cats, false);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 123 comes back from search, basket, product and subcategory screens; the basket may
        // have changed, so the badge and product rows are refreshed.
        if (requestCode == 123) {
            counter.setText(G.getCount() + "");
            if (adapter2 != null)
                adapter2.notifyDataSetChanged();
        }
        // Code 1 is the profile screen: a true "logout" extra switches the drawer header back to
        // guest, and otherwise the header is refreshed from Info.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("logout") && data.getBooleanExtra("logout", false)) {
                    rel2.setVisibility(View.VISIBLE);
                    mobile.setText("");
                    nameAndFamily.setText("");
                    action.setText("ورود / ثبت نام");
                    popupMsg("شما از حساب کاربری خود خارج شدید");
                    // The list always ends with 10 fixed rows after the categories, so size - 3 is
                    // fixed row 7, the logout slot; with 4 categories the size is 14 and 14 - 3 =
                    // 11. Status 3 there makes the drawer click do nothing.
                    dataMenu.titles.set((dataMenu.statues.size() - 3), "");
                    dataMenu.statues.set((dataMenu.statues.size() - 3), 3);
                    adapterMenu.notifyItemChanged((dataMenu.statues.size() - 3));
                } else {
                    String xname = Info.getInstance().name + "  " + Info.getInstance().family;
                    nameAndFamily.setText(xname);
                    mobile.setText(G.webServiceHelper1.dotMobile(Info.getInstance().mobile));
                }
            }
        }
        // Code 2 is login: if its result asks to register, the register screen opens with code 3;
        // otherwise the header shows the returned user and slot 7 becomes a logout row with status
        // 2.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("register") && data.getBooleanExtra("register", false)) {
                    Intent in = new Intent(ctx, RegisterActivity.class);
                    startActivityForResult(in, 3);
                } else {
                    rel2.setVisibility(View.GONE);
                    nameAndFamily.setText(data.getStringExtra("nameAndFamily"));
                    mobile.setText(G.webServiceHelper1.dotMobile(data.getStringExtra("mobile")));
                    action.setText("پروفایل کاربری");
                    popupMsg("شما وارد حساب کاربری خود شدید");
                    dataMenu.titles.set((dataMenu.statues.size() - 3), "خروج از حساب کاربری");
                    dataMenu.statues.set((dataMenu.statues.size() - 3), 2);
                    adapterMenu.notifyItemChanged((dataMenu.statues.size() - 3));
                }
            }
        }
        // Code 3 is register, mirroring code 2: a "login" extra opens login with code 2, so the
        // two screens can hand off to each other any number of times.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("login") && data.getBooleanExtra("login", false)) {
                    Intent in = new Intent(ctx, LoginActivity.class);
                    startActivityForResult(in, 2);
                } else {
                    rel2.setVisibility(View.GONE);
                    nameAndFamily.setText(data.getStringExtra("nameAndFamily"));
                    mobile.setText(G.webServiceHelper1.dotMobile(data.getStringExtra("mobile")));
                    action.setText("پروفایل کاربری");
                    popupMsg("شما وارد حساب کاربری خود شدید");
                    dataMenu.titles.set((dataMenu.statues.size() - 3), "خروج از حساب کاربری");
                    dataMenu.statues.set((dataMenu.statues.size() - 3), 2);
                    adapterMenu.notifyItemChanged((dataMenu.statues.size() - 3));
                }
            }
        }
    }

    /**
     * Entry point for loading categories. With no network it only shows the reload line and leaves
     * existing data alone; with a network it goes on to initCats.
     */
    public void requsetCats(boolean refresh, int state) {
        if (G.checkNetwork()) {
            result_text.setVisibility(View.GONE);
            // A first load or a refresh starts again from page 1 with an empty category list, so
            // the grid rebuilt in setItems holds only the new response.
            if (state == FIRSTSET || refresh) {
                G.webServiceHelper1.currentPage = 1;
                G.webServiceHelper1.end = No;
                G.webServiceHelper1.dataInfoCats.clear();
            }
            // The error text is hidden and the reload line removed before the request goes out, so
            // a retry does not leave old messages visible.
            loading = false;
            connected = true;
            reload.setVisibility(View.GONE);
            initCats(state, refresh);

        } else {
            // Failure leaves the splash up with the reload line showing; tapping it calls
            // requsetCats again.
            reload.setVisibility(View.VISIBLE);
            loading = true;
            connected = false;
        }
    }

    private void initCats(int state, boolean refresh) {
        // The list size before the request is captured here, so setItems can notify only the rows
        // the parser appends after it.
        int position = G.webServiceHelper1.dataInfoCats.ides.size();
        // The stored user_id is sent as a query parameter, with "-1" when no user is logged in.
        String url = "https://www.shop.example/api/v1/category.php?action=getAllMain&user_id=" + G.setting.getString("user_id", "-1");
        JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The parser fills the helper's category, product, slider and menu data
                        // that setItems then binds.
                        G.webServiceHelper1.parserAllCats(response.toString());
                        setItems(state, position, refresh);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A timeout or server error takes the same path as having no network:
                        // reload is shown and the splash stays.
                        reload.setVisibility(View.VISIBLE);
                        loading = true;
                        connected = false;

                    }
                });
        jsonObjectRequest1.setShouldCache(false);
        // A 20000 ms timeout with 0 retries, so a failed request reports once instead of being
        // sent again; caching is off so every load hits the server.
        RetryPolicy policy = new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest1.setRetryPolicy(policy);
        // The tag lets onBackPressed cancel this request through the shared queue.
        jsonObjectRequest1.setTag("req1");
        MySingleton.getInstance(ctx).addToRequestQueue(jsonObjectRequest1);
    }


    private void setUpSpechial() {

        // The adapter gets the counter view, and each call makes a new adapter for the current
        // product data.
        adapter2 = new row_product(ctx, G.webServiceHelper1.dataInfoProduct, counter);
        adapter2.setClickListner(new row_product.ClickListner() {
            @Override
            public void itemClickedProduct(View view, int position) {
                // Product fields are copied from the helper's parallel lists at the tapped
                // position into extras; the product screen returns with code 123.
                Intent in = new Intent(ctx, ProductActivity.class);
                in.putExtra("position", position);
                in.putExtra("basket", counter.getText());
                in.putExtra("title", G.webServiceHelper1.dataInfoProduct.names.get(position));
                in.putExtra("content", G.webServiceHelper1.dataInfoProduct.contents.get(position));
                in.putExtra("picture", G.webServiceHelper1.dataInfoProduct.pictures.get(position));
                in.putExtra("downPrice", G.webServiceHelper1.dataInfoProduct.downPrices.get(position));
                in.putExtra("price", G.webServiceHelper1.dataInfoProduct.prices.get(position));
                in.putExtra("mainPrice", G.webServiceHelper1.dataInfoProduct.mainPrices.get(position));
                in.putExtra("max", G.webServiceHelper1.dataInfoProduct.maxes.get(position));
                in.putExtra("weight", G.webServiceHelper1.dataInfoProduct.weights.get(position));
                in.putExtra("state", G.webServiceHelper1.dataInfoProduct.states.get(position));
                in.putExtra("type", 1);
                startActivityForResult(in, 123);
            }
        });
        // A horizontal list: special products scroll sideways in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView spechials = (RecyclerView) findViewById(R.id.spechials);
        spechials.setLayoutManager(layoutManager);
        spechials.setAdapter(adapter2);
    }

    private void setUpSlider(DataInfoProduct dataInfoProduct) {
        // Old slides are removed first so repeated loads do not append duplicates.
        mDemoSlider.removeAllSliders();
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        // Glide options shared by every slide: center crop and an encode quality of 10.
        requestOptions.encodeQuality(10);
        for (int i = 0; i < dataInfoProduct.pictures.size(); i++) {
            // One slide per picture URL, shown with a progress bar while it loads.
            TextSliderView textSliderView = new TextSliderView(ctx);
            textSliderView.image(dataInfoProduct.pictures.get(i)).setProgressBarVisible(true).setRequestOption(requestOptions)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            int position = Integer.parseInt(slider.getBundle().get("extra") + "");
                        }
                    });

            // Each slide's bundle stores its index as a string under "extra", which the click
            // listener parses back to an int.
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("extra", i + "");
            mDemoSlider.addSlider(textSliderView);
        }
        // The Stack transition is set only when there is more than one picture.
        if (dataInfoProduct.pictures.size() > 1)
            mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Top);
        mDemoSlider.setCustomIndicator(custom_indicator);
        // Slides advance every 4000 ms, using the custom indicator found in setUpViews.
        mDemoSlider.setDuration(4000);
        mDemoSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Number of columns in the category grid.
     */
    int count = 3;
    /**
     * Called from the request's success callback with the state and the pre-request list size
     * captured in initCats. After binding the grid it rebuilds the specials row, slider and
     * drawer, advances the page counter and closes the splash.
     */
    public void setItems(int state, int position, boolean refresh) {
        // FIRSTSET builds a new adapter and layout manager. Any other state reuses the existing
        // adapter and only notifies inserted rows from the old size onward.
        if (state == FIRSTSET) {
            adapter = new row_main_cat(ctx, G.webServiceHelper1.dataInfoCats);
            adapter.setClickListner(MainActivity.this);
            layoutManager = new GridLayoutManager(ctx, count);
            cats.setLayoutManager(layoutManager);
            cats.setAdapter(adapter);
            // An empty response shows the no-result text over the empty grid.
            if (G.webServiceHelper1.dataInfoCats.ides.size() == 0) result_text.setVisibility(View.VISIBLE);

        } else {

            // Only the appended rows are announced: with 12 categories before and 24 after, rows
            // 12 to 23 are inserted.
            adapter.notifyItemRangeInserted(position, G.webServiceHelper1.dataInfoCats.ides.size() - position);

        }
        // These three are rebuilt on every successful load, whatever the state, from the data the
        // parser just filled.
        setUpSpechial();
        setUpSlider(G.webServiceHelper1.dataSlider);
        setUpDrawer(ctx, G.webServiceHelper1.dataMenu);
        spechial_text.setText("محصولات ویژه");
        cats_text.setText("دسته بندی ها");
        loading = true;
        connected = true;
        // The page counter advances once per successful load. requsetCats resets it to 1 for fresh
        // loads.
        G.webServiceHelper1.currentPage = G.webServiceHelper1.currentPage + 1;
        // The splash is dismissed only here, so it stays up until a response has been bound.
        windowSplash.dismiss();

    }

    /**
     * Cleared and filled on each setUpDrawer call with the server menu titles plus fixed labels.
     */
    ArrayList<String> actionsMain = new ArrayList<>();

    /**
     * Rebuilds the drawer from the server's menu titles: the header shows the saved user or a
     * login prompt, and the static dataMenu gets one row per title followed by 10 fixed rows whose
     * positions the click handler and onActivityResult depend on.
     */
    public void setUpDrawer(Context ctx, ArrayList<String> dataMenu) {
        actionsMain.clear();
        image = (CircleImageView) findViewById(R.id.pImage);
        TextView appName = (TextView) findViewById(R.id.appName);
        appName.setTypeface(G.sansmedium);
        appName.setTextSize(14);
        appName.setText("فروشگاه اینترنتی نمونه");
        appName.setTextColor(Color.parseColor("#ffffff"));
        TextView version = (TextView) findViewById(R.id.version);
        version.setTypeface(G.sans);
        version.setTextSize(12);
        version.setText("نسخه 1.0");
        version.setTextColor(Color.parseColor("#ffffff"));
        action = (TextView) findViewById(R.id.action);
        action.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        action.setTypeface(G.sansmedium);
        action.setTextSize(14);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerlayout.closeDrawer(5);
                // A saved user_id means logged in: the button opens the profile screen with code
                // 1; otherwise login with code 2.
                if (G.setting.contains("user_id")) {
                    Intent in = new Intent(G.Context, EditActivity.class);
                    startActivityForResult(in, 1);
                } else {
                    Intent in = new Intent(ctx, LoginActivity.class);
                    startActivityForResult(in, 2);
                }
            }

        });
        mobile = (TextView) findViewById(R.id.mobile);
        mobile.setTextColor(Color.parseColor("#ffffff"));
        mobile.setTextSize(12);
        mobile.setTypeface(G.sans);

        nameAndFamily = (TextView) findViewById(R.id.nameAndFamily);
        nameAndFamily.setTextColor(Color.parseColor("#ffffff"));
        nameAndFamily.setTextSize(14);
        nameAndFamily.setTypeface(G.sansmedium);


        // The header reads name, family and mobile from saved settings; rel2 is hidden when logged
        // in and shown for guests.
        if (G.setting.contains("user_id")) {
            nameAndFamily.setText(G.setting.getString("name", "") + " " + G.setting.getString("family", ""));
            mobile.setText(G.webServiceHelper1.dotMobile(G.setting.getString("mobile", "")));
            action.setText("پروفایل کاربری");
            rel2.setVisibility(View.GONE);
        } else {
            action.setText("ورود / ثبت نام");
            mobile.setText("");
            nameAndFamily.setText("");
            rel2.setVisibility(View.VISIBLE);
        }

        actionsMain.addAll(dataMenu);
        actionsMain.add("ورود به سایت");
        actionsMain.add("تلگرام");
        actionsMain.add("اینستاگرام");
        actionsMain.add("معرفی برنامه به دوستان");
        actionsMain.add("space");
        actionsMain.add("space");
        actionsMain.add("خروج از از حساب کاربری");
        // dataMenu here is the parameter, while this.dataMenu is the static MainActivity field
        // holding the drawer rows, cleared before being refilled.
        this.dataMenu.clear();
        // Each server title becomes a row with status 4, in the same order as the helper's
        // category lists, which the click handler indexes by the same position.
        for (int i = 0; i < dataMenu.size(); i++) {
            this.dataMenu.titles.add(dataMenu.get(i));
            this.dataMenu.statues.add(4);
        }
        // Fixed rows after the categories, by offset: 0 and 6 are blank status 1 rows, 1 to 5 are
        // links with status 0, 7 is logout (2) or a placeholder (3), and 8 and 9 are placeholders.
        this.dataMenu.titles.add("");
        this.dataMenu.statues.add(1);
        this.dataMenu.titles.add("تاریخچه سفارشات");
        this.dataMenu.statues.add(0);
        this.dataMenu.titles.add("درباره ما");
        this.dataMenu.statues.add(0);
        this.dataMenu.titles.add("ارسال پیام");
        this.dataMenu.statues.add(0);
        this.dataMenu.titles.add("تلگرام");
        this.dataMenu.statues.add(0);
        this.dataMenu.titles.add("اینستاگرام");
        this.dataMenu.statues.add(0);
        this.dataMenu.titles.add("");
        this.dataMenu.statues.add(1);
        // The logout row exists only when a user_id is saved; guests get a status 3 placeholder in
        // the same slot, so positions stay the same either way.
        if (G.setting.contains("user_id")) {
            this.dataMenu.titles.add("خروج از حساب کاربری");
            this.dataMenu.statues.add(2);
        } else {
            this.dataMenu.titles.add("space");
            this.dataMenu.statues.add(3);
        }
        this.dataMenu.titles.add("space");
        this.dataMenu.statues.add(3);
        this.dataMenu.titles.add("space");
        this.dataMenu.statues.add(3);
        // A new adapter is made on every rebuild and stored statically so onActivityResult can
        // notify the changed logout row.
        adapterMenu = new row_drawer_2(ctx, this.dataMenu);
        adapterMenu.setClickListner(new row_drawer_2.ClickListner() {
            @Override
            public void itemClicked(View view, int position) {
                drawerlayout.closeDrawer(5);
                // Positions below the title count are categories; the id and trimmed name come
                // from the helper's category lists at that position.
                if (position < dataMenu.size()) {
                    Intent in_list = new Intent(ctx, SubCategoryActivity.class);
                    in_list.putExtra("id", G.webServiceHelper1.dataInfoCats.ides.get(position));
                    in_list.putExtra("title", G.webServiceHelper1.dataInfoCats.names.get(position).trim());
                    startActivityForResult(in_list, 123);

                } else {
                    // Index among the fixed entries that follow the category items
                    int index = position - dataMenu.size();
                    // Example: with 5 categories, a tap at position 9 gives index 4, which opens
                    // Telegram; offsets 0, 6, 8 and 9 have no case and do nothing.
                    switch (index) {
                        case 1:
                            Intent in = new Intent(ctx, HistoryActivity.class);
                            ctx.startActivity(in);
                            break;
                        case 2:
                            Intent in2 = new Intent(ctx, AboutActivity.class);
                            ctx.startActivity(in2);
                            break;
                        case 3:
                            Intent in3 = new Intent(ctx, ContactUsActivity.class);
                            ctx.startActivity(in3);
                            break;
                        case 4:
                            // The chooser opens only if some installed app can handle the link;
                            // otherwise a message says no app is available.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/sampleshop"));
                            PackageManager manager = ctx.getPackageManager();
                            if (intent.resolveActivity(manager) != null) {
                                Intent chooser = Intent.createChooser(intent, "باز کردن تلگرام با : ");
                                startActivity(chooser);
                            } else {
                                popupMsg("برنامه ای برای باز کردن تلگرام وجود ندارد");
                            }
                            break;
                        case 5:
                            String url = "https://www.instagram.com/sampleshop";
                            Intent intent2 = new Intent(Intent.ACTION_VIEW);
                            intent2.setData(Uri.parse(url));
                            PackageManager manager2 = ctx.getPackageManager();
                            if (intent2.resolveActivity(manager2) != null) {
                                startActivity(Intent.createChooser(intent2, "باز کردن اینستاگرام با : "));
                            } else {
                                popupMsg("برنامه ای برای باز کردن اینستاگرام وجود ندارد");
                            }
                            break;
                        case 7:
                            // Acts only when the row still has status 2, so a second tap after
                            // logging out does nothing.
                            if (MainActivity.dataMenu.statues.get(position) == 2) {
                                // All saved profile keys are removed and committed, so later
                                // user_id checks see a guest.
                                G.editor.remove("user_id");
                                G.editor.remove("name");
                                G.editor.remove("family");
                                G.editor.remove("mobile");
                                G.editor.remove("email");
                                G.editor.remove("tell");
                                G.editor.remove("address");
                                G.editor.commit();
                                rel2.setVisibility(View.VISIBLE);
                                mobile.setText("");
                                nameAndFamily.setText("");
                                action.setText("ورود / ثبت نام");
                                popupMsg("شما از حساب کاربری خود خارج شدید");
                                // The row becomes status 3 and is redrawn, matching the state that
                                // onActivityResult sets on logout.
                                MainActivity.dataMenu.statues.set(position, 3);
                                adapterMenu.notifyItemChanged(position);
                            }
                            break;

                    }

                }

            }
        });

        drawer_setting.setLayoutManager(layoutManager_menu);
        drawer_setting.setAdapter(adapterMenu);
    }

    /**
     * Shows a message dialog from the popup_msg layout: the close and confirm buttons dismiss it,
     * and the copy button copies the message but leaves the dialog open.
     */
    public void popupMsg(String msg) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.popup_msg, null);
        AlertDialog.Builder v = new AlertDialog.Builder(ctx);
        v.setView(view);
        final Dialog dialog = v.create();
        dialog.show();
        // Not cancelable, so back and outside taps do not close it; only the dialog's own buttons
        // do.
        dialog.setCancelable(false);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTypeface(G.sansmedium);
        title.setTextColor(Color.parseColor("#d10fac"));
        title.setTextSize(18);
        title.setText("پیام");
        ((ImageButton) view.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView content = (TextView) view.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setTextSize(14);
        content.setText(msg);
        Button register = (Button) view.findViewById(R.id.register);
        register.setTypeface(G.sansmedium);
        register.setText("متوجه شدم");
        register.setTextSize(14);
        register.setTextColor(Color.parseColor("#ffffff"));
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setTypeface(G.sansmedium);
        cancel.setText("کپی کن");
        cancel.setTextSize(14);
        cancel.setTextColor(Color.parseColor("#212121"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // msg is captured from the method parameter, so the copied text is exactly what
                // the dialog shows.
                G.copyToClipboard(msg);

            }
        });

    }

    /**
     * Tap on a category grid cell: opens its subcategory screen with the category id and trimmed
     * name, using code 123 so the basket badge refreshes on return.
     */
    @Override
    public void itemClicked(View view, int position) {
        Intent in_list = new Intent(ctx, SubCategoryActivity.class);
        in_list.putExtra("id", G.webServiceHelper1.dataInfoCats.ides.get(position));
        in_list.putExtra("title", G.webServiceHelper1.dataInfoCats.names.get(position).trim());
        startActivityForResult(in_list, 123);
    }


}
