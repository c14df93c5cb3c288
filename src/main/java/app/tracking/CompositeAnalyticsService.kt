/*
 * Passes each ActivityListener callback on to a fixed set of listeners given at construction, so
 * callers report an event once and every registered listener receives it. Each override passes its
 * arguments on unchanged and calls the listeners in the order they were given. This class never
 * reassigns or alters the listener array, so the set of listeners stays the same after
 * construction.
 */
package app.tracking

import com.zalrora.android.domain.model.Account

class CompositeAnalyticsService(@JvmField vararg val services: ActivityListener) : ActivityListener {

    override fun onImportFromLibrary() {
        // forEach has no error handling, so if one listener throws, the listeners after it miss
        // that event and the exception reaches the caller.
        services.forEach { it.onImportFromLibrary() }
    }

    override fun onSaveLink() {
        services.forEach { it.onSaveLink() }
    }

    override fun onResetAnalytics() {
        services.forEach { it.onResetAnalytics() }
    }

    override fun onDeleteMember() {
        services.forEach { it.onDeleteMember() }
    }

    override fun onDeleteMultiGesture() {
        services.forEach { it.onDeleteMultiGesture() }
    }

    override fun onCreateProject() {
        services.forEach { it.onCreateProject() }
    }

    override fun onPlanSelected(plan: String) {
        // The same plan string reaches each listener; the other callbacks that take parameters
        // pass their values on the same way.
        services.forEach { it.onPlanSelected(plan) }
    }

    override fun onCameraTrash() {
        services.forEach { it.onCameraTrash() }
    }

    override fun onAccountChanged(account: Account) {
        // Every listener receives the same Account reference, not a copy.
        services.forEach { it.onAccountChanged(account) }
    }

    override fun onPlayAnimatedGif(enabled: Boolean) {
        services.forEach { it.onPlayAnimatedGif(enabled) }
    }

    override fun onCreatePinComment() {
        services.forEach { it.onCreatePinComment() }
    }

    override fun onReplyPinComment() {
        services.forEach { it.onReplyPinComment() }
    }

    override fun onShowPreview() {
        services.forEach { it.onShowPreview() }
    }

    override fun onExitPreviewBack() {
        services.forEach { it.onExitPreviewBack() }
    }

    override fun onInvite() {
        services.forEach { it.onInvite() }
    }

    override fun onSettingGesture(gesture: String, effect: String) {
        // Both strings are passed by position, gesture first and then effect, so swapping them
        // here would swap them for every listener.
        services.forEach { it.onSettingGesture(gesture, effect) }
    }

    override fun onShare(method: String) {
        services.forEach { it.onShare(method) }
    }

    override fun onExitPreviewLongTap() {
        // The long-tap, back and shake exits are separate callbacks; each listener decides how to
        // record them.
        services.forEach { it.onExitPreviewLongTap() }
    }

    override fun onDeleteScreen() {
        services.forEach { it.onDeleteScreen() }
    }

    override fun onLogin(method: String) {
        services.forEach { it.onLogin(method) }
    }

    override fun onDisableShare() {
        services.forEach { it.onDisableShare() }
    }

    override fun onEnableShare() {
        services.forEach { it.onEnableShare() }
    }

    override fun onImportFromCamera() {
        services.forEach { it.onImportFromCamera() }
    }

    override fun onTutorialComplete() {
        services.forEach { it.onTutorialComplete() }
    }

    override fun onChangeScreenName() {
        services.forEach { it.onChangeScreenName() }
    }

    override fun onResetPassword() {
        services.forEach { it.onResetPassword() }
    }

    override fun onCreateMultiGesture() {
        services.forEach { it.onCreateMultiGesture() }
    }

    override fun onCreateScreenComment() {
        services.forEach { it.onCreateScreenComment() }
    }

    override fun onShowPinComments() {
        services.forEach { it.onShowPinComments() }
    }

    override fun onShowProject(role: String) {
        services.forEach { it.onShowProject(role) }
    }

    override fun onCameraCrop() {
        services.forEach { it.onCameraCrop() }
    }

    override fun onDuplicateScreen() {
        services.forEach { it.onDuplicateScreen() }
    }

    override fun onStoreCredentials() {
        services.forEach { it.onStoreCredentials() }
    }

    override fun onShowScreenComments() {
        services.forEach { it.onShowScreenComments() }
    }

    override fun onExitPreviewShake() {
        services.forEach { it.onExitPreviewShake() }
    }

    override fun onLoginFail() {
        services.forEach { it.onLoginFail() }
    }

    override fun onRetrieveCredentials() {
        services.forEach { it.onRetrieveCredentials() }
    }

    override fun onRemoveFromFavorite() {
        services.forEach { it.onRemoveFromFavorite() }
    }

    override fun onChangeRole() {
        services.forEach { it.onChangeRole() }
    }

    override fun onJoiningOrganizations(allowed: Boolean) {
        services.forEach { it.onJoiningOrganizations(allowed) }
    }

    override fun onDeleteLink() {
        services.forEach { it.onDeleteLink() }
    }

    override fun onChangeProjectName() {
        services.forEach { it.onChangeProjectName() }
    }

    override fun onSignUp() {
        services.forEach { it.onSignUp() }
    }

    override fun onShowScreen() {
        services.forEach { it.onShowScreen() }
    }

    override fun onCreateLink() {
        services.forEach { it.onCreateLink() }
    }

    override fun onShowInviteScreen() {
        services.forEach { it.onShowInviteScreen() }
    }

    override fun onShowProjectList() {
        services.forEach { it.onShowProjectList() }
    }

    override fun onReplaceScreen() {
        services.forEach { it.onReplaceScreen() }
    }

    override fun onSignUpFail() {
        services.forEach { it.onSignUpFail() }
    }

    override fun onDeleteProject() {
        services.forEach { it.onDeleteProject() }
    }

    /**
     * A new ActivityListener callback needs a matching forwarding override here; if the interface
     * gives it a default body, leaving the override out would quietly keep that event from
     * reaching the listeners.
     */
    override fun onAddToFavorite() {
        services.forEach { it.onAddToFavorite() }
    }
}
