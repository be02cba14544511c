// Stand-in for the route codec's record status (com.fenrator.route.RT_RECORD_STATUS); see CRoute.
package com.fenrator.route;

public enum RT_RECORD_STATUS {
    RECORDING,
    FINSIH_FILE
}
