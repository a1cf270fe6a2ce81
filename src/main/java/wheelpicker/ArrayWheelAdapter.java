/*
 * Supplies wheel picker items from a String array: getItem returns the element at an index,
 * getItemsCount is the array length, and getMaximumLength returns the length given at
 * construction, or -1 by default.
 */
package wheelpicker;

public class ArrayWheelAdapter<T> implements WheelAdapter {

    /**
     * 默认长度参数
     */
    public static final int DEFAULT_LENGTH = -1;

    /** item项 */
    private String items[];

    /** 长度 */
    private int length;

    /**
     * 构造方法.
     * 
     * @param items
     *            item项
     * @param length
     *            长度
     */
    public ArrayWheelAdapter(String items[], int length) {
	this.items = items;
	this.length = length;
    }

    /**
     * 构造方法.
     * 
     * @param items
     *            item
     */
    public ArrayWheelAdapter(String items[]) {
	this(items, DEFAULT_LENGTH);
    }

    @Override
    public String getItem(int index) {
	// Out-of-range indexes return null, e.g. with three items index 3 or -1 gives null.
	if (index >= 0 && index < items.length) {
	    return items[index].toString();
	}
	return null;
    }

    @Override
    public int getItemsCount() {
	return items.length;
    }

    @Override
    public int getMaximumLength() {
	return length;
    }
}
