/*
 * Red count badge on a view. Each Badge holds a fixed count. bindTarget first removes the badge
 * stored in the target's badge_view tag, then adds a new one to the target's parent and stores it
 * back in that tag, so repeated binds replace the badge instead of stacking it.
 */
package com.calreren.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calreren.android.R;

/**
 * The red count badge on an icon. A badge bound to a view replaces the one bound before, and a
 * count of 0 shows none.
 */
public class DefaultBadgeViewUtils {

    public static Badge createDefaultBageView(Context context, int count) {
        return new Badge(context, count);
    }

    public static class Badge {
        private final Context context;
        private final int count;

        Badge(Context context, int count) {
            this.context = context;
            this.count = count;
        }

        /** Puts the badge at the target's top right corner, in the target's parent; the target keeps it as tag badge_view. */
        public void bindTarget(View target) {
            // The target must already sit in a ViewGroup parent, because the badge is added beside
            // it rather than inside it.
            ViewGroup parent = (ViewGroup) target.getParent();
            View old = (View) target.getTag(R.id.badge_view);
            if (old != null) {
                parent.removeView(old);
                target.setTag(R.id.badge_view, null);
            }
            // A count of 0 or below only clears the old badge, which is how a badge is hidden.
            if (count <= 0) {
                return;
            }
            TextView badge = new TextView(context);
            // Above 99 the text is capped: 150 shows "99+", while 7 shows "7".
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(10);
            badge.setGravity(Gravity.CENTER);
            int padding = DensityUtil.dip2px(context, 4);
            badge.setPadding(padding, 0, padding, 0);
            // A height of 16dp with a corner radius of 8dp and a minimum width of 16dp makes a
            // one-digit badge a circle and longer text a pill.
            badge.setMinWidth(DensityUtil.dip2px(context, 16));
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.RED);
            background.setCornerRadius(DensityUtil.dip2px(context, 8));
            badge.setBackground(background);
            // The alignment rules need a RelativeLayout parent and a target id; otherwise the
            // badge gets plain params and the parent places it by its own layout rules.
            if (parent instanceof RelativeLayout && target.getId() != View.NO_ID) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        DensityUtil.dip2px(context, 16));
                params.addRule(RelativeLayout.ALIGN_TOP, target.getId());
                params.addRule(RelativeLayout.ALIGN_RIGHT, target.getId());
                parent.addView(badge, params);
            } else {
                parent.addView(badge, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 16)));
            }
            target.setTag(R.id.badge_view, badge);
        }
    }
}
