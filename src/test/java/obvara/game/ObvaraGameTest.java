/*
 * Tests the game engine directly through update ticks, with no Android. Maps are built in code
 * with level and with, then served through the listener's loadMap. Deaths, items eaten, goals and
 * game overs are recorded for the asserts. ready starts a game on a map and ticks past its
 * countdown. The tests then move the frog and run fixed tick counts before checking its position,
 * tile states and callbacks. Tiles are kept as references, so tests can wait on their states.
 */
package obvara.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obvara.game.Tile.TileState;

import org.junit.Test;

/** The engine's rules: deaths, support, items, teleport, barriers, levels, game over and maps. */
public class ObvaraGameTest {

	/**
	 * Keyed by level number; loadMap serves a fresh all-grass map for any number that is missing.
	 */
	private final Map<Integer, Level> maps = new HashMap<Integer, Level>();
	private final List<Integer> deaths = new ArrayList<Integer>();
	private final List<Character> eaten = new ArrayList<Character>();
	private int over, goals;

	private final GameListener listener = new GameListener() {
		public void died(int cause) {
			deaths.add(cause);
		}

		public void gameOver() {
			over++;
		}

		public void goalAchived() {
			goals++;
		}

		public void initMapRenderers() {
		}

		public void itemEaten(Tile tile) {
			eaten.add(tile.getType());
		}

		public Level loadMap(int route, int number) {
			Level map = maps.get(number);
			return map != null ? map : level();
		}
	};

	/** Grass, with the given rows (row number, then 16 grid characters) in place. */
	private static Level level(Object... rows) {
		// 17 rows of 16 grass cells; each even argument is a row number and the one after it is
		// that row's 16 characters.
		char[][] grid = new char[17][];
		for (int row = 0; row < 17; row++) {
			grid[row] = "GGGGGGGGGGGGGGGG".toCharArray();
		}
		for (int i = 0; i < rows.length; i += 2) {
			grid[(Integer) rows[i]] = ((String) rows[i + 1]).toCharArray();
		}
		Level level = new Level("test");
		level.setGrid(grid);
		return level;
	}

	/** A practice game (three lives) on the given first map, past its countdown. */
	private ObvaraGame ready(Level map) {
		maps.put(1, map);
		ObvaraGame game = new ObvaraGame(listener, 0, 1);
		// One update first, then updates until isCountingDown turns false, as Host.countdown does.
		run(game, 1);
		while (game.isCountingDown()) {
			run(game, 1);
		}
		return game;
	}

	private static void run(ObvaraGame game, int ticks) {
		for (int i = 0; i < ticks; i++) {
			game.update();
		}
	}

	/**
	 * Adds each tile as an item and returns the same level, so calls can be nested.
	 */
	private static Level with(Level level, Tile... tiles) {
		for (Tile tile : tiles) {
			level.addItem(tile);
		}
		return level;
	}

	@Test
	public void eachHazardKillsTheFrogWithItsCause() {
		// Each case pairs the expected cause with a map whose row 15, or tile at (8, 15), sits
		// just above the frog's start, so one jump up lands on it; the banner's x must show the
		// same cause.
		Object[][] cases = {
				{ 7, level(15, "WWWWWWWWWWWWWWWW") },
				{ 14, level(15, "LLLLLLLLLLLLLLLL") },
				{ 9, with(level(), new Tile('T', 8, 15, 1)) },
				{ 10, with(level(), new Tile('M', 8, 15, 1)) },
				{ 8, with(level(), new Tile('K', 8, 15, 1)) },
				{ 11, with(level(), new Tile('E', 8, 15, 1)) },
		};
		for (Object[] hazard : cases) {
			deaths.clear();
			ObvaraGame game = ready((Level) hazard[1]);
			game.getFrog().jumpUp();
			run(game, 12);
			assertEquals(List.of(hazard[0]), deaths);
			assertEquals(hazard[0], game.getBanner().getX());
		}
		// Each mover is placed so it meets the frog within 25 ticks of the jump.
		Object[][] movers = { { 5, new Vehicle(8, 15, 0, 0, 1, 'R') }, { 12, new Vehicle(8, 16.6f, 0, -0.075f, 1, '|') },
				{ 13, new Vehicle(8, 14, 0, 0.1f, 1, 'O') }, { 6, new Animal(8, 15, 0, 0, 1, 'B') } };
		for (Object[] mover : movers) {
			deaths.clear();
			Level map = level();
			if (mover[1] instanceof Vehicle) {
				map.addVehicle((Vehicle) mover[1]);
			} else {
				map.addAnimal((Animal) mover[1]);
			}
			ObvaraGame game = ready(map);
			game.getFrog().jumpUp();
			run(game, 25);
			assertEquals(List.of(mover[0]), deaths);
		}
		deaths.clear();
		// 1600 ticks without a move run the time out.
		run(ready(level()), 1600);
		assertEquals("out of time", List.of(4), deaths);
	}

	@Test
	public void platformsLoweredBridgesAndCrocsCarryTheFrogOverWater() {
		Level water = level(15, "WWWWWWWWWWWWWWWW");
		// Width 3 from column 7 covers column 8, so the jump lands on the platform instead of the
		// water.
		water.addPlatform(new Platform(7, 15, 0.02f, 3, 'G'));
		ObvaraGame game = ready(water);
		float x = game.getFrog().getX();
		game.getFrog().jumpUp();
		run(game, 40);
		assertTrue(deaths.isEmpty());
		assertTrue("rides along", game.getFrog().getX() > x + 0.5f);

		Tile bridge = new Tile('B', 8, 15, 1);
		game = ready(with(level(15, "WWWWWWWWWWWWWWWW"), bridge));
		// Jumps only once the bridge is passive, that is, lowered; once it leaves that state, one
		// more tick drowns the frog with the water cause.
		while (bridge.getState() != TileState.PASSIVE) {
			run(game, 1);
		}
		game.getFrog().jumpUp();
		run(game, 12);
		assertTrue("a lowered bridge", deaths.isEmpty());
		while (bridge.getState() == TileState.PASSIVE) {
			run(game, 1);
		}
		run(game, 1);
		assertEquals("a raised bridge", List.of(7), deaths);

		deaths.clear();
		Tile croc = new Tile('D', 8, 15, 1);
		game = ready(with(level(15, "WWWWWWWWWWWWWWWW"), croc));
		// A timer that is a multiple of 150 starts the croc's cycle; it stays active while timer %
		// 150 is below 82, which leaves ample time for the jump.
		while (croc.getTimer() % 150 != 0) {
			run(game, 1);
		}
		game.getFrog().jumpUp();
		run(game, 12);
		assertTrue("a croc's back", deaths.isEmpty());
		while (croc.getState() != TileState.HIDDEN) {
			run(game, 1);
		}
		run(game, 1);
		assertEquals("a diving croc", List.of(7), deaths);
	}

	@Test
	public void fruitGiftsAndTheExtraLifeGiveTheirBonuses() {
		Tile fruit = new Tile('F', 8, 15, 1);
		Tile gift = new Tile('G', 8, 14, 1);
		ObvaraGame game = ready(with(level(), fruit, gift));
		// 100 ticks first, so the time left has run down before the fruit adds more than 100.
		run(game, 100);
		int time = game.getTimeLeft();
		game.getFrog().jumpUp();
		run(game, 11);
		assertEquals(TileState.PASSIVE, fruit.getState());
		assertTrue("more time", game.getTimeLeft() > time + 100);
		game.getFrog().jumpUp();
		run(game, 11);
		assertEquals(TileState.PASSIVE, gift.getState());
		assertEquals(List.of('F', 'G'), eaten);
		int bonus = game.getBanner().getX();
		// The gift's bonus is shown on the banner as a value from 1 to 4.
		assertTrue(bonus >= 1 && bonus <= 4);

		GameState state = new GameState();
		state.setLevel(3);
		state.setLives(1);
		state.setGameRandom(0);
		Tile life = new Tile('*', 8, 15, 1);
		maps.put(3, with(level(), life));
		game = new ObvaraGame(listener, state);
		// 161 ticks get a game built from a GameState or from the constructor past its countdown.
		run(game, 161);
		// Level 3 shows the extra life, and level 4 below keeps it hidden.
		assertEquals("shown on every third level", TileState.ACTIVE, life.getState());
		game.getFrog().jumpUp();
		run(game, 11);
		assertEquals(2, game.getLives());
		assertEquals(5, game.getBanner().getX());

		state.setLevel(4);
		Tile hidden = new Tile('*', 8, 15, 1);
		maps.put(4, with(level(), hidden));
		game = new ObvaraGame(listener, state);
		run(game, 161);
		assertEquals(TileState.HIDDEN, hidden.getState());
	}

	@Test
	public void aTrampolineThrowsTheFrogToTheNearestLandingZone() {
		// From (8, 15), the zone at (3, 10) is √50 ≈ 7.1 away and the one at (12, 2) is √185 ≈
		// 13.6 away, so the frog lands at (3, 10).
		ObvaraGame game = ready(with(level(), new Tile('Y', 8, 15, 1), new Tile('Z', 12, 2, 1), new Tile('Z', 3, 10, 1)));
		game.getFrog().jumpUp();
		run(game, 11);
		assertFalse("in flight", game.getFrog().isIdle());
		run(game, 20);
		assertEquals(3f, game.getFrog().getX(), 0f);
		assertEquals(10f, game.getFrog().getY(), 0f);
		assertTrue(game.getFrog().isIdle());
	}

	@Test
	public void blockersStopTheJumpAndABarrierOpensNearItsControl() {
		Tile barrier = new Tile('=', 8, 15, 1);
		// A tree sits left of the start, the barrier just above it, and its control at (10, 16);
		// one step right puts the frog beside the control.
		ObvaraGame game = ready(with(level(), new Tile('X', 7, 16, 1), barrier, new Tile('!', 10, 16, 1)));
		Frog frog = game.getFrog();
		// A jump that starts returns true, and any second jump refused while it runs returns
		// false.
		assertTrue(frog.jumpLeft());
		assertFalse("one jump at a time", frog.jumpUp());
		run(game, 11);
		assertEquals("a tree blocks", 8f, frog.getX(), 0f);
		frog.jumpUp();
		run(game, 11);
		assertEquals("a closed barrier blocks", 16f, frog.getY(), 0f);
		frog.jumpRight();
		run(game, 11);
		assertEquals("opened from beside its control", TileState.PASSIVE, barrier.getState());
		frog.jumpLeft();
		run(game, 11);
		frog.jumpUp();
		run(game, 11);
		assertEquals("through the open barrier", 15f, frog.getY(), 0f);
		// 250 ticks pass, and the barrier must be closed again by then.
		run(game, 250);
		assertEquals("closes again", TileState.ACTIVE, barrier.getState());
	}

	@Test
	public void aSteeringTileTurnsAnAnimal() {
		// The bird moving right from (10, 5) meets the '|' at (12, 5) and turns left; the spider
		// moving left from (5, 8) meets the '\\' at (2, 8) and turns up, exactly on column 2.
		Level map = with(level(), new Tile('|', 12, 5, 1), new Tile('\\', 2, 8, 1));
		Animal bird = new Animal(10, 5, 0.05f, 0, 1, 'B');
		Animal spider = new Animal(5, 8, -0.05f, 0, 1, 'I');
		map.addAnimal(bird);
		map.addAnimal(spider);
		ObvaraGame game = ready(map);
		run(game, 70);
		assertEquals(Direction.LEFT, bird.getDirection());
		assertEquals(Direction.UP, spider.getDirection());
		assertEquals(2f, spider.getX(), 0.001f);
	}

	@Test
	public void theTopRowCompletesTheLevelAndTheLastLevelEndsTheGame() {
		maps.put(1, level());
		Level second = level();
		maps.put(2, second);
		ObvaraGame game = new ObvaraGame(listener, 0, -1);
		run(game, 161);
		// Row 1 is one jump below the top row, and that jump completes the level.
		game.getFrog().setPosition(8, 1);
		game.getFrog().jumpUp();
		run(game, 12);
		assertEquals(1, goals);
		assertEquals(2, game.getLevel());
		// The target must exceed 1500 / 4 + 25 = 375 + 25 = 400.
		assertTrue("time, rows and level bonus", game.getScore().getTarget() > 1500 / 4 + 25);
		// 12 more ticks load the second map and put the frog back on row 16.
		run(game, 12);
		assertSame(second, game.getMap());
		assertEquals(16f, game.getFrog().getY(), 0f);

		GameState state = new GameState();
		state.setLevel(16);
		state.setLives(1);
		game = new ObvaraGame(listener, state);
		run(game, 1);
		// Advancing past level 16 records death cause 2, and 80 more ticks end the game.
		game.advanceLevel();
		assertEquals(List.of(2), deaths);
		run(game, 80);
		assertTrue(game.isOver());
		assertEquals(1, over);
	}

	@Test
	public void aDeathCostsALifeAndTheLastLifeEndsTheGame() {
		ObvaraGame game = ready(level());
		game.getFrog().jumpUp();
		run(game, 11);
		int score = game.getScore().getTarget();
		// 1600 ticks run the time out, and 80 more bring the respawn and the next countdown; the
		// 500-point loss leaves lives to spare, so the game goes on.
		run(game, 1600 + 80);
		assertEquals(1, game.getDeaths());
		assertEquals(score - 500, game.getScore().getTarget());
		assertEquals("respawns on the bottom row", 16f, game.getFrog().getY(), 0f);
		assertTrue(game.isCountingDown());
		assertFalse(game.isOver());

		maps.put(1, level());
		ObvaraGame full = new ObvaraGame(listener, 0, -1);
		run(full, 161 + 1600 + 80);
		assertTrue(full.isOver());
		assertEquals(1, over);
		// Once the game is over, the displayed score has caught up with its target.
		assertEquals(full.getScore().getTarget(), full.getScore().getDisplayed());
	}

	@Test
	public void tileStatesFollowTheirTimers() {
		// Tiles are updated alone, without a game.
		Tile fence = new Tile('E', 0, 0, 1);
		Tile croc = new Tile('D', 0, 0, 1);
		Tile archer = new Tile('A', 0, 0, 1);
		List<TileState> fenceStates = new ArrayList<TileState>();
		List<TileState> crocStates = new ArrayList<TileState>();
		for (int tick = 1; tick <= 300; tick++) {
			fence.update();
			croc.update();
			archer.update();
			fenceStates.add(fence.getState());
			crocStates.add(croc.getState());
			assertEquals(archer.getTimer() % 50 > 40 ? TileState.ACTIVE : TileState.PASSIVE, archer.getState());
		}
		// Fence states are checked by index, one tick behind: ticks 49 and 100 are active, tick 50
		// is passive.
		assertEquals(TileState.ACTIVE, fenceStates.get(48));
		assertEquals(TileState.PASSIVE, fenceStates.get(49));
		assertEquals(TileState.ACTIVE, fenceStates.get(99));
		int m = croc.getTimer() % 150;
		// In its 150-tick cycle the croc is active below 82, passive from 82 to 85 and from 147 to
		// 149, and hidden from 86 to 146.
		assertEquals(m < 82 ? TileState.ACTIVE : m < 86 || m > 146 ? TileState.PASSIVE : TileState.HIDDEN, croc.getState());
		assertTrue(crocStates.contains(TileState.HIDDEN) && crocStates.contains(TileState.PASSIVE));
	}

	@Test
	public void theMapParserReadsGridItemsAndMoversAndSkipsABrokenToken() {
		StringBuilder text = new StringBuilder("Test map\n");
		for (int row = 0; row < 17; row++) {
			// A title line, then 17 rows; tokens after a row's 16 cells add platforms, vehicles,
			// item runs and animals on that row.
			text.append(row == 3 ? "WWWWWWWWWWWWWWWW L,0.5,4,3,G L,0.1,-6,2 V,1,2" : "GGGGGGGGGGGGGGGG");
			text.append(row == 5 ? " I,XXXX..DD.F...* V,0.2,8,2,T a,0.5,4,2,S I,bad,x" : "");
			text.append("\n");
		}
		Level map = new MapParser(text.toString()).getLevel();
		assertNotNull(map);
		// getCell(3, 0) is the first cell of the water row, and row 17, outside the grid, reads as
		// a blank.
		assertEquals('W', map.getCell(3, 0));
		assertEquals(' ', map.getCell(17, 0));
		List<Tile> items = map.getItems();
		assertEquals(5, items.size());
		// The four X's become two items, of width 3 and then width 1 at x 3, and the two D's join
		// into one croc of width 2.
		assertEquals(3, items.get(0).getWidth());
		assertEquals(1, items.get(1).getWidth());
		assertEquals(3, items.get(1).getX());
		assertEquals("two crocs make one", 2, items.get(2).getWidth());
		assertEquals('*', items.get(4).getType());
		List<Platform> platforms = map.getPlatforms();
		assertEquals(2, platforms.size());
		assertEquals(Platform.PlatformType.LOG, platforms.get(0).getType());
		// The speed 0.5 in the text reads as 0.02, and a platform token with no type letter gives
		// a lily.
		assertEquals(0.02f, platforms.get(0).getSpeed(), 1e-6f);
		assertEquals(Platform.PlatformType.LILY, platforms.get(1).getType());
		assertEquals(1, map.getVehicles().size());
		assertEquals(Vehicle.VehicleType.RAIL, ((Vehicle) map.getVehicles().get(0)).getType());
		Animal snake = (Animal) map.getAnimals().get(0);
		assertEquals(Animal.AnimalType.SNAKE, snake.getType());
		// The broken I,bad,x token adds nothing, which leaves five items.
		assertEquals("a fixed animal keeps its offset", 7f, snake.getX(), 1e-4f);
	}

}
