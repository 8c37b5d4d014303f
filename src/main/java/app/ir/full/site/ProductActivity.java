/*
 * Shows one product and lets the user choose how many of it to put into or take out of the basket.
 * The product's id, name and picture come from one of four shared lists in G, chosen by the "type"
 * extra and indexed by the "position" extra. Texts, prices, the stock limit and the image URL come
 * straight from the launching intent. On confirm, the count is sent to G's basket methods. On
 * success it is copied into G.basket and into the counts map of every list that holds the same id.
 * Returning from the search or basket screens reloads the count.
 */
package app.ir.full.site;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class ProductActivity extends AppCompatActivity {

    /**
     * Reference to this activity, used as the Context inside the anonymous listeners below, where
     * `this` would mean the listener.
     */
    ProductActivity ctx = ProductActivity.this;
    /**
     * id is the product id taken from the chosen list; cnt_p is that list's stored basket count
     * for the id, left at 0 when no type case matches.
     */
    int id, cnt_p = 0;
    EditText editText;
    String path = "", name = "";
    /**
     * True while the quantity text equals the "max" extra; the add button checks it so the count
     * cannot be pushed past the stock limit.
     */
    boolean disable = false;
    /**
     * Static, so code holding no reference to this activity can reach the basket total badge; it
     * always shows G.getCount().
     */
    public static TextView counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        // Must run first: nearly every later step reads extras from this intent, and the field
        // itself is declared below onCreate.
        recieve = getIntent();

        TextView empty, tab;
        empty = findViewById(R.id.empty);
        empty.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey700));
        empty.setTextSize(14);
        empty.setTypeface(G.sansbold);

        // Only state "3" shows the quantity controls. A missing "state" extra makes getStringExtra
        // return null and equals throw. A value other than 0 to 3 hides the controls and leaves
        // the label with its layout text.
        if (!recieve.getStringExtra("state").equals("3")) {
            findViewById(R.id.lin).setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            switch (recieve.getStringExtra("state")) {
                case "0":
                    empty.setText("عدم موجودی");
                    break;
                case "1":
                    empty.setText("به زودی");
                    break;
                case "2":
                    empty.setText("توقف تولید");
                    break;
            }
        } else {
            findViewById(R.id.lin).setVisibility(View.VISIBLE);
            // For state "3" the label shows the stock limit from the "max" extra instead of a
            // status message.
            empty.setText("تعداد موجود : " + recieve.getStringExtra("max") + " عدد ");
        }

        // Rebuilds G.basket from the local table, reading at most 300 rows in id order. Column 1
        // becomes the key and column 3 the value, the same id-to-count shape the confirm handler
        // writes later.
        G.basket = new HashMap<>();
        Cursor cursor = G.sdbBakset.rawQuery("select * from `data` order by `id` ASC  limit 0,300", null);
        while (cursor.moveToNext()) {
            G.basket.put(cursor.getInt(1), cursor.getInt(3));
        }
        cursor.close();


        ImageButton search, basket, back;


        counter = findViewById(R.id.count2);
        counter.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        counter.setTextSize(8);
        counter.setTypeface(G.sansbold);
        counter.setText(G.getCount() + "");

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // A missing "position" extra gives -1, and list.get(-1) throws, so callers must pass a
        // valid position with type 1 to 4. Any other type skips every case and leaves id 0 and
        // name and path empty.
        final int pos = recieve.getIntExtra("position", -1);
        final int[] cnt_n = {0};

        switch (recieve.getIntExtra("type", -1)) {
            case 1:
                id = G.webServiceHelper1.dataInfoProduct.idesProducts.get(pos);
                // ids, pictures and names are indexed by position, but counts is keyed by product
                // id, so id must be read first.
                cnt_p = G.webServiceHelper1.dataInfoProduct.counts.get(id);
                path = G.webServiceHelper1.dataInfoProduct.pictures.get(pos);
                name = G.webServiceHelper1.dataInfoProduct.names.get(pos);
                break;
            case 2:
                id = G.webServiceHelper2.dataInfoProduct.idesProducts.get(pos);
                cnt_p = G.webServiceHelper2.dataInfoProduct.counts.get(id);
                path = G.webServiceHelper2.dataInfoProduct.pictures.get(pos);
                name = G.webServiceHelper2.dataInfoProduct.names.get(pos);
                break;
            case 3:
                id = G.webServiceHelper3.dataInfoProduct.idesProducts.get(pos);
                cnt_p = G.webServiceHelper3.dataInfoProduct.counts.get(id);
                path = G.webServiceHelper3.dataInfoProduct.pictures.get(pos);
                name = G.webServiceHelper3.dataInfoProduct.names.get(pos);
                break;
            case 4:
                id = G.webServiceHelperSearch.dataInfoProduct.idesProducts.get(pos);
                cnt_p = G.webServiceHelperSearch.dataInfoProduct.counts.get(id);
                path = G.webServiceHelperSearch.dataInfoProduct.pictures.get(pos);
                name = G.webServiceHelperSearch.dataInfoProduct.names.get(pos);
                break;
        }

        editText = findViewById(R.id.count);
        // Prefills only a positive count, so a product not yet in the basket shows the "00" hint
        // instead of "0".
        if (cnt_p > 0)
            editText.setText(cnt_p + "");
        editText.setTypeface(G.sansbold);
        editText.setTextColor(Color.parseColor("#424242"));
        editText.setHint("00");
        // Passes "0" and the "max" extra to InputFilterMinMax as the bounds for what can be typed.
        editText.setFilters(new InputFilter[]{new InputFilterMinMax("0", recieve.getStringExtra("max"))});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text starting with "00" collapses to "0", and text longer than 10 characters is
                // cut to its first 10. Each setText here re-enters this watcher with the new text.
                if (s.toString().startsWith("00")) {
                    editText.setText("0");
                } else if (s.toString().length() > 10) {
                    editText.setText(s.subSequence(0, 10));
                }

                // Recomputed on every change. For example, with max "5", typing "5" sets disable
                // and the add button stops; typing "4" clears it again.
                if (s.toString().equals(recieve.getStringExtra("max")))
                    disable = true;
                else
                    disable = false;
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        Button ok = findViewById(R.id.ok);
        ok.setTypeface(G.sans);
        ok.setText("ثبت سفارش");
        ok.setTextColor(Color.parseColor("#ffffff"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before handling the tap, so the popup shown below is not
                // covered.
                InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                // An empty field does nothing. Otherwise the text is parsed and kept in cnt_n[0],
                // a one-element array so the anonymous class can write to it.
                if (editText.getText().length() > 0) {
                    cnt_n[0] = Integer.valueOf(editText.getText().toString());
                    // A count of 0 means remove. Mirrors and the badge are updated only when
                    // G.clearProductWithIdProduct reports success, and G.basket then keeps the id
                    // mapped to 0 rather than dropping it.
                    if (cnt_n[0] == 0) {
                        if (G.clearProductWithIdProduct(id)) {
                            G.basket.put(id, cnt_n[0]);
                            // The same product can appear in several lists, so each list that
                            // holds the id gets the new count and every screen shows the same
                            // number.
                            if (G.webServiceHelper1.dataInfoProduct.idesProducts.contains(id))
                                G.webServiceHelper1.dataInfoProduct.counts.put(id, cnt_n[0]);
                            if (G.webServiceHelper2.dataInfoProduct.idesProducts.contains(id))
                                G.webServiceHelper2.dataInfoProduct.counts.put(id, cnt_n[0]);
                            if (G.webServiceHelper3.dataInfoProduct.idesProducts.contains(id))
                                G.webServiceHelper3.dataInfoProduct.counts.put(id, cnt_n[0]);
                            if (G.webServiceHelperSearch.dataInfoProduct.idesProducts.contains(id))
                                G.webServiceHelperSearch.dataInfoProduct.counts.put(id, cnt_n[0]);
                            counter.setText(G.getCount() + "");
                            popupMsgOK("محصول از سبد حذف شد");
                        }
                    } else if (G.addToBasketWithCount(id, name, path, cnt_n[0], recieve.getStringExtra("mainPrice"), recieve.getStringExtra("downPrice"), recieve.getStringExtra("max"), recieve.getStringExtra("weight"))) {
                        G.basket.put(id, cnt_n[0]);
                        if (G.webServiceHelper1.dataInfoProduct.idesProducts.contains(id))
                            G.webServiceHelper1.dataInfoProduct.counts.put(id, cnt_n[0]);
                        if (G.webServiceHelper2.dataInfoProduct.idesProducts.contains(id))
                            G.webServiceHelper2.dataInfoProduct.counts.put(id, cnt_n[0]);
                        if (G.webServiceHelper3.dataInfoProduct.idesProducts.contains(id))
                            G.webServiceHelper3.dataInfoProduct.counts.put(id, cnt_n[0]);
                        if (G.webServiceHelperSearch.dataInfoProduct.idesProducts.contains(id))
                            G.webServiceHelperSearch.dataInfoProduct.counts.put(id, cnt_n[0]);
                        counter.setText(G.getCount() + "");
                        popupMsgOK("محصول به سبد خرید اضافه شد");
                    }
                }
            }
        });

        tab = findViewById(R.id.tab);

        tab.setText(recieve.getStringExtra("title"));
        tab.setTextColor(Color.parseColor("#ffffff"));
        tab.setTextSize(14);
        tab.setTypeface(G.sansbold);
        tab.setText("بازگشت");


        TextView title = findViewById(R.id.title);
        title.setTypeface(G.sansmedium);
        title.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey900));
        title.setTextSize(14);
        // Drops the title's last character and trims the rest, so "Tea 2" becomes "Tea". The
        // "title" extra must be non-empty, or substring(0, -1) throws.
        title.setText(recieve.getStringExtra("title").substring(0, recieve.getStringExtra("title").length() - 1).trim());

        TextView content = findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(ContextCompat.getColor(ctx, R.color.material_grey700));
        content.setTextSize(12);
        content.setText(recieve.getStringExtra("content"));

        TextView price = findViewById(R.id.price);
        price.setTypeface(G.sansmedium);
        price.setTextColor(Color.parseColor("#4CAF50"));
        price.setTextSize(14);
        TextView pcontent = findViewById(R.id.downprice);
        pcontent.setTypeface(G.sansmedium);
        pcontent.setTextColor(Color.parseColor("#e53935"));
        pcontent.setTextSize(12);

        // A "downPrice" of "0" clears the second price label. Otherwise that label shows the
        // "price" extra, formatted by WebServiceHelper.getDot and followed by the currency word.
        if (recieve.getStringExtra("downPrice").equals("0"))

            pcontent.setText("");
        else
            pcontent.setText(" " + WebServiceHelper.getDot(recieve.getStringExtra("price")) + " تومان ");
        price.setText(WebServiceHelper.getDot(recieve.getStringExtra("mainPrice")) + " تومان");
        final ImageView imageView;
        imageView = findViewById(R.id.image);
        // The image is a square half the screen width, so a 1080-pixel-wide screen gives 540x540.
        // Picasso scales the picture to fit within 1024x768, keeping its aspect ratio, before it
        // goes into this view.
        imageView.getLayoutParams().width = width * 1 / 2;
        imageView.getLayoutParams().height = imageView.getLayoutParams().width;
        Picasso.get().load(recieve.getStringExtra("picture")).placeholder(R.drawable.thumbnails).resize(1024,768).centerInside().into(imageView);

        search = findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, SearchActivity.class);
                // Search and basket both use request code 123, so onActivityResult reloads the
                // count after either screen closes.
                startActivityForResult(intent, 123);
            }
        });
        basket = findViewById(R.id.basket);
        basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, BasketActivity.class);
                startActivityForResult(intent, 123);
            }
        });

        back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed so the result intent below is set on this path too.
                onBackPressed();
            }
        });
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cnt = 0;
                // Add is blocked while the count equals "max". An empty field counts as 0, so the
                // first tap gives "1".
                if (!disable)

                    if (!editText.getText().toString().equals(recieve.getStringExtra("max"))) {

                        if (editText.getText().toString().trim().length() > 0)
                            cnt = Integer.parseInt(editText.getText().toString());
                        editText.setText((cnt + 1) + "");

                    }

            }
        });
        findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remove stops at zero, and an empty field becomes "0", so the count never goes
                // negative.
                int cnt = 0;
                if (editText.getText().toString().trim().length() > 0)
                    cnt = Integer.parseInt(editText.getText().toString());
                if (cnt == 0)
                    editText.setText("0");
                else
                    editText.setText((cnt - 1) + "");
            }
        });
    }

    /**
     * The intent that launched this activity, assigned at the start of onCreate.
     */
    Intent recieve;

    /**
     * Builds a dialog the user cannot cancel with the back key or by tapping outside. Only the
     * close button or the "ok" button dismisses it. Calling setCancelable after show still takes
     * effect on the live dialog.
     */
    public void popupMsgOK(String msg) {
        View popupView = LayoutInflater.from(ctx).inflate(R.layout.popup_msg_ok, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setView(popupView);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(false);
        TextView title = popupView.findViewById(R.id.title);
        title.setTypeface(G.sansmedium);
        title.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        title.setTextSize(18);
        title.setText("پیام");

        ImageButton close = popupView.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView content = popupView.findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextColor(Color.parseColor("#424242"));
        content.setTextSize(14);
        content.setText(msg);

        Button register = popupView.findViewById(R.id.register);

        register.setTypeface(G.sansmedium);
        register.setText("ok");
        register.setTextSize(14);
        register.setTextColor(ContextCompat.getColor(ctx, R.color.white));
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Hands back the same "position" extra it was launched with, or -1 if none was given,
        // under result code 123.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("position", recieve.getIntExtra("position", -1));
        setResult(123, resultIntent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to request code 123 whatever the result code is, and reloads the count from the
        // same list chosen by "type". Unlike onCreate, it writes the count even when it is 0. The
        // text watcher then recomputes disable for the new value.
        if (requestCode == 123) {
            switch (recieve.getIntExtra("type", -1)) {
                case 1:
                    cnt_p = G.webServiceHelper1.dataInfoProduct.counts.get(id);
                    break;
                case 2:
                    cnt_p = G.webServiceHelper2.dataInfoProduct.counts.get(id);
                    break;
                case 3:
                    cnt_p = G.webServiceHelper3.dataInfoProduct.counts.get(id);
                    break;
                case 4:
                    cnt_p = G.webServiceHelperSearch.dataInfoProduct.counts.get(id);
                    break;
            }
            editText.setText(cnt_p + "");
            counter.setText(G.getCount() + "");
        }
    }
}
