/*
 * Keeps recent locations in a lazily created, shared ring buffer of fixed size and turns the
 * newest ones into a text description. addLocation writes at writeIndex and advances it, wrapping
 * to the start at the end; count stays -1 until the first wrap and is then pinned to capacity. The
 * reading method walks backwards from writeIndex, newest first, and reverses the result for
 * output.
 */
package com.selranex.sync;

import com.selranex.location.MyLocation;

import java.util.ArrayList;

public final class LocationHistory {
    private static LocationHistory instance = null;
    ArrayList<MyLocation> locations;
    /**
     * Next slot to write; it is -1 until the first addLocation, then lies between 1 and 100 with
     * the default capacity of 100.
     */
    private int writeIndex = -1;
    private int count = -1;
    public static int capacity = 100;

    private LocationHistory() {
        this.locations = new ArrayList<MyLocation>(capacity);
        for (int i = 0; i < capacity; ++i) {
            locations.add(new MyLocation());
        }
    }

    public static LocationHistory getInstance() {
        if (instance == null) {
            instance = new LocationHistory();
        }
        return instance;
    }

    public final void addLocation(MyLocation myLocation) {
        // Once writeIndex reaches capacity the write wraps: with capacity 100, index 100 becomes
        // 0, so the oldest entry is overwritten and count marks the buffer as full.
        if (this.locations == null || this.writeIndex >= capacity) {
            this.writeIndex %= 100;
            this.locations.set(this.writeIndex, myLocation);
            this.count = capacity;
        } else {
            if (this.writeIndex < 0) {
                this.writeIndex = 0;
            }
            this.locations.set(this.writeIndex, myLocation);
        }
        ++this.writeIndex;
    }

    /**
     * Gives writeIndex until addLocation wraps, and capacity after that.
     */
    private int getCount() {
        if (this.count == -1) {
            return this.writeIndex;
        }
        return this.count;
    }

    public final MyLocation getLatestLocation() {
        // Returns null only before the first addLocation; after that, writeIndex - 1 is the slot
        // written last.
        return this.writeIndex >= 0 ? this.locations.get(this.writeIndex - 1) : null;
    }

    /**
     * Builds a "|"-separated description of up to ten recent locations, oldest first.
     * Locations closer than 10 to the previously kept one are skipped unless the
     * buffer already holds at least ten entries since the last wrap.
     */
    public final String getRecentLocationsDesc() {
        String desc = null;
        ArrayList<MyLocation> arrayList = new ArrayList<MyLocation>();
        if (this.getCount() <= 0) {
            arrayList = null;
        } else if (10 <= this.writeIndex) {
            for (int i = 0; i < 10; ++i) {
                arrayList.add(this.locations.get(this.writeIndex - 1 - i));
            }
        } else {
            int n = 0;
            MyLocation previous = null;
            for (int i = 0; i < this.writeIndex; ++i) {
                MyLocation current = this.locations.get(this.writeIndex - 1 - i);
                // Walking backwards, each entry is compared with the last kept one; a skipped
                // entry leaves previous unchanged, so a run of close points is kept only as its
                // newest.
                if (current.getDistanceFrom(previous) >= 10) {
                    arrayList.add(current);
                } else {
                    current = previous;
                }
                // n counts entries examined, not entries kept, so the ten-entry limit below can
                // leave fewer than ten in the result.
                ++n;
                previous = current;
            }
            // the buffer has wrapped: continue with the entries at its end
            if (capacity == this.getCount()) {
                int i = 0;
                // Example: with writeIndex 3 after a wrap, slots 2, 1 and 0 are examined, then 99
                // down to 93, stopping when n reaches 10.
                while (n < 10 && i < capacity - this.writeIndex) {
                    MyLocation current = this.locations.get(this.getCount() - i - 1);
                    if (current.getDistanceFrom(previous) >= 10) {
                        arrayList.add(current);
                    } else {
                        current = previous;
                    }
                    ++n;
                    ++i;
                    previous = current;
                }
            }
        }
        if (arrayList != null) {
            StringBuffer stringBuffer = new StringBuffer();
            if (arrayList != null && arrayList.size() > 0) {
                // Walks the list from its end so the output runs oldest first; the trailing
                // separator is cut off below, and an empty list yields null.
                for (int n = arrayList.size() - 1; n >= 0; --n) {
                    stringBuffer.append(arrayList.get(n).toLocDescSimple());
                    stringBuffer.append("|");
                }
            }
            if (stringBuffer.length() > 0) {
                desc = stringBuffer.substring(0, stringBuffer.length() - 1);
            }
        }
        return desc;
    }
}
