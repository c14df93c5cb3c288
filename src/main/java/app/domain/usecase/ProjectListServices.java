/*
 * Builds the project list stores from one Context and loads projects as lists of ProjectItem. Each
 * load reads projects from the repository2 ProjectRepository and sorts them. Then
 * attachOrganizations fills in missing organizations from the organization cache and wraps each
 * project. Loading runs on the io scheduler, and the organization lookups block that thread.
 */
package app.domain.usecase;

import android.content.Context;
import android.text.TextUtils;

import com.zalrora.android.domain.model.Organization;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.domain.model.ProjectItem;

import java.util.List;

import app.data.remote.screen.ContextHolder;
import app.data.repository.OrganizationCacheRepository;
import app.data.repository.GetOrganizationCallable;
import app.data.repository.ProjectCacheRepository;
import app.data.repository2.JoinedProjectsOnSubscribe;
import app.data.repository2.ListToObservable;
import app.data.repository2.ProjectBookmarkComparator;
import app.data.repository2.ProjectComparator;
import app.data.repository2.ProjectListFlattenFunc;
import app.data.repository2.ProjectsByOrganizationOnSubscribe;
import app.domain.cache.ProjectCache;
import app.domain.cache.ScreenCache;
import app.domain.repository2.AccountRepository;
import app.domain.repository2.ProjectDataSource;
import app.domain.repository2.ProjectRepository;
import app.domain.store.ScreenStore;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProjectListServices implements ScreenCallback {

    /**
     * Several public fields are typed as interfaces, but code here and in the functions casts them
     * to the concrete classes the constructor assigns, so changing an assignment breaks those
     * casts.
     */
    public final ProjectCache projectCache;
    public final ProjectDataSource projectDb;
    public final ContextHolder organizationRemote;
    public final ScreenStore projectApi;
    public final AccountRepository accountDb;
    public final ScreenCache organizationCache;
    public final ContextHolder invitationRemote;
    public final ProjectRepository organizationDb;

    /**
     * Each store is created once per instance from the same Context; the two ContextHolder fields
     * get separate instances.
     */
    public ProjectListServices(Context context) {
        this.organizationRemote = new ContextHolder(context);
        this.projectApi = new app.data.remote.screen.ProjectRepository(context);
        this.invitationRemote = new ContextHolder(context);
        this.organizationDb = new app.data.repository2.OrganizationRepository(context);
        this.projectDb = new app.data.repository2.ProjectRepository(context);
        this.accountDb = new app.data.repository2.AccountRepository(context);
        this.projectCache = new ProjectCacheRepository();
        this.organizationCache = new OrganizationCacheRepository();
    }

    public Observable<List<ProjectItem>> loadProjects() {
        app.data.repository2.ProjectRepository repository = (app.data.repository2.ProjectRepository) projectDb;
        // Sorting happens before attachOrganizations, so ProjectComparator sees the projects
        // before any missing organization is filled in.
        return attachOrganizations(Observable.create(new JoinedProjectsOnSubscribe(repository))
                .flatMap(new ProjectListFlattenFunc(repository))
                .toSortedList(new ProjectComparator(repository))
        ).subscribeOn(Schedulers.io());
    }

    /**
     * Works like loadProjects, but loads one organization's projects and orders them with
     * ProjectBookmarkComparator.
     */
    public Observable<List<ProjectItem>> loadOrganizationProjects(String organizationId) {
        app.data.repository2.ProjectRepository repository = (app.data.repository2.ProjectRepository) projectDb;
        return attachOrganizations(Observable.create(new ProjectsByOrganizationOnSubscribe(repository, organizationId))
                .flatMap(new ListToObservable(repository))
                .toSortedList(new ProjectBookmarkComparator(repository))
        ).subscribeOn(Schedulers.io());
    }


    /**
     * An empty source list gives an empty result list, because toList emits once on completion.
     */
    public final Observable<List<ProjectItem>> attachOrganizations(
            Observable<List<Project>> resultSet
    ) {
        // ListFlattenFunc splits each list into single projects, and the later toList gathers them
        // again, merging every list from the source into one.
        return resultSet.flatMap(
                new ListFlattenFunc(this)
        ).flatMap(new Func1() {
            @Override
            public Object call(Object data) {
                Project project = (Project) data;
                String organizationId = project.getOrganizationId();
                // Only projects with a non-empty organization id and no Organization are looked
                // up; all others pass through unchanged.
                if (!TextUtils.isEmpty(organizationId) &&
                        project.getOrganization() == null) {
                    OrganizationCacheRepository repository = (OrganizationCacheRepository) organizationCache;
                    // The cache lookup runs synchronously on the subscribing thread;
                    // firstOrDefault(null) returns null when nothing is emitted, which leaves the
                    // project without an Organization.
                    Organization organization = (Organization) Observable.fromCallable(
                            new GetOrganizationCallable(repository, organizationId))
                            .toBlocking().firstOrDefault(null);
                    if (organization != null)
                        project.setOrganization(organization);
                }
                // Observable.just emits at once on subscription, so flatMap keeps the projects in
                // their sorted order.
                return Observable.just(project);
            }
        }).map(new Func1<Project, ProjectItem>() {
            @Override
            public ProjectItem call(Project project) {
                return new ProjectItem(project);
            }
        }).toList();
    }

}
