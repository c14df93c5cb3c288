/*
 * Shows a full-screen preview of a project. A background task prepares the project's files, then
 * adds the PreviewFragment for the requested screen. Repeated shaking or a long press of Back
 * sends a finish broadcast. The display rotation at start is locked as the requested orientation,
 * and it is reapplied whenever the event bus reports that a screen was shown or an overlay closed.
 * Bus registration and the accelerometer listener follow onResume and onPause, while the load task
 * is cancelled in onStop.
 */
package com.zalrora.android.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.zalrora.android.R;
import com.zalrora.android.ui.fragment.PreviewFragment;
import com.zalrora.android.util.AppConfig;
import com.zalrora.android.util.EventBus;
import com.zalrora.android.util.FileHelper;
import com.zalrora.android.util.ProgressDialogs;
import com.zalrora.android.util.event.PreviewEvent;
import com.squareup.otto.Subscribe;

import io.intercom.android.sdk.Intercom;

public class PreviewActivity extends BaseActivity
{
	private static final String TAG = PreviewActivity.class.getSimpleName();
	/**
	 * Application context set in onCreate; the load task, dialog inflation and finish broadcast
	 * all use it instead of the activity.
	 */
	Context context;
	private String projectId;
	private String screenId;
	private PreviewLoadTask loadTask;
	private WindowManager windowManager;
	private SensorManager sensorManager;
	private boolean sensorRegistered = false;
	/**
	 * Copy of the latest accelerometer values; null until the first reading arrives, so the shake
	 * check is skipped before then.
	 */
	private float[] lastAcceleration;
	/**
	 * Time in ms of the last reading strong enough to count as a shake; only such readings update
	 * it.
	 */
	private long lastShakeTime;
	/**
	 * Strong readings counted since the last gap of more than 500 ms; the third one in a row ends
	 * the preview.
	 */
	private int shakeCount;
	/**
	 * Tip dialog shown after loading; finishPreview dismisses it if it is still set.
	 */
	AlertDialog shakeDialog;
	private BroadcastReceiver finishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		//fullscreen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		context = getApplicationContext();
		Intercom.client().logEvent("preview project");

		// Must come after windowManager is assigned, because updateOrientation reads its display
		// rotation.
		updateOrientation();

		AppConfig.onPreviewStarted(context);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		finishReceiver = AppConfig.registerFinishReceiver(this);
		projectId = getIntent().getStringExtra("INTENT_KEY_PROJECT_ID");
		screenId = getIntent().getStringExtra("INTENT_KEY_SCREEN_ID");

		// The load task starts only on a fresh start, not when the activity is recreated from
		// saved state.
		if (savedInstanceState == null)
		{
			loadTask = new PreviewLoadTask();
			loadTask.execute((Void)null);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		EventBus.getInstance().register(this);
		// Only accelerometers get the listener; sensorRegistered records whether any was found, so
		// onPause unregisters only then.
		for (Sensor sensor : sensorManager.getSensorList(Sensor.TYPE_ALL))
		{
			switch (sensor.getType())
			{
				case Sensor.TYPE_ACCELEROMETER:
					sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
					sensorRegistered = true;
					break;
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		EventBus.getInstance().unregister(this);
		if (sensorRegistered)
		{
			sensorManager.unregisterListener(sensorListener);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (loadTask != null)
		{
			// cancel(false) lets doInBackground run to its end; AsyncTask then calls onCancelled
			// instead of onPostExecute, which closes the activity.
			loadTask.cancel(false);
			loadTask = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(finishReceiver);
		// Releases the orientation lock applied by updateOrientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/**
	 * Prepares the project files off the main thread behind a loading dialog; the result is always
	 * true, so only cancellation changes the outcome.
	 */
	private class PreviewLoadTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected void onPreExecute()
		{
			// performing ui operation in MainThread
			ProgressDialogs.show(R.string.message_loading, PreviewActivity.this);
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			FileHelper.prepareProjectFiles(projectId, context);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			//update the result on UI
			if (isCancelled())
			{
				dismissAndFinish();
			}
			else
			{
				// The screen ID is both an argument to the fragment and its tag.
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.container,
								PreviewFragment.newInstance(projectId, screenId, null, null),
								screenId).commit();
				ProgressDialogs.dismiss();
				// Explains shake-to-finish until the user ticks the dialog's checkbox.
				if (AppConfig.shouldShowShakeDialog(context))
				{
					final View view = LayoutInflater.from(context).inflate(R.layout.dialog_shake_to_finish_preview, null);
					final ImageView shakeImageView = (ImageView) view.findViewById(R.id.shake_image_view);
					// The animation starts after the first layout pass, when the image has its
					// size; the listener removes itself so it runs once.
					shakeImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
					{
						@Override
						public void onGlobalLayout()
						{
							shakeImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake_to_finish);
							shakeImageView.startAnimation(shakeAnimation);
						}
					});
					shakeDialog = new AlertDialog.Builder(PreviewActivity.this)
							.setView(view)
							.show();
					((Button) view.findViewById(R.id.button_ok)).setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view1)
						{
							// Ticking the checkbox turns the tip off for later previews.
							if (((CheckBox) view.findViewById(R.id.checkbox)).isChecked())
							{
								AppConfig.disableShakeDialog(context);
							}
							shakeDialog.dismiss();
						}
					});
				}
			}
		}

		@Override
		protected void onCancelled()
		{
			dismissAndFinish();
		}

		private void dismissAndFinish()
		{
			ProgressDialogs.dismiss();
			finish();
		}
	}

	/**
	 * Locks the current rotation as a fixed orientation: ROTATION_90 gives landscape, 180 reverse
	 * portrait, 270 reverse landscape, and 0 or any other value portrait.
	 */
	private void updateOrientation()
	{
		int orientation;
		switch (windowManager.getDefaultDisplay().getRotation())
		{
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		setRequestedOrientation(orientation);
	}

	// shake detection: repeated strong accelerations finish the preview
	private SensorEventListener sensorListener = new SensorEventListener()
	{
		@Override
		public void onSensorChanged(SensorEvent sensorEvent)
		{
			// The count resets when more than 500 ms pass after the last strong reading. lastShakeTime
			// is updated only on strong readings.
			long now = System.currentTimeMillis();
			// Example: two strong readings 300 ms apart raise shakeCount to 2, and a third within
			// 500 ms of the second finishes the preview; after a 600 ms gap the count is first
			// reset to 0, so the third only raises it to 1.
			if ((now - lastShakeTime) > 500)
			{
				shakeCount = 0;
			}
			switch (sensorEvent.sensor.getType())
			{
				case Sensor.TYPE_ACCELEROMETER:
					lastAcceleration = sensorEvent.values.clone();
			}
			if (lastAcceleration != null)
			{
				// Sums the absolute axis values in m/s²; a device at rest gives about 9.8 from
				// gravity, so passing 25 needs a sharp movement.
				if ((Math.abs(lastAcceleration[0]) + Math.abs(lastAcceleration[1]) + Math.abs(lastAcceleration[2])) > 25)
				{
					lastShakeTime = now;
					if (shakeCount >= 2)
					{
						finishPreview();
					}
					else
					{
						shakeCount++;
					}
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int i)
		{

		}
	};

	private void finishPreview()
	{
		// Dismisses and clears the tip dialog before the broadcast goes out.
		if (shakeDialog != null)
		{
			shakeDialog.dismiss();
			shakeDialog = null;
		}
		Intent finish = new Intent();
		finish.setAction("com.zalrora.android.PREVIEW_FINISHED");
		// finish() is not called here; ending is left to receivers of this broadcast action.
		context.sendBroadcast(finish);
	}

	/**
	 * Runs only while registered on the bus, between onResume and onPause. It reapplies the
	 * current rotation when a screen is shown or an overlay closes.
	 */
	@Subscribe
	public void subscribePreviewFragmentEvent(PreviewEvent event)
	{
		switch (event.type)
		{
			case PreviewEvent.PreviewEventType.SCREEN_SHOWN:
			case PreviewEvent.PreviewEventType.OVERLAY_CLOSED:
				updateOrientation();
				break;
		}
	}

	/**
	 * After default back handling, looks up the fragment tagged "overlay". If it is a
	 * PreviewFragment with an overlay set, the overlay mask on its parent fragment, found by
	 * parentTag, is hidden. Any failed lookup or type check returns early.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("overlay");
		if (!(fragment instanceof PreviewFragment))
		{
			return;
		}
		PreviewFragment overlayFragment = (PreviewFragment) fragment;

		FragmentManager manager = overlayFragment.getActivity().getSupportFragmentManager();
		Fragment topOverlay = manager.findFragmentByTag("overlay");
		if (!(topOverlay instanceof PreviewFragment))
		{
			return;
		}
		if (((PreviewFragment) topOverlay).overlay == null)
		{
			return;
		}
		Fragment secondTopOverlay = manager.findFragmentByTag(overlayFragment.parentTag);
		if (!(secondTopOverlay instanceof PreviewFragment))
		{
			return;
		}
		((PreviewFragment) secondTopOverlay).rootView.findViewById(R.id.overlay_mask).setVisibility(View.GONE);
	}

	/**
	 * A long press of Back ends the preview instead of the usual back behaviour; returning true
	 * consumes the event.
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finishPreview();
			return true;
		}
		return super.onKeyLongPress(keyCode, event);
	}
}
