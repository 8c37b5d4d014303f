/*
 * Builds the delivery step of a checkout: it shows a delivery fee chosen from the order price and
 * lets the user pick a delivery time slot in a dialog. onCreateView inflates and styles the view
 * once and keeps it in roottView. Tapping the selectTime text calls showTimes, which lists fifteen
 * slots. On confirm, showTimes reads the chosen index from the selected TextView it shares with
 * the row_time adapter, stores it in current and shows that slot's text.
 */
package app.ir.full.site;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class Step2Fragment extends Fragment {

    /**
     * Inflated once and returned again on every later onCreateView call; it is never cleared, so
     * with the retained instance the same view and its listeners last as long as the fragment.
     */
    View roottView;
    /**
     * Order total, read from the "price" argument only when the view is first created; it decides
     * which delivery fee text is shown.
     */
    int price;

    /**
     * Index of the chosen slot in the list that showTimes builds: 0 is the first entry, and k from
     * 1 to 14 is the slot starting at hour k+7. It marks the checked row each time the dialog
     * opens and is changed only by the dialog's confirm button.
     */
    public int current = 0;

    public Step2Fragment() {
        // The price travels in the arguments, so a fragment the system re-creates after the
        // process died gets it back.
        setRetainInstance(true);
    }

    /**
     * Calls this() first so the retained-instance setting applies, then puts price under the
     * "price" key that onCreateView reads.
     */
    public Step2Fragment(int price) {

        this();
        Bundle arguments = new Bundle();
        arguments.putInt("price", price);
        setArguments(arguments);
    }

    TextView selectTime;
    /**
     * Holds the index of the current pick as text; it starts at "0", is handed to row_time, and
     * the dialog's confirm button parses it back.
     */
    TextView selected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        // Later calls skip all setup and return the cached view, so price is read and the
        // listeners are attached only once.
        if (roottView == null) {
            // Needs the arguments set by the int constructor; Bundle.getInt gives 0 when the key
            // is missing, which leads to the 3,000 fee text.
            price = getArguments().getInt("price");
            roottView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_step2, container, false);
            TextView title_ = (TextView) roottView.findViewById(R.id.title);
            title_.setText("نحوه ارسال کالا");
            title_.setTextSize(14);
            title_.setTypeface(G.sans);
            title_.setTextColor(Color.parseColor("#FF6D00"));

            selected= (TextView )roottView.findViewById(R.id.selected);
            selected.setText("0");

            TextView sendPrice= (TextView )roottView.findViewById(R.id.sendPrice);

            sendPrice.setTextSize(14);
            sendPrice.setTypeface(G.sans);
            sendPrice.setTextColor(Color.parseColor("#424242"));

            // The comparison is strictly greater: a total of 30000 still pays 3,000, while 30001
            // ships free.
            if(price > 30000)
            {
                sendPrice.setText("هزینه تحویل : رایگان");
            }
            else
            {
                sendPrice.setText("هزینه تحویل :  تومان 3,000");
            }
            TextView postTxt= (TextView )roottView.findViewById(R.id.postTxt);

            postTxt.setText("برای سفارش بالای 30 هزار تومان هزینه پیک محاسبه نمیشود");

            postTxt.setTextSize(12);
            postTxt.setTypeface(G.sans);
            postTxt.setTextColor(Color.parseColor("#9e9e9e"));

            TextView timeTxt= (TextView )roottView.findViewById(R.id.timeTxt);

            timeTxt.setText("سفارشات در اسرع وقت ارسال میشوند اما شما میتوانید با تغییر زمان , سفارش خود را در زمان دلخواه تحویل بگیرید.");

            timeTxt.setTextSize(12);
            timeTxt.setTypeface(G.sans);
            timeTxt.setTextColor(Color.parseColor("#9e9e9e"));

            TextView type= (TextView )roottView.findViewById(R.id.sendTime);

            type.setText("زمان تحویل ");
            type.setTextSize(14);
            type.setTypeface(G.sans);
            type.setTextColor(Color.parseColor("#424242"));

            selectTime = (TextView) roottView.findViewById(R.id.selectTime);
            selectTime.setText("در اسرع وقت ");
            selectTime.setTextSize(14);
            selectTime.setTypeface(G.sans);

            selectTime.setTextColor(Color.parseColor("#f44336"));


            // Each tap builds a new dialog through showTimes, with the row for current checked.
            selectTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showTimes();

                }
            });



            RadioButton check= (RadioButton)   roottView.findViewById(R.id.checkbox);
            check.setText("ارسال با پیک ");
            check.setTextSize(14);
            check.setTypeface(G.sans);
            check.setTextColor(Color.parseColor("#424242"));

        }
        return roottView;
    }



    /**
     * Builds a dialog that only its two buttons can close, because setCancelable(false) ignores
     * back presses and outside taps. The slot list is rebuilt on every call, with times, checks
     * and status filled in step so that position i of each list describes the same row.
     */
    public void showTimes()
    {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_select_time, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(popupView);
        final Dialog dialog = builder.create();
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();


            TextView title= (TextView)popupView.findViewById(R.id.title);
            title.setTypeface(G.sansmedium);
            title.setTextColor(Color.parseColor("#FF6D00"));
            title.setTextSize(14);
            title.setText("انتخاب زمان تحویل");

            final RecyclerView times= (RecyclerView) popupView.findViewById(R.id.times);


            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            final DataInfoTime dataInfoTime=new DataInfoTime();

            dataInfoTime.times.add("در اسرع وقت ");

            // When current is between 0 and 14, exactly one checks entry ends up true, marking the
            // row of the last confirmed choice.
            if(current== 0)
            {
                dataInfoTime.checks.add(true);
            }
            else
            {
                dataInfoTime.checks.add(false);

            }
            dataInfoTime.status.add(0);


            // Position 0 is "as soon as possible"; hourly slots from 8 to 22 follow at positions 1..14
            for(int f=8 ; f < 22; f++)
            {
                dataInfoTime.times.add(f+" الی "+(f+1));

                // Hour f maps to position f-7; for example, current 3 matches f = 10, the row "10
                // الی 11".
                if(current == (f-7))
                {
                    dataInfoTime.checks.add(true);
                }
                else
                {
                    dataInfoTime.checks.add(false);
                }
                dataInfoTime.status.add(0);
            }

            // row_time receives the selected TextView, and the confirm handler reads the picked
            // index back from that view.
            row_time rowTime=new row_time(getActivity(), dataInfoTime, selected);
            times.setLayoutManager(linearLayoutManager);
            times.setAdapter(rowTime);


            Button add= (Button) popupView.findViewById(R.id.add);
            add.setText("انتخاب");
            add.setTextSize(12);
            add.setTextColor(Color.parseColor("#ffffff"));

            add.setTypeface(G.sansmedium);


            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Integer.valueOf throws NumberFormatException on non-numeric text, and
                    // times.get needs an index from 0 to 14; the parsed value is kept for the next
                    // time the dialog opens.
                    current= Integer.valueOf(selected.getText().toString());

                    selectTime.setText(dataInfoTime.times.get(current));

                    dialog.dismiss();
                }
            });


            Button exit= (Button) popupView.findViewById(R.id.exit);
            exit.setText("لغو");
            exit.setTextSize(12);
            exit.setTextColor(Color.parseColor("#ffffff"));
            exit.setTypeface(G.sansmedium);


            // Cancel dismisses without touching current or selectTime, and it leaves selected's
            // text as it is.
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
        }
    }

}
