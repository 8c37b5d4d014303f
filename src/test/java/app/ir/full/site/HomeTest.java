/*
 * Robolectric tests of the home screen, built on the home() helper. home() builds MainActivity
 * with the shared Volley queue stopped and checks that the loading popup is up. It then restarts
 * the queue and waits until data has arrived and the popup is gone. The tests read the category
 * list, specials, slider and basket count, and recover from a failed first load through the reload
 * button. They also walk the drawer's rows and the activities, dialog and chooser those rows
 * start, and check that the logout row appears only when the user signs in before the screen is
 * built.
 */
package app.ir.full.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class HomeTest extends AppTestBase {

    /** The home screen once getAllMain has answered; the reply waits until the loading popup shows. */
    static MainActivity home() throws InterruptedException {
        // Stopping the queue before setup keeps the first request unanswered, so the popup check
        // below cannot race a fast reply.
        RequestQueue queue = MySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        queue.stop();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-looper work queued during setup over 100 ms of the paused clock before the
        // popup is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(home.windowSplash.isShowing());
        queue.start();
        // Waits on both the filled list and the closed popup, so every caller can read the
        // finished screen right away.
        waitFor(() -> !G.webServiceHelper1.dataInfoCats.ides.isEmpty() && !home.windowSplash.isShowing());
        return home;
    }

    @Test
    public void homeShowsBackendDataOnceLoaded() throws Exception {
        MainActivity home = home();
        assertFalse(home.windowSplash.isShowing());
        RecyclerView cats = home.findViewById(R.id.cats);
        // The counts match the backend replacement's data: 3 categories, 4 specials and 2 slider
        // pages. The basket count reads 0 because nothing was added.
        assertEquals(3, cats.getAdapter().getItemCount());
        assertEquals("لبنیات", text(row(cats, 0), R.id.title).trim());
        RecyclerView specials = home.findViewById(R.id.spechials);
        assertEquals(4, specials.getAdapter().getItemCount());
        ViewGroup slider = home.findViewById(R.id.slider);
        // The slider's first child is the ViewPager whose adapter holds the pages.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) slider.getChildAt(0)).getAdapter().getCount());
        assertEquals("0", text(home.getWindow().getDecorView(), R.id.count));
    }

    @Test
    public void withoutNetworkReloadShowsAndLoadsAgain() throws Exception {
        // With the network off before the activity is built, the first load fails, the popup stays
        // and the reload button becomes visible.
        network(false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(home.windowSplash.isShowing());
        assertEquals(View.VISIBLE, home.reload.getVisibility());

        network(true);
        // Reload retries once the network is back; the same category count as a normal start shows
        // that the retry loaded the categories.
        home.reload.performClick();
        waitFor(() -> !home.windowSplash.isShowing());
        assertFalse(home.windowSplash.isShowing());
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.cats)).getAdapter().getItemCount());
    }

    @Test
    public void drawerListsCategoriesAndOpensEachEntry() throws Exception {
        MainActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.menu).performClick();
        // The drawer settles by scrolling, so the loop steps the clock 16 ms per frame for 40
        // frames (640 ms) and calls computeScroll each time to move it along.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        // 5 is Gravity.RIGHT, the edge this drawer opens from.
        assertTrue(drawer.isDrawerOpen(5));

        RecyclerView menu = home.findViewById(R.id.drawer_setting);
        assertEquals("نوشیدنی", text(row(menu, 1), R.id.title).trim());
        String[] fixed = {"تاریخچه سفارشات", "درباره ما", "ارسال پیام", "تلگرام", "اینستاگرام"};
        // The five fixed rows sit at positions 4 to 8, after the category rows.
        for (int i = 0; i < fixed.length; i++)
            assertEquals(fixed[i], text(row(menu, 4 + i), R.id.title));
        // When signed out, position 10 has no title view; the last test finds the logout title
        // there once signed in.
        assertNull(row(menu, 10).findViewById(R.id.title));

        // A category row starts SubCategoryActivity with that row's id (2 here) and title as
        // extras.
        row(menu, 1).performClick();
        Intent category = shadowOf(home).getNextStartedActivity();
        assertEquals(SubCategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(2, category.getIntExtra("id", 0));
        assertEquals("نوشیدنی", category.getStringExtra("title"));

        // Rows 4, 5 and 6 open history, about and contact in that order. Each check takes the
        // started intent off the queue, so the next click is read on its own.
        Class<?>[] screens = {HistoryActivity.class, AboutActivity.class, ContactUsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            row(menu, 4 + i).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // Row 7 starts no activity and shows a dialog instead.
        row(menu, 7).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNotNull(dialog());

        // Registers a made-up browser for the link's view intent, so the package manager can
        // resolve it when row 8 builds its chooser.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent instagram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sampleshop"));
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(instagram, browser);
        row(menu, 8).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the view intent, so its data is compared through EXTRA_INTENT.
        assertEquals(instagram.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        home.findViewById(R.id.artin).performClick();
        assertEquals(Uri.parse("https://www.studio.example/"), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void drawerHasLogoutRowOnlyWhenLoggedIn() throws Exception {
        // Signing in before home() matters, because the drawer rows are read from the screen built
        // after it.
        signedIn("09120000001", "secret1");
        MainActivity home = home();
        RecyclerView menu = home.findViewById(R.id.drawer_setting);
        assertEquals("خروج از حساب کاربری", text(row(menu, 10), R.id.title));
    }
}
