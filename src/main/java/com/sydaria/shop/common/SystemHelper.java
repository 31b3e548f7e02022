/*
 * Builds the Universal Image Loader display options used across the app. Every option set caches
 * on disk and in memory, scales EXACTLY, decodes as RGB_565, follows EXIF orientation and shows
 * the same placeholder while loading, for an empty URI and on failure. The option sets differ only
 * in their displayer. getAppVersionName passes the call on to AppUtil.
 */
package com.sydaria.shop.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sydaria.shop.R;
import com.sydaria.shop.utils.AppUtil;

/**
 * 图片显示选项和版本信息
 */
public final class SystemHelper {

	/**
	 * Private constructor: the class only holds static helpers.
	 */
	private SystemHelper() {
	}

	/** 默认图片显示选项: 加载中、空地址和失败都显示占位图 */
	public static DisplayImageOptions getDisplayImageOptions() {
		// A fade lasting 0 ms means the picture appears at once. The banner adapters add their
		// fade through AnimateFirstDisplayListener instead.
		return buildOptions(new FadeInBitmapDisplayer(0));
	}

	/** 圆角图片显示选项 */
	public static DisplayImageOptions getRoundedBitmapDisplayImageOptions(int cornerRadiusPixels) {
		return buildOptions(new RoundedBitmapDisplayer(cornerRadiusPixels));
	}

	public static String getAppVersionName(Context context) {
		return AppUtil.getAppVersionName(context);
	}

	private static DisplayImageOptions buildOptions(BitmapDisplayer displayer) {
		// resetViewBeforeLoading clears a reused view's old picture before the new one loads.
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap memory
		// but drops transparency.
		return new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.showImageOnLoading(R.drawable.picture)
				.showImageForEmptyUri(R.drawable.picture)
				.showImageOnFail(R.drawable.picture)
				.displayer(displayer).build();
	}
}
