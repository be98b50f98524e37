/*
 * Shows the listings of one category fetched from Firestore, lets the user narrow them with filter
 * buttons, and orders them by distance or name through ListingsRecyclerViewAdapter. onCreate asks
 * for location access, builds the filters, then starts the query. The query result fills the full
 * `listings` list, and the shared filter callback re-filters that list each time a filter dialog
 * finishes. The adapter only holds arrays built from the current subset, so the unfiltered list
 * stays the source for every filter pass. Granting location later makes the adapter fetch a
 * position and re-sort.
 */
package me.zendezo.woodhhs;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.zendezo.woodhhs.filter.Filter;
import me.zendezo.woodhhs.filter.FilterAge;
import me.zendezo.woodhhs.filter.FilterGender;
import me.zendezo.woodhhs.filter.FilterLanguage;
import me.zendezo.woodhhs.filter.FilterMoreButton;
import me.zendezo.woodhhs.filter.FilterOpenNow;
import me.zendezo.woodhhs.filter.FilterPayment;
import me.zendezo.woodhhs.filter.FilterSupport;
import me.zendezo.woodhhs.filter.FilterTreatment;
import me.zendezo.woodhhs.filter.FilterWithSubFilters;
import me.zendezo.woodhhs.structure.Listing;

public class ListingsActivity extends Activity {

    private static final String TAG = "ListingsActivity";
    /**
     * Request code passed to ActivityCompat.requestPermissions and matched in
     * onRequestPermissionsResult; any other request code is ignored there.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 1000;

    private ListingCategory category;
    /**
     * Every listing returned by the category query; null until the query succeeds, which the
     * filter callback checks before filtering.
     */
    ArrayList<Listing> listings;
    ListingsRecyclerViewAdapter adapter;

    private FlexboxLayout filterFlexbox;
    private FilterOpenNow filterOpenNow;
    private FilterTreatment filterTreatment;
    private FilterPayment filterPayment;
    private FilterAge filterAge;
    private FilterLanguage filterLanguage;
    private FilterSupport filterSupport;
    private FilterGender filterGender;
    private FilterMoreButton filterMoreButton;
    /**
     * Single callback shared by all seven dialog filters; it re-runs every filter over the full
     * list whenever any one dialog closes.
     */
    private FilterWithSubFilters.OnDialogFinishListener ofl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listings);

        // Hidden at start; it appears only when the filters exclude every loaded listing.
        findViewById(R.id.noResults).setVisibility(View.GONE);

        // Falls back to the value 1 when the launching intent carries no "ListingCategory" extra.
        category = ListingCategory.fromValue(getIntent()
                .getIntExtra("ListingCategory", 1));

        ShowError.checkInternetConnection(this);
        // The permission request is asynchronous, so its result arrives after initRecyclerView
        // below has created the adapter that onRequestPermissionsResult calls.
        requestLocationPermissions();
        initFilterList();
        initRecyclerView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSION_REQUEST_LOCATION) {
            // Only the first grant result is checked, which belongs to fine location, the first
            // permission requested; on grant the adapter tries again to get a position.
            if(permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                adapter.requestLocationUpdate();
            }
        }
    }

    private void requestLocationPermissions() {
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        if(locationManager == null) return;
        // Probe for location access; a SecurityException means the permission is missing
        try {
            // The returned locations are discarded; these calls only test whether they throw.
            locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch(SecurityException e) {
            ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
                                   Manifest.permission.ACCESS_COARSE_LOCATION },
                    PERMISSION_REQUEST_LOCATION);
        }
    }

    private void initFilterList() {
        FragmentManager fragmentManager = getFragmentManager();

        filterFlexbox = findViewById(R.id.filterFlexbox);

        // The callback is created before the filter fields are set, but it reads those fields only
        // when invoked, so by then they hold the objects built below.
        ofl = selections -> {
            ArrayList<Listing> filteredListings = new ArrayList<>();
            ArrayList<Filter> invalidFilters = new ArrayList<>();
            // This order decides which filter is blamed when a listing fails several: checking
            // stops at the first failing filter, so a listing that fails both Treatment and Age
            // records only Treatment.
            final FilterWithSubFilters[] filters = new FilterWithSubFilters[]{
                    filterTreatment, filterOpenNow, filterAge, filterSupport,
                    filterGender, filterLanguage, filterPayment};
            // With no query result yet there is nothing to filter, and the visibility and adapter
            // stay as they are.
            if(listings == null) return;
            // Filtering always starts from the full list, so clearing a filter brings back
            // listings an earlier pass dropped.
            for(int i = 0; i < listings.size(); ++i) {
                Listing listing = listings.get(i);
                boolean fitsListing = true;
                for(FilterWithSubFilters f : filters) {
                    if(!f.fitsListing(listing)) {
                        fitsListing = false;
                        // Each filter is recorded once, even if it rejects many listings.
                        if(!invalidFilters.contains(f)) {
                            invalidFilters.add(f);
                        }
                        break;
                    }
                }
                if (fitsListing) {
                    filteredListings.add(listing);
                }
            }

            if(filteredListings.size() == 0) {
                findViewById(R.id.noResults).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.noResults).setVisibility(View.GONE);
            }

            // Lets the more button show that a filter on the flexbox's second line is currently
            // excluding listings.
            setMoreFilterIsHighlighted(
                    invalidFilters.toArray(new Filter[invalidFilters.size()]));

            // A fresh subset array replaces the adapter's data, which is then re-sorted by
            // distance or name and redrawn.
            adapter.setListings(filteredListings
                    .toArray(new Listing[filteredListings.size()]));
            adapter.sortListings();
            adapter.notifyDataSetChanged();
        };

        filterTreatment = new FilterTreatment(fragmentManager, findViewById(R.id.filterTreatmentBtn), ofl);
        filterOpenNow = new FilterOpenNow(fragmentManager, findViewById(R.id.filterOpenNow), ofl);
        filterAge = new FilterAge(fragmentManager, findViewById(R.id.filterAgeBtn), ofl);
        filterSupport = new FilterSupport(fragmentManager, findViewById(R.id.filterSpecialSupportBtn), ofl);
        filterGender = new FilterGender(fragmentManager, findViewById(R.id.filterGenderBtn), ofl);
        filterLanguage = new FilterLanguage(fragmentManager, findViewById(R.id.filterLanguageBtn), ofl);
        filterPayment = new FilterPayment(fragmentManager, findViewById(R.id.filterPaymentBtn), ofl);
        // Takes the flexbox itself rather than a dialog callback; setMoreFilterIsHighlighted reads
        // the same flexbox's lines.
        filterMoreButton = new FilterMoreButton(filterFlexbox, findViewById(R.id.filterMoreBtn));
    }

    /**
     * Checks the buttons on the flexbox's second line against the given filters and highlights the
     * more button when any of them matches, clearing the highlight otherwise. With fewer than two
     * lines it returns without touching the highlight, and lines after the second are not checked.
     * A non-button child is logged and also leaves the highlight unchanged.
     */
    private void setMoreFilterIsHighlighted(Filter[] invalidFilter) {
        List<FlexLine> flexLines = filterFlexbox.getFlexLines();
        if(flexLines.size() <= 1) return;

        boolean found = false;
        for(Filter f : invalidFilter) {
            for(int i = 0; i < flexLines.get(1).getItemCount(); ++i) {
                int index = flexLines.get(1).getFirstIndex() + i;
                View v = filterFlexbox.getFlexItemAt(index);
                if(!(v instanceof Button)) {
                    Log.e(TAG, "This flexbox has a non-button immediate child");
                    return;
                }
                Button b = (Button)v;
                // Compares by reference: the filter's own button must be the exact view on that
                // line.
                if(f.getButton() == b) {
                    found = true;
                }
            }
        }

        filterMoreButton.setHighlighted(found);
    }

    /**
     * Builds a query on the "listings" collection limited to documents whose "categories" array
     * holds the tag for this screen's category. A category with no case here yields null, which
     * initRecyclerView reports as an error.
     */
    private Query getQueryForCategory() {
        Query q = FirebaseFirestore.getInstance().collection("listings");
        switch(category) {
            case SUBSTANCE_USE:
                q = q.whereArrayContains("categories", "cat-substance");
                break;
            case SHELTER:
                q = q.whereArrayContains("categories", "cat-housing");
                break;
            case MENTAL_HEALTH:
                q = q.whereArrayContains("categories", "cat-mental");
                break;
            case FOOD:
                q = q.whereArrayContains("categories", "cat-food");
                break;
            default:
                q = null;
                break;
        }
        return q;
    }

    private void initRecyclerView() {
        RecyclerView recView = findViewById(R.id.listingsRecyclerView);
        // Starts with an empty array so the list can be attached before any data arrives.
        adapter = new ListingsRecyclerViewAdapter(this, new Listing[]{});
        recView.setLayoutManager(new LinearLayoutManager(this));
        recView.setAdapter(adapter);
        recView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The null check and the fetch below each build their own query; both match because
        // category does not change.
        if(getQueryForCategory() == null) {
            ShowError.internetGeneral(this);
            return;
        }

        getQueryForCategory()
                .get()
                .addOnCompleteListener((task) -> {
                    // On failure the loading spinner stays visible and only the error bar is
                    // shown.
                    if(!task.isSuccessful() || task.getResult() == null) {
                        ShowError.internetGeneral(this);
                        return;
                    }
                    // Assigning the list here is what lets the filter callback start filtering.
                    listings = new ArrayList<>();

                    findViewById(R.id.listingsLoadingProgress).setVisibility(View.GONE);

                    QuerySnapshot result = task.getResult();
                    // Each document's field map becomes one Listing, in the order the query
                    // returned them; the sort below then replaces that order.
                    for(int i = 0; i < result.size(); ++i) {
                        DocumentSnapshot doc = result.getDocuments().get(i);
                        Map<String, Object> data = doc.getData();
                        Listing listing = new Listing(data);
                        listings.add(listing);
                    }

                    // Unlike noResults, notFound reports that the category itself has no listings.
                    if(listings.size() == 0) {
                        findViewById(R.id.notFound).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.notFound).setVisibility(View.GONE);
                    }

                    // setListings must come first because sortListings reorders whatever array the
                    // adapter currently holds.
                    adapter.setListings(listings.toArray(new Listing[listings.size()]));
                    adapter.sortListings();
                    adapter.notifyDataSetChanged();
        });
    }
}
