/*
 * Checks that NarcanVideoActivity, once set up, shows the video id matching the device language in
 * its youtubePlayer view and hides its progress view; the Spanish case switches language through
 * the es resource qualifier.
 */
package me.zendezo.woodhhs;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

public class NarcanVideoActivityTest extends AppTest {

    private void assertCues(String videoId) {
        NarcanVideoActivity activity = Robolectric.buildActivity(NarcanVideoActivity.class).setup().get();
        // The player view is read as a TextView, so its text is taken as the cued video id.
        assertEquals(videoId, ((TextView) activity.findViewById(R.id.youtubePlayer)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.narcanProgress).getVisibility());
    }

    @Test
    public void englishDeviceCuesTheEnglishVideo() {
        assertCues("HzAvzNoUERE");
    }

    @Test
    @Config(qualifiers = "es")
    public void spanishDeviceCuesTheSpanishVideo() {
        assertCues("nRp8hOJ3Sxo");
    }
}
