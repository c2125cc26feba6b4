// Stand-in for the shop's backend (written for this project): app/ — the latest app version.
package stubserver;

import static stubserver.StubServer.*;

import stubserver.StubServer.Req;

public class AppApi {

	static void register(StubServer s) {
		s.on("app/getTheLastApp.do", false, AppApi::last);
	}

	/** The latest version of appType by announceDate. */
	static Object last(Req q) {
		Store.AppVersion v = null;
		for (Store.AppVersion a : q.st.appVersions)
			if (a.appType.equals(q.s("appType")) && (v == null || a.announceDate >= v.announceDate))
				v = a;
		if (v == null)
			return err("1", "没有该应用的版本");
		return ok(o("announceDate", day(v.announceDate), "appName", v.appName, "downloadUrl", v.downloadUrl,
				"versionNo", v.versionNo, "versionDesc", v.versionDesc, "flag", v.flag));
	}
}
