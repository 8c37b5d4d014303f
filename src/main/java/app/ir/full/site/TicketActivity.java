/*
 * Shows a contact form with name, email or phone, mobile, title and description fields, each given
 * the app font, size 14 and a Persian hint. A send button and a back button sit in the same
 * screen.
 */
package app.ir.full.site;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class TicketActivity extends AppCompatActivity {

    Context ctx = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        TextView tab = findViewById(R.id.tab);
        // The header shows a fixed Persian title in white, using the app's bold font.
        tab.setText("فرم تماس با ما");
        tab.setTextColor(Color.parseColor("#ffffff"));
        tab.setTextSize(14);
        tab.setTypeface(G.sansbold);

        EditText name = findViewById(R.id.name);
        name.setTypeface(G.sans);
        name.setTextSize(14);
        name.setHint("نام");

        EditText email = findViewById(R.id.email);
        email.setTypeface(G.sans);
        email.setTextSize(14);
        email.setHint("ایمیل یا شماره تلفن");

        EditText mobile = findViewById(R.id.mobile);
        mobile.setTypeface(G.sans);
        mobile.setTextSize(14);
        mobile.setHint("شماره تلفن همراه");

        EditText title = findViewById(R.id.title);
        title.setTypeface(G.sans);
        title.setTextSize(14);
        title.setHint("عنوان");
        // Initial focus goes to the temp field, not to the first visible input, so no labelled
        // field is focused when the screen opens.
        EditText temp = findViewById(R.id.temp);
        temp.requestFocus();

        EditText content = findViewById(R.id.content);
        content.setTypeface(G.sans);
        content.setTextSize(14);
        content.setHint("توضیحات");

        Button send = findViewById(R.id.send);
        send.setTypeface(G.sansmedium);
        send.setTextSize(14);
        send.setTextColor(Color.parseColor("#ffffff"));
        // The send button gets its label, font and white text here.
        send.setText("ارسال");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ImageButton back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button acts the same as the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
