/*
 * Turns a start and an end coordinate pair into one locality label off the UI thread, then hands
 * it to an optional AddressCallback on the UI thread. Coordinates come from the constructor or the
 * public fields and must be set before execute. The label is the start locality, the end locality,
 * or both joined by a hyphen. It falls back to a fixed placeholder string when neither is found.
 */
package com.selranex.task;

import android.location.Address;
import android.os.AsyncTask;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.geocoder.Geocoder;
import com.selranex.DogApp;

import java.util.List;

public class GeocodeTask extends AsyncTask<Void, Integer, String> {

    public interface AddressCallback {
        public void onAddressResolved(String address);
    }

    public double startLat = 0.0;
    public double startLng = 0.0;
    public double endLat = 0.0;
    public double endLng = 0.0;
    public AddressCallback callback = null;


    @Override
    protected String doInBackground(Void... params) {
        return resolveAddress(params);
    }

    public GeocodeTask() {

    }

    public GeocodeTask(double startLat, double startLng, double endLat, double endLng) {
        this.startLat = startLat;
        this.startLng = startLng;
        this.endLat = endLat;
        this.endLng = endLng;
    }

    public void setCallback(AddressCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(String s) {
        deliverResult(s);
    }

    public String geocode(double startLat, double startLng, double endLat, double endLng) {
        Geocoder geocoder = new Geocoder(DogApp.appContext);
        String startAddress = null;
        String endAddress = null;
        try {
            // Asks for at most one result per point and keeps only its locality. If this first
            // lookup throws, the end lookup is skipped and endAddress stays null.
            List<Address> addresses = geocoder.getFromLocation(startLat, startLng, 1);
            if (addresses != null && addresses.size() > 0) {
                startAddress = addresses.get(0).getLocality();
            }
            addresses = geocoder.getFromLocation(endLat, endLng, 1);
            if (addresses != null && addresses.size() > 0) {
                endAddress = addresses.get(0).getLocality();
            }
        } catch (AMapException e) {
            e.printStackTrace();
        }

        String finalAddress;
        if (startAddress != null) {
            // Equal localities yield the name once. Start A with end B gives "A-B", and start A
            // with no end gives "A".
            if (startAddress.equals(endAddress) || endAddress == null) {
                finalAddress = startAddress;
            } else {
                finalAddress = startAddress + "-" + endAddress;
            }
        } else {
            if (endAddress != null) {
                finalAddress = endAddress;
            } else {
                finalAddress = "未知";
            }
        }
        return finalAddress;
    }

    protected String resolveAddress(Void... params) {
        String address = "未知";
        // Any coordinate equal to 0.0, the fields' default, counts as unset: no lookup runs and
        // the placeholder is returned.
        if (startLat  != 0.0 && startLng != 0.0 && endLat != 0.0 && endLng != 0.0) {
            address = geocode(startLat, startLng, endLat, endLng);
        }
        return address;
    }

    protected void deliverResult(String result){
        super.onPostExecute(result);
        if (callback != null) {
            callback.onAddressResolved(result);
        }
    }

}
