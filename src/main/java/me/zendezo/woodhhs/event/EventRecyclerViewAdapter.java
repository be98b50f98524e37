/*
 * Shows one event as a scrolling list: a header with name, address and image gallery first, one
 * row per info field in the middle, and a map at the end. getItemViewType maps each position to an
 * ItemType value, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * fills it from the event given to the constructor. The gallery click function set through
 * setGalleryImageClickCallback is handed to the header on every bind.
 */
package me.zendezo.woodhhs.event;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.zendezo.woodhhs.Func;
import me.zendezo.woodhhs.R;
import me.zendezo.woodhhs.page.AbsPageViewHolder;
import me.zendezo.woodhhs.page.PageHeaderViewHolder;
import me.zendezo.woodhhs.page.PageInfoViewHolder;
import me.zendezo.woodhhs.page.PageMapViewHolder;
import me.zendezo.woodhhs.structure.Event;
import me.zendezo.woodhhs.structure.InfoField;

public class EventRecyclerViewAdapter extends RecyclerView.Adapter<AbsPageViewHolder> {

    private Event event;
    private InfoField[] infoItems;
    private Func<ImageView> callback;

    /**
     * View types are stored as the ints 1 to 3, and fromValue turns any other int back into HEADER
     * instead of failing.
     */
    private enum ItemType {
        HEADER(1),
        INFO(2),
        MAP(3);

        private final int value;

        ItemType(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ItemType fromValue(int val) {
            switch (val) {
                case 1:
                    return HEADER;
                case 2:
                    return INFO;
                case 3:
                    return MAP;
                default:
                    return HEADER;
            }
        }
    }

    public EventRecyclerViewAdapter(Event event) {
        if (event == null) return;
        this.event = event;
        infoItems = event.getInfoFields();
    }

    /**
     * Takes effect for headers bound after the call; until then the header is given a null
     * function.
     */
    public void setGalleryImageClickCallback(Func<ImageView> callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public AbsPageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemType type = ItemType.fromValue(viewType);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (type) {
            case HEADER: {
                View v = inflater.inflate(R.layout.page_header, parent, false);
                return new PageHeaderViewHolder(v);
            }
            case INFO: {
                View v = inflater.inflate(R.layout.page_info, parent, false);
                return new PageInfoViewHolder(v);
            }
            case MAP: {
                View v = inflater.inflate(R.layout.page_map, parent, false);
                // The map holder receives the event's coordinates here, at creation, and the MAP
                // case in onBindViewHolder sets nothing more.
                return new PageMapViewHolder(v, event.latitude, event.longitude);
            }
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AbsPageViewHolder holder, int position) {
        ItemType type = ItemType.fromValue(getItemViewType(position));
        switch (type) {
            case HEADER: {
                PageHeaderViewHolder headerHolder = (PageHeaderViewHolder) holder;
                headerHolder.setGalleryImageClickCallback(callback);
                headerHolder.setGalleryFromNames(event.galleryImgNames);
                headerHolder.addressTextView.setText(event.address);
                headerHolder.nameTextView.setText(event.name);
                // With an empty galleryImgNames array the gallery is still set from it and then
                // collapsed.
                if (event.galleryImgNames.length < 1) {
                    headerHolder.collapseGalleryView();
                }
                break;
            }
            case INFO: {
                PageInfoViewHolder infoHolder = (PageInfoViewHolder) holder;
                // Position 0 is the header, so position p shows infoItems[p - 1]; with three
                // fields, positions 1, 2 and 3 show indexes 0, 1 and 2.
                InfoField field = infoItems[position - 1];  // Position indicates a certain field element in the array
                infoHolder.titleTextView.setText(field.title);
                infoHolder.valueTextView.setText(field.value);
                break;
            }
            case MAP: {
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return infoItems.length + 2;  // Extra two for header and map elements
    }

    @Override
    public int getItemViewType(int position) {
        // With three info fields the count is 5, so position 0 is HEADER, 4 is MAP and 1 to 3 are
        // INFO; with no fields, positions 0 and 1 are the header and the map.
        if (position == 0) return ItemType.HEADER.getValue();
        if (position == getItemCount() - 1) return ItemType.MAP.getValue();
        return ItemType.INFO.getValue();
    }
}
