package com.quanodex.droid.gatorsfootball.v2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.common.Logger;
import com.quanodex.droid.gatorsfootball.v2.BrowserActivity;
import com.quanodex.droid.gatorsfootball.v2.CommentsActivity;

/**
 * A WebView page: the browser's URL or the comments' HTML. The host's link back/forward buttons
 * move in the page history and are enabled only when that is possible.
 */
public class StaticLinkFragment extends VerveFragment {

    private WebView webView;
    private View linkBack;
    private View linkForward;

    @Override
    public View onVCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.staticlink_screen, container, false);
        webView = (WebView) view.findViewById(R.id.webView);
        // The comment services' embed pages run scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                updateLinkButtons();
            }
        });
        return view;
    }

    /**
     * Runs once the host has its views, so that its link buttons and its URL or HTML are there.
     */
    @Override
    public void onVActivityCreated(Bundle savedInstanceState) {
        if (getActivity() instanceof CommentsActivity) {
            CommentsActivity host = (CommentsActivity) getActivity();
            setUpLinkButtons(host.getLinkButtonsContainer());
            webView.loadDataWithBaseURL(null, host.getCommentsHtml(), "text/html", "UTF-8", null);
        } else {
            BrowserActivity host = (BrowserActivity) getActivity();
            setUpLinkButtons(host.getLinkButtonsContainer());
            Logger.logDebug("StaticLinkFragment loads " + host.getUrl());
            webView.loadUrl(host.getUrl());
        }
    }

    private void setUpLinkButtons(View links) {
        linkBack = links.findViewById(R.id.button_link_back);
        linkForward = links.findViewById(R.id.button_link_forward);
        linkBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });
        linkForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goForward();
            }
        });
        updateLinkButtons();
    }

    private void updateLinkButtons() {
        linkBack.setEnabled(webView.canGoBack());
        linkForward.setEnabled(webView.canGoForward());
    }

    /**
     * Goes back in the page history; false when there is nothing to go back to.
     */
    public boolean onBackKeyPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
