/*
 * A bottom popup lets the shopper pick a goods variant by choosing one tag per spec. getSpecJson
 * parses the spec JSON once and hands the parsed maps to ensureTagsNum, which builds one TagsView
 * row per spec name and pre-checks the default values. Each tag click updates the shared selection
 * maps and calls getStyle, which looks up the chosen combination in the spec list and shows its
 * price and storage. getSpec later turns the selected titles into a display string.
 */
package com.sydaria.shop.ui.cart;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.model.GoodsDetail;
import com.sydaria.shop.model.SpecListItem;
import com.sydaria.shop.ui.view.TagsView;
import com.sydaria.shop.ui.view.tagview.Tag;
import com.sydaria.shop.ui.view.tagview.TagListView;
import com.sydaria.shop.ui.view.tagview.TagView;
import com.sydaria.shop.utils.SpecUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * A PopupWindow whose content view is inflated once in the constructor, so the views, listeners
 * and selection maps live as long as the window.
 */
public class ShopPopupWindow extends PopupWindow {
	 private Context context;
	    private View mMenuView;
	    private LinearLayout tagsContainer;
	    public TextView price;
	    public TextView pop_number;
	    public ImageView popwindow_img;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		GoodsDetail goodsDetails;
		public EditText storige;
		public EditText Gaiprice;
		public TextView mConformsend;
		/**
		 * Maps each spec key to the id of the tag chosen for it, as a decimal string; getStyle
		 * builds the lookup key from these ids.
		 */
		private HashMap<String,String> selectedStyle = new HashMap<String,String>();
		private List<Integer> selectedList = new ArrayList<Integer>(); 
		/**
		 * Holds the first non-empty JSON given to getSpecJson. Once set, later calls return early.
		 */
		private String specJsonString;
		private SpecListItem selectedItem;
		/**
		 * The sorted ids joined with "|", compared against the keys of the spec list map.
		 */
		private String selectedKey;
		private String selectedSpec = null;
		/**
		 * Maps each spec key to the title of the chosen tag; getSpec reads it.
		 */
		private HashMap<String,String> selectedSpecMap = new HashMap<String,String>();
		private String goods_id;
		
	    /**
	     * The confirm button only dismisses the popup; callers read the public views and getSpec
	     * afterwards.
	     */
	    @SuppressWarnings("deprecation")
		public ShopPopupWindow(Context mContext) {
	    	
	        options = SystemHelper.getDisplayImageOptions();
	    	context = mContext;
	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        mMenuView = inflater.inflate(R.layout.popupwindow_select_order2, null);
	        
	        tagsContainer = (LinearLayout) mMenuView.findViewById(R.id.tagsContainer);
	        popwindow_img = (ImageView) mMenuView.findViewById(R.id.popwindow_img);
	        price = (TextView) mMenuView.findViewById(R.id.price);
	        pop_number = (TextView) mMenuView.findViewById(R.id.number);
	        goodsDetails = new GoodsDetail();
	        storige  = (EditText) mMenuView.findViewById(R.id.storige);
	        Gaiprice = (EditText) mMenuView.findViewById(R.id.Gaiprice);
	       mConformsend = (TextView) mMenuView.findViewById(R.id.conformsend);
	        
	        mConformsend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
	       
	        // 设置SelectPicPopupWindow的View
	        this.setContentView(mMenuView);
	        // 设置SelectPicPopupWindow弹出窗体的宽
	        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	        // 设置SelectPicPopupWindow弹出窗体的高
	        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	        // 设置SelectPicPopupWindow弹出窗体可点击
	        this.setFocusable(true);
	        // 实例化一个ColorDrawable颜色为半透明
	        ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.color_50_000000));
	        // 设置SelectPicPopupWindow弹出窗体的背景
	        this.setBackgroundDrawable(dw);
	        // mMenuView添加OnTouchListener监听，抬起或滚动时销毁弹出框
	        mMenuView.setOnTouchListener(new View.OnTouchListener() {

	            @Override
	            public boolean onTouch(View v, MotionEvent event) {

	                // Measured on each touch so the panel's current top edge is used; y is
	                // relative to the same content view.
	                int height = mMenuView.findViewById(R.id.ll_popup).getTop();
	                int y = (int) event.getY();
	                // The listener returns true, so every touch that reaches the content view is
	                // consumed. Releasing it above the panel closes the popup.
	                if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
	                    dismiss();
	                }
				// A scroll event on the content view also closes the popup, whatever its position.
				if (event.getAction() == MotionEvent.ACTION_SCROLL) {

                    dismiss();
                }
	                return true;
	            }
	        });

	    }
	    
		public void getSpecJson(String specInfo){
			
			//避免多次赋值
			if (TextUtils.isEmpty(specJsonString)) {
				specJsonString = specInfo;
			}else{
				// A second call is ignored even with different data. An empty or null first call
				// leaves the field empty, so a later call can still parse.
				return;
			}
			
			if(specJsonString != null){
				try {
					// Every key read here must exist, or getJSONObject/getJSONArray throws. The
					// exception is only logged and no tags are added, and because the string is
					// already stored, later calls will not retry.
					JSONObject goods_detail = new JSONObject(specJsonString);//json格式数据
					JSONObject goods_info = goods_detail.getJSONObject("goods_info");
					JSONArray spec_name = goods_info.getJSONArray("spec_name");
					HashMap<String,String> specNameMap = new HashMap<String,String>();
					SpecUtil.getKeyAndValue(spec_name, specNameMap);
					JSONObject goods_spec = goods_info.getJSONObject("goods_spec");//规格默认值
					HashMap<String,String> goodsSpecMap = new HashMap<String,String>();
					SpecUtil.getKeyAndValue(goods_spec, goodsSpecMap);
					//第二个map，spec_value
					JSONArray spec_value = goods_info.getJSONArray("spec_value");
					HashMap<String,HashMap<String,String>> specValueMap = new HashMap<String,HashMap<String,String>>();
					SpecUtil.getKeyAndValueDeep(spec_value, specValueMap);
					//组合
					JSONObject spec_list = goods_detail.getJSONObject("spec_list");
					HashMap<String,Object> specListMap = new HashMap<String,Object>();
					SpecUtil.getKeyAndValueToObject(spec_list, specListMap);
					
					// Runs only after all four maps are filled.
					ensureTagsNum(specNameMap,specValueMap,specListMap,goodsSpecMap);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	    
		/**
		 * 添加子控件
		 * @param tagsView
		 */
	    public void addTagsView(final TagsView tagsView){
	    	tagsContainer.addView(tagsView);
	    }
	    
	    /**
	     * 规格已经确定,size确定,进行联动
	     */
	    public void ensureTagsNum(final HashMap<String,String> specName,final HashMap<String,HashMap<String,String>> specValueMap,final HashMap<String,Object> specListMap,final HashMap<String,String> goodsSpecMap) {
			// Each specName value names an entry in specValueMap. Inside that entry, keys are tag
			// titles and values are tag ids.
			for(final Map.Entry<String, String> specEntry : specName.entrySet()){   
				  final String key = specEntry.getKey();
				  final TagsView tagsView=new TagsView(context);
				  HashMap<String,String> specValueObj = specValueMap.get(specEntry.getValue());
					List<Tag> tagList = new ArrayList<Tag>();
					for(Map.Entry<String,String> specSubEntry : specValueObj.entrySet()){
						// The id string must be a decimal integer, or parseInt throws
						// NumberFormatException.
						Tag tag = new Tag(Integer.parseInt(specSubEntry.getValue()), specSubEntry.getKey());
						// goodsSpecMap is keyed by value id. A tag whose id appears there starts
						// checked and is recorded as the current choice for this spec.
						if (goodsSpecMap.containsKey(specSubEntry.getValue())) {
							selectedStyle.put(key, specSubEntry.getValue());
							selectedSpecMap.put(key, specSubEntry.getKey());
							tag.setChecked(true);
						}
						tagList.add(tag);
					}
					tagsView.setData(specEntry.getKey(), tagList);
				  tagsView.tagList.setOnTagClickListener(new TagListView.OnTagClickListener() {

						@Override
						public void onTagClick(final TagView tagView, Tag tag) {
							Log.d("Robin", "________tas click__________22______"+tag.getTitle());
							//先全部重置List状态
							tagsView.initListStatus();
							tag.setChecked(true);
							tagView.setChecked(true);
							
							// This overwrites the previous choice for this spec before the lookup,
							// so selectedStyle is never empty when getStyle runs from here.
							selectedStyle.put(key, String.valueOf((tag.getId())));
							selectedSpecMap.put(key, tag.getTitle());
							getStyle(specListMap);
						}
					});
					addTagsView(tagsView);

			  
			  }
		}
		 
		private void getStyle(final HashMap<String,Object> specListMap) {
			// The lookup key ignores spec order. For example, chosen ids 12 and 5 are sorted to 5,
			// 12 and become "5|12" after the trailing "|" is cut.
			List<Integer> selectList = new ArrayList<Integer>();
			for(Map.Entry<String,String> entry : selectedStyle.entrySet()){
				selectList.add(Integer.parseInt(entry.getValue()));
			}
		    Collections.sort(selectList);//KEY sort
			StringBuffer sb = new StringBuffer();
			for(Integer value : selectList){
				sb.append(value).append("|");
			}
			selectedKey = sb.toString().substring(0, sb.toString().length()-1);
			// This is a linear scan for the matching key. If no combination matches, the previous
			// price, storage and goods_id stay shown. The matched value must be a SpecListItem or
			// the cast throws.
			for(Map.Entry<String,Object> entry : specListMap.entrySet()){//key是否相等
				if(selectedKey.equals(entry.getKey())){
					selectedItem = (SpecListItem) entry.getValue();
					
					price.setText(selectedItem.goods_price);
					
					pop_number.setText(selectedItem.goods_storage);
					
					goods_id = selectedItem.goods_id;
					
					break;
				}
			}
		}
		
		public String getSpec()
		{
			// Titles are joined with a trailing space in HashMap iteration order, which need not
			// follow the row order. With no selection, it returns an empty string.
			StringBuffer spec = new StringBuffer();
			for(Map.Entry<String,String> entry : selectedSpecMap.entrySet()){
				spec.append(entry.getValue()).append(" ");
			}
			return spec.toString();
		}
		
		/**
		 * Writes the price and storage text views directly, without touching the selection state.
		 */
		private void setPriceAndNum(String goodsPrice,String goodsNum) {
			price.setText(goodsPrice);
			pop_number.setText(goodsNum);
		}
}
