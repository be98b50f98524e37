/*
 * Pins down Listing's text output and parceling, using one full listing built from keyed maps.
 * getInfoFields turns the listing into titled sections in a fixed order, leaving out those with
 * nothing to show. toShareString keeps only the name, the address and the contact sections.
 * getAgeRange names the checked age groups, and writeToParcel followed by CREATOR must give back
 * the same fields. Padded strings come out trimmed, and comma-separated free text is split onto
 * separate lines.
 */
package me.zendezo.woodhhs.structure;

import android.os.Parcel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import me.zendezo.woodhhs.AppTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ListingTest extends AppTest {

    /**
     * A mutable ArrayList of the items, used where the data holds lists: phones, emails, hours
     * entries and day flags.
     */
    private static ArrayList<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * Covers every section: ser-unknown checks that an unknown code is dropped, padded phone,
     * website and support text check trimming, and img-gallery is a single string rather than an
     * array.
     */
    private static Listing full() {
        return listing("org-name", "Harbor", "address", "12 Main St", "wheelchair", false,
                "services", new String[]{"ser-detox", "ser-narcan", "ser-unknown"}, "ser-other", "Peer groups, Rides",
                "phones", list(map("phone-description", "Front desk", "phone-number", " 508-555-0101 ", "phone-ext", "12"),
                        map("phone-number", "508-555-0144")),
                "website", " https://h.example ",
                "emails", list(map("email-description", "Intake", "email", "in@h.example")),
                "hours", list(map("hr-description", "Walk-in", "hr-dow", list(false, true, false, true, false, false, false),
                        "hr-open-dropdown", "9", "min-open-dropdown", "5", "hr-open-ampm", "AM",
                        "hr-close-dropdown", "5", "min-close-dropdown", "30", "hr-close-ampm", "PM")),
                "age", new String[]{"age-under18", "age-18to21"}, "gender", new String[]{"gend-female"},
                "eligibility", new String[]{"ele-veterans"}, "ele-other-text", "Referral, ID",
                "insurance", new String[]{"ins-masshealth"}, "ins-accepted-text", "Tufts, Aetna", "ins-rejected-text", "Cigna",
                "payment", new String[]{"pay-sliding"}, "support", new String[]{"supp-lgbt"}, "supp-serv-text", " Rides ",
                "language", new String[]{"lang-english"}, "lang-other-text", "Farsi",
                "language-support", new String[]{"lang-supp-staff"}, "parking", new String[]{"park-metered"},
                "info-other", "Bring ID", "lat", 42.5, "img-gallery", "one.png", "img-profile", "logo.png");
    }

    @Test
    public void infoFieldsListEverySectionWithTextInOrder() {
        // Traced from full(): ser-other splits at its comma after the known services; day flags
        // with indices 1 and 3 set print as M W, and 9, 5, AM as 9:05AM; under18 plus 18to21 gives
        // Under 21 only, and gend-female gives Women only, both inside Eligibility; wheelchair
        // false gives No.
        String[][] expected = {
                {"Services", "Detox\nNarcan\nPeer groups\nRides"},
                {"Phone", "Front desk: 508-555-0101 +12\n508-555-0144\n"},
                {"Website", "https://h.example"},
                {"Email", "Intake: in@h.example\n"},
                {"Hours", "Walk-in: \nM W  9:05AM-5:30PM\n"},
                {"Eligibility", "Under 21 only\nWomen only\nVeterans\nReferral\nID"},
                {"Insurance", "Accepted:\nMassHealth\nTufts\nAetna\nNot accepted:\nCigna\n"},
                {"Payment", "Sliding Scale\n"},
                {"Support", "LGBTQ+\n"},
                {"Support Services", "Rides"},
                {"Language", "English\nFarsi\nOffered through:\nBilingual Staff\n"},
                {"Wheelchair Accessible", "No"},
                {"Parking", "Metered Parking\n"},
                {"More Info", "Bring ID"}};
        InfoField[] fields = full().getInfoFields();
        // The count is checked first, so a missing or extra section fails before the pairs are
        // compared.
        assertEquals(expected.length, fields.length);
        for (int i = 0; i < fields.length; i++) {
            assertArrayEquals(expected[i], new String[]{fields[i].title, fields[i].value});
        }

        // A blank info-other and an empty ins-rejected-text count as absent, leaving a single
        // field whose value is Yes.
        InfoField[] empty = listing("info-other", " ", "ins-rejected-text", "").getInfoFields();
        assertEquals(1, empty.length);
        assertEquals("Yes", empty[0].value);
    }

    @Test
    public void shareStringHasNameAddressAndThePresentContacts() {
        // After the name and address, each kept section is a blank line, its title, then the same
        // value getInfoFields gives; only phone, website, email and hours appear.
        assertEquals("Harbor\n12 Main St\n"
                + "\nPhone\nFront desk: 508-555-0101 +12\n508-555-0144\n"
                + "\nWebsite\nhttps://h.example\n"
                + "\nEmail\nIntake: in@h.example\n"
                + "\nHours\nWalk-in: \nM W  9:05AM-5:30PM\n", full().toShareString());
        // The name is trimmed, and with no address the second line is empty, giving Plain followed
        // by two newlines.
        assertEquals("Plain\n\n", listing("org-name", " Plain ").toShareString());
    }

    @Test
    public void ageRangeNamesTheCheckedGroups() {
        // Each row pairs the checked codes with the expected text: age-all or all three ranges
        // gives empty text, 18to21 with 21plus gives 18 and over, a single range gets its own
        // label, and none gives empty text.
        Object[][] cases = {
                {new String[]{"age-all", "age-under18"}, ""},
                {new String[]{"age-under18", "age-18to21", "age-21plus"}, ""},
                {new String[]{"age-18to21", "age-21plus"}, "18 and over\n"},
                {new String[]{"age-under18"}, "Under 18 only\n"},
                {new String[]{"age-18to21"}, "18 to 21\n"},
                {new String[]{"age-21plus"}, "Over 21 only\n"},
                {new String[]{}, ""}};
        for (Object[] c : cases) assertEquals(c[1], listing("age", c[0]).getAgeRange());
        // With age-all the groups give no text, yet age-other-text, trimmed, still gives a line
        // that starts with Ages.
        assertEquals("Ages 12 to 20\n", listing("age", new String[]{"age-all"}, "age-other-text", " 12 to 20 ").getAgeRange());
    }

    @Test
    public void parcelKeepsFieldsEntriesAndServerData() {
        Parcel parcel = Parcel.obtain();
        full().writeToParcel(parcel, 0);
        // Rewinds before reading, since createFromParcel reads from the current position.
        parcel.setDataPosition(0);
        Listing copy = Listing.CREATOR.createFromParcel(parcel);
        // The copy is fully read before recycle, so the parcel can be handed back here.
        parcel.recycle();

        assertEquals("Harbor", copy.orgName);
        assertEquals(false, copy.wheelchair);
        // The latitude comes back as the string 42.5, though it went in as a double.
        assertEquals("42.5", copy.latitude);
        // Formats the copied email and hours entries, so the nested maps must survive parceling.
        assertEquals("Intake: in@h.example", copy.buildEmailString(copy.emails[0]));
        assertEquals("Walk-in: \nM W  9:05AM-5:30PM", copy.buildHourString(copy.hours[0]));
        assertArrayEquals(new String[]{"one.png"}, copy.galleryImgNames);
        assertEquals("logo.png", copy.profileImgName);
        // Section 6 is Insurance; its lines are compared as arrays, so a mismatch shows the
        // differing line.
        assertArrayEquals(full().getInfoFields()[6].value.split("\n"), copy.getInfoFields()[6].value.split("\n"));
    }
}
