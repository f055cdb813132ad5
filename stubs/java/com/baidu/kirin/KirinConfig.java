// Stand-in for the Baidu Kirin update SDK's constants (com.baidu.kirin.KirinConfig), written from the
// app's calls: the user's answer to the update dialog, passed to StatUpdateAgent.postUserChoice.
package com.baidu.kirin;

public class KirinConfig {
	public static final int CONFIRM_UPDATE = 1;
	public static final int LATER_UPDATE = 2;
}
