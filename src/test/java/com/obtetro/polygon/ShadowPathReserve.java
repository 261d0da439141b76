package com.obtetro.polygon;

import android.graphics.Path;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyPath;

/** Robolectric's legacy Path lacks incReserve, a size hint on a device. */
@Implements(Path.class)
public class ShadowPathReserve extends ShadowLegacyPath {

    @Implementation
    protected void incReserve(int extraPtCount) {
    }
}
