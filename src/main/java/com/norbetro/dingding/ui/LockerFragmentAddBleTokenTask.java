/*
 * Sends an add_ble_token request for the fragment's lock and then acts on the error number that
 * the parser collected. The caller builds the header map and the BleTokenParser.
 * HttpUtils.postRequest fills the parser, and run reads getErrNo afterwards. A zero code only
 * logs. Any other code drops the CallbackRegistry tag entry for the device UUID and sends message
 * 14 to the fragment's handler.
 */
package com.norbetro.dingding.ui;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.CallbackRegistry;
import com.norbetro.dingding.data.BleInfo;
import com.norbetro.dingding.net.BleTokenParser;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

/**
 * Blocking network call with a 5000 ms timeout, so it must run off the UI thread. On failure it
 * reports to the handler.
 */
class LockerFragmentAddBleTokenTask implements Runnable {
    final LockerViewFragment fragment;
    private final HashMap map;
    private final BleTokenParser request;

    LockerFragmentAddBleTokenTask(final LockerViewFragment fragment, HashMap map, BleTokenParser request) {
        this.fragment = fragment;
        this.map = map;
        this.request = request;
    }

    @Override
    public void run() {
        // The call blocks until the reply or the 5000 ms limit, and it fills the given parser's
        // error state on the way.
        BleInfo result = (BleInfo) HttpUtils.postRequest(fragment.getActivity(),
                "https://device-api.example", "add_ble_token",
                map, request, 5000);

        // The result is decided by the parser's errNo, not by the returned BleInfo.
        int errNo = request.getErrNo();

        if (errNo == 0) {
            DebugLog.debug("LockerViewFragment", "下发中");
        } else {
            // On error it removes the tag callback before the dialog is queued. errNo 0 only logs,
            // because delivery continues elsewhere.
            CallbackRegistry.getInstance().removeTagEntry(fragment.deviceInfo.getUuid());
            // Message 14 goes through the fragment's handler, so the follow-up runs on that
            // handler's thread and not on this worker.
            fragment.handler.sendEmptyMessage(14);
            DebugLog.debug("LockerViewFragment", "addBleToken return error: " + errNo);
        }
    }
}
