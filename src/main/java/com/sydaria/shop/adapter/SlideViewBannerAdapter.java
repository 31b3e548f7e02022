/*
 * Supplies a ViewPager with a page per Preview that shows its preview_image, loaded through the
 * shared ImageLoader with the app's default display options and a fade the first time each URI is
 * shown. instantiateItem creates a new ImageView and adds it to the container, and destroyItem
 * removes that same view, so no page view is ever reused.
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.model.Preview;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * Banner pages, one picture (preview_image) per Preview. A null list gives no pages.
 */
public class SlideViewBannerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Holds the caller's list, not a copy: getCount and instantiateItem read it when they are
	 * called, so a change to its size must be followed by notifyDataSetChanged.
	 */
	private List<Preview> list;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public SlideViewBannerAdapter(Context context, List<Preview> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Keeps the given list itself; the caller calls notifyDataSetChanged.
	 */
	public void setData(List<Preview> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so comparing identities
		// matches each key to its page view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		// FIT_XY stretches the picture to fill the whole page and ignores its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// position is always below getCount, so with a null list (count 0) this line is never
		// reached.
		imageLoader.displayImage(list.get(position).preview_image, imageView, options, animateFirstListener);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Every page is rebuilt after notifyDataSetChanged, so new data replaces the pages shown.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
