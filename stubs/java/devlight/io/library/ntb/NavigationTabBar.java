// Stand-in for the NavigationTabBar library (not served anywhere reachable), with only the
// members the app calls: a row (or, with a vertical orientation in the layout, a column) of tabs,
// each its icon over its title. A tap selects the tab, shows it in the model's colour, and tells
// the listener onStartTabSelected and then onEndTabSelected.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class NavigationTabBar extends LinearLayout {
    private ArrayList<Model> models = new ArrayList<>();
    private OnTabBarSelectedIndexListener listener;
    private int modelIndex = -1;

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModels(ArrayList<Model> models) {
        this.models = models;
        removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            // Titles always show here, whereas the library draws them only when titles are turned
            // on, as with setIsTitled(true).
            tab.setText(models.get(i).title);
            tab.setTextColor(Color.WHITE);
            tab.setOnClickListener(v -> setModelIndex(index, true));
            addView(tab, getOrientation() == VERTICAL
                    ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1)
                    : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        show();
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        this.listener = listener;
    }

    /** Selects the tab at index, telling the listener. */
    public void setModelIndex(int index, boolean force) {
        modelIndex = index;
        setSelected(true);
        show();
        Model model = models.get(index);
        if (listener != null) {
            // Both callbacks fire at once here, whereas in the library onEndTabSelected comes only
            // after the selection animation ends.
            listener.onStartTabSelected(model, index);
            listener.onEndTabSelected(model, index);
        }
    }

    /** Leaves no tab selected. */
    public void deselect() {
        modelIndex = -1;
        setSelected(false);
        show();
    }

    private void show() {
        for (int i = 0; i < getChildCount(); i++) {
            Model model = models.get(i);
            boolean chosen = i == modelIndex;
            TextView tab = (TextView) getChildAt(i);
            tab.setBackgroundColor(chosen ? model.color : Color.DKGRAY);
            Drawable icon = chosen ? model.selectedIcon : model.icon;
            tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
    }

    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }

    public static class Model {
        final Drawable icon, selectedIcon;
        final int color;
        final String title;

        Model(Builder builder) {
            icon = builder.icon;
            selectedIcon = builder.selectedIcon != null ? builder.selectedIcon : builder.icon;
            color = builder.color;
            title = builder.title;
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private Drawable selectedIcon;
            private String title = "";

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Builder selectedIcon(Drawable selectedIcon) {
                this.selectedIcon = selectedIcon;
                return this;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }
}
