/*
 * Feeds Google Maps with tiles read from APK assets: getTile flips the row number, readTileImage
 * copies the asset into a byte array, and the bytes become a 256 by 256 Tile. Since
 * getTileFilename ignores its coordinates, every tile is map/blank.png; a failed read yields a
 * null tile.
 */
package com.PelviRen.FormsUniversal.GPS;

import android.content.res.AssetManager;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

// Utilizing asset manager to load tiles from the APK
public class CustomMapTileProvider implements TileProvider {
    private AssetManager mAssets;
    private static final int BUFFER_SIZE = 16384;
    private static final int TILE_WIDTH = 256;
    private static final int TILE_HEIGHT = 256;

    public CustomMapTileProvider(AssetManager assets) {
        mAssets = assets;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        // The flip maps row y at a given zoom to 2^zoom - 1 - y, so at zoom 3 row 2 becomes 8 - 1
        // - 2 = 5.
        byte[] image = readTileImage(x, fixYCoordinate(y, zoom), zoom);
        return image == null ? null : new Tile(TILE_WIDTH, TILE_HEIGHT, image);
    }

    // Return a blank tile everywhere
    private byte[] readTileImage(int x, int y, int zoom) {
        InputStream in = null;
        ByteArrayOutputStream buffer = null;

        try {
            in = mAssets.open(getTileFilename(x, y, zoom));
            buffer = new ByteArrayOutputStream();

            int nRead;
            byte[] data = new byte[BUFFER_SIZE];

            // Copies only the nRead bytes each call reports, so a short final chunk is not padded
            // with stale buffer contents.
            while ((nRead = in.read(data, 0, BUFFER_SIZE)) != -1) {
                buffer.write(data, 0, nRead);
            }

            buffer.flush();

            return buffer.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) try { in.close(); } catch (Exception ignored) {}
            // Both streams are closed on every path, and close failures are ignored so they cannot
            // replace the returned result.
            if (buffer != null) try { buffer.close(); } catch (Exception ignored) {}
        }
    }

    private int fixYCoordinate(int y, int zoom) {
        return (1 << zoom) - 1 - y;
    }

    private String getTileFilename(int x, int y, int zoom) {
        return "map/blank.png";
    }
}
