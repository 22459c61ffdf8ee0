package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that reports a tap on an item as soon as the finger goes up, when it has not moved
 * more than the maximum click move (in dp) since it went down. A larger move counts as a scroll
 * and is not reported.
 */
public class MyGridView extends GridView {
    private OnItemMaybeClickListener itemMaybeClickListener;
    private int maxClickMove = 10;
    private float downX;
    private float downY;
    private boolean moved;

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemMaybeClickListener(OnItemMaybeClickListener listener) {
        this.itemMaybeClickListener = listener;
    }

    public void setMaxClickMove(int maxClickMove) {
        this.maxClickMove = maxClickMove;
    }

    public void performItemMaybeClick(int position) {
        if (itemMaybeClickListener != null) {
            itemMaybeClickListener.onItemMaybeClick(position);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float limit = maxClickMove * getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > limit || Math.abs(ev.getY() - downY) > limit) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && Math.abs(ev.getX() - downX) <= limit && Math.abs(ev.getY() - downY) <= limit) {
                    performItemMaybeClick(pointToPosition((int) downX, (int) downY));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                moved = true;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
