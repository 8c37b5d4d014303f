/*
 * RecyclerView adapter that shows products from a DataInfoProduct as fixed-width cards and lets
 * the user change each product's cart quantity in place. getItemViewType and onCreateViewHolder
 * pick the card layout for rows whose status is 0 and a spacer layout otherwise. onBindViewHolder
 * fills only card rows from the parallel lists, looking counts up by product id. The basket, add
 * and remove buttons call G.addToBasket and, only when it returns true, change data.counts and
 * write the new count into G.basket and into the counts of three dataInfoProduct objects reached
 * through G that list the same id. They then refresh the external counter view, while row taps and
 * long taps go to optional listeners with the row's layout position.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

/**
 * Holds no list of its own: every position maps into the lists of data, so data.idesProducts
 * decides the item count and every other list must have at least as many entries.
 */
public class row_product extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate layouts and resolve colors, and cast to AppCompatActivity in ViewHolderGray
     * to read display metrics, so it must be an AppCompatActivity or card creation throws
     * ClassCastException.
     */
    Context ctx;
    /**
     * Names, prices, states, maxes, status and the other lists are indexed by adapter position,
     * while counts is a map keyed by the product id at that position; the button handlers change
     * counts and status in place.
     */
    DataInfoProduct data;
    /**
     * Optional; set through setClickListner and read on every row tap, so it can be replaced after
     * holders exist.
     */
    public ClickListner clickListner;
    public LongClickListner longClickListner;
    /**
     * View outside the list that is set to G.getCount() after every successful quantity change.
     */
    TextView counter;

    public void setClickListner(ClickListner clickListner) {
        this.clickListner = clickListner;
    }

    public void setLongClickListner(LongClickListner longClickListner) {
        this.longClickListner = longClickListner;
    }

    /**
     * Keeps the given references, so later changes made through data are seen by this adapter and
     * by anything else holding the same object.
     */
    public row_product(Context ctx, DataInfoProduct data, TextView counter) {
        this.data = data;
        this.counter = counter;
        this.ctx = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 0 builds a product card, any other value the spacer
        // layout with a ViewHolder that has no product views.
        if (viewType == 0) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.row_product, parent, false);
            return new ViewHolderGray(view);
        } else {
            View view = LayoutInflater.from(ctx).inflate(R.layout.row_product_space, parent, false);
            return new ViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only status 0 rows are bound; the cast holds because getItemViewType gave this position
        // view type 0, so onCreateViewHolder built a ViewHolderGray. Rows of other status keep the
        // spacer layout untouched.
        if (data.status.get(position) == 0) {
            ViewHolderGray holderGray = (ViewHolderGray) holder;

            holderGray.title.setText(data.names.get(position));

            // A new filter is installed on each bind because the holder may be reused for a
            // product with a different max; its bounds are "0" and that product's max string.
            holderGray.count.setFilters(new InputFilter[]{new InputFilterMinMax("0", data.maxes.get(position))});


            // A states value other than "0" to "3" matches no case, leaving basket and state
            // visibility as the recycled holder last had them.
            switch (data.states.get(position)) {
                case "0":
                    //NOT_MOJOOD
                    holderGray.basket.setVisibility(View.GONE);
                    holderGray.state.setVisibility(View.VISIBLE);
                    holderGray.state.setText("عدم موجودی");
                    holderGray.basket.setEnabled(false);
                    break;

                case "1":
                    //TOOGHFRIB
                    holderGray.basket.setVisibility(View.GONE);
                    holderGray.state.setVisibility(View.VISIBLE);
                    holderGray.state.setText("به زودی");
                    holderGray.basket.setEnabled(false);

                    break;

                case "2":
                    //TAVGHF
                    holderGray.basket.setVisibility(View.GONE);
                    holderGray.state.setVisibility(View.VISIBLE);
                    holderGray.state.setText("توقف تولید");
                    holderGray.basket.setEnabled(false);
                    break;

                case "3":
                    //MOJOOD
                    holderGray.basket.setVisibility(View.VISIBLE);
                    holderGray.state.setVisibility(View.GONE);
                    // A product already in the cart (count above 0) hides the basket button;
                    // counts must have an entry for this id or the unboxing throws
                    // NullPointerException.
                    if (data.counts.get(data.idesProducts.get(position)) > 0) {
                        holderGray.basket.setVisibility(View.GONE);
                    } else {
                        holderGray.basket.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            // Runs after the switch, so a max of "0" disables the basket for every state and any
            // other max enables it, overriding the setEnabled(false) of cases "0" to "2".
            if (data.maxes.get(position).trim().equals("0")) {
                holderGray.basket.setEnabled(false);
            } else {
                holderGray.basket.setEnabled(true);
            }
            // Highlight follows the count: count 2 gives the colorPrimary strip and pink border,
            // count 0 the grayf1 strip and plain border; the basket and remove handlers set the
            // same pair when a count moves between 0 and 1.
            if (data.counts.get(data.idesProducts.get(position)) > 0) {
                holderGray.view.setBackgroundColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
                holderGray.rel.setBackgroundResource(R.drawable.border_item_pink);
            } else {
                holderGray.view.setBackgroundColor(ContextCompat.getColor(ctx, R.color.grayf1));
                holderGray.rel.setBackgroundResource(R.drawable.border_item);
            }
            // The bound count goes through WebServiceHelper.getDot, while the button handlers
            // write the plain number.
            holderGray.count.setText(WebServiceHelper.getDot("" + String.valueOf(data.counts.get(data.idesProducts.get(position)))));
            // downPrices only decides whether a second price is shown; its text comes from prices,
            // while price below always shows mainPrices. A downPrices of "0" clears the field so a
            // recycled holder shows no old value.
            if (data.downPrices.get(position).equals("0")) {
                holderGray.downprice.setText("");
            } else {
                holderGray.downprice.setText(" " + WebServiceHelper.getDot(data.prices.get(position)) + " تومان ");
            }
            holderGray.price.setText(WebServiceHelper.getDot(data.mainPrices.get(position)) + " تومان");


            // Picasso shows the thumbnails drawable until the image loads, and fit() scales it to
            // the square size set in the holder constructor.
            Picasso.get().load(data.pictures.get(position)).placeholder(R.drawable.thumbnails).fit().into(holderGray.image);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Same status test as onBindViewHolder, so view type and binding stay in step.
        if (data.status.get(position) == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return data.idesProducts.size();
    }

    /**
     * Implemented by the host to react to taps on a whole row.
     */
    public interface ClickListner {
        void itemClickedProduct(View v, int position);
    }

    public interface LongClickListner {
        void longitemClickedLinear_Add(View v, int position);
    }

    /**
     * Card holder: sizes the card from the screen width, styles its text once, and wires the
     * basket, add and remove buttons, whose handlers update data, G.basket and counter directly
     * instead of calling notifyItemChanged.
     */
    public class ViewHolderGray extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView image;
        LinearLayout rel;
        public TextView title, state, price, downprice;
        ImageButton basket, remove, add;
        EditText count;
        View view;

        public ViewHolderGray(View itemView) {
            super(itemView);
            // The window's display metrics give the screen width in pixels; ctx must be an
            // AppCompatActivity for the cast below.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((AppCompatActivity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;
            // three items per screen width
            int widthItem = (int) (width / 3 - G.convertDpToPixel(15, ctx));
            itemView.getLayoutParams().width = widthItem;

            image = (ImageView) itemView.findViewById(R.id.image);
            // The image is kept square, 6 dp narrower than the card in both dimensions.
            image.getLayoutParams().width = (int) (widthItem - G.convertDpToPixel(6, ctx));
            image.getLayoutParams().height = (int) (widthItem - G.convertDpToPixel(6, ctx));
            view = itemView.findViewById(R.id.view);
            rel = (LinearLayout) itemView.findViewById(R.id.rel);
            title = (TextView) itemView.findViewById(R.id.title);
            // Fonts, colors and sizes are set once per holder here, not on each bind.
            title.setTypeface(G.sans);
            title.setTextColor(Color.parseColor("#212121"));
            title.setTextSize(10);

            state = (TextView) itemView.findViewById(R.id.state);
            state.setTypeface(G.sansbold);
            state.setTextColor(Color.parseColor("#616161"));
            state.setTextSize(11);

            count = (EditText) itemView.findViewById(R.id.count);
            count.setTypeface(G.sans);
            count.setTextColor(Color.parseColor("#ffffff"));
            count.setTextSize(12);

            price = (TextView) itemView.findViewById(R.id.price);
            price.setTypeface(G.sansmedium);
            price.setTextColor(Color.parseColor("#4CAF50"));
            price.setTextSize(10);

            downprice = (TextView) itemView.findViewById(R.id.downprice);
            downprice.setTypeface(G.sansmedium);
            downprice.setTextColor(Color.parseColor("#e53935"));
            downprice.setTextSize(10);

            basket = (ImageButton) itemView.findViewById(R.id.basket);
            basket.setEnabled(true);
            basket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled while the handler runs and re-enabled at the end
                    // whatever the outcome.
                    basket.setEnabled(false);
                    // Only acts when the product is not yet in the cart; at a count above 0 a tap
                    // just disables and re-enables the button.
                    if (data.counts.get(data.idesProducts.get(getAdapterPosition())) == 0) {
                        // Basket and add pass true here, remove passes false; data changes only
                        // when the call returns true, otherwise an error message goes to
                        // G.showToast and the count stays as it was.
                        if (G.addToBasket(data.idesProducts.get(getAdapterPosition()), data.names.get(getAdapterPosition()), data.pictures.get(getAdapterPosition()), data.prices.get(getAdapterPosition()), data.downPrices.get(getAdapterPosition()), true, data.maxes.get(getAdapterPosition()), data.weights.get(getAdapterPosition()))) {


                            // The count is 0 here, so it becomes 1; the card then drops the basket
                            // button and takes the highlighted colors, matching what
                            // onBindViewHolder draws for a count above 0.
                            data.counts.put(data.idesProducts.get(getAdapterPosition()), data.counts.get(data.idesProducts.get(getAdapterPosition())) + 1);
                            count.setText("" + String.valueOf(data.counts.get(data.idesProducts.get(getAdapterPosition()))));

                            basket.setVisibility(View.GONE);
                            view.setBackgroundColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
                            rel.setBackgroundResource(R.drawable.border_item_pink);
                            // G.basket gets the new count under the product id, then each of the
                            // three dataInfoProduct objects reached through G whose list holds
                            // this id gets the same count, so other lists showing the product
                            // agree when they bind.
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
                            counter.setText("" + G.getCount());
                        } else {
                            G.showToast("خطا در ثبت سبد خرید");
                        }

                    }
                    basket.setEnabled(true);

                }
            });

            add = (ImageButton) itemView.findViewById(R.id.add);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only states "3" rows react; for any other state the tap does nothing.
                    if (data.states.get(getAdapterPosition()).equals("3")) {
                        // Stops at the max: with max "5" and count 5 nothing happens, with count 4
                        // the count becomes 5. The max string is parsed untrimmed here, so it must
                        // be a plain integer or Integer.valueOf throws NumberFormatException.
                        if (data.counts.get(data.idesProducts.get(getAdapterPosition())).intValue() != Integer.valueOf(data.maxes.get(getAdapterPosition()))) {
                            // Unlike basket, add is disabled and re-enabled only inside this
                            // branch, around the call.
                            add.setEnabled(false);
                            if (G.addToBasket(data.idesProducts.get(getAdapterPosition()), data.names.get(getAdapterPosition()), data.pictures.get(getAdapterPosition()), data.prices.get(getAdapterPosition()), data.downPrices.get(getAdapterPosition()), true, data.maxes.get(getAdapterPosition()), data.weights.get(getAdapterPosition()))) {


                                data.counts.put(data.idesProducts.get(getAdapterPosition()), data.counts.get(data.idesProducts.get(getAdapterPosition())) + 1);
                                count.setText("" + String.valueOf(data.counts.get(data.idesProducts.get(getAdapterPosition()))));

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
                                counter.setText("" + G.getCount());
                            } else {
                                G.showToast("خطا در ثبت سبد خرید");
                            }
                            add.setEnabled(true);
                        }
                    }
                }
            });

            remove = (ImageButton) itemView.findViewById(R.id.remove);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal needs states "3"; the button is disabled while the handler runs.
                    if (data.states.get(getAdapterPosition()).equals("3")) {
                        remove.setEnabled(false);
                        // Count 1 is handled apart because going to 0 must also restore the basket
                        // button and the gray colors; status is set to 0, the value that keeps the
                        // row a card.
                        if (data.counts.get(data.idesProducts.get(getAdapterPosition())) == 1) {
                            if (G.addToBasket(data.idesProducts.get(getAdapterPosition()), data.names.get(getAdapterPosition()), data.pictures.get(getAdapterPosition()), data.prices.get(getAdapterPosition()), data.downPrices.get(getAdapterPosition()), false, data.maxes.get(getAdapterPosition()), data.weights.get(getAdapterPosition()))) {


                                data.counts.put(data.idesProducts.get(getAdapterPosition()), data.counts.get(data.idesProducts.get(getAdapterPosition())) - 1);
                                count.setText("" + String.valueOf(data.counts.get(data.idesProducts.get(getAdapterPosition()))));
                                data.status.set(getAdapterPosition(), 0);
                                basket.setVisibility(View.VISIBLE);
                                view.setBackgroundColor(ContextCompat.getColor(ctx, R.color.grayf1));
                                rel.setBackgroundResource(R.drawable.border_item);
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
                                counter.setText("" + G.getCount());
                            } else {
                                G.showToast("خطا در حذف سبد خرید");
                            }


                        } else {
                            // Any other count is decremented by one after a true result, with the
                            // same writes to G.basket, the three dataInfoProduct maps and counter.
                            if (G.addToBasket(data.idesProducts.get(getAdapterPosition()), data.names.get(getAdapterPosition()), data.pictures.get(getAdapterPosition()), data.prices.get(getAdapterPosition()), data.downPrices.get(getAdapterPosition()), false, data.maxes.get(getAdapterPosition()), data.weights.get(getAdapterPosition()))) {


                                data.counts.put(data.idesProducts.get(getAdapterPosition()), data.counts.get(data.idesProducts.get(getAdapterPosition())) - 1);
                                count.setText("" + String.valueOf(data.counts.get(data.idesProducts.get(getAdapterPosition()))));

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
                                counter.setText("" + G.getCount());
                            } else {
                                G.showToast("خطا در حذف سبد خرید");
                            }


                        }
                        // Re-enabled whether or not the call returned true.
                        remove.setEnabled(true);
                    }
                }
            });

            // Taps on the card outside its buttons go to onClick and onLongClick below.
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

    /**
     * Holder for spacer rows (status other than 0): no views are looked up and nothing is bound,
     * but taps and long taps reach the same listeners as cards.
     */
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
        public boolean onLongClick(View v) {
            if (longClickListner != null) {
                longClickListner.longitemClickedLinear_Add(v, getLayoutPosition());
            }
            return true;
        }
    }


}
