/*
 * Searches goods by keyword and keeps a local history of past keywords. One XListView plays two
 * roles: searchHistory fills it from the ORMLite Search table through historyAdapter, and doSearch
 * swaps in AllGoodsAdapter, stores the keyword and fetches page 1. loadingGoodsListData builds a
 * GET request from the public fields keyword, key, barcode, gc_id, order and pageno. Its callback
 * adds results to goodsLists, which both the goods adapter and the item click handler read.
 * Emptying the text box brings the history back and resets paging, while load-more raises pageno
 * and fetches again.
 */
package com.sydaria.shop.ui.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.adapter.AllGoodsAdapter;
import com.sydaria.shop.adapter.SearchListViewAdapter;
import com.sydaria.shop.bean.Search;
import com.sydaria.shop.common.DatabaseHelper;
import com.sydaria.shop.custom.XListView;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.model.GoodsList;
import com.sydaria.shop.ui.cart.StoreGoodsDetailsActivity;
import com.sydaria.shop.ui.view.DelEditText;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends OrmLiteBaseActivity so getHelper() can supply the DAO for saved search keywords, and
 * receives XListView load-more callbacks.
 */
public class SearchActivity extends OrmLiteBaseActivity<DatabaseHelper> implements XListView.IXListViewListener {

	private DelEditText editSearch;
	private XListView listView;
	private ImageView imageBack;
	private SearchListViewAdapter historyAdapter;
	private AllGoodsAdapter adapter;
	private InputMethodManager imm;
	private RuntimeExceptionDao<Search, Integer> searchDAO;
	/**
	 * Backing list for the goods adapter: page 1 replaces its contents and later pages append to
	 * it.
	 */
	private ArrayList<GoodsList> goodsLists;
	private Handler mXLHandler;
	private ProgressDialog pd;
	/**
	 * Query parts read by loadingGoodsListData. key starts empty and order starts at "1". barcode,
	 * gc_id and order are left out of the URL when null, empty or the text "null", but keyword is
	 * only checked for null and "null".
	 */
	public String keyword,key="",gc_id,gc_name,order="1",barcode;
	/**
	 * Page requested next as curpage, starting at 1.
	 */
	public int pageno=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_view);
		initViews();
		searchHistory();
		// imm is set after initViews, but it is only read inside the editor-action listener, which
		// runs after onCreate has returned.
		imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
	}
	
	private void initViews(){
		searchDAO = getHelper().getSearchDataDao();
		editSearch = (DelEditText)findViewById(R.id.editSearch);
		imageBack = (ImageView)findViewById(R.id.imageBack);
		listView = (XListView)findViewById(R.id.listView);
		historyAdapter = new SearchListViewAdapter(this);
		adapter=new AllGoodsAdapter(this);
		goodsLists=new ArrayList<GoodsList>();
		listView.setXListViewListener(this);
		// Pull-to-refresh stays off. Only the load-more footer is used, and it is enabled only
		// after a response reports more pages.
		listView.setPullRefreshEnable(false);
		mXLHandler = new Handler();
		
		imageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				boolean handler = false;
				// Accepts the keyboard's search action or a hardware Search or Enter key. event is
				// null when the action does not come from a key, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event
								.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
					doSearch(editSearch.getText().toString().trim());
					// Returning true consumes the action so the keyboard does not also run its
					// default handling.
					handler = true;
				}
				return handler;
			}
			
		});
		
		editSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When the box becomes empty the list goes back to history and paging restarts, so
				// the next search begins at page 1 with an empty goods list.
				if (TextUtils.isEmpty(s)) {
					searchHistory();
					goodsLists.clear();
					pageno=1;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 *历史记录
	 */
	private void searchHistory(){
		// Clearing deletes the rows the adapter currently holds from the table, then empties the
		// adapter and redraws.
		historyAdapter.setOnClearHistoryListener(new SearchListViewAdapter.OnClearHistoryListener() {
			
			@Override
			public void onClear() {
				searchDAO.delete(historyAdapter.getSearchLists());
				historyAdapter.setSearchLists(null);
				historyAdapter.notifyDataSetChanged();
			}
		});
		
		List<Search> sList = queryAll();
		// When at least one keyword is stored, an extra Search built from "clear" is appended as
		// the last row. It is only added to this in-memory list and is not written to the table.
		if (sList.size() > 0) {
			Search clear = new Search("clear");
			sList.add(clear);
		}
		historyAdapter.setSearchLists(sList);
		listView.setAdapter(historyAdapter);
		historyAdapter.notifyDataSetChanged();
		// The click listener is replaced each time the list changes role, because doSearch
		// installs its own listener for goods rows.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Search bean = (Search)listView.getItemAtPosition(position);
				
				// Fills the box with the tapped keyword, moves the cursor to its end, then
				// searches for it.
				editSearch.setText(bean.getSearchKeyWord());
				editSearch.setSelection(editSearch.getText().toString().length());
				doSearch(bean.getSearchKeyWord());
			}
		});
		// Load-more is turned off while history is shown, since history has no further pages.
		listView.setPullLoadEnable(false);
	}
	
	/**
	 * 搜索
	 * @param key
	 */
	private void doSearch(String key) {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				// The clicked position is one ahead of the goodsLists index, so one is subtracted;
				// for example, position 1 opens goodsLists.get(0).
				GoodsList goods=goodsLists.get(position-1);
				Intent intent = new Intent(SearchActivity.this, StoreGoodsDetailsActivity.class);
				intent.putExtra("goods_id",goods.goods_id);
				startActivity(intent);
			}
		});
		this.keyword=key;
		this.pageno=1;
		
		// The request only starts here; the history write below runs at once on this thread, and
		// the response arrives later through the callback.
		loadingGoodsListData();
		
		// The keyword is saved only if no stored row has an equal keyword, so repeated searches
		// add no duplicates.
		if (!checkHistory(keyword)) {
			searchDAO.createIfNotExists(new Search(keyword));
		}
	}
	
	/**
	 * 检测是否有该条搜索记录
	 * @param keyword
	 * @return
	 */
	private boolean checkHistory(String keyword){
		// Scans every stored keyword with equals. A null keyword never matches, so the method
		// returns false for it.
		boolean isCheck=false;
		List<Search> searchList = queryAll();
		if (searchList == null || searchList.size() == 0) {
			return false;
		}
		for (Search s : searchList) {
			if (keyword == null) {
				continue;
			}
			if (!keyword.equals(s.getSearchKeyWord())) {
				continue;
			}
			isCheck=true;
			break;
		}
		return isCheck;
	}
	
	private List<Search> queryAll(){
		List<Search> searchList = searchDAO.queryForAll();
		return searchList;
	}
	
	public void loadingGoodsListData() {
    	
    	// One dialog is created on first use and reused for every later page.
    	if(pd==null){
			pd=new ProgressDialog(this, R.style.MyProgressDialog);
		}
		pd.setMessage(getResources().getString(R.string.search_loading));
		pd.show();
    	
       	// curpage carries pageno and page fixes the page size at 10, so pageno 3 asks for the
       	// third block of ten items.
       	String url = "https://shop.example/mobile/index.php?act=goods&op=goods_list&curpage="+pageno+"&page=10";
        if (keyword!=null && !keyword.equals("null")) {
        	// URLEncoder.encode without a charset uses the platform default encoding, and spaces
        	// in the keyword become plus signs.
        	String keywordstr=URLEncoder.encode(keyword);
        	url = url + "&keyword="+keywordstr+"&key="+key;
		}
        if(barcode!=null&&!barcode.equals("")&&!barcode.equals("null")){
        	url = url + "&key="+key+"&barcode="+barcode;
        }
        if(gc_id!=null && !gc_id.equals("")&&!gc_id.equals("null")){
        	url = url + "&gc_id="+gc_id+"&key="+key;
        }
        if(order!=null && !order.equals("null") && !order.equals("")){
        	url = url + "&order="+order;
        }
        RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
    		
    		@Override
    		public void dataLoaded(ResponseData data) {
    			// The load-more footer is stopped before anything else, whatever the outcome of
    			// the request.
    			listView.stopLoadMore();
    			String json = data.getJson();            
    			Log.i("uuu", String.valueOf(json));
    			if (data.getCode() == 200) {
    				if (json != null) {
    					
    					// hasMore from the response decides whether the footer offers another
    					// page.
    					if (!data.isHasMore())
    						listView.setPullLoadEnable(false);
    					else
    						listView.setPullLoadEnable(true);
    					
    					// Page 1 replaces earlier results, while later pages keep them so new
    					// items append below.
    					if(pageno==1){
    						goodsLists.clear();
    					}
    					
    					try {
    						JSONObject jsonObject = new JSONObject(json);
    						String goodsListJson = jsonObject.getString("goods_list");
    						// An empty value, "array" or "[]" means no goods. The toast is shown
    						// and the list keeps what it already holds, which after a page-1 clear
    						// is nothing.
    						if(goodsListJson==null||goodsListJson.equals("")||goodsListJson.equals("array")||goodsListJson.equals("[]")){
    							Toast.makeText(SearchActivity.this, "无此类商品", Toast.LENGTH_LONG).show();
    							adapter.notifyDataSetChanged();
    						}else{
    							ArrayList<GoodsList> list = GoodsList.newInstanceList(goodsListJson);
        						goodsLists.addAll(list);
        						adapter.setGoodsLists(goodsLists);
        						adapter.notifyDataSetChanged();
    						}
    						
    					} catch (JSONException e) {
    						e.printStackTrace();
    					} 
    				}
    			}else{
    				Toast.makeText(SearchActivity.this, "无此类商品", Toast.LENGTH_LONG).show();
    			}
    			// The dialog is dismissed on every path through the callback, including JSON
    			// failures and non-200 codes.
    			if (pd!=null && pd.isShowing()) {
    				pd.dismiss();
    			}
    		}
    	});
	}
	
	@Override
	protected void onPause() {
		// Closes the dialog when the activity pauses, so it does not stay on screen while the user
		// is away mid-request.
		if (pd!=null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onPause();
	}
	
    @Override
    public void onRefresh() {
	
    }

    @Override
    public void onLoadMore() {
		// After a 300 ms delay the page number is raised and the next page is fetched. Pages after
		// the first are not cleared, so results accumulate.
		mXLHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				pageno++;
				loadingGoodsListData();
			}
		}, 300);
    }
}
