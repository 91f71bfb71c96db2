package g2;

import android.os.Parcel;
import android.os.Parcelable;

import app.almelio.core.KeyValuePair;

/**
 * Parcelable creator of the app's values; kind 8 (the only one used) reads a KeyValuePair.
 */
public final class F_2 implements Parcelable.Creator<KeyValuePair> {
    public F_2(int kind) {
    }

    /**
     * Reads the strings in the order writeToParcel writes them: first, then second.
     */
    @Override
    public KeyValuePair createFromParcel(Parcel parcel) {
        return new KeyValuePair(parcel.readString(), parcel.readString());
    }

    @Override
    public KeyValuePair[] newArray(int size) {
        return new KeyValuePair[size];
    }
}
