package app.auth.smartlock;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Looper;

import app.support.AppHelper;
import app.listener.BaseLogoutActivity;
import app.tracking.ActivityListener;
import b.e.a.b.e.k.i.d2;
import b.e.a.b.e.k.i.f0;
import b.e.a.b.e.k.i.n1;
import b.e.a.b.e.k.i.p1;
import b.e.a.b.e.k.i.v1;
import b.e.a.b.h.b.i_2;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;

import e.m.a.k_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import timber.log.Timber;

/**
 * Wraps Smart Lock credential read and save for one activity. Results reach Callback either
 * directly from the request callbacks or through onActivityResult after a resolution screen, so
 * the activity must forward request codes 1000 and 1001 here.
 */
public class SmartLockHelper implements b.e.a.b.e.k.c.a_2, b.e.a.b.e.k.c.b_2 {
    public Callback callback;
    public BaseLogoutActivity activity;
    public b.e.a.b.e.k.c client;
    public b.e.a.b.b.a.d.a_2 request;

    public interface Callback {
        void onCredentialRetrieved(Credential credential);

        void onSaveResult(boolean success);

        void onReady();
    }

    /**
     * The client is registered under id 0 with the activity's SupportLifecycleFragmentImpl
     * fragment. A second helper on the same activity fails the id 0 check below while the first
     * client is still managed.
     */
    public SmartLockHelper(BaseLogoutActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;

        // Builds a GoogleApiClient for the Credentials API that is auto-managed by the activity.
        Set requiredScopes = new HashSet<>();
        Set allRequestedScopes = new HashSet<>();
        e.e.a_2 optionalApiSettings = new e.e.a_2<>();
        e.e.a_2 apis = new e.e.a_2<>();
        Object availabilityMarker = b.e.a.b.e.e_2.c;
        b.e.a.b.e.e_2 availability = b.e.a.b.e.e_2.d;
        b.e.a.b.e.k.a_2.a_3<b.e.a.b.l.b.a_2, b.e.a.b.l.a_2> signInClientBuilder = b.e.a.b.l.c.c;
        ArrayList<b.e.a.b.e.k.c.a_2> connectionCallbacks = new ArrayList<>();
        ArrayList<b.e.a.b.e.k.c.b_2> failedListeners = new ArrayList<>();
        Looper mainLooper = activity.getMainLooper();
        String packageName = activity.getPackageName();
        String activityClassName = activity.getClass().getName();
        b.c.a.a_2.q(this, "Listener must not be null");
        // Registering this object means i() calls callback.onReady on connect, so callback must be
        // non-null by then.
        connectionCallbacks.add(this);
        b.c.a.a_2.q(activity, "Activity must not be null");
        b.c.a.a_2.i(true, "clientId must be non-negative");
        b.e.a.b.e.k.a_2<b.e.a.b.b.a.a_2.a_3> credentialsApi = b.e.a.b.b.a.a_2.e;
        b.c.a.a_2.q(credentialsApi, "Api must not be null");
        apis.put(credentialsApi, null);
        b.e.a.b.e.k.a_2.e_2 baseClientBuilder = credentialsApi.a();
        b.c.a.a_2.q(baseClientBuilder, "Base client builder must not be null");
        List impliedScopes = baseClientBuilder.a(null);
        allRequestedScopes.addAll(impliedScopes);
        requiredScopes.addAll(impliedScopes);
        b.c.a.a_2.i(!apis.isEmpty(), "must call addApi() to add at least one API");
        b.e.a.b.l.a_2 defaultSignInOptions = b.e.a.b.l.a_2.c;
        b.e.a.b.e.k.a_2<b.e.a.b.l.a_2> signInApi = b.e.a.b.l.c.e;
        b.e.a.b.l.a_2 signInOptions = apis.containsKey(signInApi) ? (b.e.a.b.l.a_2) apis.get(signInApi) : defaultSignInOptions;
        b.e.a.b.e.n.c clientSettings = new b.e.a.b.e.n.c(null, requiredScopes, optionalApiSettings, 0, null, packageName,
                activityClassName, signInOptions);
        Map optionalApis = clientSettings.d;
        e.e.a_2 apiOptionality = new e.e.a_2<>();
        e.e.a_2 clients = new e.e.a_2<>();
        ArrayList<v1> apiCallbacks = new ArrayList<>();
        b.e.a.b.e.k.a_2 exclusiveSignInApi = null;
        for (Object key : apis.keySet()) {
            b.e.a.b.e.k.a_2 api = (b.e.a.b.e.k.a_2) key;
            Object apiOptions = apis.get(api);
            boolean isOptional = optionalApis.get(api) != null;
            apiOptionality.put(api, isOptional);
            v1 clientCallbacks = new v1(api, isOptional);
            apiCallbacks.add(clientCallbacks);
            b.c.a.a_2.s(api.a != null,
                    "This API was constructed with a SimpleClientBuilder. Use getSimpleClientBuilder");
            b.e.a.b.e.k.a_2.a_3 clientBuilder = api.a;
            Objects.requireNonNull(clientBuilder, "null reference");
            b.e.a.b.e.k.a_2.f_2 apiClient = clientBuilder.b(activity, mainLooper, clientSettings, apiOptions,
                    clientCallbacks, clientCallbacks);
            clients.put(api.b(), apiClient);
            // Only one API whose client returns true from e() may be added. Here only the
            // Credentials API is added, so the loop runs once.
            if (apiClient.e()) {
                if (exclusiveSignInApi != null) {
                    throw new IllegalStateException(api.c + " cannot be used with " + exclusiveSignInApi.c);
                }
                exclusiveSignInApi = api;
            }
        }
        if (exclusiveSignInApi != null) {
            // With such an API present, the required and requested scope sets must be equal. Both
            // are filled from the same implied scopes, so they always match here.
            if (!requiredScopes.equals(allRequestedScopes)) {
                throw new IllegalStateException(String.format("Must not set scopes in GoogleApiClient.Builder when using %s. Set account in GoogleSignInOptions.Builder instead.",
                        exclusiveSignInApi.c));
            }
        }
        int signInMode = f0.o(clients.values(), true);
        f0 apiClientImpl = new f0(activity, new ReentrantLock(), mainLooper, clientSettings, availability,
                signInClientBuilder, apiOptionality, connectionCallbacks, failedListeners, clients, 0, signInMode,
                apiCallbacks);
        Set<b.e.a.b.e.k.c> allClients = b.e.a.b.e.k.c.a;
        synchronized (allClients) {
            allClients.add(apiClientImpl);
        }

        // Find or attach the lifecycle fragment that manages the client.
        WeakReference<d2> fragmentReference = d2.a0.get(activity);
        d2 lifecycleFragment;
        // Reuses the cached fragment while its weak reference is alive. Otherwise it looks the
        // fragment up by tag and caches the result per activity.
        if (fragmentReference == null || (lifecycleFragment = fragmentReference.get()) == null) {
            try {
                lifecycleFragment = (d2) activity.v().a("SupportLifecycleFragmentImpl");
            } catch (ClassCastException ex) {
                throw new IllegalStateException("Fragment with tag SupportLifecycleFragmentImpl is not a SupportLifecycleFragmentImpl",
                        ex);
            }
            // A new fragment is committed when none exists or when its n flag is set.
            if (lifecycleFragment == null || lifecycleFragment.n) {
                lifecycleFragment = new d2();
                k_2 fragmentManager = (k_2) activity.v();
                e.m.a.a_2 transaction = new e.m.a.a_2(fragmentManager);
                transaction.f(0, lifecycleFragment, "SupportLifecycleFragmentImpl", 1);
                transaction.k(true);
            }
            d2.a0.put(activity, new WeakReference<>(lifecycleFragment));
        }
        n1 autoManageHelper = n1.class.cast(lifecycleFragment.X.get("AutoManageHelper"));
        if (autoManageHelper == null) {
            autoManageHelper = new n1(lifecycleFragment);
        }
        b.c.a.a_2.q(apiClientImpl, "GoogleApiClient instance cannot be null");
        // Id 0 must not already be taken on this fragment's helper.
        b.c.a.a_2.s(autoManageHelper.h.indexOfKey(0) < 0, "Already managing a GoogleApiClient with id 0");
        p1 pendingResult = autoManageHelper.e.get();
        String.valueOf(pendingResult).length();
        n1.a_2 managedClient = autoManageHelper.new a_2(0, apiClientImpl, this);
        // The managed entry is registered before any connect call, so its callbacks are in place
        // when d() runs.
        apiClientImpl.c.b(managedClient);
        autoManageHelper.h.put(0, managedClient);
        // Connects immediately only when the helper's d flag is set and there is no pending p1
        // value. Otherwise the connection is left to later.
        if (autoManageHelper.d && pendingResult == null) {
            String.valueOf(apiClientImpl).length();
            apiClientImpl.d();
        }
        client = apiClientImpl;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK reply is expected to carry data with the credential extra. A null
                // data would throw here.
                handleCredential((Credential) data.getParcelableExtra("com.google.android.gms.credentials.Credential"));
            } else {
                Timber.e("Credential Read: NOT OK");
            }
        } else if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                Timber.d("SAVE: OK");
                // This matches the direct-success path in saveCredential: onCredentialSaved runs
                // before onSaveResult(true).
                AppHelper.getAnalytics(activity).onStoreCredentials();
                callback.onSaveResult(true);
            } else {
                Timber.e("SAVE: Canceled by user");
                callback.onSaveResult(false);
            }
        }
    }

    /**
     * Listeners are notified before the callback. Callback is null-checked here, unlike the save
     * paths.
     */
    public final void handleCredential(Credential credential) {
        Timber.d("onCredentialRetrieved");

        for (ActivityListener activityListener : AppHelper.getAnalytics(activity).services) {
            activityListener.onRetrieveCredentials();
        }

        if (callback != null) {
            callback.onCredentialRetrieved(credential);
        }
    }

    public void disconnect() {
        if (client != null) {
            client.e();
        }
    }

    @Override
    public void d(int i) {
        Timber.v("onConnectionSuspended %s", i);
    }

    public void requestCredentials() {
        // A new request object replaces the field on every call.
        request = new b.e.a.b.b.a.d.a_2(4, true, new String[0], null, null, false, null, null, false);

        b.c.a.a_2.q(client, "client must not be null");
        b.c.a.a_2.q(request, "request must not be null");
        client.g(new b.e.a.b.h.b.g_2(client, request))
                .h(new b.e.a.b.e.k.h_2() {
                    @Override
                    public void a(b.e.a.b.e.k.g_2 result) {
                        b.e.a.b.b.a.d.b_2 credentialResult = (b.e.a.b.b.a.d.b_2) result;
                        Status status = credentialResult.X();
                        if (status.E0()) {
                            handleCredential(credentialResult.f());
                        } else {
                            // 6 is RESOLUTION_REQUIRED
                            if (status.d == 6) {
                                try {
                                    // When the resolution screen launches, the outcome arrives
                                    // later through onActivityResult with code 1000. Nothing is
                                    // reported to the callback here.
                                    status.F0(activity, 1000);
                                } catch (IntentSender.SendIntentException e) {
                                    Timber.e(e, "STATUS: Failed to send resolution.");
                                }
                            } else {
                                Timber.e("STATUS: Unsuccessful credential request.");
                            }
                        }
                    }
                });
    }

    public void saveCredential(String username, String pass) {
        // When client.j() returns false, the save is reported as failed at once and no request is
        // sent.
        if (!client.j()) {
            callback.onSaveResult(false);
            return;
        }

        // Only the username (as id) and the password are set. All other credential fields stay
        // null.
        Credential credential = new Credential(username, null, null, null, pass, null, null, null);
        b.c.a.a_2.q(client, "client must not be null");
        b.c.a.a_2.q(credential, "credential must not be null");
        client.h(new i_2(client, credential)).h(new b.e.a.b.e.k.h_2() {
            @Override
            public void a(b.e.a.b.e.k.g_2 result) {
                Status status = (Status) result;
                if (status.E0()) {
                    Timber.d("SAVE: OK");
                    AppHelper.getAnalytics(activity).onStoreCredentials();
                    callback.onSaveResult(true);
                } else {
                    // Prompt the user to resolve the save request if one exists.
                    if (status.D0()) {
                        try {
                            // When the resolution screen starts, the outcome arrives through
                            // onActivityResult with code 1001. Only a failure to launch reports
                            // false here.
                            status.F0(activity, 1001);
                        } catch (IntentSender.SendIntentException e) {
                            Timber.w("code:" + status.d + " message:" + status
                                    .e);
                            Timber.e(e, "STATUS: Failed to send resolution.");
                            callback.onSaveResult(false);
                        }
                    } else {
                        // The request was not successful, but there is also no
                        // resolution provided.
                        Timber.w("code:" + status.d + " message:" + status
                                .e);
                        Timber.e("STATUS: Save failed(Request has no resolution)");
                        callback.onSaveResult(false);
                    }
                }
            }
        });
    }

    @Override
    public void g(b.e.a.b.e.b_2 connectionResult) {
        Timber.v("onConnectionFailed");
    }

    @Override
    public void i(Bundle bundle) {
        Timber.v("onConnected");
        callback.onReady();
    }
}
