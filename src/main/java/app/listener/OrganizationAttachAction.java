/*
 * Per-item action that fills in a project's organization from the local database when the project
 * carries an organization id. The lookup uses the activity held by the JoinedProjectsOnSubscribe
 * instance.
 */
package app.listener;

import android.text.TextUtils;

import com.zalrora.android.ProttRuntimeException;
import com.zalrora.android.data.repository.db.ormlite.OrganizationDao;
import com.zalrora.android.domain.model.Organization;
import com.zalrora.android.domain.model.Project;

import java.sql.SQLException;

import rx.functions.Action1;
import timber.log.Timber;

public class OrganizationAttachAction implements Action1<Object> {
	public final JoinedProjectsOnSubscribe subscriber;

	public OrganizationAttachAction(JoinedProjectsOnSubscribe subscriber) {
		this.subscriber = subscriber;
	}

	@Override
	public void call(Object item) {
		// Each item must be a Project, otherwise the cast throws ClassCastException.
		Project project = (Project) item;
		if (!TextUtils.isEmpty(project.getOrganizationId())) {
			String id = project.getOrganizationId();

			Organization org;
			try {
				org = new OrganizationDao(subscriber.activity).find(id);
			} catch (SQLException e) {
				Timber.e(e);
				throw new ProttRuntimeException(e);
			}
			project.setOrganization(org);
		}
	}
}
