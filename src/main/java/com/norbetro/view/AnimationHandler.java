/*
 * Runs queued frame runnables on the handler's thread.
 */
package com.norbetro.view;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the animation frames UISwitchButton.postFrame queues (message 1000, the frame in obj).
 */
class AnimationHandler extends Handler {
    final UISwitchButton owner;

    AnimationHandler(UISwitchButton uiSwitchButton) {
        this.owner = uiSwitchButton;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code, or a message without obj, is silently dropped; obj must be a
        // Runnable, or the cast throws.
        if (msg.what == 1000 && msg.obj != null) {
            ((Runnable) msg.obj).run();
        }
    }
}
