/*
 * Decides whether a listing serves every age range chosen in this filter. The selected labels are
 * matched as fixed English text, while the listing's age values are compared against localized
 * strings from listing.s. A listing marked for all ages passes every range, and with no selection
 * every listing fits.
 */
package me.zendezo.woodhhs.filter;

import android.app.FragmentManager;
import android.widget.Button;

import com.google.android.gms.common.util.ArrayUtils;

import me.zendezo.woodhhs.R;
import me.zendezo.woodhhs.structure.Listing;

public class FilterAge extends FilterWithSubFilters {

    public FilterAge(FragmentManager fragmentManager, Button button, OnDialogFinishListener listener) {
        super(fragmentManager, button, listener);
    }

    @Override
    public boolean fitsListing(Listing listing) {
        String[] ages = listing.fillCheckboxArray("age");
        // A selected label other than the three checked below adds no condition.
        for (String filter: selectedFilters) {
            if (filter.equals("Under 18") && !ArrayUtils.contains(ages, listing.s(R.string.age_under18)) && !ArrayUtils.contains(ages, listing.s(R.string.age_all))) return false;
            if (filter.equals("18 to 21") && !ArrayUtils.contains(ages, listing.s(R.string.age_18_to_21)) && !ArrayUtils.contains(ages, listing.s(R.string.age_all))) return false;
            if (filter.equals("Over 21") && !ArrayUtils.contains(ages, listing.s(R.string.age_21plus)) && !ArrayUtils.contains(ages, listing.s(R.string.age_all))) return false;
        }
        return true;
    }

    @Override
    public int getSubFiltersResource() {
        return R.array.filter_age;
    }

    @Override
    public int getTitleResource() {
        return R.string.filter_age;
    }

}
