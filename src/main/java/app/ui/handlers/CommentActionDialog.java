package app.ui.handlers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Comment;

/**
 * Offers edit and delete actions for one comment. The choice is reported to the hosting context.
 */
public class CommentActionDialog extends e.m.a.c {
    public static final int defaultPosition = 0;

    public Comment comment;
    public int position;
    public CommentActionDialog.CommentActionListener listener;

    @Override
    public Dialog O0(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(w());
        View dialogView = inflater.inflate(R.layout.dialog_action_comment, null);

        // Both actions run the listener only if one was found, then call N0 whether or not it was.
        dialogView.findViewById(R.id.edit_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEdit(position, comment);
                }
                N0(false, false);
            }
        });
        dialogView.findViewById(R.id.delete_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDelete(position, comment);
                }
                N0(false, false);
            }
        });

        e.b.c.h_2.a_2 builder = new e.b.c.h_2.a_2(w());
        builder.a.r = dialogView;
        return builder.a();
    }

    @Override
    public void T(Context context) {
        super.T(context);

        if (context instanceof CommentActionDialog.ActionListenerHost) {
            listener = ((CommentActionDialog.ActionListenerHost) context)
                    .getActionListener();
        }

        Bundle args = this.h;
        // Missing arguments give position 0 and a null comment. Both are passed to the listener
        // unchanged.
        position = args.getInt("position");
        comment = (Comment) args.getParcelable("comment");
    }

    public interface CommentActionListener {
        void onEdit(int position, Comment mention);

        void onDelete(int position, Comment mention);
    }

    public interface ActionListenerHost {
        CommentActionDialog.CommentActionListener getActionListener();
    }
}
