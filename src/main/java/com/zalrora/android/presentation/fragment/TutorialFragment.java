/*
 * Shows one page of a four-page tutorial. The page is chosen by an integer position read from the
 * fragment arguments, and that position indexes four parallel resource tables for the image,
 * title, subtitle and background color. Views are bound after inflation and unbound in onDestroy.
 * Only the last page shows the start button, whose click goes to TutorialStartClickListener.
 */
package com.zalrora.android.presentation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.presentation.listener.TutorialStartClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrora.android.R;

import androidx.core.content.ContextCompat;

public class TutorialFragment extends Fragment {
  /**
   * Parallel tables: index i of each belongs to page i. All four must keep the same length and
   * order, since one position indexes every table.
   */
  public static final int[] drawables;
  public static final int[] subtitles;
  public static final int[] titles;
  public static final int[] colors;

  @BindView(R.id.tutorial_image_view)
  public ImageView mTutorialImageView;

  @BindView(R.id.title_text_view)
  public TextView mTitleTextView;

  @BindView(R.id.subtitle_text_view)
  public TextView mSubtitleTextView;

  @BindView(R.id.start_button)
  public Button mStartButton;

  public Unbinder unbinder;

  static {
    drawables = new int[]{R.drawable.tutorial_01, R.drawable.tutorial_02, R.drawable.tutorial_03, R.drawable.tutorial_04};
    titles = new int[]{R.string.tutorial_title_01, R.string.tutorial_title_02, R.string.tutorial_title_03, R.string.tutorial_title_04};
    subtitles = new int[]{R.string.tutorial_subtitle_01, R.string.tutorial_subtitle_02, R.string.tutorial_subtitle_03, R.string.tutorial_subtitle_04};
    colors = new int[]{R.color.tutorial_orange, R.color.tutorial_green, R.color.tutorial_yellow, R.color.tutorial_blue};
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    // If the key is missing, getInt returns 0 and the first page is shown. A value outside 0..3
    // throws ArrayIndexOutOfBoundsException in the lookups below.
    final int position = getArguments().getInt("ARGUMENT_KEY_TUTORIAL_POSITION");

    final View layout = inflater.inflate(R.layout.fragment_tutorial, container, false);
    // The color resource is resolved through the fragment's context before the view fields are
    // bound.
    layout.setBackgroundColor(ContextCompat.getColor(getContext(), colors[position]));

    // Binding must follow inflation and come before the bound fields are used below. The returned
    // Unbinder is kept for onDestroy.
    unbinder = ButterKnife.bind(this, layout);

    mTutorialImageView.setImageResource(drawables[position]);
    mTitleTextView.setText(titles[position]);
    mSubtitleTextView.setText(subtitles[position]);

    // The last index is colors.length - 1, which is 3 here: position 3 shows the button and 0..2
    // hide it. The branch below sets the same visibility and attaches the click listener only on
    // the last page.
    mStartButton.setVisibility(position == colors.length - 1 ? View.VISIBLE : View.GONE);

    /**
     * At the last fragment we show a button to get into the app.
     */
    if (position == colors.length - 1) {
      mStartButton.setVisibility(View.VISIBLE);
      mStartButton.setOnClickListener(new TutorialStartClickListener(this));
    } else
      mStartButton.setVisibility(View.GONE);

    return layout;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // unbinder stays null if the fragment is destroyed before onCreateView ran, so the check
    // avoids a NullPointerException.
    if (unbinder != null)
      unbinder.unbind();
  }
}
