/*
 * Runs the order-confirmation screen: it shows the single item passed in the launch Intent, then
 * loads checkout data for cart_id from the buy_step1 endpoint. That response fills the default
 * address, freight_hash and vat_hash and builds per-store goods rows with any spend-and-save rule
 * applied to the store totals. freight_hash then feeds a change_address request, which returns the
 * offpay hashes and per-store freight. On submit, buy_step2 sends the stored hashes with the
 * delivery mode, address, time and vouchers. The three requests share the loading dialog, the hash
 * fields and the totals, so step 1 must finish before the other two have what they send.
 */
package com.sydaria.shop.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;
import com.sydaria.shop.bean.AddressDetails;
import com.sydaria.shop.bean.BuyStep1;
import com.sydaria.shop.bean.CartList;
import com.sydaria.shop.bean.InvoiceInFO;
import com.sydaria.shop.bean.ManSongRulesInFo;
import com.sydaria.shop.bean.PlayGoodsList;
import com.sydaria.shop.bean.StoreVoucherList;
import com.sydaria.shop.bean.UpdateAddress;
import com.sydaria.shop.common.AnimateFirstDisplayListener;
import com.sydaria.shop.common.MyShopApplication;
import com.sydaria.shop.common.SystemHelper;
import com.sydaria.shop.http.RemoteDataHandler;
import com.sydaria.shop.http.ResponseData;
import com.sydaria.shop.ui.cart.GoodSelectPopupWindow;
import com.sydaria.shop.ui.type.AddressListActivity;
import com.sydaria.shop.ui.view.CgsDialog;
import com.sydaria.shop.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import org.feezu.liuli.timeselector.TimeSelector;
import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class DownOrderActivity extends BaseActivity implements
        View.OnClickListener {
    private View receiveAddressLayout;// 收货地址布局
    /**
     * Its tag records whether a time was chosen: "1" means none, and "2" is set by the
     * TimeSelector handler; sendBuyStep2Data reads the tag and resets it to "1".
     */
    private TextView receiveTimeTextView;
    private TextView add_receiveAddress, summit_order, goodsName, goodsSpec,
            goodsPrice, numberTextView, committime;
    private EditText count, remark;
    private View receiveTimeLayout;
    private RadioButton byFreightRadio, bySelfRadio;
    /**
     * The hashes are server tokens passed from one request to the next: freight_hash comes from
     * step 1 and goes to change_address, vat_hash comes from step 1, and both offpay hashes come
     * from change_address; vat_hash and the offpay hashes are sent back with step 2. address_id
     * may come from the Intent, the step 1 default address or the address picker, and the last of
     * these to arrive wins.
     */
    private String city_id, area_id, cart_id, address_id, inv_id,
            freight_hash, goods_id, vat_hash, offpay_hash,
            offpay_hash_batch;
    private boolean showAvailableRCBalance = false;
    private boolean showAvailablePredeposit = false;
    /**
     * When this map is not empty at submission, each entry is joined into the voucher parameter as
     * template id, store id and face value.
     */
    private HashMap<String, StoreVoucherList> storeVoucherLists = new HashMap<String, StoreVoucherList>();
    /**
     * Loading dialog shared by all three requests; each request creates it lazily, and every
     * callback checks for null before dismissing because onStop can clear it while a request is in
     * flight.
     */
    private CgsDialog cgs;
    private MyShopApplication myApplication;
    /**
     * goods_total is the sum of store totals after spend-and-save discounts, and goods_freight is
     * the sum of per-store freight; each is reset to 0 before a response is summed, so a repeated
     * response replaces the old value instead of adding to it.
     */
    private double goods_total = 0, goods_freight = 0, goods_voucher = 0;
    /**
     * order_type is switched between "1" and "3" only by the delivery radio clicks in onClick and
     * is sent unchanged with step 2.
     */
    private String is_fcode, ifcart, order_type = "1";// order_type:订单类型
    // 1-快递送货；3-自提
    private String if_pd_pay = "0";// 是否使用资金
    private String if_rcb_pay = "0";// 是否使用充值卡
    private String pay_name = "online";// 支付方式
    private String is_special;
    GoodSelectPopupWindow goodSelectPopupWindow;
    /**
     * Built in initViews with a fixed start and end bound; its result handler writes the chosen
     * time into receiveTimeTextView.
     */
    private TimeSelector timeSelector;

    /**
     * Used to format both selector bounds with minute precision, as a four-digit year, month, day,
     * hour and minute.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView goodsimg;
    private DisplayImageOptions options = SystemHelper
            .getDisplayImageOptions();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    @Override
    protected void onPause() {
        // A loading dialog still showing when the screen leaves the foreground is closed here, so
        // it is not left attached to a window that is going away.
        if (cgs != null && cgs.isShowing())
            cgs.dismiss();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Dropping the reference means the next request builds a new dialog through its null
        // check, and a callback that arrives after this point skips dismissing.
        cgs = null;
        super.onStop();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_down_order;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Each extra is null when the caller did not supply it; cart_id is sent with both step 1
        // and step 2, and the address ids read here are overwritten once step 1 returns a default
        // address.
        is_fcode = getIntent().getStringExtra("is_fcode");
        ifcart = getIntent().getStringExtra("ifcart");
        cart_id = getIntent().getStringExtra("cart_id");
        goods_id = getIntent().getStringExtra("goods_id");
        is_special = getIntent().getStringExtra("is_special");
        address_id = getIntent().getStringExtra("address_id");
        city_id = getIntent().getStringExtra("city_id");
        area_id = getIntent().getStringExtra("area_id");
        receiveAddressLayout = findViewById(R.id.receiveAddressLayout);

        receiveTimeTextView = (TextView) findViewById(R.id.receiveTimeTextView);
        // Start in the "no time chosen" state, so a submit before any pick sends no chosen time.
        receiveTimeTextView.setTag("1");

        receiveTimeLayout = findViewById(R.id.receiveTimeLayout);
        bySelfRadio = (RadioButton) findViewById(R.id.bySelfRadio);
        byFreightRadio = (RadioButton) findViewById(R.id.byFreightRadio);
        add_receiveAddress = (TextView) findViewById(R.id.add_receiveAddress);
        summit_order = (TextView) findViewById(R.id.summit_order);
        goodsName = (TextView) findViewById(R.id.goodsName);
        goodsSpec = (TextView) findViewById(R.id.goodspec);
        goodsPrice = (TextView) findViewById(R.id.goodsPrice);
        numberTextView = (TextView) findViewById(R.id.numberTextView);
        goodsimg = (ImageView) findViewById(R.id.goodsimg);
        count = (EditText) findViewById(R.id.count);
        remark = (EditText) findViewById(R.id.remark);
        committime = (TextView) findViewById(R.id.committime);

        String name = getIntent().getStringExtra("goods_name");
        String price = getIntent().getStringExtra("goods_price");
        String number = getIntent().getStringExtra("num");
        String pic = getIntent().getStringExtra("goods_image_url");
        String spec = getIntent().getStringExtra("spec");
        // An empty or missing spec shows placeholder text instead of a blank label.
        goodsSpec.setText(TextUtils.isEmpty(spec)?"暂无":spec);
        goodsName.setText(name);
        goodsPrice.setText(price);
        numberTextView.setText(number);
        imageLoader
                .displayImage(pic, goodsimg, options, animateFirstListener);
        receiveTimeLayout.setOnClickListener(this);
        receiveAddressLayout.setOnClickListener(this);
        byFreightRadio.setOnClickListener(this);
        bySelfRadio.setOnClickListener(this);
        add_receiveAddress.setOnClickListener(this);
        summit_order.setOnClickListener(this);

        // 可选时间范围：三天后至一个月后
        Date now = new Date();
        // Start three days after now, undo those three days, then add one month for the end;
        // starting at 10:00 on the 10th gives 10:00 on the 13th to 10:00 on the 10th of the next
        // month, and without the undo step the end would land three days later.
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(now);
        gc.add(Calendar.DATE, +3);
        String startTime = simpleDateFormat.format(gc.getTime());
        gc.add(Calendar.DATE, -3);
        gc.add(Calendar.MONTH, +1);
        String endTime = simpleDateFormat.format(gc.getTime());
        myApplication = (MyShopApplication) getApplicationContext();
        // Checking the radio from code fires no click listener, so order_type keeps its initial
        // "1", which matches the express option shown as checked.
        byFreightRadio.setChecked(true);
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {

            @Override
            public void handle(String time) {
                receiveTimeTextView.setText(time);
                // Marking the tag "2" is what makes sendBuyStep2Data send this text as the
                // delivery time.
                receiveTimeTextView.setTag("2");
            }
        }, startTime, endTime);
        // The step 1 request starts only after every view is bound, because its callback writes
        // into the address label and inflates rows.
        loadingBuyStep1Data();
    }

    /**
     * Posts the login key and cart_id to buy_step1, then, on a code-200 reply, stores the hashes
     * and default address, asks change_address for freight and builds store and goods rows while
     * summing goods_total.
     */
    public void loadingBuyStep1Data() {

        if (cgs == null) {
            cgs = new CgsDialog(this);
        }
        cgs.loading();

        final String url = "https://mall.example/mobile/index.php?act=member_buy&op=buy_step1";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", AppUtil.getLoginKey());
        params.put("cart_id", cart_id);

        RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication,
                new RemoteDataHandler.Callback() {

                    @Override
                    public void dataLoaded(ResponseData data) {
                        // Any non-200 reply skips all parsing and only closes the dialog at the
                        // end.
                        if (data.getCode() == 200) {
                            String json = data.getJson();
                            BuyStep1 buyStep1 = BuyStep1.newInstanceList(json);
                            // An unparseable step 1 reply leaves every hash unset, closes the
                            // dialog and stops here.
                            if (buyStep1 != null) {
                                freight_hash = buyStep1.getFreight_hash();
                                AddressDetails addressDetails = AddressDetails
                                        .newInstanceDetails(buyStep1
                                                .getAddress_info());
                                // Address text is the area info and street joined by a space, or
                                // empty when the street is null.
                                if (addressDetails != null) {
                                    address_id = addressDetails.getAddress_id();
                                    add_receiveAddress
                                            .setText(addressDetails
                                                    .getAddress() == null ? ""
                                                    : addressDetails
                                                            .getArea_info()
                                                            + " "
                                                            + addressDetails
                                                                    .getAddress());
                                    // This call must come after freight_hash is stored above,
                                    // because change_address sends that hash with the default
                                    // address's city and area.
                                    updataAddress(addressDetails.getCity_id(),
                                            addressDetails.getArea_id());
                                }
                                vat_hash = buyStep1.getVat_hash();
                            } else {
                                if (cgs != null)
                                    cgs.dismiss();
                                return;
                            }
                            InvoiceInFO.newInstanceList(buyStep1.getInv_info());

                            try {
                                // Both totals start from zero for every step 1 reply before the
                                // stores are summed.
                                goods_freight = 0;
                                goods_total = 0;
                                JSONObject jsonObj = new JSONObject(
                                        buyStep1.getStore_cart_list());
                                // Each key of the store cart object is a store id, and each value
                                // is that store's cart as a JSON string.
                                Iterator<?> iterator = jsonObj.keys();
                                ArrayList<PlayGoodsList> storeCartLists = new ArrayList<PlayGoodsList>();
                                while (iterator.hasNext()) {
                                    String storeID = iterator.next()
                                            .toString();
                                    PlayGoodsList storecart = PlayGoodsList
                                            .newInstanceList(jsonObj
                                                    .getString(storeID));
                                    ArrayList<CartList> goodList = CartList
                                            .newInstanceList(storecart.getGoods_list());
                                    // The store id exists only as the map key, so it is copied
                                    // into the parsed store object here.
                                    storecart.setStore_id(storeID);
                                    LinearLayout playListView = (LinearLayout) getLayoutInflater()
                                            .inflate(
                                                    R.layout.buy_step1_playgoods_view,
                                                    null);
                                    LinearLayout goodsListLayoutID = (LinearLayout) playListView
                                            .findViewById(R.id.goodsListLayoutID);
                                    Button button = (Button) playListView
                                            .findViewById(R.id.selectVoucheID);
                                    TextView view = (TextView) playListView
                                            .findViewById(R.id.voucherPriceID);
                                    TextView manJianID = (TextView) playListView
                                            .findViewById(R.id.manJianID);
                                    TextView storeNameID = (TextView) playListView
                                            .findViewById(R.id.storeNameID);
                                    storeNameID
                                            .setText(storecart.getStore_name() == null ? ""
                                                    : storecart.getStore_name());

                                    // One inflated row per goods entry, showing name, price with a
                                    // currency prefix, quantity and image.
                                    for (int i = 0; i < goodList.size(); i++) {
                                        CartList bean = goodList.get(i);
                                        LinearLayout playListItem = (LinearLayout) getLayoutInflater()
                                                .inflate(
                                                        R.layout.buy_step1_playgoods_view_item,
                                                        null);
                                        TextView goodsNameID = (TextView) playListItem
                                                .findViewById(R.id.goodsNameID);
                                        TextView goodsPriceID = (TextView) playListItem
                                                .findViewById(R.id.goodsPriceID);
                                        TextView goodsNumID = (TextView) playListItem
                                                .findViewById(R.id.goodsNumID);
                                        ImageView goodsPicID = (ImageView) playListItem
                                                .findViewById(R.id.goodsPicID);
                                        ImageView zengpinID = (ImageView) playListItem
                                                .findViewById(R.id.zengpinID);

                                        goodsNameID
                                                .setText(bean.getGoods_name() == null ? ""
                                                        : bean.getGoods_name());
                                        goodsPriceID
                                                .setText("价格：￥"
                                                        + (bean.getGoods_price() == null ? ""
                                                        : bean.getGoods_price()));
                                        goodsNumID
                                                .setText("数量："
                                                        + (bean.getGoods_num() == null ? ""
                                                        : bean.getGoods_num()));
                                        imageLoader
                                                .displayImage(
                                                        bean.getGoods_image_url(),
                                                        goodsPicID,
                                                        options,
                                                        animateFirstListener);
                                        // The gift marker shows only when premiums is exactly the
                                        // string "true"; any other value hides it.
                                        if (bean.getPremiums().equals("true"))
                                            zengpinID
                                                    .setVisibility(View.VISIBLE);
                                        else
                                            zengpinID
                                                    .setVisibility(View.GONE);
                                        goodsListLayoutID
                                                .addView(playListItem);
                                    }
                                    // The store's spend-and-save rule supplies a threshold (price)
                                    // and an amount taken off (discount); a missing value in
                                    // either counts as 0.
                                    ManSongRulesInFo bean = ManSongRulesInFo
                                            .newInstanceList(storecart.getStore_mansong_rule_list());
                                    double allprice = Double
                                            .parseDouble(storecart
                                                    .getStore_goods_total());
                                    double price = Double
                                            .parseDouble(bean.getPrice() == null ? "0"
                                                    : bean.getPrice());
                                    double discount = Double
                                            .parseDouble(bean.getDiscount() == null ? "0"
                                                    : bean.getDiscount());
                                    // The rule text is shown only when both threshold and discount
                                    // are above zero.
                                    if (bean != null && price > 0
                                            && discount > 0) {
                                        manJianID
                                                .setText(Html
                                                        .fromHtml("订单满"
                                                                + "<font color='#FF3300'>"
                                                                + price
                                                                + "元</font>" + "，立减现金" + "<font color='#339900'>"
                                                                + discount
                                                                + "元</font>"));
                                        manJianID
                                                .setVisibility(View.VISIBLE);
                                    } else {
                                        manJianID.setVisibility(View.GONE);
                                    }
                                    // A store total that reaches the threshold loses the discount
                                    // before being added; with total 120, threshold 100 and
                                    // discount 10 the store adds 110, a total of 80 adds 80, and a
                                    // store with no rule (threshold 0, discount 0) adds its total
                                    // unchanged.
                                    if (allprice >= price)
                                        allprice = allprice - discount;
                                    goods_total += allprice;
                                    storeCartLists.add(storecart);
                                }
                            } catch (JSONException e) {
                                // On a JSON error, goods_total keeps whatever was summed for the
                                // stores read before the failure, and the dialog is still closed
                                // below.
                                e.printStackTrace();
                            }
                        }
                        if (cgs != null) {
                            cgs.dismiss();
                        }
                    }
                });
    }

    /**
     * Posts the city and area with freight_hash to change_address and, on a code-200 reply, stores
     * both offpay hashes and replaces goods_freight with the sum of the freight values in the
     * reply's content.
     */
    public void updataAddress(String city_id, String area_id) {
        if (cgs == null) {
            cgs = new CgsDialog(this);
        }
        // When called from the step 1 callback the dialog is already showing, so it is not started
        // a second time.
        if (!cgs.isShowing())
            cgs.loading();

        final String url = "https://mall.example/mobile/index.php?act=member_buy&op=change_address";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", AppUtil.getLoginKey());
        params.put("city_id", city_id);
        params.put("area_id", area_id);
        params.put("freight_hash", freight_hash);
        RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication,
                new RemoteDataHandler.Callback() {

                    @Override
                    public void dataLoaded(ResponseData data) {
                        if (data.getCode() == 200) {
                            String json = data.getJson();
                            UpdateAddress updateAddress = UpdateAddress
                                    .newInstanceList(json);
                            if (updateAddress != null) {
                                offpay_hash = updateAddress.getOffpay_hash();
                                offpay_hash_batch = updateAddress
                                        .getOffpay_hash_batch();
                                // 运费
                                try {
                                    // Freight is rebuilt from zero for each address, so changing
                                    // the address replaces the old amount instead of adding to it.
                                    goods_freight = 0;
                                    JSONObject jsonObj = new JSONObject(
                                            updateAddress.getContent());
                                    Iterator<?> iterator = jsonObj.keys();
                                    while (iterator.hasNext()) {
                                        String storeID = iterator.next()
                                                .toString();
                                        // Each value in content is one store's freight as a number
                                        // string; content {"1":"5.00","2":"8"} gives goods_freight
                                        // 13.0.
                                        String Value = jsonObj
                                                .getString(storeID);
                                        goods_freight += Double
                                                .parseDouble(Value);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (cgs != null) {
                            cgs.dismiss();
                        }
                    }
                });
    }

    /**
     * Builds the buy_step2 parameters from the stored hashes, the delivery choice, the chosen time
     * and any vouchers, then posts them; only a code-200 reply with no error field ends the
     * screen.
     */
    public void sendBuyStep2Data() {
        if (cgs == null) {
            cgs = new CgsDialog(this);
        }
        cgs.loading();
        final String url = "https://mall.example/mobile/index.php?act=member_buy&op=buy_step2";
        HashMap<String, String> params = new HashMap<String, String>();
        remark.getText().toString();
        String counts = count.getText().toString();

        // vat_hash and the offpay hashes are null here unless step 1 and change_address have
        // already succeeded.
        params.put("key", AppUtil.getLoginKey());
        params.put("cart_id", cart_id);
        params.put("vat_hash", vat_hash);
        params.put("pay_name", pay_name);
        params.put("is_special", is_special);
        params.put("pd_pay", if_pd_pay);
        params.put("remark", counts);
        // 默认为快递送货
        params.put("order_type", order_type);
        // Express delivery sends the address id and offpay hashes; self-pickup sends empty strings
        // for all three instead.
        if (byFreightRadio.isChecked()) {
            params.put("address_id", address_id);
            params.put("offpay_hash", offpay_hash);
            params.put("offpay_hash_batch", offpay_hash_batch);
        } else {
            params.put("address_id", "");
            params.put("offpay_hash", "");
            params.put("offpay_hash_batch", "");
        }

        if (TextUtil.isEmpty(""))
            params.put("delivery_time", "");
        // A picked time overrides the empty delivery_time, and resetting the tag to "1" means a
        // later submit sends a time only if one is picked again; the toast shows the time being
        // sent.
        if (receiveTimeTextView.getTag().equals("2")) {
            String time2 = receiveTimeTextView.getText().toString();
            params.put("delivery_time", time2);
            receiveTimeTextView.setTag("1");
            Toast.makeText(context, time2, Toast.LENGTH_SHORT).show();
        }
        // voucher: 代金券模板id|门店id|面值，多个以逗号分隔
        if (storeVoucherLists.size() > 0) {
            String voucher = "";
            Iterator<?> iteratorVoucher = storeVoucherLists.keySet()
                    .iterator();
            while (iteratorVoucher.hasNext()) {
                String voucherID = iteratorVoucher.next().toString();
                StoreVoucherList voucherbean = storeVoucherLists.get(voucherID);
                voucher += ","
                        + voucherbean.getVoucher_t_id()
                        + "|"
                        + voucherbean.getStore_id()
                        + "|"
                        + voucherbean.getVoucher_price();
            }
            voucher = voucher.replaceFirst(",", "");
            params.put("voucher", voucher);
        }
        RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication,
                new RemoteDataHandler.Callback() {

                    @Override
                    public void dataLoaded(ResponseData data) {
                        if (data.getCode() == 200) {
                            String json = data.getJson();
                            try {
                                JSONObject obj = new JSONObject(json);
                                // optString returns the null fallback only when there is no error
                                // key, so any error text returned by the server is shown and the
                                // screen stays open.
                                String error = obj.optString("error", null);
                                if (error != null) {
                                    Toast.makeText(DownOrderActivity.this, error, Toast.LENGTH_SHORT).show();
                                    if (cgs != null) {
                                        cgs.dismiss();
                                    }
                                    return;
                                }
                                if (obj != null)
                                    Toast.makeText(DownOrderActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that is not valid JSON counts as a failed order; the
                                // dialog is closed and the screen stays open for another try.
                                Toast.makeText(DownOrderActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
                                if (cgs != null) {
                                    cgs.dismiss();
                                }
                                return;
                            }
                            finish();
                        } else
                            Toast.makeText(DownOrderActivity.this, "下单失败", Toast.LENGTH_SHORT).show();

                        if (cgs != null) {
                            cgs.dismiss();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 6 is handled, and the request code is not checked; the returned address
        // text and id replace the current ones and freight is fetched again for the new city and
        // area.
        if (resultCode == 6) {
            String address = data
                    .getStringExtra("addressInFo");
            add_receiveAddress.setText(address);
            address_id = data.getStringExtra("addr_id");
            updataAddress(data.getStringExtra("city_id"),
                    data.getStringExtra("area_id"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Choosing express shows the address block, labels the time as a receiving time and
            // sets order_type "1"; self-pickup hides the block, labels it as a pickup time and
            // sets "3".
            case R.id.byFreightRadio:// 快递
                receiveAddressLayout.setVisibility(View.VISIBLE);
                committime.setText("收货时间");
                order_type = "1";
                break;
            case R.id.bySelfRadio:// 自提
                receiveAddressLayout.setVisibility(View.GONE);
                committime.setText("取货时间");
                order_type = "3";
                break;
            case R.id.receiveTimeLayout:
                // The selector only allows times within the range set in initViews.
                timeSelector.show();
                break;
            case R.id.add_receiveAddress:
                Intent in = new Intent(context, AddressListActivity.class);
                // The picked address comes back through onActivityResult, which acts on result
                // code 6 rather than on this request code 3.
                startActivityForResult(in, 3);
                break;
            case R.id.summit_order:
                // Each tap sends a new step 2 request; the tap is not blocked while an earlier one
                // is pending.
                sendBuyStep2Data();
                break;
            default:
                break;
        }
    }
}
