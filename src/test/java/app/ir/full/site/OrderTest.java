/*
 * Robolectric tests of buying. homeWithBasket puts two specials in the basket from the home
 * screen, basket() follows the basket button into BasketActivity, and submit() follows the pay
 * button into SubmitActivity. Robolectric records started intents without launching them, so each
 * helper builds the next activity from the intent the previous one started, and the tests pass
 * results back by hand with receiveResult. Together the tests check live basket totals, the login
 * detour before an order, and an order that is stored on the backend, sent to the payment gateway,
 * cancelled and then cleared from the basket.
 */
package app.ir.full.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTestBase {

    /** Home with milk (16,000 for 18,000, 1000 g) and orange juice (31,000, 1000 g) in the basket. */
    static MainActivity homeWithBasket() throws InterruptedException {
        MainActivity home = HomeTest.home();
        RecyclerView specials = home.findViewById(R.id.spechials);
        // Rows 0 and 2 of the specials list are the two products named above; their prices give
        // the 47,000 total the tests expect.
        row(specials, 0).findViewById(R.id.basket).performClick();
        row(specials, 2).findViewById(R.id.basket).performClick();
        return home;
    }

    static BasketActivity basket(Activity from) throws InterruptedException {
        from.findViewById(R.id.basket).performClick();
        BasketActivity basket = Robolectric.buildActivity(BasketActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The basket list has no adapter right after setup, so the helper waits for one before
        // callers read rows.
        waitFor(() -> ((RecyclerView) basket.findViewById(R.id.productsBasket)).getAdapter() != null);
        return basket;
    }

    static ActivityController<SubmitActivity> submit(BasketActivity basket) {
        basket.findViewById(R.id.pay).performClick();
        // Returns the controller rather than the activity, so a test can drive its lifecycle
        // later.
        return Robolectric.buildActivity(SubmitActivity.class, shadowOf(basket).getNextStartedActivity()).setup();
    }

    @Test
    public void basketChangesRowsAndTotalAtOnceAndEmpties() throws Exception {
        BasketActivity basket = basket(homeWithBasket());
        RecyclerView rows = basket.findViewById(R.id.productsBasket);
        View total = basket.findViewById(R.id.priceAll);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Invoice: 16,000 + 31,000 = 47,000.
        assertEquals("مبلغ فاکتور : 47,000 تومان", text(total, R.id.priceAll));
        View milk = row(rows, 0);
        assertEquals("قیمت واحد : 16,000 تومان ", text(milk, R.id.price));

        // One more milk gives a row total of 2 × 16,000 = 32,000 and an invoice of 32,000 + 31,000
        // = 63,000, both read straight after the click.
        milk.findViewById(R.id.add).performClick();
        assertEquals("2", text(milk, R.id.count));
        assertEquals("قیمت کل : 32,000 تومان", text(milk, R.id.all));
        assertEquals("مبلغ فاکتور : 63,000 تومان", text(total, R.id.priceAll));
        milk.findViewById(R.id.remove).performClick();
        assertEquals("مبلغ فاکتور : 47,000 تومان", text(total, R.id.priceAll));
        // The stored discounted price of product 101, read from the basket database directly,
        // stays 16,000 after the add and the remove.
        try (Cursor c = G.sdbBakset.rawQuery("select downPrice from data where idproduct=101", null)) {
            c.moveToNext();
            assertEquals(16000, c.getInt(0));
        }

        View juice = row(rows, 1);
        // Repeated deletes and a later add on the removed juice row must not bring it back: one
        // row and 16,000 remain.
        juice.findViewById(R.id.delete).performClick();
        juice.findViewById(R.id.delete).performClick();
        juice.findViewById(R.id.add).performClick();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("مبلغ فاکتور : 16,000 تومان", text(total, R.id.priceAll));

        basket.findViewById(R.id.clear).performClick();
        assertEquals(0, basketCount(101));
        assertEquals("مبلغ فاکتور : 0 تومان", text(total, R.id.priceAll));
        // The pay button on an empty basket answers with this toast.
        basket.findViewById(R.id.pay).performClick();
        assertEquals("سبد خریدتان خالی میباشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderAsksToLogInThenGoesOn() throws Exception {
        MainActivity home = homeWithBasket();
        SubmitActivity submit = submit(basket(home)).get();
        View page = submit.getWindow().getDecorView();
        // Weight is 1000 g + 1000 g = 2,000 g, shipping is 19,000, and the total is 47,000 +
        // 19,000 = 66,000.
        assertEquals("مجموع وزن :2,000  گرم ", text(page, R.id.weightPrice));
        assertEquals("هزینه ارسال :19,000  تومان ", text(page, R.id.sendPrice));
        assertEquals(" جمع کل :  66,000 تومان", text(page, R.id.all));

        // When signed out, send opens a dialog whose register and login buttons start
        // RegisterActivity and LoginActivity.
        submit.findViewById(R.id.send).performClick();
        dialog().findViewById(R.id.register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
        submit.findViewById(R.id.send).performClick();
        dialog().findViewById(R.id.login).performClick();
        Intent login = shadowOf(submit).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // signedIn creates the account, then the stored preferences are cleared, so the order can
        // go on only through the login result delivered below.
        signedIn("09120000011", "secret1");
        G.editor.clear().commit();
        Intent result = AccountTest.logIn(login, "09120000011", "secret1");
        // Delivers the login screen's result to SubmitActivity as if LoginActivity had returned;
        // after that, send reaches the final-amount popup.
        shadowOf(submit).receiveResult(login, Activity.RESULT_OK, result);
        submit.findViewById(R.id.send).performClick();
        waitFor(() -> popup() != null && popup().startsWith("مبلغ نهایی"));
        assertEquals("مبلغ نهایی : 66,000 تومان ", popup());
    }

    @Test
    public void orderIsStoredPaidThroughTheGatewayAndUnpaidReturnsToAnEmptyBasket() throws Exception {
        String user = signedIn("09120000012", "secret1");
        BasketActivity basket = basket(homeWithBasket());
        ActivityController<SubmitActivity> controller = submit(basket);
        SubmitActivity submit = controller.get();

        // With the network off, send shows the connection message; retry, once the network is
        // back, sends the order.
        network(false);
        submit.findViewById(R.id.send).performClick();
        assertEquals("اتصال به اینترنت برقرار نیست", popup());
        network(true);
        dialog().findViewById(R.id.retry).performClick();
        waitFor(() -> popup() != null && popup().startsWith("مبلغ نهایی"));

        // The stored order keeps the goods total 47000 and the shipping 19000 apart; their sum is
        // the 66,000 shown.
        JSONObject orders = post("https://www.store.example/api/v1/Profile.php",
                new JSONObject().put("action", "getUserHistory").put("user_id", user).put("page", "1").toString());
        assertEquals(1, orders.length());
        assertEquals("47000", orders.getJSONObject("0").getString("sum_factore"));
        assertEquals("19000", orders.getJSONObject("0").getString("send"));

        // The popup's register button opens the gateway in a browser through a view intent that
        // carries a non-empty Token query parameter.
        dialog().findViewById(R.id.register).performClick();
        Intent gateway = shadowOf(submit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        assertTrue(gateway.getData().toString().startsWith("https://pec.shaparak.ir/NewIPG/?Token="));
        assertTrue(gateway.getData().getQueryParameter("Token").length() > 0);

        // Stopping and resuming stands in for coming back from the browser; with no payment made,
        // the cancel popup appears.
        controller.pause().stop().restart().resume();
        waitFor(() -> "انصراف از پرداخت".equals(popup()));
        assertEquals("انصراف از پرداخت", popup());
        // Confirming it finishes SubmitActivity. Its result, passed to the basket by hand, clears
        // product 101 and finishes the basket too.
        dialog().findViewById(R.id.register).performClick();
        assertTrue(submit.isFinishing());
        shadowOf(basket).receiveResult(controller.getIntent(), shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
        assertEquals(0, basketCount(101));
        assertTrue(basket.isFinishing());
    }
}
