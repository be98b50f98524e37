package me.zendezo.woodhhs;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import me.zendezo.woodhhs.structure.Listing;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for every test (the manifest's Picasso provider), runs the connectivity
 * check in line, and gives each test its own stand-in data folders.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUpHost() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        System.setProperty("firestore.dir", folder.newFolder("firestore").getPath());
        System.setProperty("storage.dir", folder.newFolder("storage").getPath());
    }

    private HttpServer internet;

    @After
    public void tearDownHost() {
        RxJavaPlugins.reset();
        if (internet != null) internet.stop(0);
        System.setProperty("http.proxyPort", "9");
    }

    /** Answers the connectivity check through the proxy on this machine (204, as when online). */
    void internetUp() throws Exception {
        internet = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        internet.createContext("/", exchange -> exchange.sendResponseHeaders(204, -1));
        internet.start();
        System.setProperty("http.proxyPort", String.valueOf(internet.getAddress().getPort()));
    }

    void writeData(String path, String text) throws Exception {
        File file = new File(folder.getRoot(), path);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Keys and values; a String[] value becomes a list, as the document store gives it. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            data.put((String) keysAndValues[i],
                    value instanceof String[] ? new ArrayList<>(Arrays.asList((String[]) value)) : value);
        }
        return data;
    }

    public static Listing listing(Object... keysAndValues) {
        return new Listing(map(keysAndValues));
    }

    /** Lays the list out tall enough for every row to be bound. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** The text of the view with this id in each row of a laid-out list. */
    static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(list.findViewHolderForAdapterPosition(i).itemView, id));
        }
        return texts;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Moves the clock on and runs the main looper until the condition holds (Picasso loads on its
     * own threads and delivers in timed batches).
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for the pager's first image and taps it: it shows in full until that is tapped. */
    static void assertFirstImageExpands(ViewPager pager, View full) throws InterruptedException {
        waitFor(() -> pager.getChildCount() > 0
                && pager.getChildAt(0).findViewById(R.id.galleryLoading).getVisibility() == View.GONE);
        pager.getChildAt(0).findViewById(R.id.galleryImageView).performClick();
        assertEquals(View.VISIBLE, full.getVisibility());
        full.performClick();
        assertEquals(View.GONE, full.getVisibility());
    }

    /** Opened without its extra, the activity starts the other one and finishes. */
    static void assertOpensInstead(Class<? extends Activity> opened, Class<? extends Activity> instead) {
        Activity activity = Robolectric.buildActivity(opened).setup().get();
        assertEquals(instead.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the snackbar the activity shows, or null when it shows none. */
    static String snackbarText(Activity activity) {
        idle();
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
