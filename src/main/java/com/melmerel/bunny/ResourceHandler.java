/*
 * Reads a raw resource, looked up by name, into a single string, or returns null after logging if
 * it can't be found or read.
 */
package com.melmerel.bunny;

import util.AppLogger;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceHandler {

    private static final String TAG = "ResourceHandler";

    private Resources res;

    public ResourceHandler(Resources resources) {
        res = resources;
    }

    public String loadResource(String from) {
        BufferedReader rdr = null;
        try {
            // The name is resolved at runtime in this class's package; 0 means there is no raw
            // resource of that name.
            int id = res.getIdentifier(from, "raw", getClass().getPackage().getName());
            if (id == 0) {
                // Thrown only to reach the shared catch, which logs and returns null.
                throw new IOException("Can't find resource "+from);
            }
            InputStream is = res.openRawResource(id);
            rdr = new BufferedReader(new InputStreamReader(is), 1024);
            String read;
            StringBuilder strB = new StringBuilder();
            try {
                do {
                    read = rdr.readLine();
                    if (read != null) {
                        // Every line, including the last, ends in "\n" whatever line endings the
                        // file used, and an empty resource yields an empty string.
                        strB.append(read).append("\n");
                    }
                }while (read != null);
            }
            finally {
                // Closing the reader also closes the raw resource stream it wraps.
                rdr.close();
            }
            return strB.toString();
        }
        catch (IOException e) {
            AppLogger.error("Error loading file: " + from );
        }
        return null;
    }

}
