/*
 * Title bar with a back image and a title text, inflated into this RelativeLayout. Tapping the
 * back image finishes the hosting Activity. When the view comes from XML, its styled attributes
 * set the title's text, color and optional pixel size. setTitleText changes the title at run time.
 */
package com.sydaria.shop.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydaria.shop.R;

public class GlobalBackTitleBarView extends RelativeLayout {

    private ImageView mImageView;
    private TextView mTitleTextView;
    /**
     * The context is cast to Activity when the view is built, so this view can only be created
     * with an Activity context.
     */
    private Activity activity = (Activity)getContext();
    private MyOnClickListener myOnClickListener = new MyOnClickListener();
    //标题文字颜色
    private int mTitleTextColor;
    //标题文字大小
    private float mTitleTextSize;
    //标题文字
    private String mTitleText;

    public GlobalBackTitleBarView(Context context) {
        super(context);
        initView(context,null,0);
    }

    public GlobalBackTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs,0);
    }

    public GlobalBackTitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        View mRootView = LayoutInflater.from(context).inflate(R.layout.view_global_back_title_bar, this);
        mImageView = (ImageView) mRootView.findViewById(R.id.back_image);
        mTitleTextView = (TextView) mRootView.findViewById(R.id.title_textview);
        mImageView.setOnClickListener(myOnClickListener);
        //默认文字颜色
        int defaultTextColor = getResources().getColor(R.color.color_222222);
        if(attrs != null){
            // Attributes are read by their index in the styleable array: 0 as a pixel size, 1 as a
            // color and 2 as the text. The default color is used only when attributes are present.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GlobalBackTitleBarView);
            if(typedArray != null){
               mTitleTextColor = typedArray.getColor(1, defaultTextColor);
               // -1 marks a missing size, so the layout's own text size is kept.
               mTitleTextSize = typedArray.getDimensionPixelSize(0, -1);
               mTitleText = typedArray.getString(2);
               typedArray.recycle();
               mTitleTextView.setText(mTitleText);
                if(mTitleTextSize != -1) {
                    mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);
                }
                mTitleTextView.setTextColor(mTitleTextColor);
            }
        }
    }

    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    // The back image is the only view given this listener, so this is the only
                    // case that does anything.
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }

    public void setTitleText(String text){
        if(mTitleTextView != null){
            mTitleTextView.setText(text);
        }
    }
}
