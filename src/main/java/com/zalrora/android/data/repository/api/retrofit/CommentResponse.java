/*
 * Holds a comments reply. When it is parsed with RestAdapterProvider.getGson, projectId is read
 * from project_id and screenId from screen_id.
 */
package com.zalrora.android.data.repository.api.retrofit;

import com.zalrora.android.domain.model.Comment;

import java.util.List;

public class CommentResponse {
  public String projectId;
  public String screenId;
  public List<Comment> comments;
}
