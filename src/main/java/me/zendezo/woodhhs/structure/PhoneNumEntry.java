/*
 * Holds a phone number with an optional description and extension, read from a server key-value
 * map or restored from a Parcel for passing between Android components. The Parcel constructor
 * reads the three strings in the same order that writeToParcel writes them.
 */
package me.zendezo.woodhhs.structure;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class PhoneNumEntry implements Parcelable {
    public String description;
    public String phoneNumber;
    public String extension;

    /**
     * An absent key leaves its field null, and values are cast, so a non-String value throws
     * ClassCastException.
     */
    public PhoneNumEntry(Map<String, Object> serverData) {
        if (serverData.containsKey("phone-description")) {
            this.description = (String) serverData.get("phone-description");
        }

        if (serverData.containsKey("phone-number")) {
            this.phoneNumber = (String) serverData.get("phone-number");
        }

        if (serverData.containsKey("phone-ext")) {
            this.extension = (String) serverData.get("phone-ext");
        }
    }

    protected PhoneNumEntry(Parcel in) {
        description = in.readString();
        phoneNumber = in.readString();
        extension = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this static CREATOR field to rebuild instances and
     * arrays.
     */
    public static final Creator<PhoneNumEntry> CREATOR = new Creator<PhoneNumEntry>() {
        @Override
        public PhoneNumEntry createFromParcel(Parcel in) {
            return new PhoneNumEntry(in);
        }

        @Override
        public PhoneNumEntry[] newArray(int size) {
            return new PhoneNumEntry[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match PhoneNumEntry(Parcel): description, number, extension.
        dest.writeString(description);
        dest.writeString(phoneNumber);
        dest.writeString(extension);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
