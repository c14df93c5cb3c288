/*
 * Shows the captured screen images of one project for review before upload. The list of image
 * paths comes from the intent and feeds both a row of thumbnails and a pager with one fragment per
 * path. currentPosition keeps the two in step: paging highlights and scrolls to the thumbnail, and
 * tapping a thumbnail pages to it. The delete, crop, done and camera controls all change or hand
 * on that same path list. Orientation sensor readings rotate the four controls to match how the
 * device is held.
 */
package com.zalrora.android.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.v;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.sensor.OrientationListener;
import com.zalrora.android.util.AppConfig;
import com.zalrora.android.util.BitmapLoader;
import com.zalrora.android.util.ProgressDialogs;
import com.zalrora.android.util.ScreenUploader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoEditorActivity extends BaseActivity {

    @SuppressWarnings("unused")
    private static final String TAG = PhotoEditorActivity.class.getSimpleName();

    private Context appContext;

    private SensorManager sensorManager;
    private OrientationListener orientationListener;
    /**
     * Turns each reported orientation into a rotation in degrees for the camera, delete and crop
     * buttons and the done text. Portrait gives 0, reversed portrait 180, landscape -90 and
     * reversed landscape 90. All four controls always get the same angle.
     */
    private OrientationListener.OrientationCallback orientationCallback = new OrientationListener.OrientationCallback() {

        @Override
        public void onOrientationChanged(OrientationListener.Orientation orientation) {
            switch (orientation) {
                case PORTRAIT:
                    cameraButton.animate().rotation(0);
                    deleteButton.animate().rotation(0);
                    cropButton.animate().rotation(0);
                    doneText.animate().rotation(0);
                    break;
                case PORTRAIT_REVERSE:
                    cameraButton.animate().rotation(180);
                    deleteButton.animate().rotation(180);
                    cropButton.animate().rotation(180);
                    doneText.animate().rotation(180);
                    break;
                case LANDSCAPE:
                    cameraButton.animate().rotation(-90);
                    deleteButton.animate().rotation(-90);
                    cropButton.animate().rotation(-90);
                    doneText.animate().rotation(-90);
                    break;
                case LANDSCAPE_REVERSE:
                    cameraButton.animate().rotation(90);
                    deleteButton.animate().rotation(90);
                    cropButton.animate().rotation(90);
                    doneText.animate().rotation(90);
                    break;
            }
        }
    };

    private String projectId;
    /**
     * Shared by the thumbnails, the pager adapter and the fragments it builds; index i of this
     * list matches thumbnail child i and page i.
     */
    private ArrayList<String> screenFilePaths;

    private ImageView cameraButton;
    private HorizontalScrollView thumbnailScrollView;
    LinearLayout thumbnailLayout;
    ViewPager viewPager;
    private ScreenPagerAdapter pagerAdapter;

    /**
     * Index of the image being shown. The page listener, thumbnail taps and the delete handler
     * write it; crop results and thumbnail highlighting read it.
     */
    int currentPosition;

    private ImageView tutorialCropView;

    private ImageView deleteButton;
    private ImageView cropButton;
    private TextView doneText;

    /**
     * Read once in onCreate and used by selectThumbnail to tint the frame of the chosen thumbnail.
     */
    private int highlightColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 端末の回転を管理
        appContext = getApplicationContext();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        orientationListener = new OrientationListener();
        // The listener reports changes through this callback, which turns them into control
        // rotations.
        orientationListener.callback = orientationCallback;

        highlightColor = ProgressDialogs.getHighlightColor(appContext);

        Intent intent = getIntent();
        projectId = intent.getStringExtra("INTENT_KEY_PROJECT_ID");
        // A missing project ID ends the activity with an exception, since uploads and the camera
        // screen both need it.
        if (TextUtils.isEmpty(projectId)) {
            throw new IllegalArgumentException("No project ID found.");
        }
        screenFilePaths = intent.getStringArrayListExtra(
                "INTENT_KEY_SCREEN_FILE_PATH_LIST");
        // With no paths there is nothing to show, so the stored captured screens are cleared and
        // onCreate returns before any view lookup. No handler below can therefore run on an empty
        // list.
        if (screenFilePaths == null || screenFilePaths.size() == 0) {
            Toast.makeText(appContext, "No screen images found.", Toast.LENGTH_SHORT).show();
            clearAndFinish();
            return;
        }
        // Chosen thumbnail index from the caller, defaulting to the first image.
        currentPosition = intent.getIntExtra("INTENT_KEY_PHOTO_THUMBNAIL_POSITION", 0);

        cameraButton = (ImageView) findViewById(R.id.camera_button);
        cameraButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        // サムネイルの設定
        thumbnailScrollView = (HorizontalScrollView) findViewById(R.id.thumbnail_scroll_view);
        thumbnailLayout = (LinearLayout) findViewById(R.id.thumbnail_layout);

        // The thumbnails must exist before selectThumbnail is first called, because it looks them
        // up by child index.
        addThumbnails();

        // ViewPagerの設定
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new ScreenPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.a();
        viewPager.a(new ViewPager.f() {

            @Override
            public void onPageSelected(int position) {
                // 選択している画像をサムネイルで強調表示
                currentPosition = position;
                // Keeps the thumbnail row in step when the user swipes pages.
                selectThumbnail(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        // 削除ボタンの設定
        deleteButton = (ImageView) findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deleting the only remaining image clears the stored captures and leaves the
                // screen without touching the list.
                if (screenFilePaths.size() == 1) { // 最後のファイルを削除した場合
                    AppConfig.clearCapturedScreens(appContext);
                    finish();
                } else {
                    Toast.makeText(appContext, R.string.screen_image_deleted, Toast.LENGTH_SHORT).show();
                    // 撮影スクリーンのファイルパスを削除
                    thumbnailLayout.removeViewAt(currentPosition);
                    // The thumbnail view and the path are removed at the same index, so child i
                    // and path i still describe the same image.
                    screenFilePaths.remove(currentPosition);
                    // 撮影スクリーンをリロードして表示
                    pagerAdapter = new ScreenPagerAdapter(getSupportFragmentManager());
                    // A fresh adapter makes the pager rebuild its pages from the shortened list.
                    viewPager.setAdapter(pagerAdapter);
                    // サムネイルの選択
                    currentPosition = currentPosition == 0 ? 0 : currentPosition - 1;
                    // Selection moves back one place, or stays at 0. Example: with three images,
                    // deleting index 2 selects index 1, and deleting index 0 keeps index 0, which
                    // now shows the former second image.
                    selectThumbnail(currentPosition);
                    viewPager.setCurrentItem(currentPosition);
                }
            }
        });

        // クロップボタンの設定
        cropButton = (ImageView) findViewById(R.id.crop_button);
        cropButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int currentImage = viewPager.getCurrentItem();
                // a builds a new fragment whose arguments already hold the path for that index, so
                // the path can be read without the fragment ever being attached.
                ScreenPageFragment fragment = (ScreenPageFragment) pagerAdapter.a(currentImage);
                String imagePath = fragment.getScreenFilePath();
                // クロップ画面にキック
                Intent intent = new Intent(PhotoEditorActivity.this, CropActivity.class);
                intent.putExtra("INTENT_KEY_SCREEN_FILE_PATH", imagePath);
                // The same path is passed as both source and cropped target; on return the
                // thumbnails are rebuilt from these unchanged paths.
                intent.putExtra("INTENT_KEY_CROPPED_SCREEN_FILE_PATH", imagePath);
                // Request code 17 is the one onActivityResult checks before it rebuilds the
                // thumbnails.
                startActivityForResult(intent, 17);
            }
        });

        // 完了ボタンの設定
        doneText = (TextView) findViewById(R.id.done_text);
        doneText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // アップロード処理
                if (screenFilePaths.size() != 0) {
                    // The full list is uploaded, a hint to refresh is shown, and the stored
                    // captures are cleared before this screen closes.
                    ScreenUploader.upload(projectId, screenFilePaths, appContext);
                    Toast.makeText(appContext,
                            R.string.message_swipe_to_refresh_after_uploading_screens,
                            Toast.LENGTH_SHORT).show();
                    clearAndFinish();
                }
            }
        });

        // 初期表示スクリーンを選択
        selectThumbnail(currentPosition);
        // The initial selection is applied only after the adapter and the page listener are in
        // place.
        viewPager.setCurrentItem(currentPosition);
        
        // クロップ時の説明
        tutorialCropView = (ImageView) findViewById(R.id.tutorial_crop);
        tutorialCropView.setVisibility(View.GONE);
        // The tutorial image is picked by whether the app is running in Japanese.
        tutorialCropView.setBackgroundResource(AppConfig.isJapanese() ? R.drawable.screen_info_crop_ja :
                R.drawable.screen_info_crop_en);
        tutorialCropView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialCropView.setVisibility(View.GONE);
            }
        });

        // The shown flag is saved before the overlay appears, so the tutorial is displayed once;
        // tapping the overlay hides it.
        if (AppConfig.shouldShowCropTutorial(appContext)) {
            AppConfig.setCropTutorialShown(appContext);
            tutorialCropView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both sensors are registered on every resume and unregistered on every pause, so no
        // readings are taken while paused.
        sensorManager.registerListener(orientationListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(orientationListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the readings that onResume registered; onDestroy unregisters the same listener
        // again.
        sensorManager.unregisterListener(orientationListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(orientationListener);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 17:
                // Only a successful crop with code 17 triggers work; other codes and cancelled
                // crops are ignored.
                if (resultCode == RESULT_OK) {
                    // サムネイルの再生成
                    thumbnailLayout.removeAllViews();
                    // The thumbnails are rebuilt from the same paths and the current one is
                    // highlighted again; the pager pages reload their images in their own
                    // onResume.
                    addThumbnails();
                    selectThumbnail(currentPosition);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first tries to reopen the camera screen with the current list and only then runs
        // the default back handling.
        openCamera();
        super.onBackPressed();
    }

    /**
     * カメラ画面を開く
     */
    private void openCamera() {
        String permission = "android.permission.CAMERA";
        // When the call given the camera permission name returns false, a denial toast is shown
        // and this screen stays open.
        if (! b.a.a_2.a((Context) this, new String[]{permission})) {
            Toast.makeText(PhotoEditorActivity.this, R.string.message_permission_denied,
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(PhotoEditorActivity.this, CameraActivity.class);
            intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
            // The camera screen receives the project ID and the current path list, including any
            // deletions made here.
            intent.putStringArrayListExtra("INTENT_KEY_SCREEN_FILE_PATH_LIST",
                    screenFilePaths);
            intent.putExtra("INTENT_KEY_CAMERA_ACTIVITY_MODE", CameraActivity.CaptureMode.DEFAULT);
            // カメラ画面から遷移してきたアクティビティまで閉じるフラグの追加
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void clearAndFinish() {
        // Used both when there are no images to show and after uploading.
        AppConfig.clearCapturedScreens(appContext);
        finish();
    }

    private void addThumbnails() {
        // Adds one inflated thumbnail per path, in list order, so child index equals list index.
        for (String screenFilePath : screenFilePaths) {
            Bitmap bitmap = BitmapLoader.loadThumbnail(screenFilePath);
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(appContext)
                    .inflate(R.layout.view_thumbnail_photo_editor, null);
            // The index is looked up when the tap happens rather than fixed in the loop, because
            // deletions shift the positions of the thumbnails that remain.
            layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    RelativeLayout layout = (RelativeLayout) v;
                    int index = -1;
                    int childCount = thumbnailLayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childLayout = thumbnailLayout.getChildAt(i);
                        if (layout == childLayout) {
                            index = i;
                            break;
                        }
                    }
                    // A tapped view that is no longer among the row's children is treated as an
                    // error.
                    if (index < 0) {
                        throw new IllegalArgumentException("Unknown thumbnail ImageView.");
                    }
                    // 撮影スクリーンを切り替え
                    currentPosition = index;
                    // Only the pager is moved here; its page listener then updates the highlight
                    // and the scrolling.
                    viewPager.setCurrentItem(currentPosition);
                }
            });
            ImageView imageView = (ImageView) layout.findViewById(R.id.thumbnail_image_view);
            imageView.setImageBitmap(bitmap);
            thumbnailLayout.addView(layout);
        }
    }

    /**
     * Highlights the thumbnail at position and scrolls the row so that it is in view. If the row
     * has no laid-out size yet, the scroll waits for the next layout pass.
     */
    private void selectThumbnail(final int position) {
        int childCount = thumbnailLayout.getChildCount();
        RelativeLayout selectedLayout = null;
        for (int i = 0; i < childCount; i++) {
            RelativeLayout layout = (RelativeLayout) thumbnailLayout.getChildAt(i);
            RelativeLayout frameLayout = (RelativeLayout) layout.findViewById(
                    R.id.thumbnail_frame_layout);
            if (i == position) {
                frameLayout.setBackgroundColor(highlightColor);
                selectedLayout = layout;
            } else {
                // Every other frame's background color is reset, so only one thumbnail is
                // highlighted at a time.
                frameLayout.setBackgroundColor(0);
            }
        }
        // A width of 0 means the thumbnail has not been measured yet, so its x position cannot be
        // trusted.
        if (selectedLayout != null && selectedLayout.getWidth() > 0) {
            // 選択している画像がサイズ取得が可能のとき
            float rightBorder = selectedLayout.getX() + selectedLayout.getWidth();
            float boundingWidth = thumbnailScrollView.getWidth();
            float x = thumbnailScrollView.getScrollX();
            // The first image scrolls the row to the start, and the last image scrolls so its left
            // edge sits at the start of the view.
            if (position == 0) {
                // 選択している画像が最も左にあるとき
                thumbnailScrollView.smoothScrollTo(0, 0);
            } else if (childCount - 1 == position) {
                // 選択している画像が最も右にあるとき
                thumbnailScrollView.smoothScrollTo((int) selectedLayout.getX(), 0);
            } else if (x + boundingWidth < rightBorder) {
                // 選択している画像はバウンディングボックスよりも右に存在するとき
                thumbnailScrollView.smoothScrollTo((int) x + selectedLayout.getWidth(), 0);
            } else if (rightBorder <= x) {
                // 選択している画像はバウンディングボックスよりも左に存在するとき
                thumbnailScrollView.smoothScrollTo((int) selectedLayout.getX(), 0);
            }
        } else {
            // 選択している画像がサイズ取得段階のとき
            thumbnailScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The listener removes itself at once, so the deferred scroll runs on only the
                    // first layout pass.
                    thumbnailScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    View view = thumbnailLayout.getChildAt(position);
                    thumbnailScrollView.smoothScrollTo((int) view.getX(), 0);
                }
            });
        }
    }

    /**
     * Builds pages straight from screenFilePaths, one per path. The delete handler replaces the
     * whole adapter after changing that list.
     */
    private final class ScreenPagerAdapter extends v {

        public ScreenPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment a(int position) {
            // Each call builds a new fragment carrying only its file path, which is how the crop
            // handler can read the path of any position.
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_SCREEN_IMAGE_FILE_PATH",
                    screenFilePaths.get(position));
            ScreenPageFragment fragment = new ScreenPageFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int c() {
            return screenFilePaths.size();
        }

        @Override
        public int b(Object object) {
            // Returns this same constant for every page object, whatever its position.
            return -2;
        }

    }

    /**
     * Shows one full-size screen image, reading the file named in its arguments.
     */
    public static final class ScreenPageFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_photo_edit_pager, container, false);
            Bitmap bitmap = loadScreenBitmap();
            ImageView imageView = (ImageView) view.findViewById(R.id.screen_image_view);
            imageView.setImageBitmap(bitmap);
            return view;
        }

        /**
         * Reloads the file on every resume, so a change written to it while the fragment was
         * paused, such as by a crop, is shown.
         */
        @Override
        public void onResume() {
            super.onResume();
            View view = getView();
            if (view != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.screen_image_view);
                if (imageView != null) {
                    Bitmap bitmap = loadScreenBitmap();
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

        /**
         * Decodes the whole file with default options. BitmapFactory returns null for content it
         * cannot decode, and that null is passed on to the image view.
         */
        private Bitmap loadScreenBitmap() {
            String screenFilePath = getScreenFilePath();
            FileInputStream fis = null;
            Bitmap bitmap = null;
            try {
                fis = new FileInputStream(getScreenFilePath());
                BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeStream(fis, null, bitmapFactoryOptions);
            } catch (FileNotFoundException e) {
                // A missing file becomes an IllegalArgumentException that names the path.
                throw new IllegalArgumentException("Screen file not found. [" + screenFilePath + "]");
            } finally {
                // The stream is closed whether decoding succeeded or not, and a failure to close
                // is ignored.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        // クローズの失敗は無視する
                    }
                }
            }
            return bitmap;
        }

        /**
         * Reads the path that the pager adapter stored in the arguments when it built this
         * fragment.
         */
        public String getScreenFilePath() {
            return getArguments().getString("BUNDLE_KEY_SCREEN_IMAGE_FILE_PATH");
        }

    }

}
