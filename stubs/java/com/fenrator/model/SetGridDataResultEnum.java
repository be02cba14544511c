// Stand-in for the e-dog engine's result of CDogMatcher.setGridData (com.fenrator.model.SetGridDataResultEnum).
package com.fenrator.model;

public enum SetGridDataResultEnum {
    SUCCESS,
    NO_GRID_DATA,
    FILE_FORM_ERROR
}
