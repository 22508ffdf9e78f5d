/*
 * Base support-fragment activity that makes the lifecycle callbacks final and forwards each to an
 * onV hook only when the application does not need its content hierarchy rebuilt; when it does,
 * onCreate starts the splash activity instead. onResume and onPause together keep the
 * application's background flag. onPause marks the app as backgrounded unless the activity is
 * finishing, changing configuration or launching an activity of its own package, which the
 * startActivity overrides record beforehand. onResume also picks the transition animation from a
 * "START" intent extra and the splash-ad flag. The activity holds up to two dialogs and one
 * connectivity receiver, and onDestroy releases them.
 */
package com.quanodex.droid.gatorsfootball.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.common.Logger;
import com.vervewireless.capi.Locale;

/**
 * Support Fragment activity that restarts the splash activity when the content hierarchy is
 * required, tracks when the application goes to background and picks the transition animation
 * when resumed.
 */
public class VerveFragmentActivity extends FragmentActivity {
    /**
     * Set by checkIfStartingVerveActivity just before a launch and cleared when onPause takes its
     * third branch, so only the pause that follows an in-app launch is kept from marking the app
     * as backgrounded.
     */
    private boolean startingVerveActivity = false;
    /**
     * Created lazily by enableNetworkStatusHandler and reset to null on disable, so an enable
     * after a disable builds a fresh receiver whose status starts again at -1.
     */
    private NetworkStatusHandler netStatusHandler = null;
    /**
     * Kept so that at most one chooser dialog shows at a time and onDestroy can dismiss it.
     */
    private AlertDialog chooserDialog = null;
    private AlertDialog postalDialog = null;

    /**
     * Whether the content hierarchy has to be rebuilt by re-starting the splash activity.
     */
    private boolean isRestartRequired() {
        return VerveApplication.getInstance().isVerveContentHierarchyRequired();
    }

    /**
     * Initiates re-registration by starting SplashActivity.
     */
    public void showSplashScreenAndReRegister() {
        showSplashScreenAndReRegister(null);
    }

    /**
     * @param selectedLocation locale passed on to SplashActivity, may be null.
     */
    public void showSplashScreenAndReRegister(Locale selectedLocation) {
        Intent i = SplashActivity.createIntent(selectedLocation, this);
        startActivity(i);
    }

    /**
     * Empty hooks for subclasses; each runs from the matching final lifecycle method only when no
     * restart is required, so subclass code never runs while the splash activity is rebuilding the
     * hierarchy.
     */
    protected void onVCreate(Bundle savedInstanceState) {
    }

    protected void onVStart() {
    }

    protected void onVResume() {
    }

    protected void onVSaveInstanceState(Bundle outState) {
    }

    protected void onVPause() {
    }

    protected void onVStop() {
    }

    protected void onVDestroy() {
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before onVCreate, so views a subclass inflates there pick it up.
        setTheme(VerveUtils.getAppThemeRes());

        // When a restart is required, onVCreate is skipped and the splash activity is launched;
        // the later lifecycle methods check the same condition, so they also skip their hooks.
        if (isRestartRequired()) {
            showSplashScreenAndReRegister();
        } else {
            onVCreate(savedInstanceState);
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
        if (!isRestartRequired()) {
            onVStart();
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        if (!isRestartRequired()) {
            // The splash-ad flag is read and then cleared, so the fade it selects applies to one
            // resume only.
            boolean resumedAfterSplashAd = VerveApplication.getInstance().isSplashAdFinishing();
            if (resumedAfterSplashAd) {
                VerveApplication.getInstance().setSplashAdFinishing(false);
            }
            // The extra is consumed by writing false back into the activity's intent. A
            // NavigationActivity launched with START=true fades in once, and later resumes of it
            // slide right.
            if (getIntent().getBooleanExtra("START", false)) {
                getIntent().putExtra("START", false);
                if (this instanceof NavigationActivity) {
                    overridePendingTransition(R.anim.fullscreen_fade_in, R.anim.fullscreen_fade_out);
                } else {
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                }
            } else if (resumedAfterSplashAd) {
                overridePendingTransition(R.anim.fullscreen_fade_in, R.anim.fullscreen_fade_out);
            } else {
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
            // Pairs with the setInBackground(true) call in onPause: the first resume after the app
            // was backgrounded switches it back to the foreground.
            if (VerveApplication.getInstance().isInBackground()) {
                Logger.logDebug(getClass().getSimpleName() + " is resumed. App -> foreground!");
                VerveApplication.getInstance().setInBackground(false, this);
            }
            onVResume();
        }
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!isRestartRequired()) {
            onVSaveInstanceState(outState);
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        if (!isRestartRequired()) {
            // Checks run in order: finishing, configuration change, then in-app launch. Only when
            // none of them applies is the pause treated as the whole app going to the background.
            // getChangingConfigurations returns a bitmask that is nonzero during a configuration
            // restart.
            if (isFinishing()) {
                Logger.logDebug(getClass().getSimpleName() + " is finishing.");

            } else if (getChangingConfigurations() > 0) {
                Logger.logDebug(getClass().getSimpleName()
                        + " is restarting with a new configuration.");

            } else if (startingVerveActivity) {
                Logger.logDebug(getClass().getSimpleName() + " is starting another VerveActivity.");
                // Reset so that a later pause, such as pressing Home, is counted as going to the
                // background.
                startingVerveActivity = false;
            } else {
                Logger.logDebug(getClass().getSimpleName() + " is paused. App -> background!");
                VerveApplication.getInstance().setInBackground(true, this);
            }
            onVPause();
        }
    }

    @Override
    protected final void onStop() {
        super.onStop();
        if (!isRestartRequired()) {
            onVStop();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Unregistering the receiver and dismissing the dialogs happen even when a restart is
        // required; only the onVDestroy hook is gated.
        disableNetworkStatusHandler();

        // prevent window leaks for chooser dialog
        if (chooserDialog != null) {
            if (chooserDialog.isShowing()) {
                chooserDialog.dismiss();
            }
            chooserDialog = null;
        }
        // same for postal dialog
        if (postalDialog != null) {
            if (postalDialog.isShowing()) {
                postalDialog.dismiss();
            }
            postalDialog = null;
        }

        if (!isRestartRequired()) {
            onVDestroy();
        }
    }

    /**
     * An explicit intent counts when its component's package name starts with this app's package
     * name. An implicit intent has no component and leaves the flag unchanged, so a pause for an
     * external app still marks the app as backgrounded.
     */
    private void checkIfStartingVerveActivity(Intent intent) {
        if (intent.getComponent() != null
                && intent.getComponent().getPackageName()
                        .startsWith(getApplication().getPackageName())) {
            startingVerveActivity = true;
        }
    }


    /*
     * Checking the constructed intent if some VerveActivity is launching. This will tip-off this
     * activity to do not to set inBackground flag when it's paused which is something otherwise
     * done when the whole application goes in background (Home hit).
     */

    @Override
    public void startActivity(Intent intent) {
        checkIfStartingVerveActivity(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        checkIfStartingVerveActivity(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityFromChild(Activity activity, Intent intent, int requestCode) {
        checkIfStartingVerveActivity(intent);
        super.startActivityFromChild(activity, intent, requestCode);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        checkIfStartingVerveActivity(intent);
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    /**
     * If a chooser is already showing, the new dialog is dropped without being shown; otherwise it
     * replaces the stored reference and is shown.
     */
    public void showChooserDialog(AlertDialog alertDialog) {
        if (chooserDialog != null && chooserDialog.isShowing()) {
            Logger.logDebug("Opening chooser dialog canceled - one is already showing.");
        } else {
            chooserDialog = alertDialog;
            chooserDialog.show();
        }
    }

    /**
     * Same rule as the chooser, but in a separate slot, so a chooser and a postal dialog can be
     * showing together.
     */
    public void showPostalDialog(AlertDialog alertDialog) {
        if (postalDialog != null && postalDialog.isShowing()) {
            Logger.logDebug("Opening postal dialog canceled - one is already showing.");
        } else {
            postalDialog = alertDialog;
            postalDialog.show();
        }
    }

    /**
     * Activites that want to listen to network status should enable listening.
     */
    public void enableNetworkStatusHandler() {
        // Repeated enables reuse the same receiver, and internalStart ignores a second
        // registration.
        if (netStatusHandler == null) {
            netStatusHandler = new NetworkStatusHandler(this);
        }
        netStatusHandler.setEnabled(true);
    }

    /**
     * Activites that want to listen to network status should disable listening.
     */
    public void disableNetworkStatusHandler() {
        if (netStatusHandler != null) {
            // Stops listening and drops the receiver; calling this when nothing is enabled does
            // nothing.
            netStatusHandler.setEnabled(false);
            netStatusHandler = null;
        }
    }

    class NetworkStatusHandler extends BroadcastReceiver {
        private int status; // 0 = disconnected, 1 = connected, -1 = undefined
        private boolean listening;
        /**
         * Holds the activity that registers and unregisters this receiver, so both calls go
         * through the same context.
         */
        private Context context;

        public NetworkStatusHandler(Context context) {
            this.context = context;
            status = -1;
        }

        public void setEnabled(boolean enabled) {
            if (enabled) {
                internalStart();
            } else {
                internalStop();
            }
        }

        private void internalStart() {
            // The listening flag keeps registration and unregistration paired, since unregistering
            // a receiver that is not registered throws IllegalArgumentException.
            if (!listening) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(this, intentFilter);
                listening = true;
                Logger.logDebug(VerveFragmentActivity.this.getClass().getSimpleName()
                        + " - NetworkStatusHandler start.");
            }
        }

        private void internalStop() {
            if (listening) {
                context.unregisterReceiver(this);
                listening = false;
                Logger.logDebug(VerveFragmentActivity.this.getClass().getSimpleName()
                        + " - NetworkStatusHandler stop.");
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Connectivity is taken as the absence of EXTRA_NO_CONNECTIVITY, so a broadcast
                // without that extra counts as connected.
                boolean connected = !intent.getBooleanExtra(
                        ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                // The first broadcast only records the state and does not call the callback. Later
                // broadcasts call onNetworkStatusChanged only when the state flips. For example,
                // from -1 a connected broadcast silently sets 1, a second connected broadcast is
                // ignored, and a no-connectivity broadcast sets 0 and calls
                // onNetworkStatusChanged(false).
                if (status == -1) {
                    status = (connected ? 1 : 0);
                } else if (status != (connected ? 1 : 0)) {
                    status = (connected ? 1 : 0);
                    Logger.logDebug(VerveFragmentActivity.this.getClass().getSimpleName()
                            + " - NetworkStatusHandler connected:" + connected);
                    onNetworkStatusChanged(connected);
                }
            }
        }
    }

    /**
     * When enabled, this is called whenever the network connected/disconnected status change.
     */
    public void onNetworkStatusChanged(boolean connected) {
    }
}
