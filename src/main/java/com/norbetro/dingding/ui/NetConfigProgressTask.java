/*
 * Shows the network setup progress dialog for one status. The dialog and its inflated view are
 * created once and stored on the activity; later calls only update the message text and step
 * image, then show the dialog again. Statuses 1 to 3 pick the matching step text and image. Status
 * 0 hides the progress bar and shows the completion text and final image. Any other value shows
 * the dialog unchanged.
 */
package com.norbetro.dingding.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetro.dingding.R;

/**
 * 联网进度弹窗
 *
 */
class NetConfigProgressTask implements Runnable {

    final NetConfigActivity activity;

    private final int status;

    NetConfigProgressTask(NetConfigActivity netConfigActivity, int i) {
        activity = netConfigActivity;
        status = i;
    }

    public void run() {
        // The stored dialog and view are reused until NetConfigDismissProgressTask clears them
        // both. After that, the next status builds a new pair.
        if (activity.progressDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            activity.progressView = activity.getLayoutInflater().inflate(R.layout.dialog_net_config, null);
            builder.setView(activity.progressView);
            activity.progressDialog = builder.create();
            // Neither the back key nor outside touches close it, so it stays up until code
            // dismisses it.
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.setCanceledOnTouchOutside(false);
        }
        TextView textView = (TextView) activity.progressView.findViewById(R.id.tv_message);
        ImageView imageView = (ImageView) activity.progressView.findViewById(R.id.iv_config_progress);
        switch (status) {
            case 0:
                if (activity.progressView != null) {
                    ProgressBar progressBar = (ProgressBar) activity.progressView.findViewById(R.id.pb_config);
                    progressBar.setVisibility(View.GONE);
                    textView.setText(R.string.complete);
                    imageView.setImageResource(R.drawable.config_progress_4);
                }
                break;
            case 1:
                textView.setText(R.string.loading_wait_for_join_step1);
                imageView.setImageResource(R.drawable.config_progress_1);
                break;
            case 2:
                textView.setText(R.string.loading_wait_for_join_step2);
                imageView.setImageResource(R.drawable.config_progress_2);
                break;
            case 3:
                textView.setText(R.string.loading_wait_for_join_step3);
                imageView.setImageResource(R.drawable.config_progress_3);
                break;
            default:
                break;
        }
        activity.progressDialog.show();
    }
}
