/*
 * Drives PageActivity with a Listing passed as the LISTING extra and checks its RecyclerView: row
 * 0 is the header with name, address, image pager and logo card, then one row per InfoField, then
 * a map row and a contact row. Each test calls open(), which writes the listing's image files
 * before the activity starts. A test that needs other data reassigns the listing field before
 * calling open(). Menu actions are checked through the intents they start, and an activity with no
 * listing is expected to open HomeActivity instead.
 */
package me.zendezo.woodhhs;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import me.zendezo.woodhhs.structure.InfoField;
import me.zendezo.woodhhs.structure.Listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PageActivityTest extends AppTest {

    /**
     * The gallery names two images, but open() writes no file for missing.png, yet the pager is
     * still expected to count two pages.
     */
    private Listing listing = listing("org-name", "Harbor & Co", "address", "12 Main St",
            "lat", 42.5, "lng", -71.75, "services", new String[]{"ser-detox"}, "website", "https://harbor.example",
            "img-profile", "logo.png", "img-gallery", new String[]{"one.png", "missing.png"});

    private PageActivity open() throws Exception {
        // Writes 8x8 PNGs into storage/ under the test folder for the profile image and the first
        // gallery image only.
        for (String name : new String[]{"logo.png", "one.png"}) {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png",
                    new File(folder.getRoot(), "storage/" + name));
        }
        // Built only after the files exist, since setup() runs the activity's create-to-resume
        // lifecycle at once.
        Intent intent = new Intent().putExtra("LISTING", listing);
        return Robolectric.buildActivity(PageActivity.class, intent).setup().get();
    }

    private static View row(PageActivity page, int position) {
        // Each call lays the list out again and looks up the holder at that adapter position; a
        // position with no bound holder gives null and so a NullPointerException here.
        RecyclerView list = laidOut(page.findViewById(R.id.pageRecyclerView));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsHeaderInfoRowsMapAndContact() throws Exception {
        PageActivity page = open();
        View header = row(page, 0);
        assertEquals("Harbor & Co", text(header, R.id.pageNameTextView));
        assertEquals("12 Main St", text(header, R.id.pageAddressTextView));
        ViewPager pager = header.findViewById(R.id.pageViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // Waits until both pages are attached and both loading views are hidden, the missing
        // image's page included, so a failed load must also clear its loading view.
        waitFor(() -> pager.getChildCount() == 2
                && pager.getChildAt(0).findViewById(R.id.galleryLoading).getVisibility() == View.GONE
                && pager.getChildAt(1).findViewById(R.id.galleryLoading).getVisibility() == View.GONE);
        View card = header.findViewById(R.id.profileCardView);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The logo's measured width must equal page_imageview_size converted from dp to pixels by
        // MainApplication.dpToPx.
        assertEquals(MainApplication.dpToPx(page.getResources().getInteger(R.integer.page_imageview_size)),
                header.findViewById(R.id.pageLogoImageView).getMeasuredWidth());

        InfoField[] fields = listing.getInfoFields();
        // Info rows start at position 1, after the header; with n fields the map row is at n+1 and
        // the contact row at n+2.
        for (int i = 0; i < fields.length; i++) {
            assertEquals(fields[i].title, text(row(page, i + 1), R.id.infoTitleTextView));
            assertEquals(fields[i].value, text(row(page, i + 1), R.id.infoValueTextView));
        }
        // The MapView stub prints its markers as text, so the listing's lat 42.5 and lng -71.75
        // appear as a marker.
        assertTrue(text(row(page, fields.length + 1), R.id.pageMapView).contains("marker 42.5,-71.75"));
        assertEquals(page.getString(R.string.contact_message),
                text(row(page, fields.length + 2), R.id.contactMessageTextView));
    }

    @Test
    public void listingWithoutGalleryCollapsesThePagerAndMapFallsBackToTheDefaultPoint() throws Exception {
        // Position 2 is read as the map row, so this name-only listing is expected to give exactly
        // one info row.
        listing = listing("org-name", "Plain");
        PageActivity page = open();
        // With no gallery the pager's height is 0 and the profile card is gone.
        assertEquals(0, row(page, 0).findViewById(R.id.pageViewPager).getLayoutParams().height);
        assertEquals(View.GONE, row(page, 0).findViewById(R.id.profileCardView).getVisibility());
        // With no lat or lng the marker is expected at the default point 42.2626,-71.8023.
        assertTrue(text(row(page, 2), R.id.pageMapView).contains("marker 42.2626,-71.8023"));
    }

    @Test
    public void tappedGalleryImageExpandsAndATapHidesIt() throws Exception {
        PageActivity page = open();
        assertFirstImageExpands(row(page, 0).findViewById(R.id.pageViewPager), page.findViewById(R.id.pageFullImage));
    }

    @Test
    public void shareSendsTheListingsText() throws Exception {
        PageActivity page = open();
        // clickMenuItem is true only if the item was found and handled; the intent it started is
        // then taken from the shadow.
        assertTrue(shadowOf(page).clickMenuItem(R.id.menu_share));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals(listing.toShareString(), intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void suggestEditOpensAMailtoLink() throws Exception {
        PageActivity page = open();
        assertTrue(shadowOf(page).clickMenuItem(R.id.menu_suggest_edit));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected URI keeps the leading ?& and encodes subject and body with Uri.encode, so
        // the & in Harbor & Co becomes %26 and spaces become %20.
        assertEquals("mailto:" + page.getString(R.string.mail_to)
                + "?&subject=" + Uri.encode("Suggested edit for Harbor & Co")
                + "&body=" + Uri.encode(page.getString(R.string.mail_body)), intent.getDataString());
    }

    @Test
    public void withoutAListingItGoesHome() {
        // Builds PageActivity without a LISTING extra and expects HomeActivity to be started in
        // its place.
        assertOpensInstead(PageActivity.class, HomeActivity.class);
    }
}
