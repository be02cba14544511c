/*
 * Parcelable creator that rebuilds a DownloadedFileEntry through its Parcel constructor and
 * allocates DownloadedFileEntry arrays of the requested size.
 */
package com.valrorel.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DownloadedFileEntry生产者，实现Parcelable接口
 */
final class DownloadedFileEntryCreator
        implements Parcelable.Creator
{

	@Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new DownloadedFileEntry(parcel);
    }

	@Override
    public final Object[] newArray(int i)
    {
        return new DownloadedFileEntry[i];
    }
}
