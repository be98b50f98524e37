/*
 * Models an event built from a server map. Text fields are trimmed, coordinates are kept as
 * strings only when the server sends Doubles, and the gallery accepts either a list or a single
 * name. The same map also feeds a HoursEntry. For display, getInfoFields and the start and end
 * strings join that entry's open and close times with dates reformatted by formatDate. Events
 * travel as Parcels, and the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, with the gallery before the profile image.
 */
package me.zendezo.woodhhs.structure;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import me.zendezo.woodhhs.MainApplication;
import me.zendezo.woodhhs.R;

import org.threeten.bp.LocalDate;

public class Event implements Parcelable {
    private static final String TAG = "EVENT";
    public static final String EVENT_PARCELABLE = "EVENT";

    /**
     * Fields default to empty strings, so a map that lacks a key, or a null map, still leaves
     * non-null text.
     */
    public String name = "";
    public String description = "";
    public String address = "";
    public String latitude = "";
    public String longitude = "";
    /**
     * getStartsStr and getEndsStr dereference this, so they need an Event built from a non-null
     * map or from a Parcel that carries hours.
     */
    public HoursEntry hours = null;
    public String startDate = "";
    public String endDate = "";
    public String profileImgName = "";
    public String[] galleryImgNames = {};

    /**
     * Set only by the map constructor and never parceled, so it is null after a Parcel round trip.
     */
    private Map<String, Object> serverData;

    protected Event(Parcel in) {
        name = in.readString();
        description = in.readString();
        address = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        // The class loader lets readParcelable resolve HoursEntry's CREATOR.
        hours = in.readParcelable(HoursEntry.class.getClassLoader());
        startDate = in.readString();
        endDate = in.readString();
        galleryImgNames = in.createStringArray();
        profileImgName = in.readString();
    }

    public Event(Map<String, Object> serverData) {
        // A null map keeps every default, including hours as null.
        if (serverData == null) {
            return;
        }

        this.serverData = serverData;

        // A present non-String value throws ClassCastException, and a present null value throws
        // NullPointerException on trim.
        if (serverData.containsKey("name"))
            this.name = ((String) serverData.get("name")).trim();

        if (serverData.containsKey("description"))
            this.description = ((String) serverData.get("description")).trim();

        if (serverData.containsKey("address"))
            this.address = ((String) serverData.get("address")).trim();

        if (serverData.containsKey("date-start"))
            this.startDate = ((String) serverData.get("date-start")).trim();

        if (serverData.containsKey("date-end"))
            this.endDate = ((String)serverData.get("date-end")).trim();

        // Values of any other type leave the field empty, and a Double such as 40.5 becomes
        // "40.5".
        if (serverData.containsKey("lat")) {
            if (serverData.get("lat") instanceof Double)
                this.latitude = ((Double) serverData.get("lat")).toString();
        }

        if (serverData.containsKey("lng")) {
            if (serverData.get("lng") instanceof Double)
                this.longitude = ((Double) serverData.get("lng")).toString();
        }

        if (serverData.containsKey("img-gallery")
                && (serverData.get("img-gallery") instanceof ArrayList || serverData.get("img-gallery") instanceof String)) {
            // The gallery may be a list of image names or a single image name

            Object imgObj = serverData.get("img-gallery");
            ArrayList<String> images = new ArrayList<>();
            // The list is used without checking its elements, so a non-String element fails only
            // when toArray stores it into the String array.
            if (imgObj instanceof ArrayList)
                images = (ArrayList<String>) imgObj;
            else // Else block accounts for the case where a single String is given
                images.add((String) imgObj);

            // For example, the single name "a.jpg" yields {"a.jpg"}.
            this.galleryImgNames = images.toArray(new String[images.size()]);
        }

        if (serverData.containsKey("img-profile")) {
            this.profileImgName = (String) serverData.get("img-profile");
        }

        // Built from the same map, so the hour keys sit beside the event keys.
        this.hours = new HoursEntry(serverData);
    }

    /**
     * Returns three title and value pairs in a fixed order: description, starts, ends.
     */
    public InfoField[] getInfoFields() {
        return new InfoField[] {
                new InfoField(str(R.string.description_title), this.description),
                new InfoField(str(R.string.starts_title), getStartsStr()),
                new InfoField(str(R.string.ends_title), getEndsStr())
        };
    }

    public CalendarDay getStartDay() {
        // LocalDate.parse expects ISO yyyy-MM-dd such as "2020-03-05". An empty or differently
        // formatted date throws instead of being logged as formatDate does.
        return CalendarDay.from(LocalDate.parse(this.startDate));
    }

    public CalendarDay getEndDay() {
        return CalendarDay.from(LocalDate.parse(this.endDate));
    }

    private String str(int resourceId) {
        // Reads strings through the application's Resources, so this model needs no Context.
        return MainApplication.getRes().getString(resourceId);
    }

    public String getStartDateStr() {
        return formatDate(this.startDate);
    }

    public String getEndDateStr() {
        return formatDate(this.endDate);
    }

    public String getStartsStr() {
        // With startDate "2020-03-05" and an opening time of 9:05 AM, this gives "03/05/2020 at
        // 9:05AM".
        return formatDate(this.startDate) + " at " + this.hours.openToString();
    }

    public String getEndsStr() {
        return formatDate(this.endDate) + " at " + this.hours.closeToString();
    }

    /**
     * Converts yyyy-MM-dd to MM/dd/yyyy, so "2020-03-05" becomes "03/05/2020". On a parse failure
     * it logs and returns an empty string, so callers get text rather than an exception.
     */
    private String formatDate(String oldDate) {
        String formattedDate = "";
        try {
            SimpleDateFormat toParse = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            Date convertedDate = toParse.parse(oldDate);
            formattedDate = newFormat.format(convertedDate);
        } catch (ParseException e) {
            Log.e(TAG, "Failed to format date: ", e);
        }

        return formattedDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the Parcel layout that Event(Parcel) reads back.
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(address);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeParcelable(hours, flags);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeStringArray(galleryImgNames);
        dest.writeString(profileImgName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
