/*
 * Abstract Parcelable base with a shared static CREATOR. Concrete subclasses must implement
 * describeContents and writeToParcel themselves.
 */
package com.my.androidlib.utility;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable
{
	public static final Parcelable.Creator< ParcelableBase > CREATOR = new Parcelable.Creator< ParcelableBase >()
	{
		public ParcelableBase createFromParcel( Parcel in )
		{
			return null;
		}

		public ParcelableBase[] newArray( int size )
		{
			return null;
		}
	} ;
}
