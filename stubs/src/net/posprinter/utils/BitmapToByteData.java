// Stand-in for the Xprinter SDK (net.posprinter.utils.BitmapToByteData): turns a Bitmap into the rows of dots
// of a raster image (1 = black), for DataForSendToPrinterPos58.printRasterBmp.
package net.posprinter.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class BitmapToByteData {

    public enum BmpType {
        /** Black where a pixel is darker than the middle grey. */
        Threshold,
        /** Black and white spread by error diffusion (Floyd-Steinberg). */
        Dithering
    }

    public enum AlignType {
        Left, Center, Right
    }

    private BitmapToByteData() {
    }

    /**
     * Packs the bitmap into raster bytes, 8 dots a byte with the leftmost dot in the high bit, widthBytes bytes a
     * row; the image is scaled down to pageWidth dots if wider and placed in the row as align says. Transparent
     * pixels count as white.
     */
    static byte[] rasterBytes(Bitmap bitmap, BmpType type, AlignType align, int pageWidth, int[] sizeOut) {
        Bitmap bmp = bitmap;
        if (pageWidth > 0 && bmp.getWidth() > pageWidth) {
            int height = Math.max(1, Math.round(bmp.getHeight() * (pageWidth / (float) bmp.getWidth())));
            bmp = Bitmap.createScaledBitmap(bmp, pageWidth, height, true);
        }
        int w = bmp.getWidth(), h = bmp.getHeight();
        int rowDots = pageWidth > 0 ? Math.max(pageWidth, w) : w;
        int widthBytes = (rowDots + 7) / 8;
        int left;
        switch (align) {
            case Center: left = (widthBytes * 8 - w) / 2; break;
            case Right: left = widthBytes * 8 - w; break;
            default: left = 0; break;
        }
        float[] grey = new float[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = bmp.getPixel(x, y);
                float a = Color.alpha(c) / 255f;
                float lum = 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
                grey[y * w + x] = lum * a + 255f * (1 - a);
            }
        }
        byte[] out = new byte[widthBytes * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float g = grey[y * w + x];
                boolean black = g < 128f;
                if (type == BmpType.Dithering) {
                    float err = g - (black ? 0f : 255f);
                    if (x + 1 < w) grey[y * w + x + 1] += err * 7 / 16;
                    if (y + 1 < h) {
                        if (x > 0) grey[(y + 1) * w + x - 1] += err * 3 / 16;
                        grey[(y + 1) * w + x] += err * 5 / 16;
                        if (x + 1 < w) grey[(y + 1) * w + x + 1] += err / 16;
                    }
                }
                if (black) {
                    int dot = left + x;
                    out[y * widthBytes + dot / 8] |= (byte) (0x80 >> (dot % 8));
                }
            }
        }
        sizeOut[0] = widthBytes;
        sizeOut[1] = h;
        return out;
    }
}
