/*
 * Runs the profile-completion step of registration: a one-page pager hosts Step1Fragment, and the
 * next button asks that fragment (through f1CheckerListiner) to validate before posting the Info
 * singleton's fields to the registration endpoint. The phone number arrives as the "tel" intent
 * extra and is reused as username and mobile. A reply with a valid id stores the id and profile
 * fields through G.editor, sets status and finishes with RESULT_OK. Backing out before that goes
 * through a confirmation dialog and finishes with RESULT_CANCELED, and both exit paths cancel any
 * pending request tagged "req3".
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class CompleteActivity extends AppCompatActivity {

    Context ctx = this;

    /**
     * Assigned from outside through setF1CheckerListiner; next's click handler calls check1 on it,
     * so it must be set before the user taps next on page 0.
     */
    Step1Fragment f1CheckerListiner;


    TextView tab;
    Button next;
    MyPager viewPager;

    ScreenSlidePagerAdapter pagerAdapter;


    /**
     * Progress dialog shown while the registration request is in flight; onCreate makes it
     * non-cancelable so it stays up until a Volley listener dismisses it.
     */
    SpotsDialog alertDialog;

    Intent recieve;

    /**
     * Kept as a field rather than a local so the popupBack button listeners can dismiss it after
     * popupBack has returned.
     */
    Dialog dialogBack;
    /**
     * Set to true only by the confirm button of popupBack; it lets onBackPressed finish with
     * RESULT_CANCELED instead of opening the confirmation dialog again.
     */
    boolean back = false;
    /**
     * Set to true only after the server returned an id other than -1; it makes onBackPressed
     * finish with RESULT_OK.
     */
    boolean status =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);

        recieve = getIntent();

        // Clears the shared singleton so field values from an earlier registration attempt are not
        // sent with this one.
        Info.getInstance().clear();

        Info.getInstance().mobile=  recieve.getStringExtra("tel");
        alertDialog = new SpotsDialog(ctx, R.style.Custom3);
        alertDialog.setCancelable(false);

        tab=(TextView)findViewById(R.id.tab);
        tab.setText("تکمیل پروفایل");
        tab.setTextColor(Color.parseColor("#ffffff"));
        tab.setTextSize(14);
        tab.setTypeface(G.sansbold);

        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        viewPager = (MyPager)findViewById(R.id.pager);
        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        next = (Button)findViewById(R.id.next);
        next.setText("تکمیل ثبت نام");
        next.setTextSize(12);
        next.setTextColor(Color.parseColor("#ffffff"));
        next.setTypeface(G.sansbold);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only page 0 is handled, and check1's return code picks the action: 2 or 3 opens
                // a message dialog, 9 starts the request, and any other code does nothing. For
                // example, a return of 9 runs requset, which checks the network and then calls
                // initRequest.
                if(viewPager.getCurrentItem()==0){
                    switch(f1CheckerListiner.check1()){
                        case 2:
                            popupMsg("");
                            break;
                        case 3:
                            popupMsg("");
                            break;
                        case 9:
                            requset();
                            break;
                    }
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                next.setText("");

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    @Override
    public void onBackPressed() {
        // status is tested first, so after a successful registration the result is RESULT_OK even
        // if back was also set; with neither flag set, the confirmation dialog opens instead of
        // closing.
        if(status) {
            // Cancelling by tag drops the registration request if it is still pending, so its
            // listener does not run after the activity has finished.
            if (MySingleton.getInstance(ctx).getRequestQueue() != null) {
                MySingleton.getInstance(ctx).getRequestQueue().cancelAll("req3");
            }

            // setResult is called before super.onBackPressed so the result is in place when the
            // activity finishes.
            setResult(RESULT_OK);
            super.onBackPressed();
        }
        else if(back) {
            if (MySingleton.getInstance(ctx).getRequestQueue() != null) {
                MySingleton.getInstance(ctx).getRequestQueue().cancelAll("req3");
            }

            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
        else
            popupBack();
    }

    /**
     * Adapter with exactly one page; getItem returns a new Step1Fragment for position 0 and null
     * otherwise, and getCount of 1 keeps the pager from asking for any other position.
     */
    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {


            switch (position) {
                case 0: return new Step1Fragment();
            }

            return null;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    public void setF1CheckerListiner(Step1Fragment listiner){
        this.f1CheckerListiner=listiner;
    }

    /**
     * Shows the progress dialog and sends the request only when G.checkNetwork passes; otherwise
     * it dismisses the progress dialog and opens the no-network dialog, whose retry button calls
     * this method again.
     */
    public void requset() {

        if(G.checkNetwork()) {
                alertDialog.show();
                this.initRequest();

        }
        else{
            alertDialog.dismiss();
            showNoNetwork();
        }
    }

    private void initRequest() {
        final WebServiceHelper helper =new WebServiceHelper(ctx);
        HashMap<String,String> hashMap = new HashMap<String,String>();
        // Username and mobile are overwritten from the intent extra right before getParamsToInsert
        // builds the POST fields from the singleton.
        Info.getInstance().username=recieve.getStringExtra("tel");
        Info.getInstance().mobile=recieve.getStringExtra("tel");
        hashMap = Info.getInstance().getParamsToInsert(recieve.getStringExtra("tel"));
        // The parameter map becomes the JSON body of a POST; the response listener runs on the
        // main thread, so it can update views and open dialogs directly.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://www.backend.example/api/v1/UserRegister.php", new JSONObject(hashMap), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // parserComplete fills helper.id and helper.msg from the response text; an id of
                // -1 marks a rejected registration whose msg is shown to the user.
                helper.parserComplete(response.toString());

                if(helper.id!= -1){

                    // The id is stored as text through concatenation, e.g. an id of 42 is saved as
                    // "42".
                    G.editor.putString("user_id",""+helper.id);
                    G.editor.putString("name",Info.getInstance().name);
                    G.editor.putString("family",Info.getInstance().family);
                    G.editor.putString("mobile",Info.getInstance().mobile);
                    G.editor.putString("email",Info.getInstance().email);
                    G.editor.putString("tell",Info.getInstance().tell);
                    G.editor.putString("address",Info.getInstance().address);
                    // commit writes synchronously, so the stored profile is persisted before the
                    // activity finishes on the next lines.
                    G.editor.commit();

                    // status must be set before onBackPressed so that call takes the RESULT_OK
                    // branch instead of showing the confirmation dialog.
                    status =true;
                    onBackPressed();
                }
                else{
                    popupMsg(helper.msg);
                }
                // Dismissed after both branches; on success onBackPressed has already started
                // finishing the activity.
                alertDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, including a timeout or an HTTP error status, is reported
                // with the same no-network dialog, which offers a retry.
                alertDialog.dismiss();
                showNoNetwork();

            }
        });

        // The tag lets onBackPressed cancel this request through cancelAll("req3").
        req.setTag("req3");
        req.setShouldCache(false);
        // 20-second timeout with zero retries: a timed-out registration POST is not sent again and
        // goes straight to the error listener.
        req.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(req);
    }

    /**
     * Builds a non-cancelable error dialog from popup_no_network; exit only closes it, leaving the
     * form open, while retry closes it and calls requset again.
     */
    public void showNoNetwork(){
        LayoutInflater li = LayoutInflater.from(ctx);
        View customView = li.inflate(R.layout.popup_no_network, null);

        AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
        adb.setView(customView);
        final Dialog dialog = adb.create();

        dialog.show();

        dialog.setCancelable(false);

        TextView title = (TextView)customView.findViewById(R.id.title);
        title.setTypeface(G.sans);
        title.setTextColor(Color.parseColor("#424242"));
        title.setText("خطا");
        title.setTextSize(14);

        TextView content = (TextView)customView.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setText("اتصال به اینترنت برقرار نیست");
        content.setTextSize(14);

        Button cancel = (Button)customView.findViewById(R.id.exit);
        cancel.setTypeface(G.sans);
        cancel.setTextSize(14);
        cancel.setTextColor(Color.parseColor("#d10fac"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        Button register = (Button) customView.findViewById(R.id.retry);
        register.setTypeface(G.sansmedium);
        register.setTextSize(14);
        register.setTextColor(Color.parseColor("#d10fac"));
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                requset();
            }
        });
    }
    /**
     * Confirmation shown when the user backs out before registration completes; the dialog goes
     * into the dialogBack field so both button listeners can close it.
     */
    public void popupBack(){
        LayoutInflater li = LayoutInflater.from(ctx);
        View customView = li.inflate(R.layout.popup_back, null);

        AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
        adb.setView(customView);
        dialogBack = adb.create();

        dialogBack.show();

        dialogBack.setCancelable(false);

        TextView title = (TextView)customView.findViewById(R.id.title);
        title.setTypeface(G.sansmedium);
        title.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        title.setText("هشدار");
        title.setTextSize(18);

        TextView content = (TextView)customView.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setTextSize(16);
        content.setText("ثبت نام شما تکمیل نشده است \n آیا میخواهید ثبت نام خود را لغو نمایید ؟");

        Button register = (Button) customView.findViewById(R.id.register);
        register.setTypeface(G.sansmedium);
        register.setText("لغو ثبت نام");
        register.setTextSize(14);
        register.setTextColor(Color.parseColor("#ffffff"));
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // back is set before onBackPressed so that call finishes with RESULT_CANCELED
               // instead of opening this dialog again.
               back = true;
                dialogBack.dismiss();
                onBackPressed();
            }
        });

        Button cancel = (Button)customView.findViewById(R.id.cancel);
        cancel.setTypeface(G.sansmedium);
        cancel.setText("بیخیال");
        cancel.setTextSize(14);
        cancel.setTextColor(Color.parseColor("#212121"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps back false, so a later back press asks for confirmation again.
                back = false;
                dialogBack.dismiss();
            }
        });

    }
    /**
     * Opens a non-cancelable message dialog showing msg; the close icon and the acknowledge button
     * both just dismiss it.
     */
    public void popupMsg(String msg) {

        LayoutInflater li = LayoutInflater.from(ctx);
        View customView = li.inflate(R.layout.popup_msg, null);

        AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
        adb.setView(customView);
        final Dialog dialog = adb.create();
        dialog.show();
        dialog.setCancelable(false);


        TextView title = (TextView)customView.findViewById(R.id.title);
        title.setTypeface(G.sansmedium);
        title.setTextColor(Color.parseColor("#d10fac"));
        title.setTextSize(18);
        title.setText("پیام");


        ImageButton close = (ImageButton)customView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView content = (TextView)customView.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setTextSize(14);
        content.setText(msg);

        Button register = (Button) customView.findViewById(R.id.register);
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

        Button cancel = (Button)customView.findViewById(R.id.cancel);
        cancel.setTypeface(G.sansmedium);
        cancel.setText("کپی کن");
        cancel.setTextSize(14);
        cancel.setTextColor(Color.parseColor("#212121"));
        // The copy button puts msg on the clipboard through G.copyToClipboard and leaves the
        // dialog open.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.copyToClipboard(msg);

            }
        });


    }
}
