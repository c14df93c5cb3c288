/*
 * Reads and stores username and password credentials for a login activity through the Google Play
 * services Credentials API. The constructor builds a client that the activity manages. Once it
 * connects, onConnected calls onReady, and requestCredentials and saveCredential can then be used.
 * When the service needs user input, a request starts a resolution with request code 1000 (read)
 * or 1001 (save). The host activity must pass its onActivityResult here for those requests to
 * finish. Retrieved credentials go through handleCredential, and save outcomes go to onSaveResult.
 */
package app.auth.smartlock;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import app.support.AppHelper;
import app.listener.BaseLogoutActivity;
import app.tracking.ActivityListener;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import timber.log.Timber;

public class SmartLockHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public Callback callback;
    public BaseLogoutActivity activity;
    public GoogleApiClient client;
    /**
     * Holds the most recent read request; each requestCredentials call replaces it.
     */
    public CredentialRequest request;

    /**
     * Implemented by the host to receive connection readiness, retrieved credentials and save
     * outcomes, each delivered through this helper's result handlers.
     */
    public interface Callback {
        void onCredentialRetrieved(Credential credential);

        void onSaveResult(boolean success);

        void onReady();
    }

    /**
     * The client is registered under id 0 with the activity's SupportLifecycleFragmentImpl
     * fragment. A second helper on the same activity fails enableAutoManage's id 0 check while the first
     * client is still managed.
     */
    public SmartLockHelper(BaseLogoutActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;

        // Builds a GoogleApiClient for the Credentials API that is auto-managed by the activity.
        // Registering this object means onConnected calls callback.onReady, so callback must be
        // non-null by then.
        client = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .enableAutoManage(activity, 0, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These codes match the resolutions started in requestCredentials (1000) and
        // saveCredential (1001). Any other code is ignored, so the host can forward every activity
        // result here.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                // The credential the user picked comes back in the result intent under
                // Credential.EXTRA_KEY and takes the same path as a direct success.
                handleCredential((Credential) data.getParcelableExtra(Credential.EXTRA_KEY));
            } else {
                Timber.e("Credential Read: NOT OK");
            }
        } else if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                Timber.d("SAVE: OK");
                // Repeats the success branch of saveCredential, so a save confirmed through the
                // prompt records the same analytics event and callback as one that succeeds at
                // once.
                AppHelper.getAnalytics(activity).onStoreCredentials();
                callback.onSaveResult(true);
            } else {
                Timber.e("SAVE: Canceled by user");
                callback.onSaveResult(false);
            }
        }
    }

    public final void handleCredential(Credential credential) {
        Timber.d("onCredentialRetrieved");

        // Each listener in the analytics services list is told about the retrieval before the
        // callback receives the credential.
        for (ActivityListener activityListener : AppHelper.getAnalytics(activity).services) {
            activityListener.onRetrieveCredentials();
        }

        // This is the one place that checks callback for null. The other paths call it directly.
        if (callback != null) {
            callback.onCredentialRetrieved(credential);
        }
    }

    public void disconnect() {
        // Guards only against a missing client. The activity's auto-management also disconnects it
        // when the activity stops.
        if (client != null) {
            client.disconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Timber.v("onConnectionSuspended %s", i);
    }

    public void requestCredentials() {
        // Asks only for password-based credentials, matching what saveCredential stores.
        request = new CredentialRequest.Builder().setPasswordLoginSupported(true).build();

        Auth.CredentialsApi.request(client, request)
                .setResultCallback(new ResultCallback<CredentialRequestResult>() {
                    @Override
                    public void onResult(CredentialRequestResult credentialResult) {
                        Status status = credentialResult.getStatus();
                        if (status.isSuccess()) {
                            handleCredential(credentialResult.getCredential());
                        } else {
                            // 6 is RESOLUTION_REQUIRED
                            if (status.getStatusCode() == 6) {
                                try {
                                    // Shows the system picker. The chosen credential does not
                                    // arrive here but later in onActivityResult under request code
                                    // 1000.
                                    status.startResolutionForResult(activity, 1000);
                                } catch (IntentSender.SendIntentException e) {
                                    Timber.e(e, "STATUS: Failed to send resolution.");
                                }
                            } else {
                                // For any other failure the callback is not notified, so the
                                // caller gets no credential and no signal.
                                Timber.e("STATUS: Unsuccessful credential request.");
                            }
                        }
                    }
                });
    }

    /**
     * Stores username as the credential id with pass as its password. The outcome reaches
     * onSaveResult either here or, after a prompt, through onActivityResult.
     */
    public void saveCredential(String username, String pass) {
        // When the client is not connected, the save is reported as failed at once and no request is
        // sent.
        if (!client.isConnected()) {
            callback.onSaveResult(false);
            return;
        }

        // Building the credential comes after the connection check, so a disconnected client never
        // has a credential built for it.
        Credential credential = new Credential.Builder(username).setPassword(pass).build();
        Auth.CredentialsApi.save(client, credential).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status result) {
                Status status = result;
                if (status.isSuccess()) {
                    Timber.d("SAVE: OK");
                    AppHelper.getAnalytics(activity).onStoreCredentials();
                    callback.onSaveResult(true);
                } else {
                    // Prompt the user to resolve the save request if one exists.
                    if (status.hasResolution()) {
                        try {
                            // Starts a prompt for the user. onSaveResult is not called here but
                            // later, when onActivityResult receives request code 1001.
                            status.startResolutionForResult(activity, 1001);
                        } catch (IntentSender.SendIntentException e) {
                            Timber.w("code:" + status.getStatusCode() + " message:" + status
                                    .getStatusMessage());
                            Timber.e(e, "STATUS: Failed to send resolution.");
                            // If the prompt cannot be started, the save counts as failed, so the
                            // caller still receives an outcome.
                            callback.onSaveResult(false);
                        }
                    } else {
                        // The request was not successful, but there is also no
                        // resolution provided.
                        Timber.w("code:" + status.getStatusCode() + " message:" + status
                                .getStatusMessage());
                        Timber.e("STATUS: Save failed(Request has no resolution)");
                        callback.onSaveResult(false);
                    }
                }
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection is only logged. onReady is then never called, and saveCredential
        // reports false while the client stays disconnected.
        Timber.v("onConnectionFailed");
    }

    @Override
    public void onConnected(Bundle bundle) {
        Timber.v("onConnected");
        // Runs on every successful connection, including reconnects, so the host may receive
        // onReady more than once.
        callback.onReady();
    }
}
