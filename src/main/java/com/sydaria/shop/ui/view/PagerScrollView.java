/*
 * Two-page scroll view: pulling up past the end of the first page slides to a second page, and
 * pulling down from it slides back to the top. On each finger release, onTouchEvent compares the
 * drag direction and scroll position with the heights given to init, then sets StartY and EndY and
 * runs one shared Animation that scrolls between them. hasPage records whether the first page is
 * showing, and the listener is told whenever that changes. init must run before any touch
 * handling, because it supplies the heights, interpolator and duration.
 */
package com.sydaria.shop.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.ScrollView;

public class PagerScrollView extends ScrollView {

    private int EndY;
    private int StartY;
    private int preY;
    private int pageGroupHeight;
    private int pageHeight;
    private onPageChangeListener listener;
    private boolean hasPage = true;
    /**
     * Extra distance in pixels: the pull needed to switch pages, and the overshoot the second page
     * settles at. init replaces the default of 30.
     */
    private int offset = 30; // 翻页动态的偏移量
    private int iAnimationDuration;
    private int iTouchSlop;
    private Interpolator mInterpolator;
    private final Animation animation = new Animation() {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Scrolls linearly from StartY to EndY in interpolated time; for example StartY 200,
            // EndY 1030 and time 0.5 give scrollY 615.
            int des = EndY - StartY;
            int t = (int) (StartY + des * interpolatedTime);
            scrollTo(0, t);
        }
    };

    private Animation.AnimationListener backListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Jumps to the exact target at the end, because the integer rounding per frame may
            // stop short of EndY.
            scrollTo(0, EndY);
        }
    };

    public PagerScrollView(Context context) {
        super(context);
    }

    public PagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 描述：初始化操作.
     * 
     * @param curPageGroupHeight
     *            当前的整个上的高度
     * @param orgPageGroupHeight
     *            整组页容器原始的高度
     */
    public void init(int curPageGroupHeight, int orgPageGroupHeight, int offset) {
        // pageGroupHeight is the first page's full height and pageHeight the visible height; both
        // feed the switching math in onTouchEvent.
        this.pageGroupHeight = orgPageGroupHeight;
        this.pageHeight = curPageGroupHeight;
        this.offset = offset;
        mInterpolator = new DecelerateInterpolator(2.0F);
        iTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        iAnimationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    public void backAnimation() {
        // The same Animation instance is reset before each run so it can start again from the
        // beginning.
        animation.reset();
        animation.setDuration(iAnimationDuration);
        animation.setInterpolator(mInterpolator);
        animation.setAnimationListener(backListener);
        startAnimation(animation);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN :
            preY = (int) ev.getY();
            break;
        case MotionEvent.ACTION_UP :

            // Negative means the finger moved up between down and release, which is a pull toward
            // the second page.
            int disY = (int) (ev.getY() - preY);
            // This works out to scrollY + pageHeight − pageGroupHeight: how far the view has
            // scrolled past the first page's bottom. Example: pageGroupHeight 1000, pageHeight 800
            // and scrollY 250 give 50, which is at least an offset of 30, so the view switches to
            // the second page and settles at 1030.
            int realOffset = pageHeight - (pageGroupHeight - getScrollY());

            /**
             * 上拉.
             */
            if (disY < 0 && realOffset >= offset && hasPage) {
                hasPage = false;
                StartY = getScrollY();
                EndY = pageGroupHeight + offset;

                /**
                 * 有动态
                 */
                backAnimation();

                if (listener != null)
                    listener.onChange(true);

                break;
            }

            /**
             * 下拉.
             */
            if (disY > 0 && getScrollY() <= pageGroupHeight && !hasPage) {
                hasPage = true;

                if (listener != null)
                    listener.onChange(false);

                StartY = getScrollY();
                EndY = 0;

                /**
                 * 有动态.
                 */
                backAnimation();

                break;

            }

            /**
             * 松手下回去.
             */
            if (disY < 0 && realOffset < offset && hasPage) {
                // The pull was shorter than offset (for example scrollY 220 gives 20 above), so
                // the view animates back to the top of the first page.
                StartY = getScrollY();
                EndY = 0;

                backAnimation();

                break;
            }

            /**
             * 松手上去.
             */
            if (disY > 0 && getScrollY() > pageGroupHeight && !hasPage) {
                // On the second page, a short downward pull that leaves scrollY below the second
                // page's start snaps back to pageGroupHeight + offset.
                StartY = getScrollY();
                EndY = pageGroupHeight + offset;

                backAnimation();

                break;
            }

            break;

        default :
            break;
        }

        // The release is still handed to ScrollView after any of the animations above is started.
        return super.onTouchEvent(ev);
    }

    /** 设置页面改变的监听 **/
    public void setonPageChangeListener(onPageChangeListener pageChangeListener) {
        listener = pageChangeListener;
    }

    /** 设置页面改变的监听 接口**/
    public interface onPageChangeListener {

        void onChange(boolean show);
    }
}
