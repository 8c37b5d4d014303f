/*
 * Logs a user in by mobile number and password and hands the result back to the screen that
 * started it. The login button checks only that the mobile has 11 characters, then requsetLogin
 * hides the keyboard, checks the network and calls initRequestLogin, which posts the credentials
 * through the shared Volley queue under the tag "req1". The reply goes to
 * WebServiceHelper.parserLogin, whose login flag chooses between finishing with the user and
 * showing the server's message. A network or server error opens the no-network dialog, whose retry
 * starts over at requsetLogin, and onBackPressed cancels the tag so no reply arrives after the
 * screen closes.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Login screen, started for result (request code 2) with no extras. A successful login stores the
 * user in the preferences (parserLogin) and returns RESULT_OK with nameAndFamily and mobile; the
 * register link returns RESULT_OK with register=true; back returns RESULT_CANCELED.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Activity context for the dialogs, the WebServiceHelper and the Volley queue lookup.
     */
    Context ctx = this;

    EditText mobile;
    EditText password;

    /**
     * Spinner shown for as long as a login request is pending; not cancelable, so the user cannot
     * dismiss it while waiting.
     */
    SpotsDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        alertDialog = new SpotsDialog(ctx, R.style.Custom3);
        alertDialog.setCancelable(false);

        TextView tab = findViewById(R.id.tab);
        tab.setText("ورود به حساب");
        tab.setTextColor(Color.parseColor("#ffffff"));
        tab.setTextSize(14);
        tab.setTypeface(G.sansbold);

        // Goes through onBackPressed so the toolbar arrow also cancels a pending login.
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());

        mobile = findViewById(R.id.mobile);
        mobile.setTypeface(G.sansmedium);
        mobile.setTextSize(14);
        mobile.setHint("شماره موبایل [09XX-XXXXXXX]");

        password = findViewById(R.id.password);
        password.setTypeface(G.sansmedium);
        password.setTextSize(14);
        password.setHint("رمز عبور");

        Button login = findViewById(R.id.login);
        login.setTypeface(G.sansmedium);
        login.setTextSize(14);
        login.setTextColor(Color.parseColor("#ffffff"));
        login.setText("ورود");
        login.setOnClickListener(view -> {
            // Only the length is checked here: "0912" is refused locally with no request, while
            // any 11 characters go to the server.
            if (mobile.getText().length() != 11)
                popupMsg(" قالب شماره موبایل صحیح نیست");
            else
                requsetLogin();
        });

        Button forget = findViewById(R.id.forget);
        forget.setTypeface(G.sans);
        forget.setText("رمز عبور را فراموش کرده اید؟");
        // Started without a result: the password reset screen does not report back to this one.
        forget.setOnClickListener(view -> startActivity(new Intent(ctx, ForgetActivity.class)));

        Button register = findViewById(R.id.register);
        register.setTypeface(G.sans);
        register.setText("ثبت نام");
        // Finishes with RESULT_OK but no user, so the caller must look at the register extra
        // before reading nameAndFamily or mobile.
        register.setOnClickListener(view -> {
            Intent output = new Intent();
            output.putExtra("register", true);
            setResult(RESULT_OK, output);
            finish();
        });
    }

    public void requsetLogin() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mobile.getWindowToken(), 0);

        // Also reached from the no-network dialog's retry, so the network is checked again on
        // every attempt.
        if (G.checkNetwork()) {
            alertDialog.show();
            initRequestLogin();
        } else {
            // Dismissed in case the spinner is still showing when the network check fails.
            alertDialog.dismiss();
            showNoNetwork();
        }
    }

    private void initRequestLogin() {

        // A new helper for each request, so the fields read in the reply belong to this login
        // only.
        final WebServiceHelper webServiceHelper = new WebServiceHelper(ctx);

        Map<String, String> params = new HashMap<>();
        params.put("action", "login");
        params.put("username", mobile.getText().toString());
        params.put("password", password.getText().toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, G.LOGIN, new JSONObject(params),
                response -> {
                    // parserLogin fills login, name, family, mobile and msg, which the branch
                    // below reads; the spinner closes whether or not the login succeeded.
                    webServiceHelper.parserLogin(response.toString());
                    alertDialog.dismiss();

                    if (webServiceHelper.login) {
                        Intent output = new Intent();
                        // The two parts are joined with one space, for example "سارا" and "احمدی"
                        // give "سارا احمدی".
                        output.putExtra("nameAndFamily", webServiceHelper.name + " " + webServiceHelper.family);
                        output.putExtra("mobile", webServiceHelper.mobile);
                        setResult(RESULT_OK, output);
                        finish();
                    } else
                        popupMsg(webServiceHelper.msg);

                }, error -> {
            // Every Volley error, a timeout included, ends in the same no-network dialog.
            alertDialog.dismiss();
            showNoNetwork();
        });

        jsonObjectRequest.setShouldCache(false);
        // 20 s timeout and zero retries, so one tap sends the login POST exactly once; with no
        // retries the backoff multiplier of 1.0 has no effect.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
        // The tag that onBackPressed cancels.
        jsonObjectRequest.setTag("req1");
        MySingleton.getInstance(ctx).addToRequestQueue(jsonObjectRequest);
    }

    public void showNoNetwork() {

        View view = LayoutInflater.from(ctx).inflate(R.layout.popup_no_network, null);
        final Dialog dialog = new AlertDialog.Builder(ctx).setView(view).create();
        dialog.show();
        // Made non-cancelable after show, so only exit or retry close it.
        dialog.setCancelable(false);

        TextView title = view.findViewById(R.id.title);
        title.setTypeface(G.sans);
        title.setTextColor(Color.parseColor("#424242"));
        title.setText("خطا");
        title.setTextSize(14);

        TextView content = view.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setText("اتصال به اینترنت برقرار نیست");
        content.setTextSize(14);

        Button exit = view.findViewById(R.id.exit);
        exit.setTypeface(G.sans);
        exit.setTextSize(14);
        exit.setTextColor(Color.parseColor("#d10fac"));
        exit.setOnClickListener(v -> dialog.dismiss());

        Button retry = view.findViewById(R.id.retry);
        retry.setTypeface(G.sansmedium);
        retry.setTextSize(14);
        retry.setTextColor(Color.parseColor("#d10fac"));
        // Dismisses first, so a failed retry opens a fresh dialog instead of stacking on this one.
        retry.setOnClickListener(v -> {
            dialog.dismiss();
            requsetLogin();
        });
    }

    public void popupMsg(String msg) {

        View view = LayoutInflater.from(ctx).inflate(R.layout.popup_msg, null);
        final Dialog dialog = new AlertDialog.Builder(ctx).setView(view).create();
        dialog.show();
        dialog.setCancelable(false);

        TextView title = view.findViewById(R.id.title);
        title.setTypeface(G.sansmedium);
        title.setTextColor(Color.parseColor("#d10fac"));
        title.setTextSize(18);
        title.setText("پیام");

        // The close icon, the register button and the cancel button share the same layout ids;
        // here register only dismisses and cancel copies the message.
        view.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());

        TextView content = view.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setTextSize(14);
        content.setText(msg);

        Button save = view.findViewById(R.id.register);
        save.setTypeface(G.sansmedium);
        save.setText("بازگشت");
        save.setTextSize(14);
        save.setTextColor(Color.parseColor("#ffffff"));
        save.setOnClickListener(v -> dialog.dismiss());

        Button cancel = view.findViewById(R.id.cancel);
        cancel.setTypeface(G.sansmedium);
        cancel.setText("کپی کن");
        cancel.setTextSize(14);
        cancel.setTextColor(Color.parseColor("#212121"));
        cancel.setOnClickListener(v -> G.copyToClipboard(msg));
    }

    @Override
    public void onBackPressed() {
        // Cancelling drops the pending request's callbacks, so finish and setResult cannot run
        // after the screen has gone back; super then finishes with RESULT_CANCELED.
        MySingleton.getInstance(ctx).getRequestQueue().cancelAll("req1");
        super.onBackPressed();
    }
}
