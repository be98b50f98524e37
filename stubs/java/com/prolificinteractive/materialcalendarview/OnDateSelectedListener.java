// Stand-in for Material CalendarView 2.x's OnDateSelectedListener.
package com.prolificinteractive.materialcalendarview;

import android.support.annotation.NonNull;

public interface OnDateSelectedListener {
    void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date,
                        boolean selected);
}
