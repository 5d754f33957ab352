/*
 * Computes an integer moving from a start to an end value over time along a linear, an
 * accelerate-then-decelerate, or a constant-deceleration curve. Time runs on the wall clock from
 * start(), unless pause froze it in pausedAt, after which update(delta) advances it. getValue
 * stores currentValue, and isFinished compares that with endValue, so the finish test relies on a
 * recent getValue.
 */
package unnamed;

public final class Tween {
    private long pausedAt = -1L;
    private int startValue;
    private int endValue;
    private int duration;
    private long startTime;
    private int curveType;
    private float initialSpeed;
    private float deceleration;
    private int currentValue;


    private Tween(int start, int end, int duration) {
        this.startValue = start;
        this.endValue = end;
        this.duration = duration;
        this.currentValue = start;
    }

    private Tween(int localStart, float velocity, float deceleration) {
        this.startValue = localStart;
        this.initialSpeed = velocity;
        this.deceleration = deceleration;
        // The run lasts until the speed reaches zero; for example, speed 0.8 and deceleration
        // 0.0004 give 2000 ms.
        this.duration = (int) (Math.abs(velocity) / deceleration);
    }

    public static Tween ofLinear(int start, int end, int duration) {
        Tween tw = new Tween(start, end, duration);
        tw.curveType = 0;
        return tw;
    }

    public static Tween ofAccelerated(int start, int end, int duration) {
        Tween tw = new Tween(start, end, duration);
        tw.curveType = 1;
        return tw;
    }

    public static Tween ofVelocity(int localStartValue, int globalEndValue, float startVelocity, float friction) {
        // Deceleration is fixed at 0.0004 here, so the duration depends on startVelocity alone.
        Tween tw = new Tween(localStartValue, startVelocity, 0.0004F);
        tw.endValue = globalEndValue;
        tw.curveType = 2;
        return tw;
    }

    public final void start() {
        this.startTime = System.currentTimeMillis();
    }

    public final long elapsedTime() {
        // A negative pausedAt means running; otherwise the stored value itself is the elapsed
        // time, as pause and update set it.
        if (pausedAt < 0L) return System.currentTimeMillis() - this.startTime;
        return pausedAt;
    }

    public final void pause(long now) {
        this.pausedAt = now;
        // Resetting a value that sits at the end keeps the equality test in isFinished from ending
        // the tween while paused.
        if (currentValue == endValue) currentValue = startValue;
    }

    /**
     * Advances the tween by delta ms: a paused tween's frozen time moves forward, then the
     * current value is refreshed.
     */
    public final void update(int delta) {
        if (pausedAt >= 0L) pausedAt += delta;
        getValue();
    }

    public final void setStartTime(long time) {
        this.startTime = time;
    }

    public final boolean isFinished() {
        return !(this.elapsedTime() <= (long) this.duration
                && this.endValue != this.currentValue);
    }

    public final int getValue() {
        if (pausedAt > -1L) {
            // While paused, the value holds at startValue until the frozen time reaches startTime.
            if (startTime > elapsedTime()) return startValue;
        }
        switch (curveType) {
            case 1: // accelerate over the first half, decelerate over the second
                int i;
                if (this.isFinished()) {
                    i = this.endValue;
                } else {
                    float span = (float) this.duration;
                    float time = (float) ((int) this.elapsedTime());

                    // if we're paused, then modify times
                    if (pausedAt > -1L) {
                        // Paused time is measured from startTime, so both the position and the
                        // path length drop by it.
                        time = time - (float) startTime; // how far we travel
                        span = span - (float) startTime; // how long is path
                    }
                    time = Math.min(time, span);
                    int range = Math.abs(this.endValue - this.startValue);
                    span /= 2F; // half of duration
                    // With h as half the duration, the first half gives m*t*t/2 and the second
                    // half ends at m*h*h, which equals the range. For a range of 100 over 1000 ms,
                    // m is 0.0004, giving 12 at 250 ms and 87 at 750 ms.
                    float multiplier = range / (span * span);

                    if (this.startValue < this.endValue) {
                        if (time > span) {
                            i = this.startValue + (int) (multiplier * (-span * span + 2.0F * span * time - time * time / 2F));
                        } else {
                            i = this.startValue + (int) (multiplier * time * time / 2F);
                        }
                    } else {
                        // Going down, time is mirrored so the same curve is measured upward from
                        // endValue and reaches startValue at time zero.
                        time = span * 2F - time;

                        if (time > span) {
                            i = this.endValue + (int) (multiplier * (-span * span + 2.0F * span * time - time * time / 2F));
                        } else {
                            i = this.endValue + (int) (multiplier * time * time / 2F);
                        }
                    }
                }

                this.currentValue = i;
                break;

            case 2: // motion from an initial speed with constant deceleration
                int delta = (int) Math.min(this.elapsedTime(), (long) this.duration);
                // Uses s = v*t - a*t*t/2 up to the duration, where the speed reaches zero and s
                // peaks. The min/max below caps it at the end value.
                int k = (int) (Math.abs(this.initialSpeed) * (float) delta - this.deceleration * ((float) delta * (float) delta / 2F));
                // The sign is restored after working with the speed's magnitude, so a negative
                // speed moves below startValue.
                if (this.initialSpeed < 0) k = -k;
                k = k + startValue;

                // For example, speed 0.8 at 1000 ms gives 800 - 200 = 600 added to startValue,
                // capped at endValue.
                this.currentValue = this.endValue > this.startValue ? Math.min(k, this.endValue) : Math.max(k, this.endValue);
                break;

            default: // linear
                int j;
                if (this.isFinished()) {
                    j = this.endValue;
                } else {
                    float span = (float) this.duration;
                    float time = (float) ((int) this.elapsedTime());
                    if (pausedAt > -1L) {
                        time = time - (float) startTime;
                        span = span - (float) startTime;
                    }
                    // Linear example: start 0, end 100, duration 1000 and 250 ms elapsed give 0.25
                    // and a value of 25; the clamp below stops overshoot.
                    time = time / span;
                    j = this.endValue - this.startValue;
                    j = (int) ((float) this.startValue + time * (float) j);
                    j = this.endValue < this.startValue ? Math.max(this.endValue, j) : Math.min(this.endValue, j);
                }

                this.currentValue = j;
        }
        return currentValue;
    }
}
