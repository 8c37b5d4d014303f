/*
 * Builds a slider page from the render_type_text layout, gives its description, year and title
 * text views the app's fonts and small sizes, and passes the view and its image to the library's
 * bindEventAndShow.
 */
package app.ir.full.site;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.glide.slider.library.SliderTypes.BaseSliderView;

public class TextSliderView extends BaseSliderView {
    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_text, null);
        AppCompatImageView target = (AppCompatImageView) v.findViewById(R.id.glide_slider_image);
        TextView description = (TextView) v.findViewById(R.id.description);
        description.setTypeface(G.sans);
        description.setTextSize(10);
        TextView year = (TextView) v.findViewById(R.id.year);
        year.setTypeface(G.sans);
        year.setTextSize(10);
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setTypeface(G.sansmedium);
        title.setTextSize(12);
        // The base class is given the inflated view and image so it can attach events and load the
        // image.
        bindEventAndShow(v, target);
        return v;
    }
}
