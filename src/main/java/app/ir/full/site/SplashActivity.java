/*
 * Entry screen showing an animated logo, a site label and a login button above a pager with one
 * image page. When G.setting already holds the slide key it opens MainActivity with an adType
 * extra and finishes. Otherwise the button opens MainActivity, and scrolling the pager moves the
 * Indicator view by page and scroll fraction.
 */
package app.ir.full.site;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SplashActivity extends AppCompatActivity {

    Context ctx=SplashActivity.this;

    ViewPager pager;
    ScreenSlidePagerAdapter adapter;
    ImageView image_des;
    Button login;

    /**
     * Drawables for the pager pages, read by page position in getItem.
     */
    Integer[] images_des={
            R.drawable.one,
            R.drawable.two,
            R.drawable.three,
            R.drawable.s4,
            R.drawable.s5,

    };

    AnimationStart animationStart;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Only the presence of the key is checked; its value is not read.
        if(G.setting.contains("slide")){
            Intent in=new Intent(ctx,MainActivity.class);
            in.putExtra("adType","company");
            startActivity(in);
            finish();
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((AppCompatActivity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;


        RelativeLayout rel = (RelativeLayout) findViewById(R.id.rel);
        // Both sizes come from the screen height only, so each view is square. Example: a
        // 1920-pixel-high screen gives a frame of 960*2/3 = 640 pixels and a logo of 960/2 = 480
        // pixels.
        rel.getLayoutParams().width = (screenHeight/2)*2/3;
        rel.getLayoutParams().height = (screenHeight/2)*2/3;

        image_des = (ImageView) findViewById(R.id.image_des);
        image_des.getLayoutParams().width = (screenHeight/2)*1/2;
        image_des.getLayoutParams().height = (screenHeight/2)*1/2;


        TextView logo = (TextView) findViewById(R.id.bottom);
        logo.setTextSize(10);
        logo.setTextColor(Color.parseColor("#616161"));
        logo.setTypeface(G.sans);
        logo.setText("www.shop.example");

        login=(Button) findViewById(R.id.login);
        login.setText("ورود به برنامه");
        login.setTextSize(14);
        login.setTextColor(Color.parseColor("#ffffff"));
        login.setTypeface(G.sansmedium);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the skip path at the top of onCreate, this start of MainActivity carries
                // no adType extra.
                final Intent in=new Intent(SplashActivity.this,MainActivity.class);

                if (!G.setting.contains("slide")) {
                    if (pager.getCurrentItem() > -1) {
                        startActivity(in);
                        finish();

                    } else {
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                    }
                }

            }
        });

        final Indicator indicator=(Indicator)findViewById(R.id.indicator);
        indicator.computeIndicatorWidth(0);
        // The indicator height is set in raw pixels, not density-independent units.
        indicator.getLayoutParams().height=27;

        pager = (ViewPager) findViewById(R.id.pager);

        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                motionEvent.getAction();
                // Returning false leaves the event to the pager, so swipes still work.
                return false;
            }
        });

        adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // v is the fraction scrolled toward the next page and i the page on the left, so
                // the indicator can draw between two positions.
                indicator.setPercent(v);
                indicator.setCurrentPage(i);
                indicator.invalidate();
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        image_des.setImageResource(R.drawable.logo);
        Animation an=AnimationUtils.loadAnimation(this,R.anim.alpha_show);
        image_des.startAnimation(an);

    }
    /**
     * Stores the callback that receives a page position through AnimationStart.start.
     */
    public void setListinerAnimationStart(AnimationStart an){
        animationStart=an;

    }
    /**
     * Supplies one ImageFragment per page, built from images_des and its position.
     */
    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){

                case 0:
                    return new ImageFragment(images_des[position],position);
                case 1:
                    return new ImageFragment(images_des[position],position);
                case 2:
                    return new ImageFragment(images_des[position],position);
                case 3:
                    return new ImageFragment(images_des[position],position);
                case 4:
                    return new ImageFragment(images_des[position],position);
                    default:
                        return null;

            }

        }

        @Override
        public int getCount() {
            // The count of 1 means the pager shows a single page, so only getItem(0) is requested.
            return 1;
        }
    }
    /**
     * Callback type with one method that takes a page position.
     */
    public interface AnimationStart{
        public void start(int position);

    }
}
