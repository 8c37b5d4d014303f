package app.ir.full.site;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's Toast.makeText keeps only the text. Android gives a text toast its view
 * (Toast.getView, which G.showToast styles) for apps that target SDK 29, as the manifest does:
 * so does this shadow, which robolectric.properties names.
 */
@Implements(Toast.class)
public class LegacyTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }
}
