// Stand-in for com.chauthai:swipe-reveal-layout, which is not served: written from the app's calls
// (CardListAdapter, CardListHolder). Its last child is the front view; dragging it to the left
// reveals the first child (the actions behind it), unless dragging is locked.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    private boolean lockDrag;
    private boolean opened;
    private float downX;
    private float startTranslation;
    private OnOpenChangeListener openChangeListener;

    interface OnOpenChangeListener {
        void onOpenChanged(boolean opened);
    }

    public SwipeRevealLayout(Context context) {
        super(context);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    /**
     * The animation flag is ignored here, and close does the same: the front view is set straight
     * to its end position, where the library's open(true) and close(true) animate it.
     */
    public void open(boolean animation) {
        moveTo(-revealWidth(), true);
    }

    public void close(boolean animation) {
        moveTo(0, false);
    }

    void setOnOpenChangeListener(OnOpenChangeListener listener) {
        openChangeListener = listener;
    }

    private View frontView() {
        return getChildAt(getChildCount() - 1);
    }

    private float revealWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    private void moveTo(float translation, boolean open) {
        if (getChildCount() == 0) return;
        frontView().setTranslationX(translation);
        if (opened != open) {
            opened = open;
            if (openChangeListener != null) openChangeListener.onOpenChanged(open);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (lockDrag || getChildCount() < 2) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            startTranslation = frontView().getTranslationX();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > 8;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag || getChildCount() < 2) return super.onTouchEvent(event);
        float translation = Math.max(-revealWidth(), Math.min(0, startTranslation + event.getX() - downX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startTranslation = frontView().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                frontView().setTranslationX(translation);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (translation < -revealWidth() / 2) open(true); else close(true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
