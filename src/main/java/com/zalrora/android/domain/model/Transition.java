/*
 * Maps one transition row of the "transition" table through ORMLite: a hotspot rectangle on a
 * screen, its navigation ids and a time duration, plus a set of per-gesture fields for tap, hold,
 * doubletap, pinchin, pinchout, the four swipes and timetransition. Only the annotated fields
 * become columns; the per-gesture overlay settings and the tap anchor-link setting go through
 * custom persisters, while the per-gesture enable, type, effect, target, link, date and scroll
 * fields are plain members. setNestedData fills screenId and the style doubles from navigateFromId
 * and the raw style map. guessGestures turns the enabled gesture groups into Gesture objects, and
 * guessOverlaySetting and guessAnchorLinkSetting pick one gesture's setting by the same gesture
 * names.
 */
package com.zalrora.android.domain.model;

import android.text.TextUtils;

import app.common.Gestures;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalrora.android.data.repository.db.ormlite.helper.AnchorLinkSettingPersister;
import com.zalrora.android.data.repository.db.ormlite.helper.OverlaySettingPersister;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The id, projectId and screenId columns are all marked uniqueCombo, so the table allows only one
 * row per combination of those three values, while ormliteId is the separate generated key.
 */
@DatabaseTable(tableName = "transition")
public class Transition implements app.preview.model.Transition {

    private static final String TAG = "Transition";

    public static final String COLUMN_NAME_ACTION = "action";
    public static final String COLUMN_NAME_EFFECT = "effect";
    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_NAVIGATE_FROM_ID = "navigate_from_id";
    public static final String COLUMN_NAME_NAVIGATE_TO_ID = "navigate_to_id";
    public static final String COLUMN_NAME_PROJECT_ID = "project_id";
    public static final String COLUMN_NAME_SCREEN_ID = "screen_id";
    public static final String COLUMN_NAME_STYLE_HEIGHT = "style_height";
    public static final String COLUMN_NAME_STYLE_LEFT = "style_left";
    public static final String COLUMN_NAME_STYLE_TOP = "style_top";
    public static final String COLUMN_NAME_STYLE_WIDTH = "style_width";
    public static final String COLUMN_NAME_TIME_DURATION = "time_duration";
    public static final String COLUMN_NAME_TYPE = "type";
    /**
     * Each gesture has its own overlay-setting column, and the names follow the same gesture names
     * that guessOverlaySetting switches on.
     */
    public static final String COLUMN_NAME_TAP_OVERLAY_SETTING = "tap_overlay_setting";
    public static final String COLUMN_NAME_HOLD_OVERLAY_SETTING = "hold_overlay_setting";
    public static final String COLUMN_NAME_DOUBLETAP_OVERLAY_SETTING = "doubletap_overlay_setting";
    public static final String COLUMN_NAME_PINCHOUT_OVERLAY_SETTING = "pinchout_overlay_setting";
    public static final String COLUMN_NAME_PINCHIN_OVERLAY_SETTING = "pinchin_overlay_setting";
    public static final String COLUMN_NAME_SWIPEDOWN_OVERLAY_SETTING =
            "swipedown_overlay_setting";
    public static final String COLUMN_NAME_SWIPELEFT_OVERLAY_SETTING =
            "swipeleft_overlay_setting";
    public static final String COLUMN_NAME_SWIPERIGHT_OVERLAY_SETTING =
            "swiperight_overlay_setting";
    public static final String COLUMN_NAME_SWIPEUP_OVERLAY_SETTING = "swipeup_overlay_setting";
    public static final String COLUMN_NAME_TIMETRANSITION_OVERLAY_SETTING
            = "timetransition_overlay_setting";
    public static final String COLUMN_NAME_TAP_ANCHORLINK_SETTING
            = "tap_anchorlink_setting";

    @DatabaseField(columnName = COLUMN_NAME_ACTION)
    private String action;
    public boolean doubletapEnable;
    public boolean doubletapKeepScrollPosition;
    public Date doubletapEnabledAt;
    /**
     * OverlaySettingPersister converts the OverlaySetting object to and from a single column
     * value, because ORMLite cannot store this type directly.
     */
    @DatabaseField(columnName = COLUMN_NAME_DOUBLETAP_OVERLAY_SETTING,
                   persisterClass = OverlaySettingPersister.class)
    public OverlaySetting doubletapOverlaySetting;

    public String doubletapType;
    public String doubletapEffect;
    public String doubletapNavigateToId;
    public String doubletapLinkUrl;
    public boolean holdEnable;
    public boolean holdKeepScrollPosition;
    public Date holdEnabledAt;
    @DatabaseField(columnName = COLUMN_NAME_HOLD_OVERLAY_SETTING,
                   persisterClass = OverlaySettingPersister.class)
    public OverlaySetting holdOverlaySetting;

    public String holdEffect;
    public String holdNavigateToId;
    public String holdLinkUrl;
    public String holdType;
    @DatabaseField(columnName = COLUMN_NAME_EFFECT)
    private String effect;
    /**
     * Cannot be null and is one part of the unique combination with projectId and screenId;
     * guessGestures copies it into each Gesture as the transition id.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_NAME_ID, uniqueCombo = true)
    private String id;
    @DatabaseField(columnName = COLUMN_NAME_NAVIGATE_FROM_ID)
    private String navigateFromId;
    @DatabaseField(columnName = COLUMN_NAME_NAVIGATE_TO_ID)
    private String navigateToId;
    /**
     * ORMLite assigns this key on insert; it is separate from the string id and is the value that
     * marks the row itself.
     */
    @DatabaseField(generatedId = true)
    private long ormliteId;
    private String ownerId;
    /**
     * Cannot be null and forms the unique combination together with id and screenId.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_NAME_PROJECT_ID, uniqueCombo = true)
    private String projectId;
    public boolean pinchinEnable;
    public boolean pinchinKeepScrollPosition;
    public Date pinchinEnabledAt;
    @DatabaseField(columnName = COLUMN_NAME_PINCHIN_OVERLAY_SETTING,
                   persisterClass = OverlaySettingPersister.class)
    public OverlaySetting pinchinOverlaySetting;

    public String pinchinType;
    public String pinchinEffect;
    public String pinchinNavigateToId;
    public String pinchinLinkUrl;
    public boolean pinchoutEnable;
    public boolean pinchoutKeepScrollPosition;
    public Date pinchoutEnabledAt;
    @DatabaseField(columnName = COLUMN_NAME_PINCHOUT_OVERLAY_SETTING,
                   persisterClass = OverlaySettingPersister.class)
    public OverlaySetting pinchoutOverlaySetting;

    public String pinchoutType;
    public String pinchoutEffect;
    public String pinchoutNavigateToId;
    public String pinchoutLinkUrl;
    /**
     * Cannot be null; setNestedData copies navigateFromId into it, so a transition saved without
     * that call needs screenId set some other way.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_NAME_SCREEN_ID, uniqueCombo = true)
    private String screenId;
    public boolean swipedownEnable;
    public boolean swipedownKeepScrollPosition;
    public Date swipedownEnabledAt;
    @DatabaseField(columnName = COLUMN_NAME_SWIPEDOWN_OVERLAY_SETTING,
                   persisterClass = OverlaySettingPersister.class)
    public OverlaySetting swipedownOverlaySetting;

    public String swipedownType;
    public String swipedownEffect;
    public String swipedownNavigateToId;
    public String swipedownLinkUrl;
    public boolean swipeleftEnable;
    public boolean swipeleftKeepScrollPosition;
    public Date swipeleftEnabledAt;
    @DatabaseField(columnName = COLUMN_NAME_SWIPELEFT_OVERLAY_SETTING,
                   persisterClass = OverlaySettingPersister.class)
    public OverlaySetting swipeleftOverlaySetting;

    public String swipeleftType;
    public String swipeleftEffect;
    public String swipeleftNavigateToId;
    public String swipeleftLinkUrl;
    public boolean swiperightEnable;
    public boolean swiperightKeepScrollPosition;
    public Date swiperightEnabledAt;
    @DatabaseField(columnName = COLUMN_NAME_SWIPERIGHT_OVERLAY_SETTING,
                   persisterClass = OverlaySettingPersister.class)
    public OverlaySetting swiperightOverlaySetting;

    public String swiperightType;
    public String swiperightEffect;
    public String swiperightNavigateToId;
    public String swiperightLinkUrl;
    public boolean swipeupEnable;
    public boolean swipeupKeepScrollPosition;
    public Date swipeupEnabledAt;
    @DatabaseField(columnName = COLUMN_NAME_SWIPEUP_OVERLAY_SETTING,
                   persisterClass = OverlaySettingPersister.class)
    public OverlaySetting swipeupOverlaySetting;

    public String swipeupType;
    public String swipeupEffect;
    public String swipeupNavigateToId;
    public String swipeupLinkUrl;
    /**
     * Holds the rectangle as strings under the keys "left", "top", "width" and "height"; it is not
     * a column, and setStyleFromInnerMap parses it into the four style doubles that are stored.
     */
    private Map<String, String> style;
    /**
     * Stored as a double, but getStyleHeight truncates it to int; isTimeTransition compares the
     * raw double with 0.
     */
    @DatabaseField(columnName = COLUMN_NAME_STYLE_HEIGHT)
    private double styleHeight;
    @DatabaseField(columnName = COLUMN_NAME_STYLE_LEFT)
    private double styleLeft;
    @DatabaseField(columnName = COLUMN_NAME_STYLE_TOP)
    private double styleTop;
    @DatabaseField(columnName = COLUMN_NAME_STYLE_WIDTH)
    private double styleWidth;
    /**
     * Kept as text in the column; getTimeDuration parses it and isTimeTransition only checks that
     * it is non-empty.
     */
    @DatabaseField(columnName = COLUMN_NAME_TIME_DURATION)
    private String timeDuration;
    public boolean timetransitionEnable;
    public boolean timetransitionKeepScrollPosition;
    public Date timetransitionEnabledAt;
    @DatabaseField(columnName = COLUMN_NAME_TIMETRANSITION_OVERLAY_SETTING,
                   persisterClass = OverlaySettingPersister.class)
    public OverlaySetting timetransitionOverlaySetting;

    /**
     * The timetransition group has no link URL field, so the Gesture built for it in guessGestures
     * never has a link set.
     */
    public String timetransitionType;
    public String timetransitionEffect;
    public String timetransitionNavigateToId;
    @DatabaseField(columnName = COLUMN_NAME_TYPE)
    private String type;
    public boolean tapEnable;
    public boolean tapKeepScrollPosition;
    public Date tapEnabledAt;
    /**
     * Only tap has an anchor-link setting, which is why guessAnchorLinkSetting maps no other
     * gesture name; AnchorLinkSettingPersister stores it as one column value.
     */
    @DatabaseField(columnName = COLUMN_NAME_TAP_ANCHORLINK_SETTING,
                   persisterClass = AnchorLinkSettingPersister.class)
    public AnchorLinkSetting tapAnchorlinkSetting;

    @DatabaseField(columnName = COLUMN_NAME_TAP_OVERLAY_SETTING,
                   persisterClass = OverlaySettingPersister.class)
    public OverlaySetting tapOverlaySetting;

    public String tapType;
    public String tapEffect;
    public String tapNavigateToId;
    public String tapLinkUrl;

    /**
     * Uses setScreenId so that the screen id taken from navigateFromId fills the non-null column
     * that is part of the unique combination.
     */
    private void setScreenIdFromNavigateFromId() {
        setScreenId(this.navigateFromId);
    }

    /**
     * If the map is null this throws NullPointerException, and a missing key also throws it
     * because Double.valueOf receives null; a value that is not a number throws
     * NumberFormatException. Example: {"left":"12.5","top":"40","width":"100","height":"30.9"}
     * gives left 12.5, top 40, width 100, height 30.9.
     */
    private void setStyleFromInnerMap() {
        double styleLeft = Double.valueOf(this.style.get("left"));
        double styleTop = Double.valueOf(this.style.get("top"));
        double styleWidth = Double.valueOf(this.style.get("width"));
        double styleHeight = Double.valueOf(this.style.get("height"));
        // The setters run only after all four values have parsed, so a bad entry throws before any
        // style field changes and the object never holds half of a new rectangle.
        setStyleLeft(styleLeft);
        setStyleTop(styleTop);
        setStyleWidth(styleWidth);
        setStyleHeight(styleHeight);
    }

    public String getAction() {
        return action;
    }

    public String getEffect() {
        return effect;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getNavigateFromId() {
        return navigateFromId;
    }

    public String getNavigateToId() {
        return navigateToId;
    }

    public long getOrmliteId() {
        return ormliteId;
    }

    public String getProjectId() {
        return projectId;
    }

    @Override
    public String getScreenId() {
        return screenId;
    }

    @Override
    public int getStyleHeight() {
        // The (int) cast truncates toward zero, so a stored 30.9 returns 30 and -3.7 returns -3.
        // The other three style getters do the same.
        return (int) styleHeight;
    }

    @Override
    public int getStyleLeft() {
        return (int) styleLeft;
    }

    @Override
    public int getStyleTop() {
        return (int) styleTop;
    }

    @Override
    public int getStyleWidth() {
        return (int) styleWidth;
    }

    @Override
    //FIXME Why is this a String in db?
    public long getTimeDuration() {
        // Returns 0 for null, empty or any text with a non-digit character, so "-5" and "1.5" both
        // give 0, while "1500" gives 1500. A digit string beyond Long.MAX_VALUE still makes
        // parseLong throw NumberFormatException.
        long result = 0;
        if (!TextUtils.isEmpty(timeDuration) && TextUtils.isDigitsOnly(timeDuration)) {
            result = Long.parseLong(timeDuration);
        }
        return result;
    }

    public String getType() {
        return type;
    }

    /** Returns a list of Gestures built from the enabled per-gesture fields */
    public List<Gesture> guessGestures() {
        // The capacity is only a size hint taken from Gestures.gestureNames. Gestures are always
        // added in the fixed order tap, hold, doubletap, pinchin, pinchout, swipedown, swipeleft,
        // swiperight, swipeup, timetransition, and if no flag is set the list is empty.
        List<Gesture> gestures = new ArrayList<>(Gestures.gestureNames.length);
        if (tapEnable) {
            Gesture gesture = new Gesture();
            // Each Gesture shares the transition's projectId, screenId and id, so a gesture can be
            // traced back to its transition row.
            gesture.setProjectId(projectId);
            gesture.setScreenId(screenId);
            gesture.setTransitionId(id);
            gesture.setName("tap");
            gesture.setEffect(tapEffect);
            gesture.setType(tapType);
            gesture.setNavigateToId(tapNavigateToId);
            gesture.setLinkUrl(tapLinkUrl);
            gesture.setEnabledAt(tapEnabledAt);
            // Inside this branch the flag is always true, so every returned Gesture has enable set
            // to true.
            gesture.setEnable(tapEnable);
            gesture.setKeepingScrollPosition(tapKeepScrollPosition);
            gestures.add(gesture);
        }
        if (holdEnable) {
            Gesture gesture = new Gesture();
            gesture.setProjectId(projectId);
            gesture.setScreenId(screenId);
            gesture.setTransitionId(id);
            gesture.setName("hold");
            gesture.setEffect(holdEffect);
            gesture.setType(holdType);
            gesture.setNavigateToId(holdNavigateToId);
            gesture.setLinkUrl(holdLinkUrl);
            gesture.setEnabledAt(holdEnabledAt);
            gesture.setEnable(holdEnable);
            gesture.setKeepingScrollPosition(holdKeepScrollPosition);
            gestures.add(gesture);
        }
        if (doubletapEnable) {
            Gesture gesture = new Gesture();
            gesture.setProjectId(projectId);
            gesture.setScreenId(screenId);
            gesture.setTransitionId(id);
            gesture.setName("doubletap");
            gesture.setEffect(doubletapEffect);
            gesture.setType(doubletapType);
            gesture.setNavigateToId(doubletapNavigateToId);
            gesture.setLinkUrl(doubletapLinkUrl);
            gesture.setEnabledAt(doubletapEnabledAt);
            gesture.setEnable(doubletapEnable);
            gesture.setKeepingScrollPosition(doubletapKeepScrollPosition);
            gestures.add(gesture);
        }
        if (pinchinEnable) {
            Gesture gesture = new Gesture();
            gesture.setProjectId(projectId);
            gesture.setScreenId(screenId);
            gesture.setTransitionId(id);
            gesture.setName("pinchin");
            gesture.setEffect(pinchinEffect);
            gesture.setType(pinchinType);
            gesture.setNavigateToId(pinchinNavigateToId);
            gesture.setLinkUrl(pinchinLinkUrl);
            gesture.setEnabledAt(pinchinEnabledAt);
            gesture.setEnable(pinchinEnable);
            gesture.setKeepingScrollPosition(pinchinKeepScrollPosition);
            gestures.add(gesture);
        }
        if (pinchoutEnable) {
            Gesture gesture = new Gesture();
            gesture.setProjectId(projectId);
            gesture.setScreenId(screenId);
            gesture.setTransitionId(id);
            gesture.setName("pinchout");
            gesture.setEffect(pinchoutEffect);
            gesture.setType(pinchoutType);
            gesture.setNavigateToId(pinchoutNavigateToId);
            gesture.setLinkUrl(pinchoutLinkUrl);
            gesture.setEnabledAt(pinchoutEnabledAt);
            gesture.setEnable(pinchoutEnable);
            gesture.setKeepingScrollPosition(pinchoutKeepScrollPosition);
            gestures.add(gesture);
        }
        if (swipedownEnable) {
            Gesture gesture = new Gesture();
            gesture.setProjectId(projectId);
            gesture.setScreenId(screenId);
            gesture.setTransitionId(id);
            gesture.setName("swipedown");
            gesture.setEffect(swipedownEffect);
            gesture.setType(swipedownType);
            gesture.setNavigateToId(swipedownNavigateToId);
            gesture.setLinkUrl(swipedownLinkUrl);
            gesture.setEnabledAt(swipedownEnabledAt);
            gesture.setEnable(swipedownEnable);
            gesture.setKeepingScrollPosition(swipedownKeepScrollPosition);
            gestures.add(gesture);
        }
        if (swipeleftEnable) {
            Gesture gesture = new Gesture();
            gesture.setProjectId(projectId);
            gesture.setScreenId(screenId);
            gesture.setTransitionId(id);
            gesture.setName("swipeleft");
            gesture.setEffect(swipeleftEffect);
            gesture.setType(swipeleftType);
            gesture.setNavigateToId(swipeleftNavigateToId);
            gesture.setLinkUrl(swipeleftLinkUrl);
            gesture.setEnabledAt(swipeleftEnabledAt);
            gesture.setEnable(swipeleftEnable);
            gesture.setKeepingScrollPosition(swipeleftKeepScrollPosition);
            gestures.add(gesture);
        }
        if (swiperightEnable) {
            Gesture gesture = new Gesture();
            gesture.setProjectId(projectId);
            gesture.setScreenId(screenId);
            gesture.setTransitionId(id);
            gesture.setName("swiperight");
            gesture.setEffect(swiperightEffect);
            gesture.setType(swiperightType);
            gesture.setNavigateToId(swiperightNavigateToId);
            gesture.setLinkUrl(swiperightLinkUrl);
            gesture.setEnabledAt(swiperightEnabledAt);
            gesture.setEnable(swiperightEnable);
            gesture.setKeepingScrollPosition(swiperightKeepScrollPosition);
            gestures.add(gesture);
        }
        if (swipeupEnable) {
            Gesture gesture = new Gesture();
            gesture.setProjectId(projectId);
            gesture.setScreenId(screenId);
            gesture.setTransitionId(id);
            gesture.setName("swipeup");
            gesture.setEffect(swipeupEffect);
            gesture.setType(swipeupType);
            gesture.setNavigateToId(swipeupNavigateToId);
            gesture.setLinkUrl(swipeupLinkUrl);
            gesture.setEnabledAt(swipeupEnabledAt);
            gesture.setEnable(swipeupEnable);
            gesture.setKeepingScrollPosition(swipeupKeepScrollPosition);
            gestures.add(gesture);
        }
        // Unlike the other branches, setLinkUrl is never called here because the timetransition
        // group has no link field.
        if (timetransitionEnable) {
            Gesture gesture = new Gesture();
            gesture.setProjectId(projectId);
            gesture.setScreenId(screenId);
            gesture.setTransitionId(id);
            gesture.setName("timetransition");
            gesture.setEffect(timetransitionEffect);
            gesture.setType(timetransitionType);
            gesture.setNavigateToId(timetransitionNavigateToId);
            gesture.setEnabledAt(timetransitionEnabledAt);
            gesture.setEnable(timetransitionEnable);
            gesture.setKeepingScrollPosition(timetransitionKeepScrollPosition);
            gestures.add(gesture);
        }
        return gestures;
    }

    public boolean isTimeTransition() {
        // A transition counts as time-based only if it has a duration and both raw dimensions are
        // exactly 0. Example: duration "3000" with width 0 and height 0 gives true, but width 0.4
        // gives false even though getStyleWidth would return 0. The duration text is not checked
        // for digits, so "abc" also passes here while getTimeDuration returns 0 for it.
        return !TextUtils.isEmpty(timeDuration) && styleHeight == 0 && styleWidth == 0;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNavigateFromId(String navigateFromId) {
        this.navigateFromId = navigateFromId;
    }

    public void setNavigateToId(String navigateToId) {
        this.navigateToId = navigateToId;
    }

    /**
     * Call this only after navigateFromId and the style map are filled. The screen id is set
     * first, so a style parse failure leaves screenId updated and the style fields unchanged.
     */
    public void setNestedData() {
        setScreenIdFromNavigateFromId();
        setStyleFromInnerMap();
    }

    public void setOrmliteId(long ormliteId) {
        this.ormliteId = ormliteId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }

    public void setStyleHeight(double styleHeight) {
        this.styleHeight = styleHeight;
    }

    public void setStyleLeft(double styleLeft) {
        this.styleLeft = styleLeft;
    }

    public void setStyleTop(double styleTop) {
        this.styleTop = styleTop;
    }

    public void setStyleWidth(double styleWidth) {
        this.styleWidth = styleWidth;
    }

    public void setTimeDuration(String timeDuration) {
        this.timeDuration = timeDuration;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public AnchorLinkSetting guessAnchorLinkSetting(String gestureName) {
        AnchorLinkSetting setting;
        // A null gestureName makes this String switch throw NullPointerException, because there is
        // no empty check as in guessOverlaySetting. "tap" returns tapAnchorlinkSetting, which may
        // itself be null, and any other name returns null.
        switch (gestureName) {
          case "tap":
            setting = tapAnchorlinkSetting;
            break;
          default:
            setting = null;
        }
        return setting;
    }

    @Override
    public OverlaySetting guessOverlaySetting(String gestureName) {
        OverlaySetting setting;
        // This early return is needed because a switch on a null String throws
        // NullPointerException; the empty string also returns null here.
        if (TextUtils.isEmpty(gestureName)) {
            return null;
        }

        // The case labels are the same names that guessGestures gives each Gesture, so a gesture's
        // name can be passed straight in. Matching is exact and case-sensitive, so "Tap" falls to
        // default and returns null.
        switch (gestureName) {
          case "tap":
            setting = tapOverlaySetting;
            break;
          case "swipeup":
            setting = swipeupOverlaySetting;
            break;
          case "swiperight":
            setting = swiperightOverlaySetting;
            break;
          case "hold":
            setting = holdOverlaySetting;
            break;
          case "swipeleft":
            setting = swipeleftOverlaySetting;
            break;
          case "swipedown":
            setting = swipedownOverlaySetting;
            break;
          case "pinchin":
            setting = pinchinOverlaySetting;
            break;
          case "pinchout":
            setting = pinchoutOverlaySetting;
            break;
          case "doubletap":
            setting = doubletapOverlaySetting;
            break;
          case "timetransition":
            setting = timetransitionOverlaySetting;
            break;
          default:
            setting = null;
        }
        return setting;
    }
}
