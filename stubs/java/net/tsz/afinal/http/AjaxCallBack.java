// A stand-in for afinal's AjaxCallBack, written for this project: FinalHttp calls these on the main
// looper; the app overrides the ones it needs.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
