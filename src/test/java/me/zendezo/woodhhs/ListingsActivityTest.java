/*
 * Tests the listings screen against a listings file written into the test's own data folder.
 * open() builds the activity for one category and runs the looper so the loaded rows are in the
 * list. Filter tests go through choose(), which taps a filter button, clicks items in the dialog
 * it opens and confirms; fill() reads a button's background colour to tell whether it is lit. The
 * connectivity tests depend on AppTest's proxy port. The location test installs a LocationManager
 * shadow that enforces the permission, then grants it and simulates fixes.
 */
package me.zendezo.woodhhs;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import me.zendezo.woodhhs.structure.Listing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListingsActivityTest extends AppTest {

    // Always open and always closed hours, so the test does not depend on the time of day.
    private static final String OPEN = "\"hours\": [{\"hr-dow\": [true,true,true,true,true,true,true], "
            + "\"hr-open-dropdown\": \"12\", \"min-open-dropdown\": \"0\", \"hr-open-ampm\": \"AM\", "
            + "\"hr-close-dropdown\": \"11\", \"min-close-dropdown\": \"59\", \"hr-close-ampm\": \"PM\"}]";
    /**
     * Three food listings lie on one longitude at latitudes 42.30, 42.40 and 42.20, and a
     * mental-health listing has no coordinates. Their ages are all, 21plus and under18. Only Bravo
     * Pantry has hours, the always-open ones from OPEN, so it alone should show Open Now.
     */
    private static final String DATA = "[\n"
            + "{\"org-name\": \"Bravo Pantry\", \"lat\": 42.30, \"lng\": -71.80, \"categories\": [\"cat-food\"],"
            + " \"age\": [\"age-all\"], \"payment\": [\"pay-nocharge\"], " + OPEN + "},\n"
            + "{\"org-name\": \"Alpha Kitchen\", \"lat\": 42.40, \"lng\": -71.80, \"categories\": [\"cat-food\", \"cat-housing\"],"
            + " \"age\": [\"age-21plus\"], \"services\": [\"ser-soup-kitchen\"]},\n"
            + "{\"org-name\": \"Charlie Bank\", \"lat\": 42.20, \"lng\": -71.80, \"categories\": [\"cat-food\"],"
            + " \"age\": [\"age-under18\"]},\n"
            + "{\"org-name\": \"Delta Clinic\", \"categories\": [\"cat-mental\"]}\n"
            + "]";

    /**
     * The category travels as its int value under the same extra key that HomeActivityTest checks.
     */
    private ListingsActivity open(ListingCategory category) {
        Intent intent = new Intent().putExtra("ListingCategory", category.getValue());
        ListingsActivity activity = Robolectric.buildActivity(ListingsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView list(ListingsActivity activity) {
        return laidOut(activity.findViewById(R.id.listingsRecyclerView));
    }

    /**
     * Overloads AppTest's rowTexts to take the activity, and lays the list out again on each call.
     */
    private static List<String> rowTexts(ListingsActivity activity, int id) {
        return rowTexts(list(activity), id);
    }

    /**
     * The dialog is found as the latest AlertDialog shown, so the button must open one. Each item
     * is a position in the dialog's list, and clicking an item that is already checked unchecks
     * it. getView only makes a row to hand to performItemClick. With no items given, the dialog is
     * confirmed exactly as it opened.
     */
    private static void choose(ListingsActivity activity, int buttonId, int... items) {
        activity.findViewById(buttonId).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView listView = dialog.getListView();
        for (int item : items) {
            listView.performItemClick(listView.getAdapter().getView(item, null, listView), item, item);
        }
        // The positive button applies the choice, and idle() lets the list and the button colours
        // update.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Expects the button's background to be a GradientDrawable whose colour state list has a
     * default colour, which is then compared with colour resources.
     */
    private static int fill(Button button) {
        return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
    }

    /**
     * The file lists Bravo first, but the rows are expected in name order. Delta Clinic is absent
     * because it is not in the food category.
     */
    @Test
    public void loadsTheCategorysListingsSortedByName() throws Exception {
        writeData("firestore/listings.json", DATA);
        ListingsActivity activity = open(ListingCategory.FOOD);

        assertEquals(List.of("Alpha Kitchen", "Bravo Pantry", "Charlie Bank"),
                rowTexts(activity, R.id.pageNameTextView));
        assertEquals(List.of("Closed Now", "Open Now", "Closed Now"), rowTexts(activity, R.id.openNowTextView));
        assertEquals(View.GONE, activity.findViewById(R.id.listingsLoadingProgress).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.notFound).getVisibility());
    }

    /**
     * No listing in DATA has the substance-use category, so notFound is shown.
     */
    @Test
    public void emptyCategoryShowsNotFound() throws Exception {
        writeData("firestore/listings.json", DATA);
        ListingsActivity activity = open(ListingCategory.SUBSTANCE_USE);

        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notFound).getVisibility());
    }

    /**
     * internetUp makes the connectivity check pass, so the snackbar here comes from the
     * unparseable file itself. The spinner stays visible because no result ever arrived.
     */
    @Test
    public void failedLoadShowsTheInternetError() throws Exception {
        internetUp();
        writeData("firestore/listings.json", "not json");
        ListingsActivity activity = open(ListingCategory.FOOD);

        assertEquals(activity.getString(R.string.error_message_internet), snackbarText(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listingsLoadingProgress).getVisibility());
    }

    /**
     * Before internetUp nothing answers the check, so the screen is expected to count as offline
     * even though its data loads. Index 0 of getCompoundDrawables is the left drawable, which the
     * offline snackbar text is expected to carry.
     */
    @Test
    public void connectionCheckShowsTheErrorOnlyWhenOffline() throws Exception {
        writeData("firestore/listings.json", DATA);
        ListingsActivity offline = open(ListingCategory.FOOD);
        assertEquals(offline.getString(R.string.error_message_internet), snackbarText(offline));
        TextView text = offline.findViewById(R.id.snackbar_text);
        assertTrue(text.getCompoundDrawables()[0] != null);

        internetUp();
        // A second screen, opened after the server is up, is expected to show no snackbar.
        assertNull(snackbarText(open(ListingCategory.FOOD)));
    }

    /**
     * Over 21 keeps Alpha (21plus) and Bravo (all). Adding Under 18 leaves only Bravo, so a
     * listing must match every checked age: Alpha fails Under 18 and Charlie fails Over 21.
     */
    @Test
    public void filterDialogNarrowsTheListAndKeepsItsChoiceWhenReopened() throws Exception {
        writeData("firestore/listings.json", DATA);
        ListingsActivity activity = open(ListingCategory.FOOD);
        Button age = activity.findViewById(R.id.filterAgeBtn);
        Button gender = activity.findViewById(R.id.filterGenderBtn);
        int selected = activity.getResources().getColor(R.color.colorSubstance);

        choose(activity, R.id.filterAgeBtn, 2); // Over 21
        assertEquals(List.of("Alpha Kitchen", "Bravo Pantry"), rowTexts(activity, R.id.pageNameTextView));
        assertEquals(selected, fill(age));
        assertTrue(fill(gender) != selected);

        // The reopened dialog still holds the earlier choice, so confirming it untouched keeps the
        // same filter.
        choose(activity, R.id.filterAgeBtn); // reopened, Done without a click
        assertEquals(List.of("Alpha Kitchen", "Bravo Pantry"), rowTexts(activity, R.id.pageNameTextView));

        choose(activity, R.id.filterAgeBtn, 0); // Under 18 as well
        assertEquals(List.of("Bravo Pantry"), rowTexts(activity, R.id.pageNameTextView));
        // noResults stays hidden while any row remains.
        assertEquals(View.GONE, activity.findViewById(R.id.noResults).getVisibility());

        // No listing matches Inpatient, so the list empties. noResults shows here, while notFound
        // is the view tested for a category with no listings.
        choose(activity, R.id.filterTreatmentBtn, 0); // Inpatient: nobody
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noResults).getVisibility());

        choose(activity, R.id.filterTreatmentBtn, 0); // unchecked again
        // Items 0 and 2 are both checked at this point, so clicking each again clears the age
        // filter: all three rows return and the button is no longer lit.
        choose(activity, R.id.filterAgeBtn, 0, 2);
        assertEquals(List.of("Alpha Kitchen", "Bravo Pantry", "Charlie Bank"), rowTexts(activity, R.id.pageNameTextView));
        assertTrue(fill(age) != selected);
    }

    /**
     * The flexbox starts at the contracted height. More toggles it between that height and
     * WRAP_CONTENT, swaps its text, and is lit while expanded.
     */
    @Test
    public void moreButtonExpandsAndLightsForARejectingFilterOnTheSecondLine() throws Exception {
        writeData("firestore/listings.json", DATA);
        ListingsActivity activity = open(ListingCategory.FOOD);
        View flexbox = activity.findViewById(R.id.filterFlexbox);
        Button more = activity.findViewById(R.id.filterMoreBtn);
        int contracted = activity.getResources().getDimensionPixelSize(R.dimen.filter_contracted);
        int highlighted = activity.getResources().getColor(R.color.colorSubstance);

        assertEquals(contracted, flexbox.getLayoutParams().height);
        assertTrue(fill(more) != highlighted);
        more.performClick();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, flexbox.getLayoutParams().height);
        assertEquals(activity.getString(R.string.filter_less), more.getText().toString());
        assertEquals(highlighted, fill(more));
        more.performClick();
        assertEquals(contracted, flexbox.getLayoutParams().height);
        assertEquals(activity.getString(R.string.filter_more), more.getText().toString());
        assertTrue(fill(more) != highlighted);

        // At 320dp the buttons take three lines: payment is on the third, language on the second.
        choose(activity, R.id.filterPaymentBtn, 1);
        // The payment button sits on the third line, so choosing it leaves More unlit.
        assertTrue(fill(more) != highlighted);
        choose(activity, R.id.filterLanguageBtn, 0);
        // The language button sits on the second line, so choosing it lights More. Expanding and
        // collapsing again still leaves it lit.
        assertEquals(highlighted, fill(more));
        more.performClick();
        more.performClick();
        assertEquals(highlighted, fill(more));
    }

    /**
     * The platform's part that Robolectric leaves out: without a location permission,
     * getLastKnownLocation throws and no provider is offered.
     */
    @Implements(LocationManager.class)
    public static class PermissionCheckingLocationManager extends ShadowLocationManager {

        /**
         * Reads the permission from the application, so grants made through the application's
         * shadow take effect here.
         */
        private static boolean permitted() {
            return RuntimeEnvironment.getApplication().checkSelfPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        @Implementation
        @Override
        protected Location getLastKnownLocation(String provider) {
            // Throwing lets the test see whether the activity asks for the permission before it
            // reads a location.
            if (!permitted()) throw new SecurityException("no location permission");
            return super.getLastKnownLocation(provider);
        }

        @Implementation
        @Override
        protected String getBestProvider(Criteria criteria, boolean enabledOnly) {
            // No provider is offered without the permission, as on the platform.
            return permitted() ? super.getBestProvider(criteria, enabledOnly) : null;
        }
    }

    /**
     * Once the permission is refused, rows fall back to name order with blank distances. Once it
     * is granted, two fixes are simulated: GPS at 42.21 with 10 m accuracy and network at 42.39
     * with 500 m. The rows are expected to be sorted from the GPS fix.
     */
    @Test
    @Config(shadows = PermissionCheckingLocationManager.class)
    public void locationPermissionIsAskedAndOnceGrantedSortsByDistanceWithMiles() throws Exception {
        // substring(1) drops DATA's opening bracket, so Baker House, which has no coordinates,
        // becomes the first element of one array.
        writeData("firestore/listings.json", "[{\"org-name\": \"Baker House\", \"categories\": [\"cat-food\"],"
                + " \"age\": [\"age-all\"]},\n" + DATA.substring(1));
        ListingsActivity activity = open(ListingCategory.FOOD);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Denying the request leaves the list in name order with empty distance texts.
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("Alpha Kitchen", "Baker House", "Bravo Pantry", "Charlie Bank"),
                rowTexts(activity, R.id.pageNameTextView));
        assertEquals(List.of("", "", "", ""), rowTexts(activity, R.id.distanceTextView));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = activity.getSystemService(LocationManager.class);
        // Each fix is recorded under its own provider, with its accuracy and the current time.
        shadowOf(manager).simulateLocation(location(LocationManager.GPS_PROVIDER, 42.21, 10));
        shadowOf(manager).simulateLocation(location(LocationManager.NETWORK_PROVIDER, 42.39, 500));
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The GPS fix is the more accurate: nearest first from 42.21, no coordinates last.
        assertEquals(List.of("Charlie Bank", "Bravo Pantry", "Alpha Kitchen", "Baker House"),
                rowTexts(activity, R.id.pageNameTextView));
        // All the listings share the fix's longitude, so each distance comes from latitude alone
        // at about 69 miles per degree. From 42.21, Charlie is 0.01° away (0.69), Bravo 0.09°
        // (6.21) and Alpha 0.19° (13.11). Baker has no coordinates, so it goes last with no text.
        assertEquals(List.of("0.69 miles away", "6.21 miles away", "13.11 miles away", ""),
                rowTexts(activity, R.id.distanceTextView));

        // Over 21 drops Charlie. The rows that remain are bound anew and are expected to keep
        // their distances.
        choose(activity, R.id.filterAgeBtn, 2); // Over 21: rows are bound anew
        assertEquals(List.of("6.21 miles away", "13.11 miles away", ""), rowTexts(activity, R.id.distanceTextView));
    }

    /**
     * Every fix uses the listings' longitude -71.80, so only the latitude and accuracy differ
     * between fixes.
     */
    private static Location location(String provider, double latitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(-71.80);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void tappingARowOpensItsPage() throws Exception {
        writeData("firestore/listings.json", DATA);
        ListingsActivity activity = open(ListingCategory.FOOD);
        // Position 1 is Bravo Pantry in name order.
        list(activity).findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
        Listing listing = intent.getParcelableExtra("LISTING");
        assertEquals("Bravo Pantry", listing.orgName);
        // The Parcelable listing keeps its payment list, and fillCheckboxArray turns the stored
        // key into its display string.
        assertArrayEquals(new String[]{activity.getString(R.string.pay_nocharge)}, listing.fillCheckboxArray("payment"));
    }

    /**
     * The age dialog is opened and then the activity is recreated. Afterwards no "SubFilters"
     * fragment should be left, the last dialog should no longer be showing, and a fresh choice on
     * the new activity should still filter.
     */
    @Test
    public void filterDialogOpenWhenTheScreenIsRecreatedClosesAndFiltersStillWork() throws Exception {
        writeData("firestore/listings.json", DATA);
        Intent intent = new Intent().putExtra("ListingCategory", ListingCategory.FOOD.getValue());
        ActivityController<ListingsActivity> controller =
                Robolectric.buildActivity(ListingsActivity.class, intent).setup();
        controller.get().findViewById(R.id.filterAgeBtn).performClick();
        idle();
        // recreate() tears the activity down and builds a new one, which controller.get() then
        // returns.
        controller.recreate();
        idle();
        ListingsActivity activity = controller.get();

        assertNull(activity.getFragmentManager().findFragmentByTag("SubFilters"));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        choose(activity, R.id.filterAgeBtn, 2); // Over 21
        assertEquals(List.of("Alpha Kitchen", "Bravo Pantry"), rowTexts(activity, R.id.pageNameTextView));
    }
}
