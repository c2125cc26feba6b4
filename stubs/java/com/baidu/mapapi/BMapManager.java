// A stand-in for Baidu's BMapManager, written for this project: a map key check that a stand-in
// never passes, so init always answers false.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		return false;
	}
}
