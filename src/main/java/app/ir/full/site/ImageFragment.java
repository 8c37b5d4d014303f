/*
 * Fills one intro page inside SplashActivity. It reads id and position from its arguments, styles
 * a title and a description, and picks their text by position. Positions 1–4 render HTML string
 * resources with the Html.fromHtml overload that suits the device's API level. On attach it
 * registers itself with the hosting SplashActivity as its animation-start listener.
 */
package app.ir.full.site;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class ImageFragment extends Fragment implements SplashActivity.AnimationStart {
    TextView t1, t2;
    static boolean status = true;

    String[] colors_top = new String[]{"#3E2723", "#004D40", "#6b1b78"};
    String[] colors = new String[]{"#795548", "#009688", "#9C27B0"};
    int id, position;

    public ImageFragment() {
        // Retained across configuration changes. id and position also travel in the arguments,
        // so a fragment the system re-creates after the process died gets them back.
        setRetainInstance(true);
    }

    /**
     * Calling this() keeps the retain setting. The arguments bundle then carries id and position
     * for onCreateView to read.
     */
    public ImageFragment(int id, int position) {
        this();
        Bundle arguments = new Bundle();
        arguments.putInt("id", id);
        arguments.putInt("position", position);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Values are read from the arguments bundle, not constructor fields, so they survive the
        // no-argument re-creation described in the constructor.
        id = getArguments().getInt("id");
        position = getArguments().getInt("position");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_image, container, false);
        t1 = view.findViewById(R.id.t1);
        t1.setTextSize(28);
        t1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        t1.setTypeface(G.sansbold);
        t2 = view.findViewById(R.id.t2);
        t2.setTextSize(18);
        t2.setTextColor(Color.parseColor("#747474"));
        t2.setTypeface(G.sans);

        // Position 0 clears the title and shows only the store name. Positions outside 0–4 leave
        // the layout's own text in place.
        switch (position) {
            case 0:
                t1.setText("");
                t2.setText("فروشگاه اینترنتی نمونه");
                break;
            case 1:
                t1.setText("تحویل در زمان دلخواه");
                // On API 24 (N) and up, the two-argument overload takes FROM_HTML_MODE_COMPACT.
                // Older devices use the one-argument overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    t2.setText(Html.fromHtml(getString(R.string.t2), Html.FROM_HTML_MODE_COMPACT));
                else t2.setText(Html.fromHtml(getString(R.string.t2)));
                break;
            case 2:
                t1.setText("پرداخت راحت و مطمئن");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    t2.setText(Html.fromHtml(getString(R.string.t3), Html.FROM_HTML_MODE_COMPACT));
                else t2.setText(Html.fromHtml(getString(R.string.t3)));
                break;
            case 3:
                t1.setText("دیوار رانندگان");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    t2.setText(Html.fromHtml(getString(R.string.t4), Html.FROM_HTML_MODE_COMPACT));
                else t2.setText(Html.fromHtml(getString(R.string.t4)));
                break;
            case 4:
                t1.setText("خدمات ویژه");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    t2.setText(Html.fromHtml(getString(R.string.t5), Html.FROM_HTML_MODE_COMPACT));
                else t2.setText(Html.fromHtml(getString(R.string.t5)));
                break;
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The cast assumes the hosting activity is a SplashActivity. Any other host throws
        // ClassCastException here.
        super.onAttach(context);
        ((SplashActivity) context).setListinerAnimationStart(this);
    }

    @Override
    public void start(int index) {
    }
}
