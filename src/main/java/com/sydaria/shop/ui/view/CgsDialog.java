/*
 * Builds the app's small modal dialogs from a custom theme: a loading spinner, a confirm prompt, a
 * forced re-login notice, a three-way receipt choice, and four text-entry prompts. Each public
 * method swaps in its own layout with setContentView and wires that layout's buttons, so one
 * instance can be reused for a different dialog by calling another method. The text-entry variants
 * read the field when confirm is tapped and pass the raw string to a listener supplied by the
 * order screens. They also pop the soft keyboard half a second after showing.
 */
package com.sydaria.shop.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.ui.mine.LoginActivity;
import com.sydaria.shop.ui.order.OrderManagementActivity;
import com.sydaria.shop.ui.order.OrderManagementActivity2;
import com.sydaria.shop.utils.AppUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CgsDialog extends Dialog {

    /**
     * Set only by the one-argument constructor; tipLogin uses it for the toast and to start the
     * login screen.
     */
    private Context mContext;

    public CgsDialog(Context context, int theme) {
        super(context, theme);
    }

    public CgsDialog(Context context) {
        // Uses the MyProgressDialog style unless a theme is given through the other constructor.
        this(context, R.style.MyProgressDialog);
        this.mContext = context;
    }

    /** 加载dialog */
    public void loading() {
        // Only swaps the layout and shows it; the dialog is not cancelled here.
        setContentView(R.layout.dialog_loading);
        show();
    }

    /** 退回商品列表dialog */
    public void ensure(String title, View.OnClickListener sure) {
        // This method does not call show(), so the caller must show the dialog after it returns.
        // Only the cancel button dismisses the dialog; the confirm listener is attached as given
        // and has to dismiss it itself if needed.
        setContentView(R.layout.return_shop);
        TextView conform = (TextView) findViewById(R.id.conform);
        TextView remind = (TextView) findViewById(R.id.remind);
        remind.setText(title);
        // 退回
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CgsDialog.this.cancel();
            }
        });
        conform.setOnClickListener(sure);
    }

    public void tipLogin() {
        // Tells the user the account was signed in on another client; the dialog is shown at the
        // end of this method.
        setContentView(R.layout.return_login);
        TextView text = (TextView) findViewById(R.id.remind);
        text.setText("该用户已在其他客户端登录，请重新登录");
        TextView conform = (TextView) findViewById(R.id.conform);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CgsDialog.this.cancel();
            }
        });
        conform.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the user as logged out in stored settings ("userType" becomes "-1",
                // "userIsLogin" false) before opening the login screen. The dialog is not
                // dismissed by this listener.
                AppUtil.saveString("userType", "-1");
                AppUtil.saveBoolean("userIsLogin", false);
                AppUtil.showToastInfo(mContext, "已退出登录！");
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            }
        });
        show();
    }

    /** 确认收货dialog */
    public void requireState(View.OnClickListener su, View.OnClickListener fa,
            View.OnClickListener ca) {
        // The three caller listeners are attached unwrapped, so the dialog stays open unless one
        // of them dismisses it.
        setContentView(R.layout.dialog_require_state);

        findViewById(R.id.cancel).setOnClickListener(ca);
        findViewById(R.id.success).setOnClickListener(su);
        findViewById(R.id.fail).setOnClickListener(fa);
        show();
    }

    /** 取消订单dialog */
    public void cancelOrder(final OrderManagementActivity.onCancelReasonListener reasonListener) {
        // Asks for a cancellation reason; cancelOrder2 uses the same layout but reports through
        // the other order screen's listener type.
        setContentView(R.layout.order_list_quxiao);
        final EditText cancel_reason = (EditText) findViewById(R.id.shif_quxiao);
        // Making the field focusable and requesting focus puts the keyboard's input into this
        // field once it appears.
        cancel_reason.setFocusable(true);
        // 点击EditText控件后，就可以输入了
        cancel_reason.setFocusableInTouchMode(true);
        cancel_reason.requestFocus();
        cancel_reason.findFocus();
        TextView conform = (TextView) findViewById(R.id.conform);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CgsDialog.this.cancel();
            }
        });
        conform.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is closed before the reason is reported; the field's text is still
                // readable afterwards. An empty field reports "".
                CgsDialog.this.cancel();
                reasonListener.onCancelReason(cancel_reason.getText().toString());
            }
        });
        show();
        // The keyboard toggle is delayed 500 ms so it runs after show() has put the dialog on
        // screen. The task runs on the Timer's own thread, and cancelling the timer inside run
        // ends that thread after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) CgsDialog.this.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                // toggleSoftInput flips the keyboard state, so it opens the keyboard if it is
                // hidden and closes it if it is already open.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }

    /**
     * Same flow as cancelOrder, but the reason goes to OrderManagementActivity2's listener.
     */
    public void cancelOrder2(final OrderManagementActivity2.onCancelReasonListener2 reasonListener) {
        setContentView(R.layout.order_list_quxiao);

        final EditText cancel_reason = (EditText) findViewById(R.id.shif_quxiao);
        cancel_reason.setFocusable(true);
        // 点击EditText控件后，就可以输入了
        cancel_reason.setFocusableInTouchMode(true);
        cancel_reason.requestFocus();
        cancel_reason.findFocus();
        TextView conform = (TextView) findViewById(R.id.conform);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CgsDialog.this.cancel();
            }
        });
        conform.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CgsDialog.this.cancel();
                reasonListener.onCancelReason(cancel_reason.getText().toString());
            }
        });
        show();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) CgsDialog.this.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);

    }

    /** 发货dialog */
    public void ShifArdress(final OrderManagementActivity2.onCancelReasonListener2 reasonListener) {
        // Prompts for a shipping address with the same focus, confirm and keyboard steps as the
        // cancel prompts, and reports the text through onSureShif.
        setContentView(R.layout.order_list_address);
        final EditText ShifAddress = (EditText) findViewById(R.id.shif_address);
        ShifAddress.setFocusable(true);
        // 点击EditText控件后，就可以输入了
        ShifAddress.setFocusableInTouchMode(true);
        ShifAddress.requestFocus();
        ShifAddress.findFocus();
        TextView conform = (TextView) findViewById(R.id.conform);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CgsDialog.this.cancel();
            }
        });
        conform.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CgsDialog.this.cancel();
                reasonListener.onSureShif(ShifAddress.getText().toString());
            }
        });
        show();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) CgsDialog.this.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);

    }

    /** 运费输入dialog */
    public void ShifYun(final OrderManagementActivity2.onCancelReasonListener2 reasonListener) {
        // Prompts for a shipping fee and reports it through onSureShifYun as the raw text; no
        // number parsing or range check happens here.
        setContentView(R.layout.order_list_fee);
        final EditText shifFee = (EditText) findViewById(R.id.shif_fee);
        shifFee.setFocusable(true);
        // 点击EditText控件后，就可以输入了
        shifFee.setFocusableInTouchMode(true);
        shifFee.requestFocus();
        shifFee.findFocus();
        TextView conform = (TextView) findViewById(R.id.conform);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CgsDialog.this.cancel();
            }
        });
        conform.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CgsDialog.this.cancel();
                reasonListener.onSureShifYun(shifFee.getText().toString());
            }
        });
        show();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) CgsDialog.this.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);

    }
}
