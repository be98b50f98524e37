/*
 * Keeps a listing only when its language values include every language chosen in the filter,
 * compared as exact strings. For example, choosing two languages rejects a listing that offers
 * just one of them. With no choice every listing is kept.
 */
package me.zendezo.woodhhs.filter;

import android.app.FragmentManager;
import android.widget.Button;

import com.google.android.gms.common.util.ArrayUtils;

import me.zendezo.woodhhs.R;
import me.zendezo.woodhhs.structure.Listing;

public class FilterLanguage extends FilterWithSubFilters {

    public FilterLanguage(FragmentManager fragmentManager, Button button, OnDialogFinishListener listener) {
        super(fragmentManager, button, listener);
    }

    @Override
    public boolean fitsListing(Listing listing) {
        String[] languages = listing.fillCheckboxArray("language");
        for (String filter: selectedFilters) {
            if (!ArrayUtils.contains(languages, filter)) return false;
        }
        return true;
    }

    @Override
    public int getSubFiltersResource() {
        return R.array.filter_language;
    }

    @Override
    public int getTitleResource() {
        return R.string.filter_language;
    }

}
