/*
 * Keeps recent location fixes in a ring of capacity slots, filled with empty MyLocation objects at
 * creation and reached through a lazily created shared instance. add writes at writeIndex and
 * wraps to slot 0 once all 100 slots are used, after which getCount reports capacity. Readers walk
 * back from writeIndex-1, so lists come newest first; getRecentDescriptions reverses that into an
 * oldest-first string joined with "|".
 */
package com.selranex.session;

import com.selranex.location.MyLocation;

import java.util.ArrayList;

/**
 * 定位回调历史 缓存 <br>
 * 当天位置变动>=10m，方可返回该位置
 *
 */
public class LocationHistory {
	public static int capacity = 100;
	/**
	 * Slots written in the current pass, 1 to capacity after any add; it is -1 only before the
	 * first add, which getLast and getRecentLocations treat as empty.
	 */
	private int writeIndex = -1;
	
	ArrayList<MyLocation> locations;
	private static LocationHistory instance = null;
	private int count = -1;
	
	public static LocationHistory getInstance(){
		if(instance == null)
			instance = new LocationHistory();
		return instance;
	}
	
	private LocationHistory(){
		locations = new ArrayList<MyLocation>(capacity);

		for(int i = 0; i < capacity; i++){
			locations.add(new MyLocation());
		}
	}
	public void add(MyLocation loc) {
		if(locations != null && capacity > writeIndex){
			if(writeIndex < 0)
				writeIndex = 0;
			locations.set(writeIndex, loc);

		}else{
			// Reached when writeIndex is 100: the 101st add writes slot 0 and the increment leaves
			// writeIndex at 1.
			writeIndex %= 100;
			locations.set(writeIndex, loc);
			count = capacity;
		}
		++writeIndex;
	}
	
	public int getCount(){
		if(count == -1)
			return writeIndex;
		return count;
	}
	
	
	public MyLocation getLast(){
		MyLocation ret = null;
		if(writeIndex >= 0)
			ret = locations.get(writeIndex - 1);
		return ret;
	}
	
	public String getRecentDescriptions(int last , int lastSeconds){
		ArrayList<MyLocation> locs = getRecentLocations(last, lastSeconds);
		if(locs != null){
			StringBuffer result = new StringBuffer();
			if(locs != null && locs.size() > 0)
			for(int i = locs.size() -1 ; i >= 0; i--){
				MyLocation loc = locs.get(i);
				result.append(loc.toLocDescSimple());
				result.append("|");
			}
			if(result != null && result.length() > 0)
				return result.substring(0, result.length() - 1);
		}
		return null;
	}
	
	// 没有记录就直接返回null
	public ArrayList<MyLocation> getRecentLocations(int last , int lastSeconds){
		ArrayList<MyLocation> ret = null;
		ArrayList<MyLocation> result = new ArrayList<MyLocation>();
		MyLocation lastRet = null;
		int getCount = 0;
		
		if(getCount() > 0){
			// When last fits in this pass, entries are taken as they are, without the 10 m filter.
			if(last <= writeIndex){
				for(int i = 0; i < last; i++){
					result.add(locations.get(writeIndex - 1 -i));
				}
			}else {
				for(int i = 0; i < writeIndex ; i++){
					MyLocation loc = locations.get(writeIndex - 1 -i);
					if(loc.getDistanceFrom(lastRet) >= 10){
						result.add(loc);
						lastRet = loc;
					}
					getCount++;
				}
				
				// Wrapped ring: the walk continues from slot capacity-1 downward. For example,
				// writeIndex 30 and last 50 read slots 29..0, then 99..80. The local getCount
				// counts examined entries, while the call getCount() returns capacity.
				if(capacity == getCount()){
					for(int i = 0; getCount < last && i < (capacity - writeIndex); i++){
						MyLocation loc = locations.get(getCount() - i - 1);
						if(loc.getDistanceFrom(lastRet) >= 10){
							result.add(loc);
							lastRet = loc;
						}
						getCount++;
					}
				}
			}
			ret = result;
		}
		
		return ret;
	}
}
