/*
 * Runs a password-reset screen that takes a mobile number and asks the server to send a new
 * password. The forget button checks the entry's length, then requset hides the keyboard, checks
 * connectivity through G.checkNetwork and either shows the spinner and calls initRequest or opens
 * the no-network dialog. initRequest posts the number to G.FORGET through the shared MySingleton
 * queue under tag G.TAG1, and its listener turns WebServiceHelper.msg into a popup. The exit flag,
 * set only on success, makes closing that popup leave the screen. onBackPressed cancels every TAG1
 * request before the activity closes, so no listener fires after the user has left.
 */
package app.ir.full.site;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetActivity extends AppCompatActivity {

    /**
     * Mode buttons; clicking one passes 1 or 2 to setFilter1.
     */
    Button state1;
    Button state2;
    EditText mobile;
    /**
     * Bound to this activity at construction and used for dialogs, the request helper and the
     * shared queue.
     */
    Context ctx=this;
    int type=0;
    /**
     * Built at the end of onCreate, shown by requset and dismissed by both request listeners.
     */
    SpotsDialog alertDialog;
    /**
     * Becomes true only on an "ok" reply; popupMsg's close icon reads it at click time to decide
     * whether to leave.
     */
    boolean exit=false;
    /**
     * Applies text, colours and G's shared typefaces to the views, which relies on G.onCreate
     * having loaded them; the Application runs its onCreate before any activity starts.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget);

        final TextView tab = (TextView) findViewById(R.id.tab);
        tab.setText("فراموشی رمز عبور");
        tab.setTextColor(Color.parseColor("#ffffff"));
        tab.setTextSize(14);
        tab.setTypeface(G.sansbold);

        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Routes through the overridden onBackPressed so a pending reset request is
                // cancelled too.
                onBackPressed();

            }
        });
        TextView des=(TextView)findViewById(R.id.des);
        des.setText("اگر رمز عبور خود را فراموش کرده اید شماره موبایل را وارد کنید تا رمز برایتان ارسال شود");
        des.setTextColor(Color.parseColor("#212121"));
        des.setTextSize(13);
        des.setTypeface(G.sans);
        //mobile number
        mobile=(EditText)findViewById(R.id.mobile);
        mobile.setTypeface(G.sansmedium);
        mobile.setTextSize(14);
        mobile.setHint("شماره موبایل [09XX-XXXXXXX]");
        state1 = (Button) findViewById(R.id.state1);
        state1.setTypeface(G.sans);
        state1.setText("بازیابی با شماره موبایل");
        
        state1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFilter1(1);
                
            }
        });

        state2 = (Button) findViewById(R.id.state2);
        state2.setTypeface(G.sans);
        state2.setText("بازیابی با ایمیل");
        
        state2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFilter1(2);
                
            }
        });

        // Starts in mode 1, as if state1 had been tapped.
        setFilter1(1);

        Button forget=(Button)findViewById(R.id.forget);
        forget.setTypeface(G.sansmedium);
        forget.setTextSize(14);
        forget.setTextColor(Color.parseColor("#ffffff"));
        forget.setText("ارسال رمز");
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked: an 11-character entry, such as the hint's pattern
                // without its dash, goes on to requset, while 10 or 12 characters show the
                // format-error popup and send nothing.
                if(mobile.getText().length()!=11) {
                    popupMsg(" قالب شماره موبایل صحیح نیست");
                }

                else {
                    requset();
                }

            }
        });

        // Not cancelable, so back presses and outside taps can't hide the spinner; only the
        // request listeners dismiss it.
        alertDialog = new SpotsDialog(ctx,R.style.Custom3);
        alertDialog.setCancelable(false);
    }

    /**
     * Also reached from the retry button in showNoNetwork, so each retry checks the network again
     * before sending; dismiss in the offline branch has no effect when the spinner isn't showing.
     */
    public void requset(){

        InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mobile.getWindowToken(), 0);

        if(G.checkNetwork()) {
            alertDialog.show();
            initRequest();
        }
        else{
            alertDialog.dismiss();
            showNoNetwork();
        }

    }

    public void setFilter1(int i){

    }


    /**
     * A new WebServiceHelper per request holds the parsed reply; it is final so the listener can
     * read its msg field. The map becomes a JSON body with the keys action=reset_password and
     * mobile.
     */
    private void initRequest() {

        final WebServiceHelper webServiceHelper=new WebServiceHelper(ctx);
        Map<String, String> map = new HashMap<>();
        map.put("action", "reset_password");
        map.put("mobile",String.valueOf(mobile.getText().toString()));

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,G.FORGET, new JSONObject(map),

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // parserForget must run before msg is compared below, and the spinner is
                        // dismissed before any popup appears over it.
                        webServiceHelper.parserForget(response.toString());
                        alertDialog.dismiss();
                        // exit is set before popupMsg so that popup's close icon leaves the
                        // screen; any msg other than the three known values gets the generic
                        // send-error popup.
                        if(webServiceHelper.msg.equals("ok")){
                            exit=true;
                            popupMsg("رمز جدید برای شما پیامک شد");
                        }
                        else if(webServiceHelper.msg.equals("notexist")){
                            popupMsg("شماره وارد شده اشتباه می باشد");
                        }
                        else if(webServiceHelper.msg.equals("emptypassword")){
                            popupMsg("کاربر عزیز شما ثبت نام خود را تکمیل نکرده اید از بخش ثبت نام دوباره اقدام نمایید");
                        }
                        else{
                            popupMsg("خطا در ارسال");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, including a timeout or a server error status, is reported
                // with the no-network dialog.
                alertDialog.dismiss();
                showNoNetwork();
            }
        });


        // With caching off, each tap reaches the server. The retry policy allows one attempt with
        // a 20000 ms timeout and 0 retries, so the backoff multiplier never applies and a silent
        // server triggers the error listener after about 20 seconds.
        jsonObjReq.setShouldCache(false);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets onBackPressed cancel this request; because TAG1 is a shared constant,
        // cancelAll also drops any other request in the shared queue carrying it.
        jsonObjReq.setTag(G.TAG1);
        // Adding request to request queue
        MySingleton.getInstance(ctx).addToRequestQueue(jsonObjReq);

    }

    /**
     * Shows a non-cancelable error dialog with two ways out: the exit button dismisses it and
     * backs out of the activity (ctx is this activity, so the cast holds), and the retry button
     * dismisses it and reruns requset.
     */
    public void showNoNetwork() {

        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        View view = layoutInflater.inflate(R.layout.popup_no_network, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setView(view);
        final android.app.Dialog dialog = alertDialogBuilder.create();
        dialog.show();
        // Set after show; it still applies to the open dialog.
        dialog.setCancelable(false);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTypeface(G.sans);
        title.setTextColor(Color.parseColor("#424242"));
        title.setText("خطا");
        title.setTextSize(14);

        TextView content = (TextView) view.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setText("اتصال به اینترنت برقرار نیست");
        content.setTextSize(14);


        // Named register but bound to the layout's exit button.
        Button register = (Button) view.findViewById(R.id.exit);
        register.setTypeface(G.sans);
        register.setTextSize(14);
        register.setTextColor(Color.parseColor("#d10fac"));
        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
                ((AppCompatActivity)ctx).onBackPressed();
            }
        });

        // Named cancel but bound to the layout's retry button.
        Button cancel = (Button) view.findViewById(R.id.retry);
        cancel.setTypeface(G.sansmedium);
        cancel.setTextSize(14);
        cancel.setTextColor(Color.parseColor("#d10fac"));

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
                requset();
            }
        });

    }

    /**
     * Cancelling before super.onBackPressed means Volley delivers no response or error for those
     * requests, so no popup opens on a closing screen.
     */
    @Override
    public void onBackPressed() {

        if (MySingleton.getInstance(ctx).getRequestQueue() != null) {
            MySingleton.getInstance(ctx).getRequestQueue().cancelAll(G.TAG1);
        }

        super.onBackPressed();

    }

    /**
     * Builds a non-cancelable message dialog. The close icon dismisses it and leaves the screen
     * when exit is set, the return button only dismisses, and the copy button puts msg on the
     * clipboard while the dialog stays open.
     */
    public void popupMsg(String msg) {

        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        View view = layoutInflater.inflate(R.layout.popup_msg, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setView(view);
        final android.app.Dialog dialog = alertDialogBuilder.create();
        dialog.show();
        dialog.setCancelable(false);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTypeface(G.sansmedium);
        title.setTextColor(Color.parseColor("#d10fac"));
        title.setTextSize(18);
        title.setText("پیام");

        ImageButton close = (ImageButton) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // exit is read when the icon is tapped, not when the dialog was built.
                if(exit)onBackPressed();
            }
        });


        TextView content = (TextView) view.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setTextSize(14);
        content.setText(msg);

        Button register = (Button) view.findViewById(R.id.register);
        register.setTypeface(G.sansmedium);
        // This button only dismisses, even when exit is true; only the close icon leaves the
        // screen.
        register.setText("بازگشت");
        register.setTextSize(14);
        register.setTextColor(Color.parseColor("#ffffff"));
        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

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
            public void onClick(View arg0) {
                // Copies the full message text; the dialog stays open after copying.
                G.copyToClipboard(msg);

            }
        });

    }

}
