/*
 * Shows the shopper's account page: either a login button or the user's avatar, name and balances,
 * plus a fixed grid of six shortcuts. On each onResume it reads the stored login key. With a key
 * it asks the server for member info and fills the views; without one it shows the login button
 * and zeroes the three balance fields. A receiver, registered in onStart and removed in onStop,
 * reloads the member info when a broadcast with action "2" arrives while the fragment is started.
 * Grid items send a logged-out user to login first, and grid items and the login, settings and IM
 * buttons each start another activity.
 */
package com.sydaria.shop.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.MineTypeGridViewAdapter;
import com.sydaria.shop.bean.Mine;
import com.sydaria.shop.bean.MineType;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.custom.MyGridView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.ui.type.AddressListActivity;
import com.sydaria.shop.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 我
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Round-corner options built by SystemHelper with argument 100; here they are used for the
     * userPicID avatar in loadingMyStoreData.
     */
    private DisplayImageOptions options = SystemHelper.getRoundedBitmapDisplayImageOptions(100);
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private MyShopApplication myApplication;
    private Button loginID;// 登录
    private ImageView buttonIMID;
    private ImageView userPicID;// 用户头像
    private LinearLayout userLayoutID;
    private TextView loginNameID;// 登录用户名
    private TextView pointID;// 积分
    private TextView availableRcBalanceID;// 消费金额
    private TextView predepoitID;// 充值积分
    private TextView settingID;// 设置
    private MyGridView gridViewID;// 我的功能选项

    /**
     * The filter built in registerBoradcastReceiver admits only action "2", so this check repeats
     * it before reloading member info.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
	    if (intent.getAction().equals("2")) {
		loadingMyStoreData();
	    }
	}
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View viewLayout = inflater.inflate(R.layout.main_mine_view, container, false);
	// Kept because RemoteDataHandler.asyncLoginPostDataString takes the application object as an
	// argument.
	myApplication = (MyShopApplication) getActivity().getApplicationContext();
	// Views must be bound here, because onResume runs after onCreateView and IsCheckLogin writes
	// into them.
	initViewID(viewLayout);
	return viewLayout;
    }

    @Override
    public void onResume() {
	super.onResume();
	// 是否登录
	IsCheckLogin();
    }

    /**
     * A null or empty login key counts as logged out. That branch matches the reset
     * loadingMyStoreData does on a non-200 reply. The logged-in branch only switches visibility
     * and leaves the text fields until the request returns.
     */
    public void IsCheckLogin() {
	String loginKey = AppUtil.getLoginKey();
	if ((loginKey == null) || (loginKey.equals(""))) {
	    // 未登录状态
	    userLayoutID.setVisibility(View.GONE);// 隐藏登录头像信息布局
	    loginID.setVisibility(View.VISIBLE);// 显示登录按钮
	    buttonIMID.setVisibility(View.GONE);
	    // 显示指定信息为0.00
	    pointID.setText("0.00");// 设置用户积分为0
	    availableRcBalanceID.setText("0.00");// 设置消费金额为0
	    predepoitID.setText("0.00");// 设置充值积分为0
	} else {
	    // 已登录
	    userLayoutID.setVisibility(View.VISIBLE);// 显示登录头像信息布局
	    loginID.setVisibility(View.GONE);// 隐藏登录按钮
	    buttonIMID.setVisibility(View.VISIBLE);

	    // 获取我的信息
	    loadingMyStoreData();
	}
    }

    public void initViewID(View view) {
	// 我的功能选项
	gridViewID = (MyGridView) view.findViewById(R.id.gridViewID);

	loginID = (Button) view.findViewById(R.id.loginID);// 登录
	userPicID = (ImageView) view.findViewById(R.id.userPicID);// 用户头像显示

	userLayoutID = (LinearLayout) view.findViewById(R.id.userLayoutID);// 登录头像信息布局
	loginNameID = (TextView) view.findViewById(R.id.loginNameID);// 登录用户名显示
	pointID = (TextView) view.findViewById(R.id.pointID);// 积分显示
	predepoitID = (TextView) view.findViewById(R.id.predepoitID);// 充值积分显示
	settingID = (TextView) view.findViewById(R.id.settingID);// 设置
	buttonIMID = (ImageView) view.findViewById(R.id.buttonIMID);
	availableRcBalanceID = (TextView) view.findViewById(R.id.availableRcBalanceID);// 消费金额显示

	// The six entries are fixed. Each MineType holds a string resource id as its name, and the
	// item click handler switches on that id to pick the target screen, so a new entry needs a
	// matching case there.
	MineTypeGridViewAdapter mineTypeGridViewAdapter = new MineTypeGridViewAdapter(getActivity());
	ArrayList<MineType> mineTypes = new ArrayList<MineType>();
	mineTypes.add(new MineType(R.string.text_mine_order, R.drawable.ordericon, "查看所有"));// 商品订单
	mineTypes.add(new MineType(R.string.text_mine_vorder, R.drawable.ordericon, "查看所有"));// 虚拟订单
	mineTypes.add(new MineType(R.string.text_mine_fav_goods, R.drawable.favicon, "查看所有"));// 收藏的商品
	mineTypes.add(new MineType(R.string.text_mine_vou, R.drawable.quanicon, "查看所有"));// 优惠券
	mineTypes.add(new MineType(R.string.text_mine_fav_storeorder, R.drawable.favstoreicon, "查看所有"));// 收藏的店铺
	mineTypes.add(new MineType(R.string.text_mine_address, R.drawable.addressicon, "查看所有"));// 地址管理
	mineTypeGridViewAdapter.setMineTypes(mineTypes);
	gridViewID.setAdapter(mineTypeGridViewAdapter);
	mineTypeGridViewAdapter.notifyDataSetChanged();

	loginID.setOnClickListener(this);
	settingID.setOnClickListener(this);
	buttonIMID.setOnClickListener(this);

	gridViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Items are read back from the grid by position. A null item, or a name with no matching
		// case, leaves intent null and nothing starts.
		MineType bean = (MineType) gridViewID.getItemAtPosition(arg2);
		String loginKey = AppUtil.getLoginKey();
		// 判断是否登录
		if ((loginKey == null) || (loginKey.equals(""))) {
		    // 未登录
		    Intent intent = new Intent(getActivity(), LoginActivity.class);
		    startActivity(intent);
		} else {
		    // 已登录跳转到指定页面
		    if (bean != null) {
			Intent intent = null;
			switch (bean.getName()) {
			case R.string.text_mine_order:// 订单管理
			    intent = new Intent(getActivity(), OrderListActivity.class);
			    break;
			case R.string.text_mine_vorder:// 虚拟订单
			    intent = new Intent(getActivity(), VirtualListActivity.class);
			    break;
			case R.string.text_mine_fav_goods:// 收藏的商品
			    intent = new Intent(getActivity(), FavGoodsListActivity.class);
			    break;
			case R.string.text_mine_vou:// 优惠券
			    intent = new Intent(getActivity(), VoucherListActivity.class);
			    break;
			case R.string.text_mine_address:// 地址管理
			    intent = new Intent(getActivity(), AddressListActivity.class);
			    // Only the address screen gets an extra: addressFlag set to "0".
			    intent.putExtra("addressFlag", "0");
			    break;
			case R.string.text_mine_fav_storeorder:// 收藏店铺
			    intent = new Intent(getActivity(), FavStoreListActivity.class);
			    break;
			}
			if (intent != null) {
			    startActivity(intent);
			}
		    }
		}
	    }
	});
    }

    @Override
    public void onStart() {
	super.onStart();
	// 注册广播
	registerBoradcastReceiver();
    }

    @Override
    public void onStop() {
	super.onStop();
	// 取消订阅
	getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 动态注册广播接收器
     */
    public void registerBoradcastReceiver() {
	IntentFilter myIntentFilter = new IntentFilter();
	myIntentFilter.addAction("2");
	// 注册广播
	getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 加载我的信息
     */
    public void loadingMyStoreData() {
	String url = "https://shop.example/mobile/index.php?act=member_index";

	HashMap<String, String> params = new HashMap<String, String>();
	// The login key is read at call time, so a broadcast-triggered reload uses whatever key is
	// stored then.
	params.put("key", AppUtil.getLoginKey());
	RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication, new RemoteDataHandler.Callback() {
	    @Override
	    public void dataLoaded(ResponseData data) {
		// On a 200 reply the body is parsed twice, once for member_info and once for error. Each
		// try catches its own JSONException, so a body without member_info can still raise an
		// error toast, and a body without error still fills the views.
		if (data.getCode() == 200) {
		    String json = data.getJson();
		    String objJson = null;
		    try {
			// getString returns the nested member_info object as JSON text, which
			// Mine.newInstanceList then parses into a bean.
			objJson = new JSONObject(json).getString("member_info");

			// 解析json格式
			Mine bean = Mine.newInstanceList(objJson);
			if (bean != null) {
			    // 显示用户名
			    loginNameID.setText(bean.getUsername() == null ? "" : bean.getUsername());
			    // 显示积分
			    pointID.setText(bean.getPoint() == null ? "0" : bean.getPoint());
			    availableRcBalanceID.setText(bean.getAvailable_rc_balance());// 消费金额
			    predepoitID.setText(bean.getPredepoit());// 充值积分(预存款)

			    // 显示用户头像
			    imageLoader.displayImage(bean.getAvator(), userPicID, options, animateFirstListener);
			}
		    } catch (JSONException e2) {
			e2.printStackTrace();
		    }
		    try {
			String error = new JSONObject(json).getString("error");
			if (error != null) {
			    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
			}
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		} else {
		    // 如果登录状态失效，切换到未登录状态
		    // 未登录状态
		    userLayoutID.setVisibility(View.GONE);// 隐藏登录头像信息布局
		    loginID.setVisibility(View.VISIBLE);// 显示登录按钮
		    buttonIMID.setVisibility(View.GONE);

		    // 显示指定信息为0.00
		    pointID.setText("0.00");// 设置用户积分为0
		    availableRcBalanceID.setText("0.00");// 设置消费金额为0
		    predepoitID.setText("0.00");// 设置充值积分为0
		}
	    }
	});
    }

    @Override
    public void onClick(View v) {
	Intent intent;
	// Only the three views registered in initViewID reach here; each opens its own activity.
	switch (v.getId()) {
	case R.id.loginID:
	    // 跳转到登录页
	    intent = new Intent(getActivity(), LoginActivity.class);
	    startActivity(intent);
	    break;
	case R.id.settingID:
	    // 跳转到设置页
	    intent = new Intent(getActivity(), SettingActivity.class);
	    startActivity(intent);
	    break;
	case R.id.buttonIMID:
	    intent = new Intent(getActivity(), IMFriendsListActivity.class);
	    startActivity(intent);
	    break;
	}
    }
}
