/*
 * Drives MainActivity under Robolectric and checks what it shows and starts. Each test gets its
 * own controller, whose setup() brings the activity up to resumed. Later pause().resume() calls on
 * the same controller replay the resume-time work. Helpers register fake activities in the shadow
 * package manager, tap the violet card and advance the main looper so the exit animation finishes.
 * The started intents are then read back from the activity's shadow in the order they were
 * started.
 */
package com.telteno.eicar.antivirus.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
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

    /**
     * Full name of the package whose launcher activity the install check must find. A package that
     * only contains part of this name after a different prefix leaves the card in its
     * not-installed state.
     */
    private static final String VPN = "com.fsecure.freedome.vpn.security.privacy.android";

    /**
     * JUnit makes a new test instance per method, so every test drives a fresh activity through
     * this one controller.
     */
    private final ActivityController<MainActivity> _controller = Robolectric.buildActivity(MainActivity.class);

    private MainActivity start() {
        // setup() runs creation through resume, so the layout and the resume-time install check
        // have already run when a test gets the activity.
        return _controller.setup().get();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Registers an activity of the given package that answers the given action, category and scheme. */
    private static void addActivity(MainActivity a, String pkg, String action, String category, String scheme) {
        // The class name only has to make the component distinct within its package.
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        // The component is registered before its filter so the filter has an activity to attach to
        // when intents are resolved.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(c, filter);
    }

    /** Taps the violet card; returns the intent started at once, if any. */
    private static Intent tap(MainActivity a) {
        a.findViewById(R.id.view_violet).performClick();
        // getNextStartedActivity removes and returns the oldest started intent, or null. A tap
        // that only begins an animation therefore yields null.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Lets the exit animation end; returns the intent started then. */
    private static Intent endAnimation(MainActivity a) {
        // One second of fake main-looper time lets the animation's pending callbacks run before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void screenOpensWithTheNotInstalledCardAndLocksPortrait() {
        MainActivity a = start();
        assertEquals(a.getString(R.string.violet_notinstalled_title), text(a, R.id.text_violet_title));
        assertEquals(a.getString(R.string.violet_notinstalled_text1), text(a, R.id.text_violet_text1));
        assertTrue(text(a, R.id.text3).contains(a.getString(R.string.text_eicar)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    @Test
    public void introPlaysOnceOnTheFirstFocusGain() {
        MainActivity a = start();
        a.onWindowFocusChanged(true);
        for (int id : new int[] {R.id.view_violet, R.id.text1, R.id.text2, R.id.text3}) {
            assertTrue(a.findViewById(id).getAnimation() != null);
            // Clearing each animation lets the later null check tell a replayed intro from one
            // left over.
            a.findViewById(id).clearAnimation();
        }
        // Losing focus and gaining it again must not start the intro a second time.
        a.onWindowFocusChanged(false);
        a.onWindowFocusChanged(true);
        assertNull(a.findViewById(R.id.view_violet).getAnimation());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void largeScreenHasNoIntroAndNoPortraitLock() {
        MainActivity a = start();
        a.onWindowFocusChanged(true);
        assertNull(a.findViewById(R.id.view_violet).getAnimation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
    }

    @Test
    public void installCheckTakesThePrefixMatchOnEveryResume() {
        MainActivity a = start();
        addActivity(a, "org.example.com.fsecure.freedome", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        // The registered package starts with a different prefix, so the card stays not-installed
        // and the download icon stays visible.
        _controller.pause().resume();
        assertEquals(a.getString(R.string.violet_notinstalled_title), text(a, R.id.text_violet_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.icon_download).getVisibility());

        addActivity(a, VPN, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        _controller.pause().resume();
        assertEquals(a.getString(R.string.violet_installed_title), text(a, R.id.text_violet_title));
        assertEquals(a.getString(R.string.violet_installed_text1), text(a, R.id.text_violet_text1));
        assertEquals(View.GONE, a.findViewById(R.id.icon_download).getVisibility());

        // a tap launches the matched app
        tap(a);
        // The launch waits for the exit animation and targets the matched package.
        assertEquals(VPN, endAnimation(a).getComponent().getPackageName());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tapWithoutTheAppOpensGooglePlayAtOnceOrElseItsWebPage() {
        MainActivity a = start();
        String details = "details?id=" + a.getString(R.string.freedome_package);
        // With the large-screen qualifier the store intent starts at once, carrying only
        // FLAG_ACTIVITY_NEW_TASK.
        Intent market = tap(a);
        assertEquals("market://" + details, market.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, market.getFlags());

        shadowOf(a.getApplication()).checkActivities(true);
        addActivity(a, "org.example.browser", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "https");
        assertEquals("https://play.google.com/store/apps/" + details, tap(a).getDataString());
    }

    @Test
    public void exitAnimationHidesThePanelsThenLaunchesAndTheyComeBackOnReturn() {
        MainActivity a = start();
        a.onWindowFocusChanged(true);
        // On the default screen size the tap starts nothing at once and defers the launch to the
        // end of the animation.
        assertNull(tap(a));
        Intent market = endAnimation(a);
        // The deferred launch adds FLAG_ACTIVITY_NO_ANIMATION to FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION, market.getFlags());
        assertEquals(View.GONE, a.findViewById(R.id.view_blue).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.view_violet).getVisibility());

        // Coming back to the activity makes both hidden panels visible again.
        _controller.pause().resume();
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_blue).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_violet).getVisibility());
    }

    @Test
    public void tapOnAnInstalledAppWithoutLauncherStartsNothing() {
        MainActivity a = start();
        PackageInfo vpn = new PackageInfo();
        vpn.packageName = VPN;
        // The package is installed but has no launcher activity, so once the animation ends no
        // intent is started.
        shadowOf(a.getPackageManager()).installPackage(vpn);
        _controller.pause().resume();
        tap(a);
        assertNull(endAnimation(a));
    }

    @Test
    public void eicarLinkCoversItsWordsAndOpensTheEicarPage() {
        MainActivity a = start();
        TextView tv = a.findViewById(R.id.text3);
        Spanned text = (Spanned) tv.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one clickable span may exist in the paragraph.
        assertEquals(1, spans.length);
        // The span must cover the text_eicar string exactly, no more and no less.
        CharSequence linked = text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0]));
        assertEquals(a.getString(R.string.text_eicar), linked.toString());
        // Without LinkMovementMethod, touches on the text would not reach the span.
        assertTrue(tv.getMovementMethod() instanceof LinkMovementMethod);

        // The span is clicked directly instead of simulating a touch, and it must start an
        // ACTION_VIEW intent for the eicar_link string.
        spans[0].onClick(tv);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(a.getString(R.string.eicar_link), view.getDataString());
    }
}
