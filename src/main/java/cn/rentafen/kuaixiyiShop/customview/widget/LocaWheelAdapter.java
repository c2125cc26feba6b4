package cn.rentafen.kuaixiyiShop.customview.widget;

/**
 * Simple Wheel adapter
 */
public class LocaWheelAdapter<T> implements WheelAdapter {

    /**
     * Default text length - may be used for measurements
     */
    public static final int DEFAULT_LENGTH = -1;

    // data
    private T[] items;
    // length
    private int length;
    private String format;

    /**
     * Constructor
     */
    public LocaWheelAdapter(T[] items, int length) {
        this.items = items;
        this.length = length;
    }

    /**
     * Constructor using the default length
     */
    public LocaWheelAdapter(T[] items) {
        this.items = items;
        this.length = DEFAULT_LENGTH;
    }

    @Override
    public String getItem(int index) {
        // An index outside the array returns null instead of throwing, which getItem's contract
        // allows.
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
        // This is DEFAULT_LENGTH (-1) when the one-argument constructor was used.
        return length;
    }
}
