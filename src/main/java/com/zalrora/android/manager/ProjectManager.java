/*
 * Static helpers for projects: a shared comparator for ordering them, and a lookup of one stored
 * project by id through the ORMLite project DAO.
 */
package com.zalrora.android.manager;

import android.content.Context;

import app.comparator.ProjectBookmarkJoinedComparator;

import com.zalrora.android.ProttRuntimeException;
import com.zalrora.android.data.repository.db.ormlite.ProjectDao;
import com.zalrora.android.domain.model.Project;

import java.sql.SQLException;
import timber.log.Timber;

@Deprecated
public class ProjectManager {

  /**
   * A single static comparator instance that every caller shares, so it is built only once, when
   * the class loads.
   */
  public static final ProjectBookmarkJoinedComparator joinedOrder = new ProjectBookmarkJoinedComparator();

  /**
   * Returns null when no project is stored. An SQLException is rethrown as ProttRuntimeException.
   */
  public static Project findProject(String projectId, Context context) {
    try {
      // A fresh DAO is built from the context on every call, so the method keeps no database state
      // between calls.
      return new ProjectDao(context).find(projectId);
    } catch (SQLException e) {
      Timber.e(e);
      throw new ProttRuntimeException(e);
    }
  }

}
