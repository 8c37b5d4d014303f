/*
 * Drives sign-up by mobile number. The register button checks that the number is 11 characters
 * long. It then calls requsetRegister, which hides the keyboard and, if G.checkNetwork passes,
 * shows the progress dialog and posts a CheckMobile request to the shared MySingleton queue under
 * the tag req1. A reply of ok or send_ago opens VerifyActivity for a result, and registered_ago
 * shows a popup. When verification returns RESULT_OK, onActivityResult clears the login flag and
 * hands the user's name and mobile from Info back to the caller; backing out without verifying
 * reports login=true instead.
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
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    /**
     * The activity itself, used as the context for dialogs, intents, the web service helper and
     * the request queue.
     */
    Context ctx=this;

    EditText mobile;

    /**
     * Stays true until verification succeeds. onBackPressed reads it to decide whether to replace
     * the result with login=true.
     */
    boolean login=true;

    /**
     * A non-cancelable progress dialog shown while a request is in flight. Both the success and
     * error listeners dismiss it.
     */
    SpotsDialog alertDialog;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in initRequestRegister. Any other
        // code, or a result other than RESULT_OK, leaves login true.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Cleared before onBackPressed below, so the result set here is kept rather than
                // overwritten with login=true.
                login=false;

                Intent output = new Intent();
                output.putExtra("login",false);
                // Name and family are joined with two spaces; for example, name "A" and family "B"
                // give "A  B".
                output.putExtra("nameAndFamily",Info.getInstance().name+"  "+Info.getInstance().family);
                output.putExtra("mobile",Info.getInstance().mobile);
                setResult(RESULT_OK,output);

                // Closing through onBackPressed also cancels any pending req1 request and plays
                // the back transition.
                onBackPressed();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        alertDialog = new SpotsDialog(ctx, R.style.Custom3);
        alertDialog.setCancelable(false);

        TextView tab = findViewById(R.id.tab);
        tab.setText("ثبت نام");
        tab.setTextColor(Color.parseColor("#ffffff"));
        tab.setTextSize(14);
        tab.setTypeface(G.sansbold);


        ImageButton back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mobile=findViewById(R.id.mobile);
        mobile.setTypeface(G.sansmedium);
        mobile.setTextSize(14);
        mobile.setHint("شماره موبایل [09XX-XXXXXXX]");

        Button register=findViewById(R.id.register);
        register.setTypeface(G.sansmedium);
        register.setTextSize(14);
        register.setTextColor(Color.parseColor("#ffffff"));
        register.setText("ثبت نام");
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked, so any 11-character text such as "09123456789" is
                // sent. A length of 10 or 12 shows the format popup and sends nothing.
                if(mobile.getText().length()!=11)
                    popupMsg(" قالب شماره موبایل صحیح نیست");
                else
                    requsetRegister();
            }
        });

    }



    /**
     * Returns true only when the text is not made entirely of ASCII letters and its length is 6 to
     * 13. All-letter text returns false with no popup, and an out-of-range length shows the format
     * popup and returns false.
     */
    private boolean isValidMobile(String target) {
        if(!target.matches("[a-zA-Z]+"))
            if(target.length()<6 || target.length()>13)
                popupMsg("قالب شماره موبایل صحیح نیست");
            else
                return true;

        return false;
    }


    public void requsetRegister() {
        // The keyboard is hidden before the progress dialog or a popup covers the screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mobile.getWindowToken(), 0);

        // When offline, no request is sent, and the no-network popup offers a retry that calls
        // this method again.
        if(G.checkNetwork()) {
            alertDialog.show();
            initRequestRegister();
        }
        else {
            alertDialog.dismiss();
            showNoNetwork();
        }
    }

    private void initRequestRegister () {

        final WebServiceHelper webServiceHelper = new WebServiceHelper(ctx);

        Map<String, String> params = new HashMap<>();
        // The body is a JSON object holding action CheckMobile and tel set to the raw field text.
        params.put("action", "CheckMobile");
        params.put("tel", mobile.getText().toString());


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shop-app.example/api/v1/UserRegister.php", new JSONObject(params),
                response -> {

                    // parserRegister fills webServiceHelper.msg, so it must run before msg is
                    // compared below.
                    webServiceHelper.parserRegister(response);

                    alertDialog.dismiss();

                    // Both ok and send_ago lead to verification, and the status extra tells
                    // VerifyActivity which one it was. A msg other than these and registered_ago
                    // closes the progress dialog with no further feedback.
                    if (webServiceHelper.msg.equals("ok") || webServiceHelper.msg.equals("send_ago")) {

                        Intent intent =new Intent(ctx,VerifyActivity.class);
                        intent.putExtra("tel",mobile.getText().toString());
                        intent.putExtra("status",webServiceHelper.msg);
                        startActivityForResult(intent,1);

                    }
                    else if (webServiceHelper.msg.equals("registered_ago"))
                        popupMsg("این شماره قبلا ثبت شده است لطفا وارد شوید");


                }, error -> {
            // A failed request shows the Volley error message as a toast and then the no-network
            // popup, so server errors also get a retry button.
            G.showToast(error.getMessage());
            alertDialog.dismiss();
            showNoNetwork();

        });

        // Caching is off so every attempt reaches the server.
        jsonObjectRequest.setShouldCache(false);
        // Uses a 20000 ms timeout and 0 retries, so a single attempt is made. The 1.0 backoff
        // multiplier therefore never applies.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
        // The tag lets onBackPressed cancel this request with cancelAll("req1").
        jsonObjectRequest.setTag("req1");
        MySingleton.getInstance(ctx).addToRequestQueue(jsonObjectRequest);

    }



    /**
     * Shows a non-cancelable popup. The exit-id button only closes it, while the retry-id button
     * closes it and reruns requsetRegister, which checks the network again.
     */
    public void showNoNetwork() {

        View view = LayoutInflater.from(ctx).inflate(R.layout.popup_no_network, null);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setView(view);
        final Dialog dialog = dialogBuilder.create();
        dialog.show();
        dialog.setCancelable(false);

        TextView title=view.findViewById(R.id.title);
        title.setTypeface(G.sans);
        title.setTextColor(Color.parseColor("#424242"));
        title.setText("خطا");
        title.setTextSize(14);

        TextView content=view.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setText("اتصال به اینترنت برقرار نیست");
        content.setTextSize(14);


        Button save=view.findViewById(R.id.exit);
        save.setTypeface(G.sans);
        save.setTextSize(14);
        save.setTextColor(Color.parseColor("#d10fac"));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button exit=view.findViewById(R.id.retry);
        exit.setTypeface(G.sansmedium);
        exit.setTextSize(14);
        exit.setTextColor(Color.parseColor("#d10fac"));
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requsetRegister();
            }
        });




    }


    @Override
    public void onBackPressed() {


        // Cancelling req1 keeps its listeners from running after the screen closes, so a late
        // reply cannot open VerifyActivity.
        if (MySingleton.getInstance(RegisterActivity.this).getRequestQueue() != null)
            MySingleton.getInstance(RegisterActivity.this).getRequestQueue().cancelAll("req1");


        // Without verification, the caller receives RESULT_OK with login=true. After verification,
        // the result set in onActivityResult is left as is.
        if(login) {
            Intent intent = new Intent();
            intent.putExtra("login", true);
            setResult(RESULT_OK, intent);
            super.onBackPressed();
        }
        else
            super.onBackPressed();


            // Runs on both paths, after super.onBackPressed, to swap in the back animation.
            overridePendingTransition(R.anim.open_translate_back, R.anim.hide_activity_back);
    }





    /**
     * Shows msg in a non-cancelable popup. The close icon and the register-id button dismiss it,
     * and the cancel-id button copies msg through G.copyToClipboard while leaving the popup open.
     */
    public void popupMsg(String msg) {

        View view = LayoutInflater.from(ctx).inflate(R.layout.popup_msg, null);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setView(view);
        final Dialog dialog = dialogBuilder.create();
        dialog.show();
        // Because the dialog is not cancelable, the back key and outside taps do not close it;
        // only the buttons wired below do.
        dialog.setCancelable(false);

        TextView title=view.findViewById(R.id.title);
        title.setTypeface(G.sansmedium);
        title.setTextColor(Color.parseColor("#d10fac"));
        title.setTextSize(18);
        title.setText("پیام");



        ImageButton back=view.findViewById(R.id.close);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView content=view.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setTextSize(14);
        content.setText(msg);


        Button save=view.findViewById(R.id.register);
        save.setTypeface(G.sansmedium);
        save.setText("بازگشت");
        save.setTextSize(14);
        save.setTextColor(Color.parseColor("#ffffff"));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button cancel=view.findViewById(R.id.cancel);
        cancel.setTypeface(G.sansmedium);
        cancel.setText("کپی کن");
        cancel.setTextSize(14);
        cancel.setTextColor(Color.parseColor("#212121"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.copyToClipboard(msg);
            }
        });





    }




}
