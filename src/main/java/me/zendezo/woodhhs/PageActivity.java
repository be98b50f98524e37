/*
 * Shows a single listing's details in a RecyclerView built by PageRecyclerViewAdapter, with a menu
 * to share the listing as text or to email a suggested edit. Tapping a gallery image hands it to
 * showExpandedImage from ExpandableImageActivity, which draws into the view named by
 * getExpandedImageViewId. A missing listing sends the user back to HomeActivity instead.
 */
package me.zendezo.woodhhs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import me.zendezo.woodhhs.page.PageRecyclerViewAdapter;
import me.zendezo.woodhhs.structure.Listing;

/**
 * Detail screen for one Listing, received as a Parcelable under LISTING_PARCELABLE, the same key
 * ListingsRecyclerViewAdapter puts it under.
 */
public class PageActivity extends ExpandableImageActivity {

    private static final String TAG = "PageActivity";

    private Listing listing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        setTitle(getString(R.string.app_name));

        listing = getIntent().getParcelableExtra(Listing.LISTING_PARCELABLE);

        // Nothing on this screen can be built without a listing, so the return stops onCreate
        // before initRecyclerView would use null.
        if(listing == null) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }

        ShowError.checkInternetConnection(this);
        initRecyclerView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Any app that accepts plain text can receive the string built by toShareString.
                sendIntent.putExtra(Intent.EXTRA_TEXT, listing.toShareString());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                return true;
            case R.id.menu_suggest_edit:
                String email = getString(R.string.mail_to);
                String subject = getString(R.string.mail_subject, listing.orgName);
                String body = getString(R.string.mail_body);
                // Subject and body are encoded so spaces, ampersands and other reserved characters
                // in them do not break the mailto query.
                String url = "mailto:" + email + "?&subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initRecyclerView() {
        RecyclerView recView = findViewById(R.id.pageRecyclerView);
        PageRecyclerViewAdapter adapter = new PageRecyclerViewAdapter(listing);
        // Gallery taps open the image in ExpandableImageActivity's expanded-image view.
        adapter.setGalleryImageClickCallback(this::showExpandedImage);
        recView.setLayoutManager(new LinearLayoutManager(this));
        recView.setAdapter(adapter);
        recView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public int getExpandedImageViewId() {
        return R.id.pageFullImage;
    }
}
