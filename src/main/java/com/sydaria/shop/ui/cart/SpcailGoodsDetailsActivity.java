/*
 * Shows one product's details for the goods id passed in the launching intent. initViews fetches
 * those details from the remote goods endpoint, and the response callback fills the name, text and
 * price views, the spec summary, the favourite box, the image slider, the store row and the HTML
 * description. After a successful load it calls setPopWindow, which sets up the spec-selection
 * popup whose confirm button opens DownOrderActivity, so ordering is only wired up once data has
 * arrived. A CgsDialog shows progress while loading; onPause dismisses it and onStop clears the
 * field.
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
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.GoodsDetail;
import com.sydaria.shop.ui.order.DownOrderActivity;
import com.sydaria.shop.ui.view.CgsDialog;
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

public class SpcailGoodsDetailsActivity extends BaseActivity implements View.OnClickListener{
	private TextView goods_name,goods_detail,goods_price,goods_marketprice;
	private CheckBox isfavno;
	private ListView listView;
	private com.sydaria.shop.ui.view.SlideView2 slideView;
	TextView pop_number,price;
	private View selectLayout;		//选择规格
	private String goods_id, goods_image_url,goods_attr;
	private String goodsName,goodsimage,is_fcode, is_virtual;
	private TextView spec;							//规格
	private int goodsNum = 1;
	/**
	 * Sent as the ifcart extra to DownOrderActivity; it keeps this initial value because nothing
	 * in this class assigns it again.
	 */
	private String ifcart = "0";
	private CgsDialog cgs;
	/**
	 * Raw JSON of the last detail response, kept because the spec object and the error message are
	 * read from it with org.json after the fastjson parse.
	 */
	private String goodsDetailString;
	GoodsDetail goodsDetails;
	private ScrollMenu mScrollview;
	private ImageView sildeimg;
	private GoodSelectPopupWindow goodSelectPopupWindow;
	ImageView popwindow_img;
	private MyShopApplication myApplication;
	/**
	 * Store rows for EvaluateHistoryAdapter; each successful load appends one map with store name,
	 * avatar and goods count.
	 */
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	/**
	 * Image maps handed to the slide view, keyed goods_image0, goods_image1 and so on.
	 */
	private List<Map<String, String>> Map = new ArrayList<Map<String, String>>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	GifImageView gv;	//gif

	@Override
	protected void onPause() {
		if (cgs!=null && cgs.isShowing()) {
			cgs.dismiss();
		}
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// getStoreGoodsDetails builds a new dialog when this is null, and the response callback
		// checks for null before dismissing, because the response can arrive after the activity
		// has stopped.
		cgs=null;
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
		goodSelectPopupWindow = new GoodSelectPopupWindow(context);
		listView = (ListView) findViewById(R.id.listView);
		slideView = (com.sydaria.shop.ui.view.SlideView2) findViewById(R.id.slideView);
		selectLayout = findViewById(R.id.selectLayout);
		mScrollview = (ScrollMenu) findViewById(R.id.scroll_menu);
		spec = (TextView) findViewById(R.id.spec);
		isfavno.setOnClickListener(this);
		myApplication = (MyShopApplication) getApplicationContext();
		goods_id = getIntent().getStringExtra("goods_id");
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popuView = inflater.inflate(R.layout.popupwindow_select_order, null);
		popwindow_img = (ImageView)popuView.findViewById(R.id.popwindow_img);
		price = (TextView) popuView.findViewById(R.id.price);
		pop_number=(TextView) popuView.findViewById(R.id.number);
		// The favourite box and the purchase container are hidden for every user control type
		// other than "1".
		if (!TextUtils.equals(AppUtil.getUserControlType(), "1")) {
			isfavno.setVisibility(View.GONE);
			findViewById(R.id.purConainter).setVisibility(View.GONE);
		}
		// Gives goodsDetails a non-null value until the async response replaces it.
		goodsDetails = new GoodsDetail();
		getStoreGoodsDetails();
	}

	/**
	 * 商品详情
	 */
	private void getStoreGoodsDetails() {
		if(cgs==null){
			cgs = new CgsDialog(this);
		}
		cgs.loading();
		String url = "https://shop.example/mobile/index.php?act=goods&op=goods_detail_new&goods_id="+goods_id+"&key="+AppUtil.getLoginKey();
		RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback(){
			@Override
			public void dataLoaded(ResponseData data) {
				goodsDetailString = data.getJson();
				if (data.getCode()==200) {
					// An empty-string goods_attr is rewritten to JSON null before fastjson maps
					// the text onto GoodsDetail, so that field is parsed as null rather than from
					// an empty string.
					if(goodsDetailString.contains("\"goods_attr\":\"\"")){
						 goodsDetailString = goodsDetailString.replace("\"goods_attr\":\"\"", "\"goods_attr\":null");
					}
					goodsDetails = JSON.parseObject(goodsDetailString,GoodsDetail.class);
					GoodsDetail.GoodsInfo goods=goodsDetails.goods_info;
            		goodsName=goods.goods_name;
            		goods_name.setText(goods.goods_name);
					goods_detail.setText(goods.goods_jingle);
					goods_price.setText(goods.goods_storage);
					goods_marketprice.setText(goods.goods_price);
					JSONObject goods_spec = null;
					try {
						// The spec is read with org.json because getSpec walks its keys without
						// knowing them in advance; if goods_spec is missing, the JSONException is
						// logged and the spec view keeps its old text.
						goods_spec = new JSONObject(goodsDetailString).getJSONObject("goods_info").getJSONObject("goods_spec");
						spec.setText(getSpec(goods_spec));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					isfavno.setChecked(goodsDetails.is_favorate);
					HashMap<String,String> hashMap  = new HashMap<String, String>();
					// goods_image holds comma-separated URLs; for example "a.jpg,b.jpg" yields the
					// keys goods_image0 and goods_image1.
					String[] strings = goodsDetails.goods_image.split(",");
					initTagDatas(goodsDetails.goods_image);
					for(int i=0;i<strings.length;i++){
						hashMap.put("goods_image"+i, strings[i]);
						goodsimage =goodsDetails.goods_image;
						Map.add(hashMap);
					}
					HashMap<String,String> hashMap1 = new HashMap<String, String>();
					hashMap1.put("store_name", goodsDetails.store_info.store_name);
					hashMap1.put("avatar", goodsDetails.store_info.avatar);
					hashMap1.put("goods_count", goodsDetails.store_info.goods_count);
					listMap.add(hashMap1);
					EvaluateHistoryAdapter evaluateHistoryAdapter = new EvaluateHistoryAdapter(context,listMap);
					listView.setAdapter(evaluateHistoryAdapter);
					// Keeps the embedded store list from taking focus.
					listView.setFocusable(false);
					listView.setFocusableInTouchMode(false);
					slideView.setSlideViewData(Map);
					// The mobile HTML body is wrapped by fixHtml so that images and videos fit the
					// screen width.
					mScrollview.setWebContent(fixHtml(goodsDetails.goods_info.mobile_body));
					// Runs only on the success path, so the popup's order button gets its listener
					// only after goodsDetails holds real data.
					setPopWindow();
				}else{
					// For a non-200 response, the error field of the JSON is shown as a toast; a
					// missing field or invalid JSON throws JSONException, which is only logged.
					JSONObject obs;
					try {
						obs = new JSONObject(goodsDetailString);
						String msg = obs.getString("error");
						if(msg!=null){
							Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Dismisses the loading dialog on both the success and the error path.
				if(cgs!=null){
					cgs.dismiss();
				}
			}
		});
	}
	
	/**
	 * Joins the value of every key in the spec object with commas, in the order the keys()
	 * iterator gives them; for example {"1":"Red","2":"XL"} gives "Red,XL", and an empty object
	 * gives "".
	 */
	public String getSpec(JSONObject item){
		StringBuffer sBuffer = new StringBuffer();
		try {
			Iterator<String> keys = item.keys();
			while(keys.hasNext()){
				String key = keys.next();
				sBuffer.append(item.getString(key)).append(",");
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (sBuffer.length() == 0) {
			return "";
		}
		// Drops the trailing comma that the loop adds after the last value.
		return sBuffer.toString().substring(0, sBuffer.toString().length()-1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.isfavno://收藏
			// The box is forced to checked and the goods are added through FavHelper, so a click
			// here only ever adds a favourite and never removes one.
			isfavno.setChecked(true);
			FavHelper.addGoods(goods_id,context);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the same detail endpoint again and updates the popup's price, stock and image from
	 * the result, then sets a confirm listener that opens DownOrderActivity without a spec extra.
	 */
	private void getPopSpec(){
		String url = "https://shop.example/mobile/index.php?act=goods&op=goods_detail_new&goods_id="+ goods_id+"&key="+AppUtil.getLoginKey();
		RemoteDataHandler.asyncDataStringGet(url,new RemoteDataHandler.Callback(){
			@Override
			public void dataLoaded(ResponseData data) {
				if(data.getCode() == 200){
					String json = data.getJson();
					goodsDetails = JSON.parseObject(json,GoodsDetail.class);
					GoodsDetail.GoodsInfo goodsInfo = goodsDetails.goods_info;
					goodSelectPopupWindow.price.setText(goodsInfo.goods_promotion_price);
					goodSelectPopupWindow.pop_number.setText(goodsInfo.goods_storage);
					ArrayList<GoodsDetail.GoodsCommendList> mGoodsCommendList = (ArrayList<GoodsDetail.GoodsCommendList>) goodsDetails.goods_commend_list;
					// Each pass overwrites goods_image_url and redraws the same popup image view,
					// so the last recommended item's image is what remains shown and what gets
					// sent.
					for(int i =0;i<mGoodsCommendList.size();i++){
						goods_image_url=mGoodsCommendList.get(i).goods_image_url;
						imageLoader.displayImage(mGoodsCommendList.get(i).goods_image_url, goodSelectPopupWindow.popwindow_img, options, animateFirstListener);
					}
					goodSelectPopupWindow.mConformOrder.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
								Intent intent = new Intent(SpcailGoodsDetailsActivity.this,DownOrderActivity.class);
								intent.putExtra("goods_name", goodsDetails.goods_info.goods_name);
								intent.putExtra("goods_image_url", goods_image_url);
								intent.putExtra("goods_price", goodsDetails.goods_info.goods_promotion_price);
								intent.putExtra("is_fcode", is_fcode);
								// cart_id joins the goods id and the chosen quantity with a pipe;
								// for example, id 123 with quantity 2 gives "123|2".
								intent.putExtra("cart_id",goods_id+"|"+goodSelectPopupWindow.num.getText());
								intent.putExtra("ifcart", ifcart);
								intent.putExtra("goods_id", goods_id);
								intent.putExtra("is_special", goodsDetails.goods_info.is_special);
								intent.putExtra("num", goodSelectPopupWindow.num.getText().toString());
								startActivity(intent);
					}
					});
				}
			}
		});
	}

	/**
	 * Fills the popup from the already parsed goodsDetails, without a second request, and sets its
	 * confirm button to open DownOrderActivity.
	 */
	private void setPopWindow(){

		GoodsDetail.GoodsInfo goodsInfo = goodsDetails.goods_info;
		goodSelectPopupWindow.price.setText(goodsInfo.goods_promotion_price);
		goodSelectPopupWindow.pop_number.setText(goodsInfo.goods_storage);
		// Uses the first URL of the comma-separated image list as the popup image and as the
		// goods_image_url extra; "a.jpg,b.jpg" gives "a.jpg".
		goods_image_url=goodsDetails.goods_image.split(",")[0];
		imageLoader.displayImage(goods_image_url, goodSelectPopupWindow.popwindow_img, options, animateFirstListener);
		goodSelectPopupWindow.mConformOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SpcailGoodsDetailsActivity.this, DownOrderActivity.class);
				intent.putExtra("goods_name", goodsDetails.goods_info.goods_name);
				intent.putExtra("goods_image_url", goods_image_url);
				intent.putExtra("goods_price", goodsDetails.goods_info.goods_promotion_price);
				intent.putExtra("is_fcode", is_fcode);
				// The quantity is read from the popup's number view at click time, not when the
				// listener is set, so later changes in the popup are included.
				intent.putExtra("cart_id",goods_id+"|"+goodSelectPopupWindow.num.getText());
				intent.putExtra("ifcart", ifcart);
				intent.putExtra("goods_id", goods_id);
				intent.putExtra("is_special", goodsDetails.goods_info.is_special);
				intent.putExtra("num", goodSelectPopupWindow.num.getText().toString());
				// Unlike the listener in getPopSpec, this one also passes the spec chosen in the
				// popup.
				intent.putExtra("spec", goodSelectPopupWindow.getSpec());
				startActivity(intent);
			}
		});
	}
	/**
	 * Filled by initTagDatas and kept for the activity's lifetime; tags from repeated loads are
	 * appended, not replaced.
	 */
	private final List<Tag> mTags = new ArrayList<Tag>();
	/**
	 * 按逗号拆分字符串，生成标签列表
	 * @param title 逗号分隔的字符串
	 */
	private void initTagDatas (String title ) {
		// Each comma-separated part becomes an unchecked Tag whose id is its position; a null or
		// empty title adds nothing.
		String[] parts;
		if (!TextUtils.isEmpty(title)) {
			parts =title.split(",");
			for ( int i = 0; i < parts.length; i++) {
				Tag task = new Tag();
				task.setId(i);
				task.setChecked( false);
				task.setTitle( parts[i]);
				mTags.add(task);
			}
		}
	}

	/**
	 * Wraps the body in a full HTML page whose CSS scales img and video to the full width and
	 * keeps their aspect ratio with auto height; a null body is appended as the text "null" by
	 * StringBuffer.
	 */
	private String fixHtml(String html) {
		String startStr = "<html><head></head><style>img{width:100%;max-width:100%;height:auto}video{width:100%;max-width:100%;height:auto}</style><body><div>";
		String endStr = "</div></body></html>";
		StringBuffer sb =new StringBuffer();
		sb.append(startStr);
		sb.append(html);
		sb.append(endStr);
		return sb.toString();
	}

}
