/*
 * Feeds event rows to the calendar screen's list, and each row shows a name, hours and a date or
 * date range. updateEvents replaces the array. Unless the caller says the array is already
 * filtered, it first drops events that ended before today. Tapping a row starts EventActivity with
 * that event as a Parcelable extra. The row handlers read the adapter's events field at click
 * time.
 */
package me.zendezo.woodhhs;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;

import me.zendezo.woodhhs.structure.Event;

import org.threeten.bp.LocalDate;
import org.threeten.bp.Period;

public class CalendarRecyclerViewAdapter extends RecyclerView.Adapter<CalendarRecyclerViewAdapter.ViewHolder> {
    private Context context;
    /**
     * Backing array for the rows. getItemCount and binding both index into it, so it must not be
     * null.
     */
    private Event[] events;

    public CalendarRecyclerViewAdapter(Context context, Event[] events) {
        this.context = context;
        this.events = events;
    }

    /**
     * With isPreFiltered true, the array is shown as given. Otherwise only events whose end day is
     * after yesterday stay. Example: on the 10th, yesterday is the 9th, so an event ending on the
     * 9th is dropped and one ending on the 10th is kept.
     */
    public void updateEvents(Event[] events, boolean isPreFiltered) {
        ArrayList<Event> remainingEvents = new ArrayList<>();

        if (!isPreFiltered) {
            for (Event event : events) {
                // No events which have already happened
                CalendarDay yesterday = CalendarDay.from(LocalDate.now().minus(Period.ofDays(1)));

                if (event.getEndDay().isAfter(yesterday)) {
                    remainingEvents.add(event);
                }
            }
        }

        this.events = !isPreFiltered ? remainingEvents.toArray(new Event[remainingEvents.size()]) : events;
        // Forces a full refresh, because rows can be added, removed or reordered.
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.recyclerview_calendar, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        String name = events[i].name;
        String hours = events[i].hours.toString();
        String startDate = events[i].getStartDateStr();
        String endDate = events[i].getEndDateStr();

        viewHolder.nameTextView.setText(name);
        viewHolder.timeTextView.setText(hours);

        // Equal strings mean a one-day event, which is shown as a single date. Otherwise the text
        // becomes "start to end".
        if (!startDate.equals(endDate)) {
            startDate += " to " + endDate;
        }

        viewHolder.dateTextView.setText(startDate);
    }

    @Override
    public int getItemCount() {
        return events.length;
    }

    /**
     * Inner, non-static class, so the click handler can reach the adapter's context and its
     * current events.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView timeTextView;
        public TextView nameTextView;
        public TextView dateTextView;

        public ViewHolder(View view) {
            super(view);
            timeTextView = view.findViewById(R.id.eventTimeTextView);
            nameTextView = view.findViewById(R.id.eventNameTextView);
            dateTextView = view.findViewById(R.id.eventDateTextView);

            view.setOnClickListener(v -> {
                // The position is read at click time, so this indexes whichever array is current
                // when the row is tapped. A row tapped while the list is replaced has none.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Event event = events[getAdapterPosition()];
                Intent intent = new Intent(context, EventActivity.class);
                // EVENT_PARCELABLE is the key EventActivity reads the Parcelable back from.
                intent.putExtra(Event.EVENT_PARCELABLE, event);
                context.startActivity(intent);
            });
        }
    }
}
