/*
 * Callable that removes one project from the repository's ProjectCache by id when invoked.
 */
package app.data.repository;


import java.util.concurrent.Callable;

public class RemoveProjectCallable implements Callable {
    public final ProjectCacheRepository repository;
    public final String projectId;

    public RemoveProjectCallable(ProjectCacheRepository repository, String projectId) {
        this.repository = repository;
        this.projectId = projectId;
    }

    @Override
    public Object call() throws Exception {
        repository.memoryCache.cache.remove(projectId);
        // Returns TRUE after the removal call, whether or not the id was cached.
        return Boolean.TRUE;
    }
}
