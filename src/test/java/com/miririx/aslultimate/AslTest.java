package com.miririx.aslultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs 1 to 3: the start, the download and About. */
@RunWith(RobolectricTestRunner.class)
public class AslTest {
    @Before
    public void setUp() {
        Host.fresh();
    }

    private static String tabs(ASL asl) {
        StringBuilder s = new StringBuilder();
        for (TabHost.TabSpec spec : Host.tabs(asl).values())
            s.append(shadowOf(spec).getIndicatorLabel()).append('=')
                    .append(shadowOf(spec).getContentAsIntent().getComponent().getShortClassName()).append(' ');
        return s.toString().trim();
    }

    private static LinearLayout content(Activity a) {
        return (LinearLayout) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void firstStartShowsEmptyTabsAndAsksToDownloadAndNotNowQuits() {
        ASL asl = Robolectric.buildActivity(ASL.class).setup().get();

        assertEquals("ASL Ultimate", asl.getTitle().toString());
        assertEquals("Review=.Empty My Words=.Empty Quiz=.Empty", tabs(asl));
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

        RuntimeEnvironment.setQualifiers("+land");
        about = Robolectric.buildActivity(About.class).setup().get();
        layout = content(about);
        assertEquals(LinearLayout.HORIZONTAL, layout.getOrientation());
    }
}
