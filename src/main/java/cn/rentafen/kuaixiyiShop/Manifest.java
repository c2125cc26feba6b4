/*
 * Holds permission name strings as constants inside a nested permission class.
 */
package cn.rentafen.kuaixiyiShop;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE="cn.rentafen.kuaixiyiShop.permission.JPUSH_MESSAGE";
    }
}
