/*
 * Gives subclasses a level field to fill and exposes it through getLevel.
 */
package obvara.game;

public abstract class MapHolder {

    protected Level level;

    public Level getLevel() {
        return this.level;
    }

}
