/*
 * Tween that takes up time, fires callbacks and repeats like any other but writes nothing to the
 * transform; the target position is ignored.
 */
package app.tween;

import com.amap.api.maps.model.LatLng;

/**
 * 不改变任何变换的Tween
 */
public class LatLngHoldTween extends TweenAnimation {

    public LatLngHoldTween(LatLng targetLatLng) {
        super();
    }

    @Override
    public void applyTransform(float interpolatedTime,
                               TweenTransform transformation) {
    }

}
