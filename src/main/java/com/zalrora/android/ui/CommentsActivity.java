/*
 * Shows the comments for one project screen in two tabs: the first adds a comment and the second
 * lists comments. onCreate reads the project and screen ids from the launching intent, hides the
 * pager and tab strip, and starts LoadCommentsTask, which syncs comments through CommentManager on
 * a background thread. On success, onPostExecute hides the progress layout, builds the pager
 * adapter and shows the tabs; on failure the activity shows a toast and closes. The soft keyboard
 * is hidden when a swipe starts and when the activity pauses.
 */
package com.zalrora.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.t;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.android.common.view.SlidingTabLayout;
import com.zalrora.android.R;
import com.zalrora.android.util.ProgressDialogs;
import com.zalrora.android.manager.CommentManager;
import com.zalrora.android.model.ormlite.Comment;
import com.zalrora.android.ui.fragment.AddCommentFragment;
import com.zalrora.android.ui.fragment.CommentsFragment;
import com.zalrora.android.ui.view.SwipeControllableViewPager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class CommentsActivity extends BaseActivity {

  private static final String TAG = CommentsActivity.class.getSimpleName();

  @BindView(R.id.progress_layout) RelativeLayout mProgressLayout;
  @BindView(R.id.sliding_tabs) public SlidingTabLayout mSlidingTabLayout;

  private Context context;
  private SwipeControllableViewPager viewPager;

  private String projectId;
  private String screenId;

  /**
   * Set on the background thread by loadComments; styledComments holds only synced comments whose
   * hasStyle is true, and stays unset when the sync returns null or an empty list.
   */
  private List<Comment> comments;
  private List<Comment> styledComments;
  /**
   * Null until a successful load reaches onPostExecute; the page listener reads its add-comment
   * fragment.
   */
  CommentsPagerAdapter pagerAdapter;

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Re-attaching the pager makes the tab strip recreate its tabs after the configuration change.
    mSlidingTabLayout.setViewPager(viewPager);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Window window = getWindow();
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setContentView(R.layout.activity_comments);
    ButterKnife.bind(this);
    context = getApplicationContext();
    Intent intent = getIntent();
    projectId = intent.getStringExtra("INTENT_KEY_PROJECT_ID");
    screenId = intent.getStringExtra("INTENT_KEY_SCREEN_ID");

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar ab = getSupportActionBar();
    if (ab != null) {
      ab.setDisplayHomeAsUpEnabled(true);
      ab.setTitle(R.string.title_comments);
    }

    viewPager = (SwipeControllableViewPager) findViewById(R.id.view_pager);
    // Pager and tabs stay hidden until LoadCommentsTask succeeds, so no page can be reached before
    // the adapter exists.
    viewPager.setVisibility(View.GONE);
    mSlidingTabLayout.setVisibility(View.GONE);
    // The ids go in as varargs; loadComments reads them by position, project id first, then screen
    // id.
    new LoadCommentsTask().execute(projectId, screenId);
  }

  @Override
  protected void onPause() {
    super.onPause();
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // Uses the tab strip's window token to close the soft keyboard whenever the activity leaves
    // the foreground.
    imm.hideSoftInputFromWindow(mSlidingTabLayout.getWindowToken(), 0);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Enables or disables swiping between the pages of the view pager.
   *
   * @param enabled a flag to set slide enabled or disabled
   */
  public final void setSwipeEnabled(boolean enabled) {
    viewPager.setSwipeEnabled(enabled);
  }

  /**
   * Serves two fixed pages: position 0 is the add-comment fragment and position 1 the comment
   * list. Both fragments are created once in the constructor for the given ids, and getItem
   * returns those same instances each time.
   */
  final class CommentsPagerAdapter extends t {

    private CommentsFragment commentsFragment;
    AddCommentFragment addCommentFragment;
    private String commentsTabTitle;
    private String addCommentTabTitle;

    public CommentsPagerAdapter(FragmentManager fm, String aProjectId, String aScreenId) {
      super(fm);
      Resources resources = getResources();
      commentsTabTitle = resources.getString(R.string.panel_tab_title_comments);
      addCommentTabTitle = resources.getString(R.string.panel_tab_title_add_comment);
      addCommentFragment = AddCommentFragment.newInstance(aProjectId, aScreenId);
      commentsFragment = CommentsFragment.newInstance(aProjectId, aScreenId);
    }

    @Override
    public final int getCount() {
      return 2;
    }

    @Override
    public final Fragment getItem(int aPosition) {
      switch (aPosition) {
        case 0:
          return addCommentFragment;
        case 1:
          return commentsFragment;
      }
      // Positions other than 0 and 1 fall through to null; getCount keeps the pager from asking
      // for them.
      return null;
    }

    @Override
    public final CharSequence getPageTitle(int aPosition) {
      switch (aPosition) {
        case 0:
          return addCommentTabTitle;
        case 1:
          return commentsTabTitle;
      }
      return super.getPageTitle(aPosition);
    }
  }

  private final class LoadCommentsTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Filled by loadComments on the background thread and read by onPostExecute to build the
     * adapter, so the fragments get the same ids the comments were synced for.
     */
    private String projectId;
    private String screenId;

    @Override
    protected final Boolean doInBackground(String... aArgs) {
      return loadComments(aArgs);
    }

    @Override
    protected final void onPostExecute(Boolean success) {
      if (success) {
        mProgressLayout.setVisibility(View.GONE);
        pagerAdapter = new CommentsPagerAdapter(getSupportFragmentManager(), projectId, screenId);
        viewPager.setAdapter(pagerAdapter);
        mSlidingTabLayout.setFixedTabsEnabled(true);
        mSlidingTabLayout.setViewPager(viewPager);
        mSlidingTabLayout.setSelectedIndicatorColors(ProgressDialogs.getTabIndicatorColor(context));
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrolled(int aPosition, float aPositionOffset, int aPositionOffsetPixels) {
            // do nothing.
          }

          @Override
          public void onPageSelected(int aPosition) {
            switch (aPosition) {
              case 0:
                pagerAdapter.addCommentFragment.prepareCommentInput();
                break;
              case 1:
                pagerAdapter.addCommentFragment.firstFocus = true;
                break;
            }
          }

          @Override
          public void onPageScrollStateChanged(int aState) {
            // Closing the keyboard as soon as a drag starts keeps it from staying open while the
            // user moves between pages.
            if (aState == ViewPager.SCROLL_STATE_DRAGGING) {
              InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(mSlidingTabLayout.getWindowToken(), 0);
            }
          }
        });

        viewPager.setVisibility(View.VISIBLE);
        mSlidingTabLayout.setVisibility(View.VISIBLE);
      } else {
        Toast.makeText(context, R.string.error_failed_to_get_comments, Toast.LENGTH_SHORT).show();
        finish();
      }
    }

    private Boolean loadComments(String... args) {
      projectId = args[0];
      screenId = args[1];
      Boolean success = true;
      try {
        // The handler rethrows instead of returning, so a network failure raised through it leaves
        // syncComments as a RetrofitError and becomes false below.
        comments = CommentManager.syncComments(projectId, screenId, new ErrorHandler() {
          @Override
          public Throwable handleError(RetrofitError aRetrofitError) {
            throw aRetrofitError;
          }
        }, context);
        // A null or empty result still counts as success; only the filtering is skipped.
        if (comments != null && comments.size() > 0) {
          // Example: 5 synced comments of which 2 have a style give a list of 2, with capacity for
          // 5 reserved up front.
          styledComments = new ArrayList<Comment>(comments.size());
          for (Comment comment : comments) {
            if (comment.hasStyle()) {
              styledComments.add(comment);
            }
          }
        }
      } catch (RetrofitError e) {
        // Both failure kinds end as false, which onPostExecute turns into a toast and finish;
        // other exceptions are not caught here.
        success = false;
      } catch (SQLException e) {
        success = false;
      }
      return success;
    }
  }
}
