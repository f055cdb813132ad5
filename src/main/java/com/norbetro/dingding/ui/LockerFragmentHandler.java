/*
 * Handles the locker fragment's messages on the handler's thread, updating the unlock hint, the
 * lock button image, lockState and the wave animation. Code 2 carries an unlock result in arg1 and
 * posts follow-ups through fragment.handler: a code-1 message after 6000 ms when the status is 0,
 * and a LockerFragmentStartBleServiceTask after 6000 ms for every status. Code 1 switches the lock
 * display by arg1. Code 13 restarts the key countdown, 11 asks the hosting activity to refresh, 16
 * removes the device's callback entry, and 14 and 15 report failed and successful BLE key
 * generation.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.CallbackRegistry;
import com.norbetro.dingding.R;

class LockerFragmentHandler extends Handler {
    final LockerViewFragment fragment;

    LockerFragmentHandler(LockerViewFragment frag) {
        fragment = frag;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                fragment.stopWaveAnimation();
                // arg1 holds the unlock status. Status 0 is success, and status 6 takes neither
                // branch below, so the hint text and image stay as they are.
                int status = msg.arg1;

                if (status == 0) {
                    //开锁成功
                    fragment.tvUnlockHint.setText(R.string.unlocked);
                    fragment.ivUnlock.setImageResource(R.drawable.btn_finish_suo_pressed);
                    Message statusMsg = new Message();
                    statusMsg.what = 1;
                    statusMsg.arg1 = 2;
                    // This delayed message comes back here as code 1 with arg1 2, which restarts
                    // the wave animation only while touch mode is on.
                    fragment.handler.sendMessageDelayed(statusMsg, 6000);
                } else if (status != 6) {
                    //开锁失败
                    fragment.lockState = LockerState.STATE_LOCK;
                    fragment.tvUnlockHint.setText(R.string.click_to_unlock);
                    fragment.lockState = LockerState.STATE_LOCK;
                    // The timeout hint is the default and stays for statuses 2 and 7. Statuses 8,
                    // 9 and 10 get their own strings, and any other nonzero status gets the
                    // generic failure; for example, status 3 shows toast_unlock_fail.
                    int hintRes = R.string.toast_unlock_fail_timeout;
                    if (status == 8) {
                        hintRes = R.string.toast_unlock_fail_expired;
                    } else if (status == 9) {
                        hintRes = R.string.toast_unlock_fail_token_invalid;
                    } else if (status == 10) {
                        hintRes = R.string.toast_distance_far;
                    } else if (status != 2 && status != 7) {
                        hintRes = R.string.toast_unlock_fail;
                    }
                    // getActivity() must return non-null when this message arrives, or this line
                    // throws.
                    Toast.makeText(fragment.getActivity().getApplicationContext(), hintRes, Toast.LENGTH_SHORT).show();
                }
                //任何状态都在6秒后启动BleTouchService
                fragment.handler.postDelayed(new LockerFragmentStartBleServiceTask(this), 6000);
                break;

            case 1: {
                // arg1 1 always sets the locked state and restarts the wave. arg1 2 does the same
                // only while touchEnabled is true, and other values change nothing.
                int lockState = msg.arg1;
                DebugLog.debug("LockerViewFragment", "handleMessage MSG_LOCK_STATE_CHANGE state=" + lockState);
                if (lockState == 1) {
                    fragment.lockState = LockerState.STATE_LOCK;
                    // The animation is stopped before it is started, so the wave restarts from a
                    // stopped state.
                    fragment.stopWaveAnimation();
                    fragment.startWaveAnimation();
                } else if (lockState == 2) {
                    if (fragment.touchEnabled) {
                        DebugLog.debug("LockerViewFragment", "isOpen now is:" + fragment.touchEnabled);
                        fragment.lockState = LockerState.STATE_LOCK;
                        fragment.startWaveAnimation();
                    }
                }
                break;
            }

            case 13: {
                //更新倒计时时间
                DebugLog.debug("LockerViewFragment", "更新时间");
                fragment.startKeyCountdown();
                break;
            }

            // This assumes the fragment is hosted by LockerViewActivityOld; any other host makes
            // the cast throw ClassCastException.
            case 11: {
                ((LockerViewActivityOld) fragment.getActivity()).refreshDevice();
                DebugLog.info("dev", "back home");
                break;
            }

            case 16:
                // Removes the CallbackRegistry tag entry keyed by this device's UUID, so
                // deviceInfo must be set before code 16 arrives.
                CallbackRegistry.getInstance().removeTagEntry(fragment.deviceInfo.getUuid());
                break;

            case 14:
                // Posted by LockerFragmentAddBleTokenTask when add_ble_token returns a nonzero errNo.
                fragment.alertDialog.setTitle(R.string.title_hint).setMessage(R.string.hint_generate_ble_fail)
                        .setCancelable(true).setPositiveButton(R.string.ok, new GenerateBleKeyDialogListener(this));
                // create() builds a new dialog from the shared builder each time code 14 arrives,
                // and its OK button resets the key image through GenerateBleKeyDialogListener.
                fragment.alertDialog.create().show();
                break;

            case 15:
                // The success text is a literal string, not a string resource.
                Toast.makeText(fragment.getActivity(), "蓝牙钥匙生成成功", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }
}
