/*
 * Loads one goods item's details by the goods_id extra, fills the name, prices, image slider and
 * store row, and lets the user add or remove the item as a favorite. initViews starts the detail
 * request. Each successful detail response rebuilds the slider and store list, records a
 * browse-history entry only on the first load, and then calls getPopSpec. getPopSpec fetches the
 * same detail URL again to fill the spec popup and wire its confirm button. Confirming posts a
 * user-entered price and stock to the special_goods endpoint, posts a SpecialGoodsEvent with the
 * returned goods id on EventBus, and closes the activity.
 */
package com.sydaria.shop.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydaria.shop.R;
import com.sydaria.shop.adapter.EvaluateHistoryAdapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.bean.SpecialGoodsEvent;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.custom.RoundProgressBar;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.GoodsDetail;
import com.sydaria.shop.ui.cart.ShopPopupWindow;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.ui.view.SlideView2;
import com.sydaria.shop.ui.view.tagview.Tag;
import com.sydaria.shop.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class IMSendMsgStoreActivity extends
		BaseActivity implements View.OnClickListener {
	
	/**
	 * Holds at most one map of store fields (store_name, avatar, goods_count). It is cleared and
	 * refilled on each detail response and handed to EvaluateHistoryAdapter.
	 */
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
    /**
     * Image data for the slider. After a detail response it has one entry per image URL, and every
     * entry is the same map, keyed goods_image0, goods_image1 and so on. For example,
     * "a.jpg,b.jpg" gives two list entries, each pointing to one map with goods_image0=a.jpg and
     * goods_image1=b.jpg.
     */
    private List<Map<String, String>> Map = new ArrayList<Map<String, String>>();
	private String goods_id;
	private TextView goods_name;
	private TextView goods_detail;
	private TextView goods_price;
	private TextView goods_marketprice;
	private WebView webviewID;
	private com.sydaria.shop.ui.view.SlideView2 slideView;
	private MyShopApplication myApplication;
	private String goodsPrice;
	private String goods_storage ;
	private CheckBox isfavno;
	private CgsDialog cgs;
	private ListView listView;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private DisplayImageOptions options=SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	@Override
	public int getContentViewId() {
		return R.layout.activity_store_goods_details;
	}
	private View selectLayout;
	private HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
    private HashMap<String, View> viewsSpec = new HashMap<String, View>();
    private RoundProgressBar roundProgressBar;
	private String t_id;
	private String t_name;
	private ShopPopupWindow goodSelectPopupWindow;
	private String is_fcode;
	private String is_virtual;
	private String goods_attr;
	private String id;
	@Override
	protected void onPause() {
		if (cgs != null && cgs.isShowing()) {
			cgs.dismiss();
		}
		super.onPause();
	}
	@Override
	protected void onStop() {
		// Clearing the reference makes getStoreGoodsDetails and the confirm handler build a new
		// CgsDialog next time, since both only create one when cgs is null.
		cgs = null;
		super.onStop();
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		goods_name = (TextView) findViewById(R.id.goods_name);
		goods_detail = (TextView) findViewById(R.id.goods_detail);
		goods_price = (TextView) findViewById(R.id.goods_price);
		goods_marketprice = (TextView) findViewById(R.id.goods_marketprice);
		isfavno = (CheckBox) findViewById(R.id.isfavno);
		// 初始化弹框
		goodSelectPopupWindow = new ShopPopupWindow(context);
		listView = (ListView) findViewById(R.id.listView);
		slideView = (SlideView2) findViewById(R.id.slideView);
		selectLayout = findViewById(R.id.selectLayout);
		selectLayout.setOnClickListener(this);
		isfavno.setOnClickListener(this);
		myApplication = (MyShopApplication) getApplicationContext();
		
		// 获取上传过来的商品id
		goods_id = getIntent().getStringExtra("goods_id");
		t_id=getIntent().getStringExtra("t_id");
		t_name=getIntent().getStringExtra("t_name");
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View arrowListPopup = inflater.inflate(R.layout.popupwindow_select_order, null);
        popwindow_img = (ImageView) arrowListPopup.findViewById(R.id.popwindow_img);
        price = (TextView) arrowListPopup.findViewById(R.id.price);
        pop_number = (TextView) arrowListPopup.findViewById(R.id.number);
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);  
        wm.getDefaultDisplay().getWidth();  
        wm.getDefaultDisplay().getHeight();
		// Starts the async detail load. Its callback, not this method, fills the views and
		// replaces goodsDetails.
		getStoreGoodsDetails();
    
		// goodsDetails starts as an empty GoodsDetail, so it is non-null until the response
		// callback overwrites it.
		goodsDetails=new GoodsDetail();
		
	}
	
	/**
	 * Posts a browse-history record for this goods item. It needs goodsName and goodsimage to be
	 * set from the detail response already, which is why the detail callback calls it only after
	 * filling both. A reply body of exactly "1" shows a success toast; any other reply is silent.
	 */
	private void getFouces() {
		String url = "https://mall.example/mobile/index.php?act=member_browse_history"
				+ "&op=browse_history_add";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", AppUtil.getLoginKey());
		map.put("browse_type", "goods");
		map.put("browse_id", goods_id);
		map.put("member_id", AppUtil.getMemberId());
		map.put("browse_time", "20");
		map.put("goods_name", goodsName);
		map.put("goods_image", goodsimage);
		RemoteDataHandler.asyncPostDataString(url, map,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						if (data.getJson().equals("1")) {
							Toast.makeText(context, "添加浏览成功", Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	private void getStoreGoodsDetails() {
		if (cgs == null) {
			cgs = new CgsDialog(this);
		}
		cgs.loading();
		String url = "https://mall.example/mobile/index.php?"
				+ "act=goods&op=goods_detail_new&goods_id=" + goods_id + "&key="
				+ AppUtil.getLoginKey();
		RemoteDataHandler.asyncDataStringGet(url,
				new RemoteDataHandler.Callback() {
					@SuppressWarnings("deprecation")
					@Override
					public void dataLoaded(ResponseData data) {
						// Only a 200 response updates the screen. On any other code the views keep
						// their previous contents and only the loading dialog is dismissed.
						if (data.getCode() == 200) {
							goodsDetailString = data.getJson();
								
							// An empty-string goods_attr is rewritten to JSON null before fastjson
							// maps the text into GoodsDetail, so that field parses as null rather
							// than as an empty string.
							if(goodsDetailString.contains("\"goods_attr\":\"\"")){					
								goodsDetailString=goodsDetailString.replace("\"goods_attr\":\"\"", "\"goods_attr\":null");
								}
								goodsDetails =JSON.parseObject(goodsDetailString, GoodsDetail.class);
								GoodsDetail.GoodsInfo goods=goodsDetails.goods_info;
								// goodsName is null until the first successful response sets it,
								// so firstLoad is true once. Later reloads started by the favorite
								// actions skip the browse-history post.
								boolean firstLoad = goodsName == null;
								goodsPrice=goods.goods_price;
								// goods_storage takes the sales count here. The popup confirm
								// handler later overwrites it, and goodsPrice, with what the user
								// typed.
								goods_storage=goods.goods_salenum;
								goodsName=goods.goods_name;
								goods_name.setText(goods.goods_name);
								goods_detail.setText(goods.goods_jingle);
								goods_price.setText(goods.goods_price);
								goods_marketprice.setText(goods.goods_promotion_price);
								Map<String, String> m= new HashMap<String, String>();
								// goods_image is a comma-separated URL list. goodsimage keeps the
								// whole unsplit string, which getFouces sends as is.
								String[] imgsUrl = goodsDetails.goods_image.split(",");
								Map.clear();
					        	for (int i = 0; i < imgsUrl.length; i++) {
					        		m.put("goods_image"+i, imgsUrl[i]);
					        		goodsimage =goodsDetails.goods_image;
					        		Map.add(m);
					        	}
					        	if (firstLoad) {
					        		getFouces();
					        	}
					        	Map<String,String> hash =new HashMap<String, String>();
					        	
					        	hash.put("store_name", goodsDetails.store_info.store_name);
					        	hash.put("avatar", goodsDetails.store_info.avatar);
					        	hash.put("goods_count", goodsDetails.store_info.goods_count);
					           	    // Clearing before adding keeps listMap at a single store row
					           	    // across repeated reloads.
					           	    listMap.clear();
					           	    listMap.add(hash);
					        	   
						    	EvaluateHistoryAdapter adapter = new EvaluateHistoryAdapter(context, 
						    			listMap);
						    	listView.setAdapter(adapter);
						    	listView.setFocusable(false);
						    	   listView.setFocusableInTouchMode(false );  
				        		slideView.setSlideViewData(Map);
				        		// Each successful load also refetches the details for the popup
				        		// and re-attaches its confirm listener.
				        		getPopSpec();
				        		

						}
						// This sits outside the 200 branch so the dialog also closes on failed
						// responses. The null check covers onStop having cleared cgs while the
						// request was running.
						if (cgs != null) {
							cgs.dismiss();
						}
					}
				});
	}
	
	/**
	 * 添加收藏
	 */
	public void addFav() {
		// Posts goods_id with the login key to favorites_add. A body of "1" shows a success toast
		// and reloads the details. The same body is then passed to JSONObject; for "1", or for any
		// body without an error key, the JSONException is only printed.
		String url = "https://mall.example/mobile/index.php?act=member_favorites"
				+ "&op=favorites_add";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("goods_id", goods_id);
		map.put("key", AppUtil.getLoginKey());
		RemoteDataHandler.asyncLoginPostDataString(url, map, myApplication,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						if (data.getCode() == 200) {
							String json = data.getJson();

							// 数据正常
							if (json.equals("1")) {
								Toast.makeText(IMSendMsgStoreActivity.this, "收藏成功",
										Toast.LENGTH_SHORT).show();

								// 收藏成功重新获取商品数据
								getStoreGoodsDetails();

							}

							// 显示返回的错误信息
							try {
								JSONObject jsonObj = new JSONObject(json);

								String error = jsonObj.getString("error");
								if (error != null)
									Toast.makeText(IMSendMsgStoreActivity.this, error,
											Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});
	}

	/**
	 * 删除收藏
	 */
	
	public void deleteFav() {
		String url = "https://mall.example/mobile/index.php?act=member_favorites"
				+ "&op=favorites_del";
		HashMap<String, String> map = new HashMap<String, String>();
		// The favorite is removed by sending the goods id under the fav_id key. A "1" reply shows
		// a toast and reloads the details the same way addFav does.
		map.put("fav_id", goods_id);
		map.put("key", AppUtil.getLoginKey());

		RemoteDataHandler.asyncLoginPostDataString(url, map, myApplication,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						if (data.getCode() == 200) {
							String json = data.getJson();
							// 数据正常
							if (json.equals("1")) {
								Toast.makeText(IMSendMsgStoreActivity.this, "删除成功",
										Toast.LENGTH_SHORT).show();

								// 删除成功重新获取商品数据
								getStoreGoodsDetails();
							}
							// 显示返回的错误信息
							try {
								JSONObject jsonObj = new JSONObject(json);
								String error = jsonObj.getString("error");
								if (error != null)
									Toast.makeText(IMSendMsgStoreActivity.this, error,
											Toast.LENGTH_SHORT).show();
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
				// The CheckBox has already toggled when onClick fires. So checked means the user
				// just chose to add the favorite, and unchecked means removal.
				if (isfavno.isChecked()) {
					addFav();
				} else {
					deleteFav();
				}
				break;
			case R.id.selectLayout:{

				// The popup is anchored to the slide view and shown at the bottom centre, with the
				// keyboard resizing it. goodsDetailString stays null until the first detail
				// response has succeeded.
				goodSelectPopupWindow.showAtLocation((View) findViewById(R.id.slideView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				goodSelectPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				goodSelectPopupWindow.getSpecJson(goodsDetailString); 
	 		break;
		}
		}

	}
	
	
    private String goodsImgUrl = "";
    private int[] specListSort;
    private int goodsNum = 1;
    private final List<Tag> mTags = new ArrayList<Tag>();
    private final String[] image = {
            "", "", "",
    };
    private String ifcart = "0";
    // 获取规格列表数据
    private void getPopSpec() {
        // Fetches the same goods_detail_new URL as getStoreGoodsDetails and cleans it the same
        // way. The text goes into a local string, but the parsed result replaces the shared
        // goodsDetails field.
        String url = "https://mall.example/mobile/index.php?"+
                "act=goods&op=goods_detail_new&goods_id="+goods_id+"&key="+AppUtil.getLoginKey();
        RemoteDataHandler.asyncDataStringGet(url,
                new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        if (data.getCode() == 200) {
                        	
                        	String goodsDetailString = data.getJson();
                       	 if(goodsDetailString.contains("\"goods_attr\":\"\"")){					
     							goodsDetailString=goodsDetailString.replace("\"goods_attr\":\"\"", "\"goods_attr\":null");
     							}

                        	 goodsDetails =JSON.parseObject(goodsDetailString, GoodsDetail.class);
								GoodsDetail.GoodsInfo goods=goodsDetails.goods_info;
                        	 // The popup shows the promotion price and the stock count, while the
                        	 // page header shows goods_price.
                        	 goodSelectPopupWindow.price.setText(goods.goods_promotion_price);
                        	 goodSelectPopupWindow.pop_number.setText(goods.goods_storage);

                            // Only the first URL of the comma list is used. With an empty
                            // goods_image, goodsImgUrl keeps its previous value.
                            if (!TextUtils.isEmpty(goodsDetails.goods_image)) {
                                goodsImgUrl = goodsDetails.goods_image.split(",")[0];
                            }
                         imageLoader.displayImage(goodsImgUrl, goodSelectPopupWindow.popwindow_img, options, animateFirstListener);
                        	 
                        	 
                        	 
                            // Replaces any listener set by an earlier load, so only one confirm
                            // handler is active.
                            goodSelectPopupWindow.mConformsend.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                	getSpecialSend();}

									private void getSpecialSend() {
											goodsPrice=goodSelectPopupWindow.Gaiprice.getText().toString();
											goods_storage=goodSelectPopupWindow.storige.getText().toString();
											// Both the edited price and the stock must be
											// non-empty. Otherwise only a toast appears and
											// nothing is sent.
											if(!TextUtils.isEmpty(goodsPrice) &&!TextUtils.isEmpty(goods_storage)){
												if(cgs==null){
													cgs=new CgsDialog(IMSendMsgStoreActivity.this);
												}
												cgs.loading();
												String url="https://mall.example/mobile/index.php?act=api_seller_sundry&"
														+ "op=special_goods";
												HashMap<String ,String>  map=new HashMap<String, String>();
												// This request signs with the seller key, not the
												// member login key used by the other requests in
												// this class.
												String k=AppUtil.getSellerKey();
												map.put("key",k );
												map.put("goods_id", goods_id);
												map.put("goods_price",goodSelectPopupWindow.Gaiprice.getText().toString());
												map.put("goods_storage",goods_storage );
												RemoteDataHandler.asyncPostDataString(url, map, new RemoteDataHandler.Callback() {
													@SuppressWarnings("deprecation")
													@Override
													public void dataLoaded(ResponseData data) {
														String json = data.getJson();
														
														Log.i("Kay", "_____________________"+json);
														// On a 200 code the reply must be a JSON object with
														// a goods_id string. A non-empty id is published as
														// a SpecialGoodsEvent. A missing key or a non-JSON
														// body shows the production-error toast.
														if (data.getCode() == 200) {
															String str;
															
															
															JSONObject ob;
															try {
																ob = new JSONObject(json);
															str = ob.getString("goods_id");
															Log.i("kay", str);
														
															if (!str.equals("")) {
																SpecialGoodsEvent ev = new SpecialGoodsEvent();
																ev.goods_id = str;
																EventBus.getDefault().post(ev);
															}
															} catch (JSONException e) {
																e.printStackTrace();
																AppUtil.showToastInfo(context, "特发商品生产错误");
															}

														} else {
															AppUtil.showToastInfo(context, "特发商品生产错误");
														}
														if (cgs != null) {
															cgs.dismiss();
														}
														// The activity finishes after every reply,
														// successful or not, once the dialog is dismissed.
														finish();
													}
												});
											}else{
												AppUtil.showToastInfo(context, "价格或库存不能为空");
											}
											
										}
										});
                            	 
                        	 
                        }
                    }
                });
    }
    
	
	private String goodsimage;
	private String goodsName;
	private String goodsDetailString;
	 TextView pop_number,price;
	 ImageView popwindow_img;
	GoodsDetail goodsDetails;
	private ImageView sildeimg;
	GifImageView gv;
}
