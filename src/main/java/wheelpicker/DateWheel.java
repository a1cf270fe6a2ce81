/*
 * Builds three wheels and listens to their scrolling, rebuilding the day wheel whenever the year
 * or month wheel stops. Each index maps straight to a value: the year index plus FIRST_YEAR, the
 * month index as Calendar's zero-based month, and the day index plus one.
 */
package wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Year, month and day wheels side by side, starting on today; the day wheel follows the chosen
 * month's length.
 */
public class DateWheel extends LinearLayout implements OnWheelScrollListener {

    /**
     * The year wheel runs from this year through ten years past the current year.
     */
    private static final int FIRST_YEAR = 2000;

    private final WheelView year, month, day;

    public DateWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        year = addWheel(numbers(FIRST_YEAR, today.get(Calendar.YEAR) + 10),
                today.get(Calendar.YEAR) - FIRST_YEAR);
        month = addWheel(numbers(1, 12), today.get(Calendar.MONTH));
        day = addWheel(numbers(1, 31), 0);
        updateDays();
        // Set after updateDays, so the index is clamped against this month's real length.
        day.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);
    }

    private WheelView addWheel(String[] items, int current) {
        WheelView wheel = new WheelView(getContext());
        wheel.setAdapter(new ArrayWheelAdapter<String>(items));
        wheel.setCurrentItem(current);
        wheel.addScrollingListener(this);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * Zero-pads to two digits: 1 gives "01", while 2000 stays "2000".
     */
    private static String[] numbers(int from, int to) {
        String[] items = new String[to - from + 1];
        for (int i = 0; i < items.length; i++)
            items[i] = String.format("%02d", from + i);
        return items;
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields. Day 1 avoids rolling over, as day 31 would in
        // February.
        calendar.clear();
        calendar.set(FIRST_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int current = day.getCurrentItem();
        day.setAdapter(new ArrayWheelAdapter<String>(numbers(1, days)));
        // WheelView clamps the old index to the new count. For example, the 31st (index 30)
        // becomes the 29th (index 28) in February 2024.
        day.setCurrentItem(current);
    }

    /** The chosen date as yyyy-MM-dd. */
    public String getYearMonthDay() {
        return year.getAdapter().getItem(year.getCurrentItem()) + "-"
                + month.getAdapter().getItem(month.getCurrentItem()) + "-"
                + day.getAdapter().getItem(day.getCurrentItem());
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Only a year or month change alters the number of days.
        if (wheel != day)
            updateDays();
    }
}
