/*
 * Shows a screen with a violet panel, a blue panel and three text views, and points the user
 * either to an installed app or to its store page. Each onResume scans the installed packages for
 * a name starting with the freedome_package prefix. The result sets the violet panel's text,
 * whether the download icon shows, and what a click on the violet panel does. When the
 * portrait_only resource is true, the text views slide in once on first focus, and a violet click
 * first plays exit animations and hides both panels. The next onResume then shows the panels
 * again.
 */
package com.telteno.eicar.antivirus.test;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.List;

public class MainActivity extends Activity {

    /**
     * Set once the entry animations have run. It stops them replaying on later focus gains and
     * tells onResume that the exit animation may have hidden the panels.
     */
    private boolean _animationDone;

    private View _viewViolet, _viewBlue;
    private View _text1, _text2, _text3;
    /**
     * Read from a resource, so it can differ by device configuration. It gates the orientation
     * lock, the entry animations and the click-time exit animation.
     */
    private boolean _portraitOnly;

    /**
     * Holds the full name of the first matching package. It is assigned only on a match and never
     * set back to null.
     */
    private String _freedomePackage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        _viewViolet = findViewById(R.id.view_violet);
        _viewBlue = findViewById(R.id.view_blue);
        _text1 = findViewById(R.id.text1);
        _text2 = findViewById(R.id.text2);
        _text3 = findViewById(R.id.text3);
        _portraitOnly = getResources().getBoolean(R.bool.portrait_only);
        if (_portraitOnly) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        _animationDone = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus arrives once the window is shown, so the animations play on visible views. Entry
        // animations run only on a focus gain, only once per instance, and only in portrait-only
        // mode.
        if (!hasFocus || _animationDone || !_portraitOnly) {
            return;
        }

        // load the animation
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        _viewViolet.startAnimation(anim);
        // Each view gets its own Animation from loadAnimation; the middle text slides in from the
        // opposite side to the other two.
        anim = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        _text1.startAnimation(anim);
        anim = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        _text2.startAnimation(anim);
        anim = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        _text3.startAnimation(anim);
        _animationDone = true;
    }

    /**
     * Launches the found package when installed is true, otherwise opens the store page for the
     * configured package name. noAnimation is true only after the panel exit animation has already
     * played, and it only affects the store intents.
     */
    void handleVioletClick(boolean installed, boolean noAnimation) {
        if (installed) {
            try {
                // _freedomePackage is set in onResume before this listener is attached, so it
                // holds the matched package name here. A package with no launcher activity has no
                // launch intent.
                Intent launch = getPackageManager().getLaunchIntentForPackage(_freedomePackage);
                if (launch == null) {
                    // Throwing sends the no-launcher case into the same recovery path as a failed
                    // start.
                    throw new ActivityNotFoundException();
                }
                startActivity(launch);
            } catch (ActivityNotFoundException ex) {
                // Nothing was launched: show the views that the exit animation hid.
                _viewBlue.setVisibility(View.VISIBLE);
                _viewViolet.setVisibility(View.VISIBLE);
            }
        } else {
            final String packageName = getString(R.string.freedome_package);
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            if (noAnimation) {
                flags |= Intent.FLAG_ACTIVITY_NO_ANIMATION;
            }
            try {
                // try from market (Google Play app)
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                intent.setFlags(flags);
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // if Google Play not installed, open play store link in browser
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                intent.setFlags(flags);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from the launched app or the store page: the exit animation left both panels
        // GONE.
        if (_animationDone) {
            _viewBlue.setVisibility(View.VISIBLE);
            _viewViolet.setVisibility(View.VISIBLE);
        }

        // check if freedome is installed
        PackageManager pm = getPackageManager();
        // Rescanning on every resume picks up installs or removals made while away. The match is a
        // prefix check in list order, so a configured "a.b" would also match "a.b.x", and the
        // first match wins.
        final List<PackageInfo> packages = pm.getInstalledPackages(0);
        boolean found = false;
        for (PackageInfo pi : packages) {
            if (pi.packageName.startsWith(getString(R.string.freedome_package))) {
                _freedomePackage = pi.packageName;
                found = true;
                break;
            }
        }

        // populate violet
        ((TextView)findViewById(R.id.text_violet_title)).setText(getString(found ? R.string.violet_installed_title : R.string.violet_notinstalled_title));
        ((TextView)findViewById(R.id.text_violet_text1)).setText(getString(found ? R.string.violet_installed_text1 : R.string.violet_notinstalled_text1));

        // populate third paragraph and create EICAR link
        TextView tv = findViewById(R.id.text3);

        final String staticString = getString(R.string.text_eicar);
        // text3 is a format string whose placeholder receives text_eicar. The span covers the
        // first occurrence of that text: if it starts at index s, the span is [s, s + length).
        final String wholeString = String.format(getString(R.string.text3), staticString);

        SpannableString str = new SpannableString(wholeString);
        str.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(getString(R.string.eicar_link));
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }, wholeString.indexOf(staticString), wholeString.indexOf(staticString) + staticString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(str);
        // The link keeps the surrounding text colour. The movement method is what lets the
        // ClickableSpan receive taps.
        tv.setLinkTextColor(tv.getCurrentTextColor());
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.icon_download).setVisibility(found ? View.GONE : View.VISIBLE);

        // Final copy for the anonymous listener. Each resume installs a new listener, so a click
        // always uses the latest scan.
        final boolean bFound = found;

        _viewViolet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!_portraitOnly) {
                    handleVioletClick(bFound, false);
                    return;
                }

                // start animation
                Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_right_out);
                _viewBlue.startAnimation(anim);
                _viewViolet.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_down));

                // The action waits for the blue panel's exit animation to end. Then both panels
                // are hidden, and the action runs with noAnimation true so the next screen does
                // not animate in on top.
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        _viewBlue.setVisibility(View.GONE);
                        _viewViolet.setVisibility(View.GONE);
                        handleVioletClick(bFound, true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

            }
        });
    }
}
