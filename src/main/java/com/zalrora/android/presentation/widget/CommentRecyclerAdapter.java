/*
 * A RecyclerView adapter that shows a list of comments, each row with an avatar, a display name, a
 * message and a date. onCreateViewHolder inflates a row, and CommentViewHolder binds its views.
 * onBindViewHolder fills them from the comment at that position, marks edited messages, cancels a
 * notification keyed by the comment and allows a long click only on rows owned by currentAccount.
 * addComment and updateComment change the shared list in place and notify the view of the one row
 * that changed. onCommentLongClick has an empty body here, and the anonymous subclass in
 * CommentsBottomSheet overrides it.
 */
package com.zalrora.android.presentation.widget;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.support.AppHelper;
import app.ui.handlers.CommentHolderLongClickListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;
import com.zalrora.android.domain.model.Comment;

import java.util.Date;
import java.util.List;

public class CommentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final LayoutInflater inflater;
    /**
     * The list is stored as given, so the inserts and replacements in addComment and updateComment
     * also change the caller's list.
     */
    public final List<Comment> comments;
    /**
     * While this is null, no row counts as the user's, so every row is bound without a long-click
     * listener.
     */
    public Account currentAccount;

    public CommentRecyclerAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.comments = comments;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of failing.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Comment currentComment = comments.get(position);
        CommentViewHolder commentHolder = (CommentViewHolder) holder;
        Context context = this.context;
        boolean isCurrentUser = false;
        if (currentAccount != null) {
            Comment comment = comments.get(position);
            String accountId = currentAccount.getId();
            String commentOwnerId = comment.getOwnerId();
            // A row belongs to the user only when the account id equals the comment's owner id.
            isCurrentUser = accountId.equals(commentOwnerId);
        }

        String url = currentComment.getOwnerAvatarUrl();
        // Rows without an avatar URL skip the image load. The URL is appended to the image host,
        // so it is expected to be relative.
        if (url != null) {
            String resUrl = AppHelper.getBaseUrl(context);
            int defaultDrawableRes = R.drawable.ic_user_1;

            // The full image address is the base URL followed by the comment's avatar path. The
            // placeholder shows until the image loads.
            RequestCreator request = Picasso.with(context).load(resUrl + url);
            request.placeholder(defaultDrawableRes);
            request.into(commentHolder.avatarIconView, null);
        } else {
            // A recycled holder may still have an earlier load pending, and that load could
            // otherwise replace the default icon set on the next line.
            Picasso.with(context).cancelRequest(commentHolder.avatarIconView);
            commentHolder.avatarIconView.setImageResource(R.drawable.ic_user_1);
        }

        // Dismiss the notification posted for this comment
        String commentId = currentComment.getId();
        // This cancels the notification with tag "comment" and an id equal to the comment id's
        // hashCode. Comments whose ids hash to the same value share one notification id.
        NotificationManagerCompat.from(context).cancel("comment", commentId.hashCode());

        commentHolder.textName.setText(currentComment.getDisplayName());
        if (currentComment.isEdited()) {
            // The message is user text, so it is escaped before being rendered as HTML
            String rawMessage = currentComment.getMessage();
            // The label string wraps the escaped message. A null message is passed through as
            // null.
            String message = context.getString(R.string.label_edited_comment,
                    rawMessage == null ? null : TextUtils.htmlEncode(rawMessage));
            // HTML rendering ignores plain newlines, so each one becomes a <br> to keep the line
            // breaks.
            message = message.replace("\n", "<br>");
            // API 24 and later take an explicit mode flag. Older versions only have the
            // one-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                commentHolder.textComment.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                commentHolder.textComment.setText(Html.fromHtml(message));
            }
            Date editedAt = currentComment.getEditedAt();
            // Edited rows show the edit time in the date field instead of the creation time.
            commentHolder.textCreatedAt.setText(AppHelper.formatDate(editedAt, context));
        } else {
            commentHolder.textComment.setText(currentComment.getMessage());
            Date createdAt = currentComment.getCreatedAt();
            commentHolder.textCreatedAt.setText(AppHelper.formatDate(createdAt, context));
        }

        // Only the owner of a comment may long-click it
        if (isCurrentUser) {
            // Both branches set the listener, so a recycled holder never keeps a listener from a
            // row owned by someone else.
            commentHolder.itemView.setClickable(true);
            commentHolder.itemView.setOnLongClickListener(new CommentHolderLongClickListener(commentHolder, currentComment));
        } else {
            commentHolder.itemView.setClickable(false);
            commentHolder.itemView.setOnLongClickListener(null);
        }
        // Each bind creates a new callback that links this holder to this adapter.
        commentHolder.callback = new HolderCallback(this, commentHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.list_item_comment, parent, false);
        return new CommentViewHolder(view);
    }

    public void onCommentLongClick(int position, Comment comment) {
    }

    public void addComment(int position, Comment comment) {
        if (comments == null || comment == null) {
            return;
        }
        // The position must be between 0 and the size, or List.add throws
        // IndexOutOfBoundsException. A null list or a null comment is ignored.
        comments.add(position, comment);
        // This reports one row inserted at the position, so the rows after it move down by one.
        notifyItemRangeInserted(position, 1);
    }

    public void updateComment(int position, Comment comment) {
        // A position at or past the end is ignored. For example, with 3 comments, position 3
        // returns without change.
        if (comments == null || comments.isEmpty() || position >= comments.size()) {
            return;
        }
        comments.set(position, comment);
        notifyItemRangeChanged(position, 1);
    }

    /**
     * The annotated fields are filled by ButterKnife.bind through the generated binding class for
     * this holder.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_name)
        public TextView textName;
        @BindView(R.id.avatar_icon)
        public ImageView avatarIconView;
        @BindView(R.id.text_comment)
        public TextView textComment;
        @BindView(R.id.text_created_at)
        public TextView textCreatedAt;

        public ViewHolderCallback callback;

        public CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public interface ViewHolderCallback {
        }
    }

    /**
     * The callback a bound holder carries; its long-click listener reports to this adapter.
     */
    public static class HolderCallback implements CommentViewHolder.ViewHolderCallback {
        /**
         * These fields keep the adapter and holder that were paired on the bind that created this
         * callback.
         */
        public final CommentRecyclerAdapter adapter;
        public final CommentViewHolder holder;

        public HolderCallback(CommentRecyclerAdapter adapter, CommentViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }
    }
}
