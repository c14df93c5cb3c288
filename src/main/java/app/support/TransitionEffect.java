/*
 * Lists the screen transition effects. Each constant carries a numeric id, the name string that
 * fromName looks up, a label string resource, and its on, off and dark icon drawables. The ids run
 * from 0 to 9 in declaration order, the same as the ordinals.
 */
package app.support;

import com.zalrora.android.R;

public enum TransitionEffect {


  NONE(0, "none", R.string.label_effect_none, R.drawable.ic_transition_none_on,
      R.drawable.ic_transition_none_off, R.drawable.ic_transition_none_dark,
      R.drawable.ic_transition_none_on_sm, R.drawable.ic_transition_none_off_sm),

  PUSH_LEFT(1, "push-left", R.string.label_effect_push_left, R.drawable.ic_transition_pushleft_on,
      R.drawable.ic_transition_pushleft_off, R.drawable.ic_transition_pushleft_dark,
      R.drawable.ic_transition_pushleft_on_sm, R.drawable.ic_transition_pushleft_off_sm),

  PUSH_RIGHT(2, "push-right", R.string.label_effect_push_right,

      R.drawable.ic_transition_pushright_on, R.drawable.ic_transition_pushright_off,
      R.drawable.ic_transition_pushright_dark, R.drawable.ic_transition_pushright_on_sm,
      R.drawable.ic_transition_pushright_off_sm),

  SLIDE_UP(3, "slide-up", R.string.label_effect_slide_up, R.drawable.ic_transition_slideup_on,
      R.drawable.ic_transition_slideup_off, R.drawable.ic_transition_slideup_dark,
      R.drawable.ic_transition_slideup_on_sm, R.drawable.ic_transition_slideup_off_sm),

  SLIDE_DOWN(4, "slide-down", R.string.label_effect_slide_down,
      R.drawable.ic_transition_slidedown_on, R.drawable.ic_transition_slidedown_off,
      R.drawable.ic_transition_slidedown_dark, R.drawable.ic_transition_slidedown_on_sm,
      R.drawable.ic_transition_slidedown_off_sm),

  SLIDE_LEFT(5, "slide-left", R.string.label_effect_slide_left,
      R.drawable.ic_transition_slideleft_on, R.drawable.ic_transition_slideleft_off,
      R.drawable.ic_transition_slideleft_dark, R.drawable.ic_transition_slideleft_on_sm,
      R.drawable.ic_transition_slideleft_off_sm),

  SLIDE_RIGHT(6, "slide-right", R.string.label_effect_slide_right,
      R.drawable.ic_transition_slideright_on, R.drawable.ic_transition_slideright_off,
      R.drawable.ic_transition_slideright_dark, R.drawable.ic_transition_slideright_on_sm,
      R.drawable.ic_transition_slideright_off_sm),

  FLIP_LEFT(7, "flip-left", R.string.label_effect_flip_left, R.drawable.ic_transition_flipleft_on,
      R.drawable.ic_transition_flipleft_off, R.drawable.ic_transition_flipleft_dark,
      R.drawable.ic_transition_flipleft_on_sm, R.drawable.ic_transition_flipleft_off_sm),

  FLIP_RIGHT(8, "flip-right", R.string.label_effect_flip_right,
      R.drawable.ic_transition_flipright_on, R.drawable.ic_transition_flipright_off,
      R.drawable.ic_transition_flipright_dark, R.drawable.ic_transition_flipright_on_sm,
      R.drawable.ic_transition_flipright_off_sm),

  DISSOLVE(9, "dissolve", R.string.label_effect_dissolve, R.drawable.ic_transition_dissolve_on,
      R.drawable.ic_transition_dissolve_off, R.drawable.ic_transition_dissolve_dark,
      R.drawable.ic_transition_dissolve_on_sm, R.drawable.ic_transition_dissolve_off_sm);

  /**
   * 内部処理用ID.
   */
  public int id;

  /**
   * Distinct from Enum.name(): PUSH_LEFT has name "push-left" but name() "PUSH_LEFT", and fromName
   * compares this field.
   */
  public String name;

  public int labelRes;

  public int iconOnRes;

  public int iconOffRes;

  public int iconDarkRes;


  /**
   * Enum constructors are implicitly private, so only the constants above create instances.
   */
  TransitionEffect(
      int id, String name, int labelRes, int iconOnRes, int iconOffRes, int iconDarkRes,
      int iconOnSmRes, int iconOffSmRes
  ) {

    this.id = id;

    this.name = name;

    this.labelRes = labelRes;

    this.iconOnRes = iconOnRes;

    this.iconOffRes = iconOffRes;

    this.iconDarkRes = iconDarkRes;
  }


  /**
   * 名称からエフェクトを取得します.
   *
   * @param name エフェクト名.
   * @return 名称に一致するエフェクト.
   */
  public static TransitionEffect fromName(String name) {

    // Linear search over all ten constants; the match is exact and case-sensitive, so "Push-Left"
    // finds nothing.
    for (TransitionEffect effect : TransitionEffect.values()) {

      if (effect.name.equals(name)) {

        return effect;
      }
    }

    // A null or unknown name ends up here, since no stored name equals null.
    throw new IllegalArgumentException("Unknown effect name. [" + name + "]");
  }
}
