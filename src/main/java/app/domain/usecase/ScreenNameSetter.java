package app.domain.usecase;

import app.data.repository2.DeleteMembershipCallable;
import app.data.repository2.MembershipRepository;

import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.functions.Action1;

public class ScreenNameSetter implements Action1 {

    public final ScreenDataSources owner;
    public final String name;

    public ScreenNameSetter(ScreenDataSources screenDataSources, String str) {
        owner = screenDataSources;
        name = str;
    }

    /**
     * The incoming list is ignored. Deletes the membership named by the stored name and blocks
     * until the callable returns; single() rethrows any failure from the delete on this thread.
     */
    @Override
    public void call(Object o) {
        List list = (List) o;
        MembershipRepository membershipRepository = (MembershipRepository) owner.screenLocal;
        Objects.requireNonNull(membershipRepository);
        Observable.fromCallable(
                new DeleteMembershipCallable(membershipRepository, name))
                .toBlocking().single();
    }
}
