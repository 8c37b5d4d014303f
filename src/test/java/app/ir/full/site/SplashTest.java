/*
 * Robolectric tests of SplashActivity. On first launch it shows an intro whose entry button opens
 * MainActivity, the intro survives a save and restore of state, and a stored slide flag sends
 * later launches straight home.
 */
package app.ir.full.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashTest extends AppTestBase {

    @Test
    public void firstLaunchShowsIntroWhoseButtonOpensHome() throws Exception {
        // The launch intent comes from the manifest, which shows that SplashActivity is the
        // launcher activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("app.ir.full.site");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.login).getVisibility());

        splash.findViewById(R.id.login).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Home is built from the splash's own intent and waited on until its 3 categories load.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView cats = home.findViewById(R.id.cats);
        waitFor(() -> cats.getAdapter() != null && cats.getAdapter().getItemCount() == 3);
        assertEquals(3, cats.getAdapter().getItemCount());
        // Entering from the intro stores the slide flag that the last test sets by hand.
        assertTrue(G.setting.getBoolean("slide", false));
    }

    @Test
    public void introComesBackAfterTheProcessDied() {
        Bundle saved = new Bundle();
        // Restoring from a saved bundle, as after process death, must still fill the intro pager's
        // page text.
        Robolectric.buildActivity(SplashActivity.class).setup().saveInstanceState(saved);
        Activity restored = Robolectric.buildActivity(SplashActivity.class).setup(saved).get();
        assertEquals("فروشگاه اینترنتی نمونه", text(restored.findViewById(R.id.pager), R.id.t2));
    }

    @Test
    public void laterLaunchGoesStraightHome() {
        // With the flag set before setup, the splash forwards to home and finishes without waiting
        // for a tap.
        G.editor.putBoolean("slide", true).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
