/*
 * Copies the source into a mutable ARGB_8888 bitmap at construction and blurs that copy in place.
 * blur reads all pixels into an array and runs three passes. Each pass applies a row blur that
 * writes its result turned on its side, twice, so both rows and columns are blurred and the layout
 * turns back. It then writes the pixels into the copy.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Blurs a copy of a bitmap (three box blurs across and down, close to a gaussian blur); the source
 * may be shared, e.g. held in the image loader's memory cache, and stays as it is.
 */
public final class BlurTool {

    public Bitmap bitmap;

    public BlurTool(Bitmap source) {
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void blur(int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // turned holds the turned layout: one row per source column, each height values long.
        int[] pixels = new int[width * height];
        int[] turned = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            blurRows(pixels, turned, width, height, radius);
            // Swapping width and height blurs the source's columns and writes them back in the
            // original row order.
            blurRows(turned, pixels, height, width, radius);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Averages each row of in over 2 * radius + 1 pixels (edges repeat) and writes it as a column of
     * out, so a second call with width and height swapped blurs the columns and turns it back.
     */
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        // Each channel is summed over the window and divided. For example, radius 1 and channel
        // values 0, 30, 60 give 10, 30, 50, with the edge value repeated at both ends.
        int div = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int[] sum = new int[4];
            for (int i = -radius; i <= radius; i++) {
                add(sum, in[row + Math.min(Math.max(i, 0), width - 1)], 1);
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                // Slides the window one pixel right: adds the pixel entering on the right and
                // removes the one leaving on the left, both clamped to the row.
                add(sum, in[row + Math.min(x + radius + 1, width - 1)], 1);
                add(sum, in[row + Math.max(x - radius, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        // Alpha uses >>>, so a pixel with the top bit set gives 0..255 rather than a negative
        // value.
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * (pixel >> 16 & 0xff);
        sum[2] += sign * (pixel >> 8 & 0xff);
        sum[3] += sign * (pixel & 0xff);
    }
}
