// Stand-in for the e-dog engine's grid data item (com.fenrator.model.GridItem), handed to the
// native matcher (stubs/native/LkfmDogMatcher.c reads gridID and dataBlob).
package com.fenrator.model;

public class GridItem {
    public int gridID = 0;
    private String dataBlob = null;

    public void setDataBlob(String dataBlob) {
        this.dataBlob = dataBlob;
    }
}
