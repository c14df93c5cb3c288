/*
 * Mutable wrapper holding one Screen reference, which can be replaced after construction.
 */
package app.screens.model;

import com.zalrora.android.domain.model.Screen;

public class ScreenHolder {
    public Screen screen;

    public ScreenHolder(Screen screen) {
        this.screen = screen;
    }
}
