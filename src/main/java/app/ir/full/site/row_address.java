/*
 * Feeds a RecyclerView from a DataInfoAddress whose lists ides, addresses, checks and status run
 * in parallel by position, with addresses setting the row count. Rows whose status is 0 get a
 * ViewHolderGray holding a checkbox that keeps a single selection and offers deletion from a
 * bottom sheet; other rows get a plain ViewHolder. Both holder types pass taps and long presses on
 * the row to the optional listeners set through setClickListner and setLongClickListner. The
 * context passed in must be an AppCompatActivity, because the gray holder casts it to reach the
 * window manager and layout inflater.
 */
package app.ir.full.site;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class row_address extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context ctx;
    row_address.ClickListner clickListner;
    row_address.LongClickListner longClickListner;
    /**
     * Shared with the caller and edited in place: selection and deletion change its lists
     * directly, so every list must keep the same length and order.
     */
    DataInfoAddress data;
    /**
     * Made visible here once the last address is deleted; this adapter never hides it again.
     */
    TextView noAddress;

    public row_address(Context ctx, DataInfoAddress data, TextView noAddress) {
        this.ctx = ctx;
        this.data = data;
        this.noAddress = noAddress;
    }

    public void setClickListner(row_address.ClickListner clickListner) {
        this.clickListner = clickListner;
    }

    public void setLongClickListner(row_address.LongClickListner longClickListner) {
        this.longClickListner = longClickListner;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both branches inflate the same row layout and differ only in the holder, so the choice
        // must match getItemViewType for the casts in onBindViewHolder to hold.
        if (viewType == 0) {
            View v = LayoutInflater.from(ctx).inflate(R.layout.row_address, parent, false);
            return new ViewHolderGray(v);
        } else {
            View v = LayoutInflater.from(ctx).inflate(R.layout.row_address, parent, false);
            return new ViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only status-0 rows are bound, copying the address text and its checked flag; rows of any
        // other status keep their layout as inflated.
        if (data.status.get(position) == 0) {
            ((ViewHolderGray) holder).address.setText(data.addresses.get(position));
            ((ViewHolderGray) holder).address.setChecked(data.checks.get(position));
        }


    }

    @Override
    public int getItemViewType(int position) {
        // Example: status [0, 1, 0] yields view types 0, 1, 0, so positions 0 and 2 get a
        // ViewHolderGray.
        if (data.status.get(position) == 0)
            return 0;
        else
            return 1;
    }

    @Override
    public int getItemCount() {
        // The count comes from addresses alone, so status needs at least as many entries or
        // getItemViewType fails with an index error.
        return data.addresses.size();
    }

    public interface ClickListner {
        void itemClickedProduct(View v, int position);
    }

    public interface LongClickListner {
        void longitemClickedLinear_Add(View v, int position);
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
                clickListner.itemClickedProduct(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (longClickListner != null) {
                longClickListner.longitemClickedLinear_Add(view, getLayoutPosition());
            }


            // Returning true marks the long press as handled even when no listener is set.
            return true;
        }


    }


    public class ViewHolderGray extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {


        public CheckBox address;


        public ViewHolderGray(View v) {
            super(v);
            DisplayMetrics dm = new DisplayMetrics();
            ((AppCompatActivity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            address = (CheckBox) v.findViewById(R.id.address);
            address.setTypeface(G.sans);
            address.setTextColor(Color.parseColor("#424242"));
            address.setTextSize(14);
            address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // only one address can be checked at a time
                    for (int i = 0; i < data.checks.size(); i++) {
                        data.checks.set(i, false);
                    }
                    // Example: checks [true, false, false] and a tap on row 2 become [false,
                    // false, true]; notifyDataSetChanged then rebinds every row so the old box
                    // unticks.
                    data.checks.set(getAdapterPosition(), true);
                    notifyDataSetChanged();

                }
            });
            address.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Inflated with no parent and placed in a new bottom sheet on each long press.
                    View view = ((AppCompatActivity) ctx).getLayoutInflater().inflate(R.layout.popup_actions, null);
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ctx);
                    Button delete = (Button) view.findViewById(R.id.delete);
                    delete.setText("حذف آدرس");
                    delete.setTypeface(G.sans);
                    delete.setTextColor(Color.parseColor("#ffffff"));
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The lists change only when this call returns true; otherwise the
                            // sheet stays open and a failure toast is shown.
                            if ( G.deleteAdress(data.ides.get(getAdapterPosition()))) {
                                bottomSheetDialog.dismiss();
                                // The same position is removed from all four lists so they stay
                                // aligned, and notifyItemRemoved comes after the lists shrink so
                                // the count it reads back matches.
                                data.ides.remove(getAdapterPosition());
                                data.addresses.remove(getAdapterPosition());
                                data.checks.remove(getAdapterPosition());
                                data.status.remove(getAdapterPosition());
                                notifyItemRemoved(getAdapterPosition());
                                G.showToast("آدرس حذف شد");
                                if (data.ides.size() == 0)
                                    noAddress.setVisibility(View.VISIBLE);
                            } else {
                                G.showToast("خطا در حذف آدرس");
                            }

                        }
                    });
                    bottomSheetDialog.setContentView(view);
                    bottomSheetDialog.show();

                    // Consumed, so the release does not also select this address.
                    return true;
                }
            });


            // The row itself also passes taps and long presses to the outside listeners, apart
            // from the checkbox's own handlers.
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (clickListner != null) {
                clickListner.itemClickedProduct(v, getLayoutPosition());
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
}
