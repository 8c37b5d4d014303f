/*
 * Builds the delivery-contact step: the user picks door bell or phone call, and the mobile number
 * field is enabled only for the call option. onAttach registers the fragment with the hosting
 * GoToPayActivity as its F3Checker, so the activity can later call check3 to judge the number's
 * length. check3 reads sendMobile, so onCreateView must have run before it is called.
 */
package app.ir.full.site;

import android.content.Context;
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

public class Step3Fragment extends Fragment implements F3Checker {

    /**
     * Text of the chosen contact option; its starting value matches the bell option that
     * onCreateView checks by default.
     */
    String type = "زنگ در";
    View roottView;

    EditText sendMobile;

    public Step3Fragment() {
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        // Setup runs only on the first call; later calls return the same view with its listener
        // and field state.
        if (roottView == null) {
            roottView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_step3, container, false);
            TextView title_ = (TextView) roottView.findViewById(R.id.title);
            title_.setText("نحوه تحویل کالا");
            title_.setTextSize(14);
            title_.setTypeface(G.sans);
            title_.setTextColor(Color.parseColor("#FF6D00"));

            TextView mobileTxt= (TextView )roottView.findViewById(R.id.mobileTxt);

            mobileTxt.setText("شماره تماس");

            mobileTxt.setTextSize(12);
            mobileTxt.setTypeface(G.sans);
            mobileTxt.setTextColor(Color.parseColor("#424242"));

            sendMobile= (EditText) roottView.findViewById(R.id.sendMobile);
            // Prefilled with 11 characters, so check3 returns 2 unless the user edits the field.
            sendMobile.setText("09000000000");
            sendMobile.setHint("َشماره موبایل با صفر وارد شود");

            sendMobile.setTextSize(14);
            sendMobile.setTypeface(G.sans);
            sendMobile.setTextColor(Color.parseColor("#424242"));



            RadioButton call= (RadioButton)   roottView.findViewById(R.id.call);
            call.setText("تماس تلفنی");
            call.setTextSize(14);
            call.setTypeface(G.sans);
            call.setTextColor(Color.parseColor("#424242"));


            RadioButton bell= (RadioButton)   roottView.findViewById(R.id.bell);
            bell.setText("زنگ در");
            bell.setTextSize(14);
            bell.setTypeface(G.sans);
            bell.setTextColor(Color.parseColor("#424242"));

            RadioGroup radioGroup = (RadioGroup) roottView.findViewById(R.id.radioGroup);
            // The listener is attached before radioGroup.check, so checking bell runs it, which
            // sets type and disables sendMobile.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.bell:
                            type = "زنگ در";
                                sendMobile.setEnabled(false);

                            break;
                        case R.id.call:
                            type = "تماس تلفنی";
                                sendMobile.setEnabled(true);

                            break;

                    }
                }
            });
            radioGroup.check(R.id.bell);

            sendMobile.setEnabled(false);
        }
        return roottView;
    }

    @Override
    public void onAttach(Context context) {
        // Casts the host to GoToPayActivity, so attaching to any other activity throws
        // ClassCastException; with a retained instance this runs again for each new host activity
        // and registers the fragment again.
        super.onAttach(context);
        ((GoToPayActivity) context).setF3CheckerListiner(this);
    }
    /**
     * Classifies the number by length only: 0 when empty, 1 when it is not 11 characters, 2 when
     * it is exactly 11. For example, "0912" has 4 characters and gives 1. It checks neither digits
     * nor whether the field is enabled, so the prefilled value passes even while bell is chosen.
     */
    @Override
    public int check3() {

        if(sendMobile.getText().length() == 0)
        {
            return 0;
        }
        else {
            if(sendMobile.getText().length() != 11)
            {
                return 1;
            }
            else {
                return 2;
            }
        }

    }
}
