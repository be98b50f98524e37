/*
 * Shows a month calendar above a list of events loaded from the Firestore "events" collection.
 * onCreate builds the list and the calendar with empty arrays, and an asynchronous fetch then
 * fills both. The fetched array is kept in startEvents. Picking a date narrows the list to events
 * that span that day, and a date with none brings back the full list. The list adapter drops past
 * events itself unless told the array is already filtered, and the calendar marks are refreshed
 * through setCalendarEvents.
 */
package me.zendezo.woodhhs;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.ArrayList;
import java.util.Map;

import me.zendezo.woodhhs.event.EventDecorator;
import me.zendezo.woodhhs.structure.Event;

import org.threeten.bp.LocalDate;

public class CalendarActivity extends Activity implements OnDateSelectedListener {
    private static final String TAG = "CalendarActivity";

    /**
     * Largest event array seen so far. It starts empty, so the first non-empty fetch replaces it,
     * and the date listener filters against it.
     */
    private Event[] startEvents = new Event[0];

    private CalendarRecyclerViewAdapter adapter;
    private MaterialCalendarView calendar;
    private EventDecorator decorator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        ShowError.checkInternetConnection(this);

        initRecyclerView();
        initCalendar();

        // The fetch completes later. A failed fetch hands back null, which leaves the list and
        // calendar empty.
        getAllEvents((events) -> {
            if (events != null) {
                adapter.updateEvents(events, false);
                setCalendarEvents(events);
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.eventRecyclerView);
        adapter = new CalendarRecyclerViewAdapter(this, new Event[0]);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void initCalendar() {
        calendar = findViewById(R.id.eventCalendar);
        // The decorator starts with no events and is given the fetched ones through
        // setCalendarEvents.
        decorator = new EventDecorator(new Event[0], calendar);
        calendar.addDecorator(decorator);
        calendar.setSelectionColor(getResources().getColor(R.color.colorPrimary));
        calendar.setSelectedDate(LocalDate.now());
        calendar.setOnDateChangedListener((widget, date, selected) -> {
            ArrayList<Event> stillEvents = new ArrayList<Event>();

            // The equality checks make both ends of an event's range count, so an event whose
            // start and end are the same day still matches that day.
            for (Event event : startEvents) {
                // Add to the new just-for-this-date pool of events if applicable
                if (date.isInRange(event.getStartDay(), event.getEndDay())
                        || date.equals(event.getStartDay()) || date.equals(event.getEndDay())) {
                    stillEvents.add(event);
                }
            }

            // With no event on this date, the calendar marks go back to the full set and the list
            // shows every event, minus the past ones that the adapter removes.
            if (stillEvents.size() == 0) {
                setCalendarEvents(startEvents);
                adapter.updateEvents(startEvents, false);
            } else {
                // Passing true skips the adapter's past-event filter, so a past date still lists
                // the events that spanned it.
                adapter.updateEvents(stillEvents.toArray(new Event[stillEvents.size()]), true);
            }
        });
    }

    /**
     * startEvents is replaced only by a longer array. A call with a shorter or equal array, such
     * as startEvents itself from the date listener, updates the marks but keeps the stored set.
     * Example: with 5 events stored, a call with 3 leaves startEvents at 5.
     */
    private void setCalendarEvents(Event[] events) {
        if (events.length > startEvents.length) {
            startEvents = events;
        }

        decorator.updateEvents(events);
        // Redraws the calendar so the decorator's new events appear.
        calendar.invalidateDecorators();
    }

    /**
     * Reads every document of "events" once and builds one Event per document in query order. It
     * passes that array to callback, or null on failure.
     */
    private void getAllEvents(Func<Event[]> callback) {
        FirebaseFirestore.getInstance().collection("events").get().addOnCompleteListener((task) -> {
            // The spinner is hidden before the success check, so it disappears whether or not the
            // fetch worked.
            findViewById(R.id.calendarLoadingProgress).setVisibility(View.GONE);

            if (task.isSuccessful()) {
                QuerySnapshot result = task.getResult();

                Event[] events = new Event[result.getDocuments().size()];

                for (int index = 0; index < events.length; index++) {
                    Map<String, Object> data = result.getDocuments().get(index).getData();
                    events[index] = new Event(data);
                }

                // A result served from the cache still counts as success and is only logged.
                if (result.getMetadata().isFromCache()) {
                    Log.i(TAG, "Pulled results from cache instead of server");
                }

                callback.accept(events);

            } else {
                Log.e(TAG, "Failed to pull results from server: ", task.getException());
                callback.accept(null);
            }

            System.out.println("finished");
        });
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date,
                               boolean selected) {
    }
}
