// Stand-in for the Baidu Kirin update SDK's check callback (com.baidu.kirin.CheckUpdateListener),
// written from the app's implementations (MainListActivity, MainControlActivity, AboutUsActivity).
package com.baidu.kirin;

import com.baidu.kirin.objects.KirinCheckState;

import java.util.HashMap;

public interface CheckUpdateListener {
	/**
	 * The answer of StatUpdateAgent.checkUpdate. For NEWER_VERSION_FOUND the map holds the release
	 * with String keys updatetype, note, time, appurl, appname, version, buildid, attach.
	 */
	void checkUpdateResponse(KirinCheckState state, HashMap info);
}
