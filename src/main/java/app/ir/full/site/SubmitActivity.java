/*
 * Lets a signed-in user place the basket order, shows the invoice, shipping charge and total, and
 * then runs online payment and checks its result. onCreate reads the invoice amount from the
 * launching intent and the basket weight from BasketActivity, works out the shipping charge into
 * the price field, and fills the labels. The send button leads through requsetRegister to an order
 * POST, and the reply opens popupMsgUrl; its pay button sets state and opens the bank page. When
 * the activity restarts with state set, requsetCheck posts the saved order_id and shows the
 * payment outcome. Users with no stored user_id get a login/register dialog, and the results of
 * those screens come back through onActivityResult.
 */
package app.ir.full.site;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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

public class SubmitActivity extends AppCompatActivity {
    EditText message;
    /**
     * Copy of the "priceAll" intent extra, or 0 when the extra is absent; the total labels below
     * read the extra again instead of this field.
     */
    int priceAll;
    Button send;
    Context ctx = this;

    TextView priceAllTxt;
    /**
     * Payment-mode label, rewritten by the payment radio group listener; the initial check of the
     * online button in onCreate replaces this starting value.
     */
    String type =  "درب منزل";
    long weight = 0;
    /**
     * Set true only by the pay button in popupMsgUrl; onRestart uses it to decide whether a
     * payment check is due.
     */
    boolean state = false;
    /**
     * Shipping charge in the same unit as the invoice. It starts at the 9000 base and gets the
     * weight surcharge once in onCreate; initRequestRegister sends it as "send", and the final
     * amount in popupMsgUrl adds it to BasketActivity.sum.
     */
    long price = 9000;

    /**
     * Order id taken from the order response and empty until then; initRequestCheck posts whatever
     * it holds.
     */
    String order_id = "";
    /**
     * When true, onBackPressed hands the caller RESULT_OK with a "submit" extra.
     */
    boolean submit = false;
    /**
     * Non-cancelable progress spinner shared by the order and check requests; each request path
     * dismisses it on both success and error.
     */
    SpotsDialog alertDialog;

    @Override
    protected void onRestart() {
        super.onRestart();
        // back from the bank page: check the payment
        if (state){
            // onRestart runs only after the activity was stopped, for example while the browser
            // shows the bank page, so the check fires on return and not when the payment dialog
            // closes.
            requsetCheck();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit);
        alertDialog = new SpotsDialog(ctx,R.style.Custom3);
        alertDialog.setCancelable(false);

        priceAllTxt = (TextView) findViewById(R.id.priceAll);
        priceAllTxt.setTypeface(G.sansbold);
        priceAllTxt.setTextColor(Color.parseColor("#424242"));
        priceAllTxt.setTextSize(12);
        // The amount arrives as an int extra named "priceAll"; a missing extra shows as 0.
        int x = getIntent().getIntExtra("priceAll",0);
        String y = WebServiceHelper.getDot(""+x);
        priceAllTxt.setText("مبلغ فاکتور : "+y+" تومان");
        priceAll = getIntent().getIntExtra("priceAll",0);

        TextView tab = (TextView) findViewById(R.id.tab);
        tab.setText("ثبت سفارش");
        tab.setTextColor(Color.parseColor("#ffffff"));
        tab.setTextSize(14);
        tab.setTypeface(G.sansbold);



        ImageButton backBtn = (ImageButton) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });



        TextView t1 = (TextView) findViewById(R.id.t1);
        t1.setText("نحوه پرداخت");
        t1.setTextSize(14);
        t1.setTypeface(G.sans);
        t1.setTextColor(Color.parseColor("#03A9F4"));

        RadioButton home = (RadioButton) findViewById(R.id.home);
        home.setText("درب منزل");
        home.setTextSize(14);
        home.setTypeface(G.sans);
        home.setTextColor(Color.parseColor("#424242"));


        RadioButton online = (RadioButton) findViewById(R.id.online);
        online.setText("آنلاین");
        online.setTextSize(14);
        online.setTypeface(G.sans);
        online.setTextColor(Color.parseColor("#424242"));
        online.setEnabled(false);


        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);


        TextView t2 = (TextView) findViewById(R.id.t2);
        t2.setText("نحوه ارسال");
        t2.setTextSize(14);
        t2.setTypeface(G.sans);
        t2.setTextColor(Color.parseColor("#03A9F4"));



        RadioButton post = (RadioButton) findViewById(R.id.post);
        post.setText("ارسال از طریق پست");
        post.setTextSize(14);
        post.setTypeface(G.sans);
        post.setTextColor(Color.parseColor("#424242"));



        RadioGroup radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);

        // The delivery group has an empty listener, and checking the post option below sets its
        // one choice; the order request always sends send_type "3" whatever is checked here.
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
            }
        });
        radioGroup2.check(R.id.post);

        TextView t3 = (TextView) findViewById(R.id.t3);
        t3.setText("توضیحات اضافی");
        t3.setTextSize(14);
        t3.setTypeface(G.sans);
        t3.setTextColor(Color.parseColor("#03A9F4"));

        message = (EditText) findViewById(R.id.message);
        message.setTypeface(G.sansmedium);
        message.setTextSize(14);
        message.setHint("توضیحات را اینجا بنویسید");
        message.requestFocus();

        send = (Button) findViewById(R.id.send);
        send.setTypeface(G.sansmedium);
        send.setTextSize(14);
        send.setTextColor(Color.parseColor("#ffffff"));
        send.setText("ثبت سفارش");

        // The click is gated on a stored user id. With one, the order is placed; without it, a
        // dialog offers login or registration and nothing is sent.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (G.setting.contains("user_id")){
                    requsetRegister();
                }else {
                    popupMsgLogin("کاربر گرامی , برای ثبت سفارش وارد حساب کاربری خود شوید.");
                }
            }
        });

        // This listener is attached before check(R.id.online) below, so that initial check passes
        // through it and sets type and the send button text to the online values.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.home){
                    type = "درب منزل";
                    send.setText("ثبت سفارش");
                }else if(i == R.id.online){
                    type = "آنلاین";
                    send.setText("پرداخت آنلاین");
                }
            }
        });
        // online was disabled above, so the user cannot tap it, but this call still leaves it
        // checked and the listener has already run for it.
        radioGroup.check(R.id.online);

        // Called before the branch below reads BasketActivity.weight.
        BasketActivity.getProducts();


        TextView all = (TextView) findViewById(R.id.all);
        all.setTextSize(14);
        all.setTypeface(G.sans);
        all.setTextColor(Color.parseColor("#424242"));

        TextView weightPrice = (TextView) findViewById(R.id.weightPrice);
        weightPrice.setTextSize(14);
        weightPrice.setTypeface(G.sans);
        weightPrice.setTextColor(Color.parseColor("#424242"));

        TextView sendPrice = (TextView) findViewById(R.id.sendPrice);
        sendPrice.setTextSize(14);
        sendPrice.setTypeface(G.sans);
        sendPrice.setTextColor(Color.parseColor("#424242"));

        // A weight of 500 g or less pays only the 9000 base and price keeps its starting value;
        // the total adds 9000 to the intent amount.
        if (BasketActivity.weight <= 500){
            sendPrice.setText("هزینه ارسال : "+WebServiceHelper.getDot("9000")+" تومان");
            weightPrice.setText("مجموع وزن :"+WebServiceHelper.getDot(BasketActivity.weight+"")+"  گرم ");
            all.setText(" جمع کل :  "+WebServiceHelper.getDot(""+(getIntent().getIntExtra("priceAll",0) + 9000))+" تومان ");
        }else {

            // base shipping plus 2500 for each started 500 g
            if (BasketActivity.weight % 500 == 0){
                // Exact multiple of 500: 1000 g gives 1000/500 = 2, so price = 9000 + 2*2500 =
                // 14000.
                price = price + ((BasketActivity.weight / 500) * 2500);
            }else{
                // With a remainder, integer division drops it and one extra step is added: 1200 g
                // gives 9000 + 2*2500 + 2500 = 16500, and 600 g gives 14000, the same as 1000 g.
                price = price + ((BasketActivity.weight / 500)  * 2500) + 2500;
            }


            sendPrice.setText("هزینه ارسال :"+WebServiceHelper.getDot(""+price)+"  تومان ");
            weightPrice.setText("مجموع وزن :"+WebServiceHelper.getDot(""+BasketActivity.weight)+"  گرم ");
            // Total = shipping + intent amount, e.g. 16500 + 50000 = 66500, shown through getDot.
            all.setText(" جمع کل :  "+WebServiceHelper.getDot((price + getIntent().getIntExtra("priceAll",0))+"")+" تومان");
        }



    }



    //region requset and popup

    private boolean isValidMobile(String phone) {
        // A string made only of Latin letters is rejected with no popup. Anything else passes if
        // its length is 6 to 13 characters inclusive, and a length outside that range shows an
        // error popup. For example "abcdef" returns false silently, "12345" returns false with a
        // popup, and "1234567" returns true. Because the regex must match the whole string, "12ab"
        // is not letters-only and goes on to the length test.
        boolean check = Pattern.matches("[a-zA-Z]+", phone);
        if (!check) {
            if (phone.length() < 6 || phone.length() > 13) {
                check = false;
                popupMsg("قالب شماره موبایل صحیح نیست");
            } else {
                check = true;
            }
        } else {
            check = false;
        }
        return check;
    }


    public void requsetRegister(){
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The spinner is shown before sending and is non-cancelable, so it covers the screen until
        // a reply or an error. When there is no network, the no-network dialog's retry calls back
        // into this method, which tests the network again.
        if (G.checkNetwork()){
            alertDialog.show();
            initRequestRegister();
        }else {
            alertDialog.dismiss();
            showNoNetwork();
        }
    }

    private void initRequestRegister() {
        final WebServiceHelper webServiceHelper = new WebServiceHelper(ctx);
        // The map becomes the JSON body. action "order" selects the operation on the endpoint the
        // check also uses. user_id falls back to "-1" if the key is missing. sum_factore comes
        // from BasketActivity.sum, not the intent amount. send carries the shipping price computed
        // in onCreate.
        Map map = new HashMap();
        map.put("action","order");
        map.put("user_id",G.setting.getString("user_id","-1"));
        map.put("comment",message.getText().toString());
        map.put("sum_factore",BasketActivity.sum+"");
        map.put("send",price+"");
        map.put("product",BasketActivity.products);
        map.put("send_type","3");
        map.put("pay_type","1");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/api/v1/order.php", new JSONObject(map), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // parserOrder fills bank_error, token and order_id on the helper. order_id is
                // copied after the dialog opens, and it is read only after the pay button and a
                // later restart.
                webServiceHelper.parserOrder(response);
                // Final amount = shipping + BasketActivity.sum; for example 9000 + 50000 = 59000
                // is formatted and passed as msg.
                popupMsgUrl(WebServiceHelper.getDot((price+BasketActivity.sum)+""),webServiceHelper.bank_error,webServiceHelper.token);
                order_id = webServiceHelper.order_id;
                alertDialog.dismiss();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, server error responses included, leads to the same
                // no-network dialog, and its retry sends the order again.
                alertDialog.dismiss();
                showNoNetwork();
            }

        });
        jsonObjectRequest.setShouldCache(false);
        // 20 s timeout and zero retries, so Volley never re-sends the order POST on its own; the
        // order is sent again only through the retry button.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Both requests carry the tag "req1", which onBackPressed cancels, so leaving the screen
        // drops whichever request is pending.
        jsonObjectRequest.setTag("req1");
        MySingleton.getInstance(ctx).addToRequestQueue(jsonObjectRequest);
    }

    public void requsetCheck(){
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (G.checkNetwork()){
            alertDialog.show();
            initRequestCheck();
        }else {
            alertDialog.dismiss();
            showNoNetworkCheck();
        }
    }

    private void initRequestCheck() {
        // Posts action "check_bank" with the saved order_id. parserCheck sets msg, and "1", "0"
        // and "-1" each open their own dialog; any other value only dismisses the spinner.
        final WebServiceHelper webServiceHelper = new WebServiceHelper(ctx);
        Map map = new HashMap();
        map.put("action","check_bank");
        map.put("order_id",order_id);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/api/v1/order.php", new JSONObject(map), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                webServiceHelper.parserCheck(response);

                if (webServiceHelper.msg.equals("1")){
                    // The dialogs for success and for the other two outcomes both close the
                    // activity with RESULT_OK from their ok button.
                    popupMsgOK("سفارش شما ثبت شد");
                }else if (webServiceHelper.msg.equals("0")){
                    popupMsg2("انصراف از پرداخت");
                }else if (webServiceHelper.msg.equals("-1")){
                    popupMsg2("خطای سیستمی");
                }

                alertDialog.dismiss();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialog.dismiss();
                showNoNetworkCheck();
            }

        });
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setTag("req1");
        MySingleton.getInstance(ctx).addToRequestQueue(jsonObjectRequest);
    }


    public void popupMsg2(String msg) {

        // Same layout and behavior as popupMsgOK, used here for the cancelled-payment and
        // system-error outcomes. Its ok button leaves the screen, while the close icon only
        // dismisses the dialog and keeps the user here.
        final View dialogView = LayoutInflater.from(ctx).inflate(R.layout.popup_msg_ok, null);
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
        alertDialog.setView(dialogView);
        final Dialog dialog = alertDialog.create();
        dialog.show();
        dialog.setCancelable(false);

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setTypeface(G.sansmedium);
        title.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        title.setTextSize(18);
        title.setText("پیام");

        ImageButton close = (ImageButton) dialogView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView content = (TextView) dialogView.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setTextSize(14);
        content.setText(msg);

        Button login = (Button) dialogView.findViewById(R.id.register);
        login.setTypeface(G.sansmedium);
        login.setText("ok");
        login.setTextSize(14);
        login.setTextColor(ContextCompat.getColor(ctx, R.color.white));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setResult comes before onBackPressed so the finishing activity carries
                // RESULT_OK; onBackPressed replaces it only when submit is true.
                setResult(RESULT_OK);
                onBackPressed();
                dialog.dismiss();
            }
        });
    }

    public void popupMsgOK(String msg) {

        // Shown when the payment check reports "1"; ok leaves the screen with RESULT_OK and close
        // only hides the dialog.
        final View dialogView = LayoutInflater.from(ctx).inflate(R.layout.popup_msg_ok, null);
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
        alertDialog.setView(dialogView);
        final Dialog dialog = alertDialog.create();
        dialog.show();
        dialog.setCancelable(false);

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setTypeface(G.sansmedium);
        title.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        title.setTextSize(18);
        title.setText("پیام");

        ImageButton close = (ImageButton) dialogView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView content = (TextView) dialogView.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setTextSize(14);
        content.setText(msg);

        Button login = (Button) dialogView.findViewById(R.id.register);
        login.setTypeface(G.sansmedium);
        login.setText("ok");
        login.setTextSize(14);
        login.setTextColor(ContextCompat.getColor(ctx, R.color.white));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                onBackPressed();
                dialog.dismiss();
            }
        });
    }

    public void popupMsgUrl(String msg,String ok,String token) {

        // msg is the already formatted final amount, ok is the bank_error string from the order
        // reply, and token is the payment token. Payment is enabled only when ok equals "0" after
        // trimming; any other value shows a disabled red button, so the only way out is the close
        // icon.
        final View dialogView = LayoutInflater.from(ctx).inflate(R.layout.popup_msg_url, null);
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
        alertDialog.setView(dialogView);
        final Dialog dialog = alertDialog.create();
        dialog.show();
        dialog.setCancelable(false);

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setTypeface(G.sansmedium);
        title.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        title.setTextSize(18);
        title.setText("پیام");

        ImageButton close = (ImageButton) dialogView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView content = (TextView) dialogView.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setTextSize(14);
        content.setText("مبلغ نهایی : "+msg+" تومان ");

        Button register = (Button) dialogView.findViewById(R.id.register);
        register.setTypeface(G.sansmedium);

        if (ok.trim().equals("0")){
            register.setText("پرداخت آنلاین");
            register.setTextColor(ContextCompat.getColor(ctx, R.color.white));
        }else {
            register.setText("خطا در بانک");
            register.setBackgroundColor(ContextCompat.getColor(ctx, R.color.transparent));
            register.setTextColor(ContextCompat.getColor(ctx, R.color.material_red700));
            register.setEnabled(false);
        }

        register.setTextSize(14);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // state must be set before leaving for the browser, because onRestart reads it on
                // return to start the payment check.
                state = true;
                dialog.dismiss();
                // The token goes into the gateway address as the Token query parameter, and
                // ACTION_VIEW hands the address to whichever app handles it.
                String url = "https://pec.shaparak.ir/NewIPG/?Token="+token;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }


    public void popupMsgLogin(String msg) {

        // Register starts RegisterActivity with request code 3 and login starts LoginActivity with
        // code 2. onActivityResult branches on those codes, and each screen's result can lead to
        // the other one.
        final View dialogView = LayoutInflater.from(ctx).inflate(R.layout.popup_msg_login, null);
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
        alertDialog.setView(dialogView);
        final Dialog dialog = alertDialog.create();
        dialog.show();
        dialog.setCancelable(false);

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setTypeface(G.sansmedium);
        title.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        title.setTextSize(18);
        title.setText("پیام");

        ImageButton close = (ImageButton) dialogView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        register.setText("ثبت نام");
        register.setTextSize(14);
        register.setTextColor(ContextCompat.getColor(ctx, R.color.white));
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, RegisterActivity.class);
                startActivityForResult(intent, 3);
                dialog.dismiss();

            }
        });
        Button login = (Button) dialogView.findViewById(R.id.login);
        login.setTypeface(G.sansmedium);
        login.setText("ورود به حساب");
        login.setTextSize(14);
        login.setTextColor(ContextCompat.getColor(ctx, R.color.white));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, LoginActivity.class);
                startActivityForResult(intent, 2);
                dialog.dismiss();
            }
        });
    }

    public void showNoNetwork() {
        // Used both when G.checkNetwork fails and when the order request errors. Retry re-enters
        // requsetRegister, which checks the network again before resending; exit only closes the
        // dialog.
        final View dialogView = LayoutInflater.from(ctx).inflate(R.layout.popup_no_network, null);
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
        alertDialog.setView(dialogView);
        final Dialog dialog = alertDialog.create();
        dialog.show();
        dialog.setCancelable(false);


        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setTypeface(G.sans);
        title.setTextColor(Color.parseColor("#424242"));
        title.setText("خطا");
        title.setTextSize(14);

        TextView msg = (TextView) dialogView.findViewById(R.id.content);
        msg.setTypeface(G.sans);
        msg.setTextColor(Color.parseColor("#424242"));
        msg.setText( "اتصال به اینترنت برقرار نیست");
        msg.setTextSize(14);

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
                requsetRegister();
            }
        });


    }

    public void showNoNetworkCheck() {
        // Same dialog for the payment check. Retry calls requsetCheck with the same order_id, so a
        // failed check can be repeated without placing a new order.
        final View dialogView = LayoutInflater.from(ctx).inflate(R.layout.popup_no_network, null);
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
        alertDialog.setView(dialogView);
        final Dialog dialog = alertDialog.create();
        dialog.show();
        dialog.setCancelable(false);


        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setTypeface(G.sans);
        title.setTextColor(Color.parseColor("#424242"));
        title.setText("خطا");
        title.setTextSize(14);

        TextView msg = (TextView) dialogView.findViewById(R.id.content);
        msg.setTypeface(G.sans);
        msg.setTextColor(Color.parseColor("#424242"));
        msg.setText( "اتصال به اینترنت برقرار نیست");
        msg.setTextSize(14);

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
                requsetCheck();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Pending "req1" requests are cancelled first; Volley does not deliver responses for
        // cancelled requests, so no dialog opens on a finishing activity.
        if (MySingleton.getInstance(ctx).getRequestQueue() != null) {
            MySingleton.getInstance(ctx).getRequestQueue().cancelAll("req1");
        }
        // With submit set, the caller gets RESULT_OK plus "submit" = true; otherwise the result is
        // whatever setResult last stored, such as RESULT_OK from popupMsgOK.
        if (submit){
            Intent intent = new Intent();
            intent.putExtra("submit",true);
            setResult(RESULT_OK,intent);
            super.onBackPressed();
        }else {
            super.onBackPressed();
        }
    }

    public void popupMsg(String msg) {

        // General notice dialog. The back button only closes it, and the second button copies the
        // message text through G.copyToClipboard and leaves the dialog open.
        final View dialogView = LayoutInflater.from(ctx).inflate(R.layout.popup_msg, null);
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
        alertDialog.setView(dialogView);
        final Dialog dialog = alertDialog.create();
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
            public void onClick(View view) {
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
        register.setText("بازگشت");
        register.setTextSize(14);
        register.setTextColor(Color.parseColor("#ffffff"));
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    //endregion
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 with a true "logout" extra resets MainActivity's header to the signed-out state;
        // any other RESULT_OK for code 1 refreshes name and mobile from Info.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data.hasExtra("logout") && data.getBooleanExtra("logout", false)) {


                MainActivity.rel2.setVisibility(View.VISIBLE);
                MainActivity.mobile.setText("");
                MainActivity.nameAndFamily.setText("");
                MainActivity.action.setText("ورود / ثبت نام");


                popupMsg("شما از حساب کاربری خود خارج شدید");
                // The account menu entry is the third from the end of dataMenu, so with 10
                // statuses it is index 7. An empty title with status 3 marks signed-out, and the
                // login branches below write the sign-out title with status 2.
                MainActivity.dataMenu.titles.set(MainActivity.dataMenu.statues.size() - 3, "");
                MainActivity.dataMenu.statues.set(MainActivity.dataMenu.statues.size() - 3, 3);
                MainActivity.adapterMenu.notifyItemChanged(MainActivity.dataMenu.statues.size() - 3);

            } else {

                String name = Info.getInstance().name + "  " + Info.getInstance().family;
                MainActivity.nameAndFamily.setText(name);
                MainActivity.mobile.setText(WebServiceHelper.dotMobile(Info.getInstance().mobile));


            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // The login screen may return "register" = true to switch to registration under code
            // 3; otherwise its result carries nameAndFamily and mobile for the header.
            if (data.hasExtra("register") && data.getBooleanExtra("register", false)) {
                Intent intent = new Intent(ctx, RegisterActivity.class);
                startActivityForResult(intent, 3);

            } else {

                MainActivity.rel2.setVisibility(View.GONE);

                MainActivity.nameAndFamily.setText(data.getStringExtra("nameAndFamily"));
                MainActivity.mobile.setText(G.webServiceHelper1.dotMobile(data.getStringExtra("mobile")));
                MainActivity.action.setText("پروفایل کاربری");


                popupMsg("شما وارد حساب کاربری خود شدید");
                MainActivity.dataMenu.titles.set(MainActivity.dataMenu.statues.size() - 3, "خروج از حساب کاربری");
                MainActivity.dataMenu.statues.set(MainActivity.dataMenu.statues.size() - 3, 2);
                MainActivity.adapterMenu.notifyItemChanged(MainActivity.dataMenu.statues.size() - 3);

            }


        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // Mirrors code 2: registration may hand over to login under code 2, so the user can
            // move between the two screens any number of times until one of them completes.
            if (data.hasExtra("login") && data.getBooleanExtra("login", false)) {
                Intent intent = new Intent(ctx, LoginActivity.class);
                startActivityForResult(intent, 2);

            } else {

                MainActivity.rel2.setVisibility(View.GONE);
                MainActivity.nameAndFamily.setText(data.getStringExtra("nameAndFamily"));
                MainActivity.mobile.setText(G.webServiceHelper1.dotMobile(data.getStringExtra("mobile")));
                MainActivity.action.setText("پروفایل کاربری");

                popupMsg("شما وارد حساب کاربری خود شدید");
                MainActivity.dataMenu.titles.set(MainActivity.dataMenu.statues.size() - 3, "خروج از حساب کاربری");
                MainActivity.dataMenu.statues.set(MainActivity.dataMenu.statues.size() - 3, 2);
                MainActivity.adapterMenu.notifyItemChanged(MainActivity.dataMenu.statues.size() - 3);

            }
        }


    }
}
