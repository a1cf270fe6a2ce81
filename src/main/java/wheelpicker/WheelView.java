/*
 * Keeps a current index that setCurrentItem always clamps into the adapter's range. Drawing places
 * every item relative to that index. Touch moves shift it, while lastY records how much of the
 * drag has been counted. Listeners hear only start and finish, not each step.
 */
package wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its adapter's items in a column with the current one in the middle; a vertical drag moves
 * the current item by one per row dragged and tells the scrolling listeners.
 */
public class WheelView extends View {

    /** Text size of the items, in pixels. */
    public int TEXT_SIZE = 24;

    /**
     * With the default TEXT_SIZE of 24, rows are 48 px high, so the preferred height is 240 px.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Clamps the index kept from the old adapter against the new one.
        setCurrentItem(currentItem);
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /** Takes index, kept within the adapter's items. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // A missing or empty adapter gives count - 1 = -1, so the index becomes 0; index 40
        // against 31 items becomes 30. Listeners are not told.
        currentItem = Math.max(0, Math.min(index, count - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemHeight() {
        return TEXT_SIZE * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null)
            return;
        paint.setTextSize(TEXT_SIZE);
        paint.setTextAlign(Paint.Align.CENTER);
        float middle = getHeight() / 2f;
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            // Rows sit one item height apart, and a third of the text size drops the baseline so
            // the text centres on its row. For example, with height 240 and current item 3, item 5
            // lands at 120 + 96 + 8 = 224.
            float y = middle + (i - currentItem) * itemHeight() + TEXT_SIZE / 3f;
            // Item 6 would land at 272, past 240 + 24 = 264, so it is skipped.
            if (y < 0 || y > getHeight() + TEXT_SIZE)
                continue;
            paint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
            canvas.drawText(adapter.getItem(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastY = event.getY();
            for (OnWheelScrollListener listener : scrollingListeners)
                listener.onScrollingStarted(this);
            // Returning true on down keeps the move and up events coming to this view.
            return true;
        case MotionEvent.ACTION_MOVE:
            // Dragging up gives a positive count and moves to later items. The cast truncates, so
            // a 70 px drag up is one row.
            int rows = (int) ((lastY - event.getY()) / itemHeight());
            if (rows != 0) {
                setCurrentItem(currentItem + rows);
                // Only whole rows come off lastY, so the remaining 22 px of that 70 count toward
                // the next row.
                lastY -= rows * itemHeight();
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            for (OnWheelScrollListener listener : scrollingListeners)
                listener.onScrollingFinished(this);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
