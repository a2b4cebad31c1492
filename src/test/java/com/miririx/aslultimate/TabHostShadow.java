/*
 * Replaces TabHost's clearAllTabs under Robolectric with one that empties ShadowTabHost's own
 * record, so Host.tabs reports only tabs added afterwards.
 */
package com.miririx.aslultimate;

import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The host's part that Robolectric's TabHost lacks: clearAllTabs, which ASL calls to swap in the
 * working tabs, empties the recorded tabs. Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {
    /** The recorded tabs, in the order they were added. */
    List<TabHost.TabSpec> tabs() {
        // tabSpecs is ShadowTabHost's private list, read by reflection; the live list is returned,
        // so clearing it empties the record.
        return ReflectionHelpers.getField(this, "tabSpecs");
    }

    @Implementation
    protected void clearAllTabs() {
        tabs().clear();
    }
}
