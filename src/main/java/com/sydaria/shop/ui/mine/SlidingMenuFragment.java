/*
 * Builds the user-centre side menu. Based on the saved user type, it shows either a logout action
 * with the stored name and avatar, or a login entry. Every tapped row goes through one onClick
 * switch, and rows that need a session first check for a login key. The seller and purchaser rows
 * ask the server whether a mobile number is bound before opening the apply dialogs. Picking a
 * gallery image shows it at once, uploads it as a multipart post, then sends the returned URL to
 * the avatar-edit endpoint, while the shared cgs loading dialog covers each request.
 */
package com.sydaria.shop.ui.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.MainFragmentManager;
import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseFragment;
import com.sydaria.shop.bean.PushMessageEvent;
import com.sydaria.shop.bean.UploadInfo;
import com.sydaria.shop.bean.UserInfo;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.ui.view.headview.SixSideImage;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.GetPathFromUri4kitkat;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SlidingMenuFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Host activity cast from getActivity() in initViews. It switches the user type, runs the
	 * version check and closes the sliding menu, and the cast requires the fragment to sit in a
	 * MainFragmentManager activity.
	 */
	private MainFragmentManager mainFragmentManager;

	private TextView mLogoutTextview,news_tip;
	private TextView nicheng;
	private TextView loginRegister;
	private View mAboutUsLayout;
	private View mHelpLayout;
	private View mUpdateCheckLayout;
	private View mStationMessageLayout;
	private View mPhoneBind;
	private SixSideImage headImage;
	private PopupWindow pop;
	private MyShopApplication myApplication;
	/**
	 * Snapshot of the user type taken in initViews. The click handlers call AppUtil.getUserType()
	 * again, so they see changes made after start-up.
	 */
	private String userType;
	private View mSellerLayout;
	private View mPurchaserLayout;

	private static final int PHOTO_REQUEST_GALLERY = 2;
	private String filePath;
	/**
	 * MIME type sent with the gallery pick intent so that only images are offered.
	 */
	private String uri = "image/*";

	/**
	 * Shared loading dialog. checkMobile or the avatar upload creates it on first use, and later
	 * requests reuse it.
	 */
	private CgsDialog cgs;
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	String type = AppUtil.getString("userType", "");

	@Override
	public void onDestroy() {
		// Clearing cgs here makes network callbacks that arrive after destruction find null and
		// skip the dismiss call.
		cgs = null;
		// Pairs with the register call in initViews. Once unregistered, no PushMessageEvent
		// reaches this fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public int getContentViewId() {
		return R.layout.fragment_user_center;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	    // Registering here lets onEvent receive push messages while the view exists.
	    EventBus.getDefault().register(this);
		loginRegister = (TextView) mRootView.findViewById(R.id.loginRegister);
		mainFragmentManager = (MainFragmentManager) getActivity();
		headImage = (SixSideImage) mRootView.findViewById(R.id.headImage);
		news_tip = (TextView) mRootView.findViewById(R.id.news_tip);
		mLogoutTextview = (TextView) mRootView.findViewById(R.id.logoutTextview);
		nicheng = (TextView) mRootView.findViewById(R.id.nicheng);
		mAboutUsLayout = mRootView.findViewById(R.id.aboutUsLayout);
		mHelpLayout = mRootView.findViewById(R.id.helpLayout);
		mUpdateCheckLayout = mRootView.findViewById(R.id.updateCheckLayout);
		mStationMessageLayout = mRootView
				.findViewById(R.id.stationMessageLayout);
		mPhoneBind = mRootView.findViewById(R.id.phoneBind);
		mSellerLayout = mRootView.findViewById(R.id.sellerLayout);
		mPurchaserLayout = mRootView.findViewById(R.id.purchaserLayout);
		
		userType = AppUtil.getUserType();
		myApplication = (MyShopApplication)getActivity().getApplicationContext();

		// Any of the types "0" to "3" counts as a logged-in session. Anything else, such as the
		// "-1" written on logout or an empty value, shows the login entry instead.
		if (TextUtils.equals("2", AppUtil.getUserType())
				||TextUtils.equals("3", AppUtil.getUserType())
				||TextUtils.equals("1", AppUtil.getUserType())
				||TextUtils.equals("0", AppUtil.getUserType())) {
			mLogoutTextview.setVisibility(View.VISIBLE);

			loginRegister.setVisibility(View.GONE);

			nicheng.setText(AppUtil.getUserName());
			// Loads the stored avatar URL into headImage, using the placeholder and failure images
			// from getDisplayImageOptions.
			imageLoader.displayImage(AppUtil.getMemberAvatar(),headImage,
					getDisplayImageOptions(), animateFirstListener);
		} else {

			mLogoutTextview.setVisibility(View.GONE);

			loginRegister.setVisibility(View.VISIBLE);

		}

		// Listeners are attached only after every view field has been found, because initListener
		// dereferences each of them.
		initListener();

	}

	
    /**
     * Runs on the main thread, so it may touch the view. Any PushMessageEvent shows the red dot
     * until the station-message row is opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  
    public void onEvent(PushMessageEvent msg){
       //如果收到消息，显示小红点
    	news_tip.setVisibility(View.VISIBLE);
 
    }  
    
	/**
	 * 上传图片
	 * 
	 * @param file
	 * @param listener
	 */
	private void uploadImage(File file, RemoteDataHandler.Callback listener) {
		String mUrl = "https://mall.example/mobile/index.php?act=image_upload&op=index";

		// The login key identifies the session. The form field "name" and the file part key are
		// both "pic".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", AppUtil.getLoginKey());
		map.put("name", "pic");
		HashMap<String, File> files = new HashMap<String, File>();
		files.put("pic", file);

		// The caller's listener gets the raw response, and onActivityResult parses it as
		// UploadInfo.
		RemoteDataHandler.asyncMultipartPost(mUrl, map, files, listener);

	}

	/**
	 * 上传头像
	 * 
	 * @param img
	 */
	private void getImage(String img) {

		String url = "https://mall.example/mobile/index.php?act=api_sundry&op=edit_avatar";
		// The avatar value is the URL returned by uploadImage.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", AppUtil.getLoginKey());
		params.put("avatar", img);

		RemoteDataHandler.asyncPostDataString(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				int code = data.getCode();
				// Non-200 responses skip all handling but still reach the dismiss step below.
				if (code == 200) {
					String json = data.getJson();

					// A plain success text shows a toast and broadcasts an intent with action "7".
					// The JSON parse after it then throws on that text and is caught, so no error
					// toast follows.
					if (json.equals("更新成功")) {

						Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT)
								.show();
						Intent mIntent = new Intent("7");
						context.sendBroadcast(mIntent);

					}
					try {
						// A JSON body with an "error" key shows that text. getString throws when
						// the key is absent, and the catch absorbs it.
						JSONObject obj = new JSONObject(json);
						String error = obj.getString("error");
						if (error != null) {
							Toast.makeText(context, error, Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs on every path, including non-200 codes, so the spinner started in
				// onActivityResult ends here.
				if (cgs != null) {
					cgs.dismiss();
				}
			}
		});
	}

	// 初始化监听器
	private void initListener() {

		// Every clickable view below is routed to the single onClick switch of this fragment.
		mLogoutTextview.setOnClickListener(this);
		mAboutUsLayout.setOnClickListener(this);
		mHelpLayout.setOnClickListener(this);
		mUpdateCheckLayout.setOnClickListener(this);
		mStationMessageLayout.setOnClickListener(this);
		mPhoneBind.setOnClickListener(this);
		mSellerLayout.setOnClickListener(this);
		mPurchaserLayout.setOnClickListener(this);
		headImage.setOnClickListener(this);
		loginRegister.setOnClickListener(this);

	}

	/**
	 * Universal Image Loader's process-wide instance, shared with other screens.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Builds fresh options on each call. The picture drawable is used while loading, for an empty
	 * URI and on failure, and the later calls override the earlier 0 values. Views are reset
	 * before loading, images are cached in memory and on disk, decoded as RGB_565 with EXIF
	 * orientation applied, and shown with a zero-length fade.
	 */
	public static DisplayImageOptions getDisplayImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(0).showImageOnFail(0)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.showImageOnLoading(R.drawable.picture)
				.showImageForEmptyUri(R.drawable.picture)
				.showImageOnFail(R.drawable.picture)
				.displayer(new FadeInBitmapDisplayer(0)).build();
		return options;
	}

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	
	// 监听点击事件
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Opens the gallery with request code 1003, and onActivityResult matches that code to
		// start the upload.
		case R.id.headImage:
			Intent intent = new Intent(Intent.ACTION_PICK, null); // 打开相册
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					uri);
			startActivityForResult(intent, 1003); // 也是上传头像的代码
			break;
		case R.id.sellerLayout:
			// Without a login key the user is told to log in. The break exits before
			// closeSlidingMenu, so the menu stays open.
			if (TextUtils.isEmpty(AppUtil.getLoginKey())) {
				AppUtil.showToastInfo(context, "请登录");
				break;
			} else if (TextUtils.equals("2", AppUtil.getUserType())
					|| TextUtils.equals("3", AppUtil.getUserType())
					) {
				// Types "2" and "3" both count as merchant here, so the host switches to mode "2".
				// Other types ask the server about the bound mobile with flag false, which leads
				// to the shop dialog.
				AppUtil.showToastInfo(context, "您已是商家");
				mainFragmentManager.changeUserType("2");
			} else {
				checkMobile(false);
			}
			closeSlidingMenu();
			break;
			
		// Mirrors the seller row with types "1" and "3" and flag true, which leads to the
		// purchaser dialog.
		case R.id.purchaserLayout:
			if (TextUtils.isEmpty(AppUtil.getLoginKey())) {
				AppUtil.showToastInfo(context, "请登录");
				break;
			} else if (TextUtils.equals("1", AppUtil.getUserType())
					|| TextUtils.equals("3", AppUtil.getUserType())
					) {
				AppUtil.showToastInfo(context, "您已是采购师");
				mainFragmentManager.changeUserType("1");
			} else {
				checkMobile(true);
			}
			closeSlidingMenu();
			break;
		// Uses the no-argument checkMobile, which opens binding only when no number is bound. The
		// menu closes only on that path.
		case R.id.phoneBind:
            if (TextUtils.isEmpty(AppUtil.getLoginKey())) {
                AppUtil.showToastInfo(context, "请登录");
            }else{
                checkMobile();
            }
		    break;
		case R.id.stationMessageLayout:
			if (TextUtils.isEmpty(AppUtil.getLoginKey())) {
				AppUtil.showToastInfo(context, "请登录");
			} else {
				// Hides the red dot set by onEvent once the messages are opened.
				news_tip.setVisibility(View.GONE);
				startActivity(new Intent(context, StationMessageActivity.class));
				closeSlidingMenu();
			}
			break;
		case R.id.updateCheckLayout:
			doUpdateCheck();
			break;
		case R.id.helpLayout:
			Intent in = new Intent(getActivity(), WebViewActivity.class);
			// The help content is a page bundled in assets, shown in the app's web view with this
			// title.
			in.putExtra("webViewUrlPath", "file:///android_asset/help.html");
			in.putExtra("webViewTitle", "帮助中心");
			startActivity(in);
			closeSlidingMenu();
			break;
		case R.id.aboutUsLayout:
			startActivity(new Intent(context, AboutUsActivity.class));
			closeSlidingMenu();
			break;
		case R.id.logoutTextview:
			showLogoutDialog();

			closeSlidingMenu();
			break;
		case R.id.loginRegister:
			// Finishing the host activity makes the login screen replace the current one instead
			// of stacking above it.
			startActivity(new Intent(context, LoginActivity.class));
			getActivity().finish();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Posts the login key to isBindMobile. A body of "0" shows a confirm dialog leading to
	 * RegionPartnerActivity. Any other 200 body opens the purchaser dialog when flag is true, or
	 * the shop dialog when it is false.
	 */
	private void checkMobile(final boolean flag){
	    if(cgs == null){
	         cgs = new CgsDialog(context);
	   }
       cgs.loading();
	    HashMap<String, String> params = new HashMap<String, String>();
        params.put("key",  AppUtil.getLoginKey());
        
        RemoteDataHandler.asyncPostDataString(
                "https://mall.example/mobile/index.php?act=member&op=isBindMobile", params,
                new RemoteDataHandler.Callback() {

                    @Override
                    public void dataLoaded(ResponseData data) {
                        String json = data.getJson();
             
                       // The shared loader is dismissed before the code is checked, so it also
                       // closes on non-200 codes, where nothing else happens.
                       if( null!=cgs){
                            cgs.dismiss();
                       }

                        int code = data.getCode();
                        if (code == 200) {
                            if(!TextUtils.equals("0", data.getJson())){
                                if(flag){
                                	showPurDialog();
                                }else{
                                    showShopDialog();
                                }
                            }else{
                                // A new local dialog shadows the field, so the binding prompt does
                                // not reuse the loading dialog.
                                final CgsDialog cgs = new CgsDialog(context);
                                cgs.ensure("开通该功能需绑定手机号，确认绑定？", new View.OnClickListener() {
                                    
									@Override
									public void onClick(View v) {
										startActivity(new Intent(context, RegionPartnerActivity.class));
	                                    cgs.dismiss();
									}
								});
                                 cgs.show();
                            }
                        }
                    }
                });
	    
	}
	
	
	/**
	 * Same request as the flag variant. A non-"0" body only toasts that the number is already
	 * bound, while "0" opens RegionPartnerActivity and closes the menu.
	 */
	private void checkMobile(){
        if(cgs == null){
             cgs = new CgsDialog(context);
       }
       cgs.loading();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key",  AppUtil.getLoginKey());
        
        RemoteDataHandler.asyncPostDataString(
                "https://mall.example/mobile/index.php?act=member&op=isBindMobile", params,
                new RemoteDataHandler.Callback() {

                    @Override
                    public void dataLoaded(ResponseData data) {
                        String json = data.getJson();
                        if( null!=cgs){
                            cgs.dismiss();
                       }
                        int code = data.getCode();
                        if (code == 200) {
                            if(!TextUtils.equals("0", data.getJson())){
                                AppUtil.showToastInfo(context, "此用户已绑定手机号");
                            }else{
                                startActivity(new Intent(context, RegionPartnerActivity.class));
                                closeSlidingMenu();
                            }
                        }
                    }
                });
    }



	/**
	 * 商家返回提示框
	 */


	public void showShopDialog() {

		// Control type "4" goes straight to the login screen instead of showing the dialog.
		if(TextUtils.equals(AppUtil.getUserControlType(), "4")){
			startActivity(new Intent(context, LoginActivity.class));
		}else{
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
			final AlertDialog alertDialog = alertBuilder.create();
			alertDialog.setCanceledOnTouchOutside(true);
			Window window = alertDialog.getWindow();
			// show() runs before setContentView, so the custom layout replaces the content the
			// AlertDialog sets up when it is first shown.
			alertDialog.show();

			View view = LayoutInflater.from(context).inflate(
					R.layout.return_shop, null);
			window.setContentView(view);

			TextView conform = (TextView) view.findViewById(R.id.conform);
			TextView cancel = (TextView) view.findViewById(R.id.cancel);

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.cancel();
				}
			});

			conform.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirming opens the personal or company choice and then closes this dialog.
					showShopApply();
					alertDialog.cancel();
				}
			});
		}
	}

	public void showPurDialog() {

		// Like showShopDialog, but the prompt appears only for control type "0". Any type other
		// than "4" or "0" does nothing.
		if(TextUtils.equals(AppUtil.getUserControlType(), "4")){
			startActivity(new Intent(context, LoginActivity.class));
		}else if(TextUtils.equals(AppUtil.getUserControlType(), "0")){
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
			final AlertDialog alertDialog = alertBuilder.create();
			alertDialog.setCanceledOnTouchOutside(true);
			Window window = alertDialog.getWindow();
			alertDialog.show();

			View view = LayoutInflater.from(context).inflate(
					R.layout.return_shop, null);
			window.setContentView(view);

			TextView conform = (TextView) view.findViewById(R.id.conform);
			TextView remind = (TextView) view.findViewById(R.id.remind);
			// Reuses the shop layout and replaces its prompt with the purchaser text.
			remind.setText("您还不是采购师，是否申请？");
			TextView cancel = (TextView) view.findViewById(R.id.cancel);

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.cancel();
				}
			});

			conform.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog closes before ApplyPurchaserActivity starts.
					alertDialog.cancel();
					startActivity(new Intent(context, ApplyPurchaserActivity.class));
				}
			});
		}
	}

	/**
     * 个人申请/公司申请提示框
     */
    protected void showShopApply() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);

        Window window = alertDialog.getWindow();

        alertDialog.show();

        View view = LayoutInflater.from(context).inflate(
                R.layout.return_shopapply, null);
        window.setContentView(view);
        TextView numol = (TextView) view.findViewById(R.id.numol);// 个人申请
        TextView cancel = (TextView) view.findViewById(R.id.cancel);// 取消
        TextView company = (TextView) view.findViewById(R.id.company);// 公司申请

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        // 个人申请
        numol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "type" extra tells ApplySellerActivity which form was chosen: "normal" here
                // and "company" below. The choice dialog stays open after either one.
                Intent intent = new Intent(context, ApplySellerActivity.class);
                intent.putExtra("type", "normal");
                startActivity(intent);
            }

        });
        // 企业申请
        company.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, ApplySellerActivity.class);
                intent.putExtra("type", "company");
                startActivity(intent);

            }
        });

    }

	// 处理从相册选取的头像
	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		getActivity().getContentResolver();
		// 照片的原始资源地址
		if (data != null) {
			if (data.getData() != null) {

				final Uri originalUri = data.getData();
				try {

					// Turns the content URI into a file path before the request code is checked.
					filePath = GetPathFromUri4kitkat
							.getPath(context, originalUri);
					switch (requestCode) {

					case 1003:

						// Shows the picked bitmap at once, then writes it to a thumbnail file
						// named "img.jpg" for upload.
						Bitmap bm = AppUtil.convertToBitmap(filePath);
						headImage.setImageBitmap(bm);// 显示图片
						File file = AppUtil.getTempThumb(bm,"img.jpg");

						if (cgs == null) {
							cgs = new CgsDialog(context);
						}
						// The spinner stays until the upload fails below or the callback in
						// getImage dismisses it.
						cgs.loading();
						uploadImage(file, new RemoteDataHandler.Callback() {

							@Override
							public void dataLoaded(ResponseData data) {
								UploadInfo up = null;
								// Only a 200 response with a non-empty body is parsed. A parse
								// error leaves up null.
								if (data.getCode() == 200 && !TextUtils.isEmpty(data.getJson())) {
									try {
										up = new Gson().fromJson(
												data.getJson(), UploadInfo.class);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// A missing response or url ends the flow with the spinner
								// dismissed. The bitmap already shown stays in headImage.
								if (up == null || up.url == null) {
									if (cgs != null) {
										cgs.dismiss();
									}
									return;
								}
								// Stored locally before the edit request returns, so initViews
								// loads this URL the next time it runs.
								AppUtil.setMemberAvatar(up.url);
								getImage(up.url);
							}
						});

						break;
					default:
						break;

					}

				} catch (Exception e) {
					// A failure in path resolution, decoding or thumbnail writing is printed, and
					// the pick is dropped.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 新版本检测更新
	 */
	private void doUpdateCheck() {
		// Guards against a call made before initViews has set the host.
		if (mainFragmentManager != null) {
			mainFragmentManager.versionUpdate();
		}
	}

	private void showLogoutDialog() {

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		final AlertDialog alertDialog = alertBuilder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		Window window = alertDialog.getWindow();
		alertDialog.show();
		// Uses the same show-then-setContentView order as the other dialogs so the custom layout
		// takes effect.
		View view = LayoutInflater.from(context).inflate(R.layout.return_login,
				null);
		window.setContentView(view);

		TextView conform = (TextView) view.findViewById(R.id.conform);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});

		conform.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Logout replaces the stored user info with an empty UserInfo and sets the type to
				// "-1", which initViews treats as logged out. It then clears the login flag and
				// restarts at the login screen.
				AppUtil.saveUserInfo(new UserInfo());
				AppUtil.saveString("userType", "-1");
				AppUtil.saveBoolean("userIsLogin", false);
				AppUtil.showToastInfo(context, "已退出登录！");
				startActivity(new Intent(context, LoginActivity.class));
				getActivity().finish();
			}
		});

	}

	/**
	 * Sets the whole activity window's alpha. Values below 1f dim it, and 1f makes it fully opaque
	 * again.
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * When a popup closes, restores the window to full opacity through backgroundAlpha(1f).
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * Asks the host to show its main content, which hides the menu. Nothing happens if the host
	 * has not been set.
	 */
	private void closeSlidingMenu() {
		if (mainFragmentManager != null) {
			mainFragmentManager.showContent();
		}
	}
}
