/*
 * Holds an opening schedule: a description, seven day flags, and open and close times. Each time
 * is split into a 12-hour hour, a minute and an AM/PM string, parsed from server dropdown strings.
 * toString, openToString and closeToString format these times. isOpenNow converts them to 24-hour
 * form and compares them with the current time on today's date. The Parcel constructor reads in
 * writeToParcel's order, with each AM/PM string ahead of its hour and minute.
 */
package me.zendezo.woodhhs.structure;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

public class HoursEntry implements Parcelable {
    private static final String TAG = "HoursEntry";

    public String description;
    /**
     * Index 0 is Sunday through index 6 for Saturday, matching isOpenNow's DAY_OF_WEEK minus one.
     */
    public boolean[] days = new boolean[7];
    /**
     * Hours and minutes stay 0 when their key is missing and become -1 when the dropdown string
     * fails to parse.
     */
    public int openHour;
    public int openMin;
    public String openAmPm;
    public int closeHour;
    public int closeMin;
    public String closeAmPm;

    protected HoursEntry(Parcel in) {
        description = in.readString();
        days = in.createBooleanArray();
        openAmPm = in.readString();
        openHour = in.readInt();
        openMin = in.readInt();
        closeAmPm = in.readString();
        closeHour = in.readInt();
        closeMin = in.readInt();
    }

    public HoursEntry(Map<String, Object> serverData) {
        if (serverData.containsKey("hr-description")) {
            this.description = (String) serverData.get("hr-description");
        }

        if (serverData.containsKey("hr-dow")) {
            // The list needs at least seven entries, or get throws IndexOutOfBoundsException, and
            // a null entry throws when it is unboxed.
            ArrayList<Boolean> dowTemp = (ArrayList<Boolean>)serverData.get("hr-dow");
            for(int i = 0; i < days.length; i++) {
                this.days[i] = dowTemp.get(i);
            }
        }

        if (serverData.containsKey("hr-open-ampm")) {
            this.openAmPm = (String) serverData.get("hr-open-ampm");
        }

        if (serverData.containsKey("hr-open-dropdown")) {
            // Dropdown values arrive as strings, so "9" becomes 9.
            this.openHour = tryParseInt((String) serverData.get("hr-open-dropdown"));
        }

        if (serverData.containsKey("min-open-dropdown")) {
            this.openMin = tryParseInt((String) serverData.get("min-open-dropdown"));
        }

        if (serverData.containsKey("hr-close-ampm")) {
            this.closeAmPm = (String) serverData.get("hr-close-ampm");
        }

        if (serverData.containsKey("hr-close-dropdown")) {
            this.closeHour = tryParseInt((String) serverData.get("hr-close-dropdown"));
        }

        if (serverData.containsKey("min-close-dropdown")) {
            this.closeMin = tryParseInt((String) serverData.get("min-close-dropdown"));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeBooleanArray(days);
        dest.writeString(openAmPm);
        dest.writeInt(openHour);
        dest.writeInt(openMin);
        dest.writeString(closeAmPm);
        dest.writeInt(closeHour);
        dest.writeInt(closeMin);
    }

    @Override
    public String toString() {
        // Pads minutes to two digits, so 5 becomes "05", giving for example "9:05AM - 5:30PM".
        String openMinStr = (this.openMin < 10 ? "0" : "") + this.openMin;
        String closeMinStr = (this.closeMin < 10 ? "0" : "") + this.closeMin;

        return this.openHour + ":" + openMinStr + this.openAmPm + " - " +
                this.closeHour + ":" + closeMinStr + this.closeAmPm;
    }

    public String openToString() {
        String openMinStr = (this.openMin < 10 ? "0" : "") + this.openMin;
        return this.openHour + ":" + openMinStr + this.openAmPm;
    }

    public String closeToString() {
        String closeMinStr = (this.closeMin < 10 ? "0" : "") + this.closeMin;
        return this.closeHour + ":" + closeMinStr + this.closeAmPm;
    }

    public boolean isOpenNow() {
        // 12 AM maps to 0 and 12 PM stays 12, while other PM hours add 12, so 5 PM becomes 17. Any
        // string other than "AM" counts as PM, and a null AM/PM string throws
        // NullPointerException.
        int openHour24 = openAmPm.equals("AM") ? (openHour == 12 ? 0 : openHour) : (openHour == 12 ? 12 : openHour + 12);
        int closeHour24 = closeAmPm.equals("AM") ? (closeHour == 12 ? 0 : closeHour) : (closeHour == 12 ? 12 : closeHour + 12);

        Calendar cal = Calendar.getInstance();

        int currDay = cal.get(Calendar.DAY_OF_WEEK); // Returns a number ranging from 1 -> 7 (1 being Sunday, 2 being Monday...)
        currDay--; // Subtract 1 so you have the days array index

        // Both bounds use today's date, so a close time earlier than the open time, as with
        // overnight hours, never reports open.
        GregorianCalendar openCal = new GregorianCalendar(cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH),
                openHour24,
                openMin);

        GregorianCalendar closeCal = new GregorianCalendar(cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH),
                closeHour24,
                closeMin);

        // Both comparisons are strict, so the exact open or close instant counts as closed.
        return days[currDay] && cal.after(openCal) && cal.before(closeCal);
    }

    /**
     * Returns -1 for unparseable input, including null, which Integer.parseInt rejects with
     * NumberFormatException.
     */
    private int tryParseInt(String num) {
        int ret;
        try {
            ret = Integer.parseInt(num);
        } catch(NumberFormatException e) {
            Log.e(TAG, "Failed to convert string " + num + " to an int");
            ret = -1;
        }
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HoursEntry> CREATOR = new Creator<HoursEntry>() {
        @Override
        public HoursEntry createFromParcel(Parcel in) {
            return new HoursEntry(in);
        }

        @Override
        public HoursEntry[] newArray(int size) {
            return new HoursEntry[size];
        }
    };
}
