/*
 * Supplies a wheel's texts by index; WheelView draws indexes 0 to getItemsCount minus one.
 */
package wheelpicker;

public interface WheelAdapter {

    /** The item's text, or null outside the items. */
    public String getItem(int index);

    public int getItemsCount();

    /** The longest item's length, or -1 when not given. */
    public int getMaximumLength();
}
