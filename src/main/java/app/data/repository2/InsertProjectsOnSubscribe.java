/*
 * Inserts a list of projects when subscribed. It emits that list once after a successful insert
 * and then completes.
 */
package app.data.repository2;

import com.zalrora.android.domain.model.Project;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class InsertProjectsOnSubscribe implements Observable.OnSubscribe<List<Project>> {

    public final ProjectRepository projectRepository;
    public final List<Project> projects;

    public InsertProjectsOnSubscribe(ProjectRepository projectRepository, List<Project> projects) {
        this.projectRepository = projectRepository;
        this.projects = projects;
    }

    @Override
    public void call(Subscriber<? super List<Project>> subscriber) {
        try {
            projectRepository.projectDao.insert(projects);
            // The emitted value is the same list object that was given to the constructor, not a
            // fresh query.
            subscriber.onNext(projects);
            subscriber.onCompleted();
        } catch (SQLException e) {
            // If the insert throws SQLException, the subscriber gets only onError and never sees
            // the list.
            subscriber.onError(e);
        }
    }
}
