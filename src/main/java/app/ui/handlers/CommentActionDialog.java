/*
 * Dialog that offers edit and delete for one comment. onAttach reads the position and comment from
 * the fragment arguments. It also takes the listener from the host context when that context
 * implements ActionListenerHost. onCreateDialog then builds an AlertDialog around a custom layout
 * whose two text views route to that listener. Because onAttach runs before onCreateDialog, the
 * click handlers see these fields already filled.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Comment;

public class CommentActionDialog extends DialogFragment {
    public static final int defaultPosition = 0;

    public Comment comment;
    public int position;
    public CommentActionDialog.CommentActionListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A null parent is passed because the AlertDialog supplies the container; layout params
        // declared on the layout's root are therefore not applied.
        View dialogView = inflater.inflate(R.layout.dialog_action_comment, null);

        // Both actions run the listener only if one was found, then dismiss whether or not it was.
        dialogView.findViewById(R.id.edit_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEdit(position, comment);
                }
                dismiss();
            }
        });
        dialogView.findViewById(R.id.delete_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDelete(position, comment);
                }
                dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(dialogView);
        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof CommentActionDialog.ActionListenerHost) {
            listener = ((CommentActionDialog.ActionListenerHost) context)
                    .getActionListener();
        }

        // Arguments must be set before the dialog is attached, or getArguments() returns null and
        // the next line throws.
        Bundle args = getArguments();
        position = args.getInt("position");
        comment = (Comment) args.getParcelable("comment");
    }

    /**
     * Both callbacks receive the same position and comment that were read from the arguments in
     * onAttach.
     */
    public interface CommentActionListener {
        void onEdit(int position, Comment mention);

        void onDelete(int position, Comment mention);
    }

    public interface ActionListenerHost {
        CommentActionDialog.CommentActionListener getActionListener();
    }
}
