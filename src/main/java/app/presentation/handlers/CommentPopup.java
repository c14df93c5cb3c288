package app.presentation.handlers;

/**
 * A popup shown over the pin comments screen; the bottom sheet dismisses it while it is showing.
 */
public class CommentPopup {
    public boolean showing;

    public void dismiss() {
        showing = false;
    }
}
