/*
 * Gains raise only the target, which animate() closes at 10 points per call, while losses lower
 * both values at once so the display never lags on the way down.
 */
package obvara.game;

/**
 * Counts score up or down towards target, animating over time
 */
public class ScoreCounter {

    private int target;
    private int displayed;
    private int lastGain;

    public ScoreCounter() {
        this.target = 0;
        this.displayed = 0;
    }

    public ScoreCounter(int initial) {
        this.target = initial;
        this.displayed = initial;
    }

    public void addScore(int points) {
        // Zero points take the else branch and change nothing.
        if (points > 0) {
            lastGain = points;
            target += points;
        } else {
            // subtract immediately
            displayed += points;
            target += points;
        }
    }

    public void animate() {
        // one tick, moving towards the target score
        if (displayed + 10 < target) {
            displayed += 10;
        } else if (displayed < target) {
            displayed = target;
        }
    }

    public float getProgress() {
        // Gives the fraction of the last gain still to be shown: lastGain 50, target 100 and
        // displayed 70 give 0.6.
        return (float) (target - displayed) / lastGain;
    }

    public int getTarget() {
        return this.target;
    }

    public int getDisplayed() {
        return this.displayed;
    }

    public void snapToTarget() {
        this.displayed = this.target;
    }

}
