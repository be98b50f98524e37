// Stand-in for the YouTube player API's base activity (the player is a service app): a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
