/*
 * Shows an update prompt and, on confirmation, downloads the package through the system
 * DownloadManager. checkUpdate builds the dialog. Its buttons are UpdateConfirmListener and
 * UpdateLaterListener, which read context and choiceListener from this object, and the confirm
 * button calls back into downloadApk with the URL. The id of the queued download is saved in
 * config under download_id.
 */
package com.norbetro.dingding.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.baidu.kirin.PostChoiceListener;
import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.util.CommonUtils;

public class UpdateDialog {

    Context context = null;
    private String updateTitle = null;
    private String versionName = null;
    final PostChoiceListener choiceListener;

    public UpdateDialog(final Context context, final String updateTitle,
            final String versionName, final PostChoiceListener choiceListener) {
        this.context = context;
        this.updateTitle = updateTitle;
        this.versionName = versionName;
        this.choiceListener = choiceListener;
    }

    private void showUpdateDialog(final String downloadUrl, final String md5) {
        DebugLog.debug("UpdateDialog", "downloadUrl=" + downloadUrl);

        final AlertDialogBuilder builder = new AlertDialogBuilder(
                context);

        // The title is the new-version label followed by versionName, and the md5 argument is
        // shown as the message body.
        builder.setTitle(context.getString(R.string.have_new_version) + versionName);
        builder.setMessage(md5);
        builder.setPositiveButton(context.getString(R.string.update_now),
                new UpdateConfirmListener(this, downloadUrl));
        builder.setNegativeButton(context.getString(R.string.update_later), new UpdateLaterListener(this));
        builder.create().show();
    }

    protected void downloadApk(final String replyUrl) {
        // 得到系统的下载管理
        final DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

        // 需要链接转换一下
        final Uri uri = Uri.parse(replyUrl);

        final DownloadManager.Request request = new DownloadManager.Request(uri);
        // 设置网络环境，移动网，wifi
        request.setAllowedNetworkTypes(3);
        // 显示下载界面
        request.setVisibleInDownloadsUi(true);
        // enqueue returns an id at once while the download continues in the system service.
        final long downloadId = downloadManager.enqueue(request);
        DebugLog.debug("UpdateDialog", "Download id=" + downloadId);

        // 保存此id
        CommonUtils.saveLongConfig(context, "download_id", downloadId);
    }

    /**
     * Public entry point that only forwards to showUpdateDialog.
     */
    public void checkUpdate(final String replyUrl, final String md5) {
        showUpdateDialog(replyUrl, md5);
    }

}
