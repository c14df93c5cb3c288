package app.support;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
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
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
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
import com.zalrora.android.domain.model.Account;
import com.zalrora.android.domain.model.Organization;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenDividedFiles;
import com.zalrora.android.domain.model.ScreenImageFile;
import com.zalrora.android.domain.model.ScreenThumbnailFile;
import com.zalrora.android.presentation.LoginActivity;
import com.zalrora.android.presentation.MainActivity;
import com.zalrora.android.presentation.ProjectActivity;
import com.zalrora.android.presentation.TutorialActivity;

import app.cache.BitmapCache;
import app.data.repository.screen.ScreenHolder;
import app.preview.render.DividedFileList;
import app.preview.render.ImageRenderer;
import app.preview.render.ImageRendererFactory;
import app.preview.render.SampledImageFile;
import app.tracking.CompositeAnalyticsService;
import app.domain.model.FcmToken;
import app.domain.usecase.fcm.FcmRegistrationDependencies;
import app.domain.usecase.fcm.RegistrationErrorHandler;
import app.domain.usecase.fcm.RegistrationFlatMap;
import app.domain.usecase.fcm.TokenRegistrationConsumer;
import app.ui.handlers.MenuAdapter;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.Request;
import okhttp3.Response;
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
    // An SQLException from a DAO is logged; the other tables, the token deletion and the file and
    // cache clearing still run.
    try {
      new AccountDao(appContext).deleteAll();
    } catch (SQLException e) {
      Timber.w(e);
    }
    try {
      new OrganizationDao(appContext).deleteAll();
    } catch (SQLException e) {
      Timber.w(e);
    }
    try {
      new ProjectDao(appContext).deleteAll();
    } catch (SQLException e) {
      Timber.w(e);
    }
    try {
      new ScreenDao(appContext).deleteAll();
    } catch (SQLException e) {
      Timber.w(e);
    }
    try {
      new TransitionDao(appContext).deleteAll();
    } catch (SQLException e) {
      Timber.w(e);
    }
    try {
      new GestureDao(appContext).deleteAll();
    } catch (SQLException e) {
      Timber.w(e);
    }
    try {
      new CommentDao(appContext).deleteAll();
    } catch (SQLException e) {
      Timber.w(e);
    }
    try {
      new ProjectMembershipDao(appContext).deleteAll();
    } catch (SQLException e) {
      Timber.w(e);
    }

    // A token failure is only logged, so files and cache are still cleared.
    try {
      // Delete the FCM token
      FirebaseInstanceId.getInstance().deleteInstanceId();
    } catch (IOException e) {
      Timber.w(e, "Failed fcm token deletion");
    }
    AppHelper.clearLocalFiles(appContext);
    // Evict before dropping the singleton so the old instance holds no bitmaps if still
    // referenced.
    BitmapCache.getInstance().cache.evictAll();
    BitmapCache.instance = null;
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
    Task<InstanceIdResult> task = FirebaseInstanceId.getInstance().getInstanceId();
    OnSuccessListener<InstanceIdResult> onSuccess = new OnSuccessListener<InstanceIdResult>() {
      @Override
      public void onSuccess(InstanceIdResult instanceIdResult) {
        String fcmToken = instanceIdResult.getToken();

        // The context is cast to ProttApplication, so callers must pass the application context.
        FcmRegistrationDependencies dependencies =
            ((ProttApplication) context).apiComponent.fcmRegistrationDependencies.getValue();

        FcmToken token = new FcmToken(fcmToken);
        dependencies.getFcmTokenRegistrationRepository().register(token)
            .onErrorResumeNext(RegistrationErrorHandler.INSTANCE)
            .doOnNext(new TokenRegistrationConsumer(dependencies))
            .flatMap(new RegistrationFlatMap(dependencies))
            .subscribeOn(Schedulers.computation())
            .doOnNext(new ClearDataConsumer(context))
            .single(Boolean.TRUE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new LogoutObserver(context));
      }
    };
    task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onSuccess);
    task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new OnFailureListener() {
      @Override
      public void onFailure(Exception e) {

        // On failure, local data is cleared without any token registration.
        Flowable.fromCallable(new ClearDataCallable(context))
            .single(Boolean.TRUE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new LogoutObserver(context));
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
    int color = ContextCompat.getColor(context, R.color.primary) | 0xff000000;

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

    bundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", color);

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


  public static void pickImage(Activity activity, int getContentRequestCode,
                               int openDocumentRequestCode) {

    // Make sure ACTION_OPEN_DOCUMENT is available.
    if (isDocumentPickerAvailable(activity.getApplicationContext())) {

      Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("image/*");
      intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/gif"});

      activity.startActivityForResult(intent, openDocumentRequestCode);

    } else {

      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("image/*");

      activity.startActivityForResult(intent, getContentRequestCode);
    }
  }


  /**
   * Makes the same picker choice as pickImage, but starts it from the fragment.
   */
  public static void pickImageFromFragment(Fragment fragment,
                                           int getContentRequestCode,
                                           int openDocumentRequestCode) {

    // Make sure ACTION_OPEN_DOCUMENT is available.
    if (isDocumentPickerAvailable(fragment.getContext())) {

      Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("image/*");
      intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/gif"});

      fragment.startActivityForResult(intent, openDocumentRequestCode, null);

    } else {

      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("image/*");

      fragment.startActivityForResult(intent, getContentRequestCode, null);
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

  /**
   * Builds the drawer rows (the account row lists all projects, then the organizations, then the
   * fixed entries) into the activity's drawer list and returns that list.
   */
  public static ListView createNavigationList(Activity activity, List<MenuAdapter.Item> organizationItems,
      AdapterView.OnItemClickListener listener) {
    int row = R.layout.list_item_navigation_drawer_project;
    MenuAdapter adapter = new MenuAdapter(activity, row);
    adapter.add(new MenuAdapter.Item(MenuAdapter.MenuItemType.ACCOUNT, row, true));
    if (organizationItems != null && !organizationItems.isEmpty()) {
      adapter.add(new MenuAdapter.Item(MenuAdapter.MenuItemType.TITLE, 0, R.string.label_organizations, row, false));
      adapter.addAll(organizationItems);
    }
    adapter.add(new MenuAdapter.Item(MenuAdapter.MenuItemType.BORDERLINE, row, false));
    adapter.add(new MenuAdapter.Item(MenuAdapter.MenuItemType.USER_SETTINGS, R.drawable.ic_user_gray, R.string.label_account_settings, row, true));
    adapter.add(new MenuAdapter.Item(MenuAdapter.MenuItemType.SETTINGS, R.drawable.ic_menu_settings, R.string.label_settings, row, true));
    adapter.add(new MenuAdapter.Item(MenuAdapter.MenuItemType.HELP, R.drawable.ic_menu_help, R.string.label_help, row, true));
    adapter.add(new MenuAdapter.Item(MenuAdapter.MenuItemType.CONTACT, R.drawable.ic_menu_contact, R.string.label_contact, row, true));
    adapter.add(new MenuAdapter.Item(MenuAdapter.MenuItemType.DEV_SHARED_LIST, R.drawable.ic_menu_shared, R.string.label_shared_project, row, true));
    ListView listView = activity.findViewById(R.id.navigation_list);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(listener);
    return listView;
  }

  /** Same drawer as createNavigationList, from the organizations themselves. */
  public static ListView createDrawer(Activity activity, List<Organization> organizations,
      AdapterView.OnItemClickListener listener) {
    List<MenuAdapter.Item> items = new ArrayList<>();
    if (organizations != null) {
      for (Organization organization : organizations) {
        items.add(new MenuAdapter.Item(organization));
      }
    }
    return createNavigationList(activity, items, listener);
  }

  /** Dynamic launcher shortcuts exist from API 25 on. */
  public static boolean isShortcutSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
  }

  @TargetApi(Build.VERSION_CODES.N_MR1)
  public static ShortcutManager getShortcutManager(Context context) {
    return context.getSystemService(ShortcutManager.class);
  }

  /** A shortcut, keyed by the project id, that opens the project. */
  @TargetApi(Build.VERSION_CODES.N_MR1)
  public static ShortcutInfo createShortcut(Context context, Project project, Bitmap icon) {
    Intent intent = new Intent(context, ProjectActivity.class);
    intent.setAction(Intent.ACTION_VIEW);
    intent.putExtra("INTENT_KEY_PROJECT_ID", project.getId());
    return new ShortcutInfo.Builder(context, project.getId())
        .setShortLabel(project.getName())
        .setIcon(Icon.createWithBitmap(icon))
        .setIntent(intent)
        .build();
  }

  /** The label of a member role; an unknown role is shown as it is. */
  public static String getRoleLabel(String roleName, Context context) {
    if (Project.ROLE_OWNER.equalsIgnoreCase(roleName)) {
      return context.getString(R.string.radio_owner);
    } else if (Project.ROLE_EDITOR.equalsIgnoreCase(roleName)) {
      return context.getString(R.string.radio_editor);
    } else if (Project.ROLE_VIEWER.equalsIgnoreCase(roleName)) {
      return context.getString(R.string.radio_viewer);
    }
    return roleName;
  }


  /**
   * The application's analytics hub, which hands each event to every analytics service.
   */
  public static CompositeAnalyticsService getAnalytics(Context context) {
    return ((ProttApplication) context.getApplicationContext()).appComponent;
  }

  public static CompositeAnalyticsService getAnalytics(Fragment fragment) {
    return getAnalytics(fragment.requireContext());
  }


  /**
   * Preferences of the signed-in account: the session cookie lives here, apart from the app's
   * own settings, so clearing them signs the user out.
   */
  public static SharedPreferences getAccountPreferences(Context context) {
    return context.getSharedPreferences("account", Context.MODE_PRIVATE);
  }

  /**
   * Stores the session cookie the server sets; it is sent with every request and a non-empty one
   * counts as signed in.
   */
  public static void saveCookie(String cookie, Context context) {
    getAccountPreferences(context).edit().putString("cookie", cookie).apply();
  }

  /**
   * The stored session cookie, or null when signed out.
   */
  public static String getAuthToken(Context context) {
    return getAccountPreferences(context).getString("cookie", null);
  }

  /**
   * Hands the session cookie to the web views, for the API host.
   */
  public static void prepareCookies(Context context) {
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);
    String cookie = getAuthToken(context);
    if (!TextUtils.isEmpty(cookie)) {
      cookieManager.setCookie(getApiHost(context), cookie);
    }
  }

  public static void putBoolean(String key, boolean value, Context context) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
  }

  /**
   * Whether animated GIF screens play in the preview; off until the user turns it on in the
   * settings.
   */
  public static boolean isPlayGifAnimationEnabled(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("PROTT_PLAY_GIF_ANIMATION", false);
  }

  /**
   * Deletes the files this app wrote (screen images, thumbnails, picked images) and the account
   * preferences, so the session is gone too.
   */
  public static void clearLocalFiles(Context context) {
    deleteFiles(context.getFilesDir().listFiles());
    deleteFiles(context.getCacheDir().listFiles());
    getAccountPreferences(context).edit().clear().commit();
  }

  private static void deleteFiles(File[] files) {
    if (files == null) return;
    for (File file : files) {
      if (file.isDirectory()) deleteFiles(file.listFiles());
      file.delete();
    }
  }

  /**
   * Deletes the cached screen images and thumbnails; they are downloaded again when shown.
   */
  public static void clearCache(Context context) {
    File[] files = context.getFilesDir().listFiles();
    if (files != null) {
      for (File file : files) {
        if (file.getName().startsWith("screen_")) file.delete();
      }
    }
  }


  public static boolean isValidEmail(String email) {
    return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
  }

  /**
   * True when every address in the list is valid.
   */
  public static boolean areEmailsValid(List<String> emails) {
    for (String email : emails) {
      if (!isValidEmail(email)) return false;
    }
    return true;
  }

  /**
   * Splits the text at commas, spaces and line breaks; empty parts are dropped.
   */
  public static List<String> parseEmails(String text) {
    List<String> emails = new ArrayList<>();
    for (String part : text.split("[,\\s]+")) {
      if (!part.isEmpty()) emails.add(part);
    }
    return emails;
  }

  public static boolean hasText(String text) {
    return !TextUtils.isEmpty(text);
  }

  public static boolean isAbsoluteUrl(String url) {
    return URLUtil.isNetworkUrl(url);
  }

  /**
   * The map's value for the key as an int, or the default when the key has no value.
   */
  public static int getIntFromMap(String key, Map<String, String> map, int defaultValue) {
    String value = map.get(key);
    return TextUtils.isEmpty(value) ? defaultValue : (int) Double.parseDouble(value);
  }

  public static String getString(int resId, Context context) {
    return context.getString(resId);
  }

  public static String formatDate(Date date, Context context) {
    if (date == null) return "";
    return DateUtils.formatDateTime(context, date.getTime(),
        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
  }

  /**
   * The address of the service's web site.
   */
  public static String getWebsiteUrl(Context context) {
    return "https://www.service.example";
  }

  public static boolean isAtLeastO() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
  }


  public static float getDensity(Context context) {
    return context.getResources().getDisplayMetrics().density;
  }

  /**
   * Height available to a screen in the preview: the display height.
   */
  public static int viewportHeight(Context context) {
    return getDisplayHeight(context);
  }

  public static Bitmap crop(Bitmap bitmap, int x, int y, int width, int height) {
    return Bitmap.createBitmap(bitmap, x, y, width, height);
  }

  /**
   * Scale from the screenshot's original width to the display's shorter side, which the screen
   * is shown at in portrait.
   */
  public static float getScreenScale(Context context, Screen screen) {
    int width = Math.min(getDisplayWidth(context), getDisplayHeight(context));
    return (float) width / screen.getScreenshotOriginWidth();
  }


  /**
   * Starts the login screen on a new task, above nothing else.
   */
  public static void startLogin(Context context) {
    Intent intent = new Intent(context, LoginActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    context.startActivity(intent);
  }


  public static String readClipboardText(Context context) {
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = clipboard.getPrimaryClip();
    if (clip == null || clip.getItemCount() == 0) return null;
    CharSequence text = clip.getItemAt(0).coerceToText(context);
    return text == null ? null : text.toString();
  }

  public static void clearClipboard(Context context) {
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
  }


  /**
   * Rebinds the drawer's rows so the account row shows the given account.
   */
  public static void showAccount(Activity activity, Account account) {
    ListView list = activity.findViewById(R.id.navigation_list);
    if (list != null && list.getAdapter() instanceof MenuAdapter) {
      ((MenuAdapter) list.getAdapter()).notifyDataSetChanged();
    }
  }


  /**
   * Reads the first bytes of an image and tells its format; the stream is left open.
   */
  public static ImageFormat detectImageFormat(InputStream stream) throws IOException {
    byte[] header = new byte[26];
    int read = 0;
    while (read < header.length) {
      int n = stream.read(header, read, header.length - read);
      if (n < 0) break;
      read += n;
    }
    if (read >= 3 && (header[0] & 0xff) == 0xff && (header[1] & 0xff) == 0xd8) {
      return ImageFormat.JPEG;
    }
    if (read >= 26 && (header[0] & 0xff) == 0x89 && header[1] == 'P' && header[2] == 'N'
        && header[3] == 'G') {
      // Colour type 4 (grey with alpha) and 6 (RGBA) keep an alpha channel.
      int colourType = header[25];
      return colourType == 4 || colourType == 6 ? ImageFormat.PNG_A : ImageFormat.PNG;
    }
    if (read >= 3 && header[0] == 'G' && header[1] == 'I' && header[2] == 'F') {
      return ImageFormat.GIF;
    }
    return ImageFormat.UNKNOWN;
  }

  /**
   * Decodes an image kept in the app's files directory.
   */
  public static Bitmap decodeBitmap(String name, BitmapFactory.Options options, Context context)
      throws FileNotFoundException {
    InputStream stream = context.openFileInput(name);
    try {
      return BitmapFactory.decodeStream(stream, null, options);
    } finally {
      try {
        stream.close();
      } catch (IOException e) {
        Timber.w(e);
      }
    }
  }

  public static Bitmap decodeBitmap(String name, ImageFormat format, Context context)
      throws FileNotFoundException {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = format.config;
    return decodeBitmap(name, options, context);
  }

  public static Bitmap decodeBitmap(String path) {
    return BitmapFactory.decodeFile(path);
  }

  /**
   * Copies the image the intent points to into a new file of the app's cache directory, named
   * with the prefix and the image's extension.
   */
  public static File saveImageFromIntent(Intent intent, String prefix, Context context)
      throws IOException {
    return uriToFile(intent.getData(), intent.getFlags(), prefix, context);
  }

  /**
   * Copies the image behind the URI into a new file of the cache directory; a content that is no
   * JPEG, PNG or GIF image throws IllegalArgumentException.
   */
  public static File uriToFile(Uri uri, int flags, String prefix, Context context)
      throws IOException {
    ImageFormat format;
    InputStream in = context.getContentResolver().openInputStream(uri);
    try {
      format = detectImageFormat(in);
    } finally {
      in.close();
    }
    if (format == ImageFormat.UNKNOWN) {
      throw new IllegalArgumentException("Unsupported image: " + uri);
    }
    File file = File.createTempFile(prefix == null ? "screen_" : prefix, format.extension,
        context.getCacheDir());
    in = context.getContentResolver().openInputStream(uri);
    try {
      copy(in, new FileOutputStream(file));
    } finally {
      in.close();
    }
    return file;
  }

  private static void copy(InputStream in, OutputStream out) throws IOException {
    try {
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) > 0) {
        out.write(buffer, 0, n);
      }
    } finally {
      out.close();
    }
  }


  public static boolean hasThumbnail(Screen screen, Context context) {
    return new ScreenThumbnailFile(context, screen).exists();
  }

  /**
   * Whether the screen's full image is stored on this device.
   */
  public static boolean hasScreenImage(Screen screen, Context context) {
    return new ScreenImageFile(context, screen).exists();
  }

  /**
   * Downloads the screen's full image, in the format the server keeps it.
   */
  public static byte[] fetchScreenImage(Screen screen, Context context) throws IOException {
    Request request = new Request.Builder().url(screen.getFullScreenshotUrl()).build();
    Response response = HttpClientFactory.getClient(context).newCall(request).execute();
    try {
      if (!response.isSuccessful()) {
        throw new IOException("Screen image request failed: " + response.code());
      }
      return response.body().bytes();
    } finally {
      response.close();
    }
  }

  public static void writeScreenImage(byte[] image, Screen screen, Context context)
      throws IOException {
    OutputStream out = new FileOutputStream(new ScreenImageFile(context, screen));
    try {
      out.write(image);
    } finally {
      out.close();
    }
  }

  /**
   * The screen at a third of its original size, as the server resizes it.
   */
  public static Bitmap createThumbnail(Screen screen, Context context) throws IOException {
    int width = (int) (screen.getScreenshotOriginWidth() / 3.0f);
    int height = (int) (screen.getScreenshotOriginHeight() / 3.0f);
    String url = screen.getResizedScreenUrl(0, 0, screen.getScreenshotOriginWidth(),
        screen.getScreenshotOriginHeight(), width, height);
    return com.squareup.picasso.Picasso.with(context).load(url).get();
  }

  public static void writeThumbnail(Bitmap bitmap, Screen screen, Context context)
      throws IOException {
    OutputStream out = new FileOutputStream(new ScreenThumbnailFile(context, screen));
    try {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    } finally {
      out.close();
    }
  }

  /**
   * Deletes the screen's stored image and its slices, so that it is downloaded again. Returns
   * whether everything stored was deleted.
   */
  public static boolean clearScreenshot(Screen screen, Context context) {
    File image = new ScreenImageFile(context, screen);
    boolean deleted = !image.exists() || image.delete();
    return new ScreenDividedFiles(context, screen).deleteAllFiles() && deleted;
  }

  /**
   * Makes sure the screen's image and its slices are stored, downloading the image when missing,
   * and returns the renderer that shows them.
   */
  public static ImageRenderer loadScreenDetails(Screen screen, Context context) throws IOException {
    File image = new ScreenImageFile(context, screen);
    if (!image.exists()) {
      writeScreenImage(fetchScreenImage(screen, context), screen, context);
    }
    ScreenDividedFiles slices = new ScreenDividedFiles(context, screen);
    int count = Math.max(1, slices.getNecessaryBitmapsCount());
    if (!slices.hasAllFiles()) {
      writeSlices(image, slices, count);
    }
    List<SampledImageFile> files = new ArrayList<>();
    for (int i = 1; i <= count; i++) {
      files.add(new SampledImageFile(context, slices.getDividedFile(i)));
    }
    return ImageRendererFactory.INSTANCE.createRenderer(new DividedFileList(files),
        new ScreenHolder(context, screen));
  }

  /**
   * Cuts the image top to bottom into count slices of equal height, each stored as a PNG.
   */
  private static void writeSlices(File image, ScreenDividedFiles slices, int count)
      throws IOException {
    Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
    if (bitmap == null) {
      throw new IOException("Screen image can't be decoded: " + image.getName());
    }
    int sliceHeight = (int) Math.ceil((double) bitmap.getHeight() / count);
    for (int i = 0; i < count; i++) {
      int top = Math.min(i * sliceHeight, bitmap.getHeight() - 1);
      int height = Math.max(1, Math.min(sliceHeight, bitmap.getHeight() - top));
      Bitmap slice = Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), height);
      OutputStream out = new FileOutputStream(slices.getDividedFile(i + 1));
      try {
        slice.compress(Bitmap.CompressFormat.PNG, 100, out);
      } finally {
        out.close();
      }
    }
  }

}
