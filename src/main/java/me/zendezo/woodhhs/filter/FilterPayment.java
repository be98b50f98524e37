/*
 * Keeps a listing only if each chosen payment option appears in either its payment values or its
 * insurance values. For example, an option found only under insurance still passes. With no choice
 * every listing is kept.
 */
package me.zendezo.woodhhs.filter;

import android.app.FragmentManager;
import android.widget.Button;

import com.google.android.gms.common.util.ArrayUtils;

import me.zendezo.woodhhs.R;
import me.zendezo.woodhhs.structure.Listing;

public class FilterPayment extends FilterWithSubFilters {

    public FilterPayment(FragmentManager fragmentManager, Button button, OnDialogFinishListener listener) {
        super(fragmentManager, button, listener);
    }

    @Override
    public boolean fitsListing(Listing listing) {
        String[] payment = listing.fillCheckboxArray("payment");
        String[] insurance = listing.fillCheckboxArray("insurance");
        for (String filter: selectedFilters) {
            if (!ArrayUtils.contains(payment, filter) && !ArrayUtils.contains(insurance, filter)) return false;
        }
        return true;
    }

    @Override
    public int getSubFiltersResource() {
        return R.array.filter_payment;
    }

    @Override
    public int getTitleResource() {
        return R.string.filter_payment;
    }

}
