/*
 * Shows a project's activity page in a WebView with pull-to-refresh, a reload button and progress
 * reporting. onAttach takes the progress callback from the host context. onCreateView builds the
 * URL and headers, inflates the views and installs the clients, and onActivityCreated starts the
 * first load. During each load the WebViewClient collects errors in hasError; when the page
 * finishes, it either shows the page and enables refresh or hides it behind the reload button. The
 * first load, pull-to-refresh and the reload button all load the same url and headers.
 */
package app.presentation.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.support.AppHelper;
import app.support.UserAgent;
import com.zalrora.android.R;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Shows the project activity web page.
 */
public class WebViewActivityFragment extends Fragment {

    /**
     * Progress sent when a load starts, on a scale where 100 means done.
     */
    public static final int INITIAL_PROGRESS = 0;
    public String projectId;
    public String url;
    public Map<String, String> headers;
    /**
     * Set by onReceivedError, cleared in onPageStarted and read in onPageFinished to choose
     * between the page and the reload button.
     */
    public boolean hasError;
    public WebView webView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Not assigned when the host context is not a ProgressCallback.
     */
    public ProgressCallback progressListener;
    /**
     * Makes sure the first page load happens once for each created view.
     */
    public boolean loadStarted = false;

    /**
     * Implemented by the host context; onAttach picks it up to receive load progress.
     */
    public interface ProgressCallback {
        /**
         * Receives the page loading progress.
         *
         * @param progress progress of current loading.
         * @param max      max number of the progress.
         */
        void setProgress(int progress, int max);
    }

    /**
     * Starts the first page load once. progressListener must already be set by onAttach, or the progress
     * call throws.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!this.loadStarted) {
            this.loadStarted = true;
            this.progressListener.setProgress(INITIAL_PROGRESS, 100);
            this.webView.loadUrl(this.url, this.headers);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof ProgressCallback) {
            this.progressListener = (ProgressCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   final Bundle savedInstanceState) {

        // The project ID from the fragment arguments goes into the URL path.
        this.projectId = getArguments().getString("ARGUMENT_KEY_PROJECT_ID");

        AppHelper.prepareCookies(getActivity());

        // getRawOffset is in milliseconds, so dividing by 60000 gives minutes: UTC+9 gives
        // 32400000 / 60000 = 540. The raw offset leaves out daylight saving time.
        this.url = AppHelper.getApiHost(getActivity()) + "/webview/projects/" + this.projectId + "/activities?offset_minutes="
                + String.valueOf(TimeZone.getDefault().getRawOffset() / 60000);

        this.headers = new HashMap<>();

        final Context context = getActivity();
        final Map<String, String> defaultHeaders = new HashMap<>();
        // headers was just set to an empty map, so putAll copies nothing and the final headers
        // hold only the entries added below.
        defaultHeaders.putAll(this.headers);
        final String cookie = AppHelper.getAuthToken(context);
        // No cookie header is sent when no auth token is stored.
        if (!TextUtils.isEmpty(cookie)) {
            defaultHeaders.put("cookie", cookie);
        }
        defaultHeaders.put("app-type", "android");
        defaultHeaders.put("android-version", Build.VERSION.RELEASE);
        defaultHeaders.put("app-version", AppHelper.getAppVersionName(context));
        defaultHeaders.put("User-Agent", UserAgent.userAgent(context));
        // Only the language code of the configured locale is sent.
        defaultHeaders.put("Accept-Language", context.getResources().getConfiguration().locale.getLanguage());
        this.headers = defaultHeaders;

        final View rootView = inflater.inflate(R.layout.fragment_activity, container, false);
        this.refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        this.refreshLayout.setColorSchemeColors(
                ContextCompat.getColor(getContext(), R.color.fallback_accent));
        final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh stays off during the load and comes back in onPageFinished only when no
                // error was seen.
                refreshLayout.setEnabled(false);
                WebViewActivityFragment.this.webView.loadUrl(WebViewActivityFragment.this.url, WebViewActivityFragment.this.headers);
            }
        };
        // Pull-to-refresh stays off until a page finishes without an error.
        this.refreshLayout.setEnabled(false);
        this.refreshLayout.setOnRefreshListener(refreshListener);
        final Button reloadButton = rootView.findViewById(R.id.reload_button);
        reloadButton.setVisibility(View.GONE);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivityFragment.this.webView.loadUrl(WebViewActivityFragment.this.url, WebViewActivityFragment.this.headers);
            }
        });
        // onCreateView runs before onActivityCreated, so clearing these here lets a recreated view
        // get its own first load with a fresh error state.
        this.hasError = false;
        this.loadStarted = false;

        this.webView = rootView.findViewById(R.id.webview_activity);

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load each link itself rather than passing it
                // to another app.
                return false;
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebViewActivityFragment.this.progressListener.setProgress(INITIAL_PROGRESS, 100);
                WebViewActivityFragment.this.webView.setVisibility(View.VISIBLE);
                reloadButton.setVisibility(View.GONE);
                hasError = false; // reset error flag when a load starts.
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebViewActivityFragment.this.progressListener.setProgress(100, 100);
                WebViewActivityFragment.this.refreshLayout.setRefreshing(false);
                // The refresh spinner is stopped either way; hasError from this load decides
                // whether the page or the reload button is shown.
                if (WebViewActivityFragment.this.hasError) {
                    refreshLayout.setEnabled(false);
                    WebViewActivityFragment.this.webView.setVisibility(View.GONE);
                    reloadButton.setVisibility(View.VISIBLE);
                } else {
                    refreshLayout.setEnabled(true);
                    WebViewActivityFragment.this.webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                // Only records the failure; the views change once onPageFinished runs.
                hasError = true;
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                // WebView reports progress from 0 to 100, which matches the max passed here.
                WebViewActivityFragment.this.progressListener.setProgress(newProgress, 100);
            }
        });

        return rootView;
    }
}
