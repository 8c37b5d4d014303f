/*
 * Feeds a RecyclerView from a DataMenu, where data.statues gives each position's row kind and
 * data.titles its text. getItemViewType returns the status, onCreateViewHolder maps that number to
 * a layout and holder class, and onBindViewHolder sets the title only for kinds that carry one.
 * Every holder forwards taps and long taps with its row position to whichever listeners were set
 * through the two setters. The row count comes from titles, so statues must hold an entry for
 * every title position.
 */
package app.ir.full.site;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class row_drawer_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Receives taps from every row kind, with the holder's layout position at the moment of the
     * tap.
     */
    public interface ClickListner
    {
        void itemClicked(View v, int position);
    }
    /**
     * Receives long taps. The holders return true after calling it, so a long tap never also fires
     * the tap callback.
     */
    public interface LongClickListner {
        void longitemClickedLinear_Add(View view, int position);
    }
    /**
     * Either listener may stay null; each holder checks before calling, so an unset listener
     * simply ignores the gesture.
     */
    public ClickListner clickListner;
    public LongClickListner longClickListner;

    public void setClickListner(ClickListner clickListner) {
        this.clickListner = clickListner;
    }
    public void setLongClickListner(LongClickListner longClickListner) {
        this.longClickListner = longClickListner;
    }
    DataMenu data;
    Context ctx;


    public row_drawer_2(Context ctx, DataMenu data)
    {
        this.data = data;
        this.ctx = ctx;
    }

    @Override
    public int getItemViewType(int position) {
        // The raw status becomes the view type: 0 and 4 make plain title rows with different
        // layouts, 1 a line row, 2 the logout-layout row, and any other value a spacer.
        return data.statues.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {

            View view = LayoutInflater.from(ctx).inflate(R.layout.row_drawer_2, parent, false);

            ViewHolder holder = new row_drawer_2.ViewHolder(view);

            return holder;
        }
        else if (viewType == 1)
        {
            View view = LayoutInflater.from(ctx).inflate(R.layout.row_drawer_2_line, parent, false);

            ViewHolderLine holder = new row_drawer_2.ViewHolderLine(view);

            return holder;
        }
        else if (viewType == 2)
        {
            View view = LayoutInflater.from(ctx).inflate(R.layout.row_drawer_2_logout, parent, false);

            ViewHolderLogout holder = new row_drawer_2.ViewHolderLogout(view);

            return holder;
        }
        else if (viewType == 4)
        {
            // Status 4 reuses ViewHolder, so row_drawer_4 must contain a view with id title; the
            // constructor styles it right away and binding sets its text just as for status 0.
            View view = LayoutInflater.from(ctx).inflate(R.layout.row_drawer_4, parent, false);

            ViewHolder holder = new row_drawer_2.ViewHolder(view);

            return holder;
        }
        else
        {
            // Any status not matched above, such as 3, gets the spacer holder, which binds
            // nothing.
            View view = LayoutInflater.from(ctx).inflate(R.layout.row_drawer_2_space, parent, false);

            ViewHolderSpace holder = new row_drawer_2.ViewHolderSpace(view);

            return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The status is read again here instead of checking the holder class. The casts hold only
        // while the status at this position still matches the one used to create the holder. If
        // statues changes without notifying the adapter, this can throw ClassCastException.
        if (data.statues.get(position) == 0 || data.statues.get(position) == 4)
        {
            ViewHolder holder2 = (row_drawer_2.ViewHolder) holder;
            holder2.title.setText(data.titles.get(position));
        }
        else if (data.statues.get(position) == 2)
        {
            ViewHolderLogout holder2 = (row_drawer_2.ViewHolderLogout) holder;
            holder2.title.setText(data.titles.get(position));

        }

    }

    @Override
    public int getItemCount() {
        return data.titles.size();
    }

    public class ViewHolderLine extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {

        public ViewHolderLine(@NonNull View itemView) {
            super(itemView);


            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if (clickListner != null){
                // getLayoutPosition reports the position as last laid out, which can lag the
                // adapter's data right after a change until the next layout pass.
                clickListner.itemClicked(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view)
        {
            if (longClickListner != null) {
                longClickListner.longitemClickedLinear_Add(view, getLayoutPosition());
            }
            return true;
        }

    }
    public class ViewHolderLogout extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {
        public TextView title;

        public ViewHolderLogout(@NonNull View itemView) {
            super(itemView);

            title = (TextView)itemView.findViewById(R.id.title);
            // Typeface, color and size are set once at creation and binding changes only the text,
            // so a recycled holder keeps this styling.
            title.setTypeface(G.sansmedium);
            title.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
            title.setTextSize(12);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if (clickListner != null){
                clickListner.itemClicked(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view)
        {
            if (longClickListner != null) {
                longClickListner.longitemClickedLinear_Add(view, getLayoutPosition());
            }
            return true;
        }

    }

    public class ViewHolder  extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {

        public TextView title;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);

            title = (TextView)itemView.findViewById(R.id.title);
            title.setTypeface(G.sans);
            title.setTextColor(Color.parseColor("#424242"));
            title.setTextSize(12);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if (clickListner != null){
                clickListner.itemClicked(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view)
        {
            if (longClickListner != null) {
                longClickListner.longitemClickedLinear_Add(view, getLayoutPosition());
            }
            return true;
        }

    }


    public class ViewHolderSpace extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {
        public TextView title;

        public ViewHolderSpace(@NonNull View itemView)
        {
            super(itemView);


            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if (clickListner != null){
                clickListner.itemClicked(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view)
        {
            if (longClickListner != null) {
                longClickListner.longitemClickedLinear_Add(view, getLayoutPosition());
            }
            return true;
        }
    }
}
