// Stand-in for the e-dog engine's user camera point (com.fenrator.model.DogPtItem), the base of
// com.selranex.data.DogPoint; the native matcher (stubs/native/LkfmDogMatcher.c) reads these fields.
package com.fenrator.model;

public class DogPtItem {
    public double longi = 0;
    public double lati = 0;
    public int azimuth = 0;
    public int type = 0;
    public int speedLimit = 0;
}
