/*
 * Shows a contact form and, on send, validates name, mobile, subject and message before posting
 * all fields, including the optional email, as JSON with action "contact" to the contact endpoint.
 * Validation runs in a fixed order and stops at the first failing field with a message dialog;
 * only a form that passes every check reaches requset, which hides the keyboard, checks
 * connectivity and calls initRequest. A reply whose parsed msg is "ok" clears every field and
 * shows a confirmation, any other msg is shown as is, and a Volley error opens a dialog with retry
 * and exit. The request itself goes through the MySingleton queue, while a separate Volley queue
 * is created in onCreate and stopped in onDestroy.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ContactUsActivity extends AppCompatActivity {

    EditText subject ;
    EditText message ;
    EditText email ;
    EditText mobile ;
    EditText name ;
    Context ctx = this;
    RequestQueue queue;

    int type =0;
    SpotsDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // Queue created per activity instance; onDestroy stops it.
        queue = Volley.newRequestQueue(this);
        TextView tab = (TextView)findViewById(R.id.tab);
        tab.setText("ارتباط با ما");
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

        subject=(EditText)findViewById(R.id.subject);
        subject.setTypeface(G.sansmedium);
        subject.setTextSize(14);
        subject.setHint("موضوع");


        message=(EditText)findViewById(R.id.message);
        message.setTypeface(G.sansmedium);
        message.setTextSize(14);
        message.setHint("متن پیام");
        // Several fields call requestFocus one after another; each call takes focus from the
        // previous one, so name, the last, holds focus when the screen opens.
        message.requestFocus();


        email=(EditText)findViewById(R.id.email);
        email.setTypeface(G.sansmedium);
        email.setTextSize(14);
        email.setHint("ایمیل [اختیاری]");
        email.requestFocus();

        mobile=(EditText)findViewById(R.id.mobile);
        mobile.setTypeface(G.sansmedium);
        mobile.setTextSize(14);
        mobile.setHint("موبایل");
        mobile.requestFocus();

        name=(EditText)findViewById(R.id.name);
        name.setTypeface(G.sansmedium);
        name.setTextSize(14);
        name.setHint("نام دلخواه");
        name.requestFocus();

        // Progress dialog shown during the send; non-cancelable, so only the Volley listeners
        // close it.
        alertDialog = new SpotsDialog(ctx, R.style.Custom3);
        alertDialog.setCancelable(false);

        Button send = (Button)findViewById(R.id.send);
        send.setTypeface(G.sansmedium);
        send.setTextSize(14);
        send.setTextColor(Color.parseColor("#ffffff"));
        send.setText("ارسال");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order and stop at the first failure: name non-empty, mobile
                // exactly 11 characters, subject non-empty, message non-empty; email is not
                // checked. For example, a 10-character mobile shows the format message, and
                // subject and message are not looked at.
                if(name.getText().length()==0)
                    popupMsg("فیلد نام دلخواه را پر نمایید");
                else if(mobile.getText().length()!=11)
                    popupMsg("قالب شماره همراه صحیح نیست");
                else  if(subject.getText().length()==0)
                    popupMsg("فیلد موضوع را پر نمایید");
                else if(message.getText().length() <= 0)
                    popupMsg("فیلد پیام را پر نمایید");
                else {
                        requset();
                }

            }
        });
    }
    private boolean isValidMail(String email) {
        boolean check;
        Pattern p;
        Matcher m;

        String EMAIL_STRING = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
                "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        p = Pattern.compile(EMAIL_STRING);

        m = p.matcher(email);
        check = m.matches();

        return check;
    }

    /**
     * Returns false with no toast when the input is made only of letters; otherwise the length
     * must be 6 to 13 inclusive. For example, "abc" returns false silently, "12345" shows the
     * toast and returns false, and "12a4567" returns true because only all-letter input is
     * rejected.
     */
    private boolean isValidMobile(String mobile) {
        boolean check = false;
        if (!Pattern.matches("[a-zA-Z]+", mobile)) {
            if (mobile.length() < 6 || mobile.length() > 13) {
                check = false;
                G.showToast("قالب شماره موبایل صحیح نیست");
            } else {
                check = true;
            }
        } else {
            check = false;
        }
        return check;
    }

    /**
     * Hides the soft keyboard from each field's window before showing the progress dialog or the
     * no-network dialog; the retry button of that dialog calls this method again.
     */
    public void requset() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(subject.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mobile.getWindowToken(), 0);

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
        // Keys are the field names the contact endpoint receives; the mobile number is sent under
        // "tell".
        HashMap<String,String> hashMap = new HashMap<String,String>();
        hashMap.put("action","contact");
        hashMap.put("name",name.getText().toString());
        hashMap.put("email",email.getText().toString());
        hashMap.put("tell",mobile.getText().toString());
        hashMap.put("subject",subject.getText().toString());
        hashMap.put("text",message.getText().toString());


        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://www.backend.example/api/v1/contact.php", new JSONObject(hashMap), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // parserConcat sets helper.msg from the response, and the exact text "ok" marks
                // success.
                helper.parserConcat(response);

                if(helper.msg.equals("ok")){
                    // Fields are cleared only on success, so after a server-side rejection the
                    // user can edit and resend without retyping.
                    name.setText("");
                    email.setText("");
                    mobile.setText("");
                    subject.setText("");
                    message.setText("");
                    popupMsg("پیام شما با موفقیت ارسال شد");

                }
                else{
                    popupMsg(helper.msg);
                }
                alertDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialog.dismiss();
                showNoNetwork();

            }
        });

        // Not cached, 20-second timeout and zero retries, so a timed-out send is reported once
        // through the error listener instead of being posted again.
        req.setShouldCache(false);
        req.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(ctx).addToRequestQueue(req);
    }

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

        // Unlike the retry button, exit both closes the dialog and backs out of the activity; ctx
        // is this activity, so the cast holds.
        Button cancel = (Button)customView.findViewById(R.id.exit);
        cancel.setTypeface(G.sans);
        cancel.setTextSize(14);
        cancel.setTextColor(Color.parseColor("#d10fac"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((AppCompatActivity) ctx).onBackPressed();
            }
        });

        Button register = (Button) customView.findViewById(R.id.retry);
        register.setTypeface(G.sansmedium);
        register.setTextSize(14);
        register.setTextColor(Color.parseColor("#d10fac"));
        // Retry reruns requset, which checks connectivity again before sending.
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                requset();
            }
        });
    }

    /**
     * Non-cancelable message dialog showing msg; close and acknowledge both dismiss it, and the
     * copy button copies msg with G.copyToClipboard while leaving the dialog open.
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
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.copyToClipboard(msg);

            }
        });


    }

    /**
     * Only delegates to the default behaviour, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
         super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue created in onCreate before the activity is torn down.
        queue.stop();
        super.onDestroy();
    }
}
