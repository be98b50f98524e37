package me.zendezo.woodhhs;

import android.app.Activity;
import android.os.Looper;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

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
