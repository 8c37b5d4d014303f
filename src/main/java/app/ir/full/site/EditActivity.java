/*
 * Lets a user edit a profile on a one-page pager holding Step1EditFragment, then posts the edits
 * to a server and closes. setF1CheckerListiner supplies the fragment, and the update button asks
 * it for a code: 2 and 3 show a message popup, and 9 calls requset. requset checks the network,
 * shows a spinner and queues a POST tagged req6. On success its handler saves the Info singleton's
 * fields to preferences, sets status and re-enters onBackPressed to finish with RESULT_OK. Leaving
 * without saving goes through popupBack, whose confirm button sets back before re-entering
 * onBackPressed.
 */
package app.ir.full.site;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class EditActivity extends AppCompatActivity {
    MyPager pager;
    ScreenSlidePagerAdapter adapter;
    Button next;
    Intent recieve;
    /**
     * Set true only by the confirm button in popupBack and reset by its cancel button;
     * onBackPressed reads it to leave with RESULT_CANCELED.
     */
    boolean back = false;
    /**
     * Becomes true only after the server answers "ok", so the next onBackPressed finishes with
     * RESULT_OK instead of asking for confirmation.
     */
    boolean status = false;
    /**
     * Must be set through setF1CheckerListiner before the update button is tapped, because the
     * click handler calls check1 on it directly.
     */
    Step1EditFragment f1CheckerListiner;

    TextView tab;
    /**
     * Initialised at construction to the activity itself, so dialogs and the request queue all use
     * this activity as their context.
     */
    Context ctx = this;
    SpotsDialog alertDialog;
    Dialog dialogBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        recieve = getIntent();
        // Stores the caller's "tel" extra in the shared Info singleton, whose mobile field is
        // later written to preferences after a successful update.
        Info.getInstance().mobile = recieve.getStringExtra("tel");

        alertDialog = new SpotsDialog(ctx,R.style.Custom3);
        // Non-cancelable so back cannot hide the spinner mid-request; only the request handlers or
        // requset dismiss it.
        alertDialog.setCancelable(false);

        tab = (TextView) findViewById(R.id.tab);
        tab.setTextColor(Color.parseColor("#ffffff"));
        tab.setTextSize(14);
        tab.setTypeface(G.sansbold);
        tab.setText("پروفایل کاربری");

        // This local ImageButton shadows the boolean field back; the field itself is not touched
        // here.
        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupBack();
            }
        });

        pager = (MyPager) findViewById(R.id.pager);
        adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        next = (Button) findViewById(R.id.next);
        next.setText("بروز رسانی");
        next.setTextSize(12);
        next.setTextColor(Color.parseColor("#ffffff"));
        next.setTypeface(G.sansbold);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCount returns 1, so in practice the pager only ever shows page 0.
                if (pager.getCurrentItem() == 0) {

                    int result = f1CheckerListiner.check1();

                    // Any result other than 2, 3 or 9 falls through with no action and no message.
                    switch (result)
                    {
                        case 2 :{
                            popupMsg("لطفا فیلد نام را پر نمایید");
                            break;
                        }
                        case 3 :{
                            popupMsg("لطفا فیلد نام خانوادگی را پر نمایید");
                            break;
                        }
                        case 9 : {
                            // An empty deleteAds string is passed to the parameter builder on a
                            // normal profile update.
                            requset("");
                            break;
                        }
                    }
                }
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Restores the button label whenever a page becomes selected.
                next.setText("بروز رسانی");
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Success path: pending req6 requests are cancelled and the same OK result with logout
        // false is set again before finishing.
        if (status) {
            if (MySingleton.getInstance(ctx).getRequestQueue() != null) {
                MySingleton.getInstance(ctx).getRequestQueue().cancelAll("req6");
            }

            Intent data = new Intent();
            data.putExtra("logout", false);
            setResult(RESULT_OK, data);
            super.onBackPressed();
        }
        else if (back) {
            // Confirmed exit without saving: req6 requests are cancelled so no late response runs
            // after the activity finishes.
            if (MySingleton.getInstance(ctx).getRequestQueue() != null) {
                MySingleton.getInstance(ctx).getRequestQueue().cancelAll("req6");
            }

            setResult(RESULT_CANCELED);
            super.onBackPressed();
        } else {
            // With neither flag set, a back press only opens the confirmation popup and never
            // leaves directly.
            popupBack();
        }
    }

    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only position 0 yields a fragment; getCount of 1 keeps the pager from asking for any
            // other position.
            switch (position) {

                case 0:
                    return new Step1EditFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
    /**
     * Gives the activity the fragment whose check1 result drives the update button.
     */
    public void setF1CheckerListiner(Step1EditFragment f1CheckerListiner){
        this.f1CheckerListiner = f1CheckerListiner;
    }

    public void requset(String deleteAds){

        // Without a network the request is skipped; the spinner is dismissed in case a retry left
        // it showing, and the no-network popup offers another try.
        if(G.checkNetwork()){
            alertDialog.show();
            initRequest(deleteAds);
        }
        else {
            alertDialog.dismiss();
            showNoNetwork();
        }

    }

    private void initRequest(String deleteAds) {

        WebServiceHelper helper = new WebServiceHelper(ctx);

        // The body is built by Info from deleteAds and the saved "mobile" preference, which falls
        // back to "" when none is stored.
        final HashMap<String, String> params = Info.getInstance().getParamsToEdit
                (deleteAds, G.setting.getString("mobile", ""));

        // The map becomes the JSON body of a POST; the reply arrives on the response or error
        // lambda.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://www.shop.example/api/v1/UserRegister.php", new JSONObject(params),

                response -> {
                    // The outcome is taken from helper.msg after parsing, and only the exact
                    // string "ok" counts as success.
                    helper.parserEdit(response.toString());

                    if (helper.msg.equals("ok")) {

                        // Copies the edited Info fields into preferences through the shared
                        // editor; commit writes them synchronously before the result is set.
                        G.editor.putString("name", Info.getInstance().name);
                        G.editor.putString("family", Info.getInstance().family);
                        G.editor.putString("mobile", Info.getInstance().mobile);
                        G.editor.putString("email", Info.getInstance().email);
                        G.editor.putString("tell", Info.getInstance().tell);
                        G.editor.putString("address", Info.getInstance().address);
                        G.editor.commit();

                        status = true;

                        Intent data = new Intent();
                        data.putExtra("logout", false);
                        setResult(RESULT_OK, data);

                        // status is already true here, so onBackPressed takes its first branch and
                        // finishes the activity.
                        onBackPressed();
                    } else {
                        popupMsg("خطا در ارسال اطلاعات");
                        status = false;
                    }

                    // Runs after both outcomes of the "ok" check.
                    alertDialog.dismiss();
                },

                error -> {
                    // Any Volley error, timeouts included, shows its message and then the
                    // no-network popup with its retry button.
                    G.showToast (error.getMessage());
                    alertDialog.dismiss();
                    showNoNetwork();
                });

        jsonObjReq.setShouldCache(false);
        // A 20000 ms timeout with 0 retries and a backoff multiplier of 1.0 means the POST is
        // tried exactly once.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1.0f));
        // This tag is what onBackPressed cancels with cancelAll("req6").
        jsonObjReq.setTag("req6");
        MySingleton.getInstance(ctx).addToRequestQueue(jsonObjReq);
    }
    /**
     * Shows a non-cancelable error dialog whose exit button only closes it, while retry closes it
     * and runs requset again, which rechecks the network.
     */
    public void showNoNetwork() {

        View mView = LayoutInflater.from(ctx).inflate(R.layout.popup_no_network, null);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ctx);
        mBuilder.setView(mView);
        Dialog dialog = mBuilder.create();
        dialog.show();
        dialog.setCancelable(false);

        TextView title = mView.findViewById(R.id.title);
        title.setTypeface(G.sans);
        title.setTextColor(Color.parseColor("#424242"));
        title.setText("خطا");
        title.setTextSize(14);

        TextView content = mView.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setText("اتصال به اینترنت برقرار نیست");
        content.setTextSize(14);

        final Button exit = mView.findViewById(R.id.exit);
        exit.setTypeface(G.sans);
        exit.setTextSize(14);
        exit.setTextColor(Color.parseColor("#d10fac"));
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button retry = mView.findViewById(R.id.retry);
        retry.setTypeface(G.sansmedium);
        retry.setTextSize(14);
        retry.setTextColor(Color.parseColor("#d10fac"));
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Retry always sends an empty deleteAds, whatever the failed request carried.
                requset("");
            }
        });
    }

    /**
     * Keeps the dialog in dialogBack so both button listeners can close it. Confirm sets back to
     * true before calling onBackPressed, so that call takes the RESULT_CANCELED branch. Cancel
     * clears back and stays on the page.
     */
    public void popupBack() {

        View mView = LayoutInflater.from(ctx).inflate(R.layout.popup_back, null);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ctx);
        mBuilder.setView(mView);
        dialogBack = mBuilder.create();
        dialogBack.show();
        dialogBack.setCancelable(false);

        TextView title = mView.findViewById(R.id.title);
        title.setTypeface(G.sansmedium);
        title.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        title.setTextSize(18);
        title.setText("هشدار");

        TextView content = mView.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setTextSize(16);
        content.setText("آیا میخواهید از صفحه پروفایل خارج شوید ؟");

        Button register = mView.findViewById(R.id.register);
        register.setTypeface(G.sansmedium);
        register.setText("خارج شو");
        register.setTextSize(14);
        register.setTextColor(Color.parseColor("#ffffff"));
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back = true;
                dialogBack.dismiss();
                onBackPressed();
            }
        });

        Button cancel = mView.findViewById(R.id.cancel);
        cancel.setTypeface(G.sansmedium);
        cancel.setText("بیخیال");
        cancel.setTextSize(14);
        cancel.setTextColor(Color.parseColor("#212121"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back = false;
                dialogBack.dismiss();
            }
        });
    }
    /**
     * Shows txt in a non-cancelable dialog. The close icon and the register button both dismiss
     * it, while the cancel button copies txt to the clipboard and leaves the dialog open.
     */
    public void popupMsg(String txt){
        View mView = LayoutInflater.from(ctx).inflate(R.layout.popup_msg, null);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ctx);
        mBuilder.setView(mView);
        Dialog dialog = mBuilder.create();
        dialog.show();
        dialog.setCancelable(false);

        TextView title = mView.findViewById(R.id.title);
        title.setTypeface(G.sansmedium);
        title.setTextColor(Color.parseColor("#d10fac"));
        title.setTextSize(18);
        title.setText("پیام");

        ImageButton close = mView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView content = mView.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setTextSize(14);
        content.setText(txt);

        Button register = mView.findViewById(R.id.register);
        register.setTypeface(G.sansmedium);
        register.setText("بازگشت");
        register.setTextSize(14);
        register.setTextColor(Color.parseColor("#ffffff"));
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button cancel = mView.findViewById(R.id.cancel);
        cancel.setTypeface(G.sansmedium);
        cancel.setText("کپی کن");
        cancel.setTextSize(14);
        cancel.setTextColor(Color.parseColor("#212121"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.copyToClipboard(txt);
            }
        });

    }
}
