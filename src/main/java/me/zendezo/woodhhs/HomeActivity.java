/*
 * Main menu screen whose buttons each open another screen. Four buttons open ListingsActivity with
 * a ListingCategory integer extra. One opens the Narcan video and one opens the event calendar.
 * The emergency banner opens a web page in whatever app handles the link, and the options menu
 * offers a privacy policy page.
 */
package me.zendezo.woodhhs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;

public class HomeActivity extends AppCompatActivity {

    Button narcanBtn;
    Button substanceUseBtn;
    Button shelterBtn;
    Button mentalBtn;
    Button foodBtn;
    Button eventBtn;
    LinearLayout bannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setTitle(getString(R.string.app_name));

        // Each findViewById result is used at once, so every id must exist in activity_home or
        // onCreate throws a NullPointerException.
        narcanBtn = findViewById(R.id.narcanButton);
        narcanBtn.setOnClickListener((click) -> {
            onNarcanButtonClick();
        });

        substanceUseBtn = findViewById(R.id.substanceUseBtn);
        substanceUseBtn.setOnClickListener((click) -> {
            onSubstanceUseButtonClick();
        });

        shelterBtn = findViewById(R.id.shelterBtn);
        shelterBtn.setOnClickListener((click) -> {
            onShelterButtonClick();
        });

        mentalBtn = findViewById(R.id.mentalBtn);
        mentalBtn.setOnClickListener((click) -> {
            onMentalButtonClick();
        });

        foodBtn = findViewById(R.id.foodBtn);
        foodBtn.setOnClickListener((click) -> {
            onFoodButtonClick();
        });

        eventBtn = findViewById(R.id.eventsBtn);
        eventBtn.setOnClickListener((click) -> {
            onEventsButtonClick();
        });

        bannerLayout = findViewById(R.id.emergencyContainer);
        bannerLayout.setOnClickListener((click) -> {
            onBannerLayoutClick();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    /**
     * Returning true marks the privacy item as handled. Any other item falls through to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.privacyPolicyMenu) {
            Intent intent = new Intent(this, PolicyActivity.class);
            startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void onNarcanButtonClick() {
        Intent intent = new Intent(this, NarcanVideoActivity.class);
        startActivity(intent);
    }

    /**
     * The category travels as its integer value under "ListingCategory", which
     * ListingCategory.fromValue turns back into the enum.
     */
    private void onSubstanceUseButtonClick() {
        Intent intent = new Intent(this, ListingsActivity.class);
        intent.putExtra("ListingCategory", ListingCategory.SUBSTANCE_USE.getValue());
        startActivity(intent);
    }

    private void onShelterButtonClick() {
        Intent intent = new Intent(this, ListingsActivity.class);
        intent.putExtra("ListingCategory", ListingCategory.SHELTER.getValue());
        startActivity(intent);
    }

    private void onMentalButtonClick() {
        Intent intent = new Intent(this, ListingsActivity.class);
        intent.putExtra("ListingCategory", ListingCategory.MENTAL_HEALTH.getValue());
        startActivity(intent);
    }

    private void onFoodButtonClick() {
        Intent intent = new Intent(this, ListingsActivity.class);
        intent.putExtra("ListingCategory", ListingCategory.FOOD.getValue());
        startActivity(intent);
    }

    private void onEventsButtonClick() {
        Intent intent = new Intent(this, CalendarActivity.class);
        startActivity(intent);
    }

    private void onBannerLayoutClick() {
        // ACTION_VIEW with a web address lets the system choose a browser. startActivity throws
        // ActivityNotFoundException if no app can open it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.mass.gov/service-details/call-9-1-1"));
        startActivity(intent);
    }
}
