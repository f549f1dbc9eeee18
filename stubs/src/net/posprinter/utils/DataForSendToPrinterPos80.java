// Stand-in for the Xprinter SDK (net.posprinter.utils.DataForSendToPrinterPos80): ESC/POS commands for an
// 80 mm receipt printer, as bytes.
package net.posprinter.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public final class DataForSendToPrinterPos80 {

    private static final byte ESC = 0x1B, GS = 0x1D, LF = 0x0A;

    private DataForSendToPrinterPos80() {
    }

    /** ESC @: clears the buffer and resets the modes. */
    public static byte[] initializePrinter() {
        return new byte[]{ESC, 0x40};
    }

    /** LF: prints the buffer and feeds one line. */
    public static byte[] printAndFeedLine() {
        return new byte[]{LF};
    }

    /** ESC a n: 0 left, 1 centre, 2 right. */
    public static byte[] selectAlignment(int n) {
        return new byte[]{ESC, 0x61, (byte) n};
    }

    /** GS ! n: character width (high nibble) and height (low nibble) multipliers. */
    public static byte[] selectCharacterSize(int n) {
        return new byte[]{GS, 0x21, (byte) n};
    }

    /** ESC M n: character font. */
    public static byte[] selectFont(int n) {
        return new byte[]{ESC, 0x4D, (byte) n};
    }

    /** ESC SP n: right-side character spacing in dots. */
    public static byte[] setCharRightSpace(int n) {
        return new byte[]{ESC, 0x20, (byte) n};
    }

    /** GS w n: barcode module width. */
    public static byte[] setBarcodeWidth(int n) {
        return new byte[]{GS, 0x77, (byte) n};
    }

    /** GS h n: barcode height in dots. */
    public static byte[] setBarcodeHeight(int n) {
        return new byte[]{GS, 0x68, (byte) n};
    }

    /** GS a n: which printer status changes the printer reports by itself. */
    public static byte[] openOrCloseAutoReturnPrintState(int n) {
        return new byte[]{GS, 0x61, (byte) n};
    }

    /** GS V m n: cut the paper (m 65/66: feed n lines first). */
    public static byte[] selectCutPagerModerAndCutPager(int m, int n) {
        return new byte[]{GS, 0x56, (byte) m, (byte) n};
    }

    /** GS ( k, function 167: QR module size in dots. */
    public static byte[] SetsTheSizeOfTheQRCodeSymbolModule(int n) {
        return new byte[]{GS, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, (byte) n};
    }

    /** GS ( k, function 169: QR error correction level (48 L, 49 M, 50 Q, 51 H). */
    public static byte[] SetsTheErrorCorrectionLevelForQRCodeSymbol(int n) {
        return new byte[]{GS, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, (byte) n};
    }

    /** Stores the content as a QR symbol (function 180) and prints it (function 181), with module size and error level. */
    public static byte[] printQRcode(int moduleSize, int errorLevel, String content) {
        byte[] data = content == null ? new byte[0] : content.getBytes(Charset.forName("UTF-8"));
        int len = data.length + 3;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(SetsTheSizeOfTheQRCodeSymbolModule(moduleSize), 0, 8);
        out.write(SetsTheErrorCorrectionLevelForQRCodeSymbol(errorLevel), 0, 8);
        byte[] store = {GS, 0x28, 0x6B, (byte) (len & 0xFF), (byte) ((len >> 8) & 0xFF), 0x31, 0x50, 0x30};
        out.write(store, 0, store.length);
        out.write(data, 0, data.length);
        byte[] print = {GS, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30};
        out.write(print, 0, print.length);
        return out.toByteArray();
    }
}
