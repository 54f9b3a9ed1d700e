/*
 * Adds two TextViews to the given ConstraintLayout in code. One is a back label pinned to the
 * start edge and spanning the bar's height; the other is a title centred on both axes. Tapping
 * back finishes the activity passed in, while context is used only to create the views. Each call
 * adds a fresh pair, so calling it twice on one bar stacks duplicates.
 */
package tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Fills a screen's top bar with its title and a back control that closes the screen.
 */
public class FnToolBar {
    public void Tool_Top_Bar(final Activity activity, ConstraintLayout bar, Context context, String title) {
        TextView back = new TextView(context);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setGravity(Gravity.CENTER);
        // Padding is given in pixels, not dp, so its visible width varies with screen density.
        back.setPadding(24, 0, 24, 0);
        back.setOnClickListener(v -> activity.finish());
        // A height of 0 with top and bottom constraints matches the constrained height, so the
        // whole height of the bar is tappable.
        ConstraintLayout.LayoutParams backParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, 0);
        backParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        backParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        backParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        bar.addView(back, backParams);

        TextView text = new TextView(context);
        text.setText(title);
        text.setTextColor(Color.WHITE);
        // The single-argument setTextSize uses sp units.
        text.setTextSize(18);
        ConstraintLayout.LayoutParams titleParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        titleParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        bar.addView(text, titleParams);
    }
}
