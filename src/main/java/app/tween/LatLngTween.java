/*
 * Linearly interpolates a longitude and latitude pair into the transform. It runs from the
 * from-fields, which start at 0 and are set by the caller, to the target given to the constructor.
 */
package app.tween;

import com.amap.api.maps.model.LatLng;

/**
 * 移动动画
 */
public class LatLngTween extends TweenAnimation {

    public double fromLongitude = 0;

    public double fromLatitude = 0;

    public double toLongitude = 0;

    public double toLatitude = 0;

    public double longitude = 0;

    public double latitude = 0;

    public LatLngTween(LatLng targetLatLng) {
        super();
        toLongitude = targetLatLng.longitude;
        toLatitude = targetLatLng.latitude;
    }

    @Override
    public void applyTransform(float interpolatedTime,
                               TweenTransform transformation) {
        // 插值计算经纬度，并保存到临时变量中
        longitude = fromLongitude;
        latitude = fromLatitude;
        // Example: latitude from 30 to 31 at interpolated time 0.5 gives 30.5; equal endpoints
        // skip the arithmetic and keep the from value exactly.
        if (fromLongitude != toLongitude) {
            longitude = fromLongitude + (toLongitude - fromLongitude) *
                    interpolatedTime;
        }

        if (fromLatitude != toLatitude) {
            latitude = fromLatitude + (toLatitude - fromLatitude) *
                    interpolatedTime;
        }

        // 经纬度保存到变换对象
        transformation.longitude = longitude;
        transformation.latitude = latitude;
    }

}
