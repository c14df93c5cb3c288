/*
 * Copies four fixed style values, the position as floats and the size as ints, onto each
 * Transition it receives, changing that object in place. The values are captured once in the
 * constructor, and the ServiceLocator argument is not stored.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Transition;

import rx.functions.Action1;

public class TransitionStyleSetter implements Action1 {
    public final float styleLeft;
    public final float styleTop;
    public final int styleWidth;
    public final int styleHeight;

    public TransitionStyleSetter(ServiceLocator serviceLocator, float styleLeft, float styleTop, int styleWidth, int styleHeight) {
        this.styleLeft = styleLeft;
        this.styleTop = styleTop;
        this.styleWidth = styleWidth;
        this.styleHeight = styleHeight;
    }

    @Override
    public void call(Object o) {
        Transition transition = (Transition) o;
        transition.setStyleLeft(styleLeft);
        transition.setStyleTop(styleTop);
        transition.setStyleWidth(styleWidth);
        transition.setStyleHeight(styleHeight);
    }
}
