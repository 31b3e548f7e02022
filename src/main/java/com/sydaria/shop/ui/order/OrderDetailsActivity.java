/*
 * Shows one order passed in the launching Intent's "order" extra and lets the user send or reset a
 * pickup code by SMS. initViews reads the extras and picks which layouts to show from the
 * "orderType" extra and the order's order_state. It then calls initListener and getOrderDetail,
 * which fills the text views from the order and its first goods_list entry. Anonymous click
 * listeners are attached to send2, detail_send and detail_reset last; each posts the order_sn and
 * the phone typed in freightPersonEdit to a take_receipt endpoint and reports the reply in a
 * toast. Picking a contact from AddContactPersonActivity2 fills freightPersonEdit through
 * onActivityResult.
 */
package com.sydaria.shop.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.AddContactPersonActivity2;
import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.OrderLists;
import com.sydaria.shop.ui.view.GlobalBackTitleBarView;
import com.sydaria.shop.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Its text becomes the delivery-mode label chosen from order_type, set in both initViews and
	 * getOrderDetail.
	 */
	private CheckBox check;
	private CheckBox check2;
	private TextView detail_send;
	private TextView detail_reset;
	private TextView detail_price;
	private TextView detail_spec;
	private EditText detail_leave_message ;
	private TextView detail_submit;
	private String image_60_url;
	private ImageView image;
	private TextView order_sn;
	private TextView order_fee;
	private TextView price_amount;
	private TextView order_time;
	private TextView order_address;
	private TextView order_remark;
	private TextView detailTime;
	private String delivery_time;
	private String delivery_address;
	private String remark;
	/**
	 * Copied from the order in getOrderDetail; the detail_send and detail_reset requests read it,
	 * so getOrderDetail has to run before their listeners can fire, which initViews ensures.
	 */
	private String ordersn;
	private String goods_price;
	private String shipping_fee;
	private String goods_num;
	private String goodsNum;
	private String orderamount;
	private int orderStatus;
	private String goods_spec;
	private String order_type;
	private EditText freightPersonEdit;
	private EditText receiverEdit;
	private TextView send2;
	private GlobalBackTitleBarView titleBar;
	private String order_state;
	private String orderType;
	/**
	 * Read from the "order" extra in initViews; every display step and the send2 request read from
	 * it, so the caller must always supply this extra.
	 */
	private OrderLists.Orderlist orderDetail;
	private View freightPriceLayout;
	private View totalPriceLayout;
	private View addressAndRemarkLayout;
	private MyShopApplication myApplication;
	private View commonShopOrderLayout;
	private View commonPurchaserOrderLayout;
	private View resendOrderLayout;
	private TextView numberTextView;
	private EditText numberEditText;
	private TextView cancel_reason;//取消原因
	private LinearLayout cancel_reasonContainer;//取消原因容器
	private TextView reson_quxiao;//取消理由
	private View quxiaoView;//取消理由的容器
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared display options for the product thumbnail, used together with animateFirstListener in
	 * getOrderDetail.
	 */
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	@Override
	public int getContentViewId() {

		return R.layout.activity_order_details;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		// The list fragment puts the tapped OrderLists.Orderlist here; with the extra absent this
		// is null and the first field access below would throw.
		orderDetail = (OrderLists.Orderlist) getIntent().getSerializableExtra("order");
		orderType = getIntent().getStringExtra("orderType");
		goodsNum = getIntent().getStringExtra("goods_num");
		detailTime = (TextView) findViewById(R.id.detailTime);
		reson_quxiao = (TextView) findViewById(R.id.reson_quxiao);
		quxiaoView = findViewById(R.id.quxiaoView);
		send2 = (TextView) findViewById(R.id.send2);
		check = (CheckBox) findViewById(R.id.check);
		check2 = (CheckBox) findViewById(R.id.check2);
		detail_send = (TextView) findViewById(R.id.detail_send);
		detail_reset = (TextView) findViewById(R.id.detail_reset);
		image = (ImageView) findViewById(R.id.image);
		order_sn = (TextView) findViewById(R.id.order_sn);
		order_fee = (TextView) findViewById(R.id.order_fee);
		price_amount = (TextView) findViewById(R.id.price_amount);
		order_time = (TextView) findViewById(R.id.order_time);
		order_address = (TextView) findViewById(R.id.order_address);
		order_remark = (TextView) findViewById(R.id.order_remark);
		freightPersonEdit = (EditText) findViewById(R.id.freightPersonEdit);
		receiverEdit = (EditText) findViewById(R.id.receiverEdit);
		titleBar = (GlobalBackTitleBarView) findViewById(R.id.titleBar);
		freightPriceLayout = findViewById(R.id.freightPriceLayout);
		totalPriceLayout = findViewById(R.id.totalPriceLayout);
		addressAndRemarkLayout = findViewById(R.id.addressAndRemarkLayout);
		myApplication = (MyShopApplication) getApplicationContext();
		commonShopOrderLayout = findViewById(R.id.commonShopOrderLayout);
		commonPurchaserOrderLayout = findViewById(R.id.commonPurchaserOrderLayout);
		resendOrderLayout = findViewById(R.id.resendOrderLayout);
		numberTextView = (TextView) findViewById(R.id.numberTextView);
		numberEditText = (EditText) findViewById(R.id.numberEditText);
		detail_price = (TextView) findViewById(R.id.detail_price);
		detail_spec = (TextView) findViewById(R.id.detail_spec);
		cancel_reason = (TextView) findViewById(R.id.cancel_reason);
		cancel_reasonContainer = (LinearLayout) findViewById(R.id.cancel_reason_Container);
		// Only the exact string "orderTypeCommon" selects the regular branch; null or any other
		// value takes the reissue branch. OrderListDelivery always passes "orderTypeCommon".
		if (TextUtils.equals(orderType, "orderTypeCommon")) {//常规
			addressAndRemarkLayout.setVisibility(View.VISIBLE);
			// order_state "30" is the state OrderListDelivery keeps as awaiting shipment; only
			// that state shows commonShopOrderLayout.
			if ("30".equals(orderDetail.order_state)) {
				commonShopOrderLayout.setVisibility(View.VISIBLE);
			} else {
				commonShopOrderLayout.setVisibility(View.GONE);
			}
			numberTextView.setVisibility(View.VISIBLE);
			
			if ("0".equals(orderDetail.order_state)) {//已取消界面，显示取消说明
				cancel_reasonContainer.setVisibility(View.VISIBLE);
			}
		} else {//补单
			commonShopOrderLayout.setVisibility(View.GONE);
			addressAndRemarkLayout.setVisibility(View.VISIBLE);
			numberTextView.setVisibility(View.VISIBLE);
			// getOrderDetail sets address, remark, goods count and labels again right after, so
			// both branches end with the same text in these views.
			order_address.setText(TextUtils.isEmpty(orderDetail.delivery_address) ? "暂无" : orderDetail.delivery_address);
			order_remark.setText(TextUtils.isEmpty(orderDetail.remark) ? "暂无" : orderDetail.remark);
			// Assumes goods_list holds at least one entry; only the first goods item is ever shown
			// on this screen.
			numberTextView.setText(orderDetail.goods_list.get(0).goods_num);
			// order_type "3" labels the order as pickup with a pickup time; any other value labels
			// it as logistics delivery with a receiving time.
			if(orderDetail.order_type.equals("3")){
				check.setText("上门提货");
				detailTime.setText("取货时间");
			}else{
				check.setText("物流配送");
				detailTime.setText("收货时间");
			}
		}
		// initListener runs before the anonymous listeners below, so their setOnClickListener
		// calls replace this activity as listener for detail_send and detail_reset; only
		// freightPersonEdit and receiverEdit still route to onClick.
		initListener();
		// Besides filling the views, this sets ordersn, which the detail_send and detail_reset
		// requests send.
		getOrderDetail();


		//点击发送注意查收按钮
		send2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The phone is read at click time, so a contact picked earlier through
				// onActivityResult is included.
				String phone=freightPersonEdit.getText().toString();

				String url = "https://shop.example/H5/index.php?act=take_receipt&op=sms";
				HashMap<String,String> params = new HashMap<String, String>();
				params.put("order_sn",orderDetail.order_sn);
				params.put("receive_mobile", phone);
				// Unlike the other two requests, this one sends no login key and uses
				// orderDetail.order_sn directly.
				RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback(){

					@Override
					public void dataLoaded(ResponseData datas) {
						String json = datas.getJson();
						if(datas.getCode() == 200){
							Toast.makeText(context, "已发送注意查收", Toast.LENGTH_LONG).show();
							try {
								// A 200 reply always shows the first toast; getString throws
								// JSONException when "datas" or "error" is missing, and then only
								// the stack trace is printed.
								JSONObject object = new JSONObject(json);
								String datas2=object.getString("datas");
								String error =object.getString("error");
								if(datas2!=null){
									Toast.makeText(context, "操作成功", Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(context,error, Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							// Any non-200 code shows the failure message without reading the body.
							Toast.makeText(context, "发送失败(等待采购师生成随机码)", Toast.LENGTH_LONG).show();
						}
					}

				} );
			}
		});

		//点击发送按钮
		detail_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Posts to op=code with the login key, the cached ordersn and the typed phone.
				String url = "https://shop.example/H5/index.php?act=take_receipt&op=code";
				HashMap<String,String> params = new HashMap<String, String>();
				params.put("key", AppUtil.getLoginKey());
				params.put("order_sn",ordersn);
				String phone=freightPersonEdit.getText().toString();
				params.put("receive_mobile", phone);
				RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback(){

					@Override
					public void dataLoaded(ResponseData datas) {
						String json = datas.getJson();
						// A null body is treated as failure and stops here, before parsing.
						if(json==null){
							Toast.makeText(context, "发送失败（等待采购师生成随机码）", Toast.LENGTH_LONG).show();
							return;
						}
						try {
							JSONObject object = new JSONObject(json);
							// When "error" is absent getString throws and no toast appears; when
							// present, the not-expired message is shown rather than the server's
							// text.
							String error =object.getString("error");
							if(error!=null){
								Toast.makeText(context, "当前二维码未过期，不需要重置", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				} );
			}
		});

		//点击重置按钮
		detail_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String url = "https://shop.example/H5/index.php?act=take_receipt&op=reset";
				HashMap<String,String> params = new HashMap<String, String>();
				params.put("key", AppUtil.getLoginKey());
				params.put("order_sn",ordersn);
				String phone=freightPersonEdit.getText().toString();
				params.put("receive_mobile", phone);
				RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback(){

					@Override
					public void dataLoaded(ResponseData datas) {
						String json = datas.getJson();
						// A non-null body without an "error" value is reported as a successful
						// reset; otherwise the server's error is shown.
						if(json!=null){
							try {
								JSONObject object = new JSONObject(json);
								// isNull is true both when the key is missing and when it holds
								// JSON null, so either case counts as success.
								if(object.isNull("error")){
									Toast.makeText(context, "重置二维码成功", Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(context, object.getString("error"), Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				} );
			}
		});

	}

	/**
	 * 显示订单详情数据
	 */
	private void getOrderDetail() {
		// Repeats the order_type labelling so the regular branch, which skips it in initViews,
		// also gets the right labels.
		if (orderDetail.order_type.equals("3")) {
			check.setText("上门提货");
			detailTime.setText("取货时间");
		} else {
			check.setText("物流配送");
			detailTime.setText("收货时间");
		}

		order_sn.setText(orderDetail.order_sn);
		// Cached for the detail_send and detail_reset requests, which read ordersn rather than
		// orderDetail.
		ordersn = orderDetail.order_sn;
		// Price, count, paid amount, spec and image all come from the first goods_list entry.
		detail_price.setText(orderDetail.goods_list.get(0).goods_price);
		order_fee.setText(TextUtils.isEmpty(orderDetail.shipping_fee) ? "暂无" : orderDetail.shipping_fee);
		numberTextView.setText(orderDetail.goods_list.get(0).goods_num);
		price_amount.setText(orderDetail.goods_list.get(0).goods_pay_price);
		detail_spec.setText(TextUtils.isEmpty(orderDetail.goods_list.get(0).goods_spec) ? "暂无" : orderDetail.goods_list.get(0).goods_spec);
		// An empty delivery_time shows "默认"; the other empty text fields show "暂无".
		order_time.setText(TextUtils.isEmpty(orderDetail.delivery_time) ? "默认" : orderDetail.delivery_time);
		order_address.setText(TextUtils.isEmpty(orderDetail.delivery_address) ? "暂无" : orderDetail.delivery_address);
		order_remark.setText(TextUtils.isEmpty(orderDetail.remark) ? "暂无" : orderDetail.remark);
		// ImageLoader fetches the thumbnail asynchronously and fills image when it arrives.
		imageLoader.displayImage(orderDetail.goods_list.get(0).image_60_url, image, options, animateFirstListener);
		cancel_reason.setText(TextUtils.isEmpty(orderDetail.reason) ? "暂无" : orderDetail.reason);
		
	}

	private void initListener() {
		freightPersonEdit.setOnClickListener(this);
		receiverEdit.setOnClickListener(this);
		detail_send.setOnClickListener(this);
		detail_reset.setOnClickListener(this);

	}

	/**
	 * Any request code is accepted; a null intent returns early, and an OK result copies the
	 * "phone" extra into freightPersonEdit, which all three SMS requests read.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
									final Intent intent) {
		if (intent == null) {
			return;
		}
		if (resultCode == RESULT_OK) {
			String name = intent.getStringExtra("phone");
			freightPersonEdit.setText(name);
		}
	}

	/**
	 * freightPersonEdit opens AddContactPersonActivity2 with request code 100 and the result comes
	 * back through onActivityResult; receiverEdit reaches the default case and does nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.detail_send:
				getSend();

				break;

			case R.id.detail_reset:
				getReset();
				break;

			case R.id.freightPersonEdit:
				intent = new Intent(context, AddContactPersonActivity2.class);
				startActivityForResult(intent, 100);
				break;

			default:
				break;
		}
	}

	/**
	 * 重置
	 */
	private void getReset() {
		// Builds the same op=code request and parameters as the detail_send listener; its callback
		// only reads the body.
		String url = "https://shop.example/H5/index.php?act=take_receipt&op=code";
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		params.put("order_sn",ordersn);
		String phone=freightPersonEdit.getText().toString();
		params.put("receive_mobile", phone);
		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback(){

			@Override
			public void dataLoaded(ResponseData datas) {
				String json = datas.getJson();
			}

		} );
	}

	/**
	 * 发送按钮
	 */
	private void getSend() {
	}
}
