/*
 * Banner carousel: a ViewPager with a circular page indicator that moves forward one page every 5
 * seconds and wraps back to the first page. setSlideViewData loads the pages and restarts the
 * cycle at page 0. The Handler's message 0 shows the next page and schedules the following one.
 * Touching the pager postpones the next step by 5 seconds. Attaching the view to a window resumes
 * the cycle and detaching it stops the cycle, so no ticks run while the view is off screen.
 */
package com.sydaria.shop.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.SlideViewBannerAdapter;
import com.sydaria.shop.model.Preview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SlideView extends RelativeLayout {

    private ViewPager viewPager;
    private CirclePageIndicator viewPagerIndicator;
    private SlideViewBannerAdapter mBannerAdapter;
    private List<Preview> previewList = new ArrayList<Preview>();
    private Context context;
    private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();

    public SlideView(Context context) {
        super(context);
        this.context = context;
        initView(context);

    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    public void initView(final Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.slideview,this);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent scrolling containers from taking over horizontal swipes, then
                // restarts the 5-second countdown; returning false lets the pager handle the touch
                // normally.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 5000);

                return false;
            }
        });
        viewPagerIndicator = (CirclePageIndicator) view.findViewById(R.id.viewPagerIndicator);
        viewPagerIndicator.setSnap(true);

        // The adapter starts without data until setSlideViewData supplies it.
        mBannerAdapter = new SlideViewBannerAdapter(context, null);

        viewPager.setAdapter(mBannerAdapter);

        viewPagerIndicator.setViewPager(viewPager);

    }

    public void setSlideViewData(List<Preview> list) {
        previewList.clear();
        previewList.addAll(list);
        // The adapter receives the caller's list object, while previewList keeps its own copy;
        // onAttachedToWindow uses that copy to check for pages.
        mBannerAdapter.setData(list);
        mBannerAdapter.notifyDataSetChanged();
        mHandler.removeMessages(0);
        viewPagerIndicator.onPageSelected(0);
        // Keeps every banner page alive off screen instead of rebuilding pages while they cycle.
        viewPager.setOffscreenPageLimit(list.size());
        offset = 0;
        // Sent without delay, so page 0 is shown at once and page 1 follows 5 seconds later.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Index of the next page the handler will show. Only the handler advances it, so manual swipes
     * do not change it.
     */
    private int offset = 0;
    public Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0 :
                    if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
                        // Wraps past the last page. With 3 pages the handler shows 0, 1 and 2,
                        // then offset reaches 3, is reset to 0, and the cycle repeats.
                        if (offset == viewPager.getAdapter().getCount()) {
                            offset = 0;
                        }
                        viewPager.setCurrentItem(offset, true);
                        offset++;
                        mHandler.sendEmptyMessageDelayed(0, 5000);
                    }
                    break;

            }
            return false;
        }
    });

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the cycle only if there are pages and no tick is already queued, so ticks are
        // not doubled.
        if (!previewList.isEmpty() && !mHandler.hasMessages(0)) {
            mHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing queued ticks stops the carousel while detached.
        mHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

}
