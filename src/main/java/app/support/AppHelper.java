package app.support;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import b.e.a.b.n.d0;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zalrora.android.ProttApplication;
import com.zalrora.android.R;
import com.zalrora.android.data.repository.db.ormlite.AccountDao;
import com.zalrora.android.data.repository.db.ormlite.CommentDao;
import com.zalrora.android.data.repository.db.ormlite.GestureDao;
import com.zalrora.android.data.repository.db.ormlite.OrganizationDao;
import com.zalrora.android.data.repository.db.ormlite.ProjectDao;
import com.zalrora.android.data.repository.db.ormlite.ProjectMembershipDao;
import com.zalrora.android.data.repository.db.ormlite.ScreenDao;
import com.zalrora.android.data.repository.db.ormlite.TransitionDao;
import com.zalrora.android.presentation.MainActivity;
import com.zalrora.android.presentation.TutorialActivity;

import app.cache.BitmapCache;
import app.domain.model.FcmToken;
import app.domain.usecase.fcm.FcmRegistrationDependencies;
import app.domain.usecase.fcm.RegistrationErrorHandler;
import app.domain.usecase.fcm.RegistrationFlatMap;
import app.domain.usecase.fcm.TokenRegistrationConsumer;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import timber.log.Timber;

public class AppHelper {

  @SuppressLint("StaticFieldLeak")
  public static Activity currentActivity;

  @SuppressWarnings("unused")
  private static final AtomicInteger sSoftNotificationId = new AtomicInteger(1000);

  /**
   * Preference key of the API host. Unset, the code's own hosts are used.
   */
  public static final String PREF_API_HOST = "PROTT_API_HOST";

  /**
   * Host of the REST API (Retrofit 1 and 2, the web views), from the preferences.
   */
  public static String getApiHost(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getString(PREF_API_HOST, "https://service.example");
  }

  /**
   * Host that relative image URLs are resolved against: the API host when one is set.
   */
  public static String getBaseUrl(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getString(PREF_API_HOST, "https://app.example");
  }


  /**
   * Clears all the local data on this device.
   */
  public static void clearLocalData(Context appContext) {
    // An SQLException from any DAO skips the remaining tables, the token deletion and the file and
    // cache clearing.
    try {
      new AccountDao(appContext).deleteAll();
      new OrganizationDao(appContext).deleteAll();
      new ProjectDao(appContext).deleteAll();
      new ScreenDao(appContext).deleteAll();
      new TransitionDao(appContext).deleteAll();
      new GestureDao(appContext).deleteAll();
      new CommentDao(appContext).deleteAll();
      new ProjectMembershipDao(appContext).deleteAll();

      // A token failure is only logged, so files and cache are still cleared.
      try {
        // Delete the FCM token
        FirebaseInstanceId.h().e();
      } catch (IOException e) {
        Timber.w(e, "Failed fcm token deletion", new Object[0]);
      }
      AppHelper.clearLocalFiles(appContext);
      // Evict before dropping the singleton so the old instance holds no bitmaps if still
      // referenced.
      BitmapCache.getInstance().cache.evictAll();
      BitmapCache.instance = null;
    } catch (SQLException e) {
      Timber.w(e);
    }
  }


  /**
   * Size in pixels from Display.getSize, which may leave out system bars.
   */
  @SuppressWarnings("unused")
  public static int getDisplayHeight(Context activity) {

    int h = -1;

    WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    h = size.y;

    return h;
  }


  @SuppressWarnings("unused")
  public static int getDisplayWidth(Context activity) {

    int w = -1;

    WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    w = size.x;

    return w;
  }


  /**
   * Returns null when the package info cannot be found.
   */
  public static String getAppVersionName(Context context) {

    PackageInfo packageInfo = null;

    try {

      packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

    } catch (PackageManager.NameNotFoundException ignored) {
    }

    return packageInfo != null ? packageInfo.versionName : null;
  }


  /**
   * Check if ACTION_OPEN_DOCUMENT can be handled.
   *
   * @return true for the case that ACTION_OPEN_DOCUMENT can be handled, otherwise false
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static boolean isDocumentPickerAvailable(Context context) {

    int flagDefaultOnly = 0;

    // MATCH_ALL on M and later counts every handler. Earlier versions count only activities that
    // accept CATEGORY_DEFAULT.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

      flagDefaultOnly = PackageManager.MATCH_ALL;

    } else {

      flagDefaultOnly = PackageManager.MATCH_DEFAULT_ONLY;
    }

    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
        .addCategory(Intent.CATEGORY_OPENABLE)
        .setType("image/*");

    PackageManager pm = context.getPackageManager();

    return !pm.queryIntentActivities(intent, flagDefaultOnly).isEmpty();
  }


  /**
   * Hides the soft keyboard.
   *
   * @param view A focused view to get underlying context. It is probably a view for an EditText box
   *             in which a user provides some text.
   * @return <code>true</code> if the request to hide the soft keyboard was handled.
   */
  public static boolean hideKeyboard(View view) {
    // A null view returns false without touching the input method.
    if (view == null) {
      return false;
    }

    InputMethodManager imm =
        (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }


  public static boolean isJapaneseLocale() {

    // Compares country only, so en_JP counts and ja with no country does not.
    return Locale.JAPAN.getCountry().equals(Locale.getDefault().getCountry());
  }


  /**
   * Both the success and the failure path end in a LogoutObserver, so the user is logged out
   * whether or not a token is obtained.
   */
  public static void registerFcmToken(Context context) {
    b.e.a.b.n.g_2<b.e.b.m.q_2> task = FirebaseInstanceId.h().i();
    b.e.a.b.n.e_2 onSuccess = new b.e.a.b.n.e_2() {
      @Override
      public void onSuccess(Object result) {
        b.e.b.m.q_2 instanceIdResult = (b.e.b.m.q_2) result;
        String fcmToken = instanceIdResult.a();

        // The context is cast to ProttApplication, so callers must pass the application context.
        FcmRegistrationDependencies dependencies = (FcmRegistrationDependencies)
            ((ProttApplication) context).apiComponent.fcmRegistrationDependencies.getValue();

        FcmToken token = new FcmToken(fcmToken);
        k.a.a_2 registration = dependencies.fcmTokenRegistrationRepository.register(token);
        k.a.a_2 handled = new k.a.k.e.a.j_2<>(registration, RegistrationErrorHandler.INSTANCE, false)
            .b(new TokenRegistrationConsumer<>(dependencies));
        RegistrationFlatMap flatMap = new RegistrationFlatMap<>(dependencies);

        // flatMap over the registration result
        int bufferSize = k.a.a_2.c;
        k.a.k.b.b_2.a(bufferSize, "maxConcurrency");
        k.a.k.b.b_2.a(bufferSize, "bufferSize");
        k.a.a_2 registered;
        if (handled instanceof k.a.k.c.d_2) {
          Object scalar = ((k.a.k.c.d_2) handled).call();
          registered = scalar == null ? k.a.k.e.a.c.d : new k.a.k.e.a.k_2<>(scalar, flatMap);
        } else {
          registered = new k.a.k.e.a.e_2<>(handled, flatMap, false, bufferSize, bufferSize);
        }

        k.a.a_2 fcmTokenRegistration = registered.g(k.a.l.a_2.a);
        k.a.a_2 cleared = fcmTokenRegistration.b(new ClearDataConsumer(context));
        Boolean defaultItem = Boolean.TRUE;
        Objects.requireNonNull(defaultItem, "defaultItem is null");
        new k.a.k.e.a.l_2(cleared, defaultItem)
            .e(k.a.l.a_2.b_5)
            .a(k.a.h.a.a_2.a())
            .c(new LogoutObserver(context));
      }
    };
    d0<b.e.b.m.q_2> taskImpl = (d0<b.e.b.m.q_2>) task;
    Executor executor = b.e.a.b.n.i_2.a;
    taskImpl.d(executor, onSuccess);
    taskImpl.c(executor, new b.e.a.b.n.d_2() {
      @Override
      public void c(Exception e) {

        // On failure, local data is cleared without any token registration.
        ClearDataCallable clearDataCallable = new ClearDataCallable(context);
        k.a.k.e.a.f_2 clearing = new k.a.k.e.a.f_2<>(clearDataCallable);
        Boolean defaultItem = Boolean.TRUE;
        Objects.requireNonNull(defaultItem, "defaultItem is null");
        new k.a.k.e.a.l_2(clearing, defaultItem)
            .e(k.a.l.a_2.b_5)
            .a(k.a.h.a.a_2.a())
            .c(new LogoutObserver(context));
      }
    });
  }


  public static void openAppSettings(Context context) {

    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

    i.setData(Uri.fromParts("package", context.getPackageName(), null));

    context.startActivity(i);
  }


  public static void openCustomTab(Activity context, String url) {

    Intent intent = new Intent(Intent.ACTION_VIEW);

    // Toolbar color
    Integer color = e.h.c.a_2.a(context, R.color.primary) | 0xff000000;

    // With 1, the toolbar shows the page title.
    intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);

    // Custom Tabs treats the intent as a tab only when the session extra is present, even with a
    // null binder.
    if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {

      Bundle b = new Bundle();

      b.putBinder("android.support.customtabs.extra.SESSION", null);
      intent.putExtras(b);
    }

    intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);

    Bundle bundle = new Bundle();

    if (color != null) {

      bundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", color);
    }

    intent.putExtras(bundle);

    // Tells the opened page it came from this app's package.
    Uri referrer = Uri.parse("android-app://" + context.getPackageName());

    intent.putExtra(Intent.EXTRA_REFERRER, referrer);

    intent.setData(Uri.parse(url));

    context.startActivity(intent, null);
  }


  public static void composeEmail(Activity context, String contactEmail) {

    // ACTION_SENDTO with a mailto: URI narrows the choice to email apps.
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", contactEmail, null));

    // noinspection ConstantConditions
    context.startActivity(Intent.createChooser(
        intent,
        context.getString(R.string.label_contact)));
  }


  /**
   * The caller owns the returned receiver and must unregister it before the activity is destroyed.
   */
  public static BroadcastReceiver registerFinishReceiver(
      String action,
      final Activity activity
  ) {

    BroadcastReceiver receiver = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {

        activity.finish();
      }
    };

    IntentFilter filter = new IntentFilter();

    filter.addAction(action);

    activity.registerReceiver(receiver, filter);

    return receiver;
  }


  public static void pickImage(Activity activity, int GET_CONTENT_REQUEST_CODE,
                               int OPEN_DOCUMENT_REQUEST_CODE) {

    // Make sure ACTION_OPEN_DOCUMENT is available.
    if (isDocumentPickerAvailable(activity.getApplicationContext())) {

      Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("image/*");
      intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/gif"});

      activity.startActivityForResult(intent, OPEN_DOCUMENT_REQUEST_CODE);

    } else {

      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("image/*");

      activity.startActivityForResult(intent, GET_CONTENT_REQUEST_CODE);
    }
  }


  /**
   * Makes the same picker choice as pickImage, but starts it from the fragment.
   */
  public static void pickImageFromFragment(Fragment fragment,
                                           int GET_CONTENT_REQUEST_CODE,
                                           int OPEN_DOCUMENT_REQUEST_CODE) {

    // Make sure ACTION_OPEN_DOCUMENT is available.
    if (isDocumentPickerAvailable(fragment.w())) {

      Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("image/*");
      intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/gif"});

      fragment.M0(intent, OPEN_DOCUMENT_REQUEST_CODE, null);

    } else {

      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("image/*");

      fragment.M0(intent, GET_CONTENT_REQUEST_CODE, null);
    }
  }


  public static void openStartScreen(Activity activity) {

    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

    // Defaults to true, so the tutorial shows until false is stored.
    boolean tutorial = pref.getBoolean("PROTT_TUTORIAL", true);

    if (tutorial) {

      // LOGIN is broadcast in both branches before the next activity starts.
      Intent broadcastIntent = new Intent();

      broadcastIntent.setAction("com.zalrora.android.LOGIN");

      activity.sendBroadcast(broadcastIntent);

      activity.startActivity(new Intent(activity, TutorialActivity.class));

    } else {

      Intent broadcastIntent = new Intent();

      broadcastIntent.setAction("com.zalrora.android.LOGIN");

      activity.sendBroadcast(broadcastIntent);

      activity.startActivity(new Intent(activity, MainActivity.class));
    }
  }

}
