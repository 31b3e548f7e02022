/*
 * Shows one product's details, fetched from the server using the goods_id intent extra, and lets
 * users whose control type is "1" save it as a favourite or open a spec-selection popup to order
 * it. initViews binds the views and starts the fetch. The load callback patches the JSON, parses
 * it into a GoodsDetail, and fills the text fields, image slider, store row and HTML body. It then
 * calls setPopWindow to fill the popup and wire its confirm button. The raw detail JSON stays in
 * goodsDetailString so the popup can read spec data from it when opened, while the shared
 * CgsDialog is created on demand, dismissed on pause and dropped on stop.
 */
package com.sydaria.shop.ui.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.EvaluateHistoryAdapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.GoodsDetail;
import com.sydaria.shop.ui.order.DownOrderActivity;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.ui.view.SlideView2;
import com.sydaria.shop.ui.view.scroll.ScrollMenu;
import com.sydaria.shop.ui.view.tagview.Tag;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.BrowseHelper;
import com.sydaria.shop.utils.FavHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class StoreGoodsDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView goods_name;
	private TextView goods_detail;
	private TextView goods_price;
	private TextView goods_marketprice;
	private CheckBox isfavno;
	private MyShopApplication myApplication;
	private GoodSelectPopupWindow goodSelectPopupWindow;
	private CgsDialog cgs;
	private String goodsDetailString; // 商品详情json数据
	private ListView listView;
	private SlideView2 slideView;
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	/**
	 * Image maps handed to slideView; filled once per image in the load callback.
	 */
	private List<Map<String, String>> Map = new ArrayList<Map<String, String>>();
	private String goods_id;
	private String goods_attr;
	private String is_virtual;
	private String is_fcode;
	private int goodsNum = 1;
	/**
	 * Passed unchanged to DownOrderActivity as the ifcart extra; nothing in this class reassigns
	 * it.
	 */
	private String ifcart = "0";
	private String goodsName;
	GoodsDetail goodsDetails;
	private ImageView sildeimg;
	private ScrollMenu mScrollview;
	private View selectLayout;
	private String goodsimage;

	// 异步加载图片
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	private String goods_image_url;
	private final List<Tag> mTags = new ArrayList<Tag>();
	GifImageView gv;
	private String goodsImgUrl = "";
	
	@Override
	protected void onPause() {
		// Dismissed here so the loading dialog is not left up while the activity is in the
		// background.
		if (cgs != null && cgs.isShowing()) {
			cgs.dismiss();
		}
		super.onPause();
	}
	@Override
	protected void onStop () {
		// Clearing the reference makes getStoreGoodsDetails build a fresh dialog on its next call,
		// and makes the load callback skip its dismiss.
		cgs = null;
		super.onStop();
	}
	@Override
	public int getContentViewId() {
		return R.layout.activity_store_goods_details;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		goods_name = (TextView) findViewById(R.id.goods_name);
		goods_detail = (TextView) findViewById(R.id.goods_detail);
		goods_price = (TextView) findViewById(R.id.goods_price);

		goods_marketprice = (TextView) findViewById(R.id.goods_marketprice);
		isfavno = (CheckBox) findViewById(R.id.isfavno);

		// Created before the fetch starts because setPopWindow writes into this popup's views as
		// soon as the detail arrives.
		goodSelectPopupWindow = new GoodSelectPopupWindow(context);
		listView = (ListView) findViewById(R.id.listView);
		slideView = (SlideView2) findViewById(R.id.slideView);
		selectLayout = findViewById(R.id.selectLayout);
		mScrollview = (ScrollMenu) findViewById(R.id.scroll_menu);

		selectLayout.setOnClickListener(this);
		isfavno.setOnClickListener(this);
		myApplication = (MyShopApplication) getApplicationContext();
		// Used in the request URL, for favourites, and as the fallback goods id in cart_id.
		goods_id = getIntent().getStringExtra("goods_id"); // 商品id
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.popupwindow_select_order, null);
		popwindow_img = (ImageView) view.findViewById(R.id.popwindow_img);
		price = (TextView) view.findViewById(R.id.price);
		pop_number = (TextView) view.findViewById(R.id.number);
		// 普通用户不显示底部，不能购买
		if (!TextUtils.equals(AppUtil.getUserControlType(), "1")) {
			isfavno.setVisibility(View.GONE);
			findViewById(R.id.purConainter).setVisibility(View.GONE);
		}
		
		goodsDetails = new GoodsDetail();
		// Placeholder until the async load replaces it; the popup and confirm handler read the
		// parsed instance.
		getStoreGoodsDetails();
	}

	TextView pop_number;
	ImageView popwindow_img;
	TextView price;

	/**
	 * Shows the loading dialog and GETs the detail with the login key. A 200 response fills the
	 * page and popup. Any other response has its "error" field shown as a long toast. The dialog
	 * is dismissed after either branch if the field still holds it.
	 */
	private void getStoreGoodsDetails() {
		if (cgs == null) {
			cgs = new CgsDialog(this);
		}
		cgs.loading();

		String url = "https://shop.example/mobile/index.php?act=goods&op=goods_detail_new&goods_id=" + goods_id
				+ "&key=" + AppUtil.getLoginKey();
		RemoteDataHandler.asyncDataStringGet(url,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						goodsDetailString = data.getJson();
						if (data.getCode() == 200) {
							// The patched text, not the original, is what goodsDetailString keeps,
							// so the popup's getSpecJson later sees null instead of an empty
							// string too.
							if (goodsDetailString
									.contains("\"goods_attr\":\"\"")) {
								goodsDetailString = goodsDetailString.replace(
										"\"goods_attr\":\"\"",
										"\"goods_attr\":null"); // goods_attr为空字符串时替换为null
							}
							goodsDetails = JSON.parseObject(goodsDetailString,
									GoodsDetail.class);

							GoodsDetail.GoodsInfo goods = goodsDetails.goods_info;
							goodsName = goods.goods_name;
							goods_name.setText(goods.goods_name);
							goods_detail.setText(goods.goods_jingle);
							goods_price.setText(goods.goods_marketprice);
							goods_marketprice.setText(goods.goods_price);
							isfavno.setChecked(goodsDetails.is_favorate);
							Map<String, String> stringMap = new HashMap<String, String>();
							// goods_image is a comma-separated URL list and must be non-null here.
							// For "a.jpg,b.jpg" the map gets goods_image0=a.jpg and
							// goods_image1=b.jpg.
							String image[] = goodsDetails.goods_image
									.split(",");
							// Adds one Tag per image URL to mTags.
							initTagDatas(goodsDetails.goods_image);
							for (int i = 0; i < image.length; i++) {
								stringMap.put("goods_image" + i, image[i]);
								goodsimage = goodsDetails.goods_image;
								Map.add(stringMap);
							}

							// store_info becomes the single row shown by EvaluateHistoryAdapter.
							Map<String, String> listMap1 = new HashMap<String, String>();

							listMap1.put("store_name",
									goodsDetails.store_info.store_name);
							listMap1.put("avatar", goodsDetails.store_info.avatar);
							listMap1.put("goods_count",
									goodsDetails.store_info.goods_count);
							listMap.add(listMap1);
							listView.setAdapter(new EvaluateHistoryAdapter(context,listMap));
							listView.setFocusable(false);
							listView.setFocusableInTouchMode(false);
							slideView.setSlideViewData(Map);

							// A null or empty mobile_body reaches setWebContent as null, because
							// fixHtml returns null for it.
							mScrollview.setWebContent(fixHtml(goodsDetails.goods_info.mobile_body));
							// 设置popupwindow的数据
							setPopWindow();
							
							BrowseHelper.addGoods(goodsDetails);
						} else {
							try {
								JSONObject jsonObject = new JSONObject(
										goodsDetailString);
								// getString throws when "error" is missing, so a body without it,
								// or one that is not JSON, only prints a stack trace and shows no
								// toast.
								String cutpons = jsonObject.getString("error");
								if (cutpons != null) {
									Toast.makeText(context, cutpons,
											Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Read through the outer instance because onStop may have set the field to
						// null before the response arrived.
						if (StoreGoodsDetailsActivity.this.cgs != null) {
							StoreGoodsDetailsActivity.this.cgs.dismiss();
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Each tap forces the box checked and adds the favourite again; this handler never removes
		// one.
		case R.id.isfavno:
			isfavno.setChecked(true);
			FavHelper.addGoods(goods_id, context);
			break;
		case R.id.selectLayout:
			// 用户类型不为1时不能购买商品
			if(!TextUtils.equals(AppUtil.getUserControlType(), "1")) {
				Toast.makeText(this,"普通用户不允许购买商品", Toast.LENGTH_SHORT).show();
				return;
			}
			// If tapped before the load completes, goodsDetailString is still null when handed to
			// getSpecJson.
			goodSelectPopupWindow
					.showAtLocation((View) findViewById(R.id.slideView),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			goodSelectPopupWindow.getSpecJson(goodsDetailString); 

			break;
		}
	}

	/**
	 * Needs goodsDetails already parsed. goods_storage must be an integer string, such as "25",
	 * which gives a stock limit of 25; any other text makes parseInt throw NumberFormatException.
	 */
	private void setPopWindow() {
		GoodsDetail.GoodsInfo goodsInfo = goodsDetails.goods_info;
		goodSelectPopupWindow.price.setText(goodsInfo.goods_promotion_price);
		goodSelectPopupWindow.pop_number.setText(goodsInfo.goods_storage);
		goodSelectPopupWindow.setLeftNum(Integer.parseInt(goodSelectPopupWindow.pop_number.getText().toString()));
		
		if(!TextUtils.isEmpty(goodsDetails.goods_image)) {
			// Uses the first URL, so "a.jpg,b.jpg" gives "a.jpg". With no images, goodsImgUrl
			// stays "" for both the popup image and the order screen.
			goodsImgUrl = goodsDetails.goods_image.split(",")[0];
		}
		
		imageLoader.displayImage(goodsImgUrl,goodSelectPopupWindow.popwindow_img, options, animateFirstListener);
		
		
		//点击确认
		goodSelectPopupWindow.mConformOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Quantity must lie in 1..leftNum. With a stock of 25, a quantity of 30 shows
				// "超出库存" and 0 asks for a quantity. Only values in range open DownOrderActivity.
				int num = Integer.parseInt(goodSelectPopupWindow.num.getText().toString());
				if(num > goodSelectPopupWindow.getLeftNum()) {
					AppUtil.showToastInfo(StoreGoodsDetailsActivity.this,"超出库存");
				} else if(num <= 0) {
					AppUtil.showToastInfo(StoreGoodsDetailsActivity.this,"请选择商品数量");
				} else {
					Intent intent = new Intent(StoreGoodsDetailsActivity.this,DownOrderActivity.class);
					intent.putExtra("goods_name", goodsDetails.goods_info.goods_name);
					intent.putExtra("goods_image_url", goodsImgUrl);
					intent.putExtra("goods_price", goodSelectPopupWindow.price.getText().toString());
					intent.putExtra("is_fcode", is_fcode);
					// Built as "<id>|<num>". The id is the popup's selected spec goods id when
					// non-empty, otherwise this page's goods_id. For example, id 1024 with
					// quantity 3 gives "1024|3".
					intent.putExtra("cart_id", ((TextUtils.isEmpty(goodSelectPopupWindow.getGoodsId()) ? goods_id : goodSelectPopupWindow.getGoodsId()) + "|" + num));
					intent.putExtra("ifcart", ifcart);
					intent.putExtra("goods_id", goods_id);
					intent.putExtra("is_special", goodsDetails.goods_info.is_special);
					intent.putExtra("num", goodSelectPopupWindow.num.getText().toString());
					intent.putExtra("spec", goodSelectPopupWindow.getSpec());
					startActivity(intent);
				}
			}
		});
	}

	
	
	/**
	 * Appends one unchecked Tag per comma-separated part, with id equal to its index, so calling
	 * it again adds duplicates instead of replacing. Null or empty input adds nothing.
	 */
	private void initTagDatas(String s) {
		if (TextUtils.isEmpty(s)) {
			return;
		}
		String [] stringTemp = s.split(",");
		for (int i = 0; i < stringTemp.length; i++) {
			Tag tag = new Tag();
			tag.setId(i);
			tag.setChecked(false);
			tag.setTitle(stringTemp[i]);
			mTags.add(tag);
		}
	}
	

	/**
	 * Returns null for null or empty input. Otherwise it wraps the fragment in a full HTML page
	 * whose CSS scales images and videos to the page width, and puts it inside a div with 120px
	 * bottom padding.
	 */
	private String fixHtml(String html) {
		if (TextUtils.isEmpty(html)) {
			return null;
		}

		StringBuffer sb = new StringBuffer();
		sb.append(
				"<html><head></head><style>img{width:100%;max-width:100%;height:auto}video{width:100%;max-width:100%;height:auto}</style>")
				.append("<body>")
				.append("<div style=\"padding:0px 0px 120px 0px\">")
				.append(html).append("</div>").append("</body></html>");
		return sb.toString();
	}

}
