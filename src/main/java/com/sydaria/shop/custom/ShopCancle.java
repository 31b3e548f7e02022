/*
 * Shows a dialog asking for a cancellation reason. Cancel only dismisses it, and confirm dismisses
 * it and then hands the typed text to the listener. Half a second after showing, a timer toggles
 * the soft keyboard for the focused field.
 */
package com.sydaria.shop.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.ui.order.OrderManagementActivity;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 取消
 * **/
public class ShopCancle extends Dialog {


    public ShopCancle(Context context) {
        super(context);
    }


    /**
     * Each call replaces the content view and rebinds both buttons before show().
     */
    public void cancelOrder2(final OrderManagementActivity.onCancelReasonListener listener) {
        setContentView(R.layout.order_list_quxiao);
        final EditText et = (EditText) findViewById(R.id.shif_quxiao);
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        et.findFocus();
        TextView tv_conform = (TextView) findViewById(R.id.conform);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        tv_conform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read after cancel(), and the listener gets an empty string if
                // nothing was typed.
                cancel();
                listener.onCancelReason(et.getText().toString());
            }
        });

        show();
        // The TimerTask runs on the Timer's own thread. It fires once and then cancels the timer
        // so that thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 500L);
    }
}
