package com.dralero.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dralero.client.utils.SPManageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch, accept the privacy prompt, land on the home tab. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchAcceptsPromptAndShowsHomeTab() throws Exception {
        Host.backend();
        MainActivity main = Host.launch();
        assertEquals(1, SPManageUtil.getData(main, SPManageUtil.SP_KEY_PERMISSIONS_TAG, 0));
        ViewPager pager = main.findViewById(R.id.main_content);
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(Host.waitFor(() -> Host.texts(main.getWindow().getDecorView()).contains("青山托管农场")));
        // the service numbers are kept for the call buttons
        assertEquals("400-800-1234", SPManageUtil.getData(main, SPManageUtil.SP_NAME_PUBLIC, SPManageUtil.SP_KEY_TEL, ""));

        // a later launch goes straight on, with no prompt
        SplashScreenActivity splash = Host.start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.idle(1500);
        assertNull(Host.findInDialogs(splash, R.id.premissions_yes));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void closingThePromptLeavesTheApp() throws Exception {
        Host.backend();
        SplashScreenActivity splash = Host.start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.idle(1500);
        // the back key leaves the prompt up: close or accept has to be picked
        ((android.support.v4.app.DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("PremissionsInfoDialog")).getDialog().onBackPressed();
        Host.idle(100);
        assertNotNull(Host.findInDialogs(splash, R.id.premissions_close));
        Host.findInDialogs(splash, R.id.premissions_close).performClick();
        Host.idle(100);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(0, SPManageUtil.getData(RuntimeEnvironment.getApplication(), SPManageUtil.SP_KEY_PERMISSIONS_TAG, 0));
    }
}
