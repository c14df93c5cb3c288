/*
 * Shows one project's screens in a swipeable pager, with arrow buttons, a title for the chosen
 * screen and a comments menu item carrying an unread badge. onCreate reads the project id and the
 * starting index from the intent, or takes the saved index. It then loads screen groups and
 * screens on an io thread, combines and sorts them, and hands the resulting list to
 * ScreenListObserver on the main thread. pagerAdapter is never assigned in this class, so onPause,
 * onResume and getCurrentScreen check it for null before use. screenIndex survives recreation
 * through onSaveInstanceState and selects the screen that onResume reloads and updateTitle names.
 */
package com.zalrora.android.presentation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.support.AppHelper;
import app.data.repository2.CommentRepository;
import app.data.repository2.CountCommentsCallable;
import app.data.repository2.ScreenGroupRepository;
import app.domain.usecase.ListToObservableFunc;
import app.domain.usecase.ProjectCatalog;
import app.domain.usecase.ScreenItemMapper;
import app.domain.usecase.ServiceLocator;
import app.domain.usecase.SortProjectsFunc;
import app.listener.BaseLogoutActivity;
import app.listener.ScreenListObserver;
import app.screens.model.ScreenHolder;
import app.ui.handlers.ScreenPagerAdapter;
import app.support.FabAnimations;
import app.tracking.ActivityListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.manager.ScreenManager;
import com.zalrora.android.presentation.view.SwipeControllableViewPager;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ScreenPagerActivity extends BaseLogoutActivity {
  @BindView(R.id.screen_view_pager)
  public SwipeControllableViewPager mScreenViewPager;

  @BindView(R.id.left_navigate_image_view)
  public ImageView mLeftNavigateImageView;

  @BindView(R.id.right_navigate_image_view)
  public ImageView mRightNavigateImageView;

  /**
   * Actually a ServiceLocator, and later code casts it back to reach its repositories.
   */
  public ProjectCatalog presenter;

  public ScreenPagerAdapter pagerAdapter;

  public String projectId;

  /**
   * Index into pagerAdapter.screens of the screen whose name is shown as the title. It is restored
   * from "key_screenIndex" and differs from the pager's current item.
   */
  public int screenIndex;

  /**
   * The application context, not the activity, so it can be held by longer-lived objects.
   */
  public Context context;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_screen_pager);

    context = getApplicationContext();
    ButterKnife.bind(this, getWindow().getDecorView());
    presenter = new ServiceLocator(context);

    // Each service is notified on every onCreate, including recreations after rotation.
    ActivityListener[] listeners = AppHelper.getAnalytics(this).services;
    for (ActivityListener listener : listeners) {
      listener.onShowScreen();
    }

    Intent intent = getIntent();
    // Without the extra the activity closes; the return skips the toolbar setup and the load.
    if (!intent.hasExtra("INTENT_KEY_PROJECT_ID")) {
      Toast.makeText(this, "No Project ID found.", Toast.LENGTH_SHORT).show();
      finish();
      return;
    }

    projectId = intent.getStringExtra("INTENT_KEY_PROJECT_ID");
    if (projectId != null) {
      // A saved index takes precedence over the intent's. The intent value is read only on a fresh
      // start or when the bundle lacks the key, so after rotation the user's position is kept.
      if ((savedInstanceState == null) || !savedInstanceState.containsKey("key_screenIndex")) {
        screenIndex = intent.getIntExtra("INTENT_KEY_SCREEN_INDEX", 0);

        // Only negative values are rejected; 0, the default when the extra is absent, is accepted.
        if (screenIndex < 0) {
          Toast.makeText(this, "Screen index must be more than 0. ->" + screenIndex,
              Toast.LENGTH_SHORT).show();
          finish();
          return;
        }
      } else {
        screenIndex = savedInstanceState.getInt("key_screenIndex");
      }
    }

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    // Combines screens and screen groups of the project into the sorted screen list.
    ServiceLocator serviceLocator = (ServiceLocator) presenter;
    // zip waits for both the groups and the screens and combines them with SortProjectsFunc. The
    // result is flattened, each item is mapped to a pager entry, and the entries are collected
    // into one list. bindToLifecycle ends the subscription with the activity's lifecycle, so the
    // observer is not called on a torn-down activity.
    Observable
        .zip(((ScreenGroupRepository) serviceLocator.screenGroupDataSource).getScreenGroups(projectId),
            ((app.data.repository2.ScreenRepository) serviceLocator.screenDbRepository).getScreens(projectId),
            new SortProjectsFunc(serviceLocator))
        .flatMap(new ListToObservableFunc(serviceLocator))
        .map(new ScreenItemMapper(serviceLocator))
        .toList()
        .subscribeOn(Schedulers.io())
        .compose(bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ScreenListObserver(this));
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    // The comments item uses an action view, whose taps do not reach onOptionsItemSelected by
    // themselves, so the listener below forwards them with performIdentifierAction.
    getMenuInflater().inflate(R.menu.menu_screen_pager, menu);

    MenuItem commentsItem = menu.findItem(R.id.action_comments);
    View view = commentsItem.getActionView();
    final ImageView imageView = (ImageView) view.findViewById(R.id.image_comment);
    imageView.setImageResource(R.drawable.ic_comment_mode);

    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        menu.performIdentifierAction(R.id.action_comments, 0);
      }
    });
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    switch (itemId) {
      // The up arrow simply closes this screen.
      case android.R.id.home:
        finish();
        return true;
      case R.id.action_screen_name:
        // Null while the list is still loading; returning false leaves the item unhandled.
        Screen screen = getCurrentScreen();
        if (screen == null) {
          return false;
        }
        Intent intent = new Intent(this, ChangeScreenNameActivity.class);
        intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
        intent.putExtra("INTENT_KEY_SCREEN_ID", screen.getId());
        // The rename screen opens with a slide-left transition, while comments below use a plain
        // startActivity.
        startActivitySlidingLeft(intent);

        return true;
      case R.id.action_comments:
        screen = getCurrentScreen();
        if (screen == null) {
          return false;
        }
        intent = new Intent(this, CommentsActivity.class);
        intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
        intent.putExtra("INTENT_KEY_SCREEN_ID", screen.getId());
        startActivity(intent);

        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
    if (pagerAdapter != null) {
      pagerAdapter.notifyDataSetChanged();
    }
  }


  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Before the list loads there is no current screen, so the badge is left as it is.
    Screen screen = getCurrentScreen();

    if (screen == null) {
      return super.onPrepareOptionsMenu(menu);
    }

    MenuItem commentsItem = menu.findItem(R.id.action_comments);
    View view = commentsItem.getActionView();
    final View unreadBadge = view.findViewById(R.id.image_unread_badge);

    app.domain.repository2.ScreenRepository commentStore = ((ServiceLocator) presenter).commentDbRepository;
    CommentRepository commentRepository = (CommentRepository) commentStore;
    // The unread count runs on an io thread, and the badge is changed on the main thread.
    Single.fromCallable(new CountCommentsCallable(
        commentRepository,
        screen.getProjectId(),
        screen.getId(),
        true
    )).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleSubscriber<Long>() {
          @Override
          public void onError(Throwable error) {
            // On a failed count the badge is hidden rather than left stale.
            unreadBadge.setVisibility(View.GONE);
          }

          @Override
          public void onSuccess(Long value) {
            long total = value;

            // The old visibility is read before the change, so the scale-in runs only when the
            // badge was not already visible. For example, a badge that was GONE with a count of 3
            // becomes VISIBLE and animates, while one already VISIBLE with a count of 2 does not
            // animate.
            int visibility = unreadBadge.getVisibility();
            unreadBadge.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
            if (visibility != View.VISIBLE) {
              FabAnimations.scaleIn(unreadBadge, 100L);
            }
          }
        });
    return super.onPrepareOptionsMenu(menu);
  }

  @Override public void onResume() {
    super.onResume();

    // An index beyond the loaded list skips the reload and the title update.
    if (pagerAdapter != null && screenIndex < pagerAdapter.screens.size()) {
      // Reloads the held screen on every resume so the title reflects its stored state.
      ScreenHolder holder = pagerAdapter.screens.get(screenIndex);
      holder.screen = ScreenManager.findScreen(holder.screen.getProjectId(), holder.screen.getId(),
          pagerAdapter.context);
      updateTitle();
    }

    // Forces onPrepareOptionsMenu to run again, so the unread badge is recounted on every resume.
    invalidateOptionsMenu();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved under the same key that onCreate checks.
    outState.putInt("key_screenIndex", screenIndex);
  }

  /**
   * Uses the pager's current page as the index into the adapter's list, and returns null until an
   * adapter exists.
   */
  public final Screen getCurrentScreen() {
    Screen screen = null;
    if (pagerAdapter != null) {
      screen = pagerAdapter.getScreens().get(
          mScreenViewPager.getCurrentItem()
      );
    }

    return screen;
  }

  /**
   * Hides the right arrow when position equals pagerAdapter.getCount() - 1; for example, with a
   * count of 5, position 4 hides it. INVISIBLE keeps the arrow's layout space.
   */
  public static void updateRightNavigation(
      ScreenPagerActivity screenPagerActivity, int position
  ) {
    screenPagerActivity.mRightNavigateImageView.setVisibility(
        position == screenPagerActivity.pagerAdapter.getCount() - 1
            ? View.INVISIBLE : View.VISIBLE
    );
  }

  /**
   * Reads pagerAdapter without a null check, so it must run only after the adapter is set. An
   * out-of-range screenIndex leaves the title unchanged.
   */
  public final void updateTitle() {
    if (screenIndex < 0 || screenIndex >= pagerAdapter.screens.size()) {
      return;
    }
    Screen screenItem = pagerAdapter.screens.get(screenIndex).screen;

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(screenItem.getName());
    }
  }
}
