/*
 * Looks up the locality names of two coordinate points off the main thread and hands one label to
 * a callback on the main thread. The points come from the public fields or the four-argument
 * constructor before execute. doInBackground resolves them through the AMap geocoder, and
 * onPostExecute delivers the resulting string.
 */
package com.selranex.task;

import android.location.Address;
import android.os.AsyncTask;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.geocoder.Geocoder;
import com.selranex.DogApp;

import java.util.List;

public final class AddressTask extends AsyncTask<Object, Void, String> {
    public double lon1 = 0, lat1 = 0, lon2 = 0, lat2 = 0;
    public AddressCallback callback = null;

    @Override
    protected final String doInBackground(Object... params) {
        // A zero in any coordinate counts as unset, so the geocoder is skipped and the fallback
        // string is returned.
        return (lon1 == 0 || lat1 == 0 || lon2 == 0 || lat2 == 0) ? "未知" : resolveAddress(lon1, lat1, lon2, lat2);
    }

    @Override
    protected final void onPostExecute(String s) {
        super.onPostExecute(s);
        // This runs on the main thread, and with no callback set the result is dropped.
        if (callback != null)
            callback.onAddressResolved(s);
    }

    public AddressTask() {
    }

    public AddressTask(double lon1, double lat1, double lon2, double lat2) {
        this.lon1 = lon1;
        this.lat1 = lat1;
        this.lon2 = lon2;
        this.lat2 = lat2;
    }

    private static String resolveAddress(double lon1, double lat1, double lon2, double lat2) {
        Geocoder coder = new Geocoder(DogApp.appContext);
        String addr1 = null, addr2 = null;
        try {
            // getFromLocation takes latitude before longitude and is asked for at most one match.
            List<Address> startAddressList = coder.getFromLocation(lat1, lon1, 1);
            if (startAddressList != null && startAddressList.size() > 0)
                addr1 = startAddressList.get(0).getLocality();
            List<Address> endAddressList = coder.getFromLocation(lat2, lon2, 1);
            if (endAddressList != null && endAddressList.size() > 0)
                addr2 = endAddressList.get(0).getLocality();
        } catch (AMapException e) {
            // A failure in either lookup leaves the unresolved names null, which the merge below
            // handles.
            e.printStackTrace();
        }

        String fromAddr;
        // Two different localities A and B give "A-B". Equal names, or only one name, give that
        // name alone. No names give the fallback string.
        if (addr1 != null) {
            if (!addr1.equals(addr2) && addr2 != null)
                fromAddr = addr1 + "-" + addr2;
            else
                fromAddr = addr1;
        } else {
            fromAddr = addr2 != null ? addr2 : "未知";
        }

        return fromAddr;
    }

    public interface AddressCallback {
        void onAddressResolved(String addr);
    }
}
