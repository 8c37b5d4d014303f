/*
 * Fetches text from the server and shows it under a title bar, with a back button and a reload
 * link. onCreate builds the views and a WebServiceHelper, then calls requsetAbout. With network,
 * requsetAbout shows the blocking progress dialog and starts initAbout; without network it shows
 * the reload link instead. initAbout sends a GET request whose listener hands the response to
 * parserAboutContent, and once parsing ends setAboutText copies aboutContent into the text view.
 * The loading and connected flags and the reload link's visibility record the outcome of the last
 * attempt, and tapping the link repeats the cycle.
 */
package app.ir.full.site;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;

public class AboutActivity extends AppCompatActivity{
    Context ctx = this;
    /**
     * False while a request is in flight; true once it has finished, failed or been skipped for
     * lack of network.
     */
    boolean loading = true;
    boolean connected = false;

    TextView content;
    TextView reload;
    Intent recieve;

    AlertDialog dialog;

    WebServiceHelper webServiceHelper;

    private final int Yes = 1;
    private final int No = 0;

    private final int FIRSTSET = 0;
    private final int SECONDARYSET = 1;

    String id = "";
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        dialog = new SpotsDialog(ctx, R.style.Custom);
        dialog.setCancelable(false);

        TextView Tab = (TextView) findViewById(R.id.tab);
        Tab.setText("درباره ما");
        Tab.setTextColor(Color.parseColor("#ffffff"));
        Tab.setTextSize(14);
        Tab.setTypeface(G.sansbold);

        ImageButton back = (ImageButton)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        reload = (TextView)findViewById(R.id.reload);
        SpannableStringBuilder str = new SpannableStringBuilder("خطا در اتصال به سرور   ");
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.reload);
        // The message is 20 characters plus three spaces, 23 in all, so the span over 22..23
        // replaces the last space with the reload icon bitmap.
        str.setSpan(new ImageSpan(G.Context,bitmap),22,23, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        reload.setText(str, TextView.BufferType.SPANNABLE);
        reload.setTypeface(G.sansmedium);
        reload.setTextColor(Color.parseColor("#616161"));
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requsetAbout(true);
            }
        });

        content = (TextView) findViewById(R.id.content);
        content.setTextColor(Color.parseColor("#424242"));
        content.setTextSize(15);
        content.setTypeface(G.sans);

        Button about = (Button)findViewById(R.id.about);
        about.setText("طراحی و برنامه نویسی : تیم نمونه");
        about.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        about.setTextSize(12);
        about.setTypeface(G.sansmedium);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        webServiceHelper = new WebServiceHelper(ctx);

        requsetAbout(true);
    }

    public void requsetAbout(boolean swipeRefresh){


        if(G.checkNetwork()){

            // The dialog is not cancelable, so one of the dismiss calls in onFail or setAboutText
            // must run to release the screen.
            dialog.show();
            loading = false;
            connected = true;
            reload.setVisibility(View.GONE);

            initAbout(swipeRefresh);
        }else{

            // No request is sent on this path, so tapping the reload link is the only way to try
            // again.
            reload.setVisibility(View.VISIBLE);
            loading = true;
            connected = false;

            dialog.dismiss();


        }
    }



    private void initAbout(final boolean swipeRefresh){


        WebServiceHelper.RequestListiner requestListiner = new WebServiceHelper.RequestListiner() {
            @Override
            public void onRecieveData(String resualt) {
                webServiceHelper.parserAboutContent(resualt);
            }

            @Override
            public void onFail(String fail){

                // A failed request puts the screen back in the same offline state that
                // requsetAbout sets when there is no network.
                reload.setVisibility(View.VISIBLE);
                loading = true;
                connected = false;

                dialog.dismiss();
            }

            @Override
            public void onEndParsing() {

                setAboutText(swipeRefresh);

            }
        };

        // The map stays empty because the about endpoint takes its action from the query string in
        // the url, not from params.
        HashMap<String, String> params = new HashMap<>();

        url = "https://www.shop.example/api/v1/seting.php?action=about";

        // The url, listener, params and method must all be set on the helper before read() starts
        // the request.
        webServiceHelper.url(url).setRequestListiner(requestListiner).setParams(params).setRequestMethod("GET").read();

    }


    /**
     * The content comes from webServiceHelper.aboutContent, which onRecieveData fills by passing
     * the response to parserAboutContent.
     */
    public void setAboutText(final boolean swipeRefresh){

        // This runs from onEndParsing, so aboutContent already holds the parsed text.
        content.setText(webServiceHelper.aboutContent);

        loading = true;
        connected = true;
        dialog.dismiss();
    }

}
