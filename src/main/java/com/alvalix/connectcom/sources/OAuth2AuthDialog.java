/*
 * A dialog fragment that runs an OAuth2 login in a WebView and then registers the resulting token
 * with the backend. On view creation it shows a loading message, builds the authorization URL on
 * the injected scheduler and loads it on the main thread. AuthWebClient checks each navigation: a
 * callback URL is exchanged for a token provider, which then flows through a
 * RegisterAuthSourceWithAPI from the injected factory, while a cancel URL closes the dialog.
 * Subclasses supply the provider through getAuthProvider. The authorized listener must be set
 * before the callback arrives, because it is captured when the registration step is created.
 */
package com.alvalix.connectcom.sources;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.login.RegistrationResponse;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import roboguice.fragment.RoboDialogFragment;
import roboguice.util.Ln;

import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public abstract class OAuth2AuthDialog extends RoboDialogFragment implements AuthFragment {

    /**
     * Builds the registration step used inside flatMap once an authorization code comes back.
     */
    @Inject
    protected RegisterAuthSourceWithAPI.Factory authWebServiceFuncFactory;
    /**
     * Named scheduler on which the authorization URL is built; results are observed on the main
     * thread.
     */
    @Inject
    @Named("managed_observable_scheduler")
    private Scheduler scheduler;
    private OnSourceAuthorizedListener onSourceAuthorizedListener;
    private WebView webView;

    @Override
    public void setOnSourceAuthorizedListener(OnSourceAuthorizedListener onSourceAuthorizedListener) {
        this.onSourceAuthorizedListener = onSourceAuthorizedListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.PopupTheme);
        Window window = dialog.getWindow();
        window.setTitle(getResources().getString(R.string.connect));
        return dialog;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_add_source_dialog, container, false);
        webView = (WebView) view.findViewById(R.id.web_view);
        // The placeholder page loads first, so the WebView shows a message until the authorization
        // URL arrives.
        loadLoadingPage(webView);
        webView.setWebViewClient(new AuthWebClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AuthWebClient());

        final OAuth2AuthProvider authProvider = getAuthProvider();

        // An error while building the URL is logged and closes the dialog; completion needs no
        // action, since onNext has already loaded the page.
        authProvider.buildAuthenticateUrl()
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Uri>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Ln.e(e);
                        OAuth2AuthDialog.this.dismiss();
                    }

                    @Override
                    public void onNext(Uri oAuthUrl) {
                        webView.loadUrl(oAuthUrl.toString());
                    }
                });

        return view;
    }

    private void loadLoadingPage(WebView webView) {
        loadWebViewMessage(webView, R.string.source_dialog_message_loading);
    }

    /**
     * Wraps the string resource in a centered HTML paragraph and loads it as inline data in UTF-8,
     * so no network request is made.
     */
    private void loadWebViewMessage(WebView webView, int messageId) {
        String message = getResources().getString(messageId);
        String baseUrl = "";
        String failUrl = "";
        String data = String.format("<html><body><p style=\"text-align:center;\">%s</p></body></html>", message);
        String mimeType = "text/html";
        String encoding = "utf-8";
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
        webView.invalidate();
    }

    /**
     * Called at view creation and again on every navigation that the WebView client checks.
     */
    protected abstract OAuth2AuthProvider getAuthProvider();

    private final class AuthWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            final OAuth2AuthProvider authProvider = getAuthProvider();
            final Uri uri = Uri.parse(url);

            // Starts as true so that both the callback and the cancel branch consume the URL; only
            // other URLs return false and load in the WebView.
            boolean handled = true;

            if (authProvider.isCallbackUrl(uri)) {

                // The token provider from the code exchange goes to the registration step, which
                // yields the backend response; completion or failure closes the dialog.
                authProvider.requestAuthorizationCode(uri)
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(authWebServiceFuncFactory.create(authProvider.getAuthSource(), onSourceAuthorizedListener))
                        .subscribe(new Subscriber<RegistrationResponse>() {

                            @Override
                            public void onNext(RegistrationResponse registrationResponse) {
                                Ln.d("response from authWebService: %s", registrationResponse.getStatus());
                            }

                            @Override
                            public void onCompleted() {
                                OAuth2AuthDialog.this.dismiss();
                            }

                            @Override
                            public void onError(Throwable t) {
                                OAuth2AuthDialog.this.dismiss();
                                // The fragment may already be detached after dismissal, so the
                                // toast is shown only while an Activity is attached.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), R.string.trouble_connecting, Toast.LENGTH_LONG).show();
                                }
                                Ln.e(t, "failed to authorize %s", authProvider.getAuthSource());
                            }
                        });

            } else if (authProvider.isCancelUrl(uri)) {
                OAuth2AuthDialog.this.dismiss();
                // handled = true already
            } else {
                handled = false;
            }

            return handled;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Redraws the WebView each time a page finishes, as after loading the placeholder
            // message.
            webView.invalidate();
        }

    }

}
