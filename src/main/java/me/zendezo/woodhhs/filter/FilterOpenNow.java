/*
 * Filters listings by their opening hours for the options chosen in the open filter, and compares
 * the chosen labels with localized strings from listing.s. The weekend option needs at least one
 * hours entry with days[0] or days[6] set. The open-now option needs at least one entry whose
 * isOpenNow is true. A listing with no hours entries fails whichever of these is chosen.
 */
package me.zendezo.woodhhs.filter;

import android.app.FragmentManager;
import android.widget.Button;

import me.zendezo.woodhhs.R;
import me.zendezo.woodhhs.structure.HoursEntry;
import me.zendezo.woodhhs.structure.Listing;

public class FilterOpenNow extends FilterWithSubFilters {

    public FilterOpenNow(FragmentManager fragmentManager, Button button, OnDialogFinishListener listener) {
        super(fragmentManager, button, listener);
    }

    @Override
    public boolean fitsListing(Listing listing) {
        for (String filter: selectedFilters) {
            if (filter.equals(listing.s(R.string.open_weekends))) {
                boolean isOpenWeekends = false;
                for (HoursEntry hours: listing.hours) {
                    if (hours.days[0] || hours.days[6]) isOpenWeekends = true;
                }
                if (!isOpenWeekends) return false;
            }
            if (filter.equals(listing.s(R.string.open_now))) {
                boolean isOpenNow = false;
                for (HoursEntry hours: listing.hours) {
                    if (hours.isOpenNow()) isOpenNow = true;
                }
                if (!isOpenNow) return false;
            }
        }
        return true;
    }

    @Override
    public int getSubFiltersResource() {
        return R.array.filter_open;
    }

    @Override
    public int getTitleResource() {
        return R.string.filter_open_now;
    }

}
