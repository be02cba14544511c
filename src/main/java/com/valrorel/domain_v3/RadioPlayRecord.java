/*
 * Pairs an album ID, stored in the inherited id field, with a clock ID.
 */
package com.valrorel.domain_v3;

import com.galradex.domain.BaseModel;

public class RadioPlayRecord extends BaseModel {

	private static final long serialVersionUID = 7250728539932182345L;

	private long clockID;

	
	public RadioPlayRecord() {
		
	}
	
	public RadioPlayRecord(long albumID, long clockID) {
		this.id = albumID;
		this.clockID = clockID;
	}
	
	public long getClockID() {
		return clockID;
	}

	public void setClockID(long clockID) {
		this.clockID = clockID;
	}
	
	
	
}
