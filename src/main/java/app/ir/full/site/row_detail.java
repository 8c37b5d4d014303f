/*
 * Shows basket rows in a RecyclerView and lets the user delete a row or raise or lower its
 * quantity, keeping the invoice total in priceAll and echoing it to two TextViews. Row data sits
 * in DataInfoBasket as parallel lists indexed by adapter position, plus a counts map keyed by
 * product id. Each change first goes through G and only on a true result updates the local count,
 * G.basket and the count maps of the four web service helpers that list the product. Rows are
 * refreshed in place, except that a row whose count drops to zero is removed from every list and
 * announced with notifyItemRemoved.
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

public class row_detail extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    DataInfoBasket data;
    ClickListner clickListner;
    LongClickListner longClickListner;
    /**
     * priceMain shows the labelled invoice total and priceHide holds the bare number; both are
     * rewritten from priceAll after each successful change.
     */
    TextView priceMain, priceHide;
    /**
     * Running invoice total. Within this class it is only adjusted step by step by the delete, add
     * and remove handlers and never recomputed from the lists, so its starting value must already
     * match the rows passed in.
     */
    int priceAll;

    /**
     * Keeps references only, so rows removed by the handlers also disappear from the caller's
     * DataInfoBasket object.
     */
    public row_detail(Context ctx, DataInfoBasket data, TextView priceMain, int priceAll, TextView priceHide) {
        this.ctx = ctx;
        this.data = data;
        this.priceMain = priceMain;
        this.priceHide = priceHide;
        this.priceAll = priceAll;
    }

    /**
     * May stay unset; both holder types check for null before forwarding a tap.
     */
    public void setClickListner(ClickListner clickListner) {
        this.clickListner = clickListner;
    }

    /**
     * May stay unset; both holder types check for null before forwarding a long press.
     */
    public void setLongClickListner(LongClickListner longClickListner) {
        this.longClickListner = longClickListner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 0 gets ViewHolderGray with the full set of controls, any other type gets the
        // plain ViewHolder. Both inflate the same row_detail layout, so only the holder wiring
        // differs.
        if (viewType == 0) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.row_detail, parent, false);
            return new ViewHolderGray(view);
        } else {
            View view = LayoutInflater.from(ctx).inflate(R.layout.row_detail, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only status 0 rows are filled in; rows of any other status keep the content of the
        // inflated layout. The unit price is downPrices when it is non-zero, otherwise mainPrices,
        // and the total is that price times the count. Example: mainPrice 12000, downPrice 0 and
        // count 3 show a unit price of 12000 and a total of 36000.
        if (data.status.get(position) == 0) {
            ViewHolderGray ViewHolderGray = (ViewHolderGray) holder;
            ViewHolderGray.title.setText(data.names.get(position));
            if (data.downPrices.get(position) == 0) {
                ViewHolderGray.price.setText("قیمت واحد : " + String.valueOf(data.mainPrices.get(position)) + " تومان ");
                // counts is keyed by product id, not by position, so the id from idesProducts is
                // looked up first.
                ViewHolderGray.all.setText("قیمت کل : " + WebServiceHelper.getDot("" + (data.mainPrices.get(position) * data.counts.get(data.idesProducts.get(position)))) + " تومان");
            } else {
                ViewHolderGray.price.setText("قیمت واحد : " + WebServiceHelper.getDot("" + String.valueOf(data.downPrices.get(position))) + " تومان ");
                ViewHolderGray.all.setText("قیمت کل : " + WebServiceHelper.getDot("" + (data.downPrices.get(position) * data.counts.get(data.idesProducts.get(position)))) + " تومان");
            }
            ViewHolderGray.count.setText(WebServiceHelper.getDot("" + String.valueOf(data.counts.get(data.idesProducts.get(position)))));
            // Passes 0 and the row's maximum, which is held as a string, to InputFilterMinMax for
            // typed quantities.
            ViewHolderGray.count.setFilters(new InputFilter[]{new InputFilterMinMax("0", data.maxes.get(position))});
            // The picture is decoded at 512 by 512 with centerInside, which keeps its aspect ratio
            // inside that box, and the thumbnails drawable shows until it loads.
            Picasso.get().load(data.pictures.get(position)).placeholder(R.drawable.thumbnails).resize(512, 512).centerInside().into(ViewHolderGray.image);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // This test must match the one in onBindViewHolder, which casts to ViewHolderGray whenever
        // status is 0; if they differed the cast would throw ClassCastException.
        if (data.status.get(position) == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from ides alone, so every other parallel list needs at least as many
        // entries or binding fails with an index error.
        return data.ides.size();
    }
    // --------------------- VIEWHOLDER CLASSES ---------------------

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Holder for rows whose status is not 0: it keeps no child views and only forwards taps
         * and long presses to the listeners.
         */
        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListner != null) {
                // getLayoutPosition reports where the row is drawn, which can differ from the
                // adapter position just after a removal.
                clickListner.itemClickedProduct(view, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (longClickListner != null) {
                longClickListner.longitemClickedLinear_Add(view, getLayoutPosition());
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }

    /**
     * Holder for status 0 rows, with the image, title, price, total and editable count plus
     * delete, add and remove buttons. Its handlers read the row through getAdapterPosition at tap
     * time, so a recycled holder always acts on the row it currently shows.
     */
    public class ViewHolderGray extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView title, price, all;
        EditText count;
        public ImageView image;
        ImageButton delete, add, remove;

        public ViewHolderGray(View view) {
            super(view);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((AppCompatActivity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;

            image = view.findViewById(R.id.image);
            // The image is square with a side of one fifth of the screen width: on a 1080 px wide
            // screen that is 216 px.
            image.getLayoutParams().width = (width * 2) / 10;
            image.getLayoutParams().height = (width * 2) / 10;

            title = view.findViewById(R.id.title);
            // Typefaces come from G and are applied here once per holder rather than on every
            // bind.
            title.setTypeface(G.sans);
            title.setTextColor(Color.parseColor("#212121"));
            title.setTextSize(12);

            count = view.findViewById(R.id.count);
            count.setTypeface(G.sans);
            count.setTextColor(Color.parseColor("#212121"));
            count.setTextSize(12);

            all = view.findViewById(R.id.all);
            all.setTypeface(G.sansmedium);
            all.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
            all.setTextSize(12);

            price = view.findViewById(R.id.price);
            price.setTypeface(G.sans);
            price.setTextColor(Color.parseColor("#212121"));
            price.setTextSize(10);

            delete = view.findViewById(R.id.delete);
            // Removes the whole row whatever its count, once G.clearProductWithIdProduct confirms.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 is RecyclerView.NO_POSITION, given to a tap during the removal animation.
                    if (getAdapterPosition() == -1) return;
                    // If the clear call returns false, nothing local changes and no message is
                    // shown.
                    if (G.clearProductWithIdProduct(data.idesProducts.get(getAdapterPosition()))) {
                        int idProduct = data.idesProducts.get(getAdapterPosition());
                        // The old count is read before it is zeroed, because priceAll must drop by
                        // the unit price times this count. Example: downPrice 9000, count 4 and
                        // priceAll 50000 leave 14000.
                        int count = data.counts.get(idProduct);
                        data.counts.put(idProduct, 0);
                        G.basket.put(idProduct, 0);
                        // Each helper's map is written only when that helper already lists the
                        // product, so other screens' maps gain no new keys.
                        if (G.webServiceHelper1.dataInfoProduct.idesProducts.contains(idProduct)) {
                            G.webServiceHelper1.dataInfoProduct.counts.put(idProduct, data.counts.get(idProduct));
                        }
                        if (G.webServiceHelper2.dataInfoProduct.idesProducts.contains(idProduct)) {
                            G.webServiceHelper2.dataInfoProduct.counts.put(idProduct, data.counts.get(idProduct));
                        }
                        if (G.webServiceHelper3.dataInfoProduct.idesProducts.contains(idProduct)) {
                            G.webServiceHelper3.dataInfoProduct.counts.put(idProduct, data.counts.get(idProduct));
                        }
                        if (G.webServiceHelperSearch.dataInfoProduct.idesProducts.contains(idProduct)) {
                            G.webServiceHelperSearch.dataInfoProduct.counts.put(idProduct, data.counts.get(idProduct));
                        }
                        if (data.downPrices.get(getAdapterPosition()) == 0) {
                            priceAll -= (data.mainPrices.get(getAdapterPosition()) * count);
                        } else {
                            priceAll -= (data.downPrices.get(getAdapterPosition()) * count);
                        }
                        priceMain.setText("مبلغ فاکتور : " + WebServiceHelper.getDot("" + priceAll) + " تومان");
                        priceHide.setText("" + priceAll);
                        // The parallel lists are trimmed at the same index. getAdapterPosition
                        // keeps returning the old index until notifyItemRemoved runs, so the
                        // notify call has to stay last.
                        data.ides.remove(getAdapterPosition());
                        // counts is a map, so it is cleared by product id, not by index.
                        data.counts.remove(idProduct);
                        data.idesProducts.remove(getAdapterPosition());
                        data.mainPrices.remove(getAdapterPosition());
                        data.downPrices.remove(getAdapterPosition());
                        data.status.remove(getAdapterPosition());
                        data.pictures.remove(getAdapterPosition());
                        data.names.remove(getAdapterPosition());
                        data.maxes.remove(getAdapterPosition());
                        data.weights.remove(getAdapterPosition());
                        notifyItemRemoved(getAdapterPosition());
                    }
                }
            });

            add = view.findViewById(R.id.add);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == -1) return;
                    // The button stays disabled while the call runs so a second tap cannot add
                    // twice; each return after this point enables it again.
                    add.setEnabled(false);
                    // stop at the maximum allowed count
                    if (data.counts.get(data.idesProducts.get(getAdapterPosition())).intValue() == (Integer.valueOf(data.maxes.get(getAdapterPosition())))) {
                        add.setEnabled(true);
                        return;
                    }
                    // G.addToBasket is called with true here and with false in removeing; the
                    // local count rises only when it returns true.
                    if (G.addToBasket(
                            data.idesProducts.get(getAdapterPosition()),
                            data.names.get(getAdapterPosition()),
                            data.pictures.get(getAdapterPosition()),
                            "" + String.valueOf(data.mainPrices.get(getAdapterPosition())),
                            "" + String.valueOf(data.downPrices.get(getAdapterPosition())),
                            true,
                            data.maxes.get(getAdapterPosition()),
                            data.weights.get(getAdapterPosition()))) {
                        // The new count is stored first, and G.basket and the helper maps then
                        // copy it from counts.
                        data.counts.put(data.idesProducts.get(getAdapterPosition()), data.counts.get(data.idesProducts.get(getAdapterPosition())) + 1);
                        G.basket.put(data.idesProducts.get(getAdapterPosition()), data.counts.get(data.idesProducts.get(getAdapterPosition())));
                        if (G.webServiceHelper1.dataInfoProduct.idesProducts.contains(data.idesProducts.get(getAdapterPosition()))) {
                            G.webServiceHelper1.dataInfoProduct.counts.put(data.idesProducts.get(getAdapterPosition()), data.counts.get(data.idesProducts.get(getAdapterPosition())));
                        }
                        if (G.webServiceHelper2.dataInfoProduct.idesProducts.contains(data.idesProducts.get(getAdapterPosition()))) {
                            G.webServiceHelper2.dataInfoProduct.counts.put(data.idesProducts.get(getAdapterPosition()), data.counts.get(data.idesProducts.get(getAdapterPosition())));
                        }
                        if (G.webServiceHelper3.dataInfoProduct.idesProducts.contains(data.idesProducts.get(getAdapterPosition()))) {
                            G.webServiceHelper3.dataInfoProduct.counts.put(data.idesProducts.get(getAdapterPosition()), data.counts.get(data.idesProducts.get(getAdapterPosition())));
                        }
                        if (G.webServiceHelperSearch.dataInfoProduct.idesProducts.contains(data.idesProducts.get(getAdapterPosition()))) {
                            G.webServiceHelperSearch.dataInfoProduct.counts.put(data.idesProducts.get(getAdapterPosition()), data.counts.get(data.idesProducts.get(getAdapterPosition())));
                        }
                        count.setText("" + String.valueOf(data.counts.get(data.idesProducts.get(getAdapterPosition()))));
                        if (data.downPrices.get(getAdapterPosition()) == 0) {
                            // priceAll grows by exactly one unit price, and the row total is
                            // recomputed from the new count. Example: downPrice 9000 and a new
                            // count of 3 add 9000 to priceAll and show 27000 as the row total.
                            priceAll += data.mainPrices.get(getAdapterPosition());
                            all.setText("قیمت کل : " + WebServiceHelper.getDot("" + (data.mainPrices.get(getAdapterPosition())  * data.counts.get(data.idesProducts.get(getAdapterPosition())))) + " تومان");
                        } else {
                            priceAll += data.downPrices.get(getAdapterPosition());
                            all.setText("قیمت کل : " + WebServiceHelper.getDot("" + (data.downPrices.get(getAdapterPosition()) *  data.counts.get(data.idesProducts.get(getAdapterPosition())))) + " تومان");
                        }
                        priceMain.setText("مبلغ فاکتور : " + WebServiceHelper.getDot("" + priceAll) + " تومان");
                        priceHide.setText("" + priceAll);
                    } else {
                        // On failure only a message is shown; counts and totals stay as they were.
                        G.showToast("خطا در ثبت سبد خرید");
                    }
                    add.setEnabled(true);
                }
            });

            remove = view.findViewById(R.id.remove);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != -1) {
                        removeing();
                    }
                }
            });

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        /**
         * Lowers the quantity by one through G.addToBasket with false. At count 1 the row is
         * removed from every list like the delete button, but priceAll falls by one unit price,
         * which is the whole row total at that count; above 1 the row stays and only its count
         * field and the invoice total change. The method is synchronized on the holder instance,
         * and the remove button is disabled until it returns.
         */
        synchronized void removeing() {
            remove.setEnabled(false);
            // The product id is read once so the counts map lookups below use the same key even
            // after the lists shrink.
            int idProduct = data.idesProducts.get(getAdapterPosition());
            if (data.counts.get(idProduct) == 1) {
                if (G.addToBasket(
                        idProduct,
                        data.names.get(getAdapterPosition()),
                        data.pictures.get(getAdapterPosition()),
                        "" + String.valueOf(data.mainPrices.get(getAdapterPosition())),
                        "" + String.valueOf(data.downPrices.get(getAdapterPosition())),
                        false,
                        data.maxes.get(getAdapterPosition()),
                        data.weights.get(getAdapterPosition()))) {
                    // The count becomes 0 here and is pushed to G.basket and the helper maps
                    // before the key is removed from counts.
                    data.counts.put(idProduct, data.counts.get(idProduct) - 1);
                    G.basket.put(idProduct, data.counts.get(idProduct));
                    if (G.webServiceHelper1.dataInfoProduct.idesProducts.contains(idProduct)) {
                        G.webServiceHelper1.dataInfoProduct.counts.put(idProduct, data.counts.get(idProduct));
                    }
                    if (G.webServiceHelper2.dataInfoProduct.idesProducts.contains(idProduct)) {
                        G.webServiceHelper2.dataInfoProduct.counts.put(idProduct, data.counts.get(idProduct));
                    }
                    if (G.webServiceHelper3.dataInfoProduct.idesProducts.contains(idProduct)) {
                        G.webServiceHelper3.dataInfoProduct.counts.put(idProduct, data.counts.get(idProduct));
                    }
                    if (G.webServiceHelperSearch.dataInfoProduct.idesProducts.contains(idProduct)) {
                        G.webServiceHelperSearch.dataInfoProduct.counts.put(idProduct, data.counts.get(idProduct));
                    }
                    // A count of 1 means the row total equals one unit price, so subtracting one
                    // unit empties its share of the invoice.
                    if (data.downPrices.get(getAdapterPosition()) == 0) {
                        priceAll -= (data.mainPrices.get(getAdapterPosition()));
                    } else {
                        priceAll -= (data.downPrices.get(getAdapterPosition()));
                    }
                    priceMain.setText("مبلغ فاکتور : " + WebServiceHelper.getDot("" + priceAll) + " تومان");
                    priceHide.setText("" + priceAll);
                    // Same trimming order as the delete button: every list at the same index
                    // first, then notifyItemRemoved last.
                    data.ides.remove(getAdapterPosition());
                    data.counts.remove(idProduct);
                    data.idesProducts.remove(getAdapterPosition());
                    data.mainPrices.remove(getAdapterPosition());
                    data.downPrices.remove(getAdapterPosition());
                    data.status.remove(getAdapterPosition());
                    data.pictures.remove(getAdapterPosition());
                    data.names.remove(getAdapterPosition());
                    data.maxes.remove(getAdapterPosition());
                    data.weights.remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                } else {
                    G.showToast("خطا در حذف سبد خرید");
                }
            } else {
                // With more than one unit the row stays, so no list is trimmed and only its count
                // and the totals are updated.
                if (G.addToBasket(
                        idProduct,
                        data.names.get(getAdapterPosition()),
                        data.pictures.get(getAdapterPosition()),
                        "" + String.valueOf(data.mainPrices.get(getAdapterPosition())),
                        "" + String.valueOf(data.downPrices.get(getAdapterPosition())),
                        false,
                        data.maxes.get(getAdapterPosition()),
                        data.weights.get(getAdapterPosition()))) {
                    data.counts.put(idProduct, data.counts.get(idProduct) - 1);
                    G.basket.put(idProduct, data.counts.get(idProduct));
                    if (G.webServiceHelper1.dataInfoProduct.idesProducts.contains(idProduct)) {
                        G.webServiceHelper1.dataInfoProduct.counts.put(idProduct, data.counts.get(idProduct));
                    }
                    if (G.webServiceHelper2.dataInfoProduct.idesProducts.contains(idProduct)) {
                        G.webServiceHelper2.dataInfoProduct.counts.put(idProduct, data.counts.get(idProduct));
                    }
                    if (G.webServiceHelper3.dataInfoProduct.idesProducts.contains(idProduct)) {
                        G.webServiceHelper3.dataInfoProduct.counts.put(idProduct, data.counts.get(idProduct));
                    }
                    if (G.webServiceHelperSearch.dataInfoProduct.idesProducts.contains(idProduct)) {
                        G.webServiceHelperSearch.dataInfoProduct.counts.put(idProduct, data.counts.get(idProduct));
                    }
                    count.setText("" + String.valueOf(data.counts.get(idProduct)));
                    // Example: count 3 going to 2 with mainPrice 12000 and downPrice 0 lowers
                    // priceAll by 12000.
                    if (data.downPrices.get(getAdapterPosition()) == 0) {
                        priceAll -= (data.mainPrices.get(getAdapterPosition()));
                    } else {
                        priceAll -= (data.downPrices.get(getAdapterPosition()));
                    }
                    priceMain.setText("مبلغ فاکتور : " + WebServiceHelper.getDot("" + priceAll) + " تومان");
                    priceHide.setText("" + priceAll);
                } else {
                    G.showToast("خطا در حذف سبد خرید");
                }
            }
            remove.setEnabled(true);
        }

        /**
         * Forwards a tap on the row itself, separate from the three buttons, which have their own
         * listeners.
         */
        @Override
        public void onClick(View view) {
            if (clickListner != null) {
                clickListner.itemClickedProduct(view, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (longClickListner != null) {
                longClickListner.longitemClickedLinear_Add(view, getLayoutPosition());
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }

    // --------------------- INTERFACE CLASSES (Click/Longclick) ---------------------

    // Click Listner
    public interface ClickListner {
        /**
         * Receives the tapped view and its layout position at the time of the tap.
         */
        void itemClickedProduct(View v, int position);
    }

    // LongClick Listner
    public interface LongClickListner {
        /**
         * Receives the long-pressed view and its layout position at the time of the press.
         */
        void longitemClickedLinear_Add(View v, int position);
    }
}
