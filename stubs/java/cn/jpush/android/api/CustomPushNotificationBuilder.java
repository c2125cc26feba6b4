// A stand-in for the JPush SDK's CustomPushNotificationBuilder, written for this project: a
// notification drawn from the app's own layout and its icon, title and text views.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {

	public int layoutIconDrawable;
	public String developerArg0;

	public CustomPushNotificationBuilder(Context context, int layoutRes, int iconId, int titleId, int textId) {
		super(context);
	}
}
