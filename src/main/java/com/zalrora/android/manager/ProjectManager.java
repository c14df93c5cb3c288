package com.zalrora.android.manager;

import app.comparator.ProjectBookmarkJoinedComparator;

@Deprecated
public class ProjectManager {

  /**
   * One shared comparator instance, created when the class loads and reused by every caller.
   */
  public static final ProjectBookmarkJoinedComparator projectCache = new ProjectBookmarkJoinedComparator();

}
