/*
 * Robolectric tests of the secondary screens, each built directly with Robolectric. They cover
 * order history paging and its details screen, the empty history and about screens recovering
 * through reload, the contact form's field checks and send, and the web, ticket and checkout
 * screens opened by intent. order() seeds the backend with a fixed two-line order. request() stubs
 * a WebResourceRequest so the web client's error handling can be called by hand.
 */
package app.ir.full.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class ScreensTest extends AppTestBase {

    /**
     * Posts one order straight to the backend: 2 × 16,000 = 32,000 plus 1 × 31,000 = 31,000 gives
     * sum_factore 63000, with shipping 14000.
     */
    static void order(String user) throws Exception {
        JSONArray lines = new JSONArray().put(new JSONObject().put("pro_id", 101).put("count", 2).put("price", 16000).put("sum", 32000))
                .put(new JSONObject().put("pro_id", 117).put("count", 1).put("price", 31000).put("sum", 31000));
        post("https://www.shop.example/api/v1/order.php", new JSONObject().put("action", "order").put("user_id", user)
                .put("comment", "").put("sum_factore", "63000").put("send", "14000").put("product", lines)
                .put("send_type", "3").put("pay_type", "1").toString());
    }

    @Test
    public void historyPagesTheUsersOrdersAndOpensTheirDetails() throws Exception {
        String user = signedIn("09120000031", "secret1");
        // 21 orders fill a first page of 20 and leave one for the next page, which scrolling
        // loads.
        for (int i = 0; i < 21; i++)
            order(user);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView orders = history.findViewById(R.id.recyclerView);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 20);
        assertEquals(20, orders.getAdapter().getItemCount());
        View card = row(orders, 0);
        // The card shows goods 63,000, shipping 14,000 and their total, 63,000 + 14,000 = 77,000.
        assertEquals("جدید", text(card, R.id.v1));
        assertEquals("63,000 تومان ", text(card, R.id.v2));
        assertEquals("14,000 تومان ", text(card, R.id.v3));
        assertEquals("پرداخت نشده", text(card, R.id.v4));
        assertEquals("77,000 تومان ", text(card, R.id.v5));
        BrowseTest.scrollDown(orders);
        assertEquals(21, orders.getAdapter().getItemCount());

        row(orders, 0).findViewById(R.id.more).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), open.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(DetailsActivity.class, open).setup().get();
        RecyclerView lines = details.findViewById(R.id.recyclerView);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2);
        View milk = row(lines, 0);
        // The unit price here is printed without grouping (16000), while the row total is grouped
        // (32,000).
        assertEquals("قیمت واحد : 16000 تومان ", text(milk, R.id.price));
        assertEquals("2", text(milk, R.id.count));
        assertEquals("قیمت کل : 32,000 تومان", text(milk, R.id.all));
        // The count buttons' container is hidden, so a past order's lines cannot be changed.
        assertEquals(View.GONE, ((View) milk.findViewById(R.id.add).getParent()).getVisibility());
    }

    @Test
    public void historyWithoutOrdersSaysSoAndAFailedLoadReloads() throws Exception {
        signedIn("09120000032", "secret1");
        // A failed first load shows reload; after a reload with the network on, the empty-result
        // text appears for a user with no orders.
        network(false);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(View.VISIBLE, history.findViewById(R.id.reload).getVisibility());
        network(true);
        history.findViewById(R.id.reload).performClick();
        waitFor(() -> history.findViewById(R.id.result_text).getVisibility() == View.VISIBLE);
        assertTrue(text(history.findViewById(R.id.result_text), R.id.result_text).contains("نتیجه ای یافت نشد !!!"));
    }

    @Test
    public void contactChecksEachFieldInOrderThenSends() throws Exception {
        Activity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        View send = contact.findViewById(R.id.send);
        // Each step leaves exactly the next field invalid, so the expected messages show the order
        // of checks: name, mobile format (0912 is too short), subject, then message.
        String[][] steps = {{"", "", "", "", "فیلد نام دلخواه را پر نمایید"}, {"علی", "0912", "", "", "قالب شماره همراه صحیح نیست"},
                {"علی", "09120000033", "", "", "فیلد موضوع را پر نمایید"}, {"علی", "09120000033", "سفارش", "", "فیلد پیام را پر نمایید"}};
        for (String[] step : steps) {
            AccountTest.type(contact, R.id.name, step[0]);
            AccountTest.type(contact, R.id.mobile, step[1]);
            AccountTest.type(contact, R.id.subject, step[2]);
            AccountTest.type(contact, R.id.message, step[3]);
            send.performClick();
            assertEquals(step[4], popup());
        }
        // The message was the last empty field, so the form is now valid and the next send reaches
        // the network check.
        AccountTest.type(contact, R.id.message, "کی می رسد؟");
        network(false);
        send.performClick();
        assertEquals("اتصال به اینترنت برقرار نیست", popup());
        network(true);
        dialog().findViewById(R.id.retry).performClick();
        waitFor(() -> "پیام شما با موفقیت ارسال شد".equals(popup()));
        assertEquals("پیام شما با موفقیت ارسال شد", popup());
        // After a successful send, the name field is emptied.
        assertEquals("", text(contact.findViewById(R.id.name), R.id.name));
    }

    @Test
    public void aboutShowsTheBackendTextAndReloadsAfterAFailure() throws Exception {
        // About loads its text from the backend; the reload button recovers a load made without
        // network.
        network(false);
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(View.VISIBLE, about.findViewById(R.id.reload).getVisibility());
        network(true);
        about.findViewById(R.id.reload).performClick();
        waitFor(() -> text(about.findViewById(R.id.content), R.id.content).length() > 0);
        assertTrue(text(about.findViewById(R.id.content), R.id.content).startsWith("فروشگاه اینترنتی نمونه"));
    }

    /**
     * A minimal request whose isForMainFrame tells a failure of the page itself apart from a
     * failure of something on the page.
     */
    static WebResourceRequest request(String url, boolean page) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return page; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void screensOpenedByIntentShowWithoutFailing() throws Exception {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("title", "راهنمای خرید")).setup().get();
        WebView page = web.findViewById(R.id.webview);
        // The title extra becomes a path segment, with its space turned into a hyphen.
        assertEquals("https://www.content-portal.example/راهنمای-خرید/", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Other links are taken out of the WebView and sent out as a view intent.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://www.content-portal.example/other/"));
        assertEquals(Uri.parse("https://www.content-portal.example/other/"), shadowOf(web).getNextStartedActivity().getData());
        // A 404 on an image, which is not the main frame, leaves no dialog after the page
        // finishes.
        client.onReceivedHttpError(page, request("https://www.content-portal.example/logo.png", false), new WebResourceResponse("image/png", "utf-8", 404, "Not Found", null, null));
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertNull(dialog());
        // A 500 on the page itself shows the connection message once the page finishes.
        client.onReceivedHttpError(page, request(shadowOf(page).getLastLoadedUrl(), true), new WebResourceResponse("text/html", "utf-8", 500, "Error", null, null));
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals("اتصال به اینترنت برقرار نیست", popup());
        // checkActivities(true) makes starting an unresolvable intent throw, so the last call
        // shows that such a link is still handled without crashing.
        shadowOf(web.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(page, "no-app-opens-this://link"));

        Activity ticket = Robolectric.buildActivity(TicketActivity.class).setup().get();
        assertNotNull(ticket.findViewById(R.id.send));

        // State saved from one GoToPayActivity is restored into a new one, which must rebuild its
        // pager page with the delivery text.
        Intent checkout = new Intent().putExtra("priceAll", 47000);
        Bundle saved = new Bundle();
        Robolectric.buildActivity(GoToPayActivity.class, checkout).setup().saveInstanceState(saved);
        GoToPayActivity restored = Robolectric.buildActivity(GoToPayActivity.class, checkout).setup(saved).get();
        assertEquals("هزینه تحویل : رایگان", text(restored.findViewById(R.id.pager), R.id.sendPrice));
        GoToPayActivity pay = Robolectric.buildActivity(GoToPayActivity.class, checkout).setup().get();
        // The price extra 47000 is shown grouped as 47,000.
        assertEquals("مبلغ فاکتور : 47,000 تومان", text(pay.findViewById(R.id.priceAll), R.id.priceAll));
        ViewPager pager = pay.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        // Pressing next with the name field empty shows that field's message and leaves the pager
        // on page 0.
        pay.findViewById(R.id.next).performClick();
        assertEquals("فیلد نام خالی میباشد", popup());
        assertEquals(0, pager.getCurrentItem());
    }
}
