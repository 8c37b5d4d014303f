/*
 * Runs a six-step checkout wizard: a ViewPager of step fragments tied to a StepperIndicator, under
 * a header that shows the invoice total taken from the "priceAll" intent extra. The next button
 * moves forward one page. On pages 0 and 2 it first asks the step fragments registered through the
 * two setters to validate, and it moves on only when they return 2. The previous button moves back
 * one page. A page-change listener shows or hides the two buttons at the ends of the wizard. Pages
 * are built by an inner FragmentPagerAdapter, and only the second step gets the total.
 */
package app.ir.full.site;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.badoualy.stepperindicator.StepperIndicator;

public class GoToPayActivity extends AppCompatActivity {
    Button preview, next;
    MyPager pager;
    ScreenSlidePagerAdapter adapter;
    /**
     * Filled only by setF1CheckerListiner; next calls check1() on it, so it must be set before
     * next is pressed on page 0 (likewise f3CheckerListiner for page 2).
     */
    Step1Fragment f1CheckerListiner;
    Step3Fragment f3CheckerListiner;
    Context ctx = this;
    TextView priceAllTxt;
    /**
     * Invoice total in the currency shown in the header; 0 when the intent has no "priceAll"
     * extra.
     */
    int priceAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_to_pay);
        priceAllTxt = findViewById(R.id.priceAll);
        priceAllTxt.setTypeface(G.sansbold);
        priceAllTxt.setTextColor(Color.parseColor("#424242"));
        priceAllTxt.setTextSize(12);
        // The extra is read here for display and again below for the field; both default to 0 when
        // it is absent.
        priceAllTxt.setText("مبلغ فاکتور : " + WebServiceHelper.getDot("" + getIntent().getIntExtra("priceAll", 0)) + " تومان");
        priceAll = getIntent().getIntExtra("priceAll", 0);
        TextView tab = findViewById(R.id.tab);
        tab.setText("تکمیل خرید");
        tab.setTextColor(Color.parseColor("#ffffff"));
        tab.setTextSize(14);
        tab.setTypeface(G.sansbold);
        ImageButton back = findViewById(R.id.back);
        back.setOnClickListener(view -> onBackPressed());


        G.setting.contains("slide");

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((AppCompatActivity)ctx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;


        next = findViewById(R.id.next);
        next.setText("مرحله بعدی");
        next.setTextSize(12);
        next.setTextColor(Color.parseColor("#ffffff"));
        next.setTypeface(G.sansbold);
        // The lambda reads pager when it is clicked, not when it is created, so pager being
        // assigned further down is fine.
        next.setOnClickListener(view -> {
            switch (pager.getCurrentItem()) {
                case 0:
                    // Codes from check1: 0 shows a toast saying no delivery address is registered,
                    // 1 shows a toast saying none is selected, 2 advances. Any other value does
                    // nothing.
                    int check1 = f1CheckerListiner.check1();
                    if (check1 == 0) {
                        G.showToast("آدرسی برای تحویل ثبت نشده هست");
                    } else if (check1 == 1) {
                        G.showToast("آدرسی برای تحویل انتخاب نشده هست");
                    } else if (check1 == 2)
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                    break;
                case 1:
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    break;
                case 2:
                    // Same scheme for the phone step: 0 shows a toast for a missing number, 1 for
                    // an incomplete one, 2 advances.
                    int check3 = f3CheckerListiner.check3();
                    if (check3 == 0) {
                        G.showToast("شماره تماسی وارد نشده هست");
                    } else if (check3 == 1) {
                        G.showToast("شماره تماس ناقص وارد شده هست");
                    } else if (check3 == 2)
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                    break;
                // Pages 1, 3 and 4 have no check and advance at once.
                case 3:
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    break;
                case 4:
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    break;
                case 5:
                    pager.setCurrentItem(pager.getCurrentItem() + 1);

                    break;
            }
        });

        preview = findViewById(R.id.preview);
        preview.setText("مرحله قبلی");
        preview.setTextSize(12);
        preview.setTextColor(Color.parseColor("#ffffff"));
        preview.setTypeface(G.sansbold);
        preview.setOnClickListener(view -> {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        });


        // The adapter needs the support FragmentManager, and the indicator follows the pager's
        // pages once setViewPager is called.
        pager = findViewById(R.id.pager);
        StepperIndicator stepperIndicator = findViewById(R.id.indicator);
        adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        stepperIndicator.setViewPager(pager);
        // The pager opens on page 0, where there is no earlier step, so previous starts hidden.
        preview.setVisibility(View.GONE);


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the button at the matching end is hidden. For example, going from page 1
                // back to 0 hides previous and leaves next as it was. Going from 5 to 4 reaches
                // the else branch, which shows both again.
                if (position == 0) preview.setVisibility(View.GONE);
                else if (position == 5) next.setVisibility(View.GONE);
                else {
                    next.setVisibility(View.VISIBLE);
                    preview.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    public void setF1CheckerListiner(Step1Fragment f1CheckerListiner) {
        this.f1CheckerListiner = f1CheckerListiner;
    }

    public void setF3CheckerListiner(Step3Fragment f3CheckerListiner) {
        this.f3CheckerListiner = f3CheckerListiner;
    }

    /**
     * Maps page positions 0–5 to new step fragments. Only Step2Fragment receives priceAll.
     */
    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    return new Step1Fragment();
                case 1:
                    return new Step2Fragment(priceAll);
                case 2:
                    return new Step3Fragment();
                case 3:
                    return new Step4Fragment();
                case 4:
                    return new Step5Fragment();
                case 5:
                    return new Step6Fragment();
            }
            // Unreachable for positions inside getCount, which covers exactly cases 0–5.
            return null;
        }

        @Override
        public int getCount() {
            return 6;
        }
    }
}
