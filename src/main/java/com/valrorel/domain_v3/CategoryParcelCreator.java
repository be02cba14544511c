/*
 * Rebuilds Category objects from a Parcel and creates Category arrays for Android unmarshalling.
 */
package com.valrorel.domain_v3;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryParcelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		// Category's Parcel constructor does all the field reading.
		return new Category(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Category[size];
	}
}
