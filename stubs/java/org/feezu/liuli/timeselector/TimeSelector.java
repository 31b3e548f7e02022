/*
 * Stand-in written for this project from the app's callers (ui/order/DownOrderActivity); the
 * TimeSelector library is not served by any registry. It has only the members the app calls:
 * the constructor, show() and ResultHandler.
 */
package org.feezu.liuli.timeselector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A dialog with three pickers (day, hour, minute) for a time between startDate and endDate, both
 * "yyyy-MM-dd HH:mm". 确定 hands the picked time, moved into that range if it lies outside,
 * to the ResultHandler in the same format.
 */
public class TimeSelector {

	public interface ResultHandler {
		void handle(String time);
	}

	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	private final Context context;
	private final ResultHandler handler;
	private final Calendar start = Calendar.getInstance();
	private final Calendar end = Calendar.getInstance();

	public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
		this.context = context;
		this.handler = resultHandler;
		SimpleDateFormat format = new SimpleDateFormat(FORMAT);
		try {
			start.setTime(format.parse(startDate));
			end.setTime(format.parse(endDate));
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void show() {
		List<String> days = new ArrayList<String>();
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar day = dayOf(start);
		Calendar lastDay = dayOf(end);
		while (!day.after(lastDay)) {
			days.add(dayFormat.format(day.getTime()));
			day.add(Calendar.DATE, 1);
		}
		final NumberPicker dayPicker = picker(days.size() - 1, 0);
		dayPicker.setDisplayedValues(days.toArray(new String[days.size()]));
		final NumberPicker hourPicker = picker(23, start.get(Calendar.HOUR_OF_DAY));
		final NumberPicker minutePicker = picker(59, start.get(Calendar.MINUTE));

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		layout.addView(dayPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
		layout.addView(hourPicker, lp);
		layout.addView(minutePicker, new LinearLayout.LayoutParams(lp));

		new AlertDialog.Builder(context).setTitle("选择时间").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar picked = dayOf(start);
						picked.add(Calendar.DATE, dayPicker.getValue());
						picked.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
						picked.set(Calendar.MINUTE, minutePicker.getValue());
						if (picked.before(start)) {
							picked = start;
						} else if (picked.after(end)) {
							picked = end;
						}
						handler.handle(new SimpleDateFormat(FORMAT).format(picked.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}

	private NumberPicker picker(int max, int value) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setValue(value);
		return picker;
	}

	private static Calendar dayOf(Calendar time) {
		Calendar day = (Calendar) time.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}
}
