/*
 * Static helpers shared across the app: one reused toast, typed reads and writes to the
 * application's shared preferences, and login and session values built on those preferences. It
 * also holds small helpers for the version name, image decoding and saving, a call dialog, Gson
 * parsing and a timestamp. The session getters only return what saveUserInfo, setMemberAvatar and
 * setUserControlType wrote, so those writers must run first or the getters fall back to an empty
 * string, "-1" or false. Every write here commits synchronously on the calling thread.
 */
package com.sydaria.shop.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.bean.UserInfo;
import com.sydaria.shop.common.Constants;
import com.sydaria.shop.common.MyShopApplication;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用通用工具类
 * 
 */
public class AppUtil {
	/**
	 * One toast shared by every caller; it is built from the application context, so it does not
	 * hold the first caller's activity.
	 */
	private static Toast mToast;
		


	/**
	 * 显示提示消息
	 * 
	 * @param toastInfo
	 */
	public static void showToastInfo(Context context, String toastInfo) {

		// Reusing the instance means quick repeated messages replace the text on screen instead of
		// queuing one toast per call.
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), toastInfo, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(toastInfo);

		}
		mToast.show();
	}
	

    public static void saveString(String key, String value) {
        // commit() writes before returning; its boolean result is ignored.
        MyShopApplication.sysInitSharedPreferences.edit().putString(key, value).commit();
    }

    public static void saveBoolean(String key, boolean value) {
        MyShopApplication.sysInitSharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return MyShopApplication.sysInitSharedPreferences.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return MyShopApplication.sysInitSharedPreferences.getBoolean(key, defValue);
    }

	public static boolean isUserLogin() {
		// saveUserInfo sets this flag to true.
		return getBoolean("userIsLogin", false);
	}

    public static String getUserType() {
        // Yields "-1" whenever the user is not logged in, even if a stored type exists.
        return isUserLogin() ? AppUtil.getString("userType", "-1") : "-1";
    }

	/**
	 * 获取应用版本名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		// Returned unchanged when the package info is null or the package name is not found.
		String versionName = "1.0.0";
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			if (pi == null) {
				return versionName;
			}
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

    /** ----------------------------------------图片---------------------------------------*/
    //根据路径转换为Bitmap
    public static Bitmap convertToBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        //设置为true,不获取图片，不分配内存，但会返回图片的高度宽度
        opts.inJustDecodeBounds = true;
        // On the second decode each side is reduced by 16, so a 3200x2400 file yields a 200x150
        // bitmap, and RGB_565 stores two bytes per pixel instead of four; the result is null if
        // the file cannot be decoded.
        opts.inSampleSize = 16;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);

        return bitmap;
    }

    /**
     * 联系客服
     */
    public static void showComplainDialog(final Context context, final String msg) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        final AlertDialog alertDialog = alertBuilder.create();
        // Not cancelable, so back presses and outside touches do nothing; only the cancel button
        // closes it.
        alertDialog.setCancelable(false);

        Window window = alertDialog.getWindow();
        alertDialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.view_global_complain, null);

        // The custom layout is set on the window after show(), replacing the default alert content
        // the dialog installs when first shown.
        window.setContentView(view);

        TextView remind = (TextView) view.findViewById(R.id.remind);
        remind.setText(msg);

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
                // msg is both the text shown and the number dialed; ACTION_CALL places the call
                // directly and needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + msg));
                context.startActivity(intent);
            }
        });
    }

    /**
     * 保存登录信息
     */
    public static void  saveUserInfo(UserInfo userInfo) {
        // A null user changes nothing and leaves the login flag as it was.
        if (userInfo != null) {
            saveString("userName", userInfo.getUserName());
            saveString("userId", userInfo.getUserId());


            // The user id is also written under member_id and the avatar under two keys, so
            // getMemberId and getMemberAvatar read values set here.
            saveString("member_id", userInfo.getUserId());

            saveString("http://cgs.cgs18.com/mobile/index.php?act=login", userInfo.getKey());
            saveString("merchandiserCity", userInfo.getMerchandiserCity());
            saveString("isMerchandiser", userInfo.getIsMerchandiser());
            saveString("isSeller", userInfo.getIsSeller());
            saveString("sellerCity", userInfo.getSellerCity());
            saveString("scName", userInfo.getScName());
            saveString("memberAvatar", userInfo.getMemberAvatar());
            saveString("member_avatar", userInfo.getMemberAvatar());
            saveString("reputationScores", userInfo.getReputationScores());
            saveString("sellerKey", userInfo.getSellerKey());
            saveString("seller_id", userInfo.getSellerId());

            // Written last, so isUserLogin turns true only after every field above has been saved.
            saveBoolean("userIsLogin",true);
        }
    }

    /**
     * gson 解析
     */
    public static <T> T gsonFromatData(String json, Type type) {
        T t = null;
        // Null or empty input and any parse exception both yield null, so callers must check the
        // result; the return is an unchecked cast to T.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                t = gson.fromJson(json, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    //处理后的用户类型Seller，Buyer
    public static String getUserControlType() {
        // Holds the role as a string; MsgUtil maps "1" and "2" to its is_seller values and
        // anything else, including this "-1" default, to -1.
        return getString("Control_userType", "-1");
    }
    public static void setUserControlType(String type) {
        saveString("Control_userType", type);
    }


    public static String getLoginKey() {
        return getString("http://cgs.cgs18.com/mobile/index.php?act=login", "");
    }
    public static String getSellerKey() {
        return getString("sellerKey", "");
    }
    public static String getScName() {
        return getString("scName", "");
    }
    public static String getSellerId() {
        return getString("seller_id", "");
    }
    public static String getUserName() {
        return getString("userName", "");
    }
    public static String getMemberId() {
        return getString("member_id", "");
    }
    public static String getMemberAvatar() {
        return getString("member_avatar", "");
    }

    public static void setMemberAvatar(String img) {
        // Both avatar keys are updated so they stay equal, as saveUserInfo leaves them.
        saveString("member_avatar", img);
        saveString("memberAvatar", img);
    }

    //临时缩略图保存
    public static File getTempThumb(Bitmap bm,String name) {
        File file = null;
        try {
            // A file with the same name in the upload cache directory is overwritten; mkdirs
            // creates any missing parent directories.
            file = new File(Constants.CACHE_DIR_UPLOADING_IMG + "/" + name);
            file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 100; an IOException is logged and null is returned instead of the
            // file.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            file = null;
        }
        return file;
    }
    //获取当前时间
    public static String getCurTime() {
        // A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; it
        // uses the default time zone and locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String scanningTime = formatter.format(curDate);
        return scanningTime;
    }
}
