/*
 * Maps each ProjectInvitation to a new ProjectItem built from it; the services passed to the
 * constructor play no part in the result.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.ProjectInvitation;
import com.zalrora.android.domain.model.ProjectItem;

import rx.functions.Func1;

// Convert invitation to a standard item
public class InvitationToItemFunc implements Func1 {

    public InvitationToItemFunc(ProjectListServices repository) {
        super();
    }

    @Override
    public Object call(Object model) {
        ProjectInvitation invitation = (ProjectInvitation) model;
        return new ProjectItem(invitation);
    }

}
