/*
 * Parcelable creator that rebuilds a ServerInfoEntry through its Parcel constructor and allocates
 * ServerInfoEntry arrays of the requested size.
 */
package com.valrorel.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务器地址信息创建者
 */
final class ServerInfoEntryCreator
        implements Parcelable.Creator
{

	@Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new ServerInfoEntry(parcel);
    }

	@Override
    public final Object[] newArray(int i)
    {
        return new ServerInfoEntry[i];
    }
}
