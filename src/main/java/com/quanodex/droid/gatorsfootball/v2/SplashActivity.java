package com.quanodex.droid.gatorsfootball.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanodex.droid.gatorsfootball.R;
import com.vervewireless.capi.DisplayBlock;
import com.vervewireless.capi.HierarchyListener;
import com.vervewireless.capi.Locale;
import com.vervewireless.capi.VerveError;

/**
 * The launcher: registers (with the chosen locale, if any), loads the content hierarchy and goes
 * on to NavigationActivity. VerveFragmentActivity starts it again when the hierarchy is needed.
 */
public class SplashActivity extends Activity implements HierarchyListener {

    /**
     * @param locale the chosen locale, or null for the default one.
     */
    public static Intent createIntent(Locale locale, Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("locale", locale);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        Locale locale = (Locale) getIntent().getSerializableExtra("locale");
        VerveApplication.getInstance().api_register(locale, this);
    }

    @Override
    public void onHierarchyRecieved(DisplayBlock root) {
        VerveApplication.getInstance().setSplashAdFinishing(true);
        Intent intent = new Intent(this, NavigationActivity.class);
        intent.putExtra("START", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onHierarchyFailed(VerveError error) {
        if (!isFinishing()) {
            VerveUtils.showDialog(getString(R.string.error_title), VerveUtils.getErrorString(error, this), this);
        }
    }
}
