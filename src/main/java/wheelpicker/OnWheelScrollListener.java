/*
 * WheelView calls these on touch down, and on touch up or cancel.
 */
package wheelpicker;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
