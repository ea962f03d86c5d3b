/*
 * Checks that activities report their resume and pause to AppLog only while the AppLog switch is
 * "1". A Robolectric shadow replaces the static TeaAgent.onResume and onPause with recorders that
 * append "resume X" or "pause X" to a shared list. The test then asserts the exact order across
 * two activities, flips the switch and expects silence.
 */
package com.dorvolin.h5;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.dorvolin.h5.activity.FlashActivity;
import com.dorvolin.h5.activity.MainActivity;
import com.dorvolin.sdk.config.SDKConstants;
import com.ss.android.common.applog.TeaAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The TeaAgent package must be listed as instrumented, or Robolectric would run the real TeaAgent
 * and record nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppLogLifecycleTest.RecordingTeaAgent.class, instrumentedPackages = "com.ss.android.common.applog")
public class AppLogLifecycleTest {

    /**
     * Static because the shadow methods are static. It is cleared only where the test clears it.
     */
    static final List<String> calls = new ArrayList<>();

    @Implements(TeaAgent.class)
    public static class RecordingTeaAgent {
        @Implementation
        public static void onPause(Context context) {
            calls.add("pause " + context.getClass().getSimpleName());
        }

        @Implementation
        public static void onResume(Context context) {
            calls.add("resume " + context.getClass().getSimpleName());
        }
    }

    private static void resumeAndPause(Class<? extends Activity> type) {
        // setup() drives the activity through create, start and resume, which records the resume;
        // pause() then records the pause.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        controller.pause();
    }

    /** 每个 Activity 的 onResume/onPause 都上报 AppLog；开关关闭时不上报 */
    @Test
    public void everyActivityReportsItsLifecycleWhileTheSwitchIsOn() {
        assertEquals("1", SDKConstants.appLogSwitch);
        resumeAndPause(FlashActivity.class);
        resumeAndPause(MainActivity.class);
        assertEquals("[resume FlashActivity, pause FlashActivity, resume MainActivity, pause MainActivity]", calls.toString());

        calls.clear();
        // The switch is static and stays "0" after this test.
        SDKConstants.appLogSwitch = "0";
        resumeAndPause(FlashActivity.class);
        assertEquals(0, calls.size());
    }
}
