/*
 * Shows step one of editing an account: seven text fields, all but the two password fields
 * prefilled from G.setting, plus a check that validates them and copies them into the Info
 * singleton. EditActivity receives this fragment through setF1CheckerListiner in onAttach and
 * later calls check1. That call reads the field references that onCreateView sets, so the view
 * must already have been built. On the first broken rule check1 shows popupMsg and returns -1;
 * when every rule passes it returns 9. The password fields are optional here, and leaving both
 * blank still passes and stores an empty password.
 */
package app.ir.full.site;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dmax.dialog.SpotsDialog;

public class Step1EditFragment extends Fragment implements F1Checker {

    /**
     * Retaining the instance keeps roottView and the field references across configuration
     * changes, so a recreated activity gets back the same view with whatever the user had typed.
     */
    public Step1EditFragment() {
        setRetainInstance(true);
    }

    EditText name, family, address, tell, email, password, rePassword;

    SpotsDialog alertDialog ;

    View roottView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built only once and later calls return the cached roottView, so the prefill
        // from G.setting runs only on the first call and never overwrites the user's edits.
        if(roottView == null){
            roottView = LayoutInflater.from(getActivity()).inflate(app.ir.full.site.R.layout.fragment_step1 ,container , false);
            alertDialog = new SpotsDialog(getActivity(), R.style.Custom3);
            alertDialog.setCancelable(false);
            TextView title = roottView.findViewById(app.ir.full.site.R.id.title);
            title.setText("مرحله 1");
            title.setTextSize(14);
            title.setTypeface(G.sans);
            title.setTextColor(Color.parseColor("#FF6D00"));


            name = roottView.findViewById(app.ir.full.site.R.id.name);
            name.setTypeface(G.sans);
            name.setTextSize(14);
            name.setHint("نام");
            name.setTextColor(Color.parseColor("#424242"));
            // Each field is prefilled from G.setting, with an empty string when the key is absent;
            // the two password fields get no prefill and start empty.
            name.setText(app.ir.full.site.G.setting.getString("name" ,""));

            family = roottView.findViewById(app.ir.full.site.R.id.family);
            family.setTypeface(G.sans);
            family.setTextSize(14);
            family.setHint("نام خانوادگی");
            family.setTextColor(Color.parseColor("#424242"));
            family.setText(app.ir.full.site.G.setting.getString("family" ,""));

            address = roottView.findViewById(app.ir.full.site.R.id.address);
            address.setTypeface(G.sans);
            address.setTextSize(14);
            address.setHint("آدرس");
            address.setTextColor(Color.parseColor("#424242"));
            address.setText(app.ir.full.site.G.setting.getString("address" ,""));

            email = roottView.findViewById(app.ir.full.site.R.id.email);
            email.setTypeface(G.sans);
            email.setTextSize(14);
            email.setHint("ایمیل [اختیاری]");
            email.setTextColor(Color.parseColor("#424242"));
            email.setText(app.ir.full.site.G.setting.getString("email" ,""));


            tell = roottView.findViewById(app.ir.full.site.R.id.tell);
            tell.setTypeface(G.sans);
            tell.setTextSize(14);
            tell.setHint("تلفن [اختیاری]");
            tell.setTextColor(Color.parseColor("#424242"));
            tell.setText(app.ir.full.site.G.setting.getString("tell" ,""));


            password = roottView.findViewById(app.ir.full.site.R.id.password);
            password.setTypeface(G.sans);
            password.setTextSize(14);
            password.setHint("رمز جدید  [اختیاری]");
            password.setTextColor(Color.parseColor("#424242"));

            rePassword = roottView.findViewById(app.ir.full.site.R.id.rePassword);
            rePassword.setTypeface(G.sans);
            rePassword.setTextSize(14);
            rePassword.setHint("تکرار رمز جدید  [اختیاری]");
            rePassword.setTextColor(Color.parseColor("#424242"));
        }




        return roottView;
    }

    /**
     * The context is cast to EditActivity without a check, so attaching this fragment to any other
     * activity throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ((EditActivity)context).setF1CheckerListiner(this);

    }

    /**
     * Closes the keyboard, then applies the rules in order and stops at the first one that fails.
     * Only name, family and address are required, and email and tell are never checked.
     */
    @Override
    public int check1() {

        // Each call uses one field's window token; all the fields sit in one window, so the later
        // calls repeat the first without harm.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(name.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(family.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(tell.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(address.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(email.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(password.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(rePassword.getWindowToken(), 0);

        if(name.getText().toString().length() == 0){
            popupMsg("فیلد نام خالی میباشد");
            return -1 ;
        } else if(family.getText().toString().length() == 0){
            popupMsg("فیلد نام خانوادگی خالی میباشد");
            return -1 ;
        } else if(address.getText().toString().length() == 0){
            popupMsg("فیلد آدرس خالی میباشد");
            return -1 ;
        } else if(password.getText().toString().length() != 0 && password.getText().toString().length() < 6){
            popupMsg("رمز عبور باید حداقل 6 کاراکتر باشد");
            return -1 ;
        } else if(rePassword.getText().toString().length() != 0 && rePassword.getText().toString().length() < 6){
            popupMsg("تکرار رمز عبور باید حداقل 6 کاراکتر باشد");
            return -1 ;
        } else {
            // This point is reached only when each password field is empty or at least 6
            // characters long. An empty password with "abcdef" in the re-entry passes both length
            // rules but fails here as a mismatch, while two empty fields match and pass.
            if(!password.getText().toString().equals(rePassword.getText().toString())){
                popupMsg("رمز عبور و تکرار رمز عبور با هم همخوانی ندارند");
                return -1 ;
            } else {
                // All six values, including an empty password when both fields were left blank, go
                // to the shared Info instance before 9 is returned; nothing is written when any
                // rule fails.
                Info.getInstance().name = name.getText().toString();
                Info.getInstance().family = family.getText().toString();
                Info.getInstance().email = email.getText().toString();
                Info.getInstance().tell = tell.getText().toString();
                Info.getInstance().address = address.getText().toString();
                Info.getInstance().password = password.getText().toString();
                return 9 ;
            }
        }
    }

    /**
     * Builds a new dialog from popup_msg on every call and shows msg in it; nothing tracks an open
     * dialog, so two calls stack two dialogs.
     */
    public void popupMsg(String msg) {
        View view = LayoutInflater.from(getActivity()).inflate(app.ir.full.site.R.layout.popup_msg , null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        final Dialog dialog = builder.create();
        dialog.show();
        // Because the dialog is not cancelable, the back key and taps outside do nothing, and only
        // the close icon or the confirm button dismisses it.
        dialog.setCancelable(false);

        TextView title =  view.findViewById(app.ir.full.site.R.id.title);
        title.setTypeface(G.sansmedium);
        title.setTextColor(Color.parseColor("#d10fac"));
        title.setTextSize(18);
        title.setText("پیام");

        ImageButton close =  view.findViewById(app.ir.full.site.R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tvMsg =  view.findViewById(app.ir.full.site.R.id.content);
        tvMsg.setTypeface(G.sans);
        tvMsg.setTextColor(Color.parseColor("#424242"));
        tvMsg.setTextSize(14);
        tvMsg.setText(msg);

        Button registerBtn =  view.findViewById(app.ir.full.site.R.id.register);
        registerBtn.setTypeface(G.sansmedium);
        registerBtn.setText("متوجه شدم");
        registerBtn.setTextSize(14);
        registerBtn.setTextColor(Color.parseColor("#ffffff"));

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button cancel =  view.findViewById(app.ir.full.site.R.id.cancel);
        cancel.setTypeface(G.sansmedium);
        cancel.setText("کپی کن");
        cancel.setTextSize(14);
        cancel.setTextColor(Color.parseColor("#212121"));
        // This button copies msg through G.copyToClipboard and leaves the dialog open, so the user
        // can still read the message after copying.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                G.copyToClipboard(msg);

            }
        });
    }


}
