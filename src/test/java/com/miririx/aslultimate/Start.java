/*
 * Launches ASL once through Host, prints each screen, and applies the tapped labels in order,
 * running any activity a tap started as a download.
 */
package com.miririx.aslultimate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start, not a test (surefire runs it only when named with -Dtest=Start): Robolectric,
 * as the app's host, launches ASL with the stand-in download server as the JVM's proxy and prints
 * what the screen shows. -Dtap=Yes (labels, comma-separated) taps those dialog buttons in turn; the
 * Downloader that "Yes" starts runs to its end and hands its result back to ASL.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Host.server();
        ASL asl = Robolectric.buildActivity(ASL.class).setup().get();
        System.out.print(Host.screen(asl));
        // The default empty string splits into one empty label, which is skipped, so without -Dtap
        // only the first screen is printed.
        for (String label : System.getProperty("tap", "").split(",")) {
            if (label.isEmpty())
                continue;
            System.out.println("> tap " + label);
            Host.tap(label);
            if (org.robolectric.Shadows.shadowOf(asl).peekNextStartedActivity() != null) {
                ActivityController<Downloader> c = Host.download(asl, line -> System.out.println("  " + line));
                // A Downloader still open is showing a dialog such as Download Error, so its
                // screen is printed and the run stops there.
                if (!c.get().isFinishing()) {
                    System.out.print(Host.screen(c.get()));
                    return;
                }
                Host.finish(asl, c);
            }
            System.out.print(Host.screen(asl));
        }
    }
}
