/*
 * Feeds an ExpandableListView in which each group is one Goods entry, titled by its type_name, and
 * each child row is built from that group's nested goods list. getChildrenCount folds the nested
 * list into rows, and getChildView applies the same rule again to pick each row's layout and item
 * indices. The first rows show one item each in a vertical layout. For lists of four or more
 * items, the last row is a horizontal strip of up to three items. Tapping an item opens
 * StoreGoodsDetailsActivity through goToGoodsDetail, the favorite checkbox hands the item to
 * FavHelper, and prices and favorite controls depend on whether AppUtil.getUserControlType()
 * equals "1".
 */
package com.sydaria.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.GoodSquare.Goods;
import com.sydaria.shop.ui.cart.StoreGoodsDetailsActivity;
import com.sydaria.shop.ui.mine.PurchaserMineFragment;
import com.sydaria.shop.utils.AppUtil;
import com.sydaria.shop.utils.FavHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsTypeExpandableListViewAdapter extends BaseExpandableListAdapter{
	public Context context;
	private List<Goods> listGoods;
	private LayoutInflater childInflater;
	private LayoutInflater groupInflater;
	/**
	 * Hold the most recently bound child and group views; each getChildView or getGroupView call
	 * overwrites them, so they carry no state from one call to the next.
	 */
	private ChildViewHolder cvh;
	private GroupViewHolder gvh;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private PurchaserMineFragment purchase;
	private MyShopApplication myApplication;
	
	public GoodsTypeExpandableListViewAdapter(Context context, List<Goods> list) {
		this.context = context;
		this.listGoods = list;
		this.childInflater = LayoutInflater.from(context);
		this.groupInflater = LayoutInflater.from(context);
		this.purchase = new PurchaserMineFragment();
		// The cast requires the application class to be MyShopApplication; addFav passes this
		// instance to RemoteDataHandler.
		this.myApplication = (MyShopApplication)context.getApplicationContext();
	}
	
	public List<Goods> getListGoods() {
		return listGoods;
	}

	/**
	 * Replaces the list reference and notifies the view, so group counts and folded rows are
	 * recomputed from the new list.
	 */
	public void setListGoods(List<Goods> listGoods) {
		this.listGoods = listGoods;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Goods goods = listGoods.get(groupPosition);
		// Returns the raw item at childPosition in the nested list, not a folded row; a null group
		// or nested list yields null, which matches the zero count from getChildrenCount.
		if(goods == null || goods.list == null) {
			return null;
		}
		return goods.list.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		Goods goods = listGoods.get(groupPosition);
		if(goods != null && goods.list != null) {
			count = goods.list.size();
		}
		// Folds the item count into rows: 0 to 2 items keep one row each; 3 to 5 items become 3
		// rows; above 5 the count is size minus 2, so 6 items give 4 rows and 8 give 6, with the
		// last row holding the final three items.
		if(count > 2) {
			if(count <= 5) {
				count = 3;
			}else {
				count -= 2;
			}
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listGoods.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Only this method tolerates a null list; the other methods index listGoods directly.
		return listGoods == null ? 0 : listGoods.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Child views are looked up once per inflated view and cached in the tag, so a recycled
		// view brings its holder with it.
		if(convertView == null) {
			convertView = childInflater.inflate(R.layout.expandable_listview_goods_child_item, null);
			cvh = new ChildViewHolder();
			cvh.verticalLayoutItem = convertView.findViewById(R.id.verticalLayoutItem);
			cvh.horizontalLayoutItem = convertView.findViewById(R.id.horizontalLayoutItem);
			cvh.horizon_one = convertView.findViewById(R.id.horizon_one);
			cvh.horizon_two = convertView.findViewById(R.id.horizon_two);
			cvh.horizon_three = convertView.findViewById(R.id.horizon_three);
			cvh.textGoodsName = (TextView) convertView.findViewById(R.id.textGoodsName);
			cvh.textGoodsPrice = (TextView) convertView.findViewById(R.id.textGoodsPrice);
			cvh.textPurchaserPrice = (TextView) convertView.findViewById(R.id.textPurchaserPrice);
			cvh.imageGoodsPic = (ImageView) convertView.findViewById(R.id.imageGoodsPic);
			cvh.horizontalPoster1 = (ImageView) convertView.findViewById(R.id.horizontalPoster1);
			cvh.horizontalPoster2 = (ImageView) convertView.findViewById(R.id.horizontalPoster2);
			cvh.horizontalPoster3 = (ImageView) convertView.findViewById(R.id.horizontalPoster3);
			cvh.horizon_price_one = (TextView) convertView.findViewById(R.id.horizon_price_one);
			cvh.horizon_price_two = (TextView) convertView.findViewById(R.id.horizon_price_two);
			cvh.horizon_price_three = (TextView) convertView.findViewById(R.id.horizon_price_three);
			cvh.horizon_name_one = (TextView) convertView.findViewById(R.id.horizon_name_one);
			cvh.horizon_name_two = (TextView) convertView.findViewById(R.id.horizon_name_two);
			cvh.horizon_name_three = (TextView) convertView.findViewById(R.id.horizon_name_three);
			cvh.purContainer = (LinearLayout) convertView.findViewById(R.id.purContainer);
			cvh.favoriteCheck = (CheckBox)convertView.findViewById(R.id.favoriteCheck);
			
			convertView.setTag(cvh);
			
		}else {
			cvh = (ChildViewHolder) convertView.getTag();
		}
		final int childrenCount = getChildrenCount(groupPosition);
		Goods goods = listGoods.get(groupPosition);
		// The horizontal strip is used only for the last row of a group with more than three
		// items; with exactly 3 items all three rows stay vertical. With 5 items (3 rows), rows 0
		// and 1 are vertical and row 2 is horizontal. The framework asks only for rows below
		// getChildrenCount, so goods.list is non-null here.
		if(childPosition >= 2 && goods.list.size() != 3 && childPosition == childrenCount-1) {
			cvh.verticalLayoutItem.setVisibility(View.GONE);
			cvh.horizontalLayoutItem.setVisibility(View.VISIBLE);
		}else {
			cvh.horizontalLayoutItem.setVisibility(View.GONE);
			cvh.verticalLayoutItem.setVisibility(View.VISIBLE);
		}
		// This is the exact negation of the layout test above, so the single-item text and image
		// are filled only for rows that show the vertical layout.
		if(childPosition < 2 || goods.list.size() == 3 || childPosition < childrenCount-1) {
			cvh.textGoodsName.setText(goods.list.get(childPosition).goods_name);
			cvh.textGoodsPrice.setText(goods.list.get(childPosition).goods_marketprice);
			cvh.textPurchaserPrice.setText(goods.list.get(childPosition).goods_price);
			imageLoader.displayImage(goods.list.get(childPosition).goods_image, cvh.imageGoodsPic, options, animateFirstListener);
		}
		// Since childPosition >= 2 already means at least three goods, "> 3" picks the same rows
		// as "!= 3" above. The horizontal row starts at item childPosition. With 4 goods it shows
		// items 2 and 3; with 8 goods, row 5 shows items 5 to 7.
		if(childPosition >= 2 && goods.list.size() > 3 && childPosition == childrenCount-1) {
			int goodsListCount = goods.list.size();//记住整个商品列表个数
			// Each slot shows only while items remain from childPosition onward: with 4 goods on
			// row 2, 4 - 2 = 2, so slots one and two show and slot three is hidden.
			if(goodsListCount-childPosition >= 1) {
				cvh.horizon_name_one.setText(goods.list.get(childPosition).goods_name);
				// Unless the control type is "1", a slot shows goods_marketprice in color_7d7d7d
				// with image_ling; for "1" it shows goods_price in color_fed500 with image_cai.
				// Each slot repeats the same test.
				if(!TextUtils.equals(AppUtil.getUserControlType(), "1")) {
					cvh.horizon_price_one.setText(goods.list.get(childPosition).goods_marketprice);
					cvh.horizon_price_one.setTextColor(context.getResources().getColor(R.color.color_7d7d7d));
					cvh.horizon_price_one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.image_ling, 0, 0, 0);
				}else {
					cvh.horizon_price_one.setText(goods.list.get(childPosition).goods_price);
					cvh.horizon_price_one.setTextColor(context.getResources().getColor(R.color.color_fed500));
					cvh.horizon_price_one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.image_cai, 0, 0, 0);
				}
				imageLoader.displayImage(goods.list.get(childPosition).goods_image, cvh.horizontalPoster1, options, animateFirstListener);
				cvh.horizon_one.setVisibility(View.VISIBLE);
			}else {
				cvh.horizon_one.setVisibility(View.GONE);
			}
			if(goodsListCount-childPosition >= 2) {
				cvh.horizon_name_two.setText(goods.list.get(childPosition+1).goods_name);
				if(!TextUtils.equals(AppUtil.getUserControlType(), "1")) {
					cvh.horizon_price_two.setText(goods.list.get(childPosition+1).goods_marketprice);
					cvh.horizon_price_two.setTextColor(context.getResources().getColor(R.color.color_7d7d7d));
					cvh.horizon_price_two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.image_ling, 0, 0, 0);
				}else {
					cvh.horizon_price_two.setText(goods.list.get(childPosition+1).goods_price);
					cvh.horizon_price_two.setTextColor(context.getResources().getColor(R.color.color_fed500));
					cvh.horizon_price_two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.image_cai, 0, 0, 0);
				}
				imageLoader.displayImage(goods.list.get(childPosition+1).goods_image, cvh.horizontalPoster2, options, animateFirstListener);
				cvh.horizon_two.setVisibility(View.VISIBLE);
			}else {
				cvh.horizon_two.setVisibility(View.GONE);
			}
			if(goodsListCount-childPosition >= 3) {
				cvh.horizon_name_three.setText(goods.list.get(childPosition+2).goods_name);
				if(!TextUtils.equals(AppUtil.getUserControlType(), "1")) {
					cvh.horizon_price_three.setText(goods.list.get(childPosition+2).goods_marketprice);
					cvh.horizon_price_three.setTextColor(context.getResources().getColor(R.color.color_7d7d7d));
					cvh.horizon_price_three.setCompoundDrawablesWithIntrinsicBounds(R.drawable.image_ling, 0, 0, 0);
				}else {
					cvh.horizon_price_three.setText(goods.list.get(childPosition+2).goods_price);
					cvh.horizon_price_three.setTextColor(context.getResources().getColor(R.color.color_fed500));
					cvh.horizon_price_three.setCompoundDrawablesWithIntrinsicBounds(R.drawable.image_cai, 0, 0, 0);
				}
				imageLoader.displayImage(goods.list.get(childPosition+2).goods_image, cvh.horizontalPoster3, options, animateFirstListener);
				cvh.horizon_three.setVisibility(View.VISIBLE);
			}else {
				cvh.horizon_three.setVisibility(View.GONE);
			}
		}
		
		// Listeners are set on every bind because a recycled view would otherwise keep the
		// positions captured for an earlier row.
		cvh.verticalLayoutItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToGoodsDetail(groupPosition, childPosition);
			}
		});
		// Slot one opens childPosition and slots two and three open childPosition + 1 and + 2,
		// matching the items they display.
		cvh.horizon_one.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToGoodsDetail(groupPosition, childPosition);
				
			}
		});
		cvh.horizon_two.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToGoodsDetail(groupPosition, childPosition + 1);
				
				
			}
		});
		cvh.horizon_three.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToGoodsDetail(groupPosition, childPosition + 2);
				
			}
		});
		
		// Favorite state comes from the item at childPosition, which on a horizontal row is the
		// slot-one item; an item already marked favorite leaves the box checked and unclickable.
		if(TextUtils.equals(listGoods.get(groupPosition).list.get(childPosition).is_favorite, "1")){
			cvh.favoriteCheck.setChecked(true);
			cvh.favoriteCheck.setClickable(false);
		}else{
			cvh.favoriteCheck.setChecked(false);
			cvh.favoriteCheck.setClickable(true);
		}
		cvh.favoriteCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox checkbox = (CheckBox)v;   
				// The id is read from listGoods when tapped, so it comes from the list current at
				// click time, not at bind time.
				String goods_id = listGoods.get(groupPosition).list.get(childPosition).goods_id;
				// The box is checked here, but the item's is_favorite field is not changed, so the
				// next bind takes its state from the model again.
				FavHelper.addGoods(goods_id, context);
				checkbox.setChecked(true);
			}
		});
		// The purchase-price container and the favorite box show only when the control type is
		// "1".
		if(!TextUtils.equals(AppUtil.getUserControlType(), "1")) {
			cvh.purContainer.setVisibility(View.GONE);
			cvh.favoriteCheck.setVisibility(View.GONE);
		}else {
			cvh.purContainer.setVisibility(View.VISIBLE);
			cvh.favoriteCheck.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView == null) {
			// Same holder pattern as the child rows: the title view is found once per inflated
			// view and reused through the tag.
			convertView = groupInflater.inflate(R.layout.expandable_listview_goods_group_item, null);
			gvh = new GroupViewHolder();
			gvh.textTitleName = (TextView) convertView.findViewById(R.id.textTitleName);
			convertView.setTag(gvh);
		}else {
			gvh = (GroupViewHolder) convertView.getTag();
		}
		Goods goods = listGoods.get(groupPosition);
		gvh.textTitleName.setText(goods.type_name);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows report as selectable; taps on items themselves go through the click listeners
		// set in getChildView.
		return true;
	}
		//跳转到商品详情
	private void goToGoodsDetail(int groupPosition, int childPosition){
		// Both positions must be valid for listGoods and for the nested list, or get throws before
		// the activity starts.
		Intent intent = new Intent(context, StoreGoodsDetailsActivity.class);
		intent.putExtra("goods_id", listGoods.get(groupPosition).list.get(childPosition).goods_id);
		context.startActivity(intent);
	}
	// 收藏商品
		public void addFav(String goods_id) {
			// Sends goods_id with the login key from AppUtil through
			// RemoteDataHandler.asyncLoginPostDataString, and the callback shows the outcome as
			// toasts on the adapter's context.
			String url = "https://shop.example/mobile/index.php?act=member_favorites&op=favorites_add";
			HashMap<String, String> params = new HashMap<String, String>();
			// 参数
			params.put("goods_id", goods_id);
			params.put("key", AppUtil.getLoginKey());
			// 请求服务器
			RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication,
					new RemoteDataHandler.Callback() {
						@Override
						public void dataLoaded(ResponseData datas) {
							// On code 200, a body of "1" shows the success toast, and the body is
							// then also parsed as JSON. Any body that is not JSON or lacks an
							// "error" field, "1" included, throws JSONException, which is caught
							// and printed. Any other code shows the failure toast.
							if (datas.getCode() == 200) {
								String json = datas.getJson();
								if (json.equals("1")) {
									Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
								}
								try {
									JSONObject obj = new JSONObject(json);
									String error = obj.getString("error");
									if (error != null) {
										Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	/**
	 * Caches one child row's views: the vertical fields show a single item, and horizontal slots
	 * one to three show items childPosition, childPosition + 1 and childPosition + 2.
	 */
	class ChildViewHolder{
		View verticalLayoutItem;
		View horizontalLayoutItem;
		View horizon_one;
		View horizon_two;
		View horizon_three;
		TextView textGoodsName;	//商品名字
		TextView textGoodsPrice;//市场价
		TextView textPurchaserPrice;//采购价
		ImageView imageGoodsPic;//商品图片
		
		//收藏checkbox
		CheckBox favoriteCheck;
		ImageView horizontalPoster1;
		ImageView horizontalPoster2;
		ImageView horizontalPoster3;
		
		TextView horizon_price_one;
		TextView horizon_price_two;
		TextView horizon_price_three;
		
		TextView horizon_name_one;
		TextView horizon_name_two;
		TextView horizon_name_three;
		
		//如果用户为普通用户则，横竖布局都不显示采购价
		LinearLayout purContainer;
	}
	class GroupViewHolder{
		TextView textTitleName;
	}
}
