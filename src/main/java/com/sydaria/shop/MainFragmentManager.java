/*
 * Hosts the main screen: a sliding side menu plus a bottom RadioGroup whose buttons swap fragments
 * inside R.id.content. onCreate builds the menu, looks up the tab buttons, then showTabs picks a
 * tab setup from AppUtil.getUserType(); each setup relabels the buttons, rebinds their click
 * listeners and may store a control type with AppUtil.setUserControlType, which MineIn and CartIn
 * later read to choose a fragment class. Fragments are created once, then only hidden and shown,
 * and every switch first hides all existing ones. A message check repeats every 60 seconds through
 * handler, and a receiver registered in onStart switches tabs on the actions "3" and "9".
 */
package com.sydaria.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.sydaria.shop.bean.PurLoginEvent;
import com.sydaria.shop.bean.PushMessageEvent;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.ui.cart.PurRequireFragment;
import com.sydaria.shop.ui.cart.SupplyFragment;
import com.sydaria.shop.ui.home.BuildingMarketFragment;
import com.sydaria.shop.ui.home.ShopManagementFragment;
import com.sydaria.shop.ui.mine.ApplyPurchaserActivity;
import com.sydaria.shop.ui.mine.PurchaserMineFragment;
import com.sydaria.shop.ui.mine.RegionPartnerActivity;
import com.sydaria.shop.ui.mine.ShopMineFragment;
import com.sydaria.shop.ui.mine.SlidingMenuFragment;
import com.sydaria.shop.ui.mine.UpdateManager;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.utils.AppUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentManager extends SlidingFragmentActivity {

	private FragmentManager fragmentManager;

	private RadioButton btnShopManagement, btnBuildingMarket,
			btnSupply, btnMine;
	private RadioGroup bottomeTabs;

	private ShopManagementFragment shopManagement;
	private BuildingMarketFragment buildingMarketFragment;
	private ShopMineFragment shopMineFragment;
	/**
	 * Typed as Fragment because it holds either a SupplyFragment or a PurRequireFragment, chosen
	 * when CartIn first creates it; clearCartFragment nulls it so the next CartIn chooses again.
	 */
	private Fragment cartFragment;
	private PurchaserMineFragment purMineFragment;
	private SlidingMenuFragment slidingMenuFragment;
	private MyShopApplication myApplication;
	public int pageno = 1;

	/**
	 * Static, so shared by every instance; set by the first back press and cleared by mHandler two
	 * seconds later.
	 */
	private static boolean isExit = false;
	private CgsDialog cgs;
	/**
	 * Handles only what == 998, which drives the repeating message check; onDestroy removes
	 * pending 998 messages.
	 */
	private Handler handler;
	
	/**
	 * Any message it receives resets isExit; exit() posts the delayed one.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_view);
		myApplication = (MyShopApplication) getApplicationContext();
		// The behind layout provides the menu_frame container that the next transaction fills with
		// the side menu fragment.
		setBehindContentView(R.layout.menu_frame);

		fragmentManager = getSupportFragmentManager();
		slidingMenuFragment = new SlidingMenuFragment();
		fragmentManager.beginTransaction()
				.replace(R.id.menu_frame, slidingMenuFragment).commit();
		// 设置滑动菜单的属性值
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);// 阴影宽度
		sm.setShadowDrawable(R.drawable.shadow);// 空出的位置的阴影效果
		sm.setMode(1);
		// Integer division: a 1080-pixel-wide display gives an offset of 360.
		sm.setBehindOffset(getResources().getDisplayMetrics().widthPixels / 3);// 屏幕的显示效果,1/3屏幕宽度
		sm.setFadeDegree(0.35f);// 边缘渐入渐出的
		sm.setBehindScrollScale(0.8f);// 侧边栏的展示。0为相对于屏幕本身的展示。
		sm.setTouchModeAbove(2);// 设置触摸屏幕的模式
		// Must run before showTabs, because every tab setup dereferences the button fields.
		initViews();
		showTabs();
		handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 998) {
					checkNewPushMessage();
				}
			}
		};
		// First check runs immediately; each reply schedules the next one 60 seconds later, so one
		// call starts one repeating chain.
		checkNewPushMessage();
	}

	/**
	 * Any value other than "0" to "3" hides the bottom bar, stores control type "4" and shows only
	 * the building market.
	 */
	private void showTabs() {
		switch (AppUtil.getUserType()) {
		case "0":
			normalUser();
			break;
		case "1":
			loginPurchase();
			break;
		case "2":
			LoginSeller();
			break;
		case "3":
			purchasenAndseller();
			break;
		default:
			AppUtil.setUserControlType("4");
			bottomeTabs.setVisibility(View.GONE);
			buildingMarketIn();
			break;
		}
		// Bound in every case, including setups that hide btnMine; it opens the Mine fragment
		// matching the current control type.
		btnMine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MineIn();
			}
		});
	}

	// 普通用户，申请成为采购商，申请成为供货商
	private void normalUser() {
		// Of the setups chosen by showTabs, only this one and purchasenAndseller store a control
		// type; loginPurchase and LoginSeller leave the stored value as it was until purchase or
		// seller runs.
		AppUtil.setUserControlType("0");
		bottomeTabs.setVisibility(View.VISIBLE);
		btnShopManagement.setVisibility(View.GONE);
		btnBuildingMarket.setVisibility(View.VISIBLE);
		btnMine.setVisibility(View.GONE);
		btnBuildingMarket.setText(getString(R.string.text_apply_purchaser));
		btnSupply.setText(getText(R.string.text_apply_seller));
		btnBuildingMarket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
					checkMobile(true);
				
			}
		});
		btnSupply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
					checkMobile(false);
				
			}
		});
		// Like the other initial setups, it opens on the building market fragment.
		buildingMarketIn();
	}

	@Override
	protected void onPause() {
		// The loading dialog is dismissed on pause; onStop then drops it so checkMobile builds a
		// new one next time.
		if (cgs != null && cgs.isShowing()) {
			cgs.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		cgs = null;
		super.onStop();
	}

	/**
	 * Asks the server whether the logged-in member has a bound mobile. With code 200 and a body
	 * other than "0", flag true opens ApplyPurchaserActivity and false opens the side menu's shop
	 * dialog; a body of "0" shows a confirm dialog leading to RegionPartnerActivity. Any other
	 * code only closes the loading dialog.
	 */
	private void checkMobile(final boolean flag) {
		if (cgs == null)
			cgs = new CgsDialog(this);
		cgs.loading();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		RemoteDataHandler
				.asyncPostDataString("https://shop.example/mobile/index.php?act=member&op=isBindMobile", params,
						new RemoteDataHandler.Callback() {

							@Override
							public void dataLoaded(ResponseData data) {
								data.getJson();
								// cgs is null here if the activity stopped while the request was
								// running, since onStop clears it.
								if (cgs != null)
									cgs.dismiss();
								if (data.getCode() == 200) {
									if (!TextUtils.equals("0", data.getJson())) {
										if (flag) {
											startActivity(new Intent(
													MainFragmentManager.this,
													ApplyPurchaserActivity.class));
										} else {
											slidingMenuFragment
													.showShopDialog();
										}
									} else {
										// A local dialog shadowing the field, so onPause does not
										// dismiss this one; it closes itself after starting the
										// next activity.
										final CgsDialog cgs = new CgsDialog(
												MainFragmentManager.this);
										cgs.ensure(
												"开通该功能需绑定手机号，确认绑定？",
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														startActivity(new Intent(
																MainFragmentManager.this,
																RegionPartnerActivity.class));
														cgs.dismiss();
													}
												});
										cgs.show();
									}
								}
							}
						});

	}

	// 登录采购商，申请开店，采购
	private void loginPurchase() {
		bottomeTabs.setVisibility(View.VISIBLE);
		btnShopManagement.setVisibility(View.GONE);
		btnBuildingMarket.setVisibility(View.VISIBLE);
		btnMine.setVisibility(View.GONE);
		btnBuildingMarket.setText(getText(R.string.text_go_purchase));
		btnSupply.setText(getString(R.string.text_apply_seller));
		btnBuildingMarket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				purchase();
			}
		});
		btnSupply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 slidingMenuFragment.showShopDialog();
			}
		});
		buildingMarketIn();
	}

	// 登录供货商，申请开店，申请供货商
	private void LoginSeller() {
		bottomeTabs.setVisibility(View.VISIBLE);
		btnShopManagement.setVisibility(View.GONE);
		btnBuildingMarket.setVisibility(View.VISIBLE);
		btnMine.setVisibility(View.GONE);
		btnBuildingMarket.setText(getText(R.string.text_apply_purchaser));
		btnSupply.setText(getString(R.string.text_go_seller));
		btnBuildingMarket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainFragmentManager.this,
						ApplyPurchaserActivity.class));
			}
		});
		btnSupply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				seller();
			}
		});
		buildingMarketIn();
	}

	/**
	 * Enters purchaser mode: stores control type "1", starts message listening, posts
	 * PurLoginEvent, shows Mine and relabels the tabs to market and requirement.
	 */
	private void purchase() {
		AppUtil.setUserControlType("1");
		myApplication.startMessageListen();
		EventBus.getDefault().post(new PurLoginEvent());
		bottomeTabs.setVisibility(View.VISIBLE);
		btnShopManagement.setVisibility(View.GONE);
		btnBuildingMarket.setVisibility(View.VISIBLE);
		btnBuildingMarket.setChecked(true);
		btnMine.setVisibility(View.VISIBLE);
		btnBuildingMarket.setText(getText(R.string.text_tab_building_market));
		btnSupply.setText(getString(R.string.text_procurement_requirement));
		btnBuildingMarket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buildingMarketIn();
			}
		});
		btnSupply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CartIn();
			}
		});
		buildingMarketIn();
	}

	/**
	 * Enters seller mode: stores "2", hides the market button and makes shop management the
	 * selected, visible tab instead of the building market.
	 */
	private void seller() {
		AppUtil.setUserControlType("2");
		myApplication.startMessageListen();
		bottomeTabs.setVisibility(View.VISIBLE);
		btnShopManagement.setVisibility(View.VISIBLE);
		btnBuildingMarket.setVisibility(View.GONE);
		btnMine.setVisibility(View.VISIBLE);
		btnShopManagement.setChecked(true);
		btnSupply.setText(getString(R.string.text_tab_supply));
		btnShopManagement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shopManagmentIn();
			}
		});
		btnSupply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CartIn();
			}
		});
		shopManagmentIn();
	}

	private void purchasenAndseller() {
		AppUtil.setUserControlType("3");
		bottomeTabs.setVisibility(View.VISIBLE);
		btnShopManagement.setVisibility(View.GONE);
		btnBuildingMarket.setVisibility(View.VISIBLE);
		btnMine.setVisibility(View.GONE);
		btnBuildingMarket.setText(getText(R.string.text_go_purchase));
		btnSupply.setText(getString(R.string.text_go_seller));
		btnBuildingMarket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				purchase();
			}
		});
		btnSupply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				seller();
			}
		});
		buildingMarketIn();
	}

	/**
	 * The cart fragment is dropped first because its class depends on the type; a value other than
	 * "1" or "2" only clears it.
	 */
	public void changeUserType(String type) {
		clearCartFragment();
		if (TextUtils.equals("1", type)) {
			purchase();
		}
		if (TextUtils.equals("2", type)) {
			seller();
		}
	}

	private void clearCartFragment() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (cartFragment != null) {
			transaction.remove(cartFragment);
		}
		cartFragment = null;
		// Unlike commit, commitAllowingStateLoss does not throw once state has been saved, but the
		// change may be lost if the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered here and unregistered in onDestroy; the socket connects here
		// and disconnects there as well.
		registerBoradcastReceiver();
		myApplication.getmSocket().connect();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(998);
		unregisterReceiver(mBroadcastReceiver);
		myApplication.getmSocket().disconnect();
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("3");
		myIntentFilter.addAction("9");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 广播接收
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// "3" shows the cart tab and checks btnSupply; "9" shows shop management and checks
			// its button.
			if (action.equals("3")) {
				CartIn();
				btnSupply.setChecked(true);
			} else if (action.equals("9")) {
				shopManagmentIn();
				btnShopManagement.setChecked(true);
			}
		}
	};

	/**
	 * Hides every fragment created so far so that only the one the caller then adds or shows is
	 * visible; fields still null were never added.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (shopManagement != null) {
			transaction.hide(shopManagement);
		}
		if (buildingMarketFragment != null) {
			transaction.hide(buildingMarketFragment);
		}
		if (shopMineFragment != null) {
			transaction.hide(shopMineFragment);
		}
		if (purMineFragment != null) {
			transaction.hide(purMineFragment);
		}
		if (cartFragment != null) {
			transaction.hide(cartFragment);
		}
	}

	private void initViews() {
		bottomeTabs = (RadioGroup) findViewById(R.id.main_tab_group);
		btnShopManagement = (RadioButton) findViewById(R.id.btnShopManagement);
		btnBuildingMarket = (RadioButton) findViewById(R.id.btnBuildingMarket);
		btnSupply = (RadioButton) findViewById(R.id.btnSupply);
		btnMine = (RadioButton) findViewById(R.id.btnMine);
	}

	public void shopManagmentIn() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		// First visit adds the fragment; later visits show it and call init() on it, which
		// buildingMarketIn does not do for its fragment.
		if (shopManagement == null) {
			shopManagement = new ShopManagementFragment();
			transaction.add(R.id.content, shopManagement);
		} else {
			transaction.show(shopManagement);
			shopManagement.init();
		}
		transaction.commitAllowingStateLoss();
	}

	public void buildingMarketIn() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		if (buildingMarketFragment == null) {
			buildingMarketFragment = new BuildingMarketFragment();
			transaction.add(R.id.content, buildingMarketFragment);
		} else {
			transaction.show(buildingMarketFragment);
		}
		transaction.commitAllowingStateLoss();
	}

	public void MineIn() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		// Control type "2" selects the shop Mine fragment, anything else the purchaser one; both
		// can exist at once and hideFragments hides either.
		if (TextUtils.equals(AppUtil.getUserControlType(), "2")) {
			if (shopMineFragment == null) {
				shopMineFragment = new ShopMineFragment();
				transaction.add(R.id.content, shopMineFragment);
			} else {
				transaction.show(shopMineFragment);
				shopMineFragment.init();
			}
		} else {
			if (purMineFragment == null) {
				purMineFragment = new PurchaserMineFragment();
				transaction.add(R.id.content, purMineFragment);
			} else {
				transaction.show(purMineFragment);
				purMineFragment.init();
			}
		}
		transaction.commitAllowingStateLoss();
	}

	public void CartIn() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		if (cartFragment == null) {
			// Either value being "2" gives SupplyFragment: after seller() stores "2" it is
			// SupplyFragment, while user type "3" after purchase() gives PurRequireFragment. The
			// choice sticks until clearCartFragment runs.
			if (TextUtils.equals(AppUtil.getUserControlType(), "2")
					|| TextUtils.equals(AppUtil.getUserType(), "2")) {
				cartFragment = new SupplyFragment();
			} else {
				cartFragment = new PurRequireFragment();
			}
			transaction.add(R.id.content, cartFragment);
		} else {
			transaction.show(cartFragment);
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Compares the server's "version" string with the installed version name by equality, so any
	 * difference, with a non-empty local name, hands the "url" value to UpdateManager; otherwise a
	 * toast says there is no update. Non-200 replies do nothing and JSON errors are only printed.
	 */
	public void versionUpdate() {
		RemoteDataHandler.asyncDataStringGet("https://shop.example/mobile/index.php?act=index&op=apk_version",
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						if (data.getCode() == 200) {
							String json = data.getJson();
							try {
								JSONObject obj = new JSONObject(json);
								String objJson = obj.getString("version");
								String urlJSON = obj.getString("url");
								String VersionName = SystemHelper
										.getAppVersionName(MainFragmentManager.this);
								if (!VersionName.equals(objJson)
										&& !VersionName.equals("")) {
									UpdateManager mUpdateManager = new UpdateManager(
											MainFragmentManager.this, urlJSON);
									mUpdateManager.checkUpdateInfo();
								} else {
									Toast.makeText(MainFragmentManager.this, "版本暂无更新", Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never reaches super.onKeyDown; exit() alone decides whether the activity
		// finishes.
		boolean suppress = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			suppress = false;
			break;
		default:
			suppress = super.onKeyDown(keyCode, event);
		}
		return suppress;
	}

	/**
	 * First press sets isExit, shows a toast and schedules its reset in 2000 ms; a second press
	 * before that resets the control type to "0" and finishes. Presses at 0 s and 1.5 s finish;
	 * presses at 0 s and 2.5 s show the toast twice.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			AppUtil.setUserControlType("0");
			finish();
		}
	}

	/**
	 * Posts the member id; a non-empty body other than the literal "null" is parsed into
	 * PushMessageEvent and posted on EventBus only when is_new_message equals 1.
	 */
	private void checkNewPushMessage() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("member_id", AppUtil.getMemberId());
		RemoteDataHandler.asyncPostDataString("https://shop.example/mobile/index.php?act=message&op=message_check",
				params, new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						String json = data.getJson();
						if (!TextUtils.isEmpty(json)) {
							if (!TextUtils.equals(json, "null")) {
								PushMessageEvent event = (PushMessageEvent) AppUtil.gsonFromatData(json, PushMessageEvent.class);
								if (null != event && event.is_new_message == 1) {
									EventBus.getDefault().post(event);
								}
							}
						}
						// Rescheduled whatever the reply held, so empty or unparsed replies keep
						// the chain going; 998 matches the code that handler checks.
						Message msg = new Message();
						msg.what = 998;
						handler.sendMessageDelayed(msg, 60000);
					}
				});
	}
}
