/*
 * Collects a name, family name, address, optional email and phone, and a password entered twice,
 * then copies them into the Info singleton when check1 passes. The hosting activity receives this
 * fragment in onAttach and later calls check1. That call reads the field references set in
 * onCreateView, so the view must exist first. A broken rule shows popupMsg and returns -1, while
 * passing every rule returns 9. Unlike the editing step, nothing is prefilled and a password of at
 * least 6 characters is required.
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

public class Step1Fragment extends Fragment implements F1Checker {

    /**
     * Retaining the instance keeps roottView and the field references when the activity is
     * recreated, so typed text survives a rotation.
     */
    public Step1Fragment() {
        setRetainInstance(true);
    }

    EditText name, family, email, tell, address, password, rePassword;

    SpotsDialog alertDialog;

    View roottView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built only on the first call and later calls return the cached roottView;
        // the fields start empty because nothing is loaded into them.
        if (roottView == null) {
            roottView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_step1, container, false);
            alertDialog = new SpotsDialog(getActivity(), R.style.Custom3);
            alertDialog.setCancelable(false);
            TextView title = roottView.findViewById(R.id.title);
            title.setText("مرحله 1");
            title.setTextSize(14);
            title.setTypeface(G.sans);
            title.setTextColor(Color.parseColor("#FF6D00"));


            name = roottView.findViewById(R.id.name);
            name.setTypeface(G.sans);
            name.setTextSize(14);
            name.setHint("نام");
            name.setTextColor(Color.parseColor("#424242"));

            family = roottView.findViewById(R.id.family);
            family.setTypeface(G.sans);
            family.setTextSize(14);
            family.setHint("نام خانوادگی");
            family.setTextColor(Color.parseColor("#424242"));

            tell = roottView.findViewById(R.id.tell);
            tell.setTypeface(G.sans);
            tell.setTextSize(14);
            tell.setHint("تلفن [اختیاری]");
            tell.setTextColor(Color.parseColor("#424242"));

            email = roottView.findViewById(R.id.email);
            email.setTypeface(G.sans);
            email.setTextSize(14);
            email.setHint("ایمیل [اختیاری]");
            email.setTextColor(Color.parseColor("#424242"));

            address = roottView.findViewById(R.id.address);
            address.setTypeface(G.sans);
            address.setTextSize(14);
            address.setHint("آدرس");
            address.setTextColor(Color.parseColor("#424242"));


            password = roottView.findViewById(R.id.password);
            password.setTypeface(G.sans);
            password.setTextSize(14);
            password.setHint("رمز عبور");
            password.setTextColor(Color.parseColor("#424242"));

            rePassword = roottView.findViewById(R.id.rePassword);
            rePassword.setTypeface(G.sans);
            rePassword.setTextSize(14);
            rePassword.setHint("تکرار رمز عبور");
            rePassword.setTextColor(Color.parseColor("#424242"));
        }


        return roottView;
    }

    @Override
    public void onAttach(Context context) {
        // The host is a CompleteActivity or a GoToPayActivity. Registering lets the activity call
        // check1 on this fragment.
        super.onAttach(context);

        // Any host that is not a GoToPayActivity falls into the else branch, so a host that is
        // neither activity throws ClassCastException at the cast.
        if (context instanceof GoToPayActivity)
            ((GoToPayActivity) context).setF1CheckerListiner(this);
        else
            ((CompleteActivity) context).setF1CheckerListiner(this);

    }

    /**
     * Closes the keyboard, then checks name, family, address, password and re-entered password in
     * that order. The first rule that fails shows its message and returns -1; email and tell are
     * never checked.
     */
    @Override
    public int check1() {

        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(name.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(family.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(email.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(tell.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(address.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(password.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(rePassword.getWindowToken(), 0);

        if (name.getText().toString().length() == 0) {
            popupMsg("فیلد نام خالی میباشد");
            return -1;
        } else if (family.getText().toString().length() == 0) {
            popupMsg("فیلد نام خانوادگی خالی میباشد");
            return -1;
        } else if (address.getText().toString().length() == 0) {
            popupMsg("فیلد آدرس خالی میباشد");
            return -1;
        } else if (password.getText().toString().length() < 6) {
            popupMsg("رمز عبور باید حداقل 6 کاراکتر باشد");
            return -1;
        } else if (rePassword.getText().toString().length() < 6) {
            popupMsg("تکرار رمز عبور باید حداقل 6 کاراکتر باشد");
            return -1;
        } else {
            // Both fields are now at least 6 characters long. equals compares them exactly, so
            // "Secret1" and "secret1" count as a mismatch.
            if (!password.getText().toString().equals(rePassword.getText().toString())) {
                popupMsg("رمز عبور و تکرار رمز عبور با هم همخوانی ندارند");
                return -1;
            } else {
                // The six values go to the shared Info instance only after every rule passes, and
                // then 9 is returned; email and tell may be stored as empty strings.
                Info.getInstance().name = name.getText().toString();
                Info.getInstance().family = family.getText().toString();
                Info.getInstance().email = email.getText().toString();
                Info.getInstance().tell = tell.getText().toString();
                Info.getInstance().address = address.getText().toString();
                Info.getInstance().password = password.getText().toString();
                return 9;
            }
        }
    }

    /**
     * Builds a new dialog from popup_msg on every call and shows msg in it; two calls in a row
     * stack two dialogs.
     */
    public void popupMsg(String msg) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_msg, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        final Dialog dialog = builder.create();
        dialog.show();
        // Because the dialog is not cancelable, the back key and taps outside do nothing, and only
        // the close icon or the confirm button dismisses it.
        dialog.setCancelable(false);

        TextView title = view.findViewById(R.id.title);
        title.setTypeface(G.sansmedium);
        title.setTextColor(Color.parseColor("#d10fac"));
        title.setTextSize(18);
        title.setText("پیام");

        ImageButton close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tvMsg = view.findViewById(R.id.content);
        tvMsg.setTypeface(G.sans);
        tvMsg.setTextColor(Color.parseColor("#424242"));
        tvMsg.setTextSize(14);
        tvMsg.setText(msg);

        Button registerBtn = view.findViewById(R.id.register);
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

        Button cancel = view.findViewById(R.id.cancel);
        cancel.setTypeface(G.sansmedium);
        cancel.setText("کپی کن");
        cancel.setTextSize(14);
        cancel.setTextColor(Color.parseColor("#212121"));
        // Copies msg through G.copyToClipboard without dismissing, so the dialog stays open after
        // the copy.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                G.copyToClipboard(msg);

            }
        });
    }


}
