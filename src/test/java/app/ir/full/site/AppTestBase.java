package app.ir.full.site;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the backend replacement in stubs/, which it starts once
 * for the JVM. Robolectric does not install the manifest's content providers as Android does at
 * process start, so Picasso's is installed here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startBackend() throws Exception {
        stub.Backend.start();
        Robolectric.setupContentProvider(PicassoProvider.class, "app.ir.full.site.com.squareup.picasso");
        // Each test is a new process: the statics that G.onCreate does not set start empty.
        G.basket = new java.util.HashMap<>();
        G.webServiceHelper1 = null;
    }

    /** Lets the main looper run until the condition holds (Volley answers on it), 10 s at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run for about half a second, for replies that may or may not come. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
    }

    /** Sets whether the device reports a network, as G.checkNetwork reads it. */
    static void network(boolean connected) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) G.Context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        if (!connected)
            saved = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(connected ? saved : null);
    }

    private static android.net.NetworkInfo saved;

    /** The row at a list position, laid out on screen. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view of the dialog shown last, or null when it is closed. */
    static View dialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /** The message of the popup shown last, or null while none (or a spinner) shows. */
    static String popup() {
        View dialog = dialog();
        android.widget.TextView content = dialog == null ? null : dialog.findViewById(R.id.content);
        return content == null ? null : content.getText().toString();
    }

    static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** The basket database's count for a product, 0 when it has no row. */
    static int basketCount(int productId) {
        try (Cursor c = G.sdbBakset.rawQuery("select count from data where idproduct=?", new String[]{"" + productId})) {
            return c.moveToNext() ? c.getInt(0) : 0;
        }
    }

    /** Posts a JSON body to the backend replacement as the app does. */
    static JSONObject post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Signs a user up on the backend and stores it in the preferences as CompleteActivity does, so
     * the app starts logged in. Returns the user id.
     */
    static String signedIn(String mobile, String password) throws Exception {
        String api = "https://www.backend.example/api/v1/UserRegister.php";
        post(api, new JSONObject().put("action", "CheckMobile").put("tel", mobile).toString());
        String code = stub.Sms.last(mobile).replaceAll("\\D", "");
        post(api, new JSONObject().put("action", "check_resive_code").put("tel", mobile).put("code", code).toString());
        String id = post(api, new JSONObject().put("action", "complete").put("mobile", mobile).put("name", "سارا")
                .put("family", "احمدی").put("address", "تهران").put("email", "").put("tell", "")
                .put("password", password).toString()).getString("id");
        G.editor.putString("user_id", id).putString("name", "سارا").putString("family", "احمدی")
                .putString("mobile", mobile).putString("email", "").putString("tell", "").putString("address", "تهران").commit();
        return id;
    }
}
