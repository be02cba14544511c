/*
 * Receives the asynchronous city-list load result. Event 0 stores the province list in the static
 * cities field, which CityListHandler later patches, and passes it to applyCityList.
 */
package com.valrorel.fragment.offlinedog;

import com.valrorel.domain.ProvinceInfo;
import com.valrorel.request.TaskListener;

import java.util.List;

final class CityListLoadCallback implements TaskListener {
        final CityListFragment fragment;

        CityListLoadCallback(CityListFragment fragment) {
            this.fragment = fragment;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void onEvent(int what, Object... arg1) {
            switch (what) {
                case 0:
                    try {
                        // If arg1 is empty or its first element is not a List, the exception is
                        // printed and cities keeps its previous value.
                        CityListFragment.cities = (List<ProvinceInfo>) arg1[0];
                        fragment.applyCityList(CityListFragment.cities);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public final void onComplete() {
        }
    }
