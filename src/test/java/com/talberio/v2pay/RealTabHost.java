package com.talberio.v2pay;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadows that replace Robolectric's own TabHost and TabSpec stand-ins, so the framework's real ones run and
 * put the tab indicators into the TabWidget, where MainActivity reads them.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * An empty shadow overrides nothing, so every TabSpec method runs the framework's code.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
