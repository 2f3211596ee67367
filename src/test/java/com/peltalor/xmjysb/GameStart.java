/*
 * Polls the game screen until the login dialog appears or 20 s of wall time pass. In each pass the
 * main looper idles 50 ms, any pending permission request is granted, and report prints only what
 * is new. Three pieces of state keep repeats out: seen holds the fragments and dialogs already
 * printed, logsSeen counts printed GM log lines, and toastsSeen counts toasts. describe and
 * collect flatten a view tree into its visible texts and image names.
 */
package com.peltalor.xmjysb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import testsupport.TestSupport;

/**
 * The start (not a test): does the host's part for the game screen under Robolectric. It runs the
 * stand-in server, launches OverSeaGameActivity, answers the permission request as a player who taps
 * allow, and prints what the player sees (screen, dialogs, toasts) and each GmListener code as it
 * happens, until the login dialog shows. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    /**
     * Identity set of fragments and dialogs already printed. A DialogFragment's dialog is also
     * added here, so the dialog loop skips it.
     */
    private final Set<Object> seen = new HashSet<>();
    /**
     * Index of the next unprinted entry in the GM log list, which only grows during a run.
     */
    private int logsSeen;
    private int toastsSeen;

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        say("launch OverSeaGameActivity");
        Activity game = Robolectric.buildActivity(OverSeaGameActivity.class).setup().get();
        say("screen: " + describe(game.getWindow().getDecorView()));
        // The limit is real time, not looper time, because idleFor advances the looper clock
        // separately.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end && !loginDialogShown(game)) {
            TestSupport.idleFor(50);
            // Called each pass, because the request may only appear after a few idles, and null
            // means nothing is asked yet.
            String[] asked = TestSupport.grantRequestedPermissions(game);
            if (asked != null) {
                say("permission request: " + String.join(", ", asked) + " -> the player allows");
            }
            report(game);
        }
        // One last report after the loop, so output from the final idle is not lost.
        report(game);
        say(loginDialogShown(game) ? "the login dialog is open: the player can log in" : "no login dialog after 20 s");
    }

    /**
     * Matches by class-name prefix and isAdded, so a removed login fragment does not count.
     */
    private static boolean loginDialogShown(Activity activity) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().startsWith("LoginDialog") && f.isAdded()) {
                return true;
            }
        }
        return false;
    }

    private void report(Activity activity) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GM");
        // Prints every log line from logsSeen up to the current size, then leaves logsSeen at the
        // end.
        for (; logsSeen < logs.size(); logsSeen++) {
            say("GmListener " + logs.get(logsSeen).msg);
        }
        // Only the latest toast text can be read, so if two toasts arrive in one pass, only the
        // second is printed.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                // Registering the fragment's own dialog here keeps the ShadowDialog loop below
                // from printing it again as a bare dialog.
                seen.add(((DialogFragment) f).getDialog());
            }
            // seen.add returns false for a known fragment, so each fragment with a view is printed
            // once.
            if (f.getView() != null && seen.add(f)) {
                say("dialog " + f.getClass().getSimpleName() + ": " + describe(f.getView()));
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs already dismissed are skipped; a dialog seen while closed may still print
            // later if shown again.
            if (d.isShowing() && seen.add(d)) {
                say("dialog: " + describe(d.getWindow().getDecorView()));
            }
        }
    }

    /** The texts and images a view shows, in order. */
    private static String describe(View view) {
        List<String> parts = new ArrayList<>();
        collect(view, parts);
        return parts.isEmpty() ? "(nothing readable)" : String.join(" | ", parts);
    }

    private static void collect(View view, List<String> parts) {
        // A hidden view drops its whole subtree, since the recursion below is never reached.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing, so a layout of blank labels yields the "(nothing readable)"
        // fallback.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            parts.add("\"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable d = ((ImageView) view).getDrawable();
            int id = shadowOf(d).getCreatedFromResId();
            // A resource id of 0 or less means the drawable was not made from a resource, so
            // "(drawn)" is printed.
            parts.add("image " + (id > 0 ? view.getResources().getResourceEntryName(id) : "(drawn)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), parts);
            }
        }
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
