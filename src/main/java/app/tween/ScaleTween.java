package app.tween;

public class ScaleTween extends TweenAnimation {

    public float fromScaleX; // The initial scale factor on the x-axis.
    public float toScaleX; // The final scale on the x-axis.
    public float fromScaleY; // The initial scale factor on the y-axis.
    public float toScaleY; // The final scale on the y-axis.
    public float pivotX; // The x-coordinate of the pivot point.
    public float pivotY; // The y-coordinate of the pivot point.

    public ScaleTween(float fromScaleX, float toScaleX, float fromScaleY, float toScaleY) {
        super();

        this.fromScaleX = fromScaleX;
        this.toScaleX = toScaleX;
        this.fromScaleY = fromScaleY;
        this.toScaleY = toScaleY;
        this.pivotX = 0.0f;
        this.pivotY = 0.0f;
    }

    @Override
    public void applyTransform(float interpolatedTime, TweenTransform transformation) {
        float sx = 1.0f;
        float sy = 1.0f;

        // An axis whose from and to are both 1 skips the blend and stays exactly 1. Otherwise,
        // e.g. from 0.5 to 2 at 0.5 gives 1.25.
        if (fromScaleX != 1.0f || toScaleX != 1.0f) {
            sx = fromScaleX + (toScaleX - fromScaleX) * interpolatedTime;
        }

        if (fromScaleY != 1.0f || toScaleY != 1.0f) {
            sy = fromScaleY + (toScaleY - fromScaleY) * interpolatedTime;
        }

        transformation.scaleX = sx;
        transformation.scaleY = sy;
    }

}
