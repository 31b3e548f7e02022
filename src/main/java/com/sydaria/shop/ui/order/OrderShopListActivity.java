/*
 * Shows a seller's orders under six status buttons that are kept in step with a ViewPager of six
 * fragments. initViews finds the buttons, fills list with one fragment per status through init,
 * and attaches that list to the pager through an anonymous adapter. A button click moves the pager
 * and also adds or shows a separate fragment in contentLayout. That fragment is created on first
 * use with OrderType and a search_state code as arguments, and hideFragments hides the others
 * first so only the chosen one is visible there. Swiping the pager runs onChangeListener, which
 * checks only the matching button.
 */
package com.sydaria.shop.ui.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderShopListActivity extends BaseActivity implements View.OnClickListener {

    RadioGroup rg;
    /**
     * The six status buttons; onClick and onChangeListener both map them to pager positions 0-5 in
     * this order.
     */
    private RadioButton confirmed;
    private RadioButton PendingPayment;
    private RadioButton stocking;
    private RadioButton delivery;
    private RadioButton evaluate;
    private RadioButton exceedingly;
    private ViewPager viewPager;// 页卡内容
    private String OrderType;
    /**
     * Fragments for contentLayout, one per button and created lazily; null means not yet added,
     * which hideFragments and each *In method rely on.
     */
    private OrderListShopcomfird orderListcomfird;
    private OrderListShopPayment orderlistparment;
    private OrderListShopStocking orderListStocking;
    private OrderListShopDelivery orderlistdeilvery;
    private OrderListShopEvaluate orderlistevalate;
    private OrderListShopExceedingly orderListExceedingly;
    private FragmentManager fragmentManager;


    @Override
    public int getContentViewId() {
        return R.layout.activity_order_shop_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Kept for the *In methods, which each begin a new transaction on every click.
        fragmentManager = getSupportFragmentManager();
        confirmed = (RadioButton) findViewById(R.id.confirmed);
        PendingPayment = (RadioButton) findViewById(R.id.PendingPayment);
        stocking = (RadioButton) findViewById(R.id.stocking);
        delivery = (RadioButton) findViewById(R.id.delivery);
        evaluate = (RadioButton) findViewById(R.id.evaluate);
        exceedingly = (RadioButton) findViewById(R.id.exceedingly);
        rg = (RadioGroup) findViewById(R.id.rg);
        // Clicks are handled rather than RadioGroup changes, so tapping the button that is already
        // checked still runs onClick.
        confirmed.setOnClickListener(this);
        PendingPayment.setOnClickListener(this);
        stocking.setOnClickListener(this);
        delivery.setOnClickListener(this);
        evaluate.setOnClickListener(this);
        exceedingly.setOnClickListener(this);
        getIntent();
        // Must run before the adapter is created, because getCount and getItem read list.
        init();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        FragmentManager f = getSupportFragmentManager();
        // Serves the fragments in list by position; these pager instances are separate from the
        // ones the *In methods add to contentLayout.
        FragmentPagerAdapter fd = new FragmentPagerAdapter(f) {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                return list.get(arg0);
            }
        };
        viewPager.setAdapter(fd);
        viewPager.setOnPageChangeListener(new onChangeListener());
        // Checks the first button and page at start; nothing is added to contentLayout until a
        // button is clicked.
        confirmed.setChecked(true);
        viewPager.setCurrentItem(0);
    }

    /**
     * Pager fragments in button order, indexed 0-5.
     */
    List<Fragment> list = new ArrayList<>();

    /**
     * The order here fixes which page each button shows: position 0 is OrderListShopcomfird, and
     * so on through position 5, OrderListShopExceedingly.
     */
    private void init() {
        list.add(new OrderListShopcomfird());
        list.add(new OrderListShopPayment());
        list.add(new OrderListShopStocking());
        list.add(new OrderListShopDelivery());
        list.add(new OrderListShopEvaluate());
        list.add(new OrderListShopExceedingly());
    }

    /**
     * Hides every added fragment, then adds this tab's fragment with search_state 5 on first use,
     * or shows the existing one. The other *In methods follow the same pattern with the codes 10,
     * 20, 30, 40 and 50.
     */
    private void confirmedIn() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (orderListcomfird == null) {
            orderListcomfird = new OrderListShopcomfird();
            Bundle bundle = new Bundle();
            bundle.putString("OrderType", OrderType);
            bundle.putString("search_state", "5");
            // Arguments are set before the add, so the fragment already has them when it is
            // attached.
            orderListcomfird.setArguments(bundle);
            transaction.add(R.id.contentLayout, orderListcomfird);
        } else {
            transaction.show(orderListcomfird);
        }
        // commitAllowingStateLoss lets this run even after the activity state is saved, at the
        // cost of the change possibly not being restored.
        transaction.commitAllowingStateLoss();
    }

    private void exceedinglyIn() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (orderListExceedingly == null) {
            orderListExceedingly = new OrderListShopExceedingly();
            Bundle bundle = new Bundle();
            bundle.putString("OrderType", OrderType);
            // Code 50 belongs to the sixth button.
            bundle.putString("search_state", "50");
            orderListExceedingly.setArguments(bundle);
            transaction.add(R.id.contentLayout, orderListExceedingly);
        } else {
            transaction.show(orderListExceedingly);
        }
        transaction.commitAllowingStateLoss();
    }

    private void evaluateIn() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (orderlistevalate == null) {
            orderlistevalate = new OrderListShopEvaluate();
            Bundle bundle = new Bundle();
            bundle.putString("OrderType", OrderType);
            // Code 40 belongs to the fifth button.
            bundle.putString("search_state", "40");
            orderlistevalate.setArguments(bundle);
            transaction.add(R.id.contentLayout, orderlistevalate);
        } else {
            transaction.show(orderlistevalate);
        }
        transaction.commitAllowingStateLoss();
    }

    private void deliveryIn() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (orderlistdeilvery == null) {
            orderlistdeilvery = new OrderListShopDelivery();
            Bundle bundle = new Bundle();
            bundle.putString("OrderType", OrderType);
            // Code 30 belongs to the fourth button.
            bundle.putString("search_state", "30");
            orderlistdeilvery.setArguments(bundle);
            transaction.add(R.id.contentLayout, orderlistdeilvery);
        } else {
            transaction.show(orderlistdeilvery);
        }
        transaction.commitAllowingStateLoss();
    }

    private void stockingIn() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (orderListStocking == null) {
            orderListStocking = new OrderListShopStocking();
            Bundle bundle = new Bundle();
            bundle.putString("OrderType", OrderType);
            // Code 20 belongs to the third button.
            bundle.putString("search_state", "20");
            orderListStocking.setArguments(bundle);
            transaction.add(R.id.contentLayout, orderListStocking);
        } else {
            transaction.show(orderListStocking);
        }
        transaction.commitAllowingStateLoss();
    }

    private void PendingPaymentIn() {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (orderlistparment == null) {
            orderlistparment = new OrderListShopPayment();
            Bundle bundle = new Bundle();
            bundle.putString("OrderType", OrderType);
            // Code 10 belongs to the second button.
            bundle.putString("search_state", "10");
            orderlistparment.setArguments(bundle);
            transaction.add(R.id.contentLayout, orderlistparment);
        } else {
            transaction.show(orderlistparment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏当前页面
     */
    public void hideFragments(FragmentTransaction transaction) {
        if (orderListcomfird != null) {
            transaction.hide(orderListcomfird);
        }
        if (orderlistparment != null) {
            transaction.hide(orderlistparment);
        }
        if (orderListStocking != null) {
            transaction.hide(orderListStocking);
        }
        if (orderlistdeilvery != null) {
            transaction.hide(orderlistdeilvery);
        }
        if (orderlistevalate != null) {
            transaction.hide(orderlistevalate);
        }
        if (orderListExceedingly != null) {
            transaction.hide(orderListExceedingly);
        }
    }

    @Override
    public void onClick(View v) {

        // Each case moves the pager first, which runs onChangeListener to update the buttons when
        // the page changes, and then updates contentLayout.
        switch (v.getId()) {
            case R.id.confirmed://未确认
                viewPager.setCurrentItem(0);
                confirmedIn();
                break;
            case R.id.PendingPayment://待付款
                viewPager.setCurrentItem(1);
                PendingPaymentIn();
                break;
            case R.id.stocking://待发货/备货
                viewPager.setCurrentItem(2);
                stockingIn();
                break;
            case R.id.delivery://待收/提货
                viewPager.setCurrentItem(3);
                deliveryIn();
                break;
            case R.id.evaluate://待评价
                viewPager.setCurrentItem(4);
                evaluateIn();
                break;
            case R.id.exceedingly:
                viewPager.setCurrentItem(5);
                exceedinglyIn();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the buttons in step with swipes: the button at the new position is checked and the
     * other five are unchecked one by one. Positions outside 0-5 change nothing.
     */
    public class onChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            switch (position) {
                case 0:
                    confirmed.setChecked(true);
                    PendingPayment.setChecked(false);
                    stocking.setChecked(false);
                    delivery.setChecked(false);
                    evaluate.setChecked(false);
                    exceedingly.setChecked(false);
                    break;
                case 1:
                    confirmed.setChecked(false);
                    PendingPayment.setChecked(true);
                    stocking.setChecked(false);
                    delivery.setChecked(false);
                    evaluate.setChecked(false);
                    exceedingly.setChecked(false);
                    break;
                case 2:
                    confirmed.setChecked(false);
                    PendingPayment.setChecked(false);
                    stocking.setChecked(true);
                    delivery.setChecked(false);
                    evaluate.setChecked(false);
                    exceedingly.setChecked(false);
                    break;
                case 3:
                    confirmed.setChecked(false);
                    PendingPayment.setChecked(false);
                    stocking.setChecked(false);
                    delivery.setChecked(true);
                    evaluate.setChecked(false);
                    exceedingly.setChecked(false);
                    break;
                case 4:
                    confirmed.setChecked(false);
                    PendingPayment.setChecked(false);
                    stocking.setChecked(false);
                    delivery.setChecked(false);
                    evaluate.setChecked(true);
                    exceedingly.setChecked(false);
                    break;
                case 5:
                    confirmed.setChecked(false);
                    PendingPayment.setChecked(false);
                    stocking.setChecked(false);
                    delivery.setChecked(false);
                    evaluate.setChecked(false);
                    exceedingly.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    }
}
