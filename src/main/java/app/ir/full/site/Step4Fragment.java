/*
 * Builds the step that asks what to do with an out-of-stock item: add a similar item at the same
 * price, or remove it from the cart. It also shows a free-text notes field. onCreateView inflates
 * and styles the view once, and a RadioGroup listener keeps the user's choice in the type field as
 * text.
 */
package app.ir.full.site;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class Step4Fragment extends Fragment {

    /**
     * Label of the chosen option: "اضافه کن" for addSimilar and "حذف کن" for remove. It starts at
     * the addSimilar value to match the default check.
     */
    String type = "اضافه کن";
    /**
     * Built once and kept; onCreateView returns it unchanged on later calls.
     */
    View roottView;
    public Step4Fragment() {
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        // Setup runs only the first time; later calls reuse the styled view and its listener.
        if (roottView == null) {
            roottView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_step4, container, false);
            TextView title_ = (TextView) roottView.findViewById(R.id.title);
            title_.setText("نحوه مدیریت کالای ناموجود");
            title_.setTextSize(14);
            title_.setTypeface(G.sans);
            title_.setTextColor(Color.parseColor("#FF6D00"));

            TextView con= (TextView )roottView.findViewById(R.id.contentTxt);

            con.setText("توضیحات اضافی");

            con.setTextSize(12);
            con.setTypeface(G.sans);
            con.setTextColor(Color.parseColor("#424242"));

            // The notes text is held only by this view; no field of the fragment keeps a reference
            // to it.
            EditText edit= (EditText) roottView.findViewById(R.id.content);

            edit.setHint("َتوضیحات اضافی را اینجا بنویسید.");
            edit.setTextSize(14);
            edit.setTypeface(G.sans);
            edit.setTextColor(Color.parseColor("#424242"));

            RadioButton addSimilar= (RadioButton)   roottView.findViewById(R.id.addSimilar);
            addSimilar.setText("اضافه کردن کالای مشابه با همان قیمت ");
            addSimilar.setTextSize(14);
            addSimilar.setTypeface(G.sans);
            addSimilar.setTextColor(Color.parseColor("#424242"));


            TextView addSimilarTxt= (TextView )roottView.findViewById(R.id.addSimilarTxt);


            addSimilarTxt.setText("در صورت نبودن یکی از اجناس سبد خرید , محصول مشابه با همان قیمت جایگزین میشود.");

            addSimilarTxt.setTextSize(12);
            addSimilarTxt.setTypeface(G.sans);
            addSimilarTxt.setTextColor(Color.parseColor("#9e9e9e"));

            RadioButton remove= (RadioButton)   roottView.findViewById(R.id.remove);
            remove.setText("حذف کردن از سبد خرید");
            remove.setTextSize(14);
            remove.setTypeface(G.sans);
            remove.setTextColor(Color.parseColor("#424242"));

            TextView removeTxt= (TextView )roottView.findViewById(R.id.removeTxt);

            removeTxt.setText("در صورت نبودن یکی از اجناس سبد خرید , جنس ناقص از سبد خرید حذف میشود.");

            removeTxt.setTextSize(12);
            removeTxt.setTypeface(G.sans);
            removeTxt.setTextColor(Color.parseColor("#9e9e9e"));

            RadioGroup radioGroup = (RadioGroup) roottView.findViewById(R.id.radioGroup);
            // Ids other than the two handled cases leave type unchanged.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.addSimilar:
                            type = "اضافه کن";
                            break;
                        case R.id.remove:
                            type = "حذف کن";
                            break;

                    }
                }
            });
            // Runs after the listener is attached, so the listener fires and sets type to the
            // addSimilar value again.
            radioGroup.check(R.id.addSimilar);
        }
        return roottView;
    }
}
