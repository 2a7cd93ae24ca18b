/*
 * Callbacks for picking a group's bus: progress around the request, then an error message or the
 * institution's vehicles.
 */
package com.peltavio.trakkerz.tcreategroup.entergname;

import com.peltavio.vModel.VehiclesByInstitutionIdModel;
import java.util.List;

/**
 * The screen that offers the institution's vehicles.
 */
public interface BusListView {

    void showProgress();

    void hideProgress();

    void showError(String errorMessage);

    void showAllBus(List<VehiclesByInstitutionIdModel> busItems);
}
