/*
 * Models a moving hazard that adds speed to x and verticalSpeed to y on each move() call, wrapping
 * only horizontally, between -4 and 16. The subtype letter picks a VehicleType, and type plus
 * length choose one sprite name at random at construction. containsPoint provides the hit test,
 * accelerate and decelerate scale both speeds together, and setPosition and reset let callers
 * place the vehicle and stop it.
 */
package obvara.game;

import java.util.logging.Logger;

public class Vehicle {

    private static final Logger logger = Logger.getLogger(Vehicle.class.getName());

    // all sprites available
    private static final String[] roadSprites1 = { "biker_%", "bikeb_%", "bikey_%" };
    private static final String[] roadSprites2 = { "carb_%", "carr_%", "carp_%", "carw_%", "cary_%", "van_%" };
    private static final String[] roadSprites3 = { "truck_%", "cartr_%", "fire_%", "cement_%" };
    private static final String[] roadSprites4 = { "lorryr_%", "lorryg_%", "lorryb_%", "bus_%" };

    private static final String[] farmSprites1 = { "tractor_%" };
    private static final String[] farmSprites2 = { "combine_%", "digger_%" };
    private static final String[] farmSprites3 = { "tractrail_%" };

    private static final String[] railSprites2 = { "train2_%" };
    private static final String[] railSprites3 = { "train3o", "train3s_%", "train3y_%" };
    private static final String[] railSprites4 = { "train4b", "train4r_%", "train4w_%" };

    private static final String[] armySprites1 = { "bikeg_%" };
    private static final String[] armySprites2 = { "tankg_%", "tankb_%", "jeep_%" };
    private static final String[] armySprites3 = { "armytruck_%" };
    private static final String[] armySprites4 = { "missile_%" };
 
    private static final String[] arrowSprites = { "arrow" };
    private static final String[] cannonballSprites = { "cannonball" };

    public static enum VehicleType {
        ROAD,
        FARM,
        RAIL,
        ARMY,
        ARROW,
        CANNONBALL,
    }

    private VehicleType type;
    private Renderable renderer;
    private float x;
    private float y;
    private float speed;
    private float verticalSpeed;
    private int length;
    private String sprite;
    private int ticks = 0; // animation clock

    public Vehicle(float x, float y, float speed, float verticalSpeed, int length, char type) {
        // The modulo keeps the sign of x: -4.5 stays -4.5, and 18 becomes 2. y is a float, so a
        // vehicle can sit between rows.
        this.x = x % 16.0f;
        this.y = y;
        this.speed = speed;
        this.verticalSpeed = verticalSpeed;
        this.length = length;
        this.ticks = 0;

        // A blank subtype, which the parser passes by default, means road.
        if (type == 'R' || type == ' ') {
            this.type = VehicleType.ROAD;
        } else if (type == 'F') {
            this.type = VehicleType.FARM;
        } else if (type == 'T') {
            this.type = VehicleType.RAIL;
        } else if (type == 'A') {
            this.type = VehicleType.ARMY;
        } else if (type == '|') {
            this.type = VehicleType.ARROW;
        } else if (type == 'O') {
            this.type = VehicleType.CANNONBALL;
        } else {
            // An unknown letter leaves type null, and the sprite is then null too.
            logger.warning("Error: unknown Vehicle type " + type);
        }

        this.sprite = chooseSprite();
    }

    private String chooseSprite() {
        // different roads depend on length
        String sprites[] = null;
        if (type == VehicleType.ROAD) {
            // A length with no entry, such as rail of length 1 or any length over 4, gives a null
            // sprite; arrows and cannonballs ignore length.
            if (length == 1) sprites = roadSprites1;
            else if (length == 2) sprites = roadSprites2;
            else if (length == 3) sprites = roadSprites3;
            else if (length == 4) sprites = roadSprites4;
        } else if (type == VehicleType.FARM) {
            if (length == 1) sprites = farmSprites1;
            else if (length == 2) sprites = farmSprites2;
            else if (length == 3) sprites = farmSprites3;
        } else if (type == VehicleType.RAIL) {
            if (length == 2) sprites = railSprites2;
            else if (length == 3) sprites = railSprites3;
            else if (length == 4) sprites = railSprites4;
        } else if (type == VehicleType.ARMY) {
            if (length == 1) sprites = armySprites1;
            else if (length == 2) sprites = armySprites2;
            else if (length == 3) sprites = armySprites3;
            else if (length == 4) sprites = armySprites4;
        } else if (type == VehicleType.ARROW) {
            sprites = arrowSprites;
        } else if (type == VehicleType.CANNONBALL) {
            sprites = cannonballSprites;
        }
        if (sprites == null) return null;
        // one at random
        return sprites[(int)(Math.random() * sprites.length)];
    }

    public void move() {
        ticks++;
        x += speed;
        // Vertical motion has no wrap, so y keeps changing while verticalSpeed is non-zero.
        y += verticalSpeed;
        // The left limit sits one unit further out than for platforms. Example: x -3.9 with speed
        // -0.2 reaches -4.1 and jumps to 16.
        if (speed < 0 && x < -4.0f) {
            x = 16.0f;
        }
        if (speed > 0 && x > 16.0f) {
            x = -4.0f;
        }
    }

    public void accelerate() {
        // Both speeds scale by the same factor, so the direction of travel is kept; decelerate's
        // 0.8 undoes one 1.25.
        speed *= 1.25;
        verticalSpeed *= 1.25;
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

    public float getVerticalSpeed() {
        return this.verticalSpeed;
    }

    public VehicleType getType() {
        return this.type;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public boolean containsPoint(double px, double py) {
        // hit test along the vehicle's length
        double xleft = px - x;
        // Example: length 3 at x 5, y 7 covers px from 4.5 to 7.5, exclusive, with py within 0.5
        // of 7.
        return xleft > -0.5 && xleft < (this.length - 0.5) && Math.abs(py - y) < 0.5;
    }

    public void setPosition(int x, int y) {
        // Takes whole-number coordinates; the modulo applied in the constructor is not applied
        // here.
        this.x = x;
        this.y = y;
    }

    public void setRenderer(Renderable renderer) {
        this.renderer = renderer; // can be null
    }

    public void decelerate() {
        speed *= 0.8;
        verticalSpeed *= 0.8;
    }

    public void reset() {
        // Both speeds become 0, and accelerate and decelerate only multiply them, so afterwards
        // the vehicle stays where it is while move() still counts ticks.
        this.ticks = 0;
        this.speed = 0;
        this.verticalSpeed = 0;
    }

}
