/*
 * Container for one map that a loader fills through setGrid and the add methods before play. The
 * getters hand out the same lists that the adders append to, so later changes by callers show up
 * here. The grid is read row first, and the constructor and logSummary log through
 * java.util.logging, which reaches the Android log when AppLogger's handler is installed on the
 * root logger.
 */
package obvara.game;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * A parsed map: the character grid plus items, platforms, vehicles and animals in the order they
 * were added.
 */
public class Level {

    private static final Logger logger = Logger.getLogger(Level.class.getName());

    /**
     * Null until setGrid, so getWidth, getHeight and getCell fail before that call.
     */
    private char[][] grid;
    /**
     * Raw lists; each holds one kind of object, in the order its adder received them.
     */
    private List items = new ArrayList();
    private List platforms = new ArrayList();
    private List vehicles = new ArrayList();
    private List animals = new ArrayList();
    private String name;

    public static boolean isGroundTile(char tile) {
        // 'W', 'I' and 'L' cells count as not ground.
        return tile != 'W' && tile != 'I' && tile != 'L';
    }

    public Level(String mapName) {
        // Logged at INFO under the logger obvara.game.Level, which AppLogger.LogHandler tags as
        // Level.
        logger.info("set mapName=" + mapName);
        this.name = mapName;
    }

    public void addAnimal(Animal d) {
        animals.add(d);
    }

    public void setGrid(char[][] grid) {
        this.grid = grid;
    }

    public void addItem(Tile i) {
        items.add(i);
    }

    public void addPlatform(Platform p) {
        platforms.add(p);
    }

    public void addVehicle(Vehicle v) {
        vehicles.add(v);
    }

    /**
     * Call once the loader has added everything, since the counts are of the lists at that moment.
     */
    public void logSummary() {
        logger.info("Loaded map " + name + " with :");
        // This count is of platforms.
        logger.info("  liles " + platforms.size());
        logger.info("  vehicles " + vehicles.size());
        logger.info("  animals " + animals.size());
        logger.info("  items " + items.size());
    }

    public List getAnimals() {
        return animals;
    }

    public int getWidth() {
        // Needs setGrid() first. Width is taken from the first row.
        return grid[0].length;
    }

    public List getItems() {
        return items;
    }

    public List getPlatforms() {
        return platforms;
    }

    public char getCell(int row, int col) {
        // The bounds are the fixed 17x16 used by MapParser, not the grid's own size. Outside them
        // a blank is returned.
        if (row >= 0 && col >= 0 && row < 17 && col < 16) {
            // Indexed row first, so row selects the inner array.
            return grid[row][col];
        }
        // empty square 
        return ' ';
    }

    public int getHeight() {
        // Counts rows, whereas getWidth counts the columns of row 0.
        return grid.length;
    }

    public List getVehicles() {
        return vehicles;
    }

}
