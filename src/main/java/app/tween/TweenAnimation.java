/*
 * Base tween that turns a clock time into progress in [0,1] and passes the interpolated progress
 * to applyTransform, which subclasses override to write into a TweenTransform. update captures its
 * start time lazily, then applies the start delay, fill rules, clamping, reversal and repeats. It
 * reports start and end to a listener, either directly or by posting runnables to a handler.
 * resetAt, reset, prepare and cancel each clear a different part of the state that update reads.
 */
package app.tween;

import android.graphics.RectF;
import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.amap.api.maps.model.animation.Animation;

public class TweenAnimation implements Cloneable {

    public RectF clipRect = new RectF(); // 动画剪切区域

    public RectF targetRect;

    public Animation.AnimationListener listener;

    /**
     * When set, callbacks are posted with postAtFrontOfQueue using startRunnable and endRunnable
     * instead of calling the listener directly; reset clears it.
     */
    public Handler handler;

    public Runnable startRunnable;

    public Runnable endRunnable;

    public TweenTransform transform;

    public Interpolator interpolator;

    /**
     * A value of -1 means not yet started; update then takes the first time it sees as the start.
     */
    public long startTime;

    public long duration;

    public boolean started; // 是否已开始

    public boolean finished; // 是否已结束

    public boolean reversed; // 如果为true,则应用时间从后向前移动.

    public boolean clamped; // 如果为true,则在判断填充之后再将应用时间限制在[0，1]之间

    public boolean prepared; // 是否已准备好

    /**
     * Added to startTime in update, so progress stays below 0 until the delay has passed. It
     * counts again on each repeat because the start time is captured anew.
     */
    public long startDelay; // 并不是设置动画开始前延迟，而是设置动画转换延迟

    public int repeatCount;

    /**
     * Counts completed repeats; update ends the animation once this equals repeatCount.
     */
    public int repeatIteration;

    public int repeatMode;

    public float speed; // 动画的速度

    public boolean fillBefore; // 如果为true,则在动画开始前应用转换

    public boolean fillAfter; // 如果为true，则在动画结束后应用转换

    public boolean running; // 是否正在被执行(开始后、结束前)

    public boolean endPending; // 结束是否待通知

    /**
     * 初始化所有动画共用的变量
     */
    public TweenAnimation() {
        finished = false;
        started = false;
        reversed = false;
        prepared = false;
        startTime = -1; // 动画开始时间
        duration = 500; // 以毫秒为单位控制动画持续时间
        repeatCount = 0; // 定义动画重复播放的次数 值必须大于等于0
        repeatIteration = 0; // 动画的重复次数
        repeatMode = 1; // 如果值为RESTART，则动画在完成后重新启动
                        // 如果为REVERSE，则只要repeatCount大于0，动画就会在返回和正向之间切换。
        speed = 1.0f; // 动画速度系数
        fillBefore = true;
        fillAfter = false;
        clamped = false;
        running = true; // 接口方法中使用，判断当前动画是否执行完毕
        endPending = true; // 动画开始后，动画 结束时 通知给执行者
        transform = new TweenTransform();
        // If interpolator creation throws, the failure is printed and the object is still built
        // with a null interpolator.
        try {
            initInterpolator();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化动画属性插值器
     */
    public void initInterpolator() {
        if (this.interpolator == null) {
            this.interpolator = new AccelerateDecelerateInterpolator(); // 动画采用先加速后减速的方式
        }
    }

    /**
     * 将插值后的进度应用到变换中，由子类实现
     * 
     * @param interpolatedTime 插值后的进度
     * @param transformation 保存结果的变换对象
     */
    public void applyTransform(float interpolatedTime,
                               TweenTransform transformation) {
    }

    /**
     * 将重复性设置为一个固定值
     * 
     * @param repeatCount int 应该大于或等于0。
     */
    public void setRepeatCount(int repeatCount) {
        if (repeatCount < 0) {
            // Any negative count becomes -1, which repeatIteration never equals, so update keeps
            // repeating without end.
            repeatCount = -1;
        }
        this.repeatCount = repeatCount;
    }

    /**
     * 设置每个动画在该方法自身的持续时间
     * 
     * @param durationMillis 持续时间（单位：毫秒）
     */
    public void setDuration(long durationMillis) {
        // A negative duration becomes 0, which update treats as jumping straight to the end once
        // the start time is reached.
        if (durationMillis < 0)
            durationMillis = 0;
        this.duration = durationMillis;
    }

    /**
     * 设置一个插补器 它定义了动画如何随时间变化
     * 
     * @param i 插值器
     */
    public void setInterpolator(Interpolator i) {
        this.interpolator = i;
    }

    /**
     * 设置 动画监听器
     * 
     * @param listener 事件监听器
     */
    public void setListener(Animation.AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * 在结束时保持最后一帧，而不是恢复到开始帧
     * 
     * @param shouldFillAfter 为true时在结束后仍应用转换
     */
    public void setFillAfter(boolean shouldFillAfter) {
        this.fillAfter = shouldFillAfter;
    }

    /**
     * 计算当前时间的变换并写入给定的变换对象
     * 
     * @param currentTime 当前时间
     * @param outTransformation 一个转换对象是由调用者提供以免"垃圾收集"问题
     * @return 动画是否仍在运行；结束后第一次调用也返回true
     */
    public boolean update(long currentTime,
                          TweenTransform outTransformation) {
        if (startTime == -1)
            startTime = currentTime;// 动画刚开始时存储位于动画的启动时间

        final long startOffset = getStartDelay(); // 动画开始前延迟时长
        float normalizedTime;

        // 时间值范围从0到1,这代表属性转换的百分比
        if (duration != 0) {
            // Example: startTime 1000, delay 200, duration 500 and currentTime 1450 give (1450 -
            // 1200) / 500 = 0.5; before 1200 the value is negative.
            normalizedTime = ((float)(currentTime - (startTime + startOffset))) /
                    (float)duration;
        } else {
            // 如果持续时间为零,时间会马上发生变化
            normalizedTime = currentTime < startTime ? 0.0f : 1.0f;
        }

        // 每次动画完成一次,判断是否应该继续动画
        final boolean expired = normalizedTime >= 1.0f; // 获取这段时间动画是否已经结束？
        // Expiry is decided on the raw value, before any clamping.
        this.running = !expired;

        // With clamped false the value is clamped here, so the fill test below always passes; with
        // clamped true the raw value goes to the fill test and is clamped only afterwards.
        if (!clamped) {
            normalizedTime = Math.max(Math.min(normalizedTime, 1.0f), 0.0f);
        }

        // Before the start (value below 0) the transform is applied only with fillBefore, and
        // after the end (value above 1) only with fillAfter.
        if ((normalizedTime >= 0.0f || this.fillBefore) &&
                (normalizedTime <= 1.0f || this.fillAfter)) {

            // The start callback fires the first time the transform is applied, not on the first
            // call to update.
            if (!started) {
                try {
                    dispatchStart();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                started = true;
            }

            if (clamped) {
                normalizedTime = Math.max(Math.min(normalizedTime, 1.0f), 0.0f);
            }

            // 如果标记为reversed，则时间反向
            if (reversed) {
                normalizedTime = 1.0f - normalizedTime;
            }

            // 将插补数应用到动画作用于的属性
            float interpolatedTime = this.interpolator.getInterpolation(normalizedTime);
            applyTransform(interpolatedTime, outTransformation);
        }

        if (expired) {
            // Example with repeatCount 2: the first expiry raises repeatIteration to 1, the second
            // raises it to 2, and the third matches and finishes, so the tween runs three times.
            if (this.repeatCount == this.repeatIteration) {
                if (!finished) {
                    finished = true;
                    dispatchEnd();
                }
            } else {
                if (this.repeatCount > 0) {
                    this.repeatIteration++;
                }

                // Mode 2 flips the direction on each repeat, so the next run goes from 1 back to
                // 0.
                if (repeatMode == 2) {
                    this.reversed = !this.reversed;
                }

                // Clearing the start time makes the next update take its own time as the new
                // start, and the delay is applied again from there.
                this.startTime = -1;
                this.running = true;

                onRepeat();
            }
        }

        // This branch runs only once: the first call after the animation stops returns true, and
        // later calls return false.
        if (!this.running && this.endPending) {
            this.endPending = false;
            return true;
        }

        return this.running;
    }

    /**
     * 设置速度后计算当前时间的变换
     * 
     * @param currentTime 当前时间
     * @param outTransformation 一个转换对象是由调用者提供以免"垃圾收集"问题
     * @param scale 动画的速度
     * @return 动画是否仍在运行
     */
    public boolean updateScaled(long currentTime,
                                TweenTransform outTransformation, float scale) {
        // Only the speed field is stored; the time passed to update is not scaled here.
        speed = scale;
        return update(currentTime, outTransformation);
    }

    /**
     * 通知监听器动画结束
     */
    public final void dispatchEnd() {
        // Nothing is dispatched without a listener; with a handler, the end runnable goes to the
        // front of its queue instead. dispatchStart below does the same for the start.
        if (listener != null) {
            if (handler == null)
                listener.onAnimationEnd();
            else
                handler.postAtFrontOfQueue(endRunnable);
        }
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    /**
     * 设置转换的延迟
     * 
     * @param startDelay 当前动画的转换延迟
     */
    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public void setFillBefore(boolean fillBefore) {
        this.fillBefore = fillBefore;
    }

    public final void onRepeat() {
    }

    /**
     * 手动设置一个初始的时间
     * 
     * @param time 开始时间
     */
    public void resetAt(long time) {
        // Unlike reset, this sets the start time and clears started and finished, so the callbacks
        // fire again on the next run; a time of -1 leaves the start to the next update.
        startTime = time;
        finished = false;
        started = false;
        reversed = false;
        repeatIteration = 0;
        running = true;
    }

    /**
     * 设置是否在判断填充之后再将时间限制在[0,1]之间
     * 
     * @param clamp 是否限制
     */
    public void setClamped(boolean clamp) {
        clamped = clamp;
    }

    /**
     * 取消当前动画，必要时通知结束，并阻止后续的迭代
     */
    public void cancel() {
        // The end callback fires only for a tween that started and has not ended, so cancelling
        // twice reports the end once.
        if (started && !finished) {
            dispatchEnd();

            finished = true;
        }

        // Moving off the -1 sentinel stops update from capturing a fresh start time, and clearing
        // endPending drops the extra final true that update would return.
        startTime = Long.MIN_VALUE;
        endPending = false;
        running = false;
    }

    @Override
    public TweenAnimation clone() throws CloneNotSupportedException {
        final TweenAnimation animation = (TweenAnimation)super.clone();
        // The clone gets new rectangles and a new transform; targetRect becomes an empty RectF
        // even when the source's is null. Listener, handler and interpolator are copied as
        // references by Object.clone.
        animation.clipRect = new RectF();
        animation.targetRect = new RectF();
        animation.transform = new TweenTransform();
        return animation;
    }

    public final void dispatchStart() {
        if (listener != null) {
            if (handler == null) {

                listener.onAnimationStart();
            } else
                handler.postAtFrontOfQueue(startRunnable);
        }
    }

    public long getDuration() {
        return duration;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * 获取当前动画的转换延迟
     * 
     * @return 当前动画的转换延迟
     */
    public long getStartDelay() {
        return startDelay;
    }

    /**
     * The base versions report both fills as true whatever the fillBefore and fillAfter fields
     * hold.
     */
    public boolean hasFillBefore() {
        return true;
    }

    public boolean hasFillAfter() {
        return true;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isStarted() {
        return started;
    }

    public void prepare() {
        // Through reset this clears the handler, transform and repeat state, but it keeps
        // startTime, started and finished.
        reset();
        prepared = true;
    }

    public void reset() {
        clipRect.setEmpty(); // 动画剪切区域
        transform.reset(); // 重置变换
        prepared = false;
        reversed = false;
        repeatIteration = 0;
        running = true;
        endPending = true;
        handler = null;
    }

    public void resetStartTime() {
        resetAt(-1);
    }

    /**
     * 重设动画的启动时间为当前时间
     */
    public void resetStartToNow() {
        // Reads the animation clock, so the start shares the time base of AnimationUtils.
        long now = AnimationUtils.currentAnimationTimeMillis();
        resetAt(now);
    }

}
