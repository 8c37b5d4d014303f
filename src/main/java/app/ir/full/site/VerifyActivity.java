/*
 * Lets the user confirm an activation code sent to the phone number passed in the launching Intent
 * under "tel". Verify and resend follow the same path: hide the keyboard, check the network
 * through G, show the blocking spinner, POST a JSON body to the registration endpoint, and parse
 * the reply with WebServiceHelper, whose msg field decides success. A correct code opens
 * CompleteActivity with request code 1. onActivityResult then closes this screen, passing on
 * RESULT_OK or RESULT_CANCELED. Every request carries the tag "req1", so onBackPressed cancels any
 * pending call before leaving.
 */
package app.ir.full.site;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import java.util.regex.Pattern;

import org.json.JSONObject;

public class VerifyActivity extends AppCompatActivity {

    /**
     * Reference to this activity, used as the Context for dialogs, Volley and WebServiceHelper so
     * anonymous listeners need no VerifyActivity.this.
     */
    Context ctx = this;
    EditText code;

    /**
     * Launching Intent. Its "status" extra picks the description text, and its "tel" extra is sent
     * with both requests and passed on to CompleteActivity.
     */
    Intent recieve;
    /**
     * Non-cancelable spinner shared by both requests. Every response and error path dismisses it.
     */
    SpotsDialog alertDialog;

    /**
     * Runs when CompleteActivity returns. Only request code 1 together with RESULT_OK passes
     * success on. Any other combination, including the user backing out of CompleteActivity, is
     * reported as canceled. Both branches then close this screen through onBackPressed, which also
     * cancels pending "req1" requests.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent i) {
        super.onActivityResult(requestCode, responseCode, i);
        if (requestCode == 1 && responseCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            onBackPressed();
        } else {
            setResult(Activity.RESULT_CANCELED);
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);

        recieve = getIntent();

        alertDialog = new SpotsDialog(ctx, R.style.Custom3);
        alertDialog.setCancelable(false);


        TextView tab = (TextView) findViewById(R.id.tab);
        tab.setText("ثبت نام");
        tab.setTextColor(Color.parseColor("#ffffff"));
        tab.setTextSize(14);
        tab.setTypeface(G.sansbold);

        TextView des = (TextView) findViewById(R.id.des);
        des.setTextColor(Color.parseColor("#212121"));
        des.setTextSize(13);
        des.setTypeface(G.sans);


        final ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

         code = (EditText) findViewById(R.id.code);
         code.setTypeface(G.sansmedium);
        code.setTextSize(14);
        code.setHint("کد فعالسازی");

        Button verify = (Button) findViewById(R.id.verify);

        verify.setTypeface(G.sansmedium);
        verify.setTextSize(14);
        verify.setTextColor(Color.parseColor("#ffffff"));
        verify.setText("ثبت کد");

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the character count is checked. For example, "12a4" passes and is sent to
                // the server, while "123" shows the length popup without any network call.
                if (code.getText().length() == 4) {
                    requsetVerify();
                } else {
                    popupMsg("طول کد فعال سازی باید 4 کاراکتر باشد");
                }
            }
        });

        Button resend = (Button) findViewById(R.id.resend);
        // "ok" means a code was just sent, so the resend button is hidden. "send_ago" keeps it
        // visible. Any other value leaves the layout's description text and the button visible.
        switch (recieve.getStringExtra("status")) {
            case "ok":
                des.setText("کد تایید از طریق پیامک به تلفن همراه شما ارسال شد. لطفا کد تایید را وارد کنید");
                resend.setVisibility(View.GONE);
                break;
            case "send_ago":
                des.setText("کد تایید قبلا برای شما ارسال شده است. کد تایید را وارد کنید");
                break;
        }


        resend.setTypeface(G.sansmedium);
        resend.setTextSize(13);
        resend.setTextColor(Color.parseColor("#d10fac"));
        resend.setText("ارسال دوباره کد فعال سازی");

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requsetReSend();
            }
        });

    }


    /**
     * Returns false without a message for a string made only of Latin letters, such as "abc".
     * Otherwise it accepts lengths 6 through 13, so "0912345" (7 characters) passes. Any other
     * length shows a format popup and returns false. "abc1" is not all letters, so it reaches the
     * length check.
     */
    private boolean isValidMobile(String numString) {
        boolean isValid;
        String expression = "[a-zA-Z]+";
        if (Pattern.matches(expression, numString)) {
            isValid = false;
        } else {
            if (numString.length() >= 6 && numString.length() <= 13) {
                isValid = true;
            } else {
                popupMsg("قالب شماره موبایل صحیح نیست");
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Entry point for verification, and also called again by the retry button of
     * showNoNetworkVerify. When G.checkNetwork reports no connection, no request is sent and the
     * no-network dialog appears instead.
     */
    public void requsetVerify() {


        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(code.getWindowToken(), 0);

        if (G.checkNetwork()) {
            alertDialog.show();
            initRequestVerify();
        } else {
            alertDialog.dismiss();
            showNoNetworkVerify();
        }
    }


    private void initRequestVerify() {

        // A fresh helper for each request. The listener reads its msg field only after
        // parserVerify has filled it.
        final WebServiceHelper webServiceHelper = new WebServiceHelper(ctx);

        Map<String, String> jsonParams = new HashMap<>();

        // The action value selects code checking on the server. tel is taken from the launching
        // Intent, and code is the text typed by the user.
        jsonParams.put("action", "check_resive_code");
        jsonParams.put("code", code.getText().toString());
        jsonParams.put("tel", recieve.getStringExtra("tel"));

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.app-backend.example/api/v1/UserRegister.php", new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Parsing comes before the branch because msg is set by parserVerify. Only the
                // exact string "ok" counts as a correct code. Any other value shows the wrong-code
                // popup and leaves the screen open for another try.
                webServiceHelper.parserVerify(response);
                alertDialog.dismiss();
                if (webServiceHelper.msg.equals("ok")) {
                    Intent intent = new Intent(ctx, CompleteActivity.class);
                    intent.putExtra("tel", recieve.getStringExtra("tel"));
                    // Request code 1 is what onActivityResult checks before closing this screen
                    // with success.
                    startActivityForResult(intent, 1);
                } else {
                    popupMsg("کد اشتباه است");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including the timeout or an HTTP error status, is shown as a
                // missing connection, and the dialog offers a retry.
                alertDialog.dismiss();
                showNoNetworkVerify();
            }
        });

        // Caching is off, so every tap reaches the server. The retry policy allows a single
        // attempt: a 20000 ms timeout, zero retries, backoff multiplier 1.0. The "req1" tag lets
        // onBackPressed cancel it.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        request.setTag("req1");
        MySingleton.getInstance(ctx).addToRequestQueue(request);
    }


    /**
     * Non-cancelable, so it closes only through its buttons. Exit just dismisses it. Retry
     * dismisses it and calls requsetVerify again, which may bring this dialog back if the network
     * is still down.
     */
    public void showNoNetworkVerify() {

        View dialogView = LayoutInflater.from(ctx).inflate(R.layout.popup_no_network, null);

        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(ctx);
        dialogbuilder.setView(dialogView);
        final Dialog dialog = dialogbuilder.create();
        dialog.show();
        dialog.setCancelable(false);

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setTypeface(G.sans);
        title.setTextColor(Color.parseColor("#424242"));
        title.setText("خطا");
        title.setTextSize(14);

        TextView content = (TextView) dialogView.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setText("اتصال به اینترنت برقرار نیست");
        content.setTextSize(14);

        Button exit = (Button) dialogView.findViewById(R.id.exit);
        exit.setTypeface(G.sans);
        exit.setTextSize(14);
        exit.setTextColor(Color.parseColor("#d10fac"));
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button retry = (Button) dialogView.findViewById(R.id.retry);
        retry.setTypeface(G.sansmedium);
        retry.setTextSize(14);
        retry.setTextColor(Color.parseColor("#d10fac"));
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requsetVerify();
            }
        });

    }

    /**
     * Same flow as requsetVerify but asks the server for a new code. Its retry loop runs through
     * showNoNetworkReSend.
     */
    public void requsetReSend() {


        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(code.getWindowToken(), 0);

        if (G.checkNetwork()) {
            alertDialog.show();
            initRequestReSend();
        } else {
            alertDialog.dismiss();
            showNoNetworkReSend();
        }
    }


    private void initRequestReSend() {

        final WebServiceHelper webServiceHelper = new WebServiceHelper(ctx);


        Map<String, String> jsonParams = new HashMap<>();

        // Only action and tel are sent, because the typed code plays no part in requesting a new
        // one.
        jsonParams.put("action", "send_code_again");
        jsonParams.put("tel", recieve.getStringExtra("tel"));

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.app-backend.example/api/v1/UserRegister.php", new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A msg of "ok" means a new code was sent. Any other value shows a send-failure
                // popup. Either way the user stays on this screen to type the code.
                webServiceHelper.parserResend(response);
                alertDialog.dismiss();
                if (webServiceHelper.msg.equals("ok")) {
                    popupMsg("کد فعال سازی ارسال شد");
                } else {
                    popupMsg("خطا در ارسال کد فعال سازی");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialog.dismiss();
                showNoNetworkReSend();
            }
        });

        request.setShouldCache(false);
        // Same single 20-second attempt and shared "req1" tag as the verify request, so leaving
        // the screen cancels either one.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        request.setTag("req1");
        MySingleton.getInstance(ctx).addToRequestQueue(request);
    }


    /**
     * Twin of showNoNetworkVerify. Its retry button reissues the resend request instead of the
     * verify request.
     */
    public void showNoNetworkReSend() {

        View dialogView = LayoutInflater.from(ctx).inflate(R.layout.popup_no_network, null);

        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(ctx);
        dialogbuilder.setView(dialogView);
        final Dialog dialog = dialogbuilder.create();
        dialog.show();
        dialog.setCancelable(false);

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setTypeface(G.sans);
        title.setTextColor(Color.parseColor("#424242"));
        title.setText("خطا");
        title.setTextSize(14);

        TextView content = (TextView) dialogView.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setText("اتصال به اینترنت برقرار نیست");
        content.setTextSize(14);

        Button exit = (Button) dialogView.findViewById(R.id.exit);
        exit.setTypeface(G.sans);
        exit.setTextSize(14);
        exit.setTextColor(Color.parseColor("#d10fac"));
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button retry = (Button) dialogView.findViewById(R.id.retry);
        retry.setTypeface(G.sansmedium);
        retry.setTextSize(14);
        retry.setTextColor(Color.parseColor("#d10fac"));
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requsetReSend();
            }
        });

    }


    /**
     * Cancels every queued or running request tagged "req1" before leaving, so Volley delivers no
     * response to listeners of a closed screen. It is reached from the back button, from
     * onActivityResult and from the system back key.
     */
    public void onBackPressed() {
        if (MySingleton.getInstance(ctx).getRequestQueue() != null) {
            MySingleton.getInstance(ctx).getRequestQueue().cancelAll("req1");
        }
        super.onBackPressed();
    }

    /**
     * Shows msg in a non-cancelable popup that closes through the close icon or the confirm
     * button. The second button copies msg to the clipboard through G.copyToClipboard and leaves
     * the popup open.
     */
    public void popupMsg(String msg) {

        View dialogView = LayoutInflater.from(ctx).inflate(R.layout.popup_msg, null);

        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(ctx);
        dialogbuilder.setView(dialogView);

        final Dialog dialog = dialogbuilder.create();
        dialog.show();
        dialog.setCancelable(false);

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setTypeface(G.sansmedium);
        title.setTextColor(Color.parseColor("#d10fac"));
        title.setTextSize(18);
        title.setText("پیام");

        ImageButton close = (ImageButton) dialogView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        TextView content = (TextView) dialogView.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setTextSize(14);
        content.setText(msg);

        Button register = (Button) dialogView.findViewById(R.id.register);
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

        Button cancel = (Button) dialogView.findViewById(R.id.cancel);
        cancel.setTypeface(G.sansmedium);
        cancel.setText("کپی کن");
        cancel.setTextSize(14);
        cancel.setTextColor(Color.parseColor("#212121"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                G.copyToClipboard(msg);
            }
        });
    }
}
