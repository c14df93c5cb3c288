/*
 * Two-list combiner that appends the remote organizations to the local list and returns that same
 * local list, so the first argument is changed in place.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Organization;

import java.util.List;

import rx.functions.Func2;

public class ListMergeFunc  implements Func2<List<Organization>, List<Organization>, List<Organization>> {
    public ListMergeFunc(ProjectListServices repository) {
    }

    @Override
    public List<Organization> call(List<Organization> local,
                                   List<Organization> remote) {
        local.addAll(remote);
        return local;
    }
}
