/*
 * Lists time entries as styled checkboxes, and a tap on a checkbox leaves that slot as the only
 * checked one. The checked state lives in data.checks, not in the views. The checkbox listener
 * rewrites that list, writes the chosen position into the given selected TextView, and calls
 * notifyDataSetChanged so onBindViewHolder re-applies each row's text and checked state. Rows
 * whose status is not 0 use a plain holder that binds nothing but still reports taps. The count
 * comes from data.times, so status and checks must be at least as long.
 */
package app.ir.full.site;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

public class row_time extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-private and null until set; while null, row taps do nothing.
     */
    ClickListner clickListner;
    LongClickListner longClickListner;

    public interface ClickListner {
        void itemClickedProduct(View v, int pos);
    }
    public interface LongClickListner {
        void longitemClickedLinear_Add(View v, int pos);
    }
    public void setClickListner(ClickListner clickListner) {
        this.clickListner = clickListner;
    }
    public void setLongClickListner(LongClickListner longClickListner) {
        this.longClickListner = longClickListner;
    }




    DataInfoTime data;
    TextView selected;
    Context ctx;
    /**
     * selected receives the index of the checked slot as text, so the caller can read the choice
     * from it.
     */
    public row_time(Context ctx , DataInfoTime data, TextView selected) {
        this.ctx = ctx;
        this.data = data;
        this.selected = selected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {// status type
            View view = LayoutInflater.from(ctx).inflate(R.layout.row_time, parent, false);
            return new ViewHolderGray(view);
        }
        View view = LayoutInflater.from(ctx).inflate(R.layout.row_time, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only status 0 rows get text and checked state. The cast holds because that status
        // produced view type 0 and so a ViewHolderGray.
        if(data.status.get(position) == 0){
            ViewHolderGray holder2=(ViewHolderGray) holder;
            holder2.time.setText(data.times.get(position));
            // Setting the checked state on every bind stops a recycled checkbox from showing the
            // tick of the row it held before.
            holder2.time.setChecked(data.checks.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(data.status.get(position) == 0){
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {return data.times.size();}

    public class ViewHolderGray extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public CheckBox time;
        public ViewHolderGray(View itemView) {
            super(itemView);

            // ctx must be an AppCompatActivity, or the cast below throws ClassCastException when
            // the first status 0 holder is created.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((AppCompatActivity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            time = (CheckBox) itemView.findViewById(R.id.time);

            time.setTypeface(G.sans);
            time.setTextColor(Color.parseColor("#424242"));
            time.setTextSize(14);

            // The checkbox is clickable, so its taps reach this listener rather than the row's
            // onClick.
            time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // single selection: clear every check, then mark this row
                    for (int i=0 ; i<data.checks.size() ; i++){
                        data.checks.set(i,false);
                    }

                    // With four slots and a tap on the third, checks becomes false, false, true,
                    // false and selected shows "2". getAdapterPosition is used so the index
                    // matches the data even before the layout catches up.
                    data.checks.set(getAdapterPosition(),true);
                    selected.setText(""+getAdapterPosition());

                    // A full refresh is needed because any other row's checkbox may have been
                    // cleared in the data, not just this one.
                    notifyDataSetChanged();
                }
            });

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListner != null) {
                clickListner.itemClickedProduct(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListner != null) {
                longClickListner.longitemClickedLinear_Add(v, getLayoutPosition());
            }
            // Returning true keeps a long press from also counting as a click.
            return true;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ViewHolder(View itemView) {
            super(itemView);
            // Rows with other statuses show nothing but still forward taps with their layout
            // position.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
        @Override
        public void onClick(View v) {
            if (clickListner != null) {
                clickListner.itemClickedProduct(v, getLayoutPosition());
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
