/*
 * Shows the details of one event passed in the Intent that starts it. With no event extra, it
 * opens the calendar screen and closes itself. Otherwise it fills a list through
 * EventRecyclerViewAdapter. Gallery image taps go to the inherited full-screen image overlay,
 * whose container is named by getExpandedImageViewId.
 */
package me.zendezo.woodhhs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import me.zendezo.woodhhs.event.EventRecyclerViewAdapter;
import me.zendezo.woodhhs.structure.Event;

public class EventActivity extends ExpandableImageActivity {
    private Event event;

    private EventRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        setTitle(getString(R.string.app_name));

        // The key must match the extra put by CalendarRecyclerViewAdapter.
        event = getIntent().getParcelableExtra(Event.EVENT_PARCELABLE);

        // The return after finish keeps the list from being built with a null event.
        if (event == null) {
            // Return to calendar activity if there is no event
            Intent intent = new Intent(this, CalendarActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        ShowError.checkInternetConnection(this);

        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.eventRecyclerView);
        EventRecyclerViewAdapter adapter = new EventRecyclerViewAdapter(event);
        // Image taps in the list open the overlay provided by ExpandableImageActivity.
        adapter.setGalleryImageClickCallback(this::showExpandedImage);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public int getExpandedImageViewId() {
        return R.id.eventFullImage;
    }
}
