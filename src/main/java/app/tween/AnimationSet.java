/*
 * Groups tween animations so they run together against one shared output transform. Children come
 * in through addAnimation, which also tracks the set's total span. Setters on the set record a
 * flag bit, and prepare copies only the flagged properties down to each child before preparing it.
 * Each update call prepares on first use, runs every child with the same time and output, and
 * turns the children's started and finished states into the set's own start and end callbacks.
 */
package app.tween;

import android.view.animation.Interpolator;

import com.amap.api.maps.model.animation.Animation;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends TweenAnimation {

    /**
     * Bit field built from the masks below: bits 0x1 to 0x20 record which properties were set on
     * the set itself, while 0x40 and 0x80 hold what hasFillAfter and hasFillBefore report.
     */
    public int flags = 0;

    private static final int PROPERTY_FILL_AFTER_MASK = 0x1;

    private static final int PROPERTY_FILL_BEFORE_MASK = 0x2;

    private static final int PROPERTY_REPEAT_MODE_MASK = 0x4;

    private static final int PROPERTY_START_DELAY_MASK = 0x8;

    private static final int PROPERTY_SHARE_INTERPOLATOR_MASK = 0x10;

    private static final int PROPERTY_DURATION_MASK = 0x20;

    private static final int PROPERTY_MORPH_MATRIX_MASK = 0x40;

    private static final int PROPERTY_CHANGE_BOUNDS_MASK = 0x80;

    /**
     * Children in insertion order; update runs them from last to first, so when two children write
     * the same transform field, the one added earlier wins.
     */
    public ArrayList<TweenAnimation> animations;

    public TweenTransform transform2;// 动画的转变

    /**
     * End of the latest child, measured as the set's startDelay plus the span computed in
     * addAnimation.
     */
    public long lastEnd;

    public AnimationSet(boolean shareInterpolator) {
        super();
        animations = new ArrayList<TweenAnimation>();
        transform2 = new TweenTransform();
        setFlag(PROPERTY_SHARE_INTERPOLATOR_MASK, shareInterpolator);
        // The set's own start time becomes 0 rather than the base class's -1 sentinel; the
        // children's start times are not touched.
        zeroStartTime();
    }

    public final void setFlag(int mask, boolean value) {
        if (value) {
            flags |= mask;
        } else {
            flags &= ~mask;
        }
    }

    @Override
    public void setDuration(long durationMillis) {
        flags |= PROPERTY_DURATION_MASK;
        super.setDuration(durationMillis);
        // With the duration flag now set, getDuration returns the explicit value, so lastEnd
        // becomes the delay plus that duration.
        lastEnd = getStartDelay() + getDuration();
    }

    /**
     * 在动画集合中添加一个子动画 关联属性不会被影响
     * 
     * @param animation Animation to add to the set.
     */
    public void addAnimation(Animation animation) {
        // Only the wrapped glAnimation is stored in the list; the passed Animation object itself
        // is not kept.
        animations.add(animation.glAnimation);

        // Once any added child reports fill-after, this bit stays set and hasFillAfter returns
        // true; the fill-before bit below works the same way.
        boolean noMatrix = (flags & PROPERTY_MORPH_MATRIX_MASK) == 0;
        if (noMatrix && animation.glAnimation.hasFillAfter()) {
            flags |= PROPERTY_MORPH_MATRIX_MASK;
        }

        boolean noChangeBounds = (flags & PROPERTY_CHANGE_BOUNDS_MASK) == 0;
        if (noChangeBounds && animation.glAnimation.hasFillBefore()) {
            flags |= PROPERTY_CHANGE_BOUNDS_MASK;
        }

        // An explicit duration wins; otherwise the span grows to cover the latest child end.
        // Example with set delay 0: a first child with delay 100 and duration 400 gives duration
        // 500, then a child with delay 0 and duration 800 gives lastEnd max(500, 800) = 800 and
        // duration 800.
        if ((flags & PROPERTY_DURATION_MASK) == PROPERTY_DURATION_MASK) {
            lastEnd = startDelay + duration;
        } else {
            if (animations.size() == 1) {
                duration = animation.glAnimation.getStartDelay() +
                        animation.glAnimation.getDuration();
                lastEnd = startDelay + duration;
            } else {
                lastEnd = Math.max(lastEnd, startDelay +
                        animation.glAnimation.getStartDelay() + animation.glAnimation.getDuration());
                duration = lastEnd - startDelay;
            }
        }
    }

    /**
     * 设置fillAfter，并标记为需要应用到子动画
     */
    @Override
    public void setFillAfter(boolean fillAfter) {
        // Recording the bit makes prepare push this value to every child; the repeat mode, start
        // delay and fill-before setters below work the same way.
        flags |= PROPERTY_FILL_AFTER_MASK;
        super.setFillAfter(fillAfter);
    }

    @Override
    public boolean update(long currentTime,
                          TweenTransform outTransformation) {
        // 正在初始化的动画，我们需要设置一些动画标志位
        if (!this.prepared) {
            // The lazy prepare pushes the flagged properties to the children before the first
            // frame is computed.
            prepare();
        }

        final ArrayList<TweenAnimation> animations = this.animations;
        final int count = animations.size();
        final TweenTransform temp = this.transform2;

        boolean more = false;
        boolean started = false;
        // Starts true so that a set with no children counts as finished.
        boolean finished = true;

        // Cleared to NaN first, so any field that no child writes during this frame stays NaN.
        outTransformation.reset();

        // 为子动画设置动画运行的属性，子动画直接写入输出变换
        for (int i = count - 1; i >= 0; --i) {
            final TweenAnimation child = animations.get(i);
            temp.reset();
            // Each child gets the same time and output object and computes its own progress from
            // its own start time and delay; the set's speed is passed along.
            final boolean activityRun = child.updateScaled(currentTime, outTransformation, getSpeed()); // 子动画是否正在运行来标识组合动画是否运行，某个子动画正在运行就标识组合动画正在运行
            more = activityRun || more;
            started = started || child.isStarted(); // 子动画开始，就算此动画集合开始
            // 所有的子动画结束，动画才算结束
            finished = child.isFinished() && finished;
        }

        try {
            // Start/end this animation if one of the children is starting/ending
            if (started && !this.started) {
                if (this.listener != null) {
                    this.listener.onAnimationStart();
                }
                this.started = true;
            }
            // The end callback fires when the combined finished state differs from the stored one,
            // and storing it keeps the callback from repeating on later frames.
            if (finished != this.finished) {
                if (this.listener != null) {
                    this.listener.onAnimationEnd();
                }
                this.finished = finished;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // True while at least one child is still running or is returning its one pending final
        // frame.
        return more;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        flags |= PROPERTY_REPEAT_MODE_MASK;
        super.setRepeatMode(repeatMode);
    }

    @Override
    public void setStartDelay(long startDelay) {
        flags |= PROPERTY_START_DELAY_MASK;
        // The set's delay is added onto each child's own delay in prepare; the set's update does
        // not apply it itself.
        super.setStartDelay(startDelay);

    }

    @Override
    public void setFillBefore(boolean fillBefore) {
        flags |= PROPERTY_FILL_BEFORE_MASK;
        super.setFillBefore(fillBefore);
    }

    @Override
    public void resetAt(long time) {
        super.resetAt(time);

        final int count = animations.size();
        final ArrayList<TweenAnimation> list = animations;
        for (int i = 0; i < count; i++) {
            // Restarting the set restarts every child at the same time so they stay in step.
            list.get(i).resetAt(time);
        }
    }

    @Override
    public AnimationSet clone() throws CloneNotSupportedException {
        final AnimationSet animation = (AnimationSet)super.clone();
        // The clone gets its own transform and a list of cloned children, so the two sets never
        // share child objects; other fields are copied as by Object.clone.
        animation.transform2 = new TweenTransform();
        animation.animations = new ArrayList<TweenAnimation>();

        final int count = animations.size();
        final ArrayList<TweenAnimation> list = animations;

        for (int i = 0; i < count; i++) {
            animation.animations.add(list.get(i).clone());
        }
        return animation;
    }

    public final void zeroStartTime() {
        startTime = 0;
    }

    /**
     * Returns the total duration of the set.
     * 
     * @return The longest duration of its children's durations. If the duration of this animation
     *         set has been explicitly set(by calling setDuration()), this value is
     *         returned instead.
     */
    @Override
    public long getDuration() {
        ArrayList<TweenAnimation> animations = this.animations;
        long duration = 0;
        int count = animations.size();
        // Without an explicit duration this is the longest child duration. It leaves out child
        // delays, so it can differ from the duration field computed in addAnimation.
        if ((flags & PROPERTY_DURATION_MASK) == PROPERTY_DURATION_MASK) {
            duration = this.duration;
        } else {
            for (int i = 0; i < count; i++) {
                duration = Math.max(duration, animations.get(i).getDuration());
            }
        }

        return duration;
    }

    @Override
    public void prepare() {
        super.prepare();
        final int flags = this.flags;
        final boolean durationMatters = (flags & PROPERTY_DURATION_MASK) == PROPERTY_DURATION_MASK;
        final boolean fillAfterMatters = (flags & PROPERTY_FILL_AFTER_MASK) == PROPERTY_FILL_AFTER_MASK;
        final boolean fillBeforeMatters = (flags & PROPERTY_FILL_BEFORE_MASK) == PROPERTY_FILL_BEFORE_MASK;
        final boolean repeatModeMatters = (flags & PROPERTY_REPEAT_MODE_MASK) == PROPERTY_REPEAT_MODE_MASK;
        final boolean shareInterpolator = (flags & PROPERTY_SHARE_INTERPOLATOR_MASK) == PROPERTY_SHARE_INTERPOLATOR_MASK;
        final boolean startDelayMatters = (flags & PROPERTY_START_DELAY_MASK) == PROPERTY_START_DELAY_MASK;
        // initInterpolator only fills in a default when none is set, so the interpolator handed to
        // the children below is not null.
        if (shareInterpolator) {
            initInterpolator();
        }
        final ArrayList<TweenAnimation> animations = this.animations;
        final int count = animations.size();

        final long duration = this.duration;
        final boolean fillAfter = this.fillAfter;
        final boolean fillBefore = this.fillBefore;
        final int repeatMode = this.repeatMode;
        final Interpolator interpolator = this.interpolator;
        final long startDelay = this.startDelay;
        for (int i = 0; i < count; i++) {
            TweenAnimation child = animations.get(i);
            if (durationMatters) {
                child.setDuration(duration);
            }
            if (fillAfterMatters) {
                child.setFillAfter(fillAfter);
            }
            if (fillBeforeMatters) {
                child.setFillBefore(fillBefore);
            }
            if (repeatModeMatters) {
                child.setRepeatMode(repeatMode);
            }
            if (shareInterpolator) {
                child.setInterpolator(interpolator);
            }
            if (startDelayMatters) {
                // Delays add up: a set delay of 200 and a child delay of 50 give the child 250.
                child.setStartDelay(startDelay + child.getStartDelay());
            }
            // Each child is prepared only after it has received the values, and its prepare runs
            // its reset.
            child.prepare();
        }

    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public boolean hasFillBefore() {
        // Reports the bit set from children in addAnimation, not the set's own fillBefore field;
        // hasFillAfter below likewise reads its child-derived bit.
        return (flags & PROPERTY_CHANGE_BOUNDS_MASK) == PROPERTY_CHANGE_BOUNDS_MASK;
    }

    @Override
    public boolean hasFillAfter() {
        return (flags & PROPERTY_MORPH_MATRIX_MASK) == PROPERTY_MORPH_MATRIX_MASK;
    }

    public void clearAnimations() {
        animations.clear();
    }

    public List<TweenAnimation> getAnimations() {
        // Returns the live list, so changes made through it skip the duration tracking and flag
        // updates in addAnimation.
        return animations;
    }

}
