/*
 * Shows one page of a four-page tutorial. The position argument indexes four parallel arrays for
 * the background colour, image, title and subtitle. Only the last page shows the start button,
 * which records that the tutorial was shown and then finishes the host activity.
 */
package com.zalrora.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrora.android.R;
import com.zalrora.android.util.AppConfig;

public class TutorialFragment extends Fragment {

  /**
   * All four arrays are indexed by the same position, so the position must be 0 to 3, or the array
   * access throws.
   */
  private static final int[] BACKGROUND_COLORS= new int[]{R.color.tutorial_orange, R.color.tutorial_green,
          R.color.tutorial_yellow, R.color.tutorial_blue};
  private static final int[] IMAGES = new int[]{R.drawable.tutorial_01, R.drawable.tutorial_02, R.drawable.tutorial_03, R.drawable.tutorial_04};
  private static final int[] TITLES = new int[]{R.string.tutorial_title_01, R.string.tutorial_title_02,
          R.string.tutorial_title_03, R.string.tutorial_title_04};
  private static final int[] SUBTITLES = new int[]{R.string.tutorial_subtitle_01, R.string.tutorial_subtitle_02,
          R.string.tutorial_subtitle_03, R.string.tutorial_subtitle_04};

  @BindView(R.id.start_button) Button mStartButton;
  @BindView(R.id.subtitle_text_view) TextView mSubtitleTextView;
  @BindView(R.id.tutorial_image_view) ImageView mTutorialImageView;
  @BindView(R.id.title_text_view) TextView mTitleTextView;
  private Unbinder unbinder;

  /**
   * The position is stored in the arguments so the page keeps its content when the fragment is
   * re-created.
   */
  public static TutorialFragment newInstance(int position) {
    Bundle args = new Bundle();
    args.putInt("ARGUMENT_KEY_TUTORIAL_POSITION", position);
    TutorialFragment fragment = new TutorialFragment();
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    int currentPosition = getArguments().getInt("ARGUMENT_KEY_TUTORIAL_POSITION");
    View layout = inflater.inflate(R.layout.fragment_tutorial, container, false);
    // For example, position 1 gives the green background, the second image and the second title
    // and subtitle.
    layout.setBackgroundColor(ContextCompat.getColor(getContext(),
            BACKGROUND_COLORS[currentPosition]));
    unbinder = ButterKnife.bind(this, layout);

    mTutorialImageView.setImageResource(IMAGES[currentPosition]);
    mTitleTextView.setText(TITLES[currentPosition]);
    mSubtitleTextView.setText(SUBTITLES[currentPosition]);
    mStartButton.setVisibility(currentPosition == BACKGROUND_COLORS.length - 1
            ? View.VISIBLE : View.GONE);

    // The last page is BACKGROUND_COLORS.length - 1, which is position 3 with four entries.
    if (currentPosition == BACKGROUND_COLORS.length - 1) {
      mStartButton.setVisibility(View.VISIBLE);
      mStartButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Activity activity = getActivity();
          // The flag is saved before finish, so the tutorial is marked as shown even though the
          // activity closes right away.
          AppConfig.setTutorialShown(activity);
          activity.finish();
        }
      });
    }
    else {
      mStartButton.setVisibility(View.GONE);
    }

    return layout;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The null check covers a fragment destroyed without its view ever being created.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }
}
