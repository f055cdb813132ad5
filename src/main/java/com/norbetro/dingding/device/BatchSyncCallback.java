/*
 * Counts the replies of one factory-info batch started by DeviceInfoManager.refreshFactoryInfo.
 * When enough replies have arrived, it saves through CommonUtils a flag telling whether any reply
 * reported the "relex" channel.
 */
package com.norbetro.dingding.device;

import android.text.TextUtils;

import com.norbetro.dingding.model.FactoryInfo;
import com.norbetro.dingding.util.CommonUtils;

class BatchSyncCallback implements FactoryInfoCallback {
    /**
     * This is the manager whose doneCount, totalCount and relex fields hold the batch state.
     * refreshFactoryInfo resets these fields before the requests go out.
     */
    final DeviceInfoManager manager;

    BatchSyncCallback(DeviceInfoManager deviceInfoManager) {
        this.manager = deviceInfoManager;
    }

    @Override // com.norbetro.dingding.device.FactoryInfoCallback
    public void onFactoryInfo(FactoryInfo factoryInfo) {
        DeviceInfoManager deviceInfoManager = this.manager;
        deviceInfoManager.doneCount = deviceInfoManager.doneCount + 1;
        if (factoryInfo != null) {
            if (TextUtils.equals(factoryInfo.channel, "relex")) {
                this.manager.relex = 1;
            }
            // Because the test is >=, the third reply in a batch of 3 saves the flag once and sets
            // doneCount back to 0.
            if (this.manager.doneCount >= this.manager.totalCount) {
                CommonUtils.saveChannelId(this.manager.context, this.manager.relex);
                this.manager.doneCount = 0;
            }
        }
    }
}
