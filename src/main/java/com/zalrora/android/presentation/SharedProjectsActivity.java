/*
 * Shows the projects the user has joined as a vertical list with dividers. onCreate inflates the
 * layout, binds the list view, sets up a toolbar with an up arrow and a title, and then starts an
 * Observable built from JoinedProjectsOnSubscribe. That Observable does its work on the io
 * scheduler and hands its results to SharedProjectsObserver on the main thread. onDestroy ends
 * that subscription and releases the view bindings.
 */
package com.zalrora.android.presentation;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.JoinedProjectsOnSubscribe;
import app.listener.SharedProjectsObserver;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrora.android.R;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SharedProjectsActivity extends AppCompatActivity {
    @BindView(R.id.project_list)
    public RecyclerView mRecyclerView;
    public Unbinder unbinder;
    private Subscription mSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_projects);
        // Binding must follow setContentView, because it looks up project_list in the layout just
        // inflated; until then mRecyclerView is null.
        unbinder = ButterKnife.bind(this);
        // Set up ToolBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.label_shared_project);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The subscription is kept so that onDestroy can cancel it.
        mSubscription = Observable.create(new JoinedProjectsOnSubscribe(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SharedProjectsObserver(this));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing before unbind means no further result reaches the observer after
        // mRecyclerView has been set to null.
        mSubscription.unsubscribe();
        unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the up-arrow press. Any other item goes to the superclass.
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
