/*
 * Starts the SDK from a game and gives it login, payment, Facebook sharing and analytics calls
 * through one shared instance. init builds everything around the host Activity: the static
 * activity reference, loading dialog, API client, analytics loggers, session store, saved language
 * and attribution tracking. It also launches background work for the advertising ID, the remote
 * configuration and the public IP. Most instance methods read the static activity and the session
 * store, so init must run before them. Results reach the game through listener objects or through
 * local broadcasts such as login cancel, login error and logout success.
 */
package com.valraren.gamesdk.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valraren.gamesdk.AuthenActivity;
import com.valraren.gamesdk.services.ApiClient;
import com.valraren.gamesdk.services.AnalyticsHelper;
import com.valraren.gamesdk.services.DeviceTracker;
import com.valraren.gamesdk.services.ReferrerStore;
import com.valraren.gamesdk.services.SdkInitializer;
import com.valraren.gamesdk.utils.DefaultSourceHelper;
import com.valraren.gamesdk.utils.LocaleUtils;
import com.valraren.gamesdk.utils.PrefsUtils;
import com.valraren.gamesdk.widgets.DialogHelper;
import com.valraren.gamesdk.callback.OnInviteFacebookListener;
import com.valraren.gamesdk.callback.OnPostFacebookListener;
import com.valraren.gamesdk.callback.OnUploadImageListener;
import com.valraren.splay.R;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

public class SplayGameSDK {

    final static String TAG = "SplayGameSDK";
    /**
     * Created only by init; getInstance returns null until init has run once.
     */
    private static volatile SplayGameSDK instance = null;
    boolean initialized = true;
    String gameId;
    String gameKey;
    ApiClient apiClient;

    private AppEventsLogger facebookLogger;
    private FirebaseAnalytics firebaseAnalytics;
    private AppsFlyerLib appsFlyer;

    private ProgressDialog loadingDialog;
    /**
     * Persistent per-device session state: user id, access token, advertising ID, IP, package name
     * and the first-open marker.
     */
    ReferrerStore sessionStore;
    /**
     * Static and replaced by every inviteFacebook or postFacebook call, so only the most recent
     * Facebook flow receives results forwarded by handleActivityResult.
     */
    static CallbackManager callbackManager;
    /**
     * Static, so every instance method and the error listener use whichever activity the latest
     * init call supplied.
     */
    protected static Activity appActivity;
    /**
     * showLoginForm refuses to run while this is null, and the device-check error listener reads
     * its loginMethods.
     */
    SdkConfig config;

    DeviceTracker deviceTracker;

    /**
     * Instances come only from init.
     */
    protected SplayGameSDK() {

    }


    public static synchronized SplayGameSDK getInstance() {
        return instance;
    }

    public static Activity getAppContext() {
        return appActivity;
    }

    /**
     * Calling init again reuses the same object but reruns all setup with the new activity and
     * credentials, including another AppsFlyer start and another IP and advertising ID fetch.
     */
    @SuppressLint("MissingPermission")
    public synchronized static SplayGameSDK init(Activity activity, String gameID, String gameKey) {

        if (instance == null) {
            instance = new SplayGameSDK();
        }

        // Written through the instance but stored in the static field; the dialog code below reads
        // appActivity directly, so this assignment must come first.
        instance.appActivity = activity;
        instance.sessionStore = ReferrerStore.getInstance(activity);
        // Crash reporting is started ahead of the rest of the setup.
        instance.initCrashlytic(activity);

        // If dialog creation throws, loadingDialog stays null, which dismissLoading tolerates
        // through its null check.
        try {
            instance.loadingDialog = new ProgressDialog(appActivity);
            instance.loadingDialog.setMessage(appActivity.getString(R.string.loading));
            instance.loadingDialog.setCancelable(false);
            instance.loadingDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {

        }

        // setup returns the client itself, so the configured shared client is stored here.
        instance.apiClient = ApiClient.getInstance().setup(instance.appActivity, gameID, gameKey);

        AnalyticsHelper.init(instance.appActivity);
        instance.facebookLogger = AppEventsLogger.newLogger(instance.appActivity);
        // Obtain the FirebaseAnalytics instance.
        instance.firebaseAnalytics = FirebaseAnalytics.getInstance(instance.appActivity);
        instance.deviceTracker = new DeviceTracker(instance.appActivity);
        instance.appsFlyer = AppsFlyerLib.getInstance();
        SdkInitializer.init(activity);
        // The game ID and key are also persisted into the session store, as the user id and access
        // token respectively.
        instance.gameId = gameID;
        instance.gameKey = gameKey;
        instance.saveUserId(gameID);
        instance.saveAccessToken(gameKey);

        //Set locale
        String language = LocaleUtils.getLanguage(instance.appActivity);
        // A saved language replaces both the JVM default locale and the activity resources
        // configuration; with no saved value the device locale stays in effect.
        if (!TextUtils.isEmpty(language)) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            instance.appActivity.getBaseContext().getResources().updateConfiguration(config, instance.appActivity.getBaseContext().getResources().getDisplayMetrics());
        }

        //AppsFlyer config
        try {
            // Attribution tracking runs only when the manifest metadata has a non-empty
            // "appflyer.key"; otherwise, or if the lookup throws, no tracking starts and no
            // AppsFlyer UID is stored.
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null) {
                String appsFlyerKey = metaData.getString("appflyer.key");
                // Checking null or not
                if (appsFlyerKey != null && !TextUtils.isEmpty(appsFlyerKey)) {
                    AppsFlyerLib.getInstance().init(appsFlyerKey, null, activity.getApplicationContext());
                    // IMEI collection is switched off before tracking starts.
                    AppsFlyerLib.getInstance().setCollectIMEI(false);
                    AppsFlyerLib.getInstance().startTracking(activity.getApplication(), appsFlyerKey);
                    String afUID = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
                    instance.sessionStore.setAppsFlyerUid(afUID);
                }
            }


        } catch (PackageManager.NameNotFoundException e) {

        } catch (NullPointerException e) {

        }

        // Stored regardless of whether attribution tracking was configured.
        instance.sessionStore.setPackageName(activity.getPackageName());

        // The advertising ID lookup blocks, so it runs off the main thread. If the lookup throws,
        // idInfo stays null, getId raises the NullPointerException caught below, and nothing is
        // stored. The returned value is ignored by onPostExecute.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                String advertId = "";
                AdvertisingIdClient.Info idInfo = null;
                try {
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(instance.appActivity.getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    advertId = idInfo.getId();
                    instance.sessionStore.setAdvertisingId(advertId);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                return advertId;
            }

            @Override
            protected void onPostExecute(Object result) {
            }
        }.execute();

        // Load the SDK configuration
        try {
            // Both objects are inner instances of the API client. The listener routes the
            // configuration response to InitSuccessCallback or InitErrorCallback, and each of
            // those holds this SDK instance.
            ApiClient.InitResponseListener responseListener = instance.apiClient.new InitResponseListener(
                    new InitSuccessCallback(instance), new InitErrorCallback(instance));
            instance.apiClient.new InitConfigTask(responseListener, instance.apiClient.configKey).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Facebook startup failures are swallowed, so init still returns the instance.
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
            AppEventsLogger.activateApp(activity);
        } catch (Exception e) {

        }

        // Runs on the main thread after the IP fetch. The IP is stored even when empty, because
        // the fetch returns "" on failure. First open is then logged to AppsFlyer, Facebook,
        // Firebase and the backend only while the marker is empty. Setting the marker afterwards
        // keeps later launches from logging it again.
        IpCallback ipCallback = new IpCallback() {
            @Override
            public void onIpReceived(String ipAddress) {
                instance.sessionStore.setIpAddress(ipAddress);

                //Log First Open
                if (TextUtils.isEmpty(instance.sessionStore.getFirstOpenMarker())) {
                    AppsFlyerLib.getInstance().trackEvent(FacebookSdk.getApplicationContext(), "vtc_complete_first_open", null);
                    instance.facebookLogger.logEvent("vtc_complete_first_open", null);
                    instance.firebaseAnalytics.logEvent("vtc_complete_first_open", null);
                    instance.apiClient.trackEvent("vtc_complete_first_open", new TrackSuccessCallback(), new TrackErrorCallback(), true);
                    instance.sessionStore.setFirstOpenMarker("first_open");
                }

            }
        };
        new IpFetchTask(ipCallback).execute();

        return instance;
    }

    /**
     * One-shot event: the FIRST_UPDATE flag is cleared before logging, so later calls do nothing.
     * The analytics helper is initialized on demand with the given context, and the backend call
     * goes through the static instance.
     */
    public void trackFirstUpdate(Context context, String resource, boolean isPlayAds) {
        if (context != null && PrefsUtils.getBoolean(context, "FIRST_UPDATE")) {
            PrefsUtils.putValue(context, "FIRST_UPDATE", false);
            if (!AnalyticsHelper.isInitialized()) AnalyticsHelper.init(context);
            AnalyticsHelper.logFirstUpdate(resource, isPlayAds);
            instance.apiClient.trackEvent("vtc_complete_first_update", new TrackSuccessCallback(), new TrackErrorCallback(), false);
        }
    }

    /**
     * Same one-shot pattern as trackFirstUpdate, gated by the FIRST_COMPLETE_LEVEL flag.
     */
    public void trackFirstCompleteLevel(Context context, String referencer, boolean isPlayAds) {
        if (context != null && PrefsUtils.getBoolean(context, "FIRST_COMPLETE_LEVEL")) {
            PrefsUtils.putValue(context, "FIRST_COMPLETE_LEVEL", false);
            if (!AnalyticsHelper.isInitialized()) AnalyticsHelper.init(context);
            AnalyticsHelper.logFirstCompleteLevel(referencer, isPlayAds);
            instance.apiClient.trackEvent("vtc_complete_first_level", new TrackSuccessCallback(), new TrackErrorCallback(), false);
        }
    }

    /**
     * Same one-shot pattern, gated by the COMPLETE_TUTORIAL flag, and it logs the tutorial as
     * completed.
     */
    public void trackCompleteTutorial(Context context, String resource, boolean isPlayAds) {
        if (context != null && PrefsUtils.getBoolean(context, "COMPLETE_TUTORIAL")) {
            PrefsUtils.putValue(context, "COMPLETE_TUTORIAL", false);
            if (!AnalyticsHelper.isInitialized()) AnalyticsHelper.init(context);
            AnalyticsHelper.logCompletedTutorial(resource, isPlayAds);
            instance.apiClient.trackEvent("vtc_complete_tutorial", new TrackSuccessCallback(), new TrackErrorCallback(), false);
        }
    }

    /**
     * Same one-shot pattern, gated by the COMPLETE_OVER_TUTORIAL flag.
     */
    public void trackCompleteOverTutorial(Context context, String resource, boolean isPlayAds) {
        if (context != null && PrefsUtils.getBoolean(context, "COMPLETE_OVER_TUTORIAL")) {
            PrefsUtils.putValue(context, "COMPLETE_OVER_TUTORIAL", false);
            if (!AnalyticsHelper.isInitialized()) AnalyticsHelper.init(context);
            AnalyticsHelper.logCompleteOverTutorial(resource, isPlayAds);
            instance.apiClient.trackEvent("vtc_complete_over_tutorial", new TrackSuccessCallback(), new TrackErrorCallback(), false);
        }
    }

    /**
     * Returns an empty string when no DEVICE_ID has been saved.
     */
    public String getDeviceID(Context context) {
        return PrefsUtils.getString(context, "DEVICE_ID", "");
    }

    /**
     * The host activity must forward its onActivityResult here. Request code 10024 is the login
     * screen started by the device-check error listener; only a cancel from it is acted on, as a
     * login-cancel broadcast. Every other code goes to the Facebook callback manager; if no
     * Facebook flow has run yet, the manager is null and the exception is swallowed.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10024) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Intent loginCancel = new Intent("com.splay.login.cancel");
                LocalBroadcastManager.getInstance(SplayGameSDK.appActivity).sendBroadcast(loginCancel);
            }
        } else {
            try {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Any failure while starting crash reporting is ignored.
     */
    public void initCrashlytic(Context context) {
        try {
            Fabric.with(context, new Crashlytics());
        } catch (Exception e) {

        }
    }

    /**
     * Each log*Event wrapper initializes the analytics helper with the supplied context when
     * needed, so these static calls work even before init.
     */
    public static void logStartUpdateResourceEvent(Context context, String resource, boolean isPlayAds) {
        if (!AnalyticsHelper.isInitialized())
            AnalyticsHelper.init(context);
        AnalyticsHelper.logStartUpdateResource(resource, isPlayAds);
    }

    public static void logCompletedUpdateResourceEvent(Context context, String resource, boolean isPlayAds) {
        if (!AnalyticsHelper.isInitialized())
            AnalyticsHelper.init(context);
        AnalyticsHelper.logCompletedUpdateResource(resource, isPlayAds);
    }

    public static void logStartTutorialEvent(Context context, String referencer, boolean isPlayAds) {
        if (!AnalyticsHelper.isInitialized())
            AnalyticsHelper.init(context);
        AnalyticsHelper.logStartTutorial(referencer, isPlayAds);
    }

    public static void logCompletedTutorialEvent(Context context, String referencer, boolean isPlayAds) {
        if (!AnalyticsHelper.isInitialized())
            AnalyticsHelper.init(context);
        AnalyticsHelper.logCompletedTutorial(referencer, isPlayAds);
    }

    public static void logInitiatedCheckoutEvent(Context context, String productName, String contentType) {
        if (!AnalyticsHelper.isInitialized())
            AnalyticsHelper.init(context);
        AnalyticsHelper.logInitiatedCheckout(productName, contentType);
    }

    /**
     * The price is passed through unchanged with the product ID and content type.
     */
    public static void logPurchaseEvent(Context context, String productId, String contentType, double price) {
        if (!AnalyticsHelper.isInitialized())
            AnalyticsHelper.init(context);
        AnalyticsHelper.logPurchase(productId, contentType, price);
    }

    /**
     * The level is a numeric ID, and success is passed as a string.
     */
    public static void logAchievedLevelEvent(Context context, long levelId, String success) {
        if (!AnalyticsHelper.isInitialized())
            AnalyticsHelper.init(context);
        AnalyticsHelper.logAchievedLevel(levelId, success);
    }

    public static void logSpentCreditsEvent(Context context, String creditType, String referencer, double amount) {
        if (!AnalyticsHelper.isInitialized())
            AnalyticsHelper.init(context);
        AnalyticsHelper.logSpentCredits(creditType, referencer, amount);
    }

    /**
     * Requires sessionStore; init assigns it before calling this.
     */
    final void saveUserId(String userId) {
        sessionStore.setUserId(userId);
    }

    final void saveAccessToken(String accessToken) {
        sessionStore.setAccessToken(accessToken);
    }

    /**
     * Logs out of Facebook first so the read-permission login always runs fresh. The result goes
     * to InviteFacebookCallback only when the host forwards results to handleActivityResult. The
     * context must be an Activity, or the cast throws.
     */
    public void inviteFacebook(Context context, final OnInviteFacebookListener listener) {
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().logOut();
        LoginManager.getInstance().registerCallback(callbackManager, new InviteFacebookCallback(this, context, listener));
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("email", "public_profile"));

    }

    /**
     * Any exception, including a failed cast of the context or a share dialog failure, reaches the
     * listener as an error prefixed with "Exception ". When link content cannot be shown, nothing
     * is displayed and the listener is not called.
     */
    public void postFacebook(String urlPost, Context context, final OnPostFacebookListener listener) {
        try {
            callbackManager = CallbackManager.Factory.create();
            ShareDialog shareDialog = new ShareDialog((Activity) context);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    // Success is reported only for a non-null result, and a cancel is reported
                    // through onError with the text "cancel".
                    if (result != null && listener != null) {
                        listener.onSuccess("Success");
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onError("cancel");
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    if (listener != null) {
                        listener.onError("FacebookException " + error.toString());
                    }
                }
            });

            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(urlPost)).build();
                shareDialog.show(shareLinkContent);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError("Exception " + e.getMessage());
            }
        }
    }

    private interface IpCallback {
        void onIpReceived(String ipAddress);
    }

    /**
     * Static nested task, so it holds no reference to the SDK; the callback runs on the main
     * thread in onPostExecute.
     */
    private static final class IpFetchTask extends AsyncTask<Void, String, String> {

        private final IpCallback callback;

        public IpFetchTask(final IpCallback callback) {
            this.callback = callback;
        }

        /**
         * Reads the first line from a public IP echo service. Any failure leaves the result as "".
         * A response with no lines gives null, because readLine returns null at end of stream.
         */
        private static String fetchPublicIp() {
            String result = "";
            BufferedReader in = null;
            try {
                URL url = new URL("https://checkip.amazonaws.com");
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                result = in.readLine(); //you get the IP as a String
            } catch (Exception e) {

            } finally {
                // Closing in finally releases the connection stream on both the success and
                // failure paths.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {

                }
            }

            return result;
        }

        @Override
        protected String doInBackground(final Void... params) {
            return fetchPublicIp();
        }

        @Override
        protected void onPostExecute(final String ipAddress) {
            this.callback.onIpReceived(ipAddress);
        }
    }

    /**
     * Account type 1 leads to the guest dialog. There, the OK button opens the register screen and
     * clears the activities above it, while the other button only logs the choice. Every other
     * account type opens the payment screen with the order and product IDs.
     */
    public void buyInAppItem(String productId, String orderId) {
        if (sessionStore.getAccountType() == 1) {
            //Guest User -> Pop up Register or Login
            DialogHelper.showGuestPaymentDialog(appActivity, new DialogHelper.ButtonClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_ok:
                            AnalyticsHelper.logEvent("guest_account_payment_dialog", "click", "ok");
                            //Open Register Screen;
                            Intent intent = new Intent(appActivity, AuthenActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("fragment_name", "frag_guest_register");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtras(bundle);
                            appActivity.startActivity(intent);
                            break;
                        case R.id.btn_guest_login:
                            AnalyticsHelper.logEvent("guest_account_payment_dialog", "click", "cancel");
                            break;
                    }
                }
            });
        } else {
            //Real User -> Open Payment Screen
            Intent intent = new Intent(appActivity, AuthenActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("fragment_name", "frag_payment");
            bundle.putString("order_id", orderId);
            bundle.putString("product_id", productId);
            intent.putExtras(bundle);
            appActivity.startActivity(intent);
        }
    }

    /**
     * Signs out of Facebook and Google on the device before contacting the server. The token is
     * read before those sign-outs. With a token, the server logout callbacks handle the outcome
     * and receive the restart flag; without one, logout success is broadcast at once.
     */
    public void logout(final boolean restart) {

        String sessionKey = sessionStore.getAccessToken();
        LoginManager.getInstance().logOut();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        com.google.android.gms.auth.api.signin.GoogleSignInClient gsc = GoogleSignIn.getClient(appActivity, gso);
        gsc.signOut();

        if (!TextUtils.isEmpty(sessionKey)) {
            apiClient.logout(sessionKey, new LogoutSuccessCallback(this, appActivity, restart), new LogoutErrorCallback(this));
        } else {
            Intent intent = new Intent("com.splay.logout.success");
            LocalBroadcastManager.getInstance(appActivity).sendBroadcast(intent);
        }


    }

    /**
     * Skips dismissal while the activity is finishing, and swallows any exception from the dialog.
     */
    final void dismissLoading() {
        try {
            if (!appActivity.isFinishing()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * ApiSuccessListener receives this instance so it can reach the SDK state while handling the
     * device-check response.
     */
    private Response.Listener<JSONObject> createSuccessListener() {
        return new ApiSuccessListener(this);
    }

    /**
     * On a failed device check, this hides the loading dialog and logs a formatted cause message,
     * or the generic label "connection_error" when there is no cause message. It then clears the
     * session and opens the login screen with the configured login methods.
     */
    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();

                if (error.getCause() != null && !TextUtils.isEmpty(error.getCause().getMessage())) {
                    AnalyticsHelper.logEvent("api_check_device", "connection_error", DefaultSourceHelper.formatError(error.getCause().getMessage()));
                } else {
                    AnalyticsHelper.logEvent("api_check_device", "connection_error", "connection_error");
                }

                sessionStore.clear();

                Intent intent = new Intent(appActivity, AuthenActivity.class);
                Bundle bundle = new Bundle();
                // config must already be loaded.
                bundle.putStringArrayList("com.valraren.gamesdk.login.methods", config.loginMethods);
                intent.putExtras(bundle);
                // SINGLE_TOP with CLEAR_TOP reuses an existing login screen instead of stacking
                // another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 10024 lets handleActivityResult recognise a cancel from this
                // screen.
                appActivity.startActivityForResult(intent, 10024);

            }
        };
    }

    /**
     * Returns an empty string until init has set both the session store and the client.
     */
    public String getAvatarLink() {
        if (sessionStore != null && apiClient != null)
            return ApiClient.getAvatarUrl(sessionStore.getAccessToken());
        else
            return "";
    }


    /**
     * The upload is keyed by the session user id. Without a session store or client, only a toast
     * is shown and the listener is never called.
     */
    public void uploadImage(String imagePath, OnUploadImageListener listener) {
        if (sessionStore != null && apiClient != null)
            apiClient.uploadImage(sessionStore.getSessionUserId(), imagePath, new UploadSuccessCallback(this, listener), new UploadErrorCallback(this, listener));
        else {
            Toast.makeText(appActivity, appActivity.getString(R.string.invalid_session), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * With no configuration loaded, the game gets a login-error broadcast and no device check
     * runs. Otherwise the device-check response decides the next screen through the success and
     * error listeners.
     */
    public void showLoginForm() {
        try {
            if (config == null) {
                //Call back error
                Intent intent = new Intent("com.splay.login.error");
                Bundle bundle = new Bundle();
                bundle.putString("com.splay.gamesdk.error", "Client_Error: configuration is null");
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(appActivity).sendBroadcast(intent);
                return;
            }
            apiClient.checkDevice(createSuccessListener(), createErrorListener());
            return;
        } catch (Exception e) {
            // Retry the device check while showing a loading dialog
            if (!appActivity.isFinishing()) {
                // A new dialog replaces the one built in init; it is shown only while the activity
                // is still alive. An exception from this second check is not caught here and
                // reaches the caller.
                loadingDialog = new ProgressDialog(appActivity);
                loadingDialog.setMessage(appActivity.getString(R.string.loading));
                loadingDialog.show();
            }
            apiClient.checkDevice(createSuccessListener(), createErrorListener());

        }

    }

}
