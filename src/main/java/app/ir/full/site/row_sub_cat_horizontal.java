/*
 * Turns category data into RecyclerView rows that show only a trimmed, space-padded name, with no
 * image. getItemViewType maps status 0 to type 0, onCreateViewHolder builds a ViewHolderGray for
 * it, and onBindViewHolder fills only those rows. Other statuses get a plain holder with nothing
 * bound. The count follows data.ides, so status and names must hold at least that many entries.
 * Taps and long presses go, with the row's layout position, to the listeners set through the two
 * setters.
 */
package app.ir.full.site;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class row_sub_cat_horizontal extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ClickListner {
        void itemClicked(View v, int pos);
    }
    public interface LongClickListner {
        void longitemClickedLinear_Add(View v, int pos);
    }

    /**
     * Null until set; while null, clicks on any row have no effect.
     */
    public ClickListner clickListner;
    public LongClickListner longClickListner;

    public void setClickListner(ClickListner clickListner) {
        this.clickListner = clickListner;
    }
    public void setLongClickListner(LongClickListner longClickListner) {
        this.longClickListner = longClickListner;
    }

    DataInfoCat data;
    Context ctx;
    public row_sub_cat_horizontal(Context ctx, DataInfoCat data) {
        this.data = data;
        this.ctx = ctx;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both row types inflate the same layout; only the holder class differs.
        if (viewType == 0) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.row_sub_cat_horizontal, parent, false);
            return new ViewHolderGray(view);
        }

        View view = LayoutInflater.from(ctx).inflate(R.layout.row_sub_cat_horizontal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (data.status.get(position) == 0) {
            // The cast holds because status 0 positions were given view type 0, which produced a
            // ViewHolderGray.
            ViewHolderGray holderGray = (ViewHolderGray) holder;
            // Trimming and then adding one space on each side gives every label the same padding,
            // so "  Shoes" becomes " Shoes ".
            String c = " " + data.names.get(position).trim() + " ";
            holderGray.name.setText(c);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (data.status.get(position) == 0) {
            return 0;
        }
        return 1;
    }
    @Override
    public int getItemCount() {return data.ides.size();}

    public class ViewHolderGray extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView name;

        public ViewHolderGray(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.title);
            name.setTypeface(G.sansmedium);
            // Styling is applied once per holder rather than on each bind, since recycled holders
            // keep it.
            name.setTextColor(Color.parseColor("#424242"));
            // A unitless setTextSize value is read as scaled pixels.
            name.setTextSize(12);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListner != null) {
                clickListner.itemClicked(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListner != null) {
                longClickListner.longitemClickedLinear_Add(v, getLayoutPosition());
            }
            // Returning true marks the long press as handled, so no click follows it.
            return true;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ViewHolder(View itemView) {
            super(itemView);
            // This holder shows no data but still reports clicks, so rows with a non-zero status
            // can still be tapped.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
        @Override
        public void onClick(View v) {
            if (clickListner != null) {
                clickListner.itemClicked(v, getLayoutPosition());
            }
        }
        @Override
        public boolean onLongClick(View v) {
            if (longClickListner != null) {
                longClickListner.longitemClickedLinear_Add(v, getLayoutPosition());
            }
            return true;
        }
    }
}
