/*
 * Records app activity in Firebase Analytics, mostly as named events with optional string
 * parameters and, for a few settings, as user properties; it also tags Crashlytics with the
 * account id. Both Firebase handles are obtained once at construction and become null if the
 * lookup throws, after which the calls that use them do nothing instead of failing. Most callbacks
 * go through logEvent, while onResetAnalytics, the user-property callbacks and onAccountChanged
 * call the SDK objects directly.
 */
package app.tracking

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalrora.android.domain.model.Account

class FirebaseAnalyticsService(context: Context) : ActivityListener {

    /**
     * A failure in getInstance is swallowed so that the Analytics lookup cannot make construction
     * fail; a null here turns every event and property call into a no-op.
     */
    val firebaseAnalytics = try {
        FirebaseAnalytics.getInstance(context)
    } catch (ignore: Exception) {
        null
    }

    // Crash collection is enabled for every build type other than "release"
    val crashlytics = try {
        // apply returns the Crashlytics instance itself, so the field holds that instance once
        // collection is configured.
        FirebaseCrashlytics.getInstance().apply { setCrashlyticsCollectionEnabled("debug" != "release") }
    } catch (ignore: Exception) {
        null
    }


    /**
     * A null bundle, which is the default, sends the event with no parameters; the call is skipped
     * without notice when firebaseAnalytics is null.
     */
    fun logEvent(event: String, bundle: Bundle? = null) {
        firebaseAnalytics?.logEvent(event, bundle)
    }

    override fun onImportFromLibrary() {
        // onImportFromCamera also logs import_screen; the import parameter, library here and
        // camera there, tells the two apart in reports.
        logEvent("import_screen", Bundle().apply { putString("import", "library") })
    }

    override fun onSaveLink() {
        logEvent("save_link")
    }

    override fun onResetAnalytics() {
        // Calls the SDK's reset directly; no event is logged, so the reset itself leaves no record
        // in analytics.
        firebaseAnalytics?.resetAnalyticsData()
    }

    override fun onDeleteMember() {
        logEvent("delete_member")
    }

    override fun onDeleteMultiGesture() {
        logEvent("delete_multi_gesture")
    }

    override fun onCreateProject() {
        logEvent("create_project")
    }

    override fun onPlanSelected(plan: String) {
        // This callback sets a user property rather than logging an event.
        // play_animated_gif and joining_organizations follow the same pattern.
        firebaseAnalytics?.setUserProperty("plan", plan)
    }

    override fun onCameraTrash() {
        logEvent("camera_trash")
    }

    override fun onAccountChanged(account: Account) {
        // Passes the account id to analytics and to crash reporting
        firebaseAnalytics?.let {
            it.setUserId(account.id)
        }
        // Crashlytics is updated even when firebaseAnalytics is null, because each handle is
        // checked on its own.
        crashlytics?.setUserId(account.id)
    }

    override fun onPlayAnimatedGif(enabled: Boolean) {
        // User property values are strings, so the flag is stored as the text true or false.
        firebaseAnalytics?.setUserProperty("play_animated_gif", enabled.toString())
    }

    override fun onCreatePinComment() {
        logEvent("create_pin_comment")
    }

    override fun onReplyPinComment() {
        logEvent("reply_pin_comment")
    }

    override fun onShowPreview() {
        logEvent("show_preview")
    }

    override fun onExitPreviewBack() {
        // The back, long-tap and shake exits share the exit_preview event and differ only in the
        // method parameter: back, longtap_backbutton or shake.
        logEvent("exit_preview", Bundle().apply { putString("method", "back") })
    }

    override fun onInvite() {
        logEvent("invite")
    }

    override fun onSettingGesture(gesture: String, effect: String) {
        // The keys differ from the parameter names: gesture is stored as kind_of_gesture and
        // effect as kind_of_effect.
        logEvent("setting_gesture", Bundle().apply {
            putString("kind_of_gesture", gesture)
            putString("kind_of_effect", effect)
        })
    }

    override fun onShare(method: String) {
        // The caller's method string is logged as given, so the values that appear in reports
        // depend entirely on the callers.
        logEvent("share", Bundle().apply { putString("method", method) })
    }

    override fun onExitPreviewLongTap() {
        logEvent("exit_preview", Bundle().apply { putString("method", "longtap_backbutton") })
    }

    override fun onDeleteScreen() {
        logEvent("delete_screen")
    }

    override fun onLogin(method: String) {
        logEvent("login", Bundle().apply { putString("method", method) })
    }

    override fun onDisableShare() {
        logEvent("disable_share")
    }

    override fun onEnableShare() {
        logEvent("enable_share")
    }

    override fun onImportFromCamera() {
        logEvent("import_screen", Bundle().apply { putString("import", "camera") })
    }

    override fun onTutorialComplete() {
        logEvent("tutorial_complete")
    }

    override fun onChangeScreenName() {
        logEvent("change_screen_name")
    }

    override fun onResetPassword() {
        logEvent("reset_password")
    }

    override fun onCreateMultiGesture() {
        logEvent("create_multi_gesture")
    }

    override fun onCreateScreenComment() {
        logEvent("create_screen_comment")
    }

    override fun onShowPinComments() {
        logEvent("show_pin_comments")
    }

    override fun onShowProject(role: String) {
        // also gives the same filled Bundle as apply does elsewhere; only the receiver syntax
        // differs.
        logEvent("show_project", Bundle().also { it.putString("role", role) })
    }

    override fun onCameraCrop() {
        logEvent("camera_crop")
    }

    override fun onDuplicateScreen() {
        logEvent("duplicate_screen")
    }

    override fun onStoreCredentials() {
        logEvent("store_credentials_to_smartlock")
    }

    override fun onShowScreenComments() {
        logEvent("show_screen_comments")
    }

    override fun onExitPreviewShake() {
        logEvent("exit_preview", Bundle().apply { putString("method", "shake") })
    }

    override fun onLoginFail() {
        logEvent("login_fail")
    }

    override fun onRetrieveCredentials() {
        logEvent("retrieve_credentials_from_smartlock")
    }

    override fun onRemoveFromFavorite() {
        logEvent("remove_from_favorite")
    }

    override fun onChangeRole() {
        logEvent("change_role")
    }

    override fun onJoiningOrganizations(allowed: Boolean) {
        firebaseAnalytics?.setUserProperty("joining_organizations", allowed.toString())
    }

    override fun onDeleteLink() {
        logEvent("delete_link")
    }

    override fun onChangeProjectName() {
        logEvent("change_project_name")
    }

    override fun onSignUp() {
        logEvent("sign_up")
    }

    override fun onShowScreen() {
        logEvent("show_screen")
    }

    override fun onCreateLink() {
        logEvent("create_link")
    }

    override fun onShowInviteScreen() {
        logEvent("show_invite_screen")
    }

    override fun onShowProjectList() {
        logEvent("show_project_list")
    }

    override fun onReplaceScreen() {
        logEvent("replace_screen")
    }

    override fun onSignUpFail() {
        logEvent("sign_up_fail")
    }

    override fun onDeleteProject() {
        logEvent("delete_project")
    }

    override fun onAddToFavorite() {
        logEvent("add_to_favorite")
    }
}
