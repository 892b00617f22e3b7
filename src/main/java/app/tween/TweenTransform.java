/*
 * Holds the values that one frame of tweening produces; reset sets every field to NaN, so a field
 * still NaN after an update was written by no tween.
 */
package app.tween;

/***
 * 用于保存动画过程中，动画属性的临时变量
 */
public class TweenTransform {

    public double longitude;

    public double latitude;

    public double value;

    public double scalar;

    public double scaleX;

    public double scaleY;

    public TweenTransform() {
        super();
        reset();
    }

    public void reset() {
        longitude = Double.NaN;
        latitude = Double.NaN;
        value = Double.NaN;
        scaleX = Double.NaN;
        scaleY = Double.NaN;
        scalar = Double.NaN;
    }

}
