/*
 * Exposes one reactive read that emits a list of Organization objects.
 */
package app.domain.repository2;

import com.zalrora.android.domain.model.Organization;
import java.util.List;
import rx.Observable;

/**
 * Implemented by app.data.repository2.OrganizationRepository.
 */
public interface ProjectRepository {
    Observable<List<Organization>> getOrganizations();
}
