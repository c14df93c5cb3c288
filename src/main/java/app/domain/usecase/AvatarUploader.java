/*
 * Uploads an emitted File as the avatar icon. It wraps the file as a Retrofit TypedFile and
 * returns the result of AccountApi's uploadAvatarIcon, built on the account store's context.
 */
package app.domain.usecase;

import com.zalrora.android.data.repository.api.retrofit.AccountApi;

import app.support.UploadFilesKt;

import java.io.File;

import retrofit.mime.TypedFile;

import rx.functions.Func1;

public class AvatarUploader implements Func1 {
    public final AccountRepositoryImpl controller;

    public AvatarUploader(AccountRepositoryImpl controller) {
        this.controller = controller;
    }

    @Override
    public Object call(Object o) {
        File file = (File) o;
        app.data.remote.screen.AccountRepository accountStore =
                (app.data.remote.screen.AccountRepository) controller.accountStore;
        // Converts the file into the typed body that Retrofit sends.
        TypedFile typedFile = UploadFilesKt.toTypedFile(file);
        // A new rest adapter and API proxy are built on every call.
        return app.data.remote.screen.AccountRepository.createRestAdapter(accountStore.context)
                .create(AccountApi.class).uploadAvatarIcon(typedFile);
    }
}
