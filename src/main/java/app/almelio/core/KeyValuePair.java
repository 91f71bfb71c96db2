/*
 * A pair of strings that can travel in a Parcel, written first then second; the CREATOR's reader
 * has to take them in that same order.
 */
package app.almelio.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyValuePair implements Parcelable {
    public static final Parcelable.Creator<KeyValuePair> CREATOR = new KeyValuePairCreator();

    public String first;
    public String second;

    public KeyValuePair() {
    }

    public KeyValuePair(String str, String str2) {
        this.first = str;
        this.second = str2;
    }

    @Override
    public final int describeContents() {
        // 0: the pair carries no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.first);
        parcel.writeString(this.second);
    }
}
