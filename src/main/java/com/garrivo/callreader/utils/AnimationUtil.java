/*
 * Gives a list row a one-second slide into place along the vertical axis.
 */
package com.garrivo.callreader.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;

public class AnimationUtil {
    public static void animate(RecyclerView.ViewHolder viewHolder, boolean goesdown) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Starts 200 pixels below when goesdown is true, 200 above otherwise, and ends at 0, its
        // laid-out position.
        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(viewHolder.itemView, "translationY", goesdown ? 200 : -200, 0);
        animatorTranslateY.setDuration(1000);
        animatorSet.playTogether(animatorTranslateY);
        animatorSet.start();
    }
}
