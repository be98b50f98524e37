/*
 * Keeps a listing only when its support values contain every special-support option chosen in the
 * filter, matched as exact strings. With no choice every listing is kept. getSubFiltersResource
 * points at the filter_special_support array.
 */
package me.zendezo.woodhhs.filter;

import android.app.FragmentManager;
import android.widget.Button;

import com.google.android.gms.common.util.ArrayUtils;

import me.zendezo.woodhhs.R;
import me.zendezo.woodhhs.structure.Listing;

public class FilterSupport extends FilterWithSubFilters {

    public FilterSupport(FragmentManager fragmentManager, Button button, OnDialogFinishListener listener) {
        super(fragmentManager, button, listener);
    }

    @Override
    public boolean fitsListing(Listing listing) {
        String[] support = listing.fillCheckboxArray("support");
        for (String filter: selectedFilters) {
            if (!ArrayUtils.contains(support, filter)) return false;
        }
        return true;
    }

    @Override
    public int getSubFiltersResource() {
        return R.array.filter_special_support;
    }

    @Override
    public int getTitleResource() {
        return R.string.filter_support;
    }

}
