package app.domain.usecase;

import app.data.repository2.InsertMembershipsCallable;
import app.data.repository2.MembershipRepository;

import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;

public class MembershipListSaveFunc implements Func1 {

    public final MembershipServices owner;

    public MembershipListSaveFunc(MembershipServices services) {
        owner = services;
    }

    /**
     * Inserts the list through the membership repository. fromCallable defers the insert until
     * subscription, and the cast fails unless membershipDb is a MembershipRepository.
     */
    @Override
    public Object call(Object o) {
        List list = (List) o;
        MembershipRepository membershipRepository = (MembershipRepository) owner.membershipDb;
        Objects.requireNonNull(membershipRepository);
        return Observable.fromCallable(new InsertMembershipsCallable(membershipRepository, list));
    }
}
