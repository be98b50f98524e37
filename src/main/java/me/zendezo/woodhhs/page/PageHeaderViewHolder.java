/*
 * Header row holder for a listing page: name and address text, an image gallery pager and a
 * profile image card. One GalleryViewPagerAdapter is created empty here and reused;
 * setGalleryImageClickCallback and setGalleryFromNames change it, and the pager reads it when the
 * adapter is set. The profile card stays hidden until a non-empty profile name is given.
 */
package me.zendezo.woodhhs.page;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.zendezo.woodhhs.Func;
import me.zendezo.woodhhs.MainApplication;
import me.zendezo.woodhhs.R;
import me.zendezo.woodhhs.StorageUrlReader;
import me.zendezo.woodhhs.view.SquareImageView;

public class PageHeaderViewHolder extends AbsPageViewHolder {

    private ViewPager galleryViewPager;
    private SquareImageView profileImageView;

    public TextView nameTextView;
    public TextView addressTextView;
    private CardView cv;
    private Activity activity;
    private GalleryViewPagerAdapter adapter;

    public PageHeaderViewHolder(View itemView) {
        super(itemView);

        galleryViewPager = itemView.findViewById(R.id.pageViewPager);
        profileImageView = itemView.findViewById(R.id.pageLogoImageView);
        nameTextView = itemView.findViewById(R.id.pageNameTextView);
        addressTextView = itemView.findViewById(R.id.pageAddressTextView);

        // The profile image uses a fixed size from an integer resource instead of following its
        // own measurements.
        profileImageView.setMeasureType(SquareImageView.MeasureType.CONSTANT);
        profileImageView.setConstantSize(MainApplication.getRes()
                .getInteger(R.integer.page_imageview_size));

        cv = itemView.findViewById(R.id.profileCardView);
        // setProfileFromName is the only code that shows this card again.
        cv.setVisibility(View.GONE);

        activity = MainApplication.getActivity(itemView);
        adapter = new GalleryViewPagerAdapter(activity, new String[]{});

    }

    public void collapseGalleryView() {
        ViewGroup.LayoutParams lp = galleryViewPager.getLayoutParams();
        // A height of zero hides the pager but keeps it in the layout.
        lp.height = 0;
        galleryViewPager.setLayoutParams(lp);
    }

    public void setGalleryImageClickCallback(Func<ImageView> callback) {
        adapter.setGalleryImageClickCallback(callback);
    }

    public void setGalleryFromNames(String[] names) {
        // Setting the adapter again after changing the names makes the pager read the new count
        // and pages; names must not be null.
        adapter.imgNames = names;
        galleryViewPager.setAdapter(adapter);
    }

    void setProfileFromName(String name) {
        // name must not be null; an empty name leaves the card hidden and loads nothing.
        if (!name.equals("")) {
            cv.setVisibility(View.VISIBLE);

            new StorageUrlReader(name).fetch(profileImageView, s -> {
                // The loading indicator is looked up in the whole activity, not in this row; the
                // null check covers the case where no such view is found.
                View loading = activity
                        .findViewById(R.id.profileImageLoading);
                if (loading != null) loading.setVisibility(View.GONE);
            }, 300, 300);
        }
    }
}
