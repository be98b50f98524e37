/*
 * Binds listings to rows showing logo, name, distance and open status, and opens PageActivity for
 * the tapped listing. The adapter keeps one array: setListings replaces it and the sort methods
 * swap in a reordered copy. Rows are read from that array by position, so callers call
 * notifyDataSetChanged after changing it. A device position, requested at construction and again
 * on requestLocationUpdate, decides whether sortListings orders by distance or by name and whether
 * rows show a distance. Logo addresses are fetched lazily, and each arrival redraws the list.
 */
package me.zendezo.woodhhs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import me.zendezo.woodhhs.structure.HoursEntry;
import me.zendezo.woodhhs.structure.Listing;

public class ListingsRecyclerViewAdapter extends RecyclerView.Adapter<ListingsRecyclerViewAdapter.ViewHolder> {

    private static final String TAG = "ListingsRecyclerView";
    /**
     * Multiplying meters by this gives miles; 1609.34 m times it is about 1.00 mile.
     */
    private static final float METERS_TO_MILES = 0.0006213712F;

    private Listing listings[];
    private Context context;
    /**
     * Null until a location callback delivers a non-null position; after that it is only replaced,
     * never cleared.
     */
    private Location currentLocation = null;

    /**
     * Holds one row's views, found once when the row is inflated so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoImgView;
        public TextView nameTextView;
        public ImageView compassImgView;
        public TextView distanceTextView;
        public ImageView clockImgView;
        public TextView openNowTextView;

        public ViewHolder(View v) {
            super(v);
            logoImgView = v.findViewById(R.id.pageLogoImageView);
            nameTextView = v.findViewById(R.id.pageNameTextView);
            compassImgView = v.findViewById(R.id.compassImgView);
            distanceTextView = v.findViewById(R.id.distanceTextView);
            clockImgView = v.findViewById(R.id.clockImgView);
            openNowTextView = v.findViewById(R.id.openNowTextView);

            v.setOnClickListener((v2) -> {
                // The position is read at click time, so it matches the current, possibly
                // re-sorted, array. A row tapped while the list is replaced has none.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Listing listing = listings[getAdapterPosition()];
                Intent intent = new Intent(context, PageActivity.class);
                intent.putExtra(Listing.LISTING_PARCELABLE, listing);
                context.startActivity(intent);
            });
        }
    }

    public ListingsRecyclerViewAdapter(Context context, Listing[] listings) {
        this.listings = listings;
        this.context = context;
        // The callback may run right here, before the constructor returns, or later if a single
        // update has to be requested.
        requestLocationUpdate();
    }

    @NonNull
    @Override
    public ListingsRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
                                                                     int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.recyclerview_listing, viewGroup, false);
        return new ListingsRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        Listing l = listings[i];

        // The logo is scaled to 300 by 300 pixels.
        Picasso.get().load(l.getProfileImageUri()).resize(300, 300).into(viewHolder.logoImgView);

        Location listingLocation = locationFromListing(l);
        // Distance text is set only when both points are known; otherwise it is cleared, so a
        // recycled view drops its earlier text.
        if(listingLocation != null && currentLocation != null) {
            float distance = getDistanceInMiles(listingLocation);
            // Locale.US keeps a dot as the decimal mark; a distance of 1.2345 becomes "1.23".
            String distanceStr = String.format(Locale.US, "%.2f", distance);
            viewHolder.distanceTextView.setText(context.getString(R.string.miles_away, distanceStr));
        } else {
            viewHolder.distanceTextView.setText("");
        }

        // A listing is shown as open if any of its hours entries says so; a listing with no
        // entries shows as closed.
        boolean openNow = false;
        for(HoursEntry entry : l.hours) {
            if(entry.isOpenNow()) {
                openNow = true;
                break;
            }
        }
        String openStatus = openNow ? context.getString(R.string.open_now)
                                    : context.getString(R.string.closed_now);

        viewHolder.openNowTextView.setText(openStatus);

        String name = listings[i].orgName;
        viewHolder.nameTextView.setText(name);
    }

    @Override
    public int getItemCount() {
        return listings.length;
    }

    /**
     * Replaces the data without sorting or notifying, so callers follow it with sortListings and
     * notifyDataSetChanged. For each listing that names an image but has no address yet, it starts
     * a download, and a non-null result redraws the whole list.
     */
    public void setListings(Listing listings[]) {
        this.listings = listings;
        // Download logos
        for(Listing l : listings) {
            if(!l.profileImgName.equals("") && l.getProfileImageUri() == null) {
                l.downloadProfileImageUri(uri -> {
                    if(uri != null) this.notifyDataSetChanged();
                });
            }
        }
    }

    /**
     * Fetches a position and, only if one arrives, stores it, re-sorts by distance and redraws; a
     * null result keeps the previous position and order.
     */
    public void requestLocationUpdate() {
        getCurrentLocation(location -> {
            if(location != null) {
                this.currentLocation = location;
                sortListings();
                this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Distance order needs a known device position; without one the list falls back to
     * alphabetical order by orgName.
     */
    public void sortListings() {
        if(currentLocation != null) {
            sortListingsByDistance();
        } else {
            sortListingsByName();
        }
    }

    /**
     * Sorts a copy and writes it back, so the array reference changes while its length stays the
     * same. Collections.sort is stable, so listings without coordinates keep their existing
     * relative order at the end.
     */
    public void sortListingsByDistance() {
        ArrayList<Listing> l = new ArrayList<>();
        l.addAll(Arrays.asList(listings));

        Collections.sort(l, (l1, l2) -> {
            Location loc1 = locationFromListing(l1);
            Location loc2 = locationFromListing(l2);
            // A listing without coordinates goes after those with them.
            if(loc1 == null || loc2 == null || currentLocation == null) {
                return Boolean.compare(loc1 == null, loc2 == null);
            }

            // Both are distances in miles from the device, so nearer listings come first.
            return Float.compare(getDistanceInMiles(loc1), getDistanceInMiles(loc2));
        });

        listings = l.toArray(new Listing[listings.length]);
    }

    public void sortListingsByName() {
        ArrayList<Listing> l = new ArrayList<>();
        l.addAll(Arrays.asList(listings));
        // Plain String.compareTo makes the order case-sensitive, with uppercase letters before
        // lowercase.
        Collections.sort(l, (l1, l2) -> l1.orgName.compareTo(l2.orgName));
        listings = l.toArray(new Listing[listings.length]);
    }

    @SuppressLint("MissingPermission")
    private void getCurrentLocation(LocationCallback callback) {
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        if(locationManager == null) {
            callback.onGetLocation(null);
            return;
        }
        Location gps = null, network = null;
        try {
            // A SecurityException here means the permission is missing; that fix stays null and
            // the other provider is still tried.
            gps = locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch(SecurityException e) {}
        try {
            network = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch(SecurityException e) {}

        if(gps == null && network == null) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // Passing true limits the choice to providers that are currently enabled.
            String provider = locationManager.getBestProvider(criteria, true);
            if(provider == null) {
                callback.onGetLocation(null);
            } else {
                // With a null looper the listener runs on the calling thread's looper; a provider
                // turned off before answering reports null instead.
                locationManager.requestSingleUpdate(provider, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        callback.onGetLocation(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {}

                    @Override
                    public void onProviderEnabled(String provider) {}

                    @Override
                    public void onProviderDisabled(String provider) {
                        callback.onGetLocation(null);
                    }
                }, null);
            }
            return;
        }

        // Exactly one fix exists at this point, so it is passed on as is.
        if(gps == null || network == null) {
            if(gps != null) {
                callback.onGetLocation(gps);
            } else {
                callback.onGetLocation(network);
            }
        } else {
            // getAccuracy is an error radius in meters, so the smaller one wins: GPS at 8 against
            // network at 30 picks GPS, and a tie picks network.
            if (gps.getAccuracy() < network.getAccuracy()) {
                callback.onGetLocation(gps);
            } else {
                callback.onGetLocation(network);
            }
        }

    }

    /**
     * Returns -1 without a device position; both callers reach it only when one is known.
     */
    private float getDistanceInMiles(Location location) {
        if(currentLocation == null) return -1;
        return currentLocation.distanceTo(location) * METERS_TO_MILES;
    }

    /**
     * Builds a Location from the listing's text coordinates; empty text, or text that does not
     * parse as a number, gives null. The provider name is only a label the Location constructor
     * requires.
     */
    private Location locationFromListing(Listing l) {
        Location loc = null;
        if(!l.latitude.equals("") && !l.longitude.equals("")) {
            try {
                float latitude = Float.parseFloat(l.latitude);
                float longitude = Float.parseFloat(l.longitude);
                loc = new Location(LocationManager.GPS_PROVIDER);
                loc.setLatitude(latitude);
                loc.setLongitude(longitude);
            } catch(NumberFormatException e) {
                Log.e(TAG, "Failed to convert latitude/longitude coordinates to floats", e);
            }
        }
        return loc;
    }

    /**
     * Receives a position or null from getCurrentLocation.
     */
    public interface LocationCallback {
        void onGetLocation(Location location);
    }

}
