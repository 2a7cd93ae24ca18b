package com.peltavio.vPresenter;

import java.util.List;

/**
 * Registers the device (ids in the order deviceId, gcmId, deviceType, userId, userTypeId,
 * schoolId) on the server.
 */
public interface RegisterDeviceInfoPresenter {
    void registerDeviceInfo(List<String> stringListDeviceData);
}
