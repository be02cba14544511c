/*
 * Feeds location fixes into DogService. Each moving fix is turned into grid IDs around the point,
 * and the service is told when the first returned grid ID changes. Grid IDs and position are then
 * updated, and either grid dogs are loaded or an alert check runs on the fix.
 */
package com.selranex;

import com.selranex.engine.EngineCache;
import com.selranex.location.LocationListener;
import com.selranex.location.MyLocation;
import com.selranex.util.ChannelUtil;

import java.util.ArrayList;

final class DogLocationListener implements LocationListener {
    final DogService service;

    DogLocationListener(DogService service2) {
        this.service = service2;
    }

    @Override
    public final void onStatusChanged(boolean oldStatus, boolean newStatus, int nbSatAllGps) {
    }

    @Override
    public final void onEnabledChanged(boolean newStatus) {
    }

    @Override
    public final void onLocationUpdate(MyLocation location) {
        int direction = location.getDirection();
        int speed = location.getSpeed();
        // A fix with both direction and speed zero is ignored, so a standing device causes no grid
        // lookup or alert.
        if (direction != 0 || speed != 0) {
            double lon = location.getLongitude();
            double lat = location.getLatitude();
            ArrayList<Integer> gridIds = EngineCache.getMapsheet().getAroundGridIDsByPt(ChannelUtil.dataPath, lon, lat, 1);
            // A null or empty result also skips the fix entirely.
            if (gridIds != null && gridIds.size() > 0) {
                int nGridId = gridIds.get(0).intValue();
                // serviceCounter holds the current grid ID. On a change, grid state is reset
                // before onGridChanged runs; the updates below run on every moving fix.
                if (nGridId != DogService.serviceCounter) {
                    DogService.serviceCounter = nGridId;
                    DogService.resetGridState();
                    DogService.onGridChanged(this.service);
                }
                DogService.updateGridIds(this.service, gridIds);
                DogService.updateGridLocation(this.service, lon, lat);
                DogService.updateLocation(this.service, lon, lat);
                // While gridLoaded is true the fix goes to loadGridDogs; only otherwise does
                // checkDogAlert get the full location.
                if (DogService.gridLoaded) {
                    DogService.loadGridDogs(this.service);
                } else {
                    DogService.checkDogAlert(this.service, location);
                }
            }
        }
    }
}
