/*
 * Holds one email address and its description, filled from a server key-value map or rebuilt from
 * a Parcel so it can pass between Android components. The Parcel constructor must read the two
 * strings in the same order that writeToParcel writes them.
 */
package me.zendezo.woodhhs.structure;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class EmailEntry implements Parcelable {
    public String description;
    public String emailAddress;

    /**
     * A missing key leaves its field null, and a present value that is not a String throws
     * ClassCastException.
     */
    public EmailEntry(Map<String, Object> serverData) {
        if (serverData.containsKey("email-description")) {
            this.description = (String) serverData.get("email-description");
        }

        if (serverData.containsKey("email")) {
            this.emailAddress = (String) serverData.get("email");
        }
    }

    protected EmailEntry(Parcel in) {
        description = in.readString();
        emailAddress = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(emailAddress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EmailEntry> CREATOR = new Creator<EmailEntry>() {
        @Override
        public EmailEntry createFromParcel(Parcel in) {
            return new EmailEntry(in);
        }

        @Override
        public EmailEntry[] newArray(int size) {
            return new EmailEntry[size];
        }
    };
}
