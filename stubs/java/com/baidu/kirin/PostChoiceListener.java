// Stand-in for the Baidu Kirin update SDK's choice callback (com.baidu.kirin.PostChoiceListener),
// written from the app's implementations.
package com.baidu.kirin;

import org.json.JSONObject;

public interface PostChoiceListener {
	/** The answer of StatUpdateAgent.postUserChoice. */
	void PostUpdateChoiceResponse(JSONObject response);
}
