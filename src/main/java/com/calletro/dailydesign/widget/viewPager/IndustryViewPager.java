/*
 * Builds a vertical layout holding a ViewPager that fills the leftover height and a centred strip
 * of dot views below it. setViewPagerViews installs an adapter over the caller's list and rebuilds
 * the dots. A page-change listener registered in the constructor recolours the dots through
 * selectDot. setAddDots has to come before setViewPagerViews, because the flag is read only while
 * the dots are built.
 */
package com.calletro.dailydesign.widget.viewPager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calletro.dailydesign.R;

import java.util.List;

/**
 * Pages through the given views (the discovery page's icon grids), with a row of dots below
 * that marks the page shown when dots are asked for and there is more than one page.
 */
public class IndustryViewPager extends LinearLayout {
    private final ViewPager viewPager;
    private final LinearLayout dots;
    /**
     * False by default, so no dots appear unless set; changing it later has no effect until views
     * are set again.
     */
    private boolean addDots;

    public IndustryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        // Height 0 with weight 1 lets the pager take all the height left after the dot strip's
        // wrap_content row.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Registered once, so it survives adapter swaps and recolours the dots on every page
        // change.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setAddDots(boolean addDots) {
        this.addDots = addDots;
    }

    public void setViewPagerViews(final List<View> views) {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count comes from the caller's list each time the pager asks.
                return views.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Adds the caller's own view instead of inflating one. That view object is the key
                // isViewFromObject matches by identity, and destroyItem removes it again.
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Cleared on every call, so a later call with dots off or a single page leaves no old
        // dots.
        dots.removeAllViews();
        if (addDots && views.size() > 1) {
            // Dot diameter is 6dp in pixels. At density 2.0 that is 12 px, giving 6 px side
            // margins and 12 px above and below each dot.
            int size = Math.round(6 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < views.size(); i++) {
                View dot = new View(getContext());
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                dot.setBackground(circle);
                LayoutParams params = new LayoutParams(size, size);
                params.setMargins(size / 2, size, size / 2, size);
                // One dot per page, in page order, so a dot's index equals its page position.
                dots.addView(dot, params);
            }
            // Marks page 0, where the new adapter starts, without waiting for a page change.
            selectDot(0);
        }
    }

    private void selectDot(int position) {
        // Loops over however many dots exist, so with none it does nothing. The cast relies on
        // each dot's background being the GradientDrawable set in setViewPagerViews.
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((GradientDrawable) dots.getChildAt(i).getBackground()).setColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.color_3385FE : R.color.color_b3));
        }
    }
}
