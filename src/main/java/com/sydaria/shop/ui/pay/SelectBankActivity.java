/*
 * Lets the user pick a bank for a payment and opens the payment web page with that bank's code.
 * Two radio buttons switch one grid adapter between a savings-card list and a credit-card list.
 * Each list is built once from parallel name and code arrays plus numbered drawables, then reused
 * on later switches. Tapping a cell reads the bank Bundle at that position from whichever list the
 * adapter currently holds, forwards pay_sn and the bank code, and closes this screen.
 */
package com.sydaria.shop.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.CgsBaseAdapter;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.ui.mine.PayMentWebActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectBankActivity extends BaseActivity implements View.OnClickListener {

	private static final String IMG = "img";
	private static final String NAME = "name";
	private static final String LIMIT_EVERY = "limit_every";
	private static final String LIMIT_DAY = "limit_day";
	private static final String CODE = "code";

	private GridView bankList;
	private RadioButton chuRadio;
	private RadioButton xinRadio;

	private BankAdapter adapter;

	private List<Drawable> listData;

	private List<Bundle> listBankChu;

	private List<Bundle> listBankXin;
	
	private String pay_sn;
	
	private static final String CARD_CHU = "chu";

	private static final String CARD_XIN = "xin";

	@Override
	public int getContentViewId() {
		return R.layout.activity_select_bank;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// pay_sn comes from the caller and is only passed through to the payment page.
		pay_sn=getIntent().getStringExtra("pay_sn");
		bankList = (GridView) findViewById(R.id.list);
		chuRadio = (RadioButton) findViewById(R.id.chu);
		xinRadio = (RadioButton) findViewById(R.id.xin);
		// The savings-card button starts checked, matching the getBanksChu call below that fills
		// the grid first.
		chuRadio.setChecked(true);
		xinRadio.setOnClickListener(this);
		chuRadio.setOnClickListener(this);
		listBankChu = new ArrayList<Bundle>();
		listBankXin = new ArrayList<Bundle>();
		adapter = new BankAdapter(this);
		bankList.setAdapter(adapter);
		getBanksChu();
		bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				List<Bundle> list =adapter.getList();
				Bundle b;
				// An empty or unset list ignores the tap; otherwise the position indexes the
				// adapter's current list directly.
				if(list!=null && list.size()>0) {
					b  =list.get(position);
					Intent itent =new Intent(SelectBankActivity.this, PayMentWebActivity.class);
					itent.putExtra("pay_sn", pay_sn);
					// "code" is the same key as CODE, so this is the Codes_chu or Codes_xin entry
					// at the tapped index.
					itent.putExtra("plantBankId", b.getString("code"));
					startActivity(itent);
					// finish() removes this screen, so going back from the payment page skips the
					// bank picker.
					finish();
				}
			}
		});
	}
	
	/**
	 * Names_chu and Codes_chu are parallel: entry i of each describes the same bank, and both hold
	 * 16 entries to match the loop bound in getBanksChu.
	 */
	private String[] Names_chu = { "工商银行", "光大银行", "华夏银行", "建设银行", "交通银行", "民生银行", "农业银行", "平安银行",
	"浦发银行", "上海银行", "兴业银行", "中国银行", "中国邮政储蓄银行", "中信银行", "杭州银行", "渤海银行"};
	private String[] Codes_chu = { "ICBC-D", "CEB-D", "HXB-D", "CCB-D", "BOCOM-D", "CMBC-D", "ABC-D", "PAB-D",
			"SPDB-D", "BOS-D", "CIB-D", "BOC-D", "PSBC-D", "CNCB-D", "HZCB-D", "CBHB-D" };
	
	/**
	 * Names_xin and Codes_xin also pair by index and hold 18 entries each, as the loop in
	 * getBanksXin expects.
	 */
	private String[] Names_xin = { "工商银行", "光大银行", "华夏银行", "建设银行", "民生银行", "农业银行", "平安银行", "浦发银行", 
			"上海银行", "兴业银行", "中国银行", "中信银行",  "杭州银行", "渤海银行", "北京银行", "广发银行","徽商银行","北京农商行" };
	private String[] Codes_xin = { "ICBC-C", "CEB-C", "HXB-C", "CCB-C", "CMBC-C", "ABC-C", "PAB-C", "SPDB-C", "BOS-C",
 "CIB-C", "BOC-C", "CNCB-C", "HZCB-C", "CBHB-C", "BCCB-C", "GDB-C", "HSCB-C", "BRCB-C" };

	public void getBanksChu() {
		// The list is filled only while it is empty, so repeated switches reuse the same Bundles
		// instead of appending duplicates.
		if (listBankChu.size() == 0) {
			for(int i=0;i<16;i++){				
				Bundle bundle = new Bundle();
				// Drawables are found by name, bank_chu0 through bank_chu15; getIdentifier returns
				// 0 when no drawable has that name.
				int img_id=getResources().getIdentifier("bank_chu" + i, "drawable", context.getPackageName());// 获取资源Id
				bundle.putInt(IMG, img_id);
				bundle.putString(NAME, Names_chu[i]);
				bundle.putString(CODE, Codes_chu[i]); 
				listBankChu.add(bundle);
			}
		}
		adapter.setList(listBankChu);
	}
	
	public void getBanksXin() {
		// Same caching as getBanksChu, with 18 entries and drawables named bank_xin0 through
		// bank_xin17.
		if (listBankXin.size() == 0) {
			for(int i=0;i<18;i++){				
				Bundle bundle = new Bundle();
				int img_id=getResources().getIdentifier("bank_xin" + i, "drawable", context.getPackageName());// 获取资源Id
				bundle.putInt(IMG, img_id);
				bundle.putString(NAME, Names_xin[i]);
				bundle.putString(CODE, Codes_xin[i]); 
				listBankXin.add(bundle);
			}
		}
		adapter.setList(listBankXin);
	}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chu: //储蓄卡
			getBanksChu();
			break;
		case R.id.xin: //信用卡
			getBanksXin();
			break;

		default:
			break;
		}
	}

	class BankAdapter extends CgsBaseAdapter<Bundle> {
		public BankAdapter(Context context) {
			super(context);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled cell already carries its ViewHolder as its tag, so findViewById runs only
			// when a new cell is inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_bank, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Bundle item = list.get(position);
			// Only the bank image is drawn; the NAME and CODE values in the Bundle are not shown
			// in the cell.
			holder.img.setBackgroundResource(item.getInt(IMG));
			return convertView;
		}

		class ViewHolder {
			ImageView img;
		}
	}
}
