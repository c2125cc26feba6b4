package cn.rentafen.kuaixiyiShop.customview.widget;

/**
 * Supplies the strings a WheelView shows; valid indexes run from 0 to getItemsCount() - 1.
 */
public interface WheelAdapter {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();
    /**
     * Gets a string item to put in wheel view
     *
     * @param index the item index
     * @return the item or null
     */
    String getItem(int index);
    /**
     * Gets maximum item length.
     *
     * @return the maximum item length or -1
     */
    int getMaximumLength();
}
