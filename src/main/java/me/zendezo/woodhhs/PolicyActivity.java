/*
 * Shows the privacy policy in a single TextView that a ScrollingMovementMethod makes scrollable by
 * touch.
 */
package me.zendezo.woodhhs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

public class PolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_policy);
        // Scroll through privacy policy
        TextView tv = findViewById(R.id.policyTextView);
        tv.setMovementMethod(new ScrollingMovementMethod());
    }

}
