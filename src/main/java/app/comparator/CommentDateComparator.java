/*
 * Orders comments by creation time, oldest first when ascending is true and newest first
 * otherwise, by comparing the getCreatedAt values as given or swapped.
 */
package app.comparator;

import com.zalrora.android.domain.model.Comment;

import java.util.Comparator;

public class CommentDateComparator implements Comparator {
  public boolean ascending;

  public CommentDateComparator(boolean ascending) {
    this.ascending = ascending;
  }

  @Override
  public int compare(Object lhs, Object rhs) {
    Comment lhsComment = (Comment) lhs;
    Comment rhsComment = (Comment) rhs;
    return ascending ? lhsComment.getCreatedAt().compareTo(rhsComment.getCreatedAt())
        : rhsComment.getCreatedAt().compareTo(lhsComment.getCreatedAt());
  }
}
