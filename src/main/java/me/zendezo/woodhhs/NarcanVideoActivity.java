/*
 * Plays a short video in a YouTube player, cueing the Spanish version when the device language is
 * Spanish and the English one otherwise. The loading spinner is hidden once the player is ready.
 * If the player fails to start, a network error bar is shown and the spinner stays.
 */
package me.zendezo.woodhhs;

import android.os.Bundle;
import android.view.View;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.Locale;

public class NarcanVideoActivity extends YouTubeBaseActivity {

    private static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
    private static final String ID_EN = "HzAvzNoUERE";
    private static final String ID_ES = "nRp8hOJ3Sxo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_narcan);

        YouTubePlayerView playerView = findViewById(R.id.youtubePlayer);
        playerView.initialize(API_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                YouTubePlayer player, boolean b) {
                // Compares only the language code, so any Spanish locale, whatever its country,
                // gets ID_ES.
                String videoId = Locale.getDefault().getLanguage()
                        .equals(new Locale("es").getLanguage()) ? ID_ES : ID_EN;
                // Cueing loads the video without starting it; playback begins when the user
                // presses play.
                player.cueVideo(videoId);
                findViewById(R.id.narcanProgress).setVisibility(View.GONE);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult result) {
                ShowError.internetGeneral(NarcanVideoActivity.this);
            }
        });
    }
}
