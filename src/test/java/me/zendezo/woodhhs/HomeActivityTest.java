/*
 * Tests the home screen's navigation. Each test clicks a view or menu item on the activity built
 * for the test instance and checks the intent the shadow recorded as started. The privacy-menu
 * test then builds the policy screen from that intent and checks its text and scrolling.
 */
package me.zendezo.woodhhs;

import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTest {

    /**
     * This activity is built when JUnit constructs the test instance, which happens before
     * AppTest's setUpHost runs.
     */
    private final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

    /**
     * getNextStartedActivity takes the intent off the shadow's queue. Each click is therefore
     * checked against the intent it started, or gets null if it started none.
     */
    private Intent click(int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void narcanButtonOpensTheVideo() {
        assertEquals(NarcanVideoActivity.class.getName(), click(R.id.narcanButton).getComponent().getClassName());
    }

    @Test
    public void categoryButtonsOpenTheirListings() {
        // The two arrays run in parallel: index i pairs a button with the category its intent must
        // carry. The category travels as an int through getValue and fromValue, and 0 is the
        // default when the extra is missing.
        int[] buttons = {R.id.substanceUseBtn, R.id.shelterBtn, R.id.mentalBtn, R.id.foodBtn};
        ListingCategory[] categories = {ListingCategory.SUBSTANCE_USE, ListingCategory.SHELTER,
                ListingCategory.MENTAL_HEALTH, ListingCategory.FOOD};
        for (int i = 0; i < buttons.length; i++) {
            Intent intent = click(buttons[i]);
            assertEquals(ListingsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(categories[i], ListingCategory.fromValue(intent.getIntExtra("ListingCategory", 0)));
        }
    }

    @Test
    public void eventsButtonOpensTheCalendar() {
        assertEquals(CalendarActivity.class.getName(), click(R.id.eventsBtn).getComponent().getClassName());
    }

    @Test
    public void bannerViewsTheEmergencyPage() {
        // The banner's container handles the click itself and starts a VIEW intent whose data is
        // the emergency page's address.
        Intent intent = click(R.id.emergencyContainer);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.mass.gov/service-details/call-9-1-1", intent.getDataString());
    }

    @Test
    public void privacyMenuOpensTheScrollingPolicy() {
        ShadowActivity shadow = shadowOf(home);
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadow.clickMenuItem(R.id.privacyPolicyMenu));
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), intent.getComponent().getClassName());

        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
        TextView text = policy.findViewById(R.id.policyTextView);
        assertEquals(policy.getString(R.string.privacy_policy_text), text.getText().toString());
        assertTrue(text.getMovementMethod() instanceof ScrollingMovementMethod);
    }
}
