/*
 * Registers this device with JPush under the tag "kuaixiyi" or an alias. setTag and setAlias only
 * post messages to mHandler, which calls JPushInterface.setAliasAndTags. Its callbacks log the
 * result. On code 6002 with mobile or Wi-Fi connected, they re-post the same message after 60
 * seconds, so retries loop through the handler until another code arrives or the network is gone.
 * The style methods register notification builders under ids 1 and 2.
 */
package cn.rentafen.kuaixiyiShop.utils;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushSet {
	private static final String TAG = "JPush";

	private Context ApplicationContext = null;

	public PushSet(Context context) {
		// The application context, not the one passed in, is used by every JPush and network call,
		// including delayed retries.
		ApplicationContext = context.getApplicationContext();
	}

	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	public void setTag() {
		// Splitting on commas allows several tags in one literal. The LinkedHashSet drops
		// duplicates and keeps their order; here it holds one tag.
		final String[] TAGS = "kuaixiyi".split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String tag : TAGS) {
			tagSet.add(tag);
		}
		mHandler.sendMessage( mHandler.obtainMessage( MSG_SET_TAGS, tagSet ) );
	}

	public void setAlias() {
		String alias = "";
		mHandler.sendMessage( mHandler.obtainMessage( MSG_SET_ALIAS, alias ) );
	}

	private void setStyleBasic() {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				ApplicationContext );
		builder.statusBarDrawable = R.drawable.logo;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		builder.notificationDefaults = Notification.DEFAULT_SOUND;
		// Registers the builder under id 1, the id by which JPush selects this style.
		JPushInterface.setPushNotificationBuilder( 1, builder );
	}

	private void setStyleCustom() {
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
				ApplicationContext, R.layout.customer_notitfication_layout,
				R.id.icon, R.id.title, R.id.text );
		builder.layoutIconDrawable = R.drawable.logo;
		builder.developerArg0 = "developerArg2";
		// The custom layout style is registered under id 2, separate from the basic one.
		JPushInterface.setPushNotificationBuilder( 2, builder );
	}

	// 设置别名时的回调类
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					Log.i( TAG, logs );
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i( TAG, logs );
					// The retry re-posts the alias JPush returned in this callback. Without a
					// connection the attempt is only logged and no retry is scheduled.
					if (NetWorkReceiver.isMobile( ApplicationContext )
							|| NetWorkReceiver.isWifi( ApplicationContext )) {
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage( MSG_SET_ALIAS, alias ),
								60 * 1000 );
					} else {
						Log.i( TAG, "No network" );
					}
					break;

				default:
					// Any other code is logged as an error and never retried.
					logs = "Failed with errorCode = " + code;
					Log.e( TAG, logs );
			}

		}

	};
	// 设置标签时的回调类
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					Log.i( TAG, logs );
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i( TAG, logs );
					if (NetWorkReceiver.isMobile( ApplicationContext )
							|| NetWorkReceiver.isWifi( ApplicationContext )) {
						// The retry re-posts the tag set JPush returned, through the same handler
						// path as setTag.
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage( MSG_SET_TAGS, tags ),
								1000 * 60 );
					} else {
						Log.i( TAG, "No network" );
					}
					break;

				default:
					logs = "Failed with errorCode = " + code;
					Log.e( TAG, logs );
			}

		}

	};

	/**
	 * Handler() binds to the looper of the thread that constructs this PushSet. Construct it on a
	 * thread with a looper, such as the main thread, or construction throws.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage( msg );
			switch (msg.what) {
				case MSG_SET_ALIAS:
					Log.d( TAG, "Set alias in handler." );
					// 调用JPush API设置Alias
					JPushInterface.setAliasAndTags( ApplicationContext,
							(String) msg.obj, null, mAliasCallback );
					break;

				case MSG_SET_TAGS:
					Log.d( TAG, "Set tags in handler." );

					// The unchecked cast relies on every MSG_SET_TAGS message carrying a
					// Set<String>, as setTag and the retry do.
					JPushInterface.setAliasAndTags( ApplicationContext, null,
							(Set<String>) msg.obj, mTagsCallback );
					break;

				default:
					Log.i( TAG, "Unhandled msg - " + msg.what );
			}
		}
	};

}
