// Stand-in for the AMap map SDK's map fragment (com.amap.api.maps.SupportMapFragment): a support-v4
// Fragment with a blank view and one stand-in AMap that draws nothing.
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final AMap map = new AMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    public AMap getMap() {
        return map;
    }
}
