/*
 * Shows one listing as a list of rows: a header at position 0, one info row per InfoField, then a
 * map row, then the contact row last. getItemViewType works out the row type from the position
 * alone, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills
 * header and info rows. For example, two info fields give five rows: 0 header, 1 and 2 info, 3
 * map, 4 contact.
 */
package me.zendezo.woodhhs.page;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.zendezo.woodhhs.Func;
import me.zendezo.woodhhs.R;
import me.zendezo.woodhhs.structure.InfoField;
import me.zendezo.woodhhs.structure.Listing;

/**
 * Adapter for Page Recycler View
 */
public class PageRecyclerViewAdapter extends RecyclerView.Adapter<AbsPageViewHolder> {

    private Listing listing;
    private Func<ImageView> callback;
    /**
     * Read once in the constructor; both the row count and info binding use this array.
     */
    private InfoField[] infoItems;

    public PageRecyclerViewAdapter(Listing listing) {
        this.listing = listing;
        this.infoItems = listing.getInfoFields();
    }

    @NonNull
    @Override
    public AbsPageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemType itemType = ItemType.fromValue(viewType);

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (itemType) {
            case HEADER: {
                View view = inflater
                        .inflate(R.layout.page_header, parent, false);
                return new PageHeaderViewHolder(view);

            }
            case INFO: {
                View view = inflater
                        .inflate(R.layout.page_info, parent, false);
                return new PageInfoViewHolder(view);

            }
            case MAP: {
                View view = inflater
                        .inflate(R.layout.page_map, parent, false);
                // The map row gets its coordinates when it is created, because binding does
                // nothing for MAP.
                return new PageMapViewHolder(view, listing.latitude,
                        listing.longitude);

            }
            case CONTACT: {
                View view = inflater.inflate(
                        R.layout.page_contact_message, parent, false);

                return new PageContactViewHolder(view);
            }
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull AbsPageViewHolder holder, int position) {
        ItemType itemType = ItemType.fromValue(getItemViewType(position));

        switch (itemType) {
            case HEADER: {
                PageHeaderViewHolder pagehvh = (PageHeaderViewHolder) holder;

                pagehvh.addressTextView.setText(listing.address);
                pagehvh.nameTextView.setText(listing.orgName);
                // Passes the adapter's current callback, which may be null.
                pagehvh.setGalleryImageClickCallback(callback);

                pagehvh.setGalleryFromNames(listing.galleryImgNames);
                pagehvh.setProfileFromName(listing.profileImgName);


                // if there are no gallery images, hide the imageviewpager
                if (listing.galleryImgNames.length < 1) pagehvh.collapseGalleryView();


                break;
            }
            case INFO: {
                PageInfoViewHolder infoHolder = (PageInfoViewHolder) holder;

                // Subtracts one for the header, so positions 1 to n map to fields 0 to n-1.
                InfoField infoItem = infoItems[position-1];

                infoHolder.titleTextView.setText(infoItem.title);
                infoHolder.valueTextView.setText(infoItem.value);
                break;
            }
            case MAP: {

                // The map and contact rows need no binding; the map holder already got its
                // coordinates.
                break;
            }
            case CONTACT: {

                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds three rows: the header, the map and the contact.
        return infoItems.length + 3;
    }

    /**
     * Set a callback function when the image is clicked
     *
     * @param cb Function to be called
     */
    public void setGalleryImageClickCallback(Func<ImageView> cb) {
        // Headers that are already bound keep the old callback until they are bound again.
        callback = cb;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first. With no info fields the count is 3, so positions 0, 1 and 2
        // give header, map and contact.
        if (position == 0) {
            return ItemType.HEADER.getValue();
        } else if (position == getItemCount() - 2) {
            return ItemType.MAP.getValue();
        } else if (position == getItemCount() - 1) {
            return ItemType.CONTACT.getValue();
        } else {
            return ItemType.INFO.getValue();
        }
    }

    /**
     * Row types use the values 1 to 4; fromValue maps them back to types.
     */
    private enum ItemType {

        HEADER(1),
        INFO(2),
        MAP(3),
        CONTACT(4);

        private final int value;

        ItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ItemType fromValue(int value) {
            switch (value) {
                case 1:
                    return HEADER;
                case 2:
                    return INFO;
                case 3:
                    return MAP;
                case 4:
                    return CONTACT;
            }
            // Any value other than 1 to 4 is treated as HEADER.
            return HEADER;
        }
    }
}
