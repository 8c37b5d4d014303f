/*
 * RecyclerView adapter that shows category rows from a DataInfoCat and picks each row's holder
 * type from its status value. Rows with status 0 get a ViewHolderGray, which sizes the row to
 * about a third of the screen width, and onBindViewHolder fills in the name and picture only for
 * those rows. Other rows inflate the same layout into a plain ViewHolder. Both holders pass taps
 * and long presses, with the row's layout position, to listeners set through the two setters.
 */
package app.ir.full.site;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class row_main_cat extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context ctx;
    DataInfoCat data;
    public ClickListner clickListner;
    public LongClickListner longClickListner;

    public void setClickListner (ClickListner clickListner) {
        this.clickListner = clickListner;
    }

    public void setLongClickListner (LongClickListner longClickListner) {
        this.longClickListner = longClickListner;
    }

    public row_main_cat(Context ctx, DataInfoCat data) {
        this.data = data;
        this.ctx = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so 0 means status 0. Both branches inflate the same
        // layout, and the type only decides which holder class wraps it.
        if (viewType == 0) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.row_main_cat, parent, false);
            return new ViewHolderGray(view);
        } else {
            View view = LayoutInflater.from(ctx).inflate(R.layout.row_main_cat, parent, false);
            return new ViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast below holds because getItemViewType returned 0 for this same position, so
        // onCreateViewHolder built a ViewHolderGray for it.
        if (data.status.get(position)==0) {
            ViewHolderGray vh = (ViewHolderGray) holder;
            vh.name.setText(data.names.get(position));
            // The placeholder shows until the load finishes, and the image is scaled to 512 by 256
            // and center-cropped to fill that box.
            Picasso.get().load(data.pictures.get(position) ).placeholder(R.drawable.thumbnails).resize(512,256).centerCrop().into(vh.image);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any status other than 0, such as 1 or -1, maps to type 1.
        if ( data.status.get(position)==0){
            return  0;
        }else
        return 1;
    }

    @Override
    public int getItemCount() {
        // The row count comes from ides, so status, names and pictures must hold at least as many
        // entries or the get calls throw.
        return data.ides.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListner != null) {
                // getLayoutPosition gives the position as currently laid out, which can lag behind
                // adapter changes that have not been laid out yet.
                clickListner.itemClicked(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (longClickListner != null) {
                longClickListner.longitemClickedLinear_Add(view, getLayoutPosition());
            }
            // Returning true consumes the long press even with no listener set, so no ordinary
            // click follows it.
            return true;
        }
    }


    //----------------------- ViewHolderGray
    public class ViewHolderGray extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView name;
        ImageView image;


        public ViewHolderGray(View itemView) {
            super(itemView);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((AppCompatActivity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int widthPixelsTemp = displayMetrics.widthPixels;
            int heightPixelsTemp = displayMetrics.heightPixels;

            // Integer division comes first, then the value G.convertDpToPixel returns for 15 is
            // subtracted. For example, a 1080 px screen gives 360 minus that value.
            int widthPixel = (int) (widthPixelsTemp / 3 - G.convertDpToPixel(15, ctx));
            image = (ImageView) itemView.findViewById(R.id.image);
            // The row and its image share the computed width, and the image is given the same
            // height so it is square. This relies on the layout params set when the view was
            // inflated with its parent.
            itemView.getLayoutParams().width = widthPixel;
            image.getLayoutParams().width = widthPixel;
            image.getLayoutParams().height = widthPixel;
            name = (TextView) itemView.findViewById(R.id.title);
            name.setTypeface(G.sansmedium);
            name.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey800));
            name.setTextSize(11);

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
        public boolean onLongClick(View view) {
            if (longClickListner != null) {
                longClickListner.longitemClickedLinear_Add(view, getLayoutPosition());
            }
            return true;
        }
    }


    public interface ClickListner {
        void itemClicked(View view, int position);
    }

    public interface LongClickListner {
        void longitemClickedLinear_Add(View view, int position);
    }

}
