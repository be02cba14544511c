/*
 * Replays one recorded track line per run as a GPS fix: it parses the line at sampleCount in the
 * owning DogFragment's guideTrack, pushes the Location to LocationCache, and adds the distance
 * from the previous fix to lastBearing until the simulation stops. Alongside, speedSum works as a
 * stage counter from 0 to 6, and speedCount holds the sample index at the latest stage change;
 * each step is gated by sample gaps and by the last matched dog.
 */
package com.valrorel.fragment;

import android.location.Location;

import com.selranex.DogApp;
import com.selranex.DogService;
import com.selranex.location.LocationCache;
import com.selranex.util.GeoUtils;

final class GpsReplayTask implements Runnable {
    final DogFragment.TickTask owner;

    GpsReplayTask(DogFragment.TickTask tickTask) {
        owner = tickTask;
    }

    @Override
    public final void run() {
        // Once sampleCount reaches the end of guideTrack, each run does nothing.
        if (owner.dogFragment.sampleCount < owner.dogFragment.guideTrack.size()) {
            final String s = (String) owner.dogFragment.guideTrack.get(owner.dogFragment.sampleCount);
            // An empty line is skipped: the index advances and no fix is produced.
            if (s.length() == 0) {
                final DogFragment dogFragment = owner.dogFragment;
                ++dogFragment.sampleCount;
                return;
            }
            if (owner.dogFragment.speedSum == 0 && owner.dogFragment.sampleCount > 5 && DogApp.lastMatchedDog != null && DogApp.lastMatchedDog.gridID != 0) {
                owner.dogFragment.speedCount = owner.dogFragment.sampleCount;
                owner.dogFragment.speedSum = 1;
            }
            if (owner.dogFragment.speedSum == 1 && owner.dogFragment.sampleCount - owner.dogFragment.speedCount > 5) {
                owner.dogFragment.speedCount = owner.dogFragment.sampleCount;
                owner.dogFragment.speedSum = 2;
            }
            if (owner.dogFragment.speedSum == 2 && owner.dogFragment.sampleCount - owner.dogFragment.speedCount > 2 && DogApp.lastMatchedDog == null) {
                owner.dogFragment.speedCount = owner.dogFragment.sampleCount;
                owner.dogFragment.speedSum = 3;
            }
            // This step leaves speedCount unchanged, so the next check, which needs only a gap
            // over 2, can advance to stage 5 in the same run.
            if (owner.dogFragment.speedSum == 3 && owner.dogFragment.sampleCount - owner.dogFragment.speedCount > 5) {
                owner.dogFragment.speedSum = 4;
            }
            if (owner.dogFragment.speedSum == 4 && owner.dogFragment.sampleCount - owner.dogFragment.speedCount > 2 && DogApp.lastMatchedDog != null && DogApp.lastMatchedDog.speedLimit > 0) {
                owner.dogFragment.speedCount = owner.dogFragment.sampleCount;
                owner.dogFragment.speedSum = 5;
            }
            if (owner.dogFragment.speedSum == 5 && owner.dogFragment.sampleCount - owner.dogFragment.speedCount > 5) {
                owner.dogFragment.speedCount = owner.dogFragment.sampleCount;
                owner.dogFragment.speedSum = 6;
            }
            // The index advances only while DogService.gridLoaded is false; otherwise the same
            // line is replayed on the next run.
            if (!DogService.gridLoaded) {
                ++owner.dogFragment.sampleCount;
            }
            // Each track line holds longitude, latitude, speed in km/h and bearing
            final String[] split = s.split(" ");
            final Location location = new Location("gps");
            location.setAltitude(Double.valueOf(3.0));
            location.setLongitude(Double.valueOf(split[0]));
            location.setLatitude(Double.valueOf(split[1]));
            // Location speed is in metres per second, so 36 km/h becomes 36 / 3.6 = 10.
            location.setSpeed((float)(Float.valueOf(split[2]) / 3.6));
            location.setBearing(Float.valueOf(split[3]));
            location.setTime(System.currentTimeMillis());
            LocationCache.update(location);
            if (owner.dogFragment.lastLocation != null) {
                final DogFragment dogFragment2 = owner.dogFragment;
                dogFragment2.lastBearing += GeoUtils.distance(location.getLatitude(), location.getLongitude(), owner.dogFragment.lastLocation.getLatitude(), owner.dogFragment.lastLocation.getLongitude());
                // Stop once the accumulated replay distance exceeds 5000
                if (owner.dogFragment.lastBearing / 5000.0f > 1.0f) {
                    owner.dogFragment.stopSimulation();
                    owner.dogFragment.stopMode();
                }
            }
            // This is kept even after a stop, so the next run measures from this fix.
            owner.dogFragment.lastLocation = location;
        }
    }
}
