// A stand-in for Baidu's LocationClient, written for this project: there is no location device, so
// no fix is reported unless one is handed in through receiveLocation while the client is started.
package com.baidu.location;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	/** Hands a fix to the registered listeners, as a located device would; ignored while stopped. */
	public void receiveLocation(BDLocation location) {
		if (started) {
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
		}
	}
}
