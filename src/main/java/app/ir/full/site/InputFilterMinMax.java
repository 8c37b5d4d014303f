package app.ir.full.site;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a typed quantity within [min, max]. An empty text passes, and so do the grouping commas
 * that getDot puts into counts the code sets itself.
 */
public class InputFilterMinMax implements InputFilter {

    private final String min;
    private final String max;

    public InputFilterMinMax(String min, String max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = (dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length())).replace(",", "");
        if (result.isEmpty())
            return null;
        try {
            int value = Integer.parseInt(result);
            if (value >= Integer.parseInt(min) && value <= Integer.parseInt(max))
                return null;
        } catch (NumberFormatException e) {
            // Not a number, or no bounds to hold it in: refused.
        }
        return "";
    }
}
