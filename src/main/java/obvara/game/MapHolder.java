package obvara.game;

/**
 * level stays null until a subclass assigns it.
 */
public abstract class MapHolder {

    protected Level2 level;

    public Level2 getLevel() {
        return this.level;
    }

}
