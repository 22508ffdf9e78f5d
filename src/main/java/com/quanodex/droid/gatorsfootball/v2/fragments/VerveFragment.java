/*
 * A support Fragment that seals onCreateView, onActivityCreated, onResume and onPause. Each
 * forwards to an overridable onV* hook only while isRestartRequired is false. Subclasses override
 * the hooks, whose defaults do nothing and return no view.
 */
package com.quanodex.droid.gatorsfootball.v2.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanodex.droid.gatorsfootball.v2.VerveApplication;

/**
 * Support Fragment whose onV* hooks run only while the content hierarchy is loaded, as
 * VerveFragmentActivity's do; otherwise the host activity is on its way to SplashActivity.
 */
public class VerveFragment extends Fragment {

    private boolean isRestartRequired() {
        return VerveApplication.getInstance().isVerveContentHierarchyRequired();
    }

    public View onVCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onVActivityCreated(Bundle savedInstanceState) {
    }

    public void onVResume() {
    }

    public void onVPause() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // While the hierarchy is missing, the fragment gets no view at all, so any code that calls
        // getView on it must handle null.
        if (isRestartRequired()) {
            return null;
        }
        return onVCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // The Fragment superclass callback always runs, as Fragment requires; only the hook is
        // skipped.
        super.onActivityCreated(savedInstanceState);
        if (!isRestartRequired()) {
            onVActivityCreated(savedInstanceState);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!isRestartRequired()) {
            onVResume();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (!isRestartRequired()) {
            onVPause();
        }
    }
}
