/*
 * Lets a seller request a replenishment for an order. initViews reads the order number, delivery
 * time, order type, goods spec and reissue count from the launching Intent. getOderexception
 * copies them into the views and shows one of two checkboxes according to the user type. Tapping
 * submit calls getResendOrder, which posts the order number, the seller key, the edited quantity
 * and two flags set from the checkboxes. Its callback toasts the server's reply and, on one exact
 * success text, opens OrderManagementActivity2.
 */
package com.sydaria.shop.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.utils.AppUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OderexceptionActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView image;
	private TextView order_sn;
	private TextView detail_price;
	private TextView numberTextView;
	private EditText numberEditText;
	private TextView detail_spec;
	private TextView order_time;
	private CheckBox check;
	private CheckBox check2;
	private TextView submit;
	private String orderSn;
	private String delivery_time;
	private String order_type;
	private String goods_spec;
	private String reissue_number;
	private EditText editcontent;

	@Override
	public int getContentViewId() {
		return R.layout.activity_oderexception;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		orderSn = getIntent().getStringExtra("order_sn");
		delivery_time = getIntent().getStringExtra("delivery_time");
		order_type = getIntent().getStringExtra("order_type");
		goods_spec = getIntent().getStringExtra("goods_spec");
		reissue_number = getIntent().getStringExtra("reissue_number");
		order_sn = (TextView) findViewById(R.id.order_sn);
		detail_price = (TextView) findViewById(R.id.detail_price);
		numberTextView = (TextView) findViewById(R.id.numberTextView);
		numberEditText = (EditText) findViewById(R.id.numberEditText);
		detail_spec = (TextView) findViewById(R.id.detail_spec);
		order_time = (TextView) findViewById(R.id.order_time);
		image = (ImageView) findViewById(R.id.image);
		check2 = (CheckBox) findViewById(R.id.check2);
		submit = (TextView) findViewById(R.id.submit);
		check = (CheckBox) findViewById(R.id.check);
		editcontent = (EditText) findViewById(R.id.editcontent);
		submit.setOnClickListener(this);
		// Called after every view is bound, because it writes into order_sn, order_time,
		// numberEditText and detail_spec.
		getOderexception();
	}

	private void getOderexception() {
		order_sn.setText(orderSn);
		order_time.setText(delivery_time);
		numberEditText.setText(reissue_number);
		detail_spec.setText(goods_spec);

		// User type "1" sees check and type "3" sees check2; any other type leaves both boxes as
		// the layout declares them.
		if (TextUtils.equals("1", AppUtil.getUserType())) {
			check.setVisibility(View.VISIBLE);
			check2.setVisibility(View.GONE);
		} else if (TextUtils.equals("3", AppUtil.getUserType())) {
			check.setVisibility(View.GONE);
			check2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// submit is the only view given this listener.
		case R.id.submit:
			getResendOrder();

			break;
		}
	}

	// 补货
	private void getResendOrder() {

		String url = "https://shop.example/mobile/index.php?act=seller_order&op=order_replenishment";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getSellerKey());
		params.put("order_sn", orderSn);
		// The two checkboxes map to the same pair of flags: ticking either sends is_reissue=1 and
		// is_special=1, and ticking neither sends 0 for both.
		if (check.isChecked() || check2.isChecked()) {
			params.put("is_reissue", "1");
			params.put("is_special", "1");
		} else {
			params.put("is_reissue", "0");
			params.put("is_special", "0");
		}

		// 补货数量
		params.put("reissue_number", numberEditText.getText().toString());
		// The price is always sent as "0".
		String reissue_price = "0";
		params.put("reissue_price", reissue_price);
		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				data.getCode();
				if (data.getCode()==200) {
					String json = data.getJson();
					Log.i("uuu", json);
					// The whole body is compared with the literal text; such a plain-text body is
					// not a JSON object, so the parse below throws and is caught after the
					// navigation has started.
					if (json.equals("补货成功")) {
						Toast.makeText(OderexceptionActivity.this, "补货成功",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(OderexceptionActivity.this,
								OrderManagementActivity2.class);
						startActivity(intent);

					}
					try {

						// For a JSON body, the datas field is shown as a toast; a missing datas
						// field throws JSONException and nothing is shown.
						JSONObject info = new JSONObject(json);

						String j_str = info.getString("datas");
						if (j_str != null) {
							Toast.makeText(OderexceptionActivity.this, j_str,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(OderexceptionActivity.this, "OK",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}

				} else {
					// On a non-200 code the error field of the body is toasted; a body without it,
					// or one that is not JSON, only logs the exception.
					try {
						String json2 = data.getJson();
						JSONObject info2 = new JSONObject(json2);

						String j_str2 = info2.getString("error");
						if (j_str2 != null) {
							Toast.makeText(OderexceptionActivity.this, j_str2,
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							Log.d("ojl====", json2);
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}

				}
			}

		});

	}

}
