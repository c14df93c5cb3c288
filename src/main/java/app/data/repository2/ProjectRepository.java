/*
 * Serves single projects from the project DAO as RxJava Observables. Each method wraps its DAO
 * work in Observable.create, so nothing touches the database until subscription, and each new
 * subscription repeats the work. Save and update re-read the row after writing, so subscribers
 * receive what the DAO returns rather than the object they passed in. SQLException becomes
 * onError. The delete and insert OnSubscribe classes in this package reach the same projectDao
 * field directly.
 */
package app.data.repository2;

import android.content.Context;

import app.comparator.ProjectBookmarkCreatedComparator;
import app.comparator.ProjectBookmarkJoinedComparator;
import app.domain.repository2.ProjectDataSource;

import com.zalrora.android.data.repository.db.ormlite.ProjectDao;
import com.zalrora.android.domain.model.Project;

import java.sql.SQLException;

import rx.Observable;
import rx.Subscriber;

public class ProjectRepository implements ProjectDataSource {

    /**
     * Static, so one comparator instance of each kind is shared by every repository.
     */
    public static final ProjectBookmarkJoinedComparator joinedComparator = new ProjectBookmarkJoinedComparator();
    public static final ProjectBookmarkCreatedComparator createdComparator = new ProjectBookmarkCreatedComparator();

    public final ProjectDao projectDao;

    public ProjectRepository(Context context) {
        projectDao = new ProjectDao(context);
    }

    @Override
    public Observable<Project> findProject(final String projectId) {
        // Emits whatever find returns for the id, then completes.
        return Observable.create(new Observable.OnSubscribe<Project>() {
            @Override
            public void call(Subscriber<? super Project> subscriber) {
                try {
                    subscriber.onNext(projectDao.find(projectId));
                    subscriber.onCompleted();
                } catch (SQLException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Project> saveProject(final Project project) {
        return Observable.create(new Observable.OnSubscribe<Project>() {
            @Override
            public void call(Subscriber<? super Project> subscriber) {
                try {
                    // Subscribing twice runs the insert twice.
                    projectDao.insert(project);
                    // The insert is followed by a lookup by the project's id, so the emitted value
                    // reflects what the DAO stored.
                    subscriber.onNext(projectDao.find(project.getId()));
                    subscriber.onCompleted();
                } catch (SQLException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Project> updateProject(final Project project) {
        return Observable.create(new Observable.OnSubscribe<Project>() {
            @Override
            public void call(Subscriber<? super Project> subscriber) {
                try {
                    projectDao.update(project);
                    // The value is re-read after update, the same way saveProject re-reads after
                    // insert.
                    subscriber.onNext(projectDao.find(project.getId()));
                    subscriber.onCompleted();
                } catch (SQLException e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
