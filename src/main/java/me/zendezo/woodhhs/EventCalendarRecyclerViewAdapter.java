/*
 * A simpler event list adapter. It reuses the calendar row layout but fills only the name and
 * leaves the time blank. updateEvents swaps in the array as given, with no date filtering, and
 * redraws every row. Rows have no click handling.
 */
package me.zendezo.woodhhs;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.zendezo.woodhhs.structure.Event;

public class EventCalendarRecyclerViewAdapter extends RecyclerView.Adapter<EventCalendarRecyclerViewAdapter.ViewHolder> {
    /**
     * Public, and read directly during binding. Assigning it without updateEvents leaves the rows
     * stale until the next notify.
     */
    public Event[] events;

    public EventCalendarRecyclerViewAdapter(Event[] events) {
        this.events = events;
    }

    public void updateEvents(Event[] events) {
        this.events = events;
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
        // The time is always set to empty, so a recycled row never keeps an earlier event's text.
        String time = "";

        viewHolder.nameTextView.setText(name);
        viewHolder.timeTextView.setText(time);
    }

    @Override
    public int getItemCount() {
        return events.length;
    }

    /**
     * Looks up the same view ids as the calendar row layout, but the date view is not used here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView timeTextView;
        public TextView nameTextView;

        public ViewHolder(View view) {
            super(view);
            timeTextView = view.findViewById(R.id.eventTimeTextView);
            nameTextView = view.findViewById(R.id.eventNameTextView);
        }
    }
}
