// Stand-in for the Baidu Kirin update SDK's check result (com.baidu.kirin.objects.KirinCheckState),
// written from the app's calls: the three states the app's CheckUpdateListeners compare against.
package com.baidu.kirin.objects;

public enum KirinCheckState {
	ALREADY_UP_TO_DATE,
	ERROR_CHECK_VERSION,
	NEWER_VERSION_FOUND
}
