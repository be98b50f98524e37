/*
 * Keeps a listing only when its services values contain every treatment option chosen in the
 * filter, matched as exact strings. With no choice every listing is kept. getSubFiltersResource
 * points at the filter_treatment array.
 */
package me.zendezo.woodhhs.filter;

import android.app.FragmentManager;
import android.widget.Button;

import com.google.android.gms.common.util.ArrayUtils;

import me.zendezo.woodhhs.R;
import me.zendezo.woodhhs.structure.Listing;

public class FilterTreatment extends FilterWithSubFilters {

    public FilterTreatment(FragmentManager fragmentManager, Button button, OnDialogFinishListener listener) {
        super(fragmentManager, button, listener);
    }

    @Override
    public boolean fitsListing(Listing listing) {
        String[] services = listing.fillCheckboxArray("services");
        for (String filter: selectedFilters) {
            if (!ArrayUtils.contains(services, filter)) return false;
        }
        return true;
    }

    @Override
    public int getSubFiltersResource() {
        return R.array.filter_treatment;
    }

    @Override
    public int getTitleResource() {
        return R.string.filter_treatment;
    }

}
