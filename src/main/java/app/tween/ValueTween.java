/*
 * Linearly interpolates between from and to, keeps the latest result in its value field and writes
 * it to transform.value; from 0 to 10 at 0.3 gives 3.
 */
package app.tween;

public class ValueTween extends TweenAnimation {

    public float from = 0;
    public float to = 1;
    public float value = 0;

    public ValueTween(float from, float to) {
        super();

        this.from = from;
        this.to = to;
    }

    @Override
    public void applyTransform(float interpolatedTime, TweenTransform transformation) {
        value = from + (to - from) * interpolatedTime;
        transformation.value = value;
    }

}
