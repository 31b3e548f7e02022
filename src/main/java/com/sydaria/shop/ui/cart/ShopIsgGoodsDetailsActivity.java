/*
 * Shows one product's detail page, loaded from the shop server as soon as the views are set up,
 * and lets eligible users mark it as a favorite or order it. initViews starts
 * getStoreGoodsDetails, whose callback fills the name, price, spec, favorite state, image slider,
 * store row and HTML body, and then calls setPopWindow. The raw response (goodsDetailString), the
 * parsed goodsDetails and goods_image_url are shared by the callback, the click handler and the
 * popup's confirm listener. Users whose control type is not "1" get neither the favorite box nor
 * the purchase container, and their clicks on selectLayout are refused.
 */
package com.sydaria.shop.ui.cart;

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
import com.sydaria.shop.utils.FavHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class ShopIsgGoodsDetailsActivity extends BaseActivity implements View.OnClickListener {
	private TextView goods_name, goods_detail, goods_price, goods_marketprice;

	private CheckBox isfavno;
	private String goods_id, goodsName, goodsDetailString;
	private ListView listView;
	private TextView spec;
	private ImageView sildeimg;
	private View selectLayout;
	private SlideView2 slideView;
	private CgsDialog cgs;
	private ScrollMenu mScrollview;
	private MyShopApplication myApplication;
	private String is_fcode, is_virtual, goods_image_url;
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	/**
	 * Data source for slideView, filled from the comma-separated goods_image field in the load
	 * callback.
	 */
	private List<Map<String, String>> Map = new ArrayList<Map<String, String>>();
	private int goodsNum = 1;
	/**
	 * Sent unchanged as the "ifcart" extra on every order intent built here.
	 */
	private String ifcart = "0";
	TextView price, pop_number;
	ImageView popwindow_img;
	private String goods_attr, goodsimage;
	GoodsDetail goodsDetails;
	GifImageView gv;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private GoodSelectPopupWindow goodSelectPopupWindow;
	/**
	 * One tag per comma-separated image entry, filled by initTagDatas.
	 */
	private final List<Tag> mTags = new ArrayList<Tag>();

	@Override
	protected void onPause() {
		// Closes the loading dialog when the activity leaves the foreground, so it does not stay
		// shown after the screen is left.
		if (cgs != null && cgs.isShowing()) {
			cgs.dismiss();
		}
		super.onPause();
	}


	@Override
	protected void onStop() {
		// Dropped on stop. getStoreGoodsDetails creates a new dialog when this is null, and the
		// load callback checks for null before dismissing.
		cgs = null;
		super.onStop();
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_spcail_goods_details;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		goods_name = (TextView) findViewById(R.id.goods_name);
		goods_detail = (TextView) findViewById(R.id.goods_detail);
		goods_price = (TextView) findViewById(R.id.goods_price);
		goods_marketprice = (TextView) findViewById(R.id.goods_marketprice);
		isfavno = (CheckBox) findViewById(R.id.isfavno);
		// Created before any data exists; setPopWindow fills its price, stock and image and sets
		// its confirm listener once the detail response arrives.
		goodSelectPopupWindow = new GoodSelectPopupWindow(context);

		listView = (ListView) findViewById(R.id.listView);
		slideView = (SlideView2) findViewById(R.id.slideView);
		selectLayout = findViewById(R.id.selectLayout);
		mScrollview = (ScrollMenu) findViewById(R.id.scroll_menu);

		spec = (TextView) findViewById(R.id.spec);

		selectLayout.setOnClickListener(this);
		isfavno.setOnClickListener(this);

		myApplication = (MyShopApplication) getApplicationContext();
		goods_id = getIntent().getStringExtra("goods_id");

		goods_marketprice.setVisibility(View.VISIBLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popupwindow_select_order, null);
		popwindow_img = (ImageView) view.findViewById(R.id.popwindow_img);
		price = (TextView) view.findViewById(R.id.price);
		pop_number = (TextView) view.findViewById(R.id.number);
		
		// Only control type "1" keeps the favorite checkbox and purchase container; onClick
		// repeats this check before opening the popup.
		if(!TextUtils.equals(AppUtil.getUserControlType(), "1")){
			isfavno.setVisibility(View.GONE);
			findViewById(R.id.purConainter).setVisibility(View.GONE);
		}

		// Gives goodsDetails a non-null value until the response replaces it.
		goodsDetails = new GoodsDetail();

		getStoreGoodsDetails();
	}

	/**
	 * Shows the loading dialog and requests the detail for goods_id with the login key. On code
	 * 200 it parses the response with fastjson and fills the page. On any other code it disables
	 * selectLayout and toasts the response's "error" value.
	 */
	private void getStoreGoodsDetails() {
		if (cgs == null) {
			cgs = new CgsDialog(this);
		}
		cgs.loading();
		String url = "https://shop.example/mobile/index.php?act=goods&op=goods_detail_new&goods_id="
				+ goods_id + "&key=" + AppUtil.getLoginKey();
		RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				// The raw text is kept even when the request fails: the error branch reads it, and
				// onClick passes it to the popup through getSpecJson.
				goodsDetailString = data.getJson();
				if (data.getCode() == 200) {
					// An empty goods_attr string is turned into null before parsing
					if(goodsDetailString.contains("\"goods_attr\":\"\"")){
						goodsDetailString = goodsDetailString.replace("\"goods_attr\":\"\"", "\"goods_attr\":null");
					}
					goodsDetails = JSON.parseObject(goodsDetailString, GoodsDetail.class);

					GoodsDetail.GoodsInfo goods = goodsDetails.goods_info;
					goodsName = goods.goods_name;
					goods_name.setText(goods.goods_name);
					goods_detail.setText(goods.goods_jingle);
					goods_price.setText(goods.goods_storage);
					goods_marketprice.setText(goods.goods_price);

					// goods_spec is read again with org.json because its keys vary from product to
					// product. If it is missing or is not an object, the JSONException is caught
					// and the spec text keeps its previous value.
					try {
						JSONObject jsonObject;
						jsonObject = new JSONObject(goodsDetailString)
								.getJSONObject("goods_info");
						JSONObject goodsspec = jsonObject
								.getJSONObject("goods_spec");
						spec.setText(getSpec(goodsspec));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					isfavno.setChecked(goodsDetails.is_favorate);

					HashMap<String, String> map = new HashMap<String, String>();
					// goods_image is a comma-separated list. For example, "a.jpg,b.jpg" puts the
					// keys goods_image0 and goods_image1 into one map, and that same map object is
					// added to Map once per image.
					String[] goods_image = goodsDetails.goods_image.split(",");
					initTagDatas(goodsDetails.goods_image);
					for (int i = 0; i < goods_image.length; i++) {
						map.put("goods_image" + i, goods_image[i]);
						goodsimage = goodsDetails.goods_image;
						Map.add(map);
					}


					// The store section is a single-row list built from store_info.
					HashMap<String, String> map2 = new HashMap<String, String>();

					map2.put("store_name", goodsDetails.store_info.store_name);
					map2.put("avatar", goodsDetails.store_info.avatar);
					map2.put("goods_count", goodsDetails.store_info.goods_count);

					listMap.add(map2);
					listView.setAdapter(new EvaluateHistoryAdapter(context, listMap));
					// The list is kept from taking focus.
					listView.setFocusable(false);
					listView.setFocusableInTouchMode(false);
					slideView.setSlideViewData(Map);
					// mobile_body is wrapped by fixHtml before it is shown, so that images and
					// videos scale to the view width.
					mScrollview.setWebContent(fixHtml(goodsDetails.goods_info.mobile_body));

					// Runs last because it reads goodsDetails, which has just been replaced with
					// the parsed response.
					setPopWindow();
				} else {
					// getString throws when "error" is absent. That case is caught, and only the
					// focus change after the toast is then skipped.
					selectLayout.setEnabled(false);
					try {
						String msg = new JSONObject(goodsDetailString)
								.getString("error");
						if (msg != null) {
							Toast.makeText(ShopIsgGoodsDetailsActivity.this.context, msg, Toast.LENGTH_LONG).show();
						}
						selectLayout.setFocusableInTouchMode(false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs for both outcomes; the null check covers onStop clearing cgs before the
				// response arrives.
				if (cgs != null) {
					cgs.dismiss();
				}
				
			}
		});
	}

	/**
	 * Walks the keys of the spec object and appends each value followed by a comma, then drops the
	 * last comma. For example, values "Red" and "XL" give "Red,XL", in the order the keys iterator
	 * returns them. An empty object, or a failure before any value is appended, returns "".
	 */
	public String getSpec(JSONObject goodsspec) {
		StringBuffer sbf = new StringBuffer();
		try {
			Iterator<String> it = goodsspec.keys();
			while (it.hasNext()) {
				String key = it.next().toString();
				String value = goodsspec.getString(key).toString();
				sbf.append(value).append(",");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (sbf.length() == 0) {
			return "";
		}
		return sbf.toString().substring(0, sbf.toString().length() - 1);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.isfavno:
				// Every click leaves the box checked and calls FavHelper.addGoods; this handler
				// offers no path that removes the favorite.
				isfavno.setChecked(true);
				FavHelper.addGoods(goods_id, context);
				break;
			case R.id.selectLayout:
				if(!TextUtils.equals(AppUtil.getUserControlType(), "1")){
					Toast.makeText(this, "普通用户不允许购买商品", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(goods_id)){
					Toast.makeText(this, "商品不存在不允许购买商品", Toast.LENGTH_SHORT).show();
				}else{
					// The popup opens at the bottom center of slideView's window, and then
					// receives the full detail JSON so it can build its spec choices.
					goodSelectPopupWindow.showAtLocation((View) findViewById(R.id.slideView),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					goodSelectPopupWindow.getSpecJson(goodsDetailString);
				}
				break;

			default:
				break;
		}
	}

	private void getPopSpec() {
		final String url = "https://shop.example/mobile/index.php?act=goods&op=goods_detail_new&goods_id="
				+ goods_id + "&key=" + AppUtil.getLoginKey();
		
		
		RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String goodsDetailString = data.getJson();
					goodsDetails = JSON.parseObject(goodsDetailString, GoodsDetail.class);
					

					GoodsDetail.GoodsInfo goodsInfo = goodsDetails.goods_info;
					goodSelectPopupWindow.price.setText(goodsInfo.goods_promotion_price);
					goodSelectPopupWindow.pop_number.setText(goodsInfo.goods_storage);

					ArrayList<GoodsDetail.GoodsCommendList> list = (ArrayList<GoodsDetail.GoodsCommendList>) goodsDetails.goods_commend_list;
					for (int i = 0; i < list.size(); i++) {
						goods_image_url = list.get(i).goods_image_url;
						imageLoader.displayImage(
								list.get(i).goods_image_url,
								goodSelectPopupWindow.popwindow_img,
								options,
								animateFirstListener);

					}

					goodSelectPopupWindow.mConformOrder
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(
											ShopIsgGoodsDetailsActivity.this,
											DownOrderActivity.class);
									intent.putExtra("goods_name",
											goodsDetails.goods_info.goods_name);
									intent.putExtra("goods_image_url",
											goods_image_url);
									intent.putExtra(
											"goods_price",
											goodsDetails.goods_info.goods_promotion_price);
									intent.putExtra("is_fcode", is_fcode);
									intent.putExtra("cart_id", goods_id + "|"
											+ goodSelectPopupWindow.num.getText());
									intent.putExtra("ifcart", ifcart);
									intent.putExtra("goods_id", goods_id);
									intent.putExtra("is_special",
											goodsDetails.goods_info.is_special);
									intent.putExtra("num",goodSelectPopupWindow.num.getText().toString());
									startActivity(intent);
								}
							});
				}
			}
			
			

		});

	}
	
	/**
	 * Fills the popup with the promotion price, the stock count and the first image entry. For
	 * example, goods_image "a.jpg,b.jpg" gives "a.jpg", and a value without commas is used whole.
	 * The confirm listener reads the quantity and spec at click time, so later changes in the
	 * popup reach the order screen.
	 */
	private void setPopWindow() {
		GoodsDetail.GoodsInfo goodsInfo = goodsDetails.goods_info;
		goodSelectPopupWindow.price.setText(goodsInfo.goods_promotion_price);
		goodSelectPopupWindow.pop_number.setText(goodsInfo.goods_storage);

		goods_image_url = goodsDetails.goods_image.split(",")[0];
		imageLoader.displayImage(goods_image_url,goodSelectPopupWindow.popwindow_img,options,animateFirstListener);

		goodSelectPopupWindow.mConformOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ShopIsgGoodsDetailsActivity.this,DownOrderActivity.class);
				intent.putExtra("goods_name", goodsDetails.goods_info.goods_name);
				intent.putExtra("goods_image_url",goods_image_url);
				intent.putExtra("goods_price", goodsDetails.goods_info.goods_promotion_price);
				intent.putExtra("is_fcode", is_fcode);
				// Encoded as goods id and quantity joined by "|". For example, goods 123 with
				// quantity 2 gives "123|2".
				intent.putExtra("cart_id", goods_id + "|" + goodSelectPopupWindow.num.getText());
				intent.putExtra("ifcart", ifcart);
				intent.putExtra("goods_id", goods_id);
				intent.putExtra("is_special", goodsDetails.goods_info.is_special);
				intent.putExtra("num",goodSelectPopupWindow.num.getText().toString());
				intent.putExtra("spec",goodSelectPopupWindow.getSpec());
				startActivity(intent);
			}
		});
	}
	

	/**
	 * Builds one unchecked tag per comma-separated entry, with the entry's index as its id; a null
	 * or empty string adds no tags. Tags accumulate in mTags across calls.
	 */
	private void initTagDatas(String resource) {
		if (!TextUtils.isEmpty(resource)) {
			String[] arrays = resource.split(",");
			for (int i = 0; i < arrays.length; i++) {
				Tag tag = new Tag();
				tag.setId(i);
				tag.setChecked(false);
				tag.setTitle(arrays[i]);
				mTags.add(tag);
			}
		}
	}
	
	/**
	 * Wraps the body in an HTML shell whose CSS sets img and video elements to full width with
	 * automatic height. A null body is appended as the text "null" by StringBuffer.
	 */
	private String fixHtml(String body) {
		String htmlhead = "<html><head></head>"
				+ "<style>img{width:100%;max-width:100%;height:auto}"
				+"video{width:100%;max-width:100%;height:auto}"
				+ "</style>" + "<body><div>";
		String htmlhail = "</div></body></html>";
		StringBuffer sb = new StringBuffer();
		sb.append(htmlhead).append(body).append(htmlhail);
		return sb.toString();
	}

}
