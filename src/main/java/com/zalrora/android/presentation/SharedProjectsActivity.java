package com.zalrora.android.presentation;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.JoinedProjectsOnSubscribe;
import app.listener.SharedProjectsObserver;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrora.android.R;

import e.b.c.i_2;
import e.s.b.l_2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Screen listing shared projects. Its views are bound through ButterKnife and the project list is
 * loaded off the main thread.
 */
public class SharedProjectsActivity extends i_2 {
    public static final int INITIAL_VALUE = 0;

    @BindView(R.id.project_list)
    public RecyclerView mRecyclerView;
    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_projects);
        // Binding has to follow setContentView because the views are looked up in the inflated
        // layout. The Unbinder is kept so onDestroy can clear the references.
        unbinder = ButterKnife.bind(this);
        // Set up ToolBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        E(toolbar);
        e.b.c.a_2 actionBar = A();
        if(actionBar != null) {
            actionBar.o(true);
            actionBar.u(R.string.label_shared_project);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(1, false));
        mRecyclerView.g(new l_2(this, 1));

        // The query runs on the io scheduler and results arrive on the main thread, so the
        // observer may touch views.
        Observable.create(new JoinedProjectsOnSubscribe(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SharedProjectsObserver(this));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes this screen and consumes the event.
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
