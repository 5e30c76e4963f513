package com.telteno.eicar.antivirus.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Starts MainActivity as the launcher does and runs each of its jobs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String VPN = "com.fsecure.freedome.vpn.security.privacy.android";

    private final ActivityController<MainActivity> _controller = Robolectric.buildActivity(MainActivity.class);

    private MainActivity start() {
        return _controller.setup().get();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Registers an activity of the given package that answers the given action, category and scheme. */
    private static void addActivity(MainActivity a, String pkg, String action, String category, String scheme) {
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(c, filter);
    }

    @Test
    public void screenOpensWithTheNotInstalledCardAndLocksPortrait() {
        MainActivity a = start();
        assertEquals(a.getString(R.string.violet_notinstalled_title), text(a, R.id.text_violet_title));
        assertEquals(a.getString(R.string.violet_notinstalled_text1), text(a, R.id.text_violet_text1));
        assertTrue(text(a, R.id.text3).contains(a.getString(R.string.text_eicar)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }
}
