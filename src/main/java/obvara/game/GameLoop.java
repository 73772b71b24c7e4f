/*
 * Runs a fixed-rate loop on its own thread. Each pass calls the listener's gameStep and then
 * gameDraw, and sleeps for whatever is left of frameDelay milliseconds; when a pass overruns, it
 * runs one extra step so updates keep pace. Step and draw counts feed updateStats, which reports
 * average fps and ups to the listener. halt() clears the volatile running flag from another
 * thread, and the loop exits after its current pass.
 */
package obvara.game;

import java.util.logging.Logger;

public class GameLoop extends Thread {

    private static final Logger logger = Logger.getLogger(GameLoop.class.getName());

    public interface GameListener {
        void gameStep();
        void gameDraw();
        void gameStats(float fps, float ups);
    }

    private GameListener listener;

    private long lastStatsTime;
    private int updateCount;
    private int frameCount;
    private float fps;
    private float ups;
    private volatile boolean running = false;
    private int statsInterval = 0;
    private int frameDelay;

    public GameLoop(GameListener listener, int frameDelay) {
        this.listener = listener;
        this.frameDelay = frameDelay; // MS
    }

    public void updateStats() {
        int interval = (int) (System.currentTimeMillis() - lastStatsTime);

        // The first call only records the start time, because lastStatsTime is still zero.
        if (lastStatsTime != 0L) {
            // calculate average
            int averageFrameDelay = interval / frameCount;
            // Example: 600 ms over 30 frames averages 20 ms, giving 50 fps. The integer division
            // drops any fraction before the rate is taken.
            fps = 1000.0f / averageFrameDelay;

            int averageUpdateDelay = interval / updateCount;
            ups = 1000.0f / averageUpdateDelay;

            listener.gameStats(fps, ups);
        }

        lastStatsTime = System.currentTimeMillis();
        frameCount = 0;
        updateCount = 0;
    }

    public void setStatsInterval(int statsInterval) {
        this.statsInterval = statsInterval;
    }

    public void halt() {
        running = false;
    }

    @Override
    public void run() {
        logger.config("Game loop start");
        running = true;
        updateStats();
        while (running) {
            long startedAt = System.currentTimeMillis();
            listener.gameStep();
            updateCount++;
            listener.gameDraw();
            frameCount++;

            long endedAt = System.currentTimeMillis();
            long drawTime = endedAt - startedAt;
            // time left in this frame
            int toWait = (int) (frameDelay - drawTime);
            if (toWait < 0) {
                // already too late, do another update now
                listener.gameStep();
                updateCount++;
                // Example: frameDelay 20 and a 25 ms pass give toWait -5; after the extra step it
                // becomes 15, so the loop sleeps 15 ms.
                toWait += frameDelay;
            }

            if (running && toWait > 0) {
                // sleep a bit
                try {
                    Thread.sleep(toWait);
                } catch (InterruptedException e) {
                    logger.config("Thread interrupted");
                    // An interrupt ends the loop instead of being ignored.
                    running = false;
                }
            }

            // Stats are reported only after setStatsInterval gives a positive value; the default 0
            // turns them off.
            if (statsInterval > 0 && frameCount > statsInterval) {
                updateStats();
            }
        }
        logger.config("Game loop end");
    }

}
