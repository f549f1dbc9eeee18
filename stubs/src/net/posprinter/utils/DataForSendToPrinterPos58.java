// Stand-in for the Xprinter SDK (net.posprinter.utils.DataForSendToPrinterPos58): ESC/POS commands for a
// 58 mm receipt printer, as bytes.
package net.posprinter.utils;

import android.graphics.Bitmap;

public final class DataForSendToPrinterPos58 {

    private DataForSendToPrinterPos58() {
    }

    /** ESC @: clears the buffer and resets the modes. */
    public static byte[] initializePrinter() {
        return new byte[]{0x1B, 0x40};
    }

    /** GS v 0 m xL xH yL yH d...: prints the bitmap as a raster image (m: 0 normal, 1 double width, 2 double height, 3 both). */
    public static byte[] printRasterBmp(int m, Bitmap bitmap, BitmapToByteData.BmpType bmpType, BitmapToByteData.AlignType alignType, int pageWidth) {
        int[] size = new int[2];
        byte[] dots = BitmapToByteData.rasterBytes(bitmap, bmpType, alignType, pageWidth, size);
        byte[] out = new byte[8 + dots.length];
        out[0] = 0x1D;
        out[1] = 0x76;
        out[2] = 0x30;
        out[3] = (byte) m;
        out[4] = (byte) (size[0] & 0xFF);
        out[5] = (byte) ((size[0] >> 8) & 0xFF);
        out[6] = (byte) (size[1] & 0xFF);
        out[7] = (byte) ((size[1] >> 8) & 0xFF);
        System.arraycopy(dots, 0, out, 8, dots.length);
        return out;
    }
}
