/*
 * Shows a page from a fixed content site inside a WebView, building its address from the "title"
 * extra, which also labels the toolbar. The error callbacks only set the haveErorr flag.
 * onPageFinished reads that flag once loading ends and then opens the no-network dialog. That
 * dialog's retry clears the flag and reloads the same address, while exit closes the screen.
 * Leaving sets RESULT_OK for the caller.
 */
package app.ir.full.site;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

public class WebActivity extends AppCompatActivity {
    Context ctx = this;
    Intent recieve;
    ProgressBar progressBar;
    Toolbar toolbar;
    TextView tab;
    ImageButton back;
    /**
     * Set only for failures of the main page, never for its sub-resources. Cleared by the retry
     * button before reloading.
     */
    boolean haveErorr = false;

    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        recieve = getIntent();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        tab = (TextView) findViewById(R.id.tab);
        tab.setTypeface(G.sansbold);
        tab.setTextColor(Color.parseColor("#212121"));
        tab.setTextSize(14);
        tab.setText(recieve.getStringExtra("title"));


        webview = (WebView) findViewById(R.id.webview);

        webview.setWebViewClient(new WebViewClient() {

            // Open links in an external viewer
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL given to this overload means the WebView does not
                // load it itself. The URL goes to whatever app handles ACTION_VIEW, and a toast
                // appears when no app does.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    G.showToast("برنامه ای برای باز کردن این لینک یافت نشد");
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The spinner hides and the WebView becomes visible on every finish, whether the
                // load failed or not.
                progressBar.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
                // The error dialog waits until loading finishes, so one failed load shows one
                // dialog. Only the page's own errors count, not those of its images or scripts.
                if (haveErorr) {
                    showNoNetwork();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.isForMainFrame())
                    haveErorr = true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame())
                    haveErorr = true;
            }


        });
        webview.getSettings().setJavaScriptEnabled(true);


        // The path is the title with each space turned into a hyphen. For example, the title
        // "About Us" becomes the segment "About-Us" followed by a slash. The retry button builds
        // the same address.
        webview.loadUrl("https://www.content-portal.example/" + recieve.getStringExtra("title").replace(" ", "-") + "/");

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });


    }

    public void showNoNetwork() {
        // runOnUiThread runs the block at once when already on the UI thread, as it is when called
        // from onPageFinished, and posts it otherwise.
        runOnUiThread(() -> {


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
            // Exit closes the dialog and then the activity through onBackPressed, which still sets
            // RESULT_OK.
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((AppCompatActivity) ctx).onBackPressed();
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
                    // The spinner comes back and the flag is cleared before reloading. The next
                    // onPageFinished then shows a dialog only if this load fails too. The WebView
                    // stays visible during the reload.
                    progressBar.setVisibility(View.VISIBLE);
                    haveErorr = false;
                    webview.loadUrl("https://www.content-portal.example/" + recieve.getStringExtra("title").replace(" ", "-") + "/");
                }
            });

        });
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set on every exit, including through the error dialog's exit button, so the
        // caller gets the same result whether or not the page loaded.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }
}
