package com.peltavio.trakkerz.tcreategroup.entergname;

import com.peltavio.vModel.VehiclesByInstitutionIdModel;
import java.util.List;

/**
 * Outcome of GetBusListIntractor.getAllBusList: exactly one of these is called.
 */
public interface OnGetAllBusFinishedListener {

    void onGetAllBusSuccess(List<VehiclesByInstitutionIdModel> busItems);

    void onGetAllBusError(String errorMessage);
}
