/*
 * Builds the payment-method step, letting the user choose online payment or payment on delivery
 * (cash or card reader). The choice is kept in the int field type. A RadioGroup listener sets that
 * field, and onCreateView attaches the listener once, when it first inflates the view.
 */
package app.ir.full.site;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class Step5Fragment extends Fragment {

    View roottView;
    public Step5Fragment() {
        setRetainInstance(true);
    }

    /**
     * Payment code: 0 for online, 1 for card; it starts at 0 to match the default online check.
     */
    int type=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        // Later calls return the cached view without running setup again, so the listener is
        // attached only once.
        if (roottView == null) {
            roottView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_step5, container, false);
            TextView title_ = (TextView) roottView.findViewById(R.id.title);
            title_.setText("نحوه پرداخت");
            title_.setTextSize(14);
            title_.setTypeface(G.sans);
            title_.setTextColor(Color.parseColor("#FF6D00"));


            RadioButton online= (RadioButton)   roottView.findViewById(R.id.online);
            online.setText("پرداخت آنلاین");
            online.setTextSize(14);
            online.setTypeface(G.sans);
            online.setTextColor(Color.parseColor("#424242"));


            RadioButton card= (RadioButton)   roottView.findViewById(R.id.card);
            card.setText("پرداخت در محل (نقدی یا کارتخوان)");
            card.setTextSize(14);
            card.setTypeface(G.sans);
            card.setTextColor(Color.parseColor("#424242"));


            RadioGroup radioGroup = (RadioGroup) roottView.findViewById(R.id.radioGroup);
            // Ids other than card and online leave type unchanged.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.card:
                            type = 1;
                            break;
                        case R.id.online:
                            type = 0;
                            break;

                    }
                }
            });
            // Checked after the listener is attached, so the listener runs here too and sets type
            // to 0.
            radioGroup.check(R.id.online);
        }
        return roottView;
    }
}
