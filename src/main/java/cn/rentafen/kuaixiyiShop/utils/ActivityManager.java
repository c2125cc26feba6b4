/*
 * Process-wide singleton that keeps a list of registered activities, each listed once, so that
 * exit can finish them all and empty the list.
 */
package cn.rentafen.kuaixiyiShop.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的Activity，退出时统一关闭
 */
public class ActivityManager {

	private static ActivityManager instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	private ActivityManager() {
	}

	/**
	 * Synchronized lazy creation gives a single instance across threads.
	 */
	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 关闭所有记录的Activity，已关闭的跳过
	 */
	public void exit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is cleared after finishing, so a later exit does not touch these activities
		// again.
		activityList.clear();
	}
}
