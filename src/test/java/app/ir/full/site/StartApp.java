package app.ir.full.site;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): with the backend replacement up, runs the app as Android would,
 * from its launcher activity, taps the splash's entry button and prints what the splash and the
 * home screen show.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print("Splash", splash.getWindow().getDecorView());
        splash.findViewById(R.id.login).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> !G.webServiceHelper1.dataInfoCats.ides.isEmpty());
        print("Home", home.getWindow().getDecorView());
    }

    static void print(String screen, View root) {
        System.out.println("== " + screen + " ==");
        walk(root);
    }

    private static void walk(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                walk(((ViewGroup) view).getChildAt(i));
    }
}
