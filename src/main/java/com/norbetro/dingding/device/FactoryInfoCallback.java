/*
 * Receives one device's factory info, or null when the request fails.
 */
package com.norbetro.dingding.device;

import com.norbetro.dingding.model.FactoryInfo;

public interface FactoryInfoCallback {
    void onFactoryInfo(FactoryInfo factoryInfo);
}
