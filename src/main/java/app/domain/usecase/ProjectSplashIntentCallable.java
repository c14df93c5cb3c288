/*
 * Returns the File that AppHelper.saveImageFromIntent gives back for the intent, using the prefix
 * "project_splash_" and the data source's context.
 */
package app.domain.usecase;

import android.content.Intent;

import java.io.File;
import java.util.concurrent.Callable;

import app.support.AppHelper;

public class ProjectSplashIntentCallable implements Callable<File> {
  public final ProjectRepository dataSource;
  public final Intent intent;

  public ProjectSplashIntentCallable(ProjectRepository dataSource, Intent intent) {
    this.dataSource = dataSource;
    this.intent = intent;
  }

  /**
   * Runs only when call() is invoked, and any exception it hits goes to the caller.
   */
  @Override public File call() throws Exception {
    return AppHelper.saveImageFromIntent(intent, "project_splash_", dataSource.context);
  }
}
