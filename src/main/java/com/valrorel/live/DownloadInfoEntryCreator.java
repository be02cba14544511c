/*
 * Parcelable creator that rebuilds a DownloadInfoEntry through its Parcel constructor and
 * allocates DownloadInfoEntry arrays of the requested size.
 */
package com.valrorel.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载文件信息实体类生产者
 */
final class DownloadInfoEntryCreator
        implements Parcelable.Creator
{

	@Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new DownloadInfoEntry(parcel);
    }

	@Override
    public final Object[] newArray(int i)
    {
        return new DownloadInfoEntry[i];
    }
}
