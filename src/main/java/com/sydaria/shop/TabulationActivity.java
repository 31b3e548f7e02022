package com.sydaria.shop;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.Tabulation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that requests trade and class data once, when its views are set up. `datas` is never
 * filled in this class.
 */
public class TabulationActivity extends BaseActivity {
	public Tabulation datas;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_tabulation;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	   init();
	}
	
	/**
	 * Sends one asynchronous GET. The outcome only reaches the user as a toast or a log line.
	 */
	public void init(){
		String url = "https://shop.example/mobile/index.php?act=procurement_requirements&op=goods_trade_and_class";
		RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
			  int code =  data.getCode();
			  Log.d("ojl====", code+"");
			  // Both the 200 and the non-200 branch parse the body as JSON and show its "error"
			  // field. A 200 body without that field is shown as it is. In the non-200 branch
			  // org.json's getString throws JSONException when the field is absent, so such
			  // a body, like non-JSON text, ends in the catch with only a log line.
			  if(data.getCode()==200){
				  String controlStrJson = data.getJson();
				  Log.d("ojl====", "111"+controlStrJson);
				  try {
					String errorString = new JSONObject(controlStrJson).optString("error", null);
					if(errorString!=null){
						Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, controlStrJson, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Log.d("ojl====", "Json解析有误");
					e.printStackTrace();
				}
			   }else{
				   try{
					   String controlStr = data.getJson();
					   String errorString=new JSONObject(controlStr).getString("error");
					   if(errorString!=null){
						   Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
					   }else{
						   Log.d("ojl====",controlStr);
					   }
				   }catch(JSONException e){
					   Log.d("ojl====ojl", "ojl=");
					   e.printStackTrace();
				   }
			   }
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tabulation, menu);
		return true;
	}

}
