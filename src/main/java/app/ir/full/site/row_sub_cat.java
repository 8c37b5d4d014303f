/*
 * Turns category data into RecyclerView rows. Each position's status value picks the row kind, and
 * status 0 rows show a name and a picture loaded by Picasso. The item count comes from data.ides,
 * while binding reads status, names and pictures at the same position, so those lists must hold at
 * least that many entries. Rows with any other status inflate the same layout, get only their
 * width set, and have nothing bound. Both row kinds pass taps and long presses, with the row's
 * layout position, to whichever listeners were set.
 */
package app.ir.full.site;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class row_sub_cat extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives the tapped row view and its position in the latest layout pass.
     */
    public interface ClickListner {
        void itemClicked(View v, int pos);
    }
    public interface LongClickListner {
        void longitemClickedLinear_Add(View v, int pos);
    }

    /**
     * Null until a setter is called; while null, taps are ignored.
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
    public row_sub_cat(Context ctx, DataInfoCat data) {
        this.data = data;
        this.ctx = ctx;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 0 comes from getItemViewType for status 0 rows; both branches inflate the same
        // layout and differ only in the holder built around it.
        if (viewType == 0) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.row_sub_cat, parent, false);
            return new ViewHolderGray(view);
        }

        View view = LayoutInflater.from(ctx).inflate(R.layout.row_sub_cat, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only status 0 rows are filled. The cast holds because getItemViewType gave this position
        // type 0, so onCreateViewHolder built a ViewHolderGray for it.
        if (data.status.get(position) == 0) {
            ViewHolderGray holderGray = (ViewHolderGray) holder;
            holderGray.name.setText(data.names.get(position));

            String path=data.pictures.get(position);
            // Picasso shows the placeholder until the image loads and decodes it into a 512 by 256
            // pixel box. centerInside then fits it inside that box and keeps its aspect ratio, so
            // a 1024 by 1024 source ends up 256 by 256.
            Picasso.get()
                    .load(path)
                    .placeholder(R.drawable.thumbnails)
                    .resize(512, 256)
                    .centerInside()
                    .into(holderGray.image);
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
        public ImageView image;
        public TextView name;

        public ViewHolderGray(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            // The picture's height, not its width, is taken from
            // SubCategoryActivity.width_image_2.
            image.getLayoutParams().height = SubCategoryActivity.width_image_2;

            name = (TextView) itemView.findViewById(R.id.title);
            name.setTypeface(G.sansmedium);
            name.setTextColor(Color.parseColor("#212121"));
            // With no unit given, setTextSize reads 9 as scaled pixels.
            name.setTextSize(9);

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
            // Returning true consumes the long press, so the same gesture does not also fire
            // onClick.
            return true;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ViewHolder(View itemView) {
            super(itemView);

            // Layout params exist here because inflate was given the parent, so the row's width
            // can be overridden before layout.
            itemView.getLayoutParams().width = SubCategoryActivity.width_image_2;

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
