/*
 * Popup for choosing a product's spec combination and a quantity before ordering. The constructor
 * inflates the layout and wires the quantity buttons, the confirm button and dismissal on outside
 * touches. getSpecJson parses the goods JSON once and calls ensureTagsNum, which adds one TagsView
 * row per spec name and preselects the default values. Each tag click records the choice in
 * selectedStyle and selectedSpecMap, then calls getStyle. getStyle sorts the chosen value ids into
 * a key and looks it up among the spec_list combinations to set price, stock, goods_id and
 * numLeft. The quantity is held in number, kept in step with the num EditText by the button and
 * text listeners.
 */
package com.sydaria.shop.ui.cart;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.model.SpecListItem;
import com.sydaria.shop.ui.order.DownOrderActivity;
import com.sydaria.shop.ui.view.TagsView;
import com.sydaria.shop.ui.view.tagview.Tag;
import com.sydaria.shop.ui.view.tagview.TagListView;
import com.sydaria.shop.ui.view.tagview.TagView;
import com.sydaria.shop.utils.SpecUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 功能描述:下单时候的选择款式
*
*/
public class GoodSelectPopupWindow extends PopupWindow {
	private View mMenuView;
	private LinearLayout tagsContainer;
	public Button creamnum, addnum;
	public EditText num;
	public ImageView popwindow_img;
	public TextView price;
	/**
	 * Current quantity, starting at 1; afterTextChanged sets it from the EditText and the two
	 * buttons step it.
	 */
	public int number = 1;
	private ScrollView scrollView;
	private Context context;
	public TextView mConformOrder;
	/**
	 * Set by the first getSpecJson call that receives non-empty text; after that, later calls do
	 * nothing, so the tag rows are built at most once per popup.
	 */
	private String specJsonString;
	private boolean isDeal = false;
	private String goods_id;
	/**
	 * Stock of the matched combination; 0 when no combination matches the current choice.
	 */
	private int numLeft = 0;
	public TextView pop_number;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/** 选取的规格 ID，按规格名保存 */
	private HashMap<String, String> selectedStyle = new HashMap<String, String>();
	private List<Integer> selectedList = new ArrayList<Integer>();
	private String selectedSpec = null;
	/**
	 * Title of the chosen value for each spec name; getSpec joins these titles.
	 */
	private HashMap<String, String> selectedSpecMap = new HashMap<String, String>();
	/**
	 * Sorted, '|'-joined value ids of the current choice, as built by getAscSpec.
	 */
	private String selectedKey;
	private SpecListItem selectedItem;

	public GoodSelectPopupWindow(Context mContext) {
		super();
		this.context = mContext;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_select_order, null);
		tagsContainer = (LinearLayout) mMenuView
				.findViewById(R.id.tagsContainer);
		creamnum = (Button) mMenuView.findViewById(R.id.creamnum);
		num = (EditText) mMenuView.findViewById(R.id.num);
		addnum = (Button) mMenuView.findViewById(R.id.addnum);
		scrollView = (ScrollView) mMenuView.findViewById(R.id.scrollview);
		popwindow_img = (ImageView) mMenuView.findViewById(R.id.popwindow_img);
		price = (TextView) mMenuView.findViewById(R.id.price);
		pop_number = (TextView) mMenuView.findViewById(R.id.number);

		num.setInputType(InputType.TYPE_CLASS_NUMBER);
		num.setText(String.valueOf(number));
		// Called here and again on each confirm click. addTextChangedListener adds a watcher
		// rather than replacing one, so every call attaches one more OnTextChangeListener to num.
		setViewListener();

		// The tags set each button's direction in OnButtonClickListener: addnum carries "-", which
		// that listener treats as +1, and creamnum carries "+", treated as -1.
		addnum.setTag("-");
		creamnum.setTag("+");
		mConformOrder = (TextView) mMenuView.findViewById(R.id.conformOrder);
		mConformOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens DownOrderActivity with no extras and closes the popup. The chosen spec and
				// quantity are not put in the Intent; this class exposes them only through its
				// getters.
				Intent intent = new Intent(mContext, DownOrderActivity.class);
				setViewListener();
				mContext.startActivity(intent);
				GoodSelectPopupWindow.this.dismiss();
			}
		});

		// 设置弹窗的View
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.color_50_000000));
		this.setBackgroundDrawable(dw); // 在内容区域外抬起或滚动时关闭弹窗
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release above the scroll view's top edge dismisses the popup. For example,
				// with the top at 400, a release at y=250 dismisses and one at y=600 does not.
				// Returning true consumes every touch on the root view.
				int height = scrollView.getTop(); 
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
					dismiss();
				}
				if (event.getAction() == MotionEvent.ACTION_SCROLL) {
					dismiss();
				}

				return true;
			}
		});
	}

	

	/**
	 * The JSON must contain goods_info with a spec_name array, a goods_spec object and a
	 * spec_value array, plus a top-level spec_list object. A missing key throws JSONException,
	 * which is only printed. In that case no rows are built, but specJsonString is already set, so
	 * a later call is ignored.
	 */
	public void getSpecJson(String like) {
		if (TextUtils.isEmpty(specJsonString)) {
			specJsonString = like;
			if (specJsonString != null) {

				try {
					JSONObject goodDetailJO = new JSONObject(specJsonString);
					JSONObject goods_infoJO = goodDetailJO
							.getJSONObject("goods_info");
					JSONArray jnames = goods_infoJO.getJSONArray("spec_name");
					HashMap<String, String> map1 = new HashMap<String, String>();
					SpecUtil.getKeyAndValue(jnames, map1);

					JSONObject goods_specs = goods_infoJO
							.getJSONObject("goods_spec");
					HashMap<String, String> map2 = new HashMap<String, String>();
					SpecUtil.getKeyAndValue(goods_specs, map2);

					JSONArray jspec_value = goods_infoJO
							.getJSONArray("spec_value");
					HashMap<String, HashMap<String, String>> map4 = new HashMap<String, HashMap<String, String>>();
					SpecUtil.getKeyAndValueDeep(jspec_value, map4);

					JSONObject jspec_light = (JSONObject) goodDetailJO
							.getJSONObject("spec_list");
					HashMap<String, Object> map03 = new HashMap<String, Object>();
					SpecUtil.getKeyAndValueToObject(jspec_light, map03); // 判断选中的款式
					ensureTagsNum(map1, map4, map03, map2);

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		}
	}

	public String getSpec() {
		StringBuffer sb = new StringBuffer();
		Iterator<Entry<String, String>> iterator = selectedSpecMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			sb.append(entry.getValue()).append(" ");

		}
		return sb.toString();
	}

	/**
	 * @param map1
	 *            名字，
	 * @param map4
	 *            获得Tag
	 * @param map03
	 *            规格组合对应的商品
	 * @param map2
	 *            默认选中的规格
	 */
	public void ensureTagsNum(HashMap<String, String> map1,
			HashMap<String, HashMap<String, String>> map4,
			HashMap<String, Object> map03, HashMap<String, String> map2) {
		// For each spec name, its values are looked up in map4 by the entry's value. If a name has
		// no entry there, get is null and the inner loop throws NullPointerException. Value ids
		// must parse as int for the Tag constructor.
		Iterator<Entry<String, String>> iterator = map1.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();

			// final so the click listener below captures which row it belongs to.
			final String range;
			range = entry.getKey();

			final TagsView tagsView = new TagsView(context);
			// entry.getValue() 因为是对应的key
			HashMap<String, String> get = map4.get(entry.getValue());
			List<Tag> datas = new ArrayList<Tag>();
			Iterator<Entry<String, String>> br = get.entrySet().iterator();
			while (br.hasNext()) {
				Entry<String, String> ey = br.next();
				final Tag tag;
				tag = new Tag(Integer.parseInt(ey.getValue()), ey.getKey());
				// A value id that appears as a key in map2 is a default. If several values in one
				// row match, all are drawn checked, but selectedStyle keeps only the last one
				// iterated.
				if (map2.containsKey(ey.getValue())) {
					// 默认规格，记为已选中
					selectedStyle.put(range, ey.getValue());
					selectedSpecMap.put(range, ey.getKey());
					tag.setChecked(true);

				}
				datas.add(tag);
			}
			tagsView.setData(entry.getKey(), datas);
			// 每一行的点击事件
			tagsView.tagList.setOnTagClickListener(new TagListView.OnTagClickListener() {
				@Override
				public void onTagClick(TagView tagView, Tag tag) {
					// 初始化里面的状态，
					tagsView.initListStatus();
					// 修改状态
					tag.setChecked(true);
					// Both the Tag model and its TagView are marked checked, so the data and the
					// display agree.
					tagView.setChecked(true);
					// 添加上这个范围 及 Id value

					selectedStyle.put(range, String.valueOf(tag.getId()));
					selectedSpecMap.put(range, tag.getTitle());
					// 将确定好的key保存起来
					getStyle(map03);
				}
			});
			addTagsView(tagsView);

		}

	}

	/**
	 * Builds the sorted key of the chosen ids, then splits each spec_list key on '|' and sorts it
	 * the same way, so key order does not matter. For example, choices {12, 5} give "5|12", and
	 * the key "12|5" becomes [12, 5], sorted "5|12", which matches. A match sets the fields and
	 * stops the loop. Every non-empty key that does not match resets price, stock, goods_id and
	 * numLeft, so after a full pass with no match they stay reset.
	 */
	private void getStyle(HashMap<String, Object> map03) {

		List<Integer> list = new ArrayList<Integer>();
		Iterator<Entry<String, String>> iterators = selectedStyle.entrySet()
				.iterator();
		while (iterators.hasNext()) {
			Entry<String, String> entrys = iterators.next();

			list.add(Integer.parseInt(entrys.getValue()));
		}

		selectedKey = getAscSpec(list);
		Iterator<Entry<String, Object>> iteratoa = map03.entrySet().iterator();
		while (iteratoa.hasNext()) {
			Entry<String, Object> value = iteratoa.next();
			/**
			 * 将数组里面的 值 换成 int
			 */
			if (!TextUtils.isEmpty(value.getKey())) {
				String[] va = value.getKey().split("\\|");
				List<Integer> listGive = new ArrayList<Integer>();
				for (int i = 0; i < va.length; i++) {
					listGive.add(Integer.parseInt(va[i]));
				}
				String specGive = getAscSpec(listGive);

				if (selectedKey.equals(specGive)) {
					selectedItem = (SpecListItem) value.getValue();
					price.setText(selectedItem.goods_price);
					pop_number.setText(selectedItem.goods_storage);
					goods_id = selectedItem.goods_id;
					// A stock value that is not numeric throws NumberFormatException here.
					numLeft = Integer.parseInt(selectedItem.goods_storage);
					break;

				} else {
					selectedItem = null;
					price.setText("0");
					pop_number.setText("0");
					goods_id = "";
					numLeft = 0;
				}

			}

		}

	}

	/**
	 * Sorts the list in place, then joins it with '|' and drops the final separator: [12, 5]
	 * becomes "5|12". Returns null for a null or empty list.
	 */
	private String getAscSpec(List<Integer> list) {
		if (list == null || list.size() == 0) {
			return null;
		}
		Collections.sort(list);
		StringBuffer sb = new StringBuffer();
		for (Integer i : list) {
			sb.append(i).append("|");
		}
		return sb.toString().substring(0, (sb.toString().length() - 1));
	}

	private void setPriceAndNum(String priceq, String stock) {
		price.setText(priceq);
		pop_number.setText(stock);

	}

	public void addTagsView(TagsView tagsView) {
		tagsContainer.addView(tagsView);
	}

	public void setViewListener() {
		creamnum.setOnClickListener(new OnButtonClickListener());
		addnum.setOnClickListener(new OnButtonClickListener());
		num.addTextChangedListener(new OnTextChangeListener());
	}

	public String getGoodsId() {
		return goods_id;
	}

	public int getLeftNum() {
		return numLeft;
	}

	public void setLeftNum(int leftNum) {
		this.numLeft = leftNum;
	}

	/**
	 * An empty field resets the quantity to 1 without stepping. Otherwise the step works on
	 * number, not on the text, so it relies on the watcher having synced number first. A step that
	 * would go below 0 is undone: from 0, the "+" tag gives -1, so number returns to 0 and the
	 * text is left unchanged.
	 */
	class OnButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String numString = num.getText().toString();
			if (numString == null || numString.equals("")) {
				number = 1;
				num.setText("1");
				return;
			}
			if (v.getTag().equals("-")) {
				if (++number < 0) {
					number--;
				} else {
					num.setText(String.valueOf(number));
				}
			} else if (v.getTag().equals("+")) {
				if (--number < 0) {
					number++;
				} else {
					num.setText(String.valueOf(number));
				}
			}
		}
	}

	class OnTextChangeListener implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text sets number to 0, unlike the buttons, which reset it to 1. Text that
			// fails to parse (for example, too long for an int) or is negative leaves number
			// unchanged. Moving the cursor to the end keeps typing appended after the buttons
			// rewrite the text.
			String numString = s.toString();
			// 判断输入的数据是否为空
			if (numString == null || numString.equals("")) {
				number = 0;
				return;
			}
			// 判断输入是否为负数
			int numInt;
			try {
				numInt = Integer.parseInt(numString);
			} catch (NumberFormatException e) {
				return;
			}
			if (numInt < 0) {
				return;
			}

			// 光标移到末尾
			num.setSelection(num.getText().toString().length());
			number = numInt;
		}
	}
}
