/*
 * Interpolates one scalar linearly from from to to into transform.scalar; the pivot and height
 * arguments are not stored. From 1 to 3 at 0.25 gives 1.5.
 */
package app.tween;

public class ScalarTween extends TweenAnimation {

    public float from = 0;
    public float to = 1;

    public ScalarTween(float fromScalar,
                       float toScalar,
                       float pivotX,
                       float pivotY,
                       float offsetViewHeight) {
        super();

        from = fromScalar;
        to = toScalar;

    }

    @Override
    public void applyTransform(float interpolatedTime, TweenTransform transformation) {
        transformation.scalar = from + (to - from) * interpolatedTime;
    }

}
