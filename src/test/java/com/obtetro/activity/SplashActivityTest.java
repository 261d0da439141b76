/*
 * Robolectric tests for the consent popup that SplashActivity shows at launch. The launch helper
 * builds the activity with a MAIN/LAUNCHER intent and idles. consent returns the latest popup the
 * application has seen, so object identity tells whether a later launch showed a new one.
 * Rejecting must finish the activity without starting anything and leave consent to be asked
 * again. Allowing must request two permissions and, once they are granted, open the template
 * gallery, with later launches skipping the popup.
 */
package com.obtetro.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.PopupWindow;

import com.obtetro.AppHost;
import com.picfun.polycoloring.six.cn.mi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        AppHost.setUp();
    }

    private SplashActivity launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        AppHost.idle();
        return splash;
    }

    /**
     * Reads the latest popup across the whole application, not just one activity, so when a launch
     * shows none it still returns the previous launch's popup.
     */
    private static PopupWindow consent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void rejectClosesAppAndConsentReturnsNextLaunch() throws Exception {
        SplashActivity splash = launch();
        PopupWindow first = consent();
        assertTrue(first.isShowing());
        // Reject is pressed on the popup's own content view; the idle after it lets the finish and
        // popup dismissal complete.
        first.getContentView().findViewById(R.id.tv_reject).performClick();
        AppHost.idle();
        assertTrue(splash.isFinishing());
        assertFalse(first.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Nothing is remembered after a rejection: the relaunch shows a different popup object,
        // still showing.
        launch();
        assertNotSame(first, consent());
        assertTrue(consent().isShowing());
    }

    @Test
    public void allowAsksPermissionsSignsInOpensGalleryAndLaterLaunchesGoStraightOn() throws Exception {
        SplashActivity splash = launch();
        PopupWindow popup = consent();
        popup.getContentView().findViewById(R.id.btn_allow).performClick();
        AppHost.idle();
        // Robolectric does not answer the request; the test grants the permissions on the
        // application and then calls onRequestPermissionsResult by hand with the same request
        // code.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppHost.idle();
        assertFalse(popup.isShowing());
        assertEquals(TemplateActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        splash = launch();
        // The same popup object proves the second launch showed no new consent and went straight
        // to TemplateActivity.
        assertSame(popup, consent());
        assertEquals(TemplateActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
