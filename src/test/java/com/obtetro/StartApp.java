/*
 * Launches the app from its launcher intent against a local content server and prints each
 * screen's visible text and lists to standard output instead of asserting anything. After the
 * splash screen, if a consent popup is showing, it grants the two permissions and taps Allow. It
 * then follows the chain of started activities, building each one in turn until one starts nothing
 * more. The server is stopped in a finally block, so a failure part way through still shuts it
 * down.
 */
package com.obtetro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetro.activity.SplashActivity;
import com.picfun.polycoloring.six.cn.mi.R;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the app as a tap on its icon does, taps Allow on the consent
 * popup, lets the sign-in finish and prints what each screen shows. A runner, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before AppHost and the splash screen so that the app's first network calls find
        // it running.
        ContentServer server = ContentServer.start();
        AppHost.setUp();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            AppHost.idle();
            print(splash, splash.getWindow().getDecorView());
            PopupWindow consent = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The popup may not appear, for example once consent has been given, so the tap is
            // skipped when none is showing.
            if (consent != null && consent.isShowing()) {
                System.out.println("Consent popup:");
                print(splash, consent.getContentView());
                // The permissions are granted before the tap so that whatever Allow triggers finds
                // them already held, as if the system dialog had been accepted.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                consent.getContentView().findViewById(R.id.btn_allow).performClick();
                System.out.println("Tapped Allow");
                AppHost.idle();
            }
            // Each started intent becomes a real activity through setup(), which runs it through
            // onResume; the loop ends when an activity has started no other.
            Intent next = shadowOf(splash).getNextStartedActivity();
            while (next != null) {
                Activity activity = Robolectric.buildActivity(
                        (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
                AppHost.idle();
                print(activity, activity.getWindow().getDecorView());
                next = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity, View root) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(root, "  ");
    }

    /**
     * Collects the resource entry names of visible leaf views under a view, each with a leading
     * space; the ids of groups are left out and invisible subtrees give "". For example, two
     * visible leaves with ids a and b give " a b".
     */
    private static String shown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // getId() > 0 leaves out views without an id, whose id is View.NO_ID (-1).
        String ids = view.getId() > 0 && !(view instanceof ViewGroup) ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ids += shown(((ViewGroup) view).getChildAt(i));
            }
        }
        return ids;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app's own resource package, are named; other views
        // get null and are printed as "text".
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
        // A list prints its adapter's item count and then one line for each child currently laid
        // out, not for every item; recursion stops at the list.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            System.out.println(indent + id + ": " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
            for (int i = 0; i < ((RecyclerView) view).getChildCount(); i++) {
                System.out.println(indent + "  item " + i + ":" + shown(((RecyclerView) view).getChildAt(i)));
            }
            return;
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (id == null ? "text" : id) + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
