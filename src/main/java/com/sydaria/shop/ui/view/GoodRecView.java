/*
 * Inflates R.layout.slideview, binds a snapping CirclePageIndicator to its ViewPager, and builds
 * pages from goodsList through GoodsPagerAdapter. setSlideViewData replaces the list and restarts
 * auto-advance. Each message 0 on mHandler then moves one page and schedules the next move 5 s
 * later, and offset tracks the target page. Touching the pager or reattaching the view puts the
 * next move 5 s away, and detaching cancels it.
 */
package com.sydaria.shop.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydaria.shop.R;
import com.sydaria.shop.model.StoreDetail;
import com.sydaria.shop.ui.cart.StoreGoodsDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Carousel of a store's recommended goods: one page per goods with its image, name and price,
 * moving to the next page every 5 s and wrapping at the end. Tapping a page opens the goods.
 */
public class GoodRecView extends RelativeLayout {

	private ViewPager viewPager;
	private CirclePageIndicator viewPagerIndicator;
	private GoodsPagerAdapter mAdapter;
	private List<StoreDetail.Rec_Goods_List> goodsList = new ArrayList<StoreDetail.Rec_Goods_List>();
	private Context context;

	/**
	 * Page the next tick moves to: 0 before the first tick, and afterwards derived from the
	 * pager's current item.
	 */
	private int offset = 0;

	public GoodRecView(Context context) {
		super(context);
		initView(context);
	}

	public GoodRecView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.slideview, this);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// keeps the parent from taking horizontal swipes, and restarts the 5 s wait
				v.getParent().requestDisallowInterceptTouchEvent(true);
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessageDelayed(0, 5000);
				return false;
			}
		});
		viewPagerIndicator = (CirclePageIndicator) view.findViewById(R.id.viewPagerIndicator);
		viewPagerIndicator.setSnap(true);
		mAdapter = new GoodsPagerAdapter();
		viewPager.setAdapter(mAdapter);
		viewPagerIndicator.setViewPager(viewPager);
	}

	/**
	 * Shows these goods from the first page on; null shows none.
	 */
	public void setSlideViewData(List<StoreDetail.Rec_Goods_List> list) {
		goodsList.clear();
		if (list != null) {
			goodsList.addAll(list);
		}
		mAdapter.notifyDataSetChanged();
		mHandler.removeMessages(0);
		// Moves the indicator's dot back to the first page directly, because replacing the data
		// does not move it.
		viewPagerIndicator.onPageSelected(0);
		// Keeps every page alive off screen, so swipes and auto-advance do not rebuild pages; with
		// no goods the limit is 0, which ViewPager raises to its minimum of 1.
		viewPager.setOffscreenPageLimit(goodsList.size());
		offset = 0;
		// Sent without delay: the first tick shows page 0 and leaves offset at 1.
		mHandler.sendEmptyMessage(0);
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0 && mAdapter.getCount() > 0) {
				// Trace with 3 goods and the pager on page 2: offset becomes 3, which equals the
				// count, so it wraps to 0, the pager moves to page 0, and offset becomes 1.
				if (offset > 0) {
					offset = viewPager.getCurrentItem() + 1;
				}
				if (offset == mAdapter.getCount()) {
					offset = 0;
				}
				viewPager.setCurrentItem(offset, true);
				offset++;
				// Each tick schedules the next one, so the loop runs until removeMessages is
				// called or the adapter is empty when a tick arrives.
				mHandler.sendEmptyMessageDelayed(0, 5000);
			}
			return false;
		}
	});

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only when there are pages, since an empty carousel has nothing to advance.
		if (mAdapter.getCount() > 0) {
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 5000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	private class GoodsPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// pages are rebuilt whenever the data changes
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final StoreDetail.Rec_Goods_List goods = goodsList.get(position);
			FrameLayout page = new FrameLayout(context);

			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setBackgroundColor(0xFFEEEEEE);
			page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// The image loads asynchronously, and the light grey background shows until it
			// arrives.
			ImageLoader.getInstance().displayImage(goods.goods_image_url, image);

			TextView text = new TextView(context);
			text.setText(goods.goods_name + "  ¥" + goods.goods_price);
			text.setTextColor(0xFFFFFFFF);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			text.setSingleLine();
			text.setBackgroundColor(0x80000000);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
					.getDisplayMetrics());
			// the bottom padding leaves room for the page dots
			text.setPadding(padding, padding / 2, padding, padding * 2);
			page.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, StoreGoodsDetailsActivity.class);
					intent.putExtra("goods_id", goods.goods_id);
					context.startActivity(intent);
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page view is the key object returned by instantiateItem, matching the identity
			// check in isViewFromObject.
			container.removeView((View) object);
		}
	}
}
