/*
 * Lets the user mark up a captured screenshot and send it on. start opens the screen with the
 * image id. onCreate checks that the feedback tool app's token provider exists and starts that
 * app's grant activity for a result, closing if it is absent. onActivityResult reads the tokens
 * and then builds the whole UI: it loads the screenshot into a single FeedbackImageView and wires
 * the shape tools, the colour pallets and the check button. The fields selectedTool and
 * selectedPallet drive applyShape, applyColor and the sliding highlight behind the chosen tool.
 */
package com.torritor.feedbacktool.sdk.activities;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.torritor.feedbacktool.sdk.ImageLoader;
import com.torritor.feedbacktool.sdk.R;
import com.torritor.feedbacktool.sdk.views.FeedbackImageView;
import com.torritor.feedbacktool.sdk.views.PinView;

public class ProjectActivity extends AppCompatActivity {
    private ViewGroup rootLayout;
    private ViewGroup screenshotContainer;
    private ImageView oval;
    private ImageView rectangle;
    private ImageView arrow;
    /**
     * Shows the current colour: each pallet tap swaps its image, and tapping it opens or closes
     * the pallet row.
     */
    ImageView selectColorButton;
    private View selectedToolBackground;
    private View selectedTool;
    /**
     * The last pallet view tapped; it is null until the user picks one, so tool taps before then
     * do not reapply a colour.
     */
    View selectedPallet;
    /**
     * Held in the fixed order blue, green, red, white, yellow; onActivityResult fills it before
     * any listener or togglePallets reads it.
     */
    ImageView[] palletButtons = new ImageView[5];
    /**
     * A backdrop that togglePallets fades in and out together with the pallets.
     */
    private View maskView;
    /**
     * Both tokens come from the provider rows read in onActivityResult and stay null if no
     * matching row exists.
     */
    private String githubToken;
    private String apiToken;

    /**
     * Opens the annotation screen for a saved screenshot; BaltoService calls it with itself as the
     * context.
     */
    public static void start(Context context, String uuid) {
        Intent intent = new Intent(context, ProjectActivity.class);
        // The same key is read back near the end of onActivityResult to load the image.
        intent.putExtra("com.torritor.balto.sdk.UUID", uuid);
        // Notes: Activity以外から呼ぶので必須
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //// Notes: フィードバックツール本体をインストールしているかの判断 ここから
        PackageManager pm = getPackageManager();
        // A non-null result means some installed app declares the provider authority from
        // TokenContract.
        boolean providerExists = pm.resolveContentProvider(TokenContract.TOKEN_URI.getAuthority(), 0) != null;
        if (!providerExists) {
            finish();
        }

        Intent intent = new Intent();
        // Names an explicit component in the other app and uses request code 1; onActivityResult
        // checks neither the request code nor the result code.
        intent.setClassName("com.torritor.feedbacktool", "com.torritor.feedbacktool.activities.TemporaryPassiveGrantActivity");
        try{
             startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            finish();
        }

        //// Notes: フィードバックツール本体をインストールしているかの判断 ここまで
    }

    /**
     * Runs once the grant activity returns and does all UI setup, so the layout appears only after
     * that round trip. It also locks the screen to landscape if the current configuration is
     * landscape and to portrait otherwise, keeping the screen in the orientation it opened in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //// Notes: アプリ側のTokenの保持の確認 ここから
        Cursor c = getContentResolver().query(TokenContract.TOKEN_URI, null, null, null, null);

        if(c != null) {
            while (c.moveToNext()) {
                String tokenName = c.getString(0);
                String token = c.getString(1);
                // Names other than the two checked here are ignored; when a name repeats, the last
                // row wins.
                if(tokenName.equals("api_token")){
                    apiToken = token;

                }else if(tokenName.equals("githubtoken")){
                    githubToken = token;
                }
            }
            c.close();
        }

        //// Notes: アプリ側のTokenの保持の確認 ここまで

        setRequestedOrientation(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.balto_sdk_activity_project);

        rootLayout = (ViewGroup)findViewById(R.id.baltoSdk_project_root);

        // Renders the annotated image, saves it and opens SendFeedbackActivity with the new id.
        findViewById(R.id.baltoSdk_project_button_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uuid = null;

                FeedbackImageView feedbackImageView = getFeedbackImageView(screenshotContainer);
                if (feedbackImageView != null) {
                    if (feedbackImageView.pinView != null) {
                        // The corner handles are hidden first so they are not drawn into the saved
                        // image; updateEdges shows them again afterwards.
                        feedbackImageView.pinView.leftTopEdge.setVisibility(View.GONE);
                        feedbackImageView.pinView.leftBottomEdge.setVisibility(View.GONE);
                        feedbackImageView.pinView.rightTopEdge.setVisibility(View.GONE);
                        feedbackImageView.pinView.rightBottomEdge.setVisibility(View.GONE);
                    }
                    // getBitmap only finds a cache while it is enabled, so caching must stay on
                    // until the bitmap is built.
                    feedbackImageView.setDrawingCacheEnabled(true);
                    Bitmap bitmap = getBitmap(feedbackImageView);
                    if ((bitmap != null) && (!bitmap.isRecycled())) {
                        uuid = ImageLoader.saveBitmap(bitmap);
                    }
                    feedbackImageView.setDrawingCacheEnabled(false);
                    if (feedbackImageView.pinView != null) {
                        // After the capture attempt, updateEdges brings the corner handles back.
                        feedbackImageView.pinView.updateEdges();
                    }
                }
                // If there is no image view, no usable cache or no saved id, the tap does nothing.
                if (uuid != null) {
                    Intent intent = SendFeedbackActivity.newIntent(ProjectActivity.this, uuid);
                    startActivity(intent);
                }
            }
        });

        // Assigned after the check listener is registered; this works because the listener reads
        // the field only when tapped.
        screenshotContainer = (ViewGroup)findViewById(R.id.baltoSdk_container_screenshot);

        oval = (ImageView)findViewById(R.id.baltoSdk_button_oval);
        rectangle = (ImageView)findViewById(R.id.baltoSdk_button_rectangle);
        arrow = (ImageView)findViewById(R.id.baltoSdk_button_arrow);
        selectedToolBackground = findViewById(R.id.baltoSdk_background_selectedTool);

        // The three tool listeners share the same body, so a change must be made in all three.
        // Each sits on one button, so only one shape branch matches. After setting the shape, it
        // resends the chosen pallet colour and slides the highlight to the tapped tool.
        findViewById(R.id.baltoSdk_button_oval).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTool = v;
                if (selectedTool.getId() == R.id.baltoSdk_button_oval) {
                    applyShape(PinView.Form.OVAL);
                } else if (selectedTool.getId() == R.id.baltoSdk_button_rectangle) {
                    applyShape(PinView.Form.RECT);
                } else if (selectedTool.getId() == R.id.baltoSdk_button_arrow) {
                    applyShape(PinView.Form.ARROW);
                }
                if(selectedPallet != null) {
                    if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_blue) {
                        applyColor(R.color.baltoSdk_blue);
                    } else if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_green) {
                        applyColor(R.color.baltoSdk_green);
                    } else if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_red) {
                        applyColor(R.color.baltoSdk_red);
                    } else if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_white) {
                        applyColor(R.color.baltoSdk_white);
                    } else if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_yellow) {
                        applyColor(R.color.baltoSdk_yellow);
                    }
                }
                animateSelectedTool();
            }
        });

        // Same body as the oval listener; only the rectangle branch can match here.
        findViewById(R.id.baltoSdk_button_rectangle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTool = v;
                if (selectedTool.getId() == R.id.baltoSdk_button_oval) {
                    applyShape(PinView.Form.OVAL);
                } else if (selectedTool.getId() == R.id.baltoSdk_button_rectangle) {
                    applyShape(PinView.Form.RECT);
                } else if (selectedTool.getId() == R.id.baltoSdk_button_arrow) {
                    applyShape(PinView.Form.ARROW);
                }
                if(selectedPallet != null) {
                    if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_blue) {
                        applyColor(R.color.baltoSdk_blue);
                    } else if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_green) {
                        applyColor(R.color.baltoSdk_green);
                    } else if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_red) {
                        applyColor(R.color.baltoSdk_red);
                    } else if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_white) {
                        applyColor(R.color.baltoSdk_white);
                    } else if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_yellow) {
                        applyColor(R.color.baltoSdk_yellow);
                    }
                }
                animateSelectedTool();
            }
        });

        // Same body as the oval listener; only the arrow branch can match here.
        findViewById(R.id.baltoSdk_button_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTool = v;
                if (selectedTool.getId() == R.id.baltoSdk_button_oval) {
                    applyShape(PinView.Form.OVAL);
                } else if (selectedTool.getId() == R.id.baltoSdk_button_rectangle) {
                    applyShape(PinView.Form.RECT);
                } else if (selectedTool.getId() == R.id.baltoSdk_button_arrow) {
                    applyShape(PinView.Form.ARROW);
                }
                if(selectedPallet != null) {
                    if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_blue) {
                        applyColor(R.color.baltoSdk_blue);
                    } else if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_green) {
                        applyColor(R.color.baltoSdk_green);
                    } else if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_red) {
                        applyColor(R.color.baltoSdk_red);
                    } else if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_white) {
                        applyColor(R.color.baltoSdk_white);
                    } else if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_yellow) {
                        applyColor(R.color.baltoSdk_yellow);
                    }
                }
                animateSelectedTool();
            }
        });
        // Tapping the colour button opens or closes the pallet row and the mask.
        selectColorButton = (ImageView)findViewById(R.id.baltoSdk_button_selectColor);
        selectColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePallets();
            }
        });

        palletButtons[0] = (ImageView)findViewById(R.id.baltoSdk_color_pallet_blue);
        palletButtons[1] = (ImageView)findViewById(R.id.baltoSdk_color_pallet_green);
        palletButtons[2] = (ImageView)findViewById(R.id.baltoSdk_color_pallet_red);
        palletButtons[3] = (ImageView)findViewById(R.id.baltoSdk_color_pallet_white);
        palletButtons[4] = (ImageView)findViewById(R.id.baltoSdk_color_pallet_yellow);
        // A pallet tap records the choice, swaps the colour button image and applies the colour.
        // It then marks only the tapped pallet as selected and toggles the pallets and mask again.
        for (final ImageView pallet : palletButtons) {
            pallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPallet = v;
                    if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_blue) {
                        selectColorButton.setImageResource(R.drawable.balto_sdk_select_color_blue);
                        applyColor(R.color.baltoSdk_blue);
                    } else if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_green) {
                        selectColorButton.setImageResource(R.drawable.balto_sdk_select_color_green);
                        applyColor(R.color.baltoSdk_green);
                    } else if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_red) {
                        selectColorButton.setImageResource(R.drawable.balto_sdk_select_color_red);
                        applyColor(R.color.baltoSdk_red);
                    } else if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_white) {
                        selectColorButton.setImageResource(R.drawable.balto_sdk_select_color_white);
                        applyColor(R.color.baltoSdk_white);
                    } else if (selectedPallet.getId() == R.id.baltoSdk_color_pallet_yellow) {
                        selectColorButton.setImageResource(R.drawable.balto_sdk_select_color_yellow);
                        applyColor(R.color.baltoSdk_yellow);
                    }

                    for (ImageView pallet : palletButtons) {
                        pallet.setSelected(v.getId() == pallet.getId());
                    }

                    togglePallets();
                }
            });
        }

        maskView = findViewById(R.id.baltoSdk_project_mask);
        // Tool positions and sizes are zero before the first layout, so the highlight is placed
        // once after it. The listener removes itself so later layouts do not trigger it again.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                animateSelectedTool();
            }
        });

        String uuid = getIntent().getStringExtra("com.torritor.balto.sdk.UUID");
        // The container is cleared and given exactly one FeedbackImageView; applyShape and
        // applyColor act only when that holds.
        screenshotContainer.removeAllViews();
        FeedbackImageView feedbackImageView = new FeedbackImageView(this);
        Bitmap bitmap = ImageLoader.loadBitmap(uuid);
        feedbackImageView.setFeedbackImage(bitmap);
        screenshotContainer.addView(feedbackImageView);
        screenshotContainer.setVisibility(View.VISIBLE);

        // The initial state is the green pallet marked, oval as the tool and a blue highlight, the
        // same highlight applyColor picks for green. selectedPallet stays null.
        for (ImageView pallet : palletButtons) {
            pallet.setSelected(pallet.getId() == R.id.baltoSdk_color_pallet_green);
        }
        selectedTool = oval;
        GradientDrawable selectedToolBackgroundDrawable = (GradientDrawable) (selectedToolBackground.getBackground());
        selectedToolBackgroundDrawable.setColor(ContextCompat.getColor(this, R.color.baltoSdk_blue));
    }

    /**
     * Slides the highlight so its centre lines up with the centre of selectedTool. Screen y is
     * shifted up by the top of the visible frame, which assumes the highlight's parent starts
     * there. Example: a 60 px highlight and a 48 px tool give an x offset of 6, so a tool at
     * screen x 100 puts the highlight at x 94.
     */
    public final void animateSelectedTool() {
        // ステータスバーの高さを取得
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int top = rect.top;

        // selectedToolの表示座標を取得
        int[] location = new int[2];
        selectedTool.getLocationOnScreen(location);

        int originalXDiff = (selectedToolBackground.getWidth() - selectedTool.getWidth()) / 2;
        int originalYDiff = (selectedToolBackground.getHeight() - selectedTool.getHeight()) / 2;
        // アニメーション
        selectedToolBackground.animate().x(location[0] - originalXDiff)
                .y(location[1] - top - originalYDiff)
                .setDuration(100)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The highlight is made visible only once a move finishes.
                        selectedToolBackground.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    /**
     * Each pallet flips based on its own visibility. A visible one fades, shrinks toward its
     * bottom centre and drops 100 px over 150 ms, then becomes INVISIBLE; a hidden one becomes
     * VISIBLE at the start and runs the reverse. The mask then flips the same way, ending GONE
     * when hidden.
     */
    final void togglePallets() {
        // カラーパレットの表示非表示を切り替える
        for (final ImageView pallet : palletButtons) {
            if (pallet.getVisibility() == View.VISIBLE) {
            // 非表示にする

                // アルファ(フェード): 1->0
                AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);

                // Scale(軸の調整): 1->0
                ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, pallet.getWidth() / 2, pallet.getHeight());

                // Translate: y座標を開始から終了にする
                int colorPalletPosition[] = new int[2];
                selectColorButton.getLocationInWindow(colorPalletPosition);
                int buttonPosition[] = new int[2];
                pallet.getLocationInWindow(buttonPosition);
                TranslateAnimation translate = new TranslateAnimation(0.0f, 0.0f, 0.0f, 100.0f);

                AnimationSet as = new AnimationSet(true);
                as.addAnimation(alpha);
                as.addAnimation(scale);
                as.addAnimation(translate);
                as.setDuration(150);
                as.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hidden only after the animation so the fade-out is drawn.
                        pallet.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                pallet.startAnimation(as);

            } else {
            // 表示にする
                // アルファ(フェード): 0->1
                AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);

                // Scale(軸の調整): 0->1
                ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, pallet.getWidth() / 2, pallet.getHeight());

                // Translate: y座標を開始から終了にする
                int colorPalletPosition[] = new int[2];
                selectColorButton.getLocationInWindow(colorPalletPosition);
                int buttonPosition[] = new int[2];
                pallet.getLocationInWindow(buttonPosition);
                TranslateAnimation translate = new TranslateAnimation(0.0f, 0.0f, 100.0f, 0.0f);

                AnimationSet as = new AnimationSet(true);
                as.addAnimation(alpha);
                as.addAnimation(scale);
                as.addAnimation(translate);
                as.setDuration(150);
                as.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Made visible at the start so the fade-in is drawn.
                        pallet.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                pallet.startAnimation(as);
            }

        }

        // マスク(背景色)の表示非表示を切り替える
        AlphaAnimation alphaForMask;
        // The mask decides from its own visibility, independent of the pallets.
        if (maskView.getVisibility() == View.VISIBLE) {
            // 非表示にする

            // アルファ(フェード): 1->0
            alphaForMask = new AlphaAnimation(1.0f, 0.0f);;
            alphaForMask.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    maskView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            maskView.startAnimation(alphaForMask);

        } else {
            // 表示にする

            // アルファ(フェード): 0->1
            alphaForMask = new AlphaAnimation(0.0f, 1.0f);
            alphaForMask.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    maskView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // Both mask branches use this 150 ms duration, matching the pallet animations.
        alphaForMask.setDuration(150);
        maskView.startAnimation(alphaForMask);
    }

    /**
     * Returns the last child when it is a FeedbackImageView, otherwise null. With no children,
     * getChildAt(-1) yields null, which the instanceof test rejects.
     */
    private FeedbackImageView getFeedbackImageView(ViewGroup parent) {
        View screenshot = parent.getChildAt(parent.getChildCount() - 1);
        if (parent.getChildCount() > 0) {
            if (screenshot instanceof FeedbackImageView) {
                return (FeedbackImageView) screenshot;
            }
        }
        return null;
    }

    /**
     * form takes one of PinView.Form's int constants. Nothing happens unless the container holds
     * exactly one child, which is then cast to FeedbackImageView.
     */
    private void applyShape(int form) {
        if (screenshotContainer.getChildCount() == 1) {
            ((FeedbackImageView) (screenshotContainer.getChildAt(0))).setForm(form);
        }
    }

    /**
     * color is a colour resource id, not a packed colour: it is compared with R.color ids and
     * resolved by ContextCompat.getColor only for the arrow tint. The oval and rectangle icons
     * switch to drawables for that colour while the arrow is tinted. The highlight turns green for
     * blue and blue for every other listed colour. An unlisted id still reaches the image view and
     * the arrow tint.
     */
    final void applyColor(int color) {
        if (screenshotContainer.getChildCount() == 1) {
            ((FeedbackImageView) (screenshotContainer.getChildAt(0))).setColor(color);
        }

        GradientDrawable selectedToolBackgroundDrawable = (GradientDrawable) (selectedToolBackground.getBackground());
        if (color == R.color.baltoSdk_blue) {
            oval.setImageResource(R.drawable.balto_sdk_oval_blue);
            rectangle.setImageResource(R.drawable.balto_sdk_rectangle_blue);
            selectedToolBackgroundDrawable.setColor(ContextCompat.getColor(this, R.color.baltoSdk_green));
        } else if (color == R.color.baltoSdk_green) {
            oval.setImageResource(R.drawable.balto_sdk_oval_green);
            rectangle.setImageResource(R.drawable.balto_sdk_rectangle_green);
            selectedToolBackgroundDrawable.setColor(ContextCompat.getColor(this, R.color.baltoSdk_blue));
        } else if (color == R.color.baltoSdk_red) {
            oval.setImageResource(R.drawable.balto_sdk_oval_red);
            rectangle.setImageResource(R.drawable.balto_sdk_rectangle_red);
            selectedToolBackgroundDrawable.setColor(ContextCompat.getColor(this, R.color.baltoSdk_blue));
        } else if (color == R.color.baltoSdk_white) {
            oval.setImageResource(R.drawable.balto_sdk_oval_white);
            rectangle.setImageResource(R.drawable.balto_sdk_rectangle_white);
            selectedToolBackgroundDrawable.setColor(ContextCompat.getColor(this, R.color.baltoSdk_blue));
        } else if (color == R.color.baltoSdk_yellow) {
            oval.setImageResource(R.drawable.balto_sdk_oval_yellow);
            rectangle.setImageResource(R.drawable.balto_sdk_rectangle_yellow);
            selectedToolBackgroundDrawable.setColor(ContextCompat.getColor(this, R.color.baltoSdk_blue));
        }
        DrawableCompat.setTint(arrow.getDrawable(), ContextCompat.getColor(this, color));
    }

    /**
     * Needs the drawing cache enabled beforehand. Returns null when there is no view, no cache or
     * a recycled cache; otherwise returns a bitmap built from the cache.
     */
    private Bitmap getBitmap(FeedbackImageView feedbackImageView) {
        Bitmap bitmap = null;
        if ((feedbackImageView != null) && (feedbackImageView.getDrawingCache() != null) && (!feedbackImageView.getDrawingCache().isRecycled())) {
            bitmap = Bitmap.createBitmap(feedbackImageView.getDrawingCache());
        }
        return bitmap;
    }

    /**
     * The authority of this URI is used for the install check in onCreate, and the URI itself for
     * the token query.
     */
    private interface TokenContract {
        Uri TOKEN_URI = Uri.parse("content://com.torritor.feedbacktool/token");
    }
}
