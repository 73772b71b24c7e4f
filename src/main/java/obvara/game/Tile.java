/*
 * Represents a static map tile with an upper-cased type character, a position, a width in columns,
 * a state and a timer. The constructor sets the starting state, gives some types a random timer
 * phase and picks a sprite name. update() then advances the timer on each call and cycles the
 * state for timed types such as fences, bridges, crocodiles and barriers. Callers use covers and
 * isPassable for collision, findNearest to locate a tile of a given type, and activate, setState
 * and resetTimer to change a tile from outside.
 */
package obvara.game;

import java.util.List;

public class Tile {

    public enum TileState {
        ACTIVE,  // normal state
        PASSIVE,
        HIDDEN,
    }
    
    private char type;
    private TileState state;
    private Renderable renderer;
    private int x;
    private int y;
    private int width;
    private int timer;
    private String sprite;

    public Tile(char type, int x, int y, int width) {
        // The field is stored upper-cased, but the checks below use the argument as given, so a
        // lowercase letter gets only the random hide and none of the type-specific setup.
        this.type = Character.toUpperCase(type);
        this.x = x;
        this.y = y;
        this.width = width;
        this.state = TileState.ACTIVE;

        if (Character.isLowerCase(type)) {
            // lower case means randomly hidden
            this.state = Math.random() < 0.5 ? TileState.ACTIVE : TileState.HIDDEN;
        }

        if (type == 'K') {
            // mines start out hidden
            this.state = TileState.HIDDEN;
        } else if (type == 'B') {
            // random bridge phase
            this.timer = (int) (Math.random() * 50);
        } else if (type == 'A') {
            // decorative archer
            this.timer = (int) (Math.random() * 40);
            this.state = TileState.PASSIVE;
        } else if (type == 'C') {
            // decorative cannon
            this.timer = (int) (Math.random() * 30) + 10;
            this.state = TileState.PASSIVE;
        } else if (type == 'D') {
            // random croc phase
            this.timer = (int) (Math.random() * 75);
        } else {
            this.timer = 0;
        }

        this.sprite = chooseSprite();
    }

    /**
     * Scans a raw list for the tile of the given type with the smallest Manhattan distance to (px,
     * py). On a tie the earlier tile is kept, and if nothing matches the method returns null.
     */
    public static Tile findNearest(List tiles, float px, float py, char type) {
        Tile nearest = null;
        float nearestDistance = 0.0f;
        for (Tile tile : (List<Tile>) tiles) {
            if (tile.getType() == type) {
                float distance = tile.distanceTo(px, py);
                if (nearest == null || distance < nearestDistance) {
                    nearest = tile;
                    nearestDistance = distance;
                }
            }
        }
        return nearest;
    }

    private String chooseSprite() {
        if (type == 'F') {
            double r = Math.random();
            // one third of each
            if (r < 0.333) return "fruit_apple";
            if (r < 0.6666) return "fruit_banana";
            return "fruit_strawberry";
        } else if (type == 'K') {
            return "mine";
        } else if (type == 'T') {
            return "trap";
        } else if (type == 'M') {
            return "manhole";
        } else if (type == 'E') {
            return "elecfence*";
        } else if (type == 'B') {
            return "bridge*";
        } else if (type == '=') {
            return "barrier*";
        } else if (type == '!') {
            return "barriercontrol*";
        } else if (type == 'D') {
            return "croc*";
        } else if (type == 'X') {
            // X widths outside 1 to 3 fall through to the final null; the parser caps runs at 3.
            if (width == 1) {
                return "tree";
            } else if (width == 2) {
                return "hedge2";
            } else if (width == 3) {
                return "hedge3";
            }
        } else if (type == '-') {
            return "fence";
        } else if (type == 'R') {
            return "rock";
        } else if (type == 'A') {
            return "archer*";
        } else if (type == '%') {
            return "target";
        } else if (type == 'C') {
            return "cannon*";
        } else if (type == 'H') {
            return "crater";
        } else if (type == 'Y') {
            return "trampoline";
        } else if (type == 'Z') {
            return "lz";
        } else if (type == 'S') {
            return "sign_mines";
        } else if (type == 'G') {
            return "gift";
        } else if (type == '*') {
            return "gift";
        } else if (type == '|' || type == '/' || type == '\\') {
            return "";
        }

        return null;
    }

    public boolean isPassable() {
        // X, '-', R, S, A, '%', C and '!' always block. '=' blocks only while ACTIVE, and every
        // other type can be passed.
        return !((type == 'X' || type == '-' || type == 'R' || type == 'S') 
            || (type == 'A' || type == '%' || type == 'C' || type == '!')
            || (type == '=' && state == TileState.ACTIVE));
    }

    public float distanceTo(float px, float py) {
        // Manhattan distance measured from the tile's left column, so width is ignored.
        return Math.abs(px-x) + Math.abs(py-y);
    }

    /**
     * Called once per step. The timer counts for every type, but only E, B, A, C, D, '=' and '!'
     * read it. For D the 150-step cycle is ACTIVE for phases 0-81, PASSIVE for 82-85 and 147-149,
     * and HIDDEN for 86-146.
     */
    public void update() {
        timer++;

        if (type == 'E') {
            // electric fence
            if (timer % 100 == 0) {
                state = TileState.ACTIVE;
            } else if (timer % 100 == 50) {
                state = TileState.PASSIVE;
            }
        } else if (type == 'B') {
            // bridges
            if (timer % 100 == 0) {
                state = TileState.ACTIVE;
            } else if (timer % 100 == 50) {
                state = TileState.PASSIVE;
            }
        } else if (type == 'A') {
            // decorative only
            if (timer % 50 > 40) {
                state = TileState.ACTIVE;
            } else {
                state = TileState.PASSIVE;
            }
        } else if (type == 'C') {
            // decorative only
            if (timer % 40 < 10) {
                state = TileState.ACTIVE;
            } else {
                state = TileState.PASSIVE;
            }
        } else if (type == 'D') {
            // Crocodile 
            if (timer % 150 < 82) {
                // up
                state = TileState.ACTIVE;
            } else if (timer % 150 < 86) {
                // up-ish
                state = TileState.PASSIVE;
            } else if (timer % 150 > 146) {
                // up-ish
                state = TileState.PASSIVE;
            } else {
                // down
                state = TileState.HIDDEN;
            } 
        } else if (type == '=' || type == '!') {
            // barriers
            if (state == TileState.PASSIVE && timer > 250) {
                // always back to active
                timer = 0;
                // The timer counts from construction or the last resetTimer, so a barrier made
                // PASSIVE without a reset can flip back on the very next call.
                state = TileState.ACTIVE;
            }
        }
    }

    public int getTimer() {
        return this.timer;
    }

    public String getSprite() {
        return this.sprite;
    }

    public int getWidth() {
        return this.width;
    }

    public Renderable getRenderer() {
        return this.renderer;
    }

    public TileState getState() {
        return this.state;
    }

    public char getType() {
        return this.type;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public boolean covers(float px, float py) {
        double xleft     = px - x;

        // Same span test as the moving items: width 3 at x 2 covers px from 1.5 to 4.5, exclusive.
        if (xleft > -0.5 && xleft < (width - 0.5) && Math.abs(py - y) < 0.5) {
            return true;
        }
        return false;
    }

    public void activate() {
        // Only fruit tiles that are PASSIVE change; every other tile is left as it is.
        if (type == 'F' && state == TileState.PASSIVE) {
            setState(TileState.ACTIVE);
        }
    }

    public void resetTimer() {
        this.timer = 0;
    }

    public void setRenderer(Renderable renderer) {
        this.renderer = renderer;
    }

    public void setState(TileState state) {
        this.state = state;
    }

}
