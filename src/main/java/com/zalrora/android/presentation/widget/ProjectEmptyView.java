/*
 * A container view holding a message text and a reload button, whose fields are filled by
 * ButterKnife once inflation finishes; it starts with both children invisible. The chained show
 * and hide methods keep the container itself visible while switching which children show, and
 * setVisible toggles the whole view.
 */
package com.zalrora.android.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrora.android.R;

public class ProjectEmptyView extends RelativeLayout {

  @BindView(R.id.empty_text) public TextView mEmptyText;
  @BindView(R.id.reload_button) public Button mReloadButton;

  public ProjectEmptyView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ProjectEmptyView showNoProjects() {
    setVisibility(VISIBLE);
    // INVISIBLE rather than GONE keeps the button's space in the layout.
    mReloadButton.setVisibility(INVISIBLE);
    mEmptyText.setText(R.string.no_projects);
    mEmptyText.setVisibility(VISIBLE);
    return this;
  }

  public ProjectEmptyView hideContent() {
    setVisibility(VISIBLE);
    mReloadButton.setVisibility(INVISIBLE);
    mEmptyText.setVisibility(INVISIBLE);
    return this;
  }

  @Override public void onFinishInflate() {
    super.onFinishInflate();
    // Binding must precede hideContent, which dereferences both fields; calling either chained
    // method before inflation completes would hit null fields.
    ButterKnife.bind(this, this);
    //Content hidden by default
    hideContent();
  }

  public void setVisible(boolean visibility) {
    // False uses GONE, so the whole view leaves the layout, unlike its INVISIBLE children.
    setVisibility(visibility ? VISIBLE : GONE);
  }
}
