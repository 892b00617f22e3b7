// Stand-in for the AMap 3D map SDK (renderer), which cannot run here: a map animation.
// Its work is the app's own tween, app.tween.TweenAnimation, held in glAnimation (app.tween.AnimationSet reads it).
package com.amap.api.maps.model.animation;

import app.tween.TweenAnimation;

public abstract class Animation {
    public TweenAnimation glAnimation;

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
