/*
 * Tests the event screen and the Event type. event() turns CalendarActivityTest's JSON into the
 * map an Event is built from. The screen test passes that event in the intent and reads the list's
 * header, info rows and map row; a separate test covers the date strings and a round trip through
 * a Parcel.
 */
package me.zendezo.woodhhs;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.threeten.bp.LocalDate;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import me.zendezo.woodhhs.structure.Event;
import me.zendezo.woodhhs.structure.InfoField;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EventActivityTest extends AppTest {

    /**
     * JSONObject would give img-gallery as a JSONArray, so that key is replaced with a List, as
     * the document store gives it. The other values go in as parsed, so lat, for example, arrives
     * as the number 42.5.
     */
    private static Event event(LocalDate start, LocalDate end) throws Exception {
        JSONObject json = new JSONObject(CalendarActivityTest.event("Fair", start, end));
        Map<String, Object> data = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, key.equals("img-gallery") ? new ArrayList<>(List.of("one.png")) : json.get(key));
        }
        return new Event(data);
    }

    @Test
    public void showsHeaderInfoRowsAndMapAndExpandsATappedImage() throws Exception {
        // Writes a real 8x8 PNG where the gallery name one.png is looked up, so Picasso has an
        // image it can decode. The storage folder already exists because AppTest's setUpHost
        // creates it.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), "storage/one.png"));
        Event event = event(LocalDate.of(2027, 3, 7), LocalDate.of(2027, 3, 9));
        EventActivity activity = Robolectric.buildActivity(EventActivity.class,
                new Intent().putExtra("EVENT", event)).setup().get();
        RecyclerView list = laidOut(activity.findViewById(R.id.eventRecyclerView));
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Fair", text(header, R.id.pageNameTextView));
        assertEquals("1 Elm St", text(header, R.id.pageAddressTextView));
        // These rows follow the header. Each date uses MM/dd/yyyy with the opening time on the
        // start row and the closing time on the end row; for example, 2027-03-07 at hour 9 AM
        // gives "03/07/2027 at 9:00AM".
        String[][] rows = {{"Description", "About Fair"}, {"Starts", "03/07/2027 at 9:00AM"}, {"Ends", "03/09/2027 at 5:00PM"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i + 1).itemView;
            assertArrayEquals(rows[i], new String[]{text(row, R.id.infoTitleTextView), text(row, R.id.infoValueTextView)});
        }
        // Position 4 holds the map, and text() reads it as a TextView. The check only needs that
        // text to include the marker's coordinates.
        assertTrue(text(list.findViewHolderForAdapterPosition(4).itemView, R.id.pageMapView).contains("marker 42.5,-71.75"));
        // One header, three info rows and one map row make 5.
        assertEquals(5, list.getAdapter().getItemCount());

        assertFirstImageExpands(header.findViewById(R.id.pageViewPager), activity.findViewById(R.id.eventFullImage));
    }

    @Test
    public void withoutAnEventItGoesToTheCalendar() {
        assertOpensInstead(EventActivity.class, CalendarActivity.class);
    }

    @Test
    public void eventDatesAndParcel() throws Exception {
        Event event = event(LocalDate.of(2027, 3, 7), LocalDate.of(2027, 3, 7));
        // For a one-day event, the start day must count as inside the range from itself to the end
        // day.
        assertTrue(event.getStartDay().isInRange(event.getStartDay(), event.getEndDay()));
        assertEquals("03/07/2027", event.getEndDateStr());
        // With no date keys at all, the expected result is an empty string, not an exception.
        assertEquals("", new Event(new HashMap<>()).getStartDateStr());

        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        // The read position is moved back to 0 so createFromParcel reads from the start of what
        // was written.
        parcel.setDataPosition(0);
        Event copy = Event.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        InfoField[] fields = event.getInfoFields(), copied = copy.getInfoFields();
        for (int i = 0; i < fields.length; i++) assertEquals(fields[i].value, copied[i].value);
        assertArrayEquals(new String[]{"one.png"}, copy.galleryImgNames);
        assertEquals("42.5", copy.latitude);
        assertEquals("9:00AM - 5:00PM", copy.hours.toString());
    }
}
