/*
 * Turns a storage file name into a download URL in one fixed Firebase Storage bucket. It then
 * either loads that URL into an ImageView through Picasso (fetch) or hands the Uri to a Func
 * (fetchUri). Both public methods start the same asynchronous getDownloadUrl lookup through
 * getImageUri, so each call makes its own request and reports its result only through listeners.
 */
package me.zendezo.woodhhs;

import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class StorageUrlReader {

    private static final String BUCKET_URL = "gs://bucket.example";
    private static final String TAG = "StorageUrlReader";

    /**
     * Receives null when the image was shown, or the exception's message when either the URL
     * lookup or the Picasso load failed.
     */
    public interface Callback {
        void onComplete(String errorMessage);
    }

    private String fileName;

    public StorageUrlReader(String fileName) {
        this.fileName = fileName;
    }

    public void fetch(final ImageView view, final Callback callback, final int dpWidth, final int dpHeight) {
        getImageUri()
                .addOnSuccessListener(uri -> {
                    RequestCreator request;
                    // A value of -1 in either dimension turns off resizing, so fetch(view, cb, -1,
                    // 200) loads the image at its own size and ignores the 200.
                    if (dpWidth == -1 || dpHeight == -1) {
                        request = Picasso.get().load(uri);
                    } else {
                        request = Picasso.get()
                                .load(uri)
                                .resize(MainApplication.dpToPx(dpWidth), MainApplication.dpToPx(dpHeight));
                    }
                    request.into(view, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            callback.onComplete(null);
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e(TAG, "Failed to download gallery image from the server: ", e);
                            callback.onComplete(e.getMessage());
                        }
                    });
                })
                .addOnFailureListener(e -> callback.onComplete(e.getMessage()));
    }

    public void fetchUri(final Func<Uri> func) {
        getImageUri()
                .addOnSuccessListener(func::accept)
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Failed to download URI for file name", e);
                    // Failure goes to the same function as success but with a null Uri, so callers
                    // must check for null.
                    func.accept(null);
                });
    }

    private Task<Uri> getImageUri() {
        return FirebaseStorage.getInstance(BUCKET_URL).getReference(fileName).getDownloadUrl();
    }

}
