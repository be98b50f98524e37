// Stand-in for Material CalendarView 2.x (only 1.4.x, another API, is served): the selected
// date's month as a plain grid of day cells, decorated by its decorators; a tapped day is selected.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.List;

public class MaterialCalendarView extends LinearLayout {

    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private OnDateSelectedListener listener;
    private CalendarDay selectedDate;
    private int selectionColor = Color.GRAY;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        invalidateDecorators();
    }

    public void setSelectionColor(int color) {
        selectionColor = color;
        invalidateDecorators();
    }

    public void setSelectedDate(LocalDate date) {
        // A null date makes invalidateDecorators throw here, where the library clears the
        // selection instead.
        selectedDate = CalendarDay.from(date);
        invalidateDecorators();
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** Draws the selected date's month again, asking every decorator about every day. */
    public void invalidateDecorators() {
        removeAllViews();
        if (selectedDate == null) return;
        LocalDate first = selectedDate.getDate().withDayOfMonth(1);
        LinearLayout week = addWeek();
        // Sunday first: blank cells until the month's first weekday.
        for (int i = 0; i < first.getDayOfWeek().getValue() % 7; i++) week.addView(cell(""));
        for (LocalDate date = first; date.getMonth() == first.getMonth(); date = date.plusDays(1)) {
            if (week.getChildCount() == 7) week = addWeek();
            CalendarDay day = CalendarDay.from(date);
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) decorator.decorate(facade);
            }
            SpannableString text = new SpannableString(String.valueOf(date.getDayOfMonth()));
            for (Object span : facade.spans) {
                text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            TextView cell = cell(text);
            if (day.equals(selectedDate)) {
                cell.setBackgroundColor(selectionColor);
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setBackground(facade.background);
            }
            cell.setOnClickListener(v -> {
                selectedDate = day;
                invalidateDecorators();
                if (listener != null) listener.onDateSelected(this, day, true);
            });
            week.addView(cell);
        }
        while (week.getChildCount() < 7) week.addView(cell(""));
    }

    private LinearLayout addWeek() {
        LinearLayout week = new LinearLayout(getContext());
        addView(week);
        return week;
    }

    private TextView cell(CharSequence text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new LinearLayout.LayoutParams(0,
                (int) (40 * getResources().getDisplayMetrics().density), 1f));
        return cell;
    }
}
