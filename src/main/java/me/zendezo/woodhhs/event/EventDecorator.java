/*
 * Marks each calendar day that falls inside any event's day range with white text on a rounded,
 * accent-colored background for a MaterialCalendarView. The calendar asks shouldDecorate for each
 * day and applies decorate to the days that pass. updateEvents only swaps the event array and does
 * not make the calendar re-run the check.
 */
package me.zendezo.woodhhs.event;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import me.zendezo.woodhhs.MainApplication;
import me.zendezo.woodhhs.R;
import me.zendezo.woodhhs.structure.Event;

public class EventDecorator implements DayViewDecorator {

    /**
     * Must be non-null before the calendar decorates, because shouldDecorate loops over it
     * directly.
     */
    private Event[] events;
    private MaterialCalendarView calendar;

    public EventDecorator(Event[] events, MaterialCalendarView calendar) {
        this.events = events;
        this.calendar = calendar;
    }

    public void updateEvents(Event[] events) {
        this.events = events;
    }

    @Override
    public boolean shouldDecorate(CalendarDay calendarDay) {
        for (Event event: events) {
            boolean isDateSelected = calendar.getSelectedDate() != null && calendar.getSelectedDate().equals(calendarDay);
            if (calendarDay.isInRange(event.getStartDay(), event.getEndDay()) && !isDateSelected) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void decorate(DayViewFacade dayViewFacade) {
        dayViewFacade.addSpan(new ForegroundColorSpan(Color.WHITE));
        GradientDrawable drawable = new GradientDrawable();
        int color = MainApplication.getRes().getColor(R.color.colorAccent);
        drawable.setCornerRadius(100);
        drawable.setColor(color);
        dayViewFacade.setBackgroundDrawable(drawable);
    }
}
