// Stand-in for the Baidu Cloud Push SDK's constants (com.baidu.android.pushservice.PushConstants):
// only the login type that util/PushUtils passes to PushManager.startWork.
package com.baidu.android.pushservice;

public class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;
}
