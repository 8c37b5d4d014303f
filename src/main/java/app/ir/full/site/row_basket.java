/*
 * Backs a shopping-basket list: each row shows one product with its unit price, row total and
 * quantity, plus buttons to add one, remove one or delete the whole line. Row data lives in
 * parallel lists inside DataInfoBasket, indexed by adapter position, with quantities in a map
 * keyed by product id. Each button first asks G to change the stored basket and touches local
 * state only when that call returns true. It then copies the new count into G.basket and into any
 * of the four web-service product lists that hold the same id, adjusts the running total priceAll,
 * and refreshes both total labels.
 */
package app.ir.full.site;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

/**
 * Only rows whose status is 0 get the full interactive holder; other rows get a bare holder that
 * onBindViewHolder leaves unfilled.
 */
public class row_basket extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Cast to AppCompatActivity in ViewHolderGray to read the screen size, so it must be an
     * activity of that type or row creation throws ClassCastException.
     */
    Context ctx;
    /**
     * Every list in data must keep the same length as ides, because getItemCount uses ides and
     * each handler reads all of them at one index.
     */
    DataInfoBasket data;
    /**
     * priceMain gets the labelled, dot-grouped invoice total; priceHide gets the bare number,
     * which other code can read back.
     */
    TextView priceMain, priceHide;
    /**
     * Running invoice total, seeded by the constructor and changed by one unit price on each add
     * or remove, or by unit price times count on delete.
     */
    int priceAll;

    /**
     * Holder for rows with non-zero status; it only forwards taps to the listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener gets the layout position, which can differ from the adapter position
            // while an update is pending.
            if (clickListner != null) {
                clickListner.itemClickedProduct(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListner != null) {
                longClickListner.longitemClickedLinear_Add(v, getLayoutPosition());
            }
            // Returning true consumes the long press, so a normal click does not also fire for the
            // same touch.
            return true;
        }
    }

    /**
     * Holder for status-0 rows; its buttons edit the basket in place, and it reads the adapter's
     * data and total fields directly as an inner class.
     */
    public class ViewHolderGray extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView image;
        public TextView title;
        EditText count;
        public TextView all;
        public TextView price;
        ImageButton delete, add, remove;

        public ViewHolderGray(View itemView) {
            super(itemView);
            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int pixels = metrics.widthPixels;
            int pixelsHeight = metrics.heightPixels;
            image = (ImageView)itemView.findViewById(R.id.image);
            // The thumbnail is a square at 20% of the screen width; on a 1080-pixel-wide screen
            // that is 2 * 1080 / 10 = 216 pixels per side.
            image.getLayoutParams().width = 2 * pixels / 10;
            image.getLayoutParams().height = 2 * pixels / 10;

            title = (TextView)itemView.findViewById(R.id.title);
            title.setTypeface(G.sans);
            title.setTextColor(Color.parseColor("#212121"));
            title.setTextSize(12);

            count = (EditText) itemView.findViewById(R.id.count);
            count.setTypeface(G.sans);
            count.setTextColor(Color.parseColor("#212121"));
            count.setTextSize(12);

            all = (TextView) itemView.findViewById(R.id.all);
            all.setTypeface(G.sansmedium);
            all.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
            all.setTextSize(12);

            price = (TextView)itemView.findViewById(R.id.price);
            price.setTypeface(G.sans);
            price.setTextColor(Color.parseColor("#212121"));
            price.setTextSize(10);

            delete = (ImageButton) itemView.findViewById(R.id.delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap during the removal animation gives NO_POSITION, as for remove below.
                    if(getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Deleting clears the whole line in one step, whatever its count, and local
                    // state changes only when G reports success.
                    if(G.clearProductWithIdProduct(data.idesProducts.get(getAdapterPosition()))){
                        int intId = data.idesProducts.get(getAdapterPosition());
                        // The old count is read before it is zeroed below, because the total must
                        // be reduced by count times unit price.
                        int intCount = data.counts.get(intId);

                        // The zero goes into the shared maps before the row's entries are removed,
                        // so other screens see the product as no longer in the basket.
                        data.counts.put(intId, 0);
                        G.basket.put(intId, 0);

                        // Only product lists that actually hold this id get the update, so a
                        // product that was never loaded into a list adds no entry there.
                        if(G.webServiceHelper1.dataInfoProduct.idesProducts.contains(intId)){
                            G.webServiceHelper1.dataInfoProduct.counts.put(intId, data.counts.get(intId));
                        }
                        if(G.webServiceHelper2.dataInfoProduct.idesProducts.contains(intId)){
                            G.webServiceHelper2.dataInfoProduct.counts.put(intId, data.counts.get(intId));
                        }
                        if(G.webServiceHelper3.dataInfoProduct.idesProducts.contains(intId)){
                            G.webServiceHelper3.dataInfoProduct.counts.put(intId, data.counts.get(intId));
                        }
                        if(G.webServiceHelperSearch.dataInfoProduct.idesProducts.contains(intId)){
                            G.webServiceHelperSearch.dataInfoProduct.counts.put(intId, data.counts.get(intId));
                        }

                        // A downPrice of 0 means no reduced price, so mainPrice is used; for
                        // example, a count of 3 at a downPrice of 8000 lowers priceAll by 24000.
                        if(data.downPrices.get(getAdapterPosition()) == 0) {
                            priceAll -= data.mainPrices.get(getAdapterPosition()) * intCount;
                        } else {
                            priceAll -= data.downPrices.get(getAdapterPosition()) * intCount;
                        }
                        priceMain.setText("مبلغ فاکتور : " + WebServiceHelper.getDot(priceAll + "") + " تومان");
                        priceHide.setText(priceAll + "");

                        //remove items
                        data.ides.remove(getAdapterPosition());
                        // counts is keyed by product id, not position, so it is removed by intId
                        // while the lists are removed by index.
                        data.counts.remove(intId);
                        data.idesProducts.remove(getAdapterPosition());
                        data.mainPrices.remove(getAdapterPosition());
                        data.downPrices.remove(getAdapterPosition());
                        data.status.remove(getAdapterPosition());
                        data.pictures.remove(getAdapterPosition());
                        data.names.remove(getAdapterPosition());
                        data.maxes.remove(getAdapterPosition());
                        data.weights.remove(getAdapterPosition());

                        // All the list removals above use the same index, since getAdapterPosition
                        // does not shift until the adapter is told of the removal here.
                        notifyItemRemoved(getAdapterPosition());
                    }
                }
            });

            add = (ImageButton) itemView.findViewById(R.id.add);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while the row is being laid out or removed, when no valid index
                    // exists.
                    if(getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Stops at the row's maximum: the entry in maxes, turned into an Integer, is
                    // compared with the current count, so a count already at the cap adds nothing.
                    if(Integer.valueOf(data.maxes.get(getAdapterPosition())).equals(data.counts.get(data.idesProducts.get(getAdapterPosition())))) return;

                    // The button is disabled for the duration of the basket call so a second tap
                    // cannot add twice; it is re-enabled at the end on both success and failure.
                    add.setEnabled(false);
                    // Called with true here and false in removeing, with the prices passed as
                    // strings.
                    if(G.addToBasket(data.idesProducts.get(getAdapterPosition()), data.names.get(getAdapterPosition()), data.pictures.get(getAdapterPosition())
                            , data.mainPrices.get(getAdapterPosition()) + "", data.downPrices.get(getAdapterPosition()) + "", true, data.maxes.get(getAdapterPosition()), data.weights.get(getAdapterPosition()))){
                        // The count goes up by one only after G accepts the change, and G.basket
                        // then takes that new value.
                        data.counts.put(data.idesProducts.get(getAdapterPosition()), data.counts.get(data.idesProducts.get(getAdapterPosition())) + 1);
                        G.basket.put(data.idesProducts.get(getAdapterPosition()), data.counts.get(data.idesProducts.get(getAdapterPosition())));

                        if(G.webServiceHelper1.dataInfoProduct.idesProducts.contains(data.idesProducts.get(getAdapterPosition()))){
                            G.webServiceHelper1.dataInfoProduct.counts.put(data.idesProducts.get(getAdapterPosition()), data.counts.get(data.idesProducts.get(getAdapterPosition())));
                        }
                        if(G.webServiceHelper2.dataInfoProduct.idesProducts.contains(data.idesProducts.get(getAdapterPosition()))){
                            G.webServiceHelper2.dataInfoProduct.counts.put(data.idesProducts.get(getAdapterPosition()), data.counts.get(data.idesProducts.get(getAdapterPosition())));
                        }
                        if(G.webServiceHelper3.dataInfoProduct.idesProducts.contains(data.idesProducts.get(getAdapterPosition()))){
                            G.webServiceHelper3.dataInfoProduct.counts.put(data.idesProducts.get(getAdapterPosition()), data.counts.get(data.idesProducts.get(getAdapterPosition())));
                        }
                        if(G.webServiceHelperSearch.dataInfoProduct.idesProducts.contains(data.idesProducts.get(getAdapterPosition()))){
                            G.webServiceHelperSearch.dataInfoProduct.counts.put(data.idesProducts.get(getAdapterPosition()), data.counts.get(data.idesProducts.get(getAdapterPosition())));
                        }

                        // Shows the new quantity directly in the EditText rather than rebinding
                        // the whole row.
                        count.setText(data.counts.get(data.idesProducts.get(getAdapterPosition())) + "");

                        // Only one unit price is added to the total, but the row total is
                        // recomputed from the new count; for example, a downPrice of 12000 going
                        // from 2 to 3 items adds 12000 to priceAll and shows 36000.
                        if(data.downPrices.get(getAdapterPosition()) == 0) {
                            priceAll += data.mainPrices.get(getAdapterPosition());
                            all.setText("قیمت کل : " + WebServiceHelper.getDot(data.mainPrices.get(getAdapterPosition()) * data.counts.get(data.idesProducts.get(getAdapterPosition())) + "") + " تومان");
                        } else {
                            priceAll += data.downPrices.get(getAdapterPosition());
                            all.setText("قیمت کل : " + WebServiceHelper.getDot(data.downPrices.get(getAdapterPosition()) * data.counts.get(data.idesProducts.get(getAdapterPosition())) + "") + " تومان");
                        }

                        priceMain.setText("مبلغ فاکتور : " + WebServiceHelper.getDot(priceAll + "") + " تومان");
                        priceHide.setText(priceAll + "");
                    } else {
                        // On failure no count, total or label changes; only the toast appears.
                        G.showToast("خطا در ثبت سبد خرید");
                    }
                    add.setEnabled(true);
                }
            });

            remove = (ImageButton) itemView.findViewById(R.id.remove);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same guard against a missing index as the other buttons, placed before
                    // entering the synchronized method.
                    if(getAdapterPosition() != RecyclerView.NO_POSITION)
                    {
                        removeing();
                    }
                }
            });

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Synchronized on this holder and guarded by disabling the button, so one holder's
         * decrements do not overlap.
         */
        synchronized void removeing(){
            remove.setEnabled(false);
            // The product id is read once, since counts and the shared maps are keyed by id rather
            // than by position.
            int intId =data.idesProducts.get(getAdapterPosition());
            // With a count of 1, removing one empties the line, so the row is also dropped from
            // the list; larger counts just decrement.
            if(data.counts.get(intId) == 1){
                // The basket call is the same as in the other branch; only the follow-up differs.
                if(G.addToBasket(intId, data.names.get(getAdapterPosition()), data.pictures.get(getAdapterPosition())
                        , data.mainPrices.get(getAdapterPosition()) + "", data.downPrices.get(getAdapterPosition()) + "", false, data.maxes.get(getAdapterPosition()), data.weights.get(getAdapterPosition()))){
                    // Here the count reaches 0, and that 0 is what the shared maps get before the
                    // row's entries are dropped.
                    data.counts.put(intId, data.counts.get(intId) - 1);
                    G.basket.put(intId, data.counts.get(intId));

                    if(G.webServiceHelper1.dataInfoProduct.idesProducts.contains(intId)){
                        G.webServiceHelper1.dataInfoProduct.counts.put(intId, data.counts.get(intId));
                    }
                    if(G.webServiceHelper2.dataInfoProduct.idesProducts.contains(intId)){
                        G.webServiceHelper2.dataInfoProduct.counts.put(intId, data.counts.get(intId));
                    }
                    if(G.webServiceHelper3.dataInfoProduct.idesProducts.contains(intId)){
                        G.webServiceHelper3.dataInfoProduct.counts.put(intId, data.counts.get(intId));
                    }
                    if(G.webServiceHelperSearch.dataInfoProduct.idesProducts.contains(intId)){
                        G.webServiceHelperSearch.dataInfoProduct.counts.put(intId, data.counts.get(intId));
                    }

                    // Lowers the total by one unit price; for example, a mainPrice of 20000 with
                    // no downPrice takes a total of 50000 down to 30000, and the row total text
                    // shows 0 just before the row disappears.
                    if(data.downPrices.get(getAdapterPosition()) == 0) {
                        priceAll -= data.mainPrices.get(getAdapterPosition());
                        all.setText("قیمت کل : " + WebServiceHelper.getDot(data.mainPrices.get(getAdapterPosition()) * data.counts.get(data.idesProducts.get(getAdapterPosition())) + "") + " تومان");
                    } else {
                        priceAll -= data.downPrices.get(getAdapterPosition());
                        all.setText("قیمت کل : " + WebServiceHelper.getDot(data.downPrices.get(getAdapterPosition()) * data.counts.get(data.idesProducts.get(getAdapterPosition())) + "") + " تومان");
                    }

                    priceMain.setText("مبلغ فاکتور : " + WebServiceHelper.getDot(priceAll + "") + " تومان");
                    priceHide.setText(priceAll + "");

                    //remove items
                    data.ides.remove(getAdapterPosition());
                    // Drops the id's count, then each parallel list at the same index, before
                    // notifying, as in the delete handler.
                    data.counts.remove(intId);
                    data.idesProducts.remove(getAdapterPosition());
                    data.mainPrices.remove(getAdapterPosition());
                    data.downPrices.remove(getAdapterPosition());
                    data.status.remove(getAdapterPosition());
                    data.pictures.remove(getAdapterPosition());
                    data.names.remove(getAdapterPosition());
                    data.maxes.remove(getAdapterPosition());
                    data.weights.remove(getAdapterPosition());

                    // Removes the row without rebinding the others; later rows get their new
                    // positions from getAdapterPosition on their next tap.
                    notifyItemRemoved(getAdapterPosition());
                } else {
                    G.showToast("خطا در حذف سبد خرید");
                }
            } else {
                // Count above 1: one item is taken off and the row stays.
                if(G.addToBasket(intId, data.names.get(getAdapterPosition()), data.pictures.get(getAdapterPosition())
                        , data.mainPrices.get(getAdapterPosition()) + "", data.downPrices.get(getAdapterPosition()) + "", false, data.maxes.get(getAdapterPosition()), data.weights.get(getAdapterPosition()))){
                    // For example, a count of 4 becomes 3 and is then copied into G.basket and the
                    // matching product lists.
                    data.counts.put(intId, data.counts.get(intId) - 1);
                    G.basket.put(intId, data.counts.get(intId));

                    if(G.webServiceHelper1.dataInfoProduct.idesProducts.contains(intId)){
                        G.webServiceHelper1.dataInfoProduct.counts.put(intId, data.counts.get(intId));
                    }
                    if(G.webServiceHelper2.dataInfoProduct.idesProducts.contains(intId)){
                        G.webServiceHelper2.dataInfoProduct.counts.put(intId, data.counts.get(intId));
                    }
                    if(G.webServiceHelper3.dataInfoProduct.idesProducts.contains(intId)){
                        G.webServiceHelper3.dataInfoProduct.counts.put(intId, data.counts.get(intId));
                    }
                    if(G.webServiceHelperSearch.dataInfoProduct.idesProducts.contains(intId)){
                        G.webServiceHelperSearch.dataInfoProduct.counts.put(intId, data.counts.get(intId));
                    }

                    // Updates the quantity field in place, since this row stays in the list.
                    count.setText(data.counts.get(intId) + "");

                    // The total drops by one unit price and the row total is recomputed, for
                    // example 3 × 8000 = 24000 after going from 4 to 3 items.
                    if(data.downPrices.get(getAdapterPosition()) == 0) {
                        priceAll -= data.mainPrices.get(getAdapterPosition());
                        all.setText("قیمت کل : " + WebServiceHelper.getDot(data.mainPrices.get(getAdapterPosition()) * data.counts.get(data.idesProducts.get(getAdapterPosition())) + "") + " تومان");
                    } else {
                        priceAll -= data.downPrices.get(getAdapterPosition());
                        all.setText("قیمت کل : " + WebServiceHelper.getDot(data.downPrices.get(getAdapterPosition()) * data.counts.get(data.idesProducts.get(getAdapterPosition())) + "") + " تومان");
                    }

                    priceMain.setText("مبلغ فاکتور : " + WebServiceHelper.getDot(priceAll + "") + " تومان");
                    priceHide.setText(priceAll + "");
                } else {
                    G.showToast("خطا در حذف سبد خرید");
                }
            }
            // Re-enabled on every path, including failures, so the button is never left disabled.
            remove.setEnabled(true);
        }

        /**
         * Whole-row taps go to the listener with the layout position, the same as in the plain
         * holder.
         */
        @Override
        public void onClick(View v) {
            if(clickListner != null){
                clickListner.itemClickedProduct(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if(longClickListner != null){
                longClickListner.longitemClickedLinear_Add(v, getLayoutPosition());
            }
            return true;
        }
    }

    /**
     * Both listeners are optional; each handler checks for null before calling, so rows work with
     * none set.
     */
    ClickListner clickListner;
    LongClickListner longClickListner;
    public void setClickListner(ClickListner clickListner) {
        this.clickListner = clickListner;
    }
    public void setLongClickListner(LongClickListner longClickListner) {
        this.longClickListner = longClickListner;
    }
    public interface ClickListner {
        void itemClickedProduct(View v, int position);
    }
    public interface LongClickListner {
        void longitemClickedLinear_Add(View v, int position);
    }

    /**
     * priceAll should equal the basket total at creation time, since the adapter only changes it
     * by differences afterwards.
     */
    public row_basket(Context ctx, DataInfoBasket data, TextView priceMain, int priceAll, TextView priceHide) {
        this.ctx = ctx;
        this.data = data;
        this.priceMain = priceMain;
        this.priceHide = priceHide;
        this.priceAll = priceAll;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 matches status 0 in getItemViewType and gives the interactive holder.
        if(viewType == 0){
            View view = LayoutInflater.from(ctx).inflate(R.layout.row_basket_left, parent, false);
            return new ViewHolderGray(view);
        } else {
            // Both view types use the same layout; only the holder class differs.
            View view = LayoutInflater.from(ctx).inflate(R.layout.row_basket_left, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only status-0 rows are filled in; a ViewHolder row keeps whatever the layout shows by
        // default.
        if(data.status.get(position) == 0){
            ViewHolderGray item = (ViewHolderGray) holder;
            item.title.setText(data.names.get(position));
            if(data.downPrices.get(position) == 0){
                // The unit price label uses mainPrice when there is no downPrice; the row total
                // uses the same choice times the id's count.
                item.price.setText("قیمت واحد : " + String.valueOf(data.mainPrices.get(position)) + " تومان ");
                item.all.setText("قیمت کل : " + WebServiceHelper.getDot(data.mainPrices.get(position) * data.counts.get(data.idesProducts.get(position)) + "") + " تومان");
            } else {
                item.price.setText("قیمت واحد : " + WebServiceHelper.getDot(data.downPrices.get(position) + "") + " تومان ");
                item.all.setText("قیمت کل : " + WebServiceHelper.getDot(data.downPrices.get(position) * data.counts.get(data.idesProducts.get(position)) + "") + " تومان");
            }
            // The count is looked up by product id, through idesProducts at this position.
            item.count.setText(WebServiceHelper.getDot(data.counts.get(data.idesProducts.get(position)) + ""));
            // Limits typed quantities to the range from 0 to the row's maximum, the same cap the
            // add button enforces.
            item.count.setFilters(new InputFilter[]{ new InputFilterMinMax("0", data.maxes.get(position)) });
            // Picasso shows the placeholder until the picture loads, then scales it to fit inside
            // 512 by 512 without cropping.
            Picasso.get().load(data.pictures.get(position)).placeholder(R.drawable.thumbnails).resize(512, 512).centerInside().into(item.image);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Row type depends only on status, so changing a row's status needs a rebind for the
        // holder type to change.
        if(data.status.get(position) == 0){
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from ides alone, which is why every list must be trimmed together on
        // removal.
        return data.ides.size();
    }
}
