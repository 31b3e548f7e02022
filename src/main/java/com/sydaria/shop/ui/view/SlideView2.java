/*
 * Shows a square, screen-wide image pager with a circle indicator and turns it every five seconds
 * through a Handler message loop. setSlideViewData loads the pages and sends message 0 at once.
 * Each handled message moves to the page at offset, increments offset and schedules the next one.
 * Touching the pager pushes the next tick back five seconds. Detaching removes pending messages,
 * and attaching restarts the loop only once data has been set.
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
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.SlideViewBannerAdapter2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SlideView2 extends RelativeLayout {

	private ViewPager viewPager;

	private CirclePageIndicator viewPagerIndicator;

	private SlideViewBannerAdapter2 mBannerAdapter;

	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();

	private Context context;
	
	/**
	 * Wraps back to 0 once it equals the adapter count.
	 */
	private int offset = 0; // 自动播放 记录图片偏移量（当前要显示的图片位置）

	public SlideView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);

	}

	public SlideView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);

	}

	public SlideView2(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public void initView(Context context) {
		this.context = context;
		View view=LayoutInflater.from(context).inflate(R.layout.slideview, this);
		viewPager = (ViewPager)view.findViewById(R.id.viewPager);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		int width = wm.getDefaultDisplay().getWidth();
		// The display width is used for both sides, so the pager is a square as wide as the
		// screen.
		LayoutParams params=new LayoutParams(width, width);
		viewPager.setLayoutParams(params); 
		viewPager.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops parents from taking the gesture. Re-sending the delayed message means
				// auto-play resumes only five seconds after the last touch event, and returning
				// false still lets the pager handle the touch.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessageDelayed(0, 5000L);
				return false;
			}
		});
		viewPagerIndicator = (CirclePageIndicator)view.findViewById(R.id.viewPagerIndicator);
		viewPagerIndicator.setSnap(true);
		mBannerAdapter = new SlideViewBannerAdapter2(context, null);
		viewPager.setAdapter(mBannerAdapter);
		viewPagerIndicator.setViewPager(viewPager);
	}

	public void setSlideViewData(List<Map<String, String>> listMap) {
		this.listMap.clear();
		// The view keeps its own copy for the isEmpty check in onAttachedToWindow, while the
		// adapter gets the caller's list.
		this.listMap.addAll(listMap);
		mBannerAdapter.setData(listMap);
		mBannerAdapter.notifyDataSetChanged();
		mHandler.removeMessages(0);
		viewPagerIndicator.onPageSelected(0);
		// All pages stay loaded off-screen, so slides are not rebuilt as auto-play wraps around.
		viewPager.setOffscreenPageLimit(listMap.size());
		offset=0;
		// Offset is reset before an immediate tick, so the first page is selected right away and
		// later pages follow every five seconds.
		mHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!listMap.isEmpty()) {
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 5000L);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case 0:
				if (viewPager.getAdapter() != null) {
					int countSize = viewPager.getAdapter().getCount();
					if (countSize > 0) {
						// With three pages the ticks show 0, 1 and 2; offset then reaches 3,
						// equals the count and wraps to 0.
						if (offset == countSize) {
							offset = 0;
						}
						viewPager.setCurrentItem(offset, true);
						offset++;
						// Each tick schedules the next one, so the loop stops only when the
						// adapter is null or empty, or the view is detached.
						mHandler.sendEmptyMessageDelayed(0,
								5000L);
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

}
