package com.peltavio.vPresenter;

import java.util.List;

/**
 * Sends the device and app details (deviceId, deviceType, osVersion, model, userId, userTypeId,
 * schoolId, appVersion, in that order) to the server.
 */
public interface UploadDeviceInformationPresenter {
    void uploadDeviceInformation(List<String> stringListDeviceData);
}
