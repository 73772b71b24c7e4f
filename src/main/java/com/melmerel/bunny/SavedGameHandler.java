/*
 * Saves, loads and deletes one game state in a private app file using Java serialization. Each
 * save overwrites the single file, and load turns a missing file into null. Other read or write
 * errors are logged rather than thrown, so a failed load also gives null and a failed save gives
 * the caller no signal.
 */
package com.melmerel.bunny;

import util.AppLogger;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import obvara.game.GameState;

/**
 * Keeps a single obvara GameState in a private app file, using Java serialization.
 */
public class SavedGameHandler {

    private static final String TAG = "SavedGameHandler";

    private static final String OBVARA_SAVED_GAME = "obvara_saved_game";

    public static void saveObvaraGame(Context context, GameState gameState) {
        // MODE_PRIVATE replaces any earlier save rather than appending to it.
        try (FileOutputStream file = context.openFileOutput(OBVARA_SAVED_GAME, Context.MODE_PRIVATE)) {
            ObjectOutputStream out = new ObjectOutputStream(file);
            try {
                out.writeObject(gameState);
            }
            finally {
                // Closing the object stream flushes its buffered data before the file stream
                // closes.
                out.close();
            }
        }catch(IOException e) {
            AppLogger.error("Unable to create obvara saved game "+e.getMessage());
        }
    }

    public static void deleteObvaraGame(Context context) {
        context.deleteFile(OBVARA_SAVED_GAME);
    }

    public static GameState loadObvaraGame(Context context) {
        GameState gameState = null;
        try {
            try (FileInputStream file = context.openFileInput(OBVARA_SAVED_GAME)) {
                ObjectInputStream in = new ObjectInputStream(file);
                try {
                    // The cast expects the file to hold a GameState written by saveObvaraGame.
                    gameState = (GameState) in.readObject();
                }
                finally {
                    in.close();
                }
            }catch (FileNotFoundException e) {
                // A missing file just means nothing was saved, so it returns null without logging.
                return null;
            }
        }
        catch (IOException e) {
            AppLogger.error("Unable to load obvara saved game - IOException "+e.getMessage());
        }
        catch (ClassNotFoundException e) {
            AppLogger.error("Unable to load obvara saved game - ClassNotFoundException "+e.getMessage());
        }
        return gameState;
    }
}
