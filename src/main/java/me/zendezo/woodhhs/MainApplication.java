package me.zendezo.woodhhs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;

/**
 * The application. It keeps itself so that code without a Context (Listing, Event, ShowError)
 * can reach the app's resources.
 */
public class MainApplication extends Application {

    private static MainApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Resources getRes() {
        return instance.getResources();
    }

    /**
     * The activity a view belongs to, or null when its context wraps none.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * getRes().getDisplayMetrics().density);
    }
}
