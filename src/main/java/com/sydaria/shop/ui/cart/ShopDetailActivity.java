/*
 * Shows one product's detail page. It fetches the goods detail JSON for the goods_id given in the
 * launching intent. It fills the name, slogan, prices, favorite box, image slider, store row and
 * mobile description, then prepares GoodSelectPopupWindow, whose confirm button opens
 * DownOrderActivity with the order extras. After a successful load it posts a browse-history
 * entry, and toggling the favorite checkbox posts an add or delete request. Fields such as
 * goodsDetails, goodsName, goodsimage and goods_image_url are written by the load callback and
 * read later by the history post and the order button, so those paths rely on the detail load
 * having completed first.
 */
package com.sydaria.shop.ui.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.sydaria.shop.custom.RoundProgressBar;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.GoodsDetail;
import com.sydaria.shop.ui.order.DownOrderActivity;
import com.sydaria.shop.ui.view.SlideView2;
import com.sydaria.shop.ui.view.scroll.ScrollMenu;
import com.sydaria.shop.ui.view.tagview.Tag;
import com.sydaria.shop.utils.AppUtil;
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

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView goods_name;
	private TextView goods_detail;
	private TextView goods_price;
	private TextView goods_marketprice;
	ImageView popwindow_img;
	TextView price;
	private int[] specListSort;
	private CheckBox isfavno;
	private GoodSelectPopupWindow goodSelectPopupWindow;
	/**
	 * Rows backing the store adapter; each successful detail load appends one row holding
	 * store_name, avatar and goods_count, and the list is never cleared.
	 */
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	/**
	 * Slider data: every image part appends the same mapImage reference, so for goods_image
	 * "a.jpg,b.jpg" this list holds two entries that both point at one map containing
	 * goods_image0=a.jpg and goods_image1=b.jpg.
	 */
	private List<Map<String, String>> Map = new ArrayList<Map<String, String>>();
	private ListView listView;
	private String goods_id;
	private SlideView2 slideView;
	private View selectLayout;
	private ScrollMenu mScrollview;
	private MyShopApplication myApplication;
	private String goodsDetailString;
	GoodsDetail goodsDetails;
	private String goods_image_url;
	private int pageGroupWidth;
	private int pageGroupHeight;
	private int pageHeight;
	private String is_fcode;
	/**
	 * Passed unchanged as the ifcart extra on the order screen; nothing in this class assigns it
	 * another value.
	 */
	private String ifcart = "0";
	private String goodsimage;
	private String goodsName;
	TextView pop_number;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper
			.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	GifImageView gv;

	/**
	 * Fixed quantity used in the cart_id extra; with goods_id "100" the extra becomes "100|1",
	 * while the separate num extra comes from the popup's text.
	 */
	private int goodsNum = 1;

	private HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
	private HashMap<String, View> viewsSpec = new HashMap<String, View>();
	private final List<Tag> mTags = new ArrayList<Tag>();

	private final String image[] = { "", "", "" };
	private String is_virtual;
	private RoundProgressBar roundProgressBar;
	private ImageView sildeimg;
	private String goods_attr;

	@Override
	public int getContentViewId() {
		return R.layout.activity_shop_detail;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		goods_name = (TextView) findViewById(R.id.goods_name);
		goods_detail = (TextView) findViewById(R.id.goods_detail);
		goods_price = (TextView) findViewById(R.id.goods_price);
		goods_marketprice = (TextView) findViewById(R.id.goods_marketprice);
		// Created before the load so setPopWindow can later fill its price, stock and image views.
		goodSelectPopupWindow = new GoodSelectPopupWindow(context);

		listView = (ListView) findViewById(R.id.listView);
		slideView = (SlideView2) findViewById(R.id.slideView);
		selectLayout = findViewById(R.id.selectLayout);
		mScrollview = (ScrollMenu) findViewById(R.id.scroll_menu);
		isfavno = (CheckBox) findViewById(R.id.isfavno);
		isfavno.setOnClickListener(this);
		myApplication = (MyShopApplication) getApplicationContext();

		Intent intent = getIntent();
		// If the extra is absent this is null, and string concatenation puts the literal text
		// "null" into the request URLs below.
		goods_id = intent.getStringExtra("goods_id");

		LayoutInflater inflaterPop = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// These views come from a newly inflated layout that is not attached here; setPopWindow
		// writes to goodSelectPopupWindow's own fields instead.
		View layoutPop = inflaterPop.inflate(
				R.layout.popupwindow_select_order, null);
		popwindow_img = (ImageView) layoutPop.findViewById(R.id.popwindow_img);
		price = (TextView) layoutPop.findViewById(R.id.price);
		pop_number = (TextView) layoutPop.findViewById(R.id.number);

		// Empty placeholder until the load callback replaces it with the parsed response.
		goodsDetails = new GoodsDetail();
		getStoreGoodsDetails();

	}

	/**
	 * Records a browse-history entry for this product. It relies on goodsName and goodsimage
	 * having been set by the detail callback, which is why it is only called from there.
	 * browse_time is always sent as "20", and only a body of exactly "1" produces a toast.
	 */
	private void getFouces() {

		String getAddFoucurl = "https://shop.example/mobile/index.php?act=member_browse_history&op=browse_history_add";

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", AppUtil.getLoginKey());
		map.put("browse_type", "goods");
		map.put("browse_id", goods_id);
		map.put("member_id", AppUtil.getMemberId());
		map.put("browse_time", "20");
		map.put("goods_name", goodsName);
		map.put("goods_image", goodsimage);

		RemoteDataHandler.asyncPostDataString(getAddFoucurl, map,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						String result = data.getJson();
						if (result.equals("1")) {
							Toast.makeText(context, "添加浏览成功",
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Loads product details with a GET whose query string carries goods_id and the login key, then
	 * drives all view filling from the callback.
	 */
	private void getStoreGoodsDetails() {
		String geStoreGoodsDetailsurl = "https://shop.example/mobile/index.php?"
				+ "act=goods&op=goods_detail_new" + "&goods_id=" + goods_id
				+ "&key=" + AppUtil.getLoginKey();

		RemoteDataHandler.asyncDataStringGet(geStoreGoodsDetailsurl,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						// Kept in the field so the error branch can parse the same body.
						goodsDetailString = data.getJson();

						// On any other code the body is read as a JSON object for an "error"
						// message; a body that is not JSON, or that lacks that key, ends in the
						// catch and a generic failure toast.
						if (data.getCode() == 200) {
							// an empty goods_attr string is turned into null before parsing
							if (goodsDetailString
									.contains("\"goods_attr\":\"\"")) {
								goodsDetailString = goodsDetailString
										.replace("\"goods_attr\":\"\"",
												"\"goods_attr\":null");
							}

							// fastjson maps the response keys onto GoodsDetail's public fields.
							goodsDetails = JSON.parseObject(goodsDetailString,
									GoodsDetail.class);

							GoodsDetail.GoodsInfo goodsInfo = goodsDetails.goods_info;
							goodsName = goodsInfo.goods_name;
							goods_name.setText(goodsInfo.goods_name);
							goods_detail.setText(goodsInfo.goods_jingle);
							goods_price.setText(goodsInfo.goods_price);
							goods_marketprice
									.setText(goodsInfo.goods_promotion_price);
							isfavno.setChecked(goodsDetails.is_favorate);

							HashMap<String, String> mapImage = new HashMap<String, String>();
							// goods_image is a comma-separated list of image URLs, split here for
							// the slider and again in initTagDatas and setPopWindow.
							final String[] goods_image_url_part = goodsDetails.goods_image
									.split(",");
							initTagDatas(goodsDetails.goods_image);
							for (int i = 0; i < goods_image_url_part.length; i++) {

								mapImage.put("goods_image" + i,
										goods_image_url_part[i]);

								// Assigned the full comma-separated string on every pass, so the
								// history post sends all image URLs, not one.
								goodsimage = goodsDetails.goods_image;

								Map.add(mapImage);
							}
							GoodsDetail.StoreInfo storeInfo = goodsDetails.store_info;
							HashMap<String, String> listlist = new HashMap<String, String>();

							listlist.put("store_name",
									goodsDetails.store_info.store_name);
							listlist.put("avatar",
									goodsDetails.store_info.avatar);
							listlist.put("goods_count",
									goodsDetails.store_info.goods_count);

							listMap.add(listlist);

							EvaluateHistoryAdapter adapter = new EvaluateHistoryAdapter(
									context, listMap);
							listView.setAdapter(adapter);
							// Keeps the store list from taking focus.
							listView.setFocusable(false);
							listView.setFocusableInTouchMode(false);

							slideView.setSlideViewData(Map);
							mScrollview
									.setWebContent(goodsDetails.goods_info.mobile_body);
							// Must run after parsing, because setPopWindow reads goodsDetails and
							// getFouces reads goodsName and goodsimage set above.
							setPopWindow();
							getFouces();

						} else {
							try {
								JSONObject object = new JSONObject(
										goodsDetailString);
								// getString throws JSONException when the key is missing, which
								// sends control to the catch below.
								String error = object.getString("error");
								if (error != null) {
									Toast.makeText(context, error,
											Toast.LENGTH_LONG).show();
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(context, "加载失败",
										Toast.LENGTH_LONG).show();
							}
						}
					}
				});
	}

	/**
	 * Adds this product to favorites through the login-aware post helper. On code 200 a body of
	 * "1" shows a success toast. The body is then also parsed as a JSON object, and a bare "1" is
	 * not one, so that parse throws and the exception is only logged.
	 */
	public void addFav() {
		String getAddFavurl = "https://shop.example/mobile/index.php?act=member_favorites&op=favorites_add";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("goods_id", goods_id);
		map.put("key", AppUtil.getLoginKey());

		RemoteDataHandler.asyncLoginPostDataString(getAddFavurl, map,
				myApplication, new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						int code = data.getCode();
						if (code == 200) {

							String result = data.getJson();
							if (result.equals("1")) {
								Toast.makeText(ShopDetailActivity.this, "收藏成功",
										Toast.LENGTH_SHORT).show();
							}
							try {
								JSONObject object = new JSONObject(result);
								String error = object.getString("error");
								if (error != null) {
									Toast.makeText(ShopDetailActivity.this,
											error, Toast.LENGTH_SHORT).show();

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
	}

	/**
	 * Removes the favorite and sends goods_id as fav_id. Responses are handled the same way as in
	 * addFav: a "1" body toasts and then fails the JSON parse, while a JSON body with "error"
	 * toasts that message.
	 */
	public void deleteFav() {
		String getDeleteFavurl = "https://shop.example/mobile/index.php?act=member_favorites&op=favorites_del";

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("fav_id", goods_id);
		map.put("key", AppUtil.getLoginKey());

		RemoteDataHandler.asyncLoginPostDataString(getDeleteFavurl, map,
				myApplication, new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						int code = data.getCode();
						if (code == 200) {

							String result = data.getJson();
							if (result.equals("1")) {
								Toast.makeText(ShopDetailActivity.this, "删除成功",
										Toast.LENGTH_SHORT).show();
							}
							try {
								JSONObject object = new JSONObject(result);
								String error = object.getString("error");
								if (error != null) {
									Toast.makeText(ShopDetailActivity.this,
											error, Toast.LENGTH_SHORT).show();

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.isfavno:
			// A CheckBox toggles before its click listener runs, so isChecked is already the new
			// state; the box is not reverted if the request fails.
			if (isfavno.isChecked()) {
				addFav();
			} else {
				deleteFav();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the same detail URL again, replaces goodsDetails, refreshes the popup's price and
	 * stock, and rebinds the confirm button. Unlike setPopWindow, the order intent built here
	 * carries no spec extra.
	 */
	private void getPopSpec() {
		String getPopSpecurl = "https://shop.example/mobile/index.php?"
				+ "act=goods&op=goods_detail_new" + "&goods_id=" + goods_id
				+ "&key=" + AppUtil.getLoginKey();
		RemoteDataHandler.asyncDataStringGet(getPopSpecurl,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						int code = data.getCode();
						if (code == 200) {
							String json = data.getJson();

							goodsDetails = JSON.parseObject(json,
									GoodsDetail.class);
							GoodsDetail.GoodsInfo goodsInfo = goodsDetails.goods_info;

							goodSelectPopupWindow.price.setText(goodsInfo
									.goods_promotion_price);
							goodSelectPopupWindow.pop_number.setText(goodsInfo
									.goods_storage);
							ArrayList<GoodsDetail.GoodsCommendList> goodsCommendLists = (ArrayList<GoodsDetail.GoodsCommendList>) goodsDetails.goods_commend_list;
							// Each recommended item's image is loaded into the same ImageView and
							// stored in goods_image_url, so with three entries both end up holding
							// the third item's image.
							for (int i = 0; i < goodsCommendLists.size(); i++) {
								goods_image_url = goodsCommendLists.get(i).goods_image_url;
								imageLoader.displayImage(
										goodsCommendLists.get(i).goods_image_url,
										goodSelectPopupWindow.popwindow_img,
										options, animateFirstListener);
							}

							goodSelectPopupWindow.mConformOrder
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(
												View arg0) {
											Intent intent = new Intent(
													ShopDetailActivity.this,
													DownOrderActivity.class);
											intent.putExtra(
													"goods_name",
													goodsDetails.goods_info
															.goods_name);
											intent.putExtra(
													"goods_image_url",
													goods_image_url);
											intent.putExtra(
													"goods_price",
													goodsDetails.goods_info
															.goods_promotion_price);
											intent.putExtra(
													"is_fcode",
													is_fcode);
											// Encodes id and quantity as "goods_id|goodsNum", for
											// example "100|1".
											intent.putExtra(
													"cart_id",
													goods_id
															+ "|"
															+ goodsNum);
											intent.putExtra(
													"ifcart",
													ifcart);
											intent.putExtra(
													"goods_id",
													goods_id);
											intent.putExtra(
													"is_special",
													goodsDetails.goods_info.is_special);
											intent.putExtra(
													"num",
													goodSelectPopupWindow.num
															.getText()
															.toString());
											startActivity(intent);

										}
									});

						}
					}
				});
	}

	/**
	 * Fills the popup from the parsed detail and binds its confirm button. The listener reads
	 * goodsDetails, goods_image_url and the popup's num text when clicked, not when bound, so
	 * later changes to them carry into the order intent.
	 */
	private void setPopWindow() {

		GoodsDetail.GoodsInfo goodsInfo = goodsDetails.goods_info;

		goodSelectPopupWindow.price.setText(goodsInfo
				.goods_promotion_price);
		goodSelectPopupWindow.pop_number.setText(goodsInfo.goods_storage);
		// Uses the first image part; "a.jpg,b.jpg" gives "a.jpg".
		goods_image_url = goodsDetails.goods_image.split(",")[0];
		imageLoader.displayImage(
				goods_image_url,
				goodSelectPopupWindow.popwindow_img, options,
				animateFirstListener);

		goodSelectPopupWindow.mConformOrder
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(
								ShopDetailActivity.this,
								DownOrderActivity.class);
						intent.putExtra("goods_name",
								goodsDetails.goods_info
										.goods_name);
						intent.putExtra("goods_image_url",
								goods_image_url);
						intent.putExtra(
								"goods_price",
								goodsDetails.goods_info
										.goods_promotion_price);
						intent.putExtra("is_fcode", is_fcode);
						intent.putExtra("cart_id", goods_id + "|"
								+ goodsNum);
						intent.putExtra("ifcart", ifcart);
						intent.putExtra("goods_id", goods_id);
						intent.putExtra("is_special",
								goodsDetails.goods_info.is_special);
						intent.putExtra("num",
								goodSelectPopupWindow.num.getText()
										.toString());
						// Passes the popup's current spec selection to the order screen.
						intent.putExtra("spec",goodSelectPopupWindow.getSpec());
						startActivity(intent);

					}
				});
	}

	/**
	 * Builds one unchecked Tag per comma-separated image URL, with the Tag id set to its index, so
	 * "a.jpg,b.jpg" gives tags 0 and 1. A null or empty string adds nothing, and mTags is appended
	 * to, never cleared.
	 */
	private void initTagDatas(String goods_image) {

		if (!TextUtils.isEmpty(goods_image)) {
			final String[] goods_image_url_part = goods_image
					.split(",");
			for (int i = 0; i < goods_image_url_part.length; i++) {
				Tag tag = new Tag();
				tag.setId(i);
				tag.setChecked(false);
				tag.setTitle(goods_image_url_part[i]);
				mTags.add(tag);
			}
		}
	}

}
