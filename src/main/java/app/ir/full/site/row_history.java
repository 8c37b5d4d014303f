/*
 * Shows a list of records in a RecyclerView backed by a DataHistory, whose parallel per-position
 * lists hold ids, statuses and the values shown on each card. A status of 0 gives a full card that
 * onBindViewHolder fills from those lists. Any other status gives a gray card whose views are only
 * styled. Both card kinds open DetailsActivity with the row's id from their more button and
 * forward row taps and long taps to the optional listeners. The row count comes from ides, so
 * statuses must be at least that long, and full cards also need entries in every list their
 * binding reads.
 */
package app.ir.full.site;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class row_history extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Tap callback shared by both card kinds, given the holder's layout position.
     */
    public interface ClickListner
    {
        void itemClicked(View v, int position);
    }
    /**
     * Long-tap callback. Both holders return true after it, so a long tap never also fires the tap
     * callback.
     */
    public interface LongClickListner {
        void longitemClickedLinear_Add(View view, int position);
    }
    public ClickListner clickListner;
    public LongClickListner longClickListner;

    public void setClickListner(ClickListner clickListner) {
        this.clickListner = clickListner;
    }
    public void setLongClickListner(LongClickListner longClickListner) {
        this.longClickListner = longClickListner;
    }
    /**
     * The adapter reads these lists live. Bound text changes only after the adapter is notified,
     * while the more buttons read ides at click time.
     */
    DataHistory data;
    Context ctx;


    public row_history(Context ctx, DataHistory data)
    {
        this.data = data;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only status 0 gets the full card; every other value, for example 1 or 5, shares the gray
        // card.
        if (viewType == 0) {

            View view = LayoutInflater.from(ctx).inflate(R.layout.row_history, parent, false);

            ViewHolder holder = new row_history.ViewHolder(view);

            return holder;
        }
        else
        {
            View view = LayoutInflater.from(ctx).inflate(R.layout.row_history_gray, parent, false);

            ViewHolderGray holder = new row_history.ViewHolderGray(view);

            return holder;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The gray card binds nothing (see ViewHolderGray), and only the full card is cast.
        if (data.statuses.get(position) != 0) return;
        ViewHolder holder2 = (row_history.ViewHolder) holder;
        holder2.number.setText(data.ides.get(position));
        holder2.date.setText(data.dates.get(position));
        // The emptiness test runs on the getDot form of the state, but the raw state is what gets
        // shown. When that form is empty, a fixed fallback word is shown instead.
        holder2.v1.setText(!WebServiceHelper.getDot(data.states.get(position)).equals("") ? data.states.get(position) : "جدید");
        // Both amounts pass through WebServiceHelper.getDot and get a fixed unit suffix with a
        // space on each side.
        holder2.v2.setText(WebServiceHelper.getDot(data.sums.get(position)) + " تومان ");
        holder2.v3.setText(WebServiceHelper.getDot(data.sendPrices.get(position)) + " تومان ");
        // An empty code shows a fixed fallback text. Because equals is called on the entry, a null
        // code throws NullPointerException.
        holder2.v4.setText(data.codes.get(position).equals("") ? "پرداخت نشده" : data.codes.get(position));
        // The alls entry is turned into a String by concatenation before getDot. A null entry
        // becomes the text null rather than throwing.
        holder2.v5.setText(WebServiceHelper.getDot("" + String.valueOf(data.alls.get(position))) + " تومان ");

        // sendTypes elements are unboxed with intValue(), so a null entry throws
        // NullPointerException. Only the value 3 names a way of sending; any other value clears
        // the text a recycled card may still show.
        if (data.sendTypes.get(position).intValue() == 3)
        {
            holder2.send_type.setText("  " + "نحوه ارسال : " + "پستی");
        }
        else
        {
            holder2.send_type.setText("");
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.statuses.get(position);
    }

    @Override
    public int getItemCount() {
        // ides sets the row count, and statuses is read for every position below it.
        return data.ides.size();
    }

    public class ViewHolder  extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {
        public TextView numberText;
        public TextView number;
        public TextView date;
        public TextView send_type;
        public Button more;
        public TextView v1;
        public TextView v2;
        public TextView v3;
        public TextView v4;
        public TextView v5;

        public TextView t1;
        public TextView t2;
        public TextView t3;
        public TextView t4;
        public TextView t5;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);

            // Labels and styles are set once here, not in onBindViewHolder, so a recycled full
            // card keeps them and only its data fields change.
            numberText = (TextView)itemView.findViewById(R.id.numberText);
            numberText.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
            numberText.setTextSize(14);
            numberText.setTypeface(G.sans);

            // number and date get their text in onBindViewHolder. The t fields are styled but
            // never given text here, so they show what the layout defines.
            number = (TextView)itemView.findViewById(R.id.number);
            number.setTypeface(G.sansbold);
            number.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey700));
            number.setTextSize(14);

            date = (TextView)itemView.findViewById(R.id.date);
            date.setTypeface(G.sans);
            date.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey700));
            date.setTextSize(14);

            send_type = (TextView)itemView.findViewById(R.id.sendType);
            send_type.setTypeface(G.sansmedium);
            send_type.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey400));
            send_type.setTextSize(14);

            more = (Button) itemView.findViewById(R.id.more);
            more.setTypeface(G.sans);
            more.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey700));
            more.setTextSize(12);
            // The button text is set here for full cards; the gray card's button keeps its layout
            // text.
            more.setText("مشاهده جزییات");

            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // The position comes from getAdapterPosition when the button is pressed, so
                    // the id matches the data currently bound to this holder, and it travels as a
                    // String under the key id. The cast on the next line requires ctx to be an
                    // AppCompatActivity; any other Context throws ClassCastException on the first
                    // press.
                    Intent i = new Intent(ctx, DetailsActivity.class);
                    i.putExtra("id", "" + data.ides.get(getAdapterPosition()));
                    ((AppCompatActivity)ctx).startActivity(i);
                }
            });

            v1 = (TextView)itemView.findViewById(R.id.v1);
            v1.setTypeface(G.sansmedium);
            v1.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey700));
            v1.setTextSize(14);

            v2 = (TextView)itemView.findViewById(R.id.v2);
            v2.setTypeface(G.sansmedium);
            v2.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey700));
            v2.setTextSize(14);

            v3 = (TextView)itemView.findViewById(R.id.v3);
            v3.setTypeface(G.sansmedium);
            v3.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey700));
            v3.setTextSize(14);

            v4 = (TextView)itemView.findViewById(R.id.v4);
            v4.setTypeface(G.sansmedium);
            v4.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey700));
            v4.setTextSize(14);

            v5 = (TextView)itemView.findViewById(R.id.v5);
            v5.setTypeface(G.sansmedium);
            v5.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey700));
            v5.setTextSize(14);

            t1 = (TextView)itemView.findViewById(R.id.t1);
            t1.setTypeface(G.sans);
            t1.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey700));
            t1.setTextSize(14);

            t2 = (TextView)itemView.findViewById(R.id.t2);
            t2.setTypeface(G.sans);
            t2.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey700));
            t2.setTextSize(14);

            t3 = (TextView)itemView.findViewById(R.id.t3);
            t3.setTypeface(G.sans);
            t3.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey700));
            t3.setTextSize(14);

            t4 = (TextView)itemView.findViewById(R.id.t4);
            t4.setTypeface(G.sans);
            t4.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey700));
            t4.setTextSize(14);

            t5 = (TextView)itemView.findViewById(R.id.t5);
            t5.setTypeface(G.sans);
            t5.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey700));
            t5.setTextSize(14);


            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if (clickListner != null){
                // getLayoutPosition is the position as last laid out, which can differ from the
                // adapter position until the next layout pass after a data change.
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
    /**
     * Card for every status other than 0. Its constructor styles views and wires the same details
     * button and row listeners as the full card.
     */
    public class ViewHolderGray extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {
        public TextView dateText;
        public TextView numberText;
        public TextView number;
        public TextView date;
        public TextView state;
        Button more;

        public ViewHolderGray(@NonNull View itemView)
        {
            super(itemView);

            state = (TextView)itemView.findViewById(R.id.state);
            state.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey700));
            state.setTextSize(14);
            state.setTypeface(G.sans);

            numberText = (TextView)itemView.findViewById(R.id.numberText);
            // The gray card uses 12-size text and a different label color from the full card's
            // 14-size text.
            numberText.setTextColor(ContextCompat.getColor(ctx, R.color.material_orange700));
            numberText.setTextSize(12);
            numberText.setTypeface(G.sans);

            number = (TextView)itemView.findViewById(R.id.number);

            number.setTypeface(G.sans);
            number.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey700));
            number.setTextSize(12);

            date = (TextView)itemView.findViewById(R.id.date);
            date.setTypeface(G.sans);
            date.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey700));
            date.setTextSize(12);

            more = (Button) itemView.findViewById(R.id.more);
            more.setTypeface(G.sans);
            more.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey700));
            more.setTextSize(12);

            // Same handler as the full card: the id is read from ides at the current adapter
            // position, so it works for gray rows because getItemCount already bounds positions by
            // ides.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    Intent i = new Intent(ctx, DetailsActivity.class);
                    i.putExtra("id", "" + data.ides.get(getAdapterPosition()));
                    ((AppCompatActivity)ctx).startActivity(i);
                }
            });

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
