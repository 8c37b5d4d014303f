/*
 * Builds each row of a fixed side list for an ArrayAdapter, choosing layout and styling by row
 * position rather than by what the row holds. The constructor fills per-position tables of text
 * colors and background drawables, 13 entries each, so positions 0 to 12 are the only ones with a
 * styling branch. getView inflates a new row on every call and fills it through a switch on the
 * position, reading the titles list and those tables. Row 0 uses a header layout with three text
 * views. Every other row shares one item layout, and a few of them also show a line view.
 */
package app.ir.full.site;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class row_drawer extends ArrayAdapter<String> {
    /**
     * This is the same list handed to the superclass, so it sets the row count and gives the text
     * at each position getView is asked for.
     */
    ArrayList<String>actions;
    Context ctx ;
    LayoutInflater inflater;
    /**
     * item, name, version and line are assigned only inside getView, so between calls they point
     * at views of the most recently built row.
     */
    TextView item;
    TextView name;
    TextView version;
    ArrayList<Integer> images = new ArrayList<>();
    ArrayList<String> colors = new ArrayList<>();
    ArrayList<Integer> colorsBg = new ArrayList<>();
    ImageView image;
    View line;
    public row_drawer(Context context, int resource, ArrayList<String>titles) {
        super(context, resource, titles);
        ctx = context;
        inflater = LayoutInflater.from(ctx);
        this.actions = titles;


        images.add(null);
        images.add(null);
        images.add(null);
        images.add(null);
        images.add(null);
        images.add(null);
        images.add(null);
        images.add(null);
        images.add(null);
        images.add(null);
        images.add(null);
        images.add(null);
        images.add(null);

        // Indexed by position: entry i is parsed with Color.parseColor for row i's text, so every
        // entry must be a valid color string. Entry 0 styles the header, entries 1 and 2 share one
        // value, and the rest share another.
        colors.add("#ffffff");
        colors.add("#e53935");
        colors.add("#e53935");
        colors.add("#212121");
        colors.add("#212121");
        colors.add("#212121");
        colors.add("#212121");
        colors.add("#212121");
        colors.add("#212121");
        colors.add("#212121");
        colors.add("#212121");
        colors.add("#212121");
        colors.add("#212121");
        // Background drawable per position. getView applies it only in cases 1 to 3, so later
        // entries are never read. Entry 0 differs from the rest.
        colorsBg.add(R.drawable.drawer_selector_fix);
        colorsBg.add(R.drawable.drawer_selector);
        colorsBg.add(R.drawable.drawer_selector);
        colorsBg.add(R.drawable.drawer_selector);
        colorsBg.add(R.drawable.drawer_selector);
        colorsBg.add(R.drawable.drawer_selector);
        colorsBg.add(R.drawable.drawer_selector);
        colorsBg.add(R.drawable.drawer_selector);
        colorsBg.add(R.drawable.drawer_selector);
        colorsBg.add(R.drawable.drawer_selector);
        colorsBg.add(R.drawable.drawer_selector);
        colorsBg.add(R.drawable.drawer_selector);
        colorsBg.add(R.drawable.drawer_selector);



    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A new item row is inflated on every call and the view argument is not reused. This row
        // is what comes back for any position the switch leaves untouched, such as an empty title
        // or a position above 12.
        View v = inflater.inflate(R.layout.row_drawer,null);
        switch (i){
            case 0:
                // Position 0 discards the item row for the header layout. name shows
                // titles.get(0), version shows a fixed string rather than list data, and all three
                // texts use colors.get(0).
                v = inflater.inflate(R.layout.drawer_image,null);
                item = (TextView)v.findViewById(R.id.item);
                item.setTextColor(Color.parseColor(colors.get(i)));
                item.setTypeface(G.sans);
                item.setTextSize(12);

                name = (TextView)v.findViewById(R.id.name);
                name.setText(actions.get(i));
                name.setTextColor(Color.parseColor(colors.get(i)));
                name.setTypeface(G.sans);
                name.setTextSize(12);
                version = (TextView)v.findViewById(R.id.version);
                version.setText("نسخه 1.0");
                version.setTextColor(Color.parseColor(colors.get(i)));
                version.setTypeface(G.sans);
                version.setTextSize(10);
                break;
            case 1:
                // An empty title breaks out before any view is found, so the row stays the plain
                // item layout. Example: titles.get(1) equal to "" returns an item row with no
                // text, color or background set.
                if (actions.get(i).length() == 0)break;
                item = (TextView)v.findViewById(R.id.item);
                item.setText(actions.get(i));
                item.setTextSize(12);
                item.setTypeface(G.sans);
                item.setTextColor(Color.parseColor(colors.get(i)));
                // Only rows 1 to 3 get a per-position background; the remaining item rows keep the
                // background their layout defines.
                item.setBackgroundResource(colorsBg.get(i));
                break;

            case 2:
                if (actions.get(i).length() == 0)break;

                item = (TextView)v.findViewById(R.id.item);
                item.setText(actions.get(i));
                item.setTextSize(12);
                item.setTypeface(G.sans);
                item.setTextColor(Color.parseColor(colors.get(i)));
                item.setBackgroundResource(colorsBg.get(i));
                // Rows 2, 7 and 10 make the item layout's line view visible; every other row
                // leaves it as the layout defines.
                line = v.findViewById(R.id.line);
                line.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (actions.get(i).length() == 0)break;

                item = (TextView)v.findViewById(R.id.item);
                item.setText(actions.get(i));
                item.setTextSize(12);
                item.setTypeface(G.sans);
                item.setTextColor(Color.parseColor(colors.get(i)));
                item.setBackgroundResource(colorsBg.get(i));

                break;

            case 4:
                if (actions.get(i).length() == 0)break;

                item = (TextView)v.findViewById(R.id.item);
                item.setText(actions.get(i));
                item.setTextSize(12);
                item.setTypeface(G.sans);
                item.setTextColor(Color.parseColor(colors.get(i)));

                break;
            case 5:
                if (actions.get(i).length() == 0)break;

                item = (TextView)v.findViewById(R.id.item);
                item.setText(actions.get(i));
                item.setTextSize(12);
                item.setTypeface(G.sans);
                item.setTextColor(Color.parseColor(colors.get(i)));

                break;
            case 6:
                if (actions.get(i).length() == 0)break;

                item = (TextView)v.findViewById(R.id.item);
                item.setText(actions.get(i));
                item.setTextSize(12);
                item.setTypeface(G.sans);
                item.setTextColor(Color.parseColor(colors.get(i)));

                break;
            case 7:
                if (actions.get(i).length() == 0)break;

                item = (TextView)v.findViewById(R.id.item);
                item.setText(actions.get(i));
                item.setTextSize(12);
                item.setTypeface(G.sans);
                item.setTextColor(Color.parseColor(colors.get(i)));
                line = v.findViewById(R.id.line);
                line.setVisibility(View.VISIBLE);

                break;
            case 8:
                if (actions.get(i).length() == 0)break;

                item = (TextView)v.findViewById(R.id.item);
                item.setText(actions.get(i));
                item.setTextSize(12);
                item.setTypeface(G.sans);
                item.setTextColor(Color.parseColor(colors.get(i)));

                break;

            case 9:
                if (actions.get(i).length() == 0)break;

                item = (TextView)v.findViewById(R.id.item);
                item.setText(actions.get(i));
                item.setTextSize(12);
                item.setTypeface(G.sans);
                item.setTextColor(Color.parseColor(colors.get(i)));

                break;

            case 10:
                // Row 10 has no empty-title check, so it is styled and shows its line even when
                // its title is empty.
                item = (TextView)v.findViewById(R.id.item);
                item.setText(actions.get(i));
                item.setTextSize(12);
                item.setTypeface(G.sans);
                item.setTextColor(Color.parseColor(colors.get(i)));
                line = v.findViewById(R.id.line);
                line.setVisibility(View.VISIBLE);

                break;

            case 11:
                if (actions.get(i).length() == 0)break;

                item = (TextView)v.findViewById(R.id.item);
                item.setText(actions.get(i));
                item.setTextSize(12);
                item.setTypeface(G.sans);
                item.setTextColor(Color.parseColor(colors.get(i)));

                break;
            case 12:
                if (actions.get(i).length() == 0)break;

                item = (TextView)v.findViewById(R.id.item);
                item.setText(actions.get(i));
                item.setTextSize(12);
                item.setTypeface(G.sans);
                item.setTextColor(Color.parseColor(colors.get(i)));

                break;
        }

        return v;
    }
}
