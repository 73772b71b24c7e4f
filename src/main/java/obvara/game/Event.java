/*
 * Holds a timed event of a given type at column x. The counter starts at the full duration and
 * drops by one on each tick(), so callers can compare remaining with duration to see how far the
 * event has run.
 */
package obvara.game;

public class Event {

    public enum EventType {
        DIED,
        FEATURE,
    }

    private int x;
    private EventType type;
    private int duration;
    private int remaining;

    public Event(EventType type, int x, int duration) {
        this.type = type;
        this.x = x;
        this.duration = duration;
        this.remaining = duration; // ticks left
    }

    public void tick() {
        remaining--;
    }

    public int getX() {
        return x;
    }

    public int getRemaining() {
        return remaining;
    }

    public int getDuration() {
        return duration;
    }

    public EventType getType() {
        return type;
    }
}
