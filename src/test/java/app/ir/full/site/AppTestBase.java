package app.ir.full.site;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
    }

    /** Lets the main looper run until the condition holds (Volley answers on it), 10 s at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
