// Stand-in for the e-dog engine's camera type item (com.fenrator.model.DogTypeItem), the base of
// com.selranex.data.DogTypeRecord; the native matcher and speech (stubs/native) read these fields.
package com.fenrator.model;

public class DogTypeItem {
    public String dogName = null;
    public int subType = 0;
    public int mainType = 0;
    public int dogPriority = 0;
    public int isPlaySpeed = 0;
    public String speechIDs = null;
}
