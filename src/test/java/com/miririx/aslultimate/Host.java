/*
 * Plays the Android side of the app under Robolectric for the tests and for Start. Each action
 * helper idles the main looper afterwards, so work the action posted has run before the caller
 * looks. Dialog helpers see only the latest alert dialog while it shows, and activity helpers
 * build the activities whose intents the app recorded, checking their class. server, fresh and
 * sample set the shared state that tests begin from: the JVM proxy, the files under ROOT, My Words
 * and the quiz score.
 */
package com.miririx.aslultimate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Does, under Robolectric, the host's part that Android does for the app (running a tab's or a
 * started activity, a tap on a dialog button or a menu item), and sets the known state that each
 * test and the start begin from.
 */
final class Host {
    /**
     * Read once when Host loads; tests append file names such as mywords.txt to it to check what
     * the app wrote.
     */
    static final String ROOT = ASLData.getInstance().getStorageRoot();

    private Host() {
    }

    /** Starts the stand-in download server once and makes it the JVM's HTTP proxy. */
    static void server() throws Exception {
        // The property doubles as the flag that the server runs, so later calls in the same JVM
        // reuse it, and a test that changes the port must put it back.
        if (System.getProperty("http.proxyPort") != null)
            return;
        Process p = new ProcessBuilder("python3", "stubs/server.py")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // The hook ends the child process when the JVM exits, since nothing else stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        // readLine blocks until the script writes its first output line, which is taken as the
        // port.
        String port = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    /** No downloaded resources, no My Words, no quiz score. */
    static void fresh() {
        ASLData.getInstance().cancelDownloading();
        ASLData.getInstance().deleteResourceData();
        reset();
    }

    /**
     * The sample data, downloaded once by the app's own downloader from the stand-in server, an
     * empty My Words list, no quiz score.
     */
    static void sample() throws Exception {
        ASLData data = ASLData.getInstance();
        // The check reads what is on disk, so the download happens once per storage root and later
        // calls reuse it.
        data.checkIfResourcesAreDownloaded();
        if (!data.resourcesAreDownloaded()) {
            server();
            new File(ROOT).mkdir();
            data.cancelDownloading();
            data.downloadResources();
            int status;
            // Busy-waits in real time until the worker reports status 5 or -1; the loop has no
            // time limit of its own.
            while ((status = data.getDownloaderThread().getInstallerStatus()) != 5 && status != -1)
                Thread.sleep(20);
            data.cancelDownloading();
        }
        // The file is deleted before reset, so loadMyWordsList gives every test an empty My Words
        // list.
        new File(ROOT + "mywords.txt").delete();
        reset();
        WordList.getInstance().init();
    }

    private static void reset() {
        ASLData.getInstance().quizScoreReset();
        WordList.getInstance().loadMyWordsList();
        WordList.getInstance().resetMissedWords();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The open dialog, or null. */
    static AlertDialog dialog() {
        // A dismissed dialog is still the latest one, so isShowing decides whether it counts as
        // open.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static String dialogTitle() {
        AlertDialog d = dialog();
        return d == null ? null : String.valueOf(shadowOf(d).getTitle());
    }

    private static final int[] BUTTONS = {
        DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };

    /** The open dialog's buttons that show. */
    private static List<Button> buttons(AlertDialog d) {
        List<Button> buttons = new ArrayList<>();
        for (int which : BUTTONS) {
            Button b = d.getButton(which);
            if (b != null && b.getVisibility() == View.VISIBLE)
                buttons.add(b);
        }
        return buttons;
    }

    /** Taps the open dialog's button with this label. */
    static void tap(String label) {
        // With no open dialog there is nothing to search, and the call fails with the
        // AssertionError below; the first button whose text equals the label wins.
        for (Button b : dialog() == null ? List.<Button>of() : buttons(dialog()))
            if (label.contentEquals(b.getText())) {
                b.performClick();
                idle();
                return;
            }
        throw new AssertionError("no button " + label + " on the screen");
    }

    /** Opens the activity's options menu and selects the item with this title; false if disabled. */
    static boolean menu(Activity a, String title) {
        // A new menu is built on each call, so onPrepareOptionsMenu sets the enabled states
        // afresh, e.g. disabling Add To My Words just after the word was added.
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findMenuItem(title);
        if (!item.isEnabled())
            return false;
        a.onOptionsItemSelected(item);
        idle();
        return true;
    }

    /** Taps a row of a list screen. */
    static void click(ListView list, int position) {
        // populateItems gives the list its row views before the click is performed on one.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
        idle();
    }

    /** The rows a list screen shows, each row's texts joined. */
    static List<String> rows(ListActivity a) {
        ListView list = a.getListView();
        List<String> rows = new ArrayList<>();
        // Rows come from the adapter, one getView per position with no view to reuse, so rows off
        // screen count too; with no adapter there are no rows.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        return rows;
    }

    /**
     * Depth first: a TextView, including a Button or EditText, gives its text, a ViewGroup gives
     * the joined texts of its children, and any other view gives nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView)
            return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /** Types into the screen's search bar. */
    static void search(Activity a, String text) {
        ((EditText) a.findViewById(R.id.search_bar)).setText(text);
        idle();
    }

    /** Presses Back. */
    static void back(Activity a) {
        key(a, KeyEvent.KEYCODE_BACK);
    }

    /** Presses a key. */
    static void key(Activity a, int keyCode) {
        a.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle();
    }

    /** Each tab's label and the activity it holds, as "Review=.Empty My Words=.Empty ...". */
    static String tabs(TabActivity a) {
        StringBuilder s = new StringBuilder();
        // Reads the list that TabHostShadow records, so tabs removed by clearAllTabs no longer
        // appear; getShortClassName gives .Empty for a class in the app's package.
        for (TabHost.TabSpec spec : ((TabHostShadow) Shadow.extract(a.getTabHost())).tabs())
            s.append(shadowOf(spec).getIndicatorLabel()).append('=')
                    .append(shadowOf(spec).getContentAsIntent().getComponent().getShortClassName()).append(' ');
        return s.toString().trim();
    }

    /** Starts the activity that a tab holds, as the tab host does. */
    static <T extends Activity> T tab(TabActivity a, String tag, Class<T> type) {
        TabHost.TabSpec spec = shadowOf(a.getTabHost()).getSpecByTag(tag);
        // The activity is built straight from the tab's intent rather than through the TabHost, so
        // each call makes a new instance.
        return run(shadowOf(spec).getContentAsIntent(), type).setup().get();
    }

    /** Starts the activity that the caller last started, as Android does. */
    static <T extends Activity> T started(Activity caller, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the activity
        // started after it.
        return run(shadowOf(caller).getNextStartedActivity(), type).setup().get();
    }

    static <T extends Activity> ActivityController<T> run(Intent intent, Class<T> type) {
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError(type.getSimpleName() + " was not started, but " + intent);
        return Robolectric.buildActivity(type, intent);
    }

    /**
     * Runs the Downloader that ASL started for its result: the main looper runs the progress poll
     * while the download goes on, each new status line going to the watcher, until the
     * Downloader finishes or shows a dialog.
     */
    static ActivityController<Downloader> download(ASL asl, Consumer<String> watcher) throws Exception {
        ActivityController<Downloader> c = run(shadowOf(asl).getNextStartedActivity(), Downloader.class).setup();
        Downloader d = c.get();
        String shown = "";
        // Thirty seconds of real time bound the loop, since the download runs on its own thread.
        long end = System.currentTimeMillis() + 30000;
        while (!d.isFinishing() && dialog() == null && System.currentTimeMillis() < end) {
            // Each pass advances the looper by 100 ms, which runs the Downloader's progress poll,
            // then sleeps 10 ms of real time so the worker can move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String now = d.taskTV.getText() + " " + d.downloadProgressTV.getText() + " ("
                    + d.downloadProgressBar.getProgress() + "/" + d.downloadProgressBar.getMax() + ")";
            // Only a line that differs from the last one reaches the watcher, so a stalled
            // download gives one line rather than one per pass.
            if (!now.equals(shown))
                watcher.accept(shown = now);
            Thread.sleep(10);
        }
        return c;
    }

    /** Closes a finished activity that was started for a result and hands the result back. */
    static void finish(Activity caller, ActivityController<? extends Activity> c) {
        // The activity goes through pause, stop and destroy, as it would after finish(), before
        // its result code and intent go back to the caller.
        Activity done = c.pause().stop().destroy().get();
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    /** What the screen shows: title, each tab's label and activity, an open dialog. */
    static String screen(Activity a) {
        StringBuilder s = new StringBuilder("[" + a.getTitle() + "]" + (a.isFinishing() ? " (closed)" : "") + "\n");
        if (a instanceof TabActivity)
            s.append("  tabs: ").append(tabs((TabActivity) a)).append("\n");
        AlertDialog d = dialog();
        if (d != null) {
            s.append("  dialog: ").append(shadowOf(d).getTitle()).append("\n");
            if (shadowOf(d).getMessage() != null)
                s.append("    ").append(shadowOf(d).getMessage()).append("\n");
            s.append("   ");
            for (Button b : buttons(d))
                s.append(" [").append(b.getText()).append("]");
            s.append("\n");
        }
        return s.toString();
    }
}
