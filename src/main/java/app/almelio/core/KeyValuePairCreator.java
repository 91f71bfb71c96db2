/*
 * Rebuilds KeyValuePair objects from a Parcel and makes typed arrays of them, as Android's
 * Parcelable machinery requires.
 */
package app.almelio.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of KeyValuePair.
 */
public final class KeyValuePairCreator implements Parcelable.Creator<KeyValuePair> {
    /**
     * Reads the strings in the order writeToParcel writes them: first, then second.
     */
    @Override
    public KeyValuePair createFromParcel(Parcel parcel) {
        return new KeyValuePair(parcel.readString(), parcel.readString());
    }

    @Override
    public KeyValuePair[] newArray(int size) {
        // The slots of the new array start out null.
        return new KeyValuePair[size];
    }
}
