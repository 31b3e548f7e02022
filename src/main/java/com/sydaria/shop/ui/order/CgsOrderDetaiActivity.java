/*
 * Shows one order, passed in as the serializable extra "order", and lets the user send or reset a
 * pickup code for it. initViews binds the views and picks a layout by the "orderType" extra: the
 * common order view, or a view with a fixed title, an editable number field and no price sections.
 * It then fills the fields from the order and its first goods entry in getOrderDetail, and sets
 * the click handlers. The send and reset buttons each post the login key, order number and
 * receiver phone to the take_receipt endpoint and report the result in a toast. Tapping the
 * receiver field opens a contact picker, and the "phone" it returns fills that field in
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

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.OrderLists;
import com.sydaria.shop.AddContactPersonActivity2;
import com.sydaria.shop.ui.view.GlobalBackTitleBarView;
import com.sydaria.shop.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CgsOrderDetaiActivity extends BaseActivity implements View.OnClickListener{
	private String order_type;
	/**
	 * Every displayed value comes from this object. initViews and getOrderDetail read it directly,
	 * and getOrderDetail reads index 0 of its goods_list, so the caller must pass an order with at
	 * least one goods entry.
	 */
	private OrderLists.Orderlist orderDetail;
	private int orderStatus;
	private CheckBox check;
	private TextView detail_send;
	private TextView detail_reset;
	private TextView send2;
	private View quxiaoView;
	private ImageView image;
	private TextView order_sn;
	private TextView order_fee;
	private TextView price_amount;
	private TextView order_time;
	private TextView order_address;
	private TextView order_remark;
	private TextView detailTime;
	private TextView reson_quxiao;
	private TextView cancel_reason;
	private LinearLayout cancel_reasonContainer;
	private EditText receiverEdit;
	private EditText freightPersonEdit;
	private EditText detail_leave_message;
	private MyShopApplication myApplication;
	private View addressAndRemarkLayout;
	private View freightPriceLayout;
	private View totalPriceLayout;
	private TextView numberTextView;
	private EditText numberEditText;
	private TextView detail_price;
	private TextView detail_spec;
	private View commonPurchaserOrderLayout;
	private View resendOrderLayout;
	private String orderType;
	private GlobalBackTitleBarView titleBar;
	private String order_state;
	/**
	 * Shared image loader, with display options from SystemHelper and a first-display animation
	 * listener; all three are used only for the goods image in getOrderDetail.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_cgs_order_detai;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		orderDetail = (OrderLists.Orderlist) getIntent().getSerializableExtra("order");
		orderType = getIntent().getStringExtra("orderType");
		detailTime = (TextView) findViewById(R.id.detailTime);
		reson_quxiao = (TextView)findViewById(R.id.reson_quxiao);
		quxiaoView = (View)findViewById(R.id.quxiaoView);
		send2 = (TextView) findViewById(R.id.send2);
		
		check = (CheckBox) findViewById(R.id.check);
		detail_send = (TextView) findViewById(R.id.detail_send);
		detail_reset = (TextView) findViewById(R.id.detail_reset);
		image = (ImageView) findViewById(R.id.image);
		order_sn = (TextView) findViewById(R.id.order_sn);
		order_fee = (TextView) findViewById(R.id.order_fee);
		price_amount = (TextView) findViewById(R.id.price_amount);
		order_time = (TextView) findViewById(R.id.order_time);
		order_address = (TextView) findViewById(R.id.order_address);
		order_remark = (TextView) findViewById(R.id.order_remark);
		cancel_reason = (TextView)findViewById(R.id.cancel_reason);
		cancel_reasonContainer = (LinearLayout)findViewById(R.id.cancel_reason_Container);
		freightPersonEdit = (EditText) findViewById(R.id.freightPersonEdit);
		receiverEdit = (EditText)findViewById(R.id.receiverEdit);
		titleBar = (GlobalBackTitleBarView) findViewById(R.id.titleBar);
		
		freightPriceLayout = (View)findViewById(R.id.freightPriceLayout);
		totalPriceLayout = (View)findViewById(R.id.totalPriceLayout);
		addressAndRemarkLayout = (View)findViewById(R.id.addressAndRemarkLayout);
		// 获取全局的context
		myApplication = (MyShopApplication) getApplicationContext();
		commonPurchaserOrderLayout = (View)findViewById(R.id.commonPurchaserOrderLayout);	
		resendOrderLayout = (View)findViewById(R.id.resendOrderLayout);
		numberTextView= (TextView)findViewById(R.id.numberTextView);
		numberEditText= (EditText)findViewById(R.id.numberEditText);
		detail_price = (TextView) findViewById(R.id.detail_price);
		detail_spec = (TextView) findViewById(R.id.detail_spec);
		// Any orderType other than "orderTypeCommon", including a missing extra, takes the else
		// branch, because TextUtils.equals returns false for null.
		if(TextUtils.equals(orderType, "orderTypeCommon")){
			addressAndRemarkLayout.setVisibility(View.VISIBLE);
			// The purchaser section shows only for order_state "30" and is hidden for every other
			// state.
			if("30".equals(orderDetail.order_state)){
				commonPurchaserOrderLayout.setVisibility(View.VISIBLE);
			}else{
				commonPurchaserOrderLayout.setVisibility(View.GONE);
			}
			// For order_state "0" the cancel-reason row is made visible; other states leave it as
			// the layout defines it.
			if("0".equals(orderDetail.order_state)){
				cancel_reasonContainer.setVisibility(View.VISIBLE);
			}
			numberTextView.setVisibility(View.VISIBLE);
		}else {
			titleBar.setTitleText("补货");
			resendOrderLayout.setVisibility(View.VISIBLE);
			numberEditText.setVisibility(View.VISIBLE);
			freightPriceLayout.setVisibility(View.GONE);
			totalPriceLayout.setVisibility(View.GONE);
			
		}
		// initListener runs before the anonymous listeners below. For detail_send and detail_reset
		// those later assignments replace this activity as the click listener, because a view
		// keeps a single one; receiverEdit keeps this activity.
		initListener();
		getOrderDetail();
		
		detail_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This loading() call is paired with the dismiss() in the callback, which runs for
				// any response code.
				loading();
				String url = "https://shop.example/H5/index.php?act=take_receipt&op=code";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("key", AppUtil.getLoginKey());
				params.put("order_sn", orderDetail.order_sn);
				String receiver = receiverEdit.getText().toString();
				// The text from receiverEdit is sent as is; an empty field becomes an empty
				// string.
				params.put("receive_mobile", receiver);
				RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
					
					@Override
					public void dataLoaded(ResponseData data) {
						String  json= data.getJson();
						// A non-200 code skips both toasts, and a JSON parse failure is only
						// printed. In either case dismiss() below still runs.
						if(data.getCode() == 200){
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(json);
								// optString returns null when "error" is absent, so the sent
								// toast appears only when the key is missing.
								String error = jsonObject.optString("error", null);
								if(error != null){
									Toast.makeText(context, "当前二维码未过期，不需要重置", Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(context, "已发送，请注意查收", Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						dismiss();
						
					}
				});
			}
		});
		detail_reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike send, reset calls no loading() or dismiss() and shows a toast only on
				// success.
				String url = "https://shop.example/H5/index.php?act=take_receipt&op=reset";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("key", AppUtil.getLoginKey());
				params.put("order_sn", orderDetail.order_sn);
				String receiver = receiverEdit.getText().toString();
				params.put("receive_mobile", receiver);
				RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
					
					@Override
					public void dataLoaded(ResponseData data) {
						String  json= data.getJson();
						// The success toast shows once, only for a 200 response without "error".
						if(data.getCode() == 200 && json != null){
							try {
								JSONObject jsonObject = new JSONObject(json);
								if(!jsonObject.has("error")){
									Toast.makeText(context, "重置二维码成功", Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						
					}
				});
			}
		});
		
		
		
		
	}
	
	/**
	 * order_type is compared with equals, so it must be non-null. "3" picks one pair of labels and
	 * any other value picks the other. Price, quantity, paid amount, spec and image all come from
	 * goods_list index 0, so only the first item of the order is shown.
	 */
	private void getOrderDetail() {
		//订单 - 上门提货
		if(orderDetail.order_type.equals("3")){
			check.setText("上门提货");
			detailTime.setText("取货时间");
		}else{
			check.setText("物流配送");
			detailTime.setText("收货时间");
		}
		order_sn.setText(orderDetail.order_sn);
		detail_price.setText(orderDetail.goods_list.get(0).goods_price);
		// Empty optional text falls back to fixed placeholder strings; for example, an empty
		// shipping_fee shows the placeholder instead of a blank field.
		order_fee.setText(TextUtils.isEmpty(orderDetail.shipping_fee) ? "暂无": orderDetail.shipping_fee);
		numberTextView.setText(orderDetail.goods_list.get(0).goods_num);
		price_amount.setText(orderDetail.goods_list.get(0).goods_pay_price);
		detail_spec.setText(TextUtils.isEmpty(orderDetail.goods_list.get(0).goods_spec) ? "暂无": orderDetail.goods_list.get(0).goods_spec);
		
		order_time.setText(TextUtils.isEmpty(orderDetail.delivery_time) ?  "默认":orderDetail.delivery_time);
		order_address.setText(TextUtils.isEmpty(orderDetail.delivery_address) ? "暂无" : orderDetail.delivery_address);
		order_remark.setText(TextUtils.isEmpty(orderDetail.remark) ? "暂无" : orderDetail.remark);
		imageLoader.displayImage(orderDetail.goods_list.get(0).image_240_url, image, options, animateFirstListener);
		cancel_reason.setText(TextUtils.isEmpty(orderDetail.reason) ? "暂无" : orderDetail.reason);

	}

	private void initListener() {
		receiverEdit.setOnClickListener(this);
		detail_send.setOnClickListener(this);
		detail_reset.setOnClickListener(this);	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result that carries data replaces the field text, so cancelling the
		// picker leaves the current text. requestCode is not checked here.
		if(data != null && resultCode == RESULT_OK){
			String stringExtra = data.getStringExtra("phone");
			receiverEdit.setText(stringExtra);
		}
	}
		
		
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.receiverEdit:
			// Launched with request code 100; the picked contact comes back as the "phone" extra
			// handled in onActivityResult.
			Intent intent = new Intent(context, AddContactPersonActivity2.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.detail_send:
			getSend();
			break;
		case R.id.detail_reset:
			getReset();
			break;
		}
	}
	
	private void getReset() {
		// Posts to op=code using the number in freightPersonEdit rather than receiverEdit, and
		// reads the response without acting on it.
		String url = "https://shop.example/H5/index.php?act=take_receipt&op=code";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		params.put("order_sn", orderDetail.order_sn);
		String receiver = freightPersonEdit.getText().toString();
		params.put("receive_mobile", receiver);
		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				data.getJson();
				
			}
		});
		
	}

	private void getSend() {
		
	}	
}
