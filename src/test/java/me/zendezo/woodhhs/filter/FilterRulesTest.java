/*
 * Checks fitsListing of each sub-filter against small listings built by AppTest.listing, with
 * choices written straight into selectedFilters through select(). Each filter is built with a
 * fresh Button that has a GradientDrawable background and null for its other two arguments. The
 * cases pin the rules: age, language, support and treatment need every selected value, age and
 * gender also accept their all value, payment needs each choice in either the payment or the
 * insurance list, and the open-now filter reads the hours entries. A listing that lacks the key
 * fails a non-empty selection.
 */
package me.zendezo.woodhhs.filter;

import android.graphics.drawable.GradientDrawable;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import me.zendezo.woodhhs.AppTest;
import me.zendezo.woodhhs.structure.Listing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FilterRulesTest extends AppTest {

    /** A listing open from midnight to 11:59PM on the given days. */
    private static Listing listing(String key, boolean[] days) {
        return AppTest.listing(key, hours(days));
    }

    /**
     * Builds one hours entry in the shape the listing reads: hr-dow holds the day flags, and open
     * and close are hour, minute and AM/PM strings. The span covers almost the whole day, so Open
     * Now turns on today's flag, except in the last minute before midnight.
     */
    private static ArrayList<Object> hours(boolean[] days) {
        Map<String, Object> entry = new HashMap<>();
        ArrayList<Boolean> dow = new ArrayList<>();
        // The flag order is kept: the weekend case sets only index 6, the midweek case only
        // indices 1 to 5.
        for (boolean day : days) dow.add(day);
        entry.put("hr-dow", dow);
        entry.put("hr-open-dropdown", "12");
        entry.put("min-open-dropdown", "0");
        entry.put("hr-open-ampm", "AM");
        entry.put("hr-close-dropdown", "11");
        entry.put("min-close-dropdown", "59");
        entry.put("hr-close-ampm", "PM");
        return new ArrayList<>(Arrays.asList(entry));
    }

    private static Button button() {
        Button button = new Button(RuntimeEnvironment.getApplication());
        button.setBackground(new GradientDrawable());
        return button;
    }

    private static <F extends FilterWithSubFilters> F select(F filter, String... selected) {
        // Overwrites the selection directly and returns the same filter, so building and choosing
        // fit in one expression; with no values the selection becomes an empty array.
        filter.selectedFilters = selected;
        return filter;
    }

    @Test
    public void ageNeedsEverySelectedRangeOrAllAges() {
        // Under 18 fits an age-under18 or age-all listing, but not age-21plus, and a listing with
        // no age data fails.
        FilterAge under18 = select(new FilterAge(null, button(), null), "Under 18");
        assertTrue(under18.fitsListing(listing("age", new String[]{"age-under18"})));
        assertTrue(under18.fitsListing(listing("age", new String[]{"age-all"})));
        assertFalse(under18.fitsListing(listing("age", new String[]{"age-21plus"})));
        assertFalse(under18.fitsListing(listing()));

        // With two ranges selected the listing must have both; one of the two is not enough.
        FilterAge both = select(new FilterAge(null, button(), null), "18 to 21", "Over 21");
        assertTrue(both.fitsListing(listing("age", new String[]{"age-18to21", "age-21plus"})));
        assertFalse(both.fitsListing(listing("age", new String[]{"age-18to21"})));
        // select(both) with no values empties the same filter's selection, which then fits even a
        // listing with no age data.
        assertTrue(select(both).fitsListing(listing()));
    }

    @Test
    public void genderAcceptsItsOwnOrAllGenders() {
        FilterGender women = select(new FilterGender(null, button(), null), "Accepts Women");
        assertTrue(women.fitsListing(listing("gender", new String[]{"gend-female"})));
        assertTrue(women.fitsListing(listing("gender", new String[]{"gend-all"})));
        assertFalse(women.fitsListing(listing("gender", new String[]{"gend-male"})));

        FilterGender all = select(new FilterGender(null, button(), null), "Accepts All Genders");
        // Accepts All Genders needs gend-all itself; female and male listed separately do not
        // count.
        assertFalse(all.fitsListing(listing("gender", new String[]{"gend-female", "gend-male"})));
        assertTrue(all.fitsListing(listing("gender", new String[]{"gend-all"})));
    }

    @Test
    public void languageSupportAndTreatmentNeedEverySelectedValue() {
        FilterLanguage language = select(new FilterLanguage(null, button(), null), "English", "Spanish");
        // The order of the listing's values does not matter: spanish before english still fits.
        assertTrue(language.fitsListing(listing("language", new String[]{"lang-spanish", "lang-english"})));
        assertFalse(language.fitsListing(listing("language", new String[]{"lang-english"})));

        FilterSupport support = select(new FilterSupport(null, button(), null), "LGBTQ+");
        assertTrue(support.fitsListing(listing("support", new String[]{"supp-lgbt"})));
        assertFalse(support.fitsListing(listing("support", new String[]{"supp-trauma"})));

        FilterTreatment treatment = select(new FilterTreatment(null, button(), null), "Detox");
        assertTrue(treatment.fitsListing(listing("services", new String[]{"ser-detox"})));
        assertFalse(treatment.fitsListing(listing("services", new String[]{"ser-youth"})));
    }

    @Test
    public void paymentMatchesPaymentOrInsuranceForEachChoice() {
        // Each choice may match in either list, Sliding Scale in payment and MassHealth in
        // insurance; a listing with only one of them fails.
        FilterPayment payment = select(new FilterPayment(null, button(), null), "Sliding Scale", "MassHealth");
        assertTrue(payment.fitsListing(listing("payment", new String[]{"pay-sliding"},
                "insurance", new String[]{"ins-masshealth"})));
        assertFalse(payment.fitsListing(listing("payment", new String[]{"pay-sliding"})));
        assertFalse(payment.fitsListing(listing("insurance", new String[]{"ins-masshealth"})));
    }

    @Test
    public void openNowAndWeekendsFollowTheHours() {
        boolean[] everyDay = {true, true, true, true, true, true, true};
        boolean[] saturday = {false, false, false, false, false, false, true};
        boolean[] midweek = {false, true, true, true, true, true, false};
        // saturday sets only the last flag and fits Open Weekends; midweek sets only indices 1 to
        // 5 and does not fit.
        FilterOpenNow weekends = select(new FilterOpenNow(null, button(), null), "Open Weekends");
        assertTrue(weekends.fitsListing(listing("hours", saturday)));
        assertFalse(weekends.fitsListing(listing("hours", midweek)));
        assertFalse(weekends.fitsListing(listing()));

        FilterOpenNow now = select(new FilterOpenNow(null, button(), null), "Open Now");
        assertTrue(now.fitsListing(listing("hours", everyDay)));
        // new boolean[7] is all false, so the listing is never open; a listing with no hours also
        // fails.
        assertFalse(now.fitsListing(listing("hours", new boolean[7])));
        assertFalse(now.fitsListing(listing()));
    }
}
