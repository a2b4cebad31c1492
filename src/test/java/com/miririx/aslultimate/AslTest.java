/*
 * Drives ASL under Robolectric from a state with no resources: the first-start prompt, About in
 * both aspects, a full download, a failed download, a cancelled download, and a start with the
 * sample data present. Host does what Robolectric leaves undone: tapping dialog buttons, building
 * the activities ASL asked for, and handing the Downloader's result back.
 */
package com.miririx.aslultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 1 to 3: the start, the download and About. */
@RunWith(RobolectricTestRunner.class)
public class AslTest {
    /**
     * Host.fresh cancels any download left running by an earlier test and deletes the resources,
     * so every test here begins as a first start.
     */
    @Before
    public void setUp() {
        Host.fresh();
    }

    /**
     * The layout's root view is the content frame's first child, and its orientation tells about_h
     * from about_v.
     */
    private static LinearLayout content(Activity a) {
        return (LinearLayout) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void firstStartShowsEmptyTabsAndAsksToDownloadAndNotNowQuits() {
        ASL asl = Robolectric.buildActivity(ASL.class).setup().get();

        assertEquals("ASL Ultimate", asl.getTitle().toString());
        assertEquals("Review=.Empty My Words=.Empty Quiz=.Empty", Host.tabs(asl));
        assertEquals("Download Resources?", Host.dialogTitle());
        Host.tap("Not Now");
        assertTrue(asl.isFinishing());
    }

    @Test
    public void aboutOpensFromTheMenuInTheScreensAspect() {
        ASL asl = Robolectric.buildActivity(ASL.class).setup().get();
        Host.menu(asl, "About");
        Activity about = Host.started(asl, About.class);
        LinearLayout layout = content(about);
        assertEquals(LinearLayout.VERTICAL, layout.getOrientation());
        assertEquals("ASL Ultimate", ((TextView) layout.getChildAt(1)).getText().toString());

        // Robolectric's default screen is portrait, so the first About used about_v; the land
        // qualifier makes width at least height, so a newly built About picks about_h.
        RuntimeEnvironment.setQualifiers("+land");
        about = Robolectric.buildActivity(About.class).setup().get();
        layout = content(about);
        assertEquals(LinearLayout.HORIZONTAL, layout.getOrientation());
    }

    @Test
    public void yesDownloadsUnpacksAndSwapsInTheWorkingTabs() throws Exception {
        Host.server();
        ASL asl = Robolectric.buildActivity(ASL.class).setup().get();
        Host.tap("Yes");
        List<String> shown = new ArrayList<>();
        ActivityController<Downloader> c = Host.download(asl, shown::add);

        String all = String.join("\n", shown);
        // The backreference requires the last download line to show the bar at its maximum, e.g.
        // (5/5), and unpacking must reach 13 of 13 before Finishing shows.
        assertTrue(all, all.matches("(?s).*Downloading ASL Ultimate Resources\\.\\.\\. [\\d.]+KB of [\\d.]+KB \\((\\d+)/\\1\\)"
                + ".*Unpacking ASL Ultimate Resources\\.\\.\\. 100\\.0% complete \\(13/13\\).*Finishing\\.\\.\\. .*"));
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertTrue(new File(ASLData.getInstance().getDatabasePath()).exists());
        assertTrue(new File(ASLData.getInstance().getImagesPath() + "whats_up.png").exists());
        assertTrue(new File(Host.ROOT + "downloaded.yup").exists());
        assertFalse(new File(Host.ROOT + "download.zip").exists());
        // The tabs are swapped only once ASL receives the Downloader's result, which Host.finish
        // hands back.
        Host.finish(asl, c);
        assertEquals("Review=.WordChooser My Words=.MyWords Quiz=.QuizSelector", Host.tabs(asl));
        assertNull(Host.dialog());
    }

    @Test
    public void aFailedDownloadShowsOneErrorAndCancelReturnsToAslWhichQuits() throws Exception {
        Host.server();
        // http.proxyPort is always set here, because Host.server either set it or found it set, so
        // the finally block never restores null.
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 gets a free port, and the try closes it at once, so requests sent through
        // a proxy on that port are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            ASL asl = Robolectric.buildActivity(ASL.class).setup().get();
            Host.tap("Yes");
            ActivityController<Downloader> c = Host.download(asl, line -> { });
            // One more second of looper time gives a second error dialog the chance to appear, so
            // the count below would catch it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            assertEquals(1, ShadowDialog.getShownDialogs().stream()
                    .filter(d -> "Download Error".equals(String.valueOf(Shadow.<ShadowDialog>extract(d).getTitle()))).count());
            Host.tap("OK");
            // Cancel finishes the Downloader, and the not-downloaded dialog appears only after
            // finish gives ASL its result.
            c.get().cancelButton.performClick();
            Host.finish(asl, c);
            assertEquals("The ASL Ultimate resources were not downloaded successfully.", Host.dialogTitle());
            Host.tap("OK");
            assertTrue(asl.isFinishing());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test(timeout = 20000)
    public void cancelStopsTheDownloadAndRemovesThePartialZip() throws Exception {
        Host.server();
        ASL asl = Robolectric.buildActivity(ASL.class).setup().get();
        Host.tap("Yes");
        Downloader d = Host.started(asl, Downloader.class);
        // The worker runs outside the looper, so the test waits in real time until it reports
        // status 3, bounded by the 20 second timeout.
        DownloaderThread worker = ASLData.getInstance().getDownloaderThread();
        while (worker.getInstallerStatus() != 3)
            Thread.sleep(5);

        d.cancelButton.performClick();
        assertTrue(d.isFinishing());
        // After a second of looper time no task may remain scheduled, so the progress poll must
        // stop once the Downloader finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the closed Downloader still polls", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
        // Cancel returns before the worker ends, so the files are checked only after it reports
        // -1.
        while (worker.getInstallerStatus() != -1)
            Thread.sleep(20);
        assertFalse(new File(Host.ROOT + "download.zip").exists());
        assertFalse(new File(Host.ROOT + "downloaded.yup").exists());
    }

    @Test
    public void aStartWithTheDataShowsTheWorkingTabsAndNoDialog() throws Exception {
        Host.sample();
        ASL asl = Robolectric.buildActivity(ASL.class).setup().get();
        assertEquals("Review=.WordChooser My Words=.MyWords Quiz=.QuizSelector", Host.tabs(asl));
        assertNull(Host.dialog());
    }
}
