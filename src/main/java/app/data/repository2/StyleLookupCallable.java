package app.data.repository2;

import com.zalrora.android.domain.model.Comment;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * This class implements the {@link Callable} interface. It defines the callable used to retrieve
 * the comments with a style associated to a screen from the database.
 */
public class StyleLookupCallable implements Callable<List<Comment>> {

    public final CommentRepository repository;
    public final String projectId;
    public final String screenId;

    /**
     * Creates a new instance of the {@link StyleLookupCallable} class.
     *
     * @param projectId The project's ID associated to the data needed.
     * @param screenId  The screen's ID associated to the data needed.
     */
    public StyleLookupCallable(final CommentRepository repository, final String projectId, final String screenId) {
        this.repository = repository;
        this.projectId = projectId;
        this.screenId = screenId;
    }

    /**
     * Runs the DAO query on each invocation, so repeated calls re-read the database. Exceptions
     * propagate to the caller unchanged.
     */
    @Override
    public List<Comment> call() throws Exception {
        return repository.commentDao.findWithStyle(projectId, screenId);
    }

}
