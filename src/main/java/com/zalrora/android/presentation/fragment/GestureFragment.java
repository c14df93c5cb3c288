/*
 * Edits one gesture of a screen transition: the gesture type that triggers it, its destination (a
 * screen, or link back), and its transition effect. onAttach reads colours and host objects from
 * the activity. onCreateView reads the Gesture and the enabled gesture names from the arguments,
 * then builds three rows: screen thumbnails led by a link-back item, gesture icons, and effect
 * icons, each showing the current selection. Click listeners update the shared fields
 * navigateToScreen, currentGesture and currentEffect along with the gesture object, then call
 * saveGesture. saveGesture builds a fresh Gesture and either updates the transition directly or,
 * when the gesture type changed, sends a JSON body that switches the old gesture's keys for the
 * new ones. Thumbnails missing on disk are loaded by a single background ThumbnailLoadTask, which
 * is started when needed and cancelled in onPause.
 */
package com.zalrora.android.presentation.fragment;

import app.util.ErrorUtils;
import timber.log.Timber;
import app.logging.AppLogger;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.support.AppHelper;
import app.cache.BitmapCache;
import app.rx.observer.TransitionApplyObserver;
import app.presentation.listener.EffectIconLayoutListener;
import app.presentation.listener.GestureLayoutListener;
import app.support.GestureType;
import app.support.RequestBodies;
import app.support.TransitionEffect;
import app.thumbnail.ThumbnailListener;
import app.thumbnail.ThumbnailLoadTask;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Gesture;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenThumbnailFile;
import com.zalrora.android.domain.model.Transition;
import com.zalrora.android.manager.TransitionManager;
import com.zalrora.android.presentation.MultiGesturesActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * The host activity must implement FragmentEventObserver, and the arguments must carry the
 * serialized gesture and the enabled gesture name list.
 */
public class GestureFragment extends Fragment {

	/**
	 * The link-back item is always the first child of the thumbnail row, so the screen at list
	 * position i sits at child i + 1.
	 */
	public static final int LINK_BACK_INDEX = 0;

	/**
	 * Application context set in onAttach; transitionObserver uses it for toasts and saveGesture
	 * passes it to TransitionManager.
	 */
	public Context appContext;

	public LayoutInflater inflater;
	/**
	 * Created lazily, after the first selected gesture icon has been laid out, and then shared by
	 * the gesture and effect rows; while it is still null, selections are shown without animation.
	 */
	public ScaleAnimation selectAnimation;

	public Gesture gesture;
	public List<Screen> screens;
	/**
	 * Gesture type as it was before the latest gesture click; saveGesture compares its key with
	 * the gesture's current name to choose between a plain update and a type change.
	 */
	public GestureType originalGesture;
	/**
	 * Null means the gesture links back; otherwise it is the destination screen picked in the
	 * thumbnail row.
	 */
	public Screen navigateToScreen;
	public GestureType currentGesture;
	/**
	 * Null while the gesture links back; ScreenClickListener checks for null to pick a default
	 * effect.
	 */
	public TransitionEffect currentEffect;

	public TabHost tabHost;
	public ToolbarHost toolbarHost;
	public FragmentEventObserver eventObserver;

	public int colorOn;
	public int colorOff;
	public int colorDark;

	@BindView(R.id.effect_icon_layout)
	public LinearLayout	mEffectIconLayout;

	@BindView(R.id.screen_thumbnail_layout)
	public LinearLayout	mScreenThumbnailLayout;

	@BindView(R.id.screen_thumbnail_scroll_view)
	public HorizontalScrollView	mScreenThumbnailScrollView;

	@BindView(R.id.screen_name_text)
	public TextView	mScreenNameTextView;

	@BindView(R.id.effect_scroll_view)
	public HorizontalScrollView	mEffectIconScrollView;

	@BindView(R.id.test_mask_view)
	public View	mOverlayMask;
	@BindView(R.id.test_alert_message)
	public TextView	mTestMaskMessage;

	@BindView(R.id.gesture_icon_layout)
	public LinearLayout	mGestureIconLayout;

	@BindView(R.id.gesture_scroll_view)
	public HorizontalScrollView	mGestureIconScrollView;

	/**
	 * Gesture types from the argument list; populateGestureIcons leaves them out of the row unless
	 * one of them is the current gesture.
	 */
	public List<GestureType>	enabledGestures;
	/**
	 * Gesture types shown in the row; position i matches child i of mGestureIconLayout, and
	 * highlightGestureIcon relies on that.
	 */
	public List<GestureType>	availableGestures;

	/**
	 * Non-null while a load has been started and not yet cancelled; loadThumbnails starts a new
	 * task only when this is null.
	 */
	public ThumbnailLoadTask thumbnailTask;

	public Unbinder unbinder;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The application context outlives the activity, so it is stored for callbacks that may
		// run after the fragment detaches.
		appContext = context.getApplicationContext();

		colorOn = ContextCompat.getColor(getContext(), R.color.text_multi_gesture_on);
		colorOff = ContextCompat.getColor(getContext(), R.color.text_multi_gesture_off);
		colorDark = ContextCompat.getColor(getContext(), R.color.text_multi_gesture_dark);

		// check parent activity
		if (!(getActivity() instanceof FragmentEventObserver)) {
			throw new IllegalStateException("Activity must implements GestureFragmentEventObserver.");
		}

		// Caches the host and its two host objects; GestureClickListener later casts tabHost to
		// the activity's concrete tab host type.
		final FragmentEventObserver eventObserver = (FragmentEventObserver) getActivity();
		tabHost = eventObserver.getTabHost();
		toolbarHost = eventObserver.getToolbarHost();
		this.eventObserver = eventObserver;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		final View fragmentView = inflater.inflate(R.layout.fragment_gesture, container, false);
		unbinder = ButterKnife.bind(this, fragmentView);

		// Both argument keys are required; a missing gesture or name list is dereferenced below
		// without a check.
		final Bundle fragmentArgs = getArguments();

		// 引数のバンドルからジェスチャをロードします
		gesture = (Gesture) fragmentArgs.getSerializable("BUNDLE_KEY_GESTURE");

		// 画面一覧
		screens = eventObserver.getScreens();

		final String navigateToId = gesture.getNavigateToId();
		findScreenById(navigateToId);

		// 元々のジェスチャ種別を保持します。これを使ってジェスチャを差し替えます
		originalGesture = GestureType.fromName(gesture.getName());
		TransitionEffect.fromName(gesture.getEffect());

		// Current and original types start out equal, so a save before any gesture click takes the
		// plain update branch.
		currentGesture = originalGesture;

		// 有効なジェスチャー情報を引数のバンドルからロードして、fragment にセットします。その情報をジェスチャアイコンを構築するために使います。
		final List<String> enableGestureNameList = fragmentArgs.getStringArrayList("BUNDLE_KEY_ENABLE_GESTURE_NAME_LIST");
		// Converts each enabled name to its enum value; the list keeps the argument order and any
		// duplicates.
		final List<GestureType> enableGestureList = new ArrayList<>(enableGestureNameList.size());
		for (final String name : enableGestureNameList) {
			final GestureType g = GestureType.fromName(name);
			enableGestureList.add(g);
		}
		enabledGestures = enableGestureList;

		// リンクバック用の最初のサムネイル要素と他のサムネイル要素を追加
		addLinkBackLayout(navigateToId, gesture);

		// ジェスチャーアイコン要素を追加
		populateGestureIcons();

		// 効果アイコン要素を追加
		createEffectIconLayouts(inflater, gesture);

		return fragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checks whether every screen has a stored thumbnail. One missing file is enough to
		// restart loading: a running task is cancelled and replaced, so only one loader is ever
		// active.
		final List<Screen> screens = this.screens;
		final Context appContext = getActivity().getApplicationContext();
		boolean allThumbnailExist = true;
		for (final Screen screen : screens) {
			if (!AppHelper.hasThumbnail(screen, appContext)) {
				allThumbnailExist = false;
				break;
			}
		}
		if (!allThumbnailExist) {
			if (thumbnailTask != null) {
				thumbnailTask.cancel(true);
				thumbnailTask = null;
			}
			loadThumbnails();
		}

		// Gestures that cannot be edited on the device are covered by the mask, which shows the
		// gesture's own unavailability message resource.
		if (gesture.isEditableOnDevice()) {
			mOverlayMask.setVisibility(View.GONE);
		} else {
			mOverlayMask.setVisibility(View.VISIBLE);
			final int message = gesture.getGestureUnavailableMessage();
			mTestMaskMessage.setText(message);
		}
	}

	// Listener interface

	public interface TabHost {
	}

	/**
	 * The thumbnail task reports back to this fragment through it.
	 */
	public class ThumbnailCallback implements ThumbnailListener {
		/**
		 * Reference to the enclosing fragment, made available to the thumbnail task's callbacks.
		 */
		public final GestureFragment fragment = GestureFragment.this;
	}

	public interface ToolbarHost {
	}

	/**
	 * Contract for the host activity; onAttach throws IllegalStateException if the activity does
	 * not implement it.
	 */
	public interface FragmentEventObserver {
		List<Screen> getScreens();

		TabHost getTabHost();

		ToolbarHost getToolbarHost();
	}

	/**
	 * index is the screen's position in the screens list, not its child position in the thumbnail
	 * row.
	 */
	public class ScreenClickListener implements View.OnClickListener {
		public Screen screen;
		public int index;

		public ScreenClickListener(Screen screen, int index) {
			this.screen = screen;
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			// Clicks that arrive after the fragment has been removed are ignored.
			if (!isAdded()) return;
			// リアルタイムにUIを更新。
			highlightScreenThumbnail(index + 1);
			// テーブル更新。
			GestureFragment.this.findScreenById(gesture.getNavigateToId());
			// Picking a screen turns a link-back gesture into a navigate gesture on the local
			// gesture object.
			navigateToScreen = screen;
			gesture.setNavigateToId(navigateToScreen.getId());
			gesture.setType("navigate");
			// Coming from link back, currentEffect is null; the first effect icon is highlighted
			// and NONE is recorded, so saveGesture's navigate branch has an effect to read.
			if (currentEffect == null) {
				updateEffectIcons(0, true);
				currentEffect = TransitionEffect.NONE;
			}

			saveGesture(GestureFragment.this, "navigate");
		}
	}

	/**
	 * ジェスチャーアイコンをクリックしたときに、表示上で即時選択状態に切り替え、ジェスチャの更新を行う。
	 */
	public class GestureClickListener implements View.OnClickListener {
		/**
		 * Type of the icon that was clicked; this shadows the fragment's gesture field, so the
		 * outer one is reached through GestureFragment.this.
		 */
		public GestureType gesture;
		public int index;

		public GestureClickListener(GestureType gesture, int index) {
			this.gesture = gesture;
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			if (!isAdded()) return;
			// リアルタイムにUIを更新。
			highlightGestureIcon(index);
			// テーブル更新。
			originalGesture = GestureType.fromName(GestureFragment.this.gesture.getName());
			currentGesture = gesture;
			GestureFragment.this.gesture.setName(currentGesture.key);
			// Which effects are drawn as off depends on the gesture type, so the effect row is
			// redrawn, without the selection animation.
			if (currentEffect != null) {
				updateEffectIcons(currentEffect.id, false);
			}

			// Keeps the activity's tab icon in step with the newly chosen gesture type.
			if (tabHost != null) {
				((MultiGesturesActivity.GestureTabHost) tabHost).activity.mSlidingTabLayout.setCurrentTabIcon(gesture.tabIconOnRes);
			}

			// The save type follows the current destination: no screen means link back.
			final String type = navigateToScreen == null ? "linkback" : "navigate";
			saveGesture(GestureFragment.this, type);
		}

	}

	public class EffectClickListener implements View.OnClickListener {
		public TransitionEffect effect;
		public int index;

		public EffectClickListener(TransitionEffect effect, int index) {
			this.effect = effect;
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			if (!isAdded()) return;
			// リアルタイムにUIを更新。
			updateEffectIcons(index, true);
			// テーブル更新。
			TransitionEffect.fromName(gesture.getEffect());
			currentEffect = effect;
			gesture.setEffect(currentEffect.name);

			// Effect icons are only clickable while a screen is selected, so this always saves as
			// navigate.
			saveGesture(GestureFragment.this, "navigate");
		}
	}

	/**
	 * Shared by every save; success is silent and only an error is reported, as a long toast using
	 * the application context.
	 */
	public Observer<Transition> transitionObserver = new Observer<Transition>() {
		public void onCompleted() {
		}

		public void onError(Throwable throwable) {
			Toast.makeText(appContext, R.string.error_failed_to_update_transition, Toast.LENGTH_LONG).show();
		}

		public void onNext(Transition transition) {
		}
	};

	/**
	 * 選択中のジェスチャ種別・遷移先・効果から Gesture を作成し、トランジションを更新する。
	 * @param pageName "linkback" または "navigate"
	 */
	public static void saveGesture(GestureFragment fragment,
			final String pageName) {
		// Static helper that reads all state from the fragment. Nothing is saved once the fragment
		// is no longer added or has been detached.
		if (!fragment.isAdded()) return;
		if (fragment.isDetached()) return;
		final String projectId = fragment.gesture.getProjectId();
		final String screenId = fragment.gesture.getScreenId();
		final String transitionId = fragment.gesture.getTransitionId();
		// Builds a fresh Gesture holding the fragment's current selections, not the one that was
		// passed in as an argument.
		Gesture gesture = null;
		if (("linkback").equals(pageName)) {
			// リンクバックの場合、エフェクトをnoneに設定
			GestureType currentGestureType = fragment.currentGesture;
			gesture = new Gesture();
			gesture.setProjectId(projectId);
			gesture.setScreenId(screenId);
			gesture.setTransitionId(transitionId);
			gesture.setEnable(true);
			gesture.setName(currentGestureType.key);
			// A link-back gesture always carries the effect "none" and no destination id.
			gesture.setEffect("none");
			gesture.setNavigateToId(null);
			gesture.setType("linkback");
		} else {
			// A navigate save with no destination selected returns without sending anything.
			if (fragment.navigateToScreen == null) return;
			final Screen page = fragment.navigateToScreen;
			GestureType currentGestureType = fragment.currentGesture;
			// Expected to be non-null here; the screen click sets NONE when coming from link back,
			// before it saves.
			TransitionEffect currentEffect = fragment.currentEffect;
			gesture = new Gesture();
			gesture.setProjectId(projectId);
			gesture.setScreenId(screenId);
			gesture.setTransitionId(transitionId);
			gesture.setEnable(true);
			gesture.setName(currentGestureType.key);
			gesture.setEffect(currentEffect.name);
			gesture.setNavigateToId(page.getId());
			gesture.setType("navigate");
		}

		// Unchanged gesture type: the built gesture updates the transition directly.
		if (fragment.originalGesture.key.equals(fragment.gesture.getName())) {
			TransitionManager.updateTransitionFromGesture(gesture,
					fragment.transitionObserver, fragment.appContext);
		} else {

			GestureType gestureNameOld = fragment.originalGesture;
			Observer<Transition> observer = fragment.transitionObserver;
			Context context = fragment.appContext;

			// Type changed: the body is sent only if a transition is found for the new gesture;
			// otherwise nothing is saved.
			Transition possibleTransitionFilter = TransitionManager.findTransitionForGesture(gesture, context);
			if(possibleTransitionFilter != null ){
				// Key names are built from a gesture key, "_" and a field suffix, once for the old
				// type and once for the new type.
				String oldEnableKeyName = ErrorUtils.concat(gestureNameOld.key, "_", "enable");
				String oldEffectKeyName = ErrorUtils.concat(gestureNameOld.key, "_", "effect");
				String oldTypeKeyName = ErrorUtils.concat(gestureNameOld.key, "_", "type");
				String oldNavigateToIdKeyName = ErrorUtils.concat(gestureNameOld.key, "_", "navigate_to_id");

				Gesture newGesture = gesture;
				String newGestureName = newGesture.getName();
				String enableKeyName = ErrorUtils.concat(newGestureName, "_", "enable");
				String effectKeyName = ErrorUtils.concat(newGestureName, "_", "effect");
				String typeKeyName = ErrorUtils.concat(newGestureName, "_", "type");
				String navigateToIdKeyName = ErrorUtils.concat(newGestureName, "_", "navigate_to_id");

				JSONObject requestBody = new JSONObject();
		        // 旧ジェスチャのキーを無効化し、新ジェスチャのキーを設定
		        JSONObject updatedTransitionWithGesture = new JSONObject();
		        try {
		          // In org.json, put with a null value removes the key, so of the old gesture's
		          // keys only enable = false actually reaches the body.
		          updatedTransitionWithGesture.put(oldEnableKeyName, false);
		          updatedTransitionWithGesture.put(oldEffectKeyName, null);
		          updatedTransitionWithGesture.put(oldNavigateToIdKeyName, null);
		          updatedTransitionWithGesture.put(oldTypeKeyName, null);

		          updatedTransitionWithGesture.put(enableKeyName, true);
		          updatedTransitionWithGesture.put(effectKeyName, newGesture.getEffect());
		          // For a link-back gesture the destination id is null, so this key is left out of
		          // the body as well.
		          updatedTransitionWithGesture.put(navigateToIdKeyName, newGesture.getNavigateToId());
		          updatedTransitionWithGesture.put(typeKeyName, newGesture.getType());

		          // The key changes are nested under a "transition" object in the request body.
		          requestBody.put("transition", updatedTransitionWithGesture);
		        } catch (JSONException e) {
		          // A JSON failure is logged and rethrown wrapped, so the caller gets an unchecked
		          // exception.
		          throw ErrorUtils.logAndWrap(Timber.asTree(), e, e);
		        }

		        // Wraps the shared observer together with the new gesture before the PUT request
		        // is issued.
		        TransitionApplyObserver childObserver = new TransitionApplyObserver(observer, newGesture, context);
				TransitionManager.putTransition(possibleTransitionFilter, RequestBodies.toTypedInput(requestBody), childObserver, context);

			}

		}
	}

	// ビュー破棄時にサムネイル画像を解放する
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Clears every thumbnail image so destroyed views stop referencing the bitmaps; the
		// bitmaps themselves stay in BitmapCache.
		final int count = mScreenThumbnailLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = mScreenThumbnailLayout.getChildAt(i);
			final View imageView = child.findViewById(R.id.screen_image_view);
			if (imageView != null) {
				((ImageView) imageView).setImageDrawable(null);
			}
		}

		// Releases the ButterKnife bindings made in onCreateView.
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops thumbnail loading while the fragment is paused; onResume starts it again if any
		// thumbnail is still missing.
		if (thumbnailTask != null) {
			thumbnailTask.cancel(true);
			thumbnailTask = null;
		}
	}

	public final void loadThumbnails() {
		// Starting only when no task exists means repeated calls, such as one per missing
		// thumbnail in addScreenThumbnails, create just one loader.
		if (thumbnailTask == null) {
			final Context appContext = getActivity().getApplicationContext();
			thumbnailTask = new ThumbnailLoadTask(screens, 1, appContext);
			thumbnailTask.listener = new ThumbnailCallback();
			thumbnailTask.execute((Void) null);
		}
	}

	public final Screen findScreenById(final String screenId) {
		// A null or empty id gives null without a search; otherwise the first screen with an equal
		// id is returned, or null if none matches.
		if (TextUtils.isEmpty(screenId)) return null;
		for (final Screen screen : screens) {
			if (screen.getId().equals(screenId)) {
				return screen;
			}
		}
		return null;
	}

	public View.OnClickListener linkBackClickListener = new View.OnClickListener()

	{
		@Override
		public void onClick(View view) {
			if (!isAdded()) return;

			// リアルタイムにUIを更新。
			highlightScreenThumbnail(LINK_BACK_INDEX);
			// テーブル更新。
			GestureFragment.this.findScreenById(gesture.getNavigateToId());
			// Link back clears the destination on both the fragment and the gesture.
			navigateToScreen = null;
			gesture.setNavigateToId(null);
			gesture.setType("linkback");
			// Link back has no effect, so the effect row is hidden; highlightScreenThumbnail shows
			// it again when a screen is chosen.
			mEffectIconScrollView.setVisibility(View.GONE);
			saveGesture(GestureFragment.this, "linkback");
		}
	};

	/**
	 * 選択中のジェスチャと、有効になっていないジェスチャのアイコンを追加し、
	 * 選択中のアイコンの位置までスクロールする。
	 */
	public final void populateGestureIcons() {
		// Keeps each type in enum order that is either the current gesture or not in
		// enabledGestures. For example, with types A, B, C, current B and enabled [A, B], the row
		// becomes [B, C].
		final ArrayList<GestureType> gestures = new ArrayList<>();
		for (final GestureType type : GestureType.values()) {
			if (type.key.equals(currentGesture.key)) {
				gestures.add(type);
			} else {
				boolean isEnabled = false;
				for (final GestureType enabled : enabledGestures) {
					if (enabled.key.equals(type.key)) {
						isEnabled = true;
						break;
					}
				}
				if (!isEnabled) {
					gestures.add(type);
				}
			}
		}
		availableGestures = gestures;

		// Stays -1 only if the current type is missing from the row; then highlightGestureIcon
		// selects nothing and returns null.
		int selectedIndex = -1;
		for (int i = 0; i < availableGestures.size(); i++) {
			final GestureType type = availableGestures.get(i);
			final View itemView = inflater.inflate(R.layout.view_gesture_icon,
					mGestureIconLayout, false);
			// The listener gets position i, which is also the position in availableGestures.
			itemView.setOnClickListener(new GestureClickListener(type, i));
			((TextView) itemView.findViewById(R.id.gesture_name_text_view))
					.setText(type.labelRes);
			mGestureIconLayout.addView(itemView);
			if (type.key.equals(currentGesture.key)) {
				currentGesture = type;
				selectedIndex = i;
			}
		}

		// Highlights the selected icon first, then scrolls to it once layout has run, because getX
		// returns 0 until the view has been positioned.
		final View selectedView = highlightGestureIcon(selectedIndex);
		mGestureIconScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (isDetached()) {
							return;
						}
						// The listener removes itself so the scroll happens only on the first
						// layout pass.
						mGestureIconScrollView.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
						mGestureIconScrollView.scrollTo((int) selectedView.getX(), 0);
					}
				});
	}

	/**
	 * 選択時に色、選択アニメを適用してアイコンの下のテキストの色も切り替える。
	 * @param selectedIndex 選択されたアイコンのインデックス。
	 * @return 選択状態で表示されたアイコンのview.
	 *
	 */
	public final View highlightGestureIcon(int selectedIndex) {
		// effectLayout layout child count.
		final LinearLayout layout = mGestureIconLayout;
		// Walks the row's children, which line up one-to-one with availableGestures.
		final int count = layout.getChildCount();
		View selectedView = null;
		for (int i = 0; i < count; ++i) {
			final View itemView = layout.getChildAt(i);

			final int iconImageViewId = R.id.gesture_icon_image_view;
			final ImageView imageView = (ImageView) itemView
					.findViewById(iconImageViewId);
			final TextView nameTextView = (TextView) itemView
					.findViewById(R.id.gesture_name_text_view);
			final GestureType gesture = availableGestures.get(i);
			if (imageView != null) {
				if (i == selectedIndex) {
					// The selected icon gets its on image and colorOn; every other icon gets its
					// off image and colorOff.
					imageView.setImageResource(gesture.iconOnRes);
					nameTextView.setTextColor(colorOn);
					final ImageView innerImageView = imageView;

					// レイアウト後にアイコンのサイズから選択アニメーションを作成する
					imageView.getViewTreeObserver().addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									if (isDetached()) {
										return;
									}

									final ViewTreeObserver vto = innerImageView
											.getViewTreeObserver();
									vto.removeOnGlobalLayoutListener(this);

									if (selectAnimation == null) {
										final ImageView imageView = innerImageView;
										selectAnimation = createScaleAnimation(imageView);
									}
								}
							});

					// Plays only if an earlier layout already created the animation, so the very
					// first highlight is shown without it.
					if (selectAnimation != null) {
						innerImageView.startAnimation(selectAnimation);
					}

					selectedView = itemView;
				} else {
					imageView.setImageResource(gesture.iconOffRes);
					nameTextView.setTextColor(colorOff);
				}

			}
		}
		return selectedView;
	}

	/**
	 * 選択中のジェスチャで使える効果かどうかに応じて、効果アイコンの表示を切り替える。
	 * @param selectedIndex 選択された効果アイコンのインデックス
	 * @param animation 選択アニメーションを再生するかどうか
	 * @return 選択状態で表示された効果アイコンのview
	 *
	 */
	public final View updateEffectIcons(int selectedIndex, boolean animation) {

		// Picks the effects drawn as off for the current gesture type. Effects in the set get
		// their off icon and colorOff, all others their dark icon and colorDark, and the selected
		// one its on icon. For example, under SWIPE_UP, NONE, SLIDE_UP and DISSOLVE are drawn off
		// and PUSH_LEFT dark.
		final GestureType activeGesture = currentGesture;
		EnumSet<TransitionEffect> effectsOff = null;
		switch (activeGesture) {
		case TAP:
			// EnumSet.of(first, rest...) receives the remaining effects through this explicit
			// array.
			effectsOff = EnumSet.of(TransitionEffect.NONE,
					new TransitionEffect[] { TransitionEffect.PUSH_LEFT,
							TransitionEffect.PUSH_RIGHT,
							TransitionEffect.SLIDE_UP,
							TransitionEffect.SLIDE_DOWN,
							TransitionEffect.SLIDE_LEFT,
							TransitionEffect.SLIDE_RIGHT,
							TransitionEffect.FLIP_LEFT,
							TransitionEffect.FLIP_RIGHT,
							TransitionEffect.DISSOLVE });
			break;
		case DOUBLE_TAP:
			effectsOff = EnumSet.of(TransitionEffect.NONE,
					new TransitionEffect[] { TransitionEffect.PUSH_LEFT,
							TransitionEffect.PUSH_RIGHT,
							TransitionEffect.SLIDE_UP,
							TransitionEffect.SLIDE_DOWN,
							TransitionEffect.SLIDE_LEFT,
							TransitionEffect.SLIDE_RIGHT,
							TransitionEffect.FLIP_LEFT,
							TransitionEffect.FLIP_RIGHT,
							TransitionEffect.DISSOLVE });
			break;
		case HOLD:
			effectsOff = EnumSet.of(TransitionEffect.NONE,
					TransitionEffect.SLIDE_UP,
					TransitionEffect.SLIDE_DOWN,
					TransitionEffect.FLIP_LEFT,
					TransitionEffect.DISSOLVE);
			break;
		case SWIPE_UP:
			effectsOff = EnumSet.of(TransitionEffect.NONE,
					TransitionEffect.SLIDE_UP,
					TransitionEffect.DISSOLVE);
			break;
		case SWIPE_DOWN:
			effectsOff = EnumSet.of(TransitionEffect.NONE,
					TransitionEffect.SLIDE_DOWN,
					TransitionEffect.DISSOLVE);
			break;
		case SWIPE_LEFT:
			effectsOff = EnumSet.of(TransitionEffect.NONE,
					TransitionEffect.PUSH_LEFT,
					TransitionEffect.SLIDE_LEFT,
					TransitionEffect.FLIP_LEFT,
					TransitionEffect.DISSOLVE);
			break;
		case SWIPE_RIGHT:
			effectsOff = EnumSet.of(TransitionEffect.NONE,
					TransitionEffect.PUSH_RIGHT,
					TransitionEffect.SLIDE_RIGHT,
					TransitionEffect.FLIP_RIGHT,
					TransitionEffect.DISSOLVE);
			break;
		case PINCH_IN:
			effectsOff = EnumSet.of(TransitionEffect.NONE,
					TransitionEffect.DISSOLVE);
			break;
		case PINCH_OUT:
			effectsOff = EnumSet.of(TransitionEffect.NONE,
					TransitionEffect.DISSOLVE);
			break;
		}

		// effectLayout layout child count.
		final LinearLayout layout = mEffectIconLayout;
		// For each child position i, finds the effect whose id equals i; every child must match an
		// effect id, or IllegalArgumentException is thrown.
		final int totalCount = layout.getChildCount();
		View selectedView = null;
		int i = 0;
		while (i < totalCount) {
			final View itemView = layout.getChildAt(i);

			final int iconImageViewId = R.id.effect_icon_image_view;
			final ImageView currentImageView = (ImageView) itemView
					.findViewById(iconImageViewId);
			final TextView currentNameTextView = (TextView) itemView
					.findViewById(R.id.effect_name_text_view);
			final TransitionEffect[] effects = TransitionEffect.values();
			boolean found = false;
			for (TransitionEffect currentEffect : effects) {
				if (currentEffect.id == i) {

					if (currentImageView != null) {
						if (i == selectedIndex) {

							currentImageView
									.setImageResource(currentEffect.iconOnRes);
							currentNameTextView.setTextColor(colorOn);
							final ImageView innerImageView = currentImageView;
							// Animation plays only if the caller asked for it and the shared
							// animation already exists.
							if (animation && selectAnimation != null) {
								innerImageView.startAnimation(selectAnimation);
							}

							selectedView = itemView;
						} else {

							// With a gesture type not covered by the switch, the set stays null
							// and every unselected effect is drawn dark.
							boolean isOff = effectsOff != null
									&& effectsOff.contains(currentEffect);
							currentImageView
									.setImageResource(isOff ? currentEffect.iconOffRes
											: currentEffect.iconDarkRes);
							currentNameTextView.setTextColor(isOff ? colorOff
									: colorDark);

						}
					}
					found = true;
					// effects inner for loop break
					break;
				}
			}
			if (!found) {
				throw new IllegalArgumentException("Unknown effect index. [" + i + "]");
			}
			i += 1;
		}
		return selectedView;
	}

	private View addLinkBackLayout(final String navigateToId,
			final Gesture gesture) {
		// The link-back item goes in as child 0 before any screen thumbnail, which is what gives
		// the screens their offset of one.
		boolean isLinkBack = gesture.isLinkBack();
		boolean isExistedScreenId = false;
		View selectedView = null;
		// First thumbnail is <- Link Back
		final View itemView = inflater.inflate(
				R.layout.view_thumbnail_link_back, mScreenThumbnailLayout,
				false);
		itemView.setOnClickListener(linkBackClickListener);
		mScreenThumbnailLayout.addView(itemView);

		// 他のサムネイル要素を追加
		addScreenThumbnails();

		// link back thumbnail
		if (isLinkBack) {
			selectedView = highlightScreenThumbnail(LINK_BACK_INDEX);
			navigateToScreen = null;
		} else {
			// An empty destination id, or one missing from screens, selects nothing and leaves
			// navigateToScreen null.
			if (!TextUtils.isEmpty(navigateToId)) {
				for (final Screen page : screens) {
					if (page.getId().equals(navigateToId)) {
						isExistedScreenId = true;
						break;
					}
				}

				if (isExistedScreenId) {
					int index = -1;
					if (!TextUtils.isEmpty(navigateToId) && screens != null
							&& screens.size() > 0) {
						final int size = screens.size();
						for (int j = 0; j < size; j++) {
							final String screenId = screens.get(j).getId();
							if (screenId.equals(navigateToId)) {
								// Adds one for the link-back item. For example, with screens [s1,
								// s2, s3] and a destination of s2, j is 1 and index is 2.
								index = j + 1;
								break;
							}
						}
					}
					selectedView = highlightScreenThumbnail(index);
					navigateToScreen = findScreenById(navigateToId);
					// Registers a layout listener with the selected thumbnail, to run once the
					// scroll view has been laid out.
					mScreenThumbnailScrollView.getViewTreeObserver()
							.addOnGlobalLayoutListener(new GestureLayoutListener(GestureFragment.this,selectedView));
				}
			}

		}
		return selectedView;
	}

	private void addScreenThumbnails() {

		for (int i = 0, m = screens.size(); i < m; i++) {
			final Screen page = screens.get(i);
			final View itemView = inflater.inflate(R.layout.view_thumbnail,
					mScreenThumbnailLayout, false);

			final ImageView imageView = (ImageView) itemView
					.findViewById(R.id.screen_image_view);

			// thumbnails
			final Context context = appContext;
			// The file's name is used both as the memory cache key and as the name passed to
			// decodeBitmap.
			final File pageImage = new ScreenThumbnailFile(context, page);
			final String key = pageImage.getName();
			Bitmap savedBitmap = null;
			final boolean exits = !TextUtils.isEmpty(key)
					&& pageImage.exists();
			if (exits) {
				// Checks the shared memory cache first; on a miss the file is decoded as RGB_565,
				// which uses 2 bytes per pixel instead of ARGB_8888's 4, and the result is cached.
				savedBitmap = BitmapCache.getInstance().cache.get(key);
				if (savedBitmap == null) {
					try {
						final Bitmap.Config preferredConfig = Bitmap.Config.RGB_565;
						final BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = preferredConfig;
						savedBitmap = AppHelper.decodeBitmap(
								pageImage.getName(), options, context);
						if (savedBitmap != null) {
							BitmapCache.getInstance().cache.put(key,
									savedBitmap);
						}
					} catch (FileNotFoundException e) {
						// A file that vanished after the exists check is logged, and the
						// placeholder below is used.
						AppLogger.DEFAULT.logThrowable(e);
					}
				}
			}

			if (savedBitmap != null) {
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setImageBitmap(savedBitmap);
			} else {
				// With no bitmap, the placeholder is centred without scaling and a background load
				// is requested.
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				imageView.setImageResource(R.drawable.no_screen_dark);
				loadThumbnails();
			}

			// thumbnails event
			imageView.setOnClickListener(new ScreenClickListener(page, i));
			mScreenThumbnailLayout.addView(itemView);
		}

	}

	/**
	 * 効果アイコンを作成し、ナビゲート時はクリックイベントを設定する。
	 * @param inflater
	 * @param gesture
	 *
	 */
	private void createEffectIconLayouts(final LayoutInflater inflater,
			final Gesture gesture) {
		// Adds an icon for every effect in enum order. Icons get click listeners only when the
		// gesture navigates; highlightScreenThumbnail adds them later when a screen is picked.
		int effectIconSelectedIndex = -1;
		final TransitionEffect[] effects = TransitionEffect.values();
		for (int i = 0; i < effects.length; i++) {
			final TransitionEffect effect = effects[i];
			final View itemView = inflater.inflate(R.layout.view_effect_icon, mEffectIconLayout, false);
			if (gesture.isNavigate()) {
				itemView.setEnabled(true);
				itemView.setOnClickListener(new EffectClickListener(effect, i));
			}

			final TextView effectTextView = (TextView) itemView.findViewById(R.id.effect_name_text_view);
			effectTextView.setText(effect.labelRes);
			mEffectIconLayout.addView(itemView);
			// The effect whose name matches the gesture's becomes current; with no match the index
			// stays -1 and nothing is highlighted.
			if (effect.name.equals(gesture.getEffect())) {
				effectIconSelectedIndex = i;
				currentEffect = effect;
			}
		}
		// A link-back gesture hides the row and clears currentEffect, so a later screen click
		// falls back to NONE.
		if (gesture.isLinkBack()) {
			mEffectIconScrollView.setVisibility(View.GONE);
			currentEffect = null;
		} else {
			// Highlights the saved effect with animation, then registers a layout listener with
			// the selected icon view.
			View selectedEffectIconView = updateEffectIcons(effectIconSelectedIndex, true);
			mEffectIconScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new EffectIconLayoutListener(this, selectedEffectIconView));
		}
	}

	/**
	 * 選択アニメーション用の ScaleAnimation を構築する。
	 * @param targetView scale 変化任意View。ここではsubItemではなく、subItemのImageView。
	 * @return ScaleAnimation
	 *
	 */
	private ScaleAnimation createScaleAnimation(final View targetView) {
		float scaleToX = 1.0f;
		float scaleToY = 1.0f;
		// Pivot at the view's centre from its measured size, so it is only meaningful after
		// layout; before that width and height are 0.
		float pivotX = targetView.getWidth() / 2.0f;
		float pivotY = targetView.getHeight() / 2.0f;
		float scaleFromX = 0.8f;
		float scaleFromY = 0.8f;
		final ScaleAnimation animation = new ScaleAnimation(scaleFromX,
				scaleToX, scaleFromY, scaleToY, pivotX, pivotY);
		// Grows from 80% to full size in 200 ms; an overshoot tension of 2 briefly pushes the icon
		// past full size before it settles.
		animation.setDuration(200);
		final OvershootInterpolator interpolator = new OvershootInterpolator(
				2.0f);
		animation.setInterpolator(interpolator);
		return animation;
	}

	/// サムネイルの選択状態を切り替え、画面名と効果アイコンの表示を更新する。
	///@param selectedIndex 選択されたアイテムのindex
	public final View highlightScreenThumbnail(int selectedIndex) {
		// 即時の見た目上の切り替え
		final LinearLayout layout = mScreenThumbnailLayout;
		final int count = layout.getChildCount();
		// Clearing previous selected.
		View currentSelectedChild = null;
		// Shows the check overlay on the selected child only; children without a check layout are
		// skipped.
		for (int i = 0; i < count; ++i) {
			final View itemView = layout.getChildAt(i);
			final View frameLayout = itemView
					.findViewById(R.id.check_layout);
			if (frameLayout != null) {
				if (i == selectedIndex) {
					frameLayout.setVisibility(View.VISIBLE);
					currentSelectedChild = itemView;
				} else {
					frameLayout.setVisibility(View.GONE);
				}
			}

		}

		// Index 0 shows the link-back label; any other index n shows the name of screens[n - 1],
		// so index 3 shows the third screen.
		if(selectedIndex==0){
			//for link back
			final String text = getActivity().getApplicationContext().getString(R.string.label_link_back);
			mScreenNameTextView.setText(text);
		}
		else {
			final String title = screens.get(selectedIndex - 1).getName();
			mScreenNameTextView.setText(title);
		}

		//when set selected page, set click listener of effect
		if (selectedIndex != LINK_BACK_INDEX) {
			// On the way from link back to a screen, the effect row is shown again and every icon
			// gets a listener, in enum order matching the child positions.
			if (mEffectIconScrollView.getVisibility() != View.VISIBLE) {
				mEffectIconScrollView.setVisibility(View.VISIBLE);
				int effectIndex = 0;
				for (TransitionEffect effect : TransitionEffect.values()) {
					View itemView;
					itemView = mEffectIconLayout.getChildAt(effectIndex);
					itemView.setOnClickListener(new EffectClickListener(effect, effectIndex));
					effectIndex++;
				}
			}
		}
		return currentSelectedChild;
	}

}
