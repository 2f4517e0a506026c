// Stand-in for the unpublished ui.effect library the app calls on its views and dialogs. Its
// effects are not known, so attach/configure and register leave the view or dialog as it is.
package ui.effect;

import android.app.Dialog;
import android.view.View;

public final class DialogRegistry {

    public static Effect attach(View view) {
        return new Effect();
    }

    public static void register(Dialog dialog) {
    }

    public static final class Effect {
        public Effect configure(float x, float y) {
            return this;
        }
    }
}
