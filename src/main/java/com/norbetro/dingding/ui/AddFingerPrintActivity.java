/*
 * Starts adding a fingerprint for the device whose UUID arrives in the intent, then waits for the
 * server to confirm it. onCreate reads the extras and, only when the UUID is non-empty, builds the
 * title bar and calls requestAddFingerPrint. requestAddFingerPrint hands an authenticated
 * add_fingerprint parameter map to AddFingerPrintTask on a new thread. pollFingerPrintCheck
 * repeatedly queries add_fingerprint_check with a service ID and the same UUID. It stops on
 * success, on one of two account error codes, or when its rounds run out.
 */
package com.norbetro.dingding.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.norbetro.dingding.R;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

public class AddFingerPrintActivity extends BaseActivity {
    private final int initialStatus = 0;
    private TitleBar mTitleBar;
    private int jumpFrom = 1;
    private String deviceUuid;
    private Handler handler = new AddFingerPrintHandler(this);

    private void initTitleBar() {
        this.mTitleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_LEFT_ONLY);
        this.mTitleBar.setTitle(R.string.title_add_finger_print);
        this.mTitleBar.setLeftClickListener(new AddFingerPrintBackClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_finger_print);
        ActivityStack.getInstance().push(this);
        // jump_from defaults to 1 when the extra is missing.
        this.jumpFrom = getIntent().getIntExtra("jump_from", 1);
        this.deviceUuid = getIntent().getStringExtra("uuid");
        // With a null or empty UUID nothing runs after setContentView: no title bar is built and
        // no request is sent.
        if (!TextUtils.isEmpty(this.deviceUuid)) {
            initTitleBar();
            requestAddFingerPrint(this.deviceUuid);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void requestAddFingerPrint(String uuid) {
        // When buildAuthHeaders cannot produce the parameter map it returns null; the failure goes
        // through notifyFailure and no thread is started.
        HashMap addParams = HttpUtils.buildAuthHeaders(this, "add_fingerprint");
        if (addParams == null) {
            notifyFailure();
            return;
        }
        // String.valueOf turns a null uuid into the text "null" instead of throwing.
        addParams.put("UUID", new StringBuilder(String.valueOf(uuid)).toString());
        new Thread(new AddFingerPrintTask(this, addParams, uuid)).start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithSlideOut();
    }

    /**
     * Blocks the calling thread for up to 15 rounds of a 5 s sleep plus a request with a 5000 ms
     * timeout. The user is told whether a round succeeded.
     */
    final void pollFingerPrintCheck(String serviceId, String uuid) {
        HashMap queryParams = HttpUtils.buildAuthHeaders(getApplicationContext(), "add_fingerprint_check");
        if (queryParams == null) {
            notifyFailure();
            return;
        }
        queryParams.put("ServiceID", serviceId);
        queryParams.put("UUID", new StringBuilder(String.valueOf(uuid)).toString());
        // One parser instance serves every round, and its error number is read right after each
        // request.
        ReqIdParser resultParser = new ReqIdParser();
        // Poll every 5 seconds, up to 15 times, until the server confirms the fingerprint
        for (int i = 15; i > 0; i--) {
            try {
                // The sleep comes before the request, so even the first check waits 5 s, and 15
                // rounds sleep at least 75 s in total. An interrupt is only printed and the loop
                // goes on.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            HttpUtils.getRequest(getApplicationContext(), "https://device-server.example", "add_fingerprint_check", queryParams, resultParser, 5000);
            int errNo = resultParser.getErrNo();
            if (errNo == 0) {
                showMessage(R.string.toast_add_fingerprint_ok);
                return;
            }
            // Either of these two codes clears the stored access token, passes the code to
            // sendStatusCode and stops polling at once, without the failure toast.
            if (errNo == 4007 || errNo == 4018) {
                AccountUtils.clearAccessToken(getApplicationContext());
                sendStatusCode(errNo);
                return;
            }
        }
        // Reached only when all 15 rounds returned nonzero codes other than the two account codes.
        showMessage(R.string.toast_add_fingerprint_fail);
    }
}
