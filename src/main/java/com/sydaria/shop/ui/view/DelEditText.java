/*
 * Adds a clear button to an EditText: the right compound drawable is shown only while the field
 * has focus and contains text. Text changes and focus changes both re-run setEditTextDrawable,
 * which picks between the left-only and left-plus-right drawable sets. The setCompoundDrawables
 * override remembers the last non-null left and right drawables, so hiding the icon does not lose
 * it. onTouchEvent treats a release near the right edge as a tap on that icon and clears the text.
 */
package com.sydaria.shop.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class DelEditText extends EditText {
    private Drawable dLeft;
    private Drawable dRight;
    private Rect rBounds;
    private boolean hasFocus = false;

    public DelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditText();

    }

    private void initEditText() {
        // Sets the starting icon state at construction; the field usually has no focus yet, so
        // only the left drawable is shown.
        setEditTextDrawable(hasFocus());
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEditTextDrawable(hasFocus());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setEditTextDrawable(hasFocus);
            }
        });
    }

    /**
     * 设置EditText删除图标
     *
     * @param isFocus 是否获取焦点
     */
    public void setEditTextDrawable(boolean isFocus) {
        // Cases: empty text or no focus gives the left drawable only; focus with at least one
        // character adds the cached right drawable.
        if (getText().toString().length() == 0 || !isFocus) {
            setCompoundDrawables(dLeft, null, null, null);
        } else {
            setCompoundDrawables(dLeft, null, dRight, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach the cached tap bounds are dropped; they are read again on the next tap.
        rBounds = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dRight != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                rBounds = dRight.getBounds();
                final int x = (int) event.getX();
                // The hit zone is three icon widths wide from the right edge. Example: a 600 px
                // wide field and a 40 px icon give a threshold of 480, so a release at x = 500
                // clears the text. dRight stays cached while the icon is hidden, so this check is
                // made whether or not the icon is visible.
                if (x > this.getWidth() - rBounds.width() * 3) {
                    this.setText("");
                    // Turning the release into a cancel before passing it on keeps the parent
                    // class from handling it as an ordinary tap.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable drawableLeft,
            Drawable drawableTop,
            Drawable drawableRight,
            Drawable drawableBottom) {
        // Non-null drawables are cached, while null ones only hide that side, so
        // setEditTextDrawable can restore the icon later.
        if (drawableRight != null) {
            dRight = drawableRight;
        }
        if (drawableLeft != null) {
            dLeft = drawableLeft;
        }
        super.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
    }
}
