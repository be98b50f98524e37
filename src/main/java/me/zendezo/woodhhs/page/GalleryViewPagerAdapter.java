/*
 * A pager adapter with one page per image name. Each page is inflated when the pager asks for it,
 * and its image is loaded through StorageUrlReader, which hides that page's loading indicator when
 * the load finishes. Taps on an image go to an optional callback. The header holder replaces
 * imgNames and sets the adapter again to change the images shown.
 */
package me.zendezo.woodhhs.page;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.zendezo.woodhhs.Func;
import me.zendezo.woodhhs.R;
import me.zendezo.woodhhs.StorageUrlReader;

public class GalleryViewPagerAdapter extends PagerAdapter {

    private Context context;

    /**
     * Public so the header holder can swap it; getCount reads its length, so it must not be null.
     */
    public String[] imgNames;

    private Func<ImageView> imageClickCallback;

    private Animator mCurrentAnimator;

    private int mShortAnimationDuration;

    GalleryViewPagerAdapter(Context c, String[] names) {
        context = c;
        imgNames = names;
        mShortAnimationDuration = 100;
    }

    public void setGalleryImageClickCallback(Func<ImageView> callback) {
        imageClickCallback = callback;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page's key object is the inflated view itself, as instantiateItem returns it.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        ViewGroup view = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.imageview_gallery, container, false);

        ImageView iv = view.findViewById(R.id.galleryImageView);
        // The callback is read at tap time, so a callback set after the page was built still gets
        // the taps.
        iv.setOnClickListener(v -> {
            if (imageClickCallback != null) {
                imageClickCallback.accept((ImageView) v);
            }
        });

        // Hide the loading indicator once the image has been fetched
        new StorageUrlReader(imgNames[position]).fetch(iv,
                s -> view.findViewById(R.id.galleryLoading).setVisibility(View.GONE), 700, 0);

        // The view is added to the container here, and destroyItem removes the same object.
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return imgNames.length;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
