/*
 * Tests the calendar screen against an events file written into the test's own data folder. open()
 * writes four events placed around today and builds the activity; the tests then read the list
 * rows, the calendar cells' backgrounds and the intents the activity starts. The list is expected
 * to hold only events not yet over, and tapping a date should narrow it to the events covering
 * that date. One test loads with no file at all, and one drives the list adapter directly.
 */
package me.zendezo.woodhhs;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.List;

import me.zendezo.woodhhs.structure.Event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CalendarActivityTest extends AppTest {

    /**
     * Every date in these tests is built from this value, so the tests pass whatever day they run
     * on.
     */
    static final LocalDate TODAY = LocalDate.now();
    /**
     * The format the date rows are expected to use; for example, 2027-03-07 shows as 03/07/2027.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    /** An event document: name, first and last day, 9:00AM to 5:00PM. */
    static String event(String name, LocalDate start, LocalDate end) {
        // The name is joined in without escaping, so it must not contain quotes or backslashes.
        // LocalDate's toString gives the ISO form yyyy-MM-dd for date-start and date-end, and the
        // 12-hour dropdown fields are expected to read back as "9:00AM - 5:00PM".
        return "{\"name\": \"" + name + "\", \"address\": \"1 Elm St\", \"description\": \"About " + name + "\","
                + " \"lat\": 42.5, \"lng\": -71.75, \"img-gallery\": [\"one.png\"],"
                + " \"date-start\": \"" + start + "\", \"date-end\": \"" + end + "\","
                + " \"hr-open-dropdown\": \"9\", \"min-open-dropdown\": \"0\", \"hr-open-ampm\": \"AM\","
                + " \"hr-close-dropdown\": \"5\", \"min-close-dropdown\": \"0\", \"hr-close-ampm\": \"PM\"}";
    }

    /**
     * The file has to exist before setup() because the activity loads when it is created, and
     * idle() then runs the posted main-looper work that fills the list. Past runs from 9 days ago
     * to yesterday, Week from 2 days ago to 2 days ahead, Today is today only, and Fair is 3 days
     * ahead.
     */
    private CalendarActivity open() throws Exception {
        writeData("firestore/events.json", "[" + event("Past", TODAY.minusDays(9), TODAY.minusDays(1)) + ","
                + event("Week", TODAY.minusDays(2), TODAY.plusDays(2)) + ","
                + event("Today", TODAY, TODAY) + ","
                + event("Fair", TODAY.plusDays(3), TODAY.plusDays(3)) + "]");
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * The list is laid out first because findViewHolderForAdapterPosition only finds rows that
     * have been bound.
     */
    private static List<String> rows(CalendarActivity activity, int id) {
        return rowTexts(laidOut(activity.findViewById(R.id.eventRecyclerView)), id);
    }

    /**
     * Treats each child of the calendar as a week row of TextView cells and returns the first cell
     * whose text equals the day number. Only the month currently shown can be searched.
     */
    private static TextView cell(MaterialCalendarView calendar, LocalDate date) {
        for (int i = 0; i < calendar.getChildCount(); i++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(i);
            for (int j = 0; j < week.getChildCount(); j++) {
                TextView cell = (TextView) week.getChildAt(j);
                if (cell.getText().toString().equals(String.valueOf(date.getDayOfMonth()))) return cell;
            }
        }
        // Throwing here, instead of returning null, makes a missing day fail with the date in its
        // message.
        throw new AssertionError("no cell for " + date);
    }

    /**
     * Selecting the date first puts its month on screen so cell() can find it. The click then goes
     * through the calendar's own listener, as a user's tap would.
     */
    private static void tap(CalendarActivity activity, LocalDate date) {
        MaterialCalendarView calendar = activity.findViewById(R.id.eventCalendar);
        calendar.setSelectedDate(date); // shows the date's month
        cell(calendar, date).performClick();
    }

    /**
     * Past is left out of the list, yet its days are still marked on the calendar.
     */
    @Test
    public void listsEventsNotYetOverAndMarksEveryEventDay() throws Exception {
        CalendarActivity activity = open();
        assertEquals(List.of("Week", "Today", "Fair"), rows(activity, R.id.eventNameTextView));
        assertEquals(List.of("9:00AM - 5:00PM", "9:00AM - 5:00PM", "9:00AM - 5:00PM"), rows(activity, R.id.eventTimeTextView));
        assertEquals(List.of(TODAY.minusDays(2).format(SHOWN) + " to " + TODAY.plusDays(2).format(SHOWN),
                TODAY.format(SHOWN), TODAY.plusDays(3).format(SHOWN)), rows(activity, R.id.eventDateTextView));
        assertEquals(View.GONE, activity.findViewById(R.id.calendarLoadingProgress).getVisibility());

        MaterialCalendarView calendar = activity.findViewById(R.id.eventCalendar);
        assertEquals(TODAY, calendar.getSelectedDate().getDate());
        assertEquals(activity.getResources().getColor(R.color.colorPrimary),
                ((ColorDrawable) cell(calendar, TODAY).getBackground()).getColor());
        // Only days of today's month are checked, since those are the cells shown. The four spans
        // join into one run from 9 days ago to 3 days ahead (Past -9..-1, Week -2..+2, Today 0,
        // Fair +3). That is why a single range test is enough, with today excluded because it
        // carries the selection colour instead of the mark.
        for (LocalDate day = TODAY.withDayOfMonth(1); day.getMonth() == TODAY.getMonth(); day = day.plusDays(1)) {
            boolean marked = !day.equals(TODAY) && !day.isBefore(TODAY.minusDays(9)) && !day.isAfter(TODAY.plusDays(3));
            assertEquals(day.toString(), marked, cell(calendar, day).getBackground() instanceof GradientDrawable);
        }
    }

    /**
     * Day +2 is covered only by Week. Day -1 is covered by Past and Week, which shows that a
     * tapped date lists even events already over. Day +30 is covered by none, and that brings back
     * the full list of events not yet over.
     */
    @Test
    public void tappedDateNarrowsTheListAndAnEmptyDateRestoresIt() throws Exception {
        CalendarActivity activity = open();
        tap(activity, TODAY.plusDays(2));
        assertEquals(List.of("Week"), rows(activity, R.id.eventNameTextView));
        tap(activity, TODAY.minusDays(1));
        assertEquals(List.of("Past", "Week"), rows(activity, R.id.eventNameTextView));
        tap(activity, TODAY.plusDays(30));
        assertEquals(List.of("Week", "Today", "Fair"), rows(activity, R.id.eventNameTextView));
    }

    /**
     * No events file is written, so the load fails. The list is expected to stay empty and the
     * spinner to be hidden anyway.
     */
    @Test
    public void failedLoadKeepsTheListEmpty() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        idle();
        assertEquals(List.of(), rows(activity, R.id.eventNameTextView));
        assertEquals(View.GONE, activity.findViewById(R.id.calendarLoadingProgress).getVisibility());
    }

    @Test
    public void tappingAnEventOpensItsScreen() throws Exception {
        CalendarActivity activity = open();
        // Position 2 is Fair in the listed order Week, Today, Fair.
        laidOut(activity.findViewById(R.id.eventRecyclerView)).findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Fair", ((Event) intent.getParcelableExtra("EVENT")).name);
    }

    /**
     * The adapter is used outside the activity, which only supplies a context for the parent
     * FrameLayout. It starts empty, updateEvents swaps in two events built from null data, and
     * binding position 1 is expected to show the assigned name and an empty time.
     */
    @Test
    public void eventCalendarAdapterBindsNamesIntoTheCalendarRow() throws Exception {
        CalendarActivity activity = open();
        Event[] events = {new Event(null), new Event(null)};
        events[1].name = "Fair";
        EventCalendarRecyclerViewAdapter adapter = new EventCalendarRecyclerViewAdapter(new Event[]{});
        adapter.updateEvents(events);
        EventCalendarRecyclerViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(2, adapter.getItemCount());
        assertEquals("Fair", holder.nameTextView.getText().toString());
        assertEquals("", holder.timeTextView.getText().toString());
    }
}
