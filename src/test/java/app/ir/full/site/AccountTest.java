/*
 * Drives the account screens end to end under Robolectric against the stub backend: sign-up with
 * verification and completion, login, password reset, profile edit, logout, and the home screen's
 * check of a stored user. Each test builds activities with open, fills fields with type, clicks,
 * and waits on the main looper until a popup or a finish shows. Results are handed back by hand
 * with receiveResult, from the deepest screen outward, to check what the home screen then
 * displays. signedIn from the base class seeds a backend user and the preferences so that a test
 * can start logged in.
 */
package app.ir.full.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends AppTestBase {

    /**
     * setText passes through the field's input filters, as typing would.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * setup runs create, start and resume, so the screen's click handlers are wired before it
     * returns.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the login screen started by this intent and returns what it hands back. */
    static Intent logIn(Intent login, String mobile, String password) throws InterruptedException {
        LoginActivity screen = open(LoginActivity.class, login);
        type(screen, R.id.mobile, mobile);
        type(screen, R.id.password, password);
        screen.findViewById(R.id.login).performClick();
        // Stops on whichever comes first: a successful login finishes the screen, while a refusal
        // shows a popup.
        waitFor(() -> screen.isFinishing() || dialog() != null);
        // A refusal leaves the result at its default, so this fails when the login did not
        // succeed.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    @Test
    public void signUpVerifiesCompletesAndHandsTheUserBackToHome() throws Exception {
        MainActivity home = HomeTest.home();
        // With no stored user, the home action button starts the login screen.
        home.findViewById(R.id.action).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        LoginActivity loginScreen = open(LoginActivity.class, login);
        loginScreen.findViewById(R.id.register).performClick();
        // The register result makes home start the sign-up screen, which the next line picks up.
        shadowOf(home).receiveResult(login, shadowOf(loginScreen).getResultCode(), shadowOf(loginScreen).getResultIntent());
        Intent register = shadowOf(home).getNextStartedActivity();
        RegisterActivity registerScreen = open(RegisterActivity.class, register);

        type(registerScreen, R.id.mobile, "0912");
        registerScreen.findViewById(R.id.register).performClick();
        // The message appears right away because the length check runs before any request is sent.
        assertEquals(" قالب شماره موبایل صحیح نیست", popup());
        type(registerScreen, R.id.mobile, "09120000021");
        registerScreen.findViewById(R.id.register).performClick();
        waitFor(() -> shadowOf(registerScreen).peekNextStartedActivity() != null);
        Intent verify = shadowOf(registerScreen).getNextStartedActivity();
        // A number never seen before gets status "ok" from the backend.
        assertEquals("ok", verify.getStringExtra("status"));
        VerifyActivity verifyScreen = open(VerifyActivity.class, verify);

        type(verifyScreen, R.id.code, "12");
        verifyScreen.findViewById(R.id.verify).performClick();
        // A two-character code is refused on the screen before any request, because the code must
        // be 4 characters long.
        assertEquals("طول کد فعال سازی باید 4 کاراکتر باشد", popup());
        type(verifyScreen, R.id.code, "0000");
        verifyScreen.findViewById(R.id.verify).performClick();
        waitFor(() -> "کد اشتباه است".equals(popup()));
        assertEquals("کد اشتباه است", popup());
        // The stub keeps each SMS it sends, and stripping the non-digits from the last one leaves
        // the code.
        type(verifyScreen, R.id.code, stub.Sms.last("09120000021").replaceAll("\\D", ""));
        verifyScreen.findViewById(R.id.verify).performClick();
        waitFor(() -> shadowOf(verifyScreen).peekNextStartedActivity() != null);
        Intent complete = shadowOf(verifyScreen).getNextStartedActivity();
        CompleteActivity completeScreen = open(CompleteActivity.class, complete);

        completeScreen.findViewById(R.id.next).performClick();
        // With every field empty, the name is the first one refused.
        assertEquals("فیلد نام خالی میباشد", popup());
        type(completeScreen, R.id.name, "مریم");
        type(completeScreen, R.id.family, "کریمی");
        type(completeScreen, R.id.address, "شیراز");
        type(completeScreen, R.id.password, "secret1");
        type(completeScreen, R.id.rePassword, "secret2");
        completeScreen.findViewById(R.id.next).performClick();
        assertEquals("رمز عبور و تکرار رمز عبور با هم همخوانی ندارند", popup());
        type(completeScreen, R.id.rePassword, "secret1");
        completeScreen.findViewById(R.id.next).performClick();
        // Completion stores the user in the preferences, and the next assertions read them back.
        waitFor(completeScreen::isFinishing);
        assertEquals("مریم", G.setting.getString("name", ""));
        assertEquals("09120000021", G.setting.getString("mobile", ""));

        // The results are passed back up the chain in reverse order (complete, verify, register,
        // home), just as Android would deliver them.
        shadowOf(verifyScreen).receiveResult(complete, shadowOf(completeScreen).getResultCode(), shadowOf(completeScreen).getResultIntent());
        shadowOf(registerScreen).receiveResult(verify, shadowOf(verifyScreen).getResultCode(), shadowOf(verifyScreen).getResultIntent());
        shadowOf(home).receiveResult(register, shadowOf(registerScreen).getResultCode(), shadowOf(registerScreen).getResultIntent());
        assertEquals("مریم  کریمی", text(home.findViewById(R.id.nameAndFamily), R.id.nameAndFamily));
        // The stored "09120000021" is shown without its leading 0, after the +98 prefix and in
        // groups: "912 - 000 0021".
        assertEquals("+98 912 - 000 0021", text(home.findViewById(R.id.mobile), R.id.mobile));
        assertEquals("پروفایل کاربری", text(home.findViewById(R.id.action), R.id.action));
        // Once the user is logged in, drawer row 10 becomes the log-out entry.
        assertEquals("خروج از حساب کاربری", text(row(home.findViewById(R.id.drawer_setting), 10), R.id.title));
    }

    @Test
    public void aPopupsCopyButtonPutsItsMessageOnTheClipboard() {
        RegisterActivity screen = open(RegisterActivity.class, new Intent());
        type(screen, R.id.mobile, "0912");
        screen.findViewById(R.id.register).performClick();
        dialog().findViewById(R.id.cancel).performClick();
        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        assertEquals(" قالب شماره موبایل صحیح نیست", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void signUpRefusesARegisteredNumberResendsACodeAndAsksBeforeCancelling() throws Exception {
        // The number is already completed on the backend, so sign-up must refuse it.
        signedIn("09120000022", "secret1");
        RegisterActivity registerScreen = open(RegisterActivity.class, new Intent());
        type(registerScreen, R.id.mobile, "09120000022");
        registerScreen.findViewById(R.id.register).performClick();
        waitFor(() -> dialog() != null);
        assertEquals("این شماره قبلا ثبت شده است لطفا وارد شوید", popup());

        String api = "https://www.shop-app.example/api/v1/UserRegister.php";
        // Asking for a code directly makes the backend send a code first, so the register screen
        // later gets status "send_ago".
        post(api, new JSONObject().put("action", "CheckMobile").put("tel", "09120000023").toString());
        String first = stub.Sms.last("09120000023");
        type(registerScreen, R.id.mobile, "09120000023");
        registerScreen.findViewById(R.id.register).performClick();
        waitFor(() -> shadowOf(registerScreen).peekNextStartedActivity() != null);
        Intent verify = shadowOf(registerScreen).getNextStartedActivity();
        assertEquals("send_ago", verify.getStringExtra("status"));
        VerifyActivity verifyScreen = open(VerifyActivity.class, verify);
        verifyScreen.findViewById(R.id.resend).performClick();
        waitFor(() -> "کد فعال سازی ارسال شد".equals(popup()));
        assertEquals("کد فعال سازی ارسال شد", popup());
        // Two texts in all, from the direct request and the resend, so the register click with
        // send_ago sent none of its own.
        assertEquals(2, stub.Sms.sent.stream().filter(m -> m[0].equals("09120000023")).count());

        CompleteActivity completeScreen = open(CompleteActivity.class, new Intent().putExtra("tel", "09120000023"));
        completeScreen.onBackPressed();
        // Back on the completion screen asks for confirmation in a dialog rather than finishing.
        assertFalse(completeScreen.isFinishing());
        assertNotNull(dialog().findViewById(R.id.cancel));
    }

    @Test
    public void loginRefusesAWrongPasswordLogsInAndBackCancels() throws Exception {
        signedIn("09120000024", "secret1");
        // Clearing the preferences keeps the backend user but leaves the app logged out.
        G.editor.clear().commit();
        LoginActivity screen = open(LoginActivity.class, new Intent());
        type(screen, R.id.mobile, "09120000024");
        type(screen, R.id.password, "wrong12");
        screen.findViewById(R.id.login).performClick();
        waitFor(() -> dialog() != null);
        assertEquals("نام کاربری یا رمز اشتباه است ", popup());
        // A refused login stores nothing.
        assertFalse(G.setting.contains("user_id"));

        Intent result = logIn(new Intent(), "09120000024", "secret1");
        assertEquals("سارا احمدی", result.getStringExtra("nameAndFamily"));
        assertEquals("09120000024", result.getStringExtra("mobile"));
        assertTrue(G.setting.contains("user_id"));

        LoginActivity back = open(LoginActivity.class, new Intent());
        back.onBackPressed();
        // Back without a login returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }

    @Test
    public void forgottenPasswordIsSentBySmsAndLogsIn() throws Exception {
        signedIn("09120000025", "secret1");
        // 26 has asked for a code but never completed sign-up, while 25 is fully registered; the
        // three cases below are an unknown number, this one and 25.
        post("https://www.shop-app.example/api/v1/UserRegister.php", new JSONObject().put("action", "CheckMobile").put("tel", "09120000026").toString());
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.forget).performClick();
        ForgetActivity forget = open(ForgetActivity.class, shadowOf(login).getNextStartedActivity());

        String[][] cases = {{"09129999999", "شماره وارد شده اشتباه می باشد"},
                {"09120000026", "کاربر عزیز شما ثبت نام خود را تکمیل نکرده اید از بخش ثبت نام دوباره اقدام نمایید"},
                {"09120000025", "رمز جدید برای شما پیامک شد"}};
        for (String[] c : cases) {
            type(forget, R.id.mobile, c[0]);
            forget.findViewById(R.id.forget).performClick();
            waitFor(() -> c[1].equals(popup()));
            assertEquals(c[1], popup());
        }
        // The new password arrives by SMS; its digits are the password.
        String password = stub.Sms.last("09120000025").replaceAll("\\D", "");
        // Cleared so that the login below has to store the user again by itself.
        G.editor.clear().commit();
        assertEquals("09120000025", logIn(new Intent(), "09120000025", password).getStringExtra("mobile"));
    }

    @Test
    public void editStoresTheProfileAndHomeShowsIt() throws Exception {
        signedIn("09120000027", "secret1");
        MainActivity home = HomeTest.home();
        home.findViewById(R.id.action).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        // The edit screen opens filled in from the preferences.
        EditActivity screen = open(EditActivity.class, edit);
        assertEquals("سارا", text(screen.findViewById(R.id.name), R.id.name));
        type(screen, R.id.name, "نرگس");
        screen.findViewById(R.id.next).performClick();
        waitFor(screen::isFinishing);
        assertEquals("نرگس", G.setting.getString("name", ""));
        assertEquals("09120000027", G.setting.getString("mobile", ""));
        // Logs in on the backend directly to prove the edit reached the server as well as the
        // preferences.
        JSONObject user = post("https://www.backend.example/api/v1/UserRegister.php", new JSONObject()
                .put("action", "login").put("username", "09120000027").put("password", "secret1").toString());
        assertEquals("نرگس", user.getJSONObject("0").getString("name"));

        shadowOf(home).receiveResult(edit, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("نرگس  احمدی", text(home.findViewById(R.id.nameAndFamily), R.id.nameAndFamily));
        assertEquals("+98 912 - 000 0027", text(home.findViewById(R.id.mobile), R.id.mobile));
    }

    @Test
    public void logoutClearsTheUserAndOrdersAskToLogInAgain() throws Exception {
        signedIn("09120000028", "secret1");
        MainActivity home = OrderTest.homeWithBasket();
        RecyclerView menu = home.findViewById(R.id.drawer_setting);
        // Row 10 logs out: the user is removed, home goes back to the login and sign-up label, and
        // a popup confirms.
        row(menu, 10).performClick();
        assertFalse(G.setting.contains("user_id"));
        assertEquals("ورود / ثبت نام", text(home.findViewById(R.id.action), R.id.action));
        assertEquals("شما از حساب کاربری خود خارج شدید", popup());

        SubmitActivity submit = OrderTest.submit(OrderTest.basket(home)).get();
        submit.findViewById(R.id.send).performClick();
        // Sending an order with no user asks for a login instead.
        assertNotNull(dialog().findViewById(R.id.login));
    }

    @Test
    public void homeLogsOutAUserTheBackendDoesNotKnow() throws Exception {
        // A user id the stub backend does not know.
        G.editor.putString("user_id", "9999").putString("name", "x").commit();
        // Opening home checks the stored user with the backend and clears the preferences when the
        // backend does not know it.
        HomeTest.home();
        assertFalse(G.setting.contains("user_id"));
        assertFalse(G.setting.contains("name"));
    }
}
