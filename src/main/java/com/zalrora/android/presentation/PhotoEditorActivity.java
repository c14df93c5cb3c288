/*
 * Shows captured screen images, whose file paths arrive in the launching intent, as a swipeable
 * pager of full images above a horizontal strip of thumbnails, with the current page's thumbnail
 * highlighted in the accent color. The pager, the strip and screenFilePaths share one index,
 * currentPosition: selecting a page updates it and scrolls the strip, and delete removes that
 * index from the strip and the list before building a new adapter. Crop sends the current file to
 * CropActivity with request code 17, and a successful result rebuilds every thumbnail. Done starts
 * an upload of all paths and broadcasts the finish action, while the camera button and back return
 * to CameraActivity with the current list. Orientation sensors, registered in onResume and
 * unregistered in onPause, rotate the four controls rather than the layout.
 */
package com.zalrora.android.presentation;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.support.AppHelper;
import app.listener.BaseLogoutActivity;
import app.listener.OrientationListener;
import app.listener.ThumbnailClickListener;
import app.tracking.ActivityListener;

import com.zalrora.android.R;
import com.zalrora.android.services.ScreenUploadService;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import permissions.dispatcher.PermissionUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import timber.log.Timber;

public class PhotoEditorActivity extends BaseLogoutActivity {
    /**
     * Background color of the selected thumbnail's frame, read from fallback_accent in onCreate.
     */
    public int accentColor;
    public ImageView cameraButton;
    public ImageView cropButton;
    public ImageView cropTutorialView;
    /**
     * Index shared by screenFilePaths, the children of thumbnailLayout and the pager pages; the
     * three must stay aligned for delete and crop to act on the image the user sees.
     */
    public int currentPosition;
    public ImageView deleteButton;
    public TextView doneText;
    /**
     * Application context, used for toasts, broadcasts, thumbnail inflation and preferences.
     */
    public Context appContext;
    public String projectId;
    public SensorManager sensorManager;
    /**
     * Paths from the intent; onCreate finishes before any view setup when this is null or empty,
     * so the click handlers start with at least one entry. The same list object is handed to
     * CameraActivity and to the upload.
     */
    public ArrayList<String> screenFilePaths;
    public HorizontalScrollView thumbnailScrollView;
    public OrientationListener orientationTracker;
    /**
     * Maps each orientation to an absolute rotation angle, for example LANDSCAPE to -90 degrees;
     * onCreate attaches it to orientationTracker.
     */
    public OrientationListener.OrientationCallback rotationListener = new OrientationListener.OrientationCallback() {
        @Override
        public void onOrientationChanged(OrientationListener.Orientation orientation) {
            // Rotate the controls to match the reported orientation.
            switch (orientation) {
                case PORTRAIT:
                    PhotoEditorActivity.rotateViews(PhotoEditorActivity.this, 0.0f);
                    return;
                case PORTRAIT_REVERSE:
                    PhotoEditorActivity.rotateViews(PhotoEditorActivity.this, 180.0f);
                    return;
                case LANDSCAPE:
                    PhotoEditorActivity.rotateViews(PhotoEditorActivity.this, -90.0f);
                    return;
                case LANDSCAPE_REVERSE:
                    PhotoEditorActivity.rotateViews(PhotoEditorActivity.this, 90.0f);
                    return;
                // Any other orientation value leaves the controls at their current angle.
                default:
                    return;
            }
        }
    };
    /**
     * Replaced by a new instance on every delete, so handlers must read this field rather than
     * keep their own reference.
     */
    public ScreenPagerAdapter screenPagerAdapter;
    /**
     * Holds one thumbnail per path, in list order, so child index equals list index.
     */
    public LinearLayout thumbnailLayout;
    public ViewPager viewPager;

    /**
     * Static, with its only state in the arguments bundle, so the fragment manager can recreate it
     * without the activity instance.
     */
    public static class ScreenImageFragment extends Fragment {
        public String getScreenFilePath() {
            // Reads the path that ScreenPagerAdapter.getItem stored under this same key.
            return getArguments().getString("BUNDLE_KEY_SCREEN_IMAGE_FILE_PATH");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
            // attachToRoot is false because the pager adds the returned view itself.
            View view = inflater.inflate(R.layout.fragment_photo_edit_pager, viewGroup, false);
            ((ImageView) view.findViewById(R.id.screen_image_view)).setImageBitmap(loadBitmap());
            return view;
        }

        /**
         * Opens the file, decodes it at full size with default options and closes the stream. A
         * missing file becomes an IllegalArgumentException that carries the path; any other
         * failure closes the stream if it was opened and rethrows. If the data can't be decoded,
         * decodeStream returns null and the image view is left empty.
         */
        public final Bitmap loadBitmap() {
            String path = getScreenFilePath();
            FileInputStream in = null;
            try {
                in = new FileInputStream(getScreenFilePath());
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, new BitmapFactory.Options());
                try {
                    in.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
                return bitmap;
            } catch (FileNotFoundException notFound) {
                Timber.e(notFound);
                throw new IllegalArgumentException("Screen file not found. [" + path + "]");
            } catch (Throwable th) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException closeError) {
                        Timber.e(closeError);
                    }
                }
                throw th;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            View view = getView();
            // Decodes again on every resume, so a file rewritten while this screen was paused, as
            // after a crop, shows its new content; the view or image view may not exist yet, hence
            // the checks.
            if (view != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.screen_image_view);
                if (imageView != null) {
                    imageView.setImageBitmap(loadBitmap());
                }
            }
        }
    }

    /**
     * An inner class, so it reads the activity's list live and its count and pages follow the list
     * after a delete.
     */
    public class ScreenPagerAdapter extends FragmentStatePagerAdapter {
        public ScreenPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PhotoEditorActivity.this.screenFilePaths.size();
        }

        @Override
        public Fragment getItem(int position) {
            String path = PhotoEditorActivity.this.screenFilePaths.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_SCREEN_IMAGE_FILE_PATH", path);
            Fragment fragment = new ScreenImageFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        // Pages are always rebuilt when the data set changes.
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE is returned for every object, so no existing page is kept by position;
            // with pages built fresh in getItem, a new list after a delete shows up on the next
            // rebuild.
            return POSITION_NONE;
        }
    }

    /**
     * animate().rotation sets an absolute target angle, so repeated events for the same
     * orientation don't add up; only these four controls turn and the images stay as they are.
     */
    public static void rotateViews(PhotoEditorActivity activity, float degree) {
        activity.cameraButton.animate().rotation(degree);
        activity.deleteButton.animate().rotation(degree);
        activity.cropButton.animate().rotation(degree);
        activity.doneText.animate().rotation(degree);
    }

    /**
     * First gives the frame at position the accent color and clears every other frame, then
     * scrolls the strip so the selected thumbnail is visible.
     */
    public final void scrollToThumbnail(final int position) {
        RelativeLayout selected = null;
        int layoutCount = this.thumbnailLayout.getChildCount();
        for (int i = 0; i < layoutCount; i++) {
            RelativeLayout layout = (RelativeLayout) this.thumbnailLayout.getChildAt(i);
            RelativeLayout frameLayout = (RelativeLayout) layout.findViewById(R.id.thumbnail_frame_layout);
            if (i == position) {
                frameLayout.setBackgroundColor(this.accentColor);
                selected = layout;
            } else {
                frameLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        // Before the first layout pass the child width is still 0, so scrolling waits for a
        // one-shot global layout listener that removes itself before scrolling to the child's x.
        if (selected == null || selected.getWidth() <= 0) {
            // Not laid out yet: scroll once the layout pass is done.
            this.thumbnailScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    PhotoEditorActivity.this.thumbnailScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    PhotoEditorActivity.this.thumbnailScrollView.smoothScrollTo((int) PhotoEditorActivity.this.thumbnailLayout.getChildAt(position).getX(), 0);
                }
            });
            return;
        }
        // Worked example: strip width 1000 and scrollX 200 give a window right edge of 1200; a
        // thumbnail at x 1150 with width 150 ends at 1300, past the window, so the strip scrolls
        // to 200 + 150 = 350, shifting by one thumbnail. The first and last positions are pinned
        // to 0 and to the child's x, a thumbnail lying wholly left of the window is scrolled to
        // its x, and one already inside causes no scroll.
        float viewRight = selected.getX() + selected.getWidth();
        int viewWindowLeft = this.thumbnailScrollView.getScrollX();
        float viewWindowRight = (float) (this.thumbnailScrollView.getWidth() + viewWindowLeft);
        int lastPosition = layoutCount - 1;
        if (position == 0) {
            this.thumbnailScrollView.smoothScrollTo(0, 0);
        } else if (position == lastPosition) {
            this.thumbnailScrollView.smoothScrollTo((int) selected.getX(), 0);
        } else if (viewWindowRight < viewRight) {
            this.thumbnailScrollView.smoothScrollTo(viewWindowLeft + selected.getWidth(), 0);
        } else if (viewRight <= ((float) viewWindowLeft)) {
            this.thumbnailScrollView.smoothScrollTo((int) selected.getX(), 0);
        }
    }

    /**
     * Broadcasts the finished action through the application context and closes; the delete
     * handler sends the same action when the last image is deleted.
     */
    public final void finishEditing() {
        Intent intent = new Intent();
        intent.setAction("com.zalrora.android.EDIT_SCREEN_FINISHED");
        this.appContext.sendBroadcast(intent);
        finish();
    }

    /**
     * Hands CameraActivity the project id and the current list, including any deletes made here,
     * with CLEAR_TOP, then closes this screen.
     */
    public final void openCamera() {
        if (!PermissionUtils.hasSelfPermissions(this, Manifest.permission.CAMERA)) {
            // Without the camera permission the editor stays open.
            Toast.makeText(this, R.string.message_permission_denied, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("INTENT_KEY_PROJECT_ID", this.projectId);
        intent.putStringArrayListExtra("INTENT_KEY_SCREEN_FILE_PATH_LIST", this.screenFilePaths);
        intent.putExtra("INTENT_KEY_CAMERA_ACTIVITY_MODE", CameraActivity.CaptureMode.DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Appends one thumbnail per path without clearing the strip first, so a caller that rebuilds
     * must remove the old children beforehand or the indices drift. Each thumbnail gets a
     * ThumbnailClickListener bound to this activity.
     */
    public final void loadThumbnails() {
        for (String screenFilePath : this.screenFilePaths) {
            Bitmap bitmap = AppHelper.decodeBitmap(screenFilePath);
            RelativeLayout thumbnailLayout = (RelativeLayout) LayoutInflater.from(this.appContext).inflate(R.layout.view_thumbnail_photo_editor, this.thumbnailLayout, false);
            thumbnailLayout.setOnClickListener(new ThumbnailClickListener(this));
            ((ImageView) thumbnailLayout.findViewById(R.id.thumbnail_image_view)).setImageBitmap(bitmap);
            this.thumbnailLayout.addView(thumbnailLayout);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the request code the crop button uses. The crop rewrote a file on disk, so every
        // thumbnail is decoded again.
        if (17 == requestCode && RESULT_OK == resultCode) {
            // Clearing first keeps one child per path, so child indices still match list indices.
            this.thumbnailLayout.removeAllViews();
            loadThumbnails();
            // The rebuilt children carry no accent background, so the highlight and scroll are
            // applied again for the page the user was on.
            scrollToThumbnail(this.currentPosition);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to the camera with the current list, the same as the camera button.
        openCamera();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.appContext = getApplicationContext();
        this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        this.orientationTracker = new OrientationListener();
        this.orientationTracker.listener = this.rotationListener;
        this.accentColor = ContextCompat.getColor(this.appContext, R.color.fallback_accent);
        Intent intent = getIntent();
        this.projectId = intent.getStringExtra("INTENT_KEY_PROJECT_ID");
        // An empty or missing project id ends editing at once, before any view is looked up.
        if (TextUtils.isEmpty(this.projectId)) {
            Toast.makeText(this.appContext, "No project ID found.", Toast.LENGTH_SHORT).show();
            Timber.w("No project ID found.");
            finishEditing();
            return;
        }
        this.screenFilePaths = intent.getStringArrayListExtra("INTENT_KEY_SCREEN_FILE_PATH_LIST");
        if (this.screenFilePaths == null || this.screenFilePaths.size() == 0) {
            Toast.makeText(this.appContext, "No screen images found.", Toast.LENGTH_SHORT).show();
            finishEditing();
            return;
        }
        // Starting page from the intent, 0 when the extra is absent.
        this.currentPosition = intent.getIntExtra("INTENT_KEY_PHOTO_THUMBNAIL_POSITION", 0);
        this.cameraButton = (ImageView) findViewById(R.id.camera_button);
        this.cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoEditorActivity.this.openCamera();
            }
        });
        this.thumbnailScrollView = (HorizontalScrollView) findViewById(R.id.thumbnail_scroll_view);
        this.thumbnailLayout = (LinearLayout) findViewById(R.id.thumbnail_layout);
        loadThumbnails();
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        this.screenPagerAdapter = new ScreenPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.screenPagerAdapter);
        // Clearing first means onPageSelected is the only page listener on the pager.
        this.viewPager.clearOnPageChangeListeners();
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared index in step with swipes, so delete and crop act on the
                // visible page.
                PhotoEditorActivity.this.currentPosition = position;
                PhotoEditorActivity.this.scrollToThumbnail(position);
            }
        });
        this.deleteButton = (ImageView) findViewById(R.id.delete_button);
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every analytics service in the list is told about the delete before anything is
                // removed.
                ActivityListener[] listeners = AppHelper.getAnalytics(PhotoEditorActivity.this).services;
                for (ActivityListener listener : listeners) {
                    listener.onCameraTrash();
                }
                // With one image left, deleting closes editing with the finished broadcast instead
                // of leaving an empty pager, and the list is not changed.
                if (PhotoEditorActivity.this.screenFilePaths.size() == 1) {
                    Intent intent = new Intent();
                    intent.setAction("com.zalrora.android.EDIT_SCREEN_FINISHED");
                    PhotoEditorActivity.this.appContext.sendBroadcast(intent);
                    PhotoEditorActivity.this.finish();
                    return;
                }
                Toast.makeText(PhotoEditorActivity.this.appContext, R.string.screen_image_deleted, Toast.LENGTH_SHORT).show();
                // The view and the list entry are removed at the same index before the new adapter
                // is built, because the adapter takes its count from the list.
                PhotoEditorActivity.this.thumbnailLayout.removeViewAt(PhotoEditorActivity.this.currentPosition);
                PhotoEditorActivity.this.screenFilePaths.remove(PhotoEditorActivity.this.currentPosition);
                // A fresh adapter is set instead of notifying the old one, so the pager reloads
                // every page from the shortened list.
                PhotoEditorActivity.this.screenPagerAdapter = PhotoEditorActivity.this.new ScreenPagerAdapter(PhotoEditorActivity.this.getSupportFragmentManager());
                PhotoEditorActivity.this.viewPager.setAdapter(PhotoEditorActivity.this.screenPagerAdapter);
                // Worked example: with three images, deleting index 2 leaves two and moves to
                // index 1, the new last; deleting index 0 stays at 0, which now shows the image
                // that was at index 1.
                if (PhotoEditorActivity.this.currentPosition == 0) {
                    PhotoEditorActivity.this.currentPosition = 0;
                } else {
                    PhotoEditorActivity.this.currentPosition--;
                }
                PhotoEditorActivity.this.scrollToThumbnail(PhotoEditorActivity.this.currentPosition);
                PhotoEditorActivity.this.viewPager.setCurrentItem(PhotoEditorActivity.this.currentPosition);
            }
        });
        this.cropButton = (ImageView) findViewById(R.id.crop_button);
        this.cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every analytics service is told about the crop before CropActivity starts.
                ActivityListener[] listeners = AppHelper.getAnalytics(PhotoEditorActivity.this).services;
                for (ActivityListener listener : listeners) {
                    listener.onCameraCrop();
                }
                int index = PhotoEditorActivity.this.viewPager.getCurrentItem();
                // getItem builds a new fragment here only to read back the path stored in its arguments.
                // That path is screenFilePaths.get(index), so the pager's current item and the
                // list must stay at the same indices.
                String path = ((ScreenImageFragment) PhotoEditorActivity.this.screenPagerAdapter.getItem(index)).getScreenFilePath();
                // The cropped image overwrites the original file.
                Intent intent = new Intent(PhotoEditorActivity.this, CropActivity.class);
                intent.putExtra("INTENT_KEY_SCREEN_FILE_PATH", path);
                intent.putExtra("INTENT_KEY_CROPPED_SCREEN_FILE_PATH", path);
                // Request code 17 is the one onActivityResult checks to rebuild the thumbnails.
                PhotoEditorActivity.this.startActivityForResult(intent, 17);
            }
        });
        this.doneText = (TextView) findViewById(R.id.done_text);
        this.doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty list, Done does nothing and the screen stays open.
                if (PhotoEditorActivity.this.screenFilePaths.size() != 0) {
                    try {
                        ScreenUploadService.startUploadFiles(PhotoEditorActivity.this.projectId, PhotoEditorActivity.this.screenFilePaths, PhotoEditorActivity.this.appContext);
                    } catch (IllegalArgumentException e) {
                        // A rejected upload request is only logged, and editing still finishes.
                        Timber.e(e);
                    }
                    PhotoEditorActivity.this.finishEditing();
                }
            }
        });
        // Applies the starting position from the intent to both the strip and the pager once every
        // view is in place.
        scrollToThumbnail(this.currentPosition);
        this.viewPager.setCurrentItem(this.currentPosition);
        this.cropTutorialView = (ImageView) findViewById(R.id.tutorial_crop);
        // A tap on the tutorial hides it.
        this.cropTutorialView.setVisibility(View.GONE);
        // The tutorial image is picked by locale: the Japanese drawable for a Japanese locale, the
        // English one otherwise.
        this.cropTutorialView.setBackgroundResource(AppHelper.isJapaneseLocale() ? R.drawable.screen_info_crop_ja : R.drawable.screen_info_crop_en);
        this.cropTutorialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoEditorActivity.this.cropTutorialView.setVisibility(View.GONE);
            }
        });
        // The crop tutorial is shown only the first time.
        if (PreferenceManager.getDefaultSharedPreferences(this.appContext).getBoolean("PROTT_CROP_TUTORIAL", true)) {
            // The default of true shows the tutorial when the preference was never written;
            // writing false before showing it means it appears on one launch only.
            AppHelper.putBoolean("PROTT_CROP_TUTORIAL", false, this.appContext);
            this.cropTutorialView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same listener as onPause, so no sensor events reach orientationTracker after
        // destruction.
        this.sensorManager.unregisterListener(this.orientationTracker);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops sensor events while the screen is not in the foreground; onResume registers them
        // again.
        this.sensorManager.unregisterListener(this.orientationTracker);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The accelerometer and the magnetic field sensor are both fed to orientationTracker.
        this.sensorManager.registerListener(this.orientationTracker, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        // Both sensors are registered with the same listener object at the UI delay rate, so it
        // receives events from both.
        this.sensorManager.registerListener(this.orientationTracker, this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }
}
