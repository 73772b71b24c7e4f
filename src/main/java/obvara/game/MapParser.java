package obvara.game;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class MapParser extends MapHolder {

    private static final Logger logger = Logger.getLogger(MapParser.class.getName());

    public MapParser(String mapText) {
        // parse the map into grid and items
        try {
            BufferedReader br;
            br = new BufferedReader(new StringReader(mapText));
            try {
                parse(br);
            
                level.logSummary();
            } finally {
                br.close();
            }
            
        } catch (Exception e) {
            logger.warning("Error: cannot parse map file: " + e);
            e.printStackTrace();
        }
    }

    private void parse(BufferedReader br) throws IOException {
        // Scales the map's speed numbers into per-step movement; a map speed of 2 becomes 0.01.
        float dx = 0.005F;

        // reset level 
        String mapName = br.readLine();
        level = new Level(mapName);
        StringTokenizer st;
        char[][] grid = new char[17][16];

        for (int row = 0; row < 17; row++) {
            String line = br.readLine();
            // A missing row line, or a blank one, throws here or on the next token, and the
            // constructor's catch ends the parse.
            st = new StringTokenizer(line);

            // first token is the grid
            String mas = st.nextToken();
            for (int col = 0; col < mas.length(); col++) {
                if (col < 16) {
                    grid[row][col] = mas.charAt(col);
                }
            }

            // random offset to make numbers more varied
            float rx = (float)Math.random();

            // remainder is items
            while (st.hasMoreTokens()) {
                String tok = st.nextToken();
                StringTokenizer tok2 = new StringTokenizer(tok, ",");
                int tok2count = tok2.countTokens();
                // The first comma field's first character picks the item kind; tok2count includes
                // this field.
                char type = tok2.nextToken().charAt(0);

                // decorative items
                if (type == 'I') {
                    if (tok2count == 2) {
                        String mas2 = tok2.nextToken();
                        int count = 1;
                        for (int i2 = 0; i2 < mas2.length(); i2++) {
                            // Only the first 16 columns are read.
                            if (i2 >= 16) break;
                            char c1 = mas2.charAt(i2);
                            
                            // next char
                            char c2 = ((i2+1) < mas2.length()) ? mas2.charAt(i2+1) : '.'; // default=end

                            // Runs of the same character merge into one tile: X and D runs grow up
                            // to 3 wide, and every other character stays 1 wide. Example: "XXXX."
                            // gives a width-3 tile at column 0 and a width-1 tile at column 3.
                            if (c1 == c2 && count < ((c1 != 'X' && c1 != 'D') ? 1 : 3)) { // tree and hedges 
                                // merge trees into hedges, plus crocs
                                count++;
                            } else {
                                // end of run
                                if (c1 != '.') {
                                    // The tile starts at the run's first column, i2-count+1.
                                    Tile item = new Tile(c1, i2-count+1, row, count);
                                    level.addItem(item);                                                
                                }
                                // ready to reset 
                                count = 1;
                            }
                        }
                        
                    } else {
                        logger.warning("Error: cannot parse token '" + tok + "'");
                    }
                } else if (tok2count < 4) {
                    // Moving items need at least a type, an offset, a speed and a length.
                    logger.warning("Error: cannot parse token '" + tok + "'");
                } else {
                    // LVA
                    float x = Float.parseFloat(tok2.nextToken());
                    float speed = Float.parseFloat(tok2.nextToken()); 
                    speed *= dx;
                    // Scaled speeds smaller than 0.01 in size, which come from map values under 2,
                    // are reported but still used.
                    if (speed > -0.01f && speed < 0.01f) {
                        logger.warning("Warning: item type " + type + " has invalid speed " + speed);
                    }
                    int length = Integer.parseInt(tok2.nextToken());
                    char subType = ' '; // none 
                    if (tok2.hasMoreTokens()) {
                        subType = tok2.nextToken().charAt(0);
                    }

                    // animals and vehicle and platforms are dynamic
                    if (type == 'L') {
                        // rx is drawn once per row, so every item on that row gets the same shift.
                        // Example: offset 0.25 with rx 0.5 gives 0.75*19 = 14.25, which stays
                        // 14.25 after the modulo and becomes 11.25 after subtracting 3.
                        x += rx; /// randomise off-screen offset
                        x *= 19;
                        x %= 19;
                        x += -3;
                        Platform p = new Platform(x, row, speed, length, subType);
                        level.addPlatform(p);
                    } else if (type == 'V') {
                        x += rx; // randomise off-screen offset
                        x *= 20;
                        x %= 20;
                        x += -4;
                        Vehicle v = new Vehicle(x, row, speed, 0, length, subType);
                        level.addVehicle(v);
                    } else if (type == 'A' || type == 'a') {
                        // lower case 'a' keeps its given offset
                        if (type == 'A') {
                            x += rx; // randomise off-screen offset
                        }
                        // Example: an 'a' with offset 0.5 gives 0.5*18 = 9, which becomes 7 after
                        // subtracting 2.
                        x *= 18;
                        x %= 18;
                        x += -2;
                        Animal a = new Animal(x, row, speed, 0, length, subType);
                        level.addAnimal(a);
                    } else {
                        logger.warning("Error: uknown type '" + tok + "'");
                    }
                }

            }
        }
        // The grid is attached only after every row parses, so a failure partway through leaves
        // the level without one.
        level.setGrid(grid);

    }

}
