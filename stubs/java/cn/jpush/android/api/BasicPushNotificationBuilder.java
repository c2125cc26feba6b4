// A stand-in for the JPush SDK's BasicPushNotificationBuilder, written for this project: the
// notification settings the app fills in.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
