// A stand-in for afinal's PreferencesCookieStore, written for this project: an Apache CookieStore
// that keeps its cookies in SharedPreferences, so that they outlive the process.
package net.tsz.afinal.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class PreferencesCookieStore implements CookieStore {

	private final SharedPreferences prefs;
	private final Map<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();

	public PreferencesCookieStore(Context context) {
		prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			Cookie cookie = decode(String.valueOf(entry.getValue()));
			if (cookie != null) {
				cookies.put(entry.getKey(), cookie);
			}
		}
		clearExpired(new Date());
	}

	@Override
	public void addCookie(Cookie cookie) {
		String key = cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
		if (cookie.isExpired(new Date())) {
			cookies.remove(key);
			prefs.edit().remove(key).commit();
		} else {
			cookies.put(key, cookie);
			prefs.edit().putString(key, encode(cookie)).commit();
		}
	}

	@Override
	public List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public boolean clearExpired(Date date) {
		boolean cleared = false;
		SharedPreferences.Editor editor = prefs.edit();
		for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Cookie> entry = it.next();
			if (entry.getValue().isExpired(date)) {
				it.remove();
				editor.remove(entry.getKey());
				cleared = true;
			}
		}
		editor.commit();
		return cleared;
	}

	@Override
	public void clear() {
		cookies.clear();
		prefs.edit().clear().commit();
	}

	private static String encode(Cookie cookie) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(cookie);
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cookie decode(String text) {
		try {
			return (Cookie) new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(text, Base64.NO_WRAP))).readObject();
		} catch (Exception e) {
			return null;
		}
	}
}
