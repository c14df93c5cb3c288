/*
 * Accepts only names starting with "screen_", the prefix AppHelper.clearCache also matches.
 */
package app.support;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filters screen files.
 */
public final class ScreenFileFilter implements FilenameFilter {

  @Override
  public boolean accept(File dir, String filename) {

    return filename.startsWith("screen_");
  }
}
