/*
 * Checks a listing's gender values against each chosen gender option, with both sides matched as
 * fixed English text. An All Genders value satisfies every option, a Women Only value satisfies
 * only Accepts Women, and a Men Only value satisfies only Accepts Men. Failing any chosen option
 * rejects the listing, and with no choice every listing is kept.
 */
package me.zendezo.woodhhs.filter;

import android.app.FragmentManager;
import android.widget.Button;

import com.google.android.gms.common.util.ArrayUtils;

import me.zendezo.woodhhs.R;
import me.zendezo.woodhhs.structure.Listing;

public class FilterGender extends FilterWithSubFilters {

    public FilterGender(FragmentManager fragmentManager, Button button, OnDialogFinishListener listener) {
        super(fragmentManager, button, listener);
    }

    @Override
    public boolean fitsListing(Listing listing) {
        String[] gender = listing.fillCheckboxArray("gender");
        for (String filter: selectedFilters) {
            if (filter.equals("Accepts All Genders") && !ArrayUtils.contains(gender, "All Genders")) return false;
            if (filter.equals("Accepts Women") && !ArrayUtils.contains(gender, "Women Only") && !ArrayUtils.contains(gender, "All Genders")) return false;
            if (filter.equals("Accepts Men") && !ArrayUtils.contains(gender, "Men Only") && !ArrayUtils.contains(gender, "All Genders")) return false;
        }
        return true;
    }

    @Override
    public int getSubFiltersResource() {
        return R.array.filter_gender;
    }

    @Override
    public int getTitleResource() {
        return R.string.filter_gender;
    }

}
