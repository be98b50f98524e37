/*
 * Static helpers that show a warning bar in the colorEmergency color when the network is
 * unavailable. internetGeneral shows the bar at once. checkInternetConnection tests connectivity
 * off the main thread and shows the bar only when the test reports no connection. Both build the
 * same styled bar through getErrorSnackbar.
 */
package me.zendezo.woodhhs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class ShowError {

    // Show a generic internet error message
    public static void internetGeneral(Activity activity) {
        TSnackbar bar = getErrorSnackbar(activity, R.string.error_message_internet);
        bar.show();
    }

    // Check if connection to the internet is available and display an error message if not
    @SuppressLint("CheckResult")
    public static void checkInternetConnection(Activity activity) {
        // The check runs on the io scheduler, and its result is delivered on the main thread
        // because showing the bar touches views.
        ReactiveNetwork.checkInternetConnectivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((connected) -> {
                    if(!connected) {
                        internetGeneral(activity);
                    }
                });
    }

    private static TSnackbar getErrorSnackbar(Activity activity, String message) {
        TSnackbar bar = TSnackbar.make(
                activity.findViewById(android.R.id.content), message, 0);
        bar.setIconLeft(R.drawable.ic_warning, 24.0f);
        View snackbarView = bar.getView();
        snackbarView.setBackgroundColor(getErrorColor());
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        // Padding between the warning icon and the text, 18 dp converted to pixels.
        textView.setCompoundDrawablePadding(MainApplication.dpToPx(18));
        // Longer messages are cut off after three lines.
        textView.setMaxLines(3);

        return bar;
    }
    private static TSnackbar getErrorSnackbar(Activity activity, int resourceId) {
        return getErrorSnackbar(activity, activity.getString(resourceId));
    }

    private static int getErrorColor() {
        return MainApplication.getRes().getColor(R.color.colorEmergency);
    }
}
