/*
 * Models a platform that moves sideways along one row. At construction, the map subtype letter
 * picks a PlatformType, and type plus length pick a sprite name once. Each move() call adds speed
 * to x and wraps it between -3 and 16 so the platform re-enters from the far side, while ticks
 * counts the calls. containsPoint tests whether a position lies on the platform, and accelerate
 * and decelerate scale its speed.
 */
package obvara.game;

import java.util.logging.Logger;

public class Platform {

    // all sprites available
    private static final String[] lilySprites1 = { "lily1" };
    private static final String[] lilySprites2 = { "lily2" };
    private static final String[] lilySprites3 = { "lily3" };
    private static final String[] logSprites2 = { "log2" };
    private static final String[] logSprites3 = { "log3" };
    private static final String[] iceSprites1 = { "ice1" };
    private static final String[] iceSprites2 = { "ice2" };
    private static final String[] turtleSprites = { "turtle_%_*" };
    private static final String[] raftSprites1 = { "raft1" };
    private static final String[] raftSprites2 = { "raft2" };
    private static final String[] pumiceSprites1 = { "pumice1" };
    private static final String[] pumiceSprites2 = { "pumice2" };

    private static final Logger logger = Logger.getLogger(Platform.class.getName());

    public static enum PlatformType {
        LILY,
        LOG,
        TURTLE,
        ICE,
        RAFT,
        PUMICE,
    }

    private PlatformType type;
    private Renderable renderer;
    private float x;
    private float speed;
    private int row;
    private int length;
    private String sprite;
    private int ticks = 0; // animation clock

    public Platform(float x, int row, float speed, int length, char type) {
        // The modulo keeps the sign of x: -3.5 stays -3.5, and 17 becomes 1.
        this.x = x % 16.0f;
        this.row = row;
        this.speed = speed;
        this.length = length;

        // A blank subtype, which the parser passes when none is given, means lily.
        if (type == 'L' || type == ' ') {
            this.type = PlatformType.LILY; // default
        } else if (type == 'G') {
            this.type = PlatformType.LOG;
        } else if (type == 'T') {
            this.type = PlatformType.TURTLE;
        } else if (type == 'I') {
            this.type = PlatformType.ICE;
        } else if (type == 'R') {
            this.type = PlatformType.RAFT;
        } else if (type == 'P') {
            this.type = PlatformType.PUMICE;
        } else {
            // An unknown letter leaves type null, so chooseSprite finds no match and the sprite is
            // null.
            logger.warning("Error: unknown Lily type " + type);
        }

        this.sprite = chooseSprite();
    }

    private String chooseSprite() {
        String sprites[] = null;
        if (type == PlatformType.LILY) {
            // Only these lengths have sprites: lily 1 to 3, log 2 to 3, and ice, raft and pumice 1
            // to 2. Any other length gives a null sprite.
            if (length == 1) sprites = lilySprites1;
            else if (length == 2) sprites = lilySprites2;
            else if (length == 3) sprites = lilySprites3;
        } else if (type == PlatformType.LOG) {
            if (length == 2) sprites = logSprites2;
            else if (length == 3) sprites = logSprites3;
        } else if (type == PlatformType.TURTLE) {
            // one size only
            sprites = turtleSprites;
        } else if (type == PlatformType.ICE) {
            if (length == 1) sprites = iceSprites1;
            else if (length == 2) sprites = iceSprites2;
        } else if (type == PlatformType.RAFT) {
            if (length == 1) sprites = raftSprites1;
            else if (length == 2) sprites = raftSprites2;
        } else if (type == PlatformType.PUMICE) {
            if (length == 1) sprites = pumiceSprites1;
            else if (length == 2) sprites = pumiceSprites2;
        }

        if (sprites == null) return null;
        
        // one at random
        return sprites[(int)(Math.random() * sprites.length)];
    }

    public void move() {
        ticks++;

        x += speed;

        // A platform moving left reappears at 16 once it passes -3, and one moving right reappears
        // at -3 once it passes 16; a zero speed never wraps. Example: x -2.9 with speed -0.2
        // reaches -3.1 and jumps to 16.
        if (speed < 0 && x < -3.0f) {
            x = 16.0f;
        }
        if (speed > 0 && x > 16.0f) {
            x = -3.0f;
        }
    }

    public void accelerate() {
        // decelerate multiplies by 0.8, so one call of each restores the speed, up to rounding.
        speed *= 1.25;
    }

    public int getTicks() {
        return this.ticks;
    }

    public String getSprite() {
        return this.sprite;
    }

    public int getLength() {
        return this.length;
    }

    public Renderable getRenderer() {
        return this.renderer;
    }

    public float getSpeed() {
        return this.speed;
    }

    public PlatformType getType() {
        return this.type;
    }

    public float getX() {
        return this.x;
    }

    public int getRow() {
        return this.row;
    }

    public boolean containsPoint(double px, double py) {
        // The platform spans from x-0.5 to x+length-0.5 along the row and half a unit either side
        // of it. Example: length 2 at x 4.0 covers px from 3.5 to 5.5, exclusive.
        double xleft     = px - x;

        return xleft > -0.5 && xleft < this.length - 0.5 && Math.abs(py - row) < 0.5;
    }

    public void setRenderer(Renderable renderer) {
        this.renderer = renderer; // can be null
    }

    public void decelerate() {
        speed *= 0.8;
    }

}
