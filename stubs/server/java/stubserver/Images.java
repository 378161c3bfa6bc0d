/*
 * Part of the stand-in back end (stubs/server, see StubServer.java): the PNG images it draws, pixel by pixel (no
 * fonts, no display needed): the captcha showing its digits, and QR codes (zxing core encodes them).
 */
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Draws PNGs pixel by pixel. The captcha scales 5x7 digit glyphs by 4 over noise from a Random
 * seeded with the code's hash, so the same code always gives the same image (four digits give
 * 132x44). The code must hold only the digits 0-9, because each character indexes DIGITS by minus
 * '0'. QR images copy a 240x240 zxing matrix to black and white.
 */
final class Images {
    /** 5x7 glyphs of the digits 0-9, row by row. */
    private static final String[] DIGITS = {
        "01110100011001110101110011000101110", "00100011000010000100001000010001110",
        "01110100010000100010001000100011111", "11111000100010000010000011000101110",
        "00010001100101010010111110001000010", "11111100001111000001000011000101110",
        "00110010001000011110100011000101110", "11111000010001000100010000100001000",
        "01110100011000101110100011000101110", "01110100011000101111000010001001100",
    };

    private Images() {
    }

    static byte[] captcha(String code) {
        int scale = 4;
        int w = 20 + code.length() * 7 * scale;
        int h = 7 * scale + 16;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Random noise = new Random(code.hashCode());
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, noise.nextInt(12) == 0 ? 0xB0C4DE : 0xF2F2E6);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String glyph = DIGITS[code.charAt(i) - '0'];
            int color = new int[] {0x1F3A93, 0x8E2430, 0x1E6B33, 0x5B2C83}[i % 4];
            int left = 10 + i * 7 * scale;
            int top = 8 + noise.nextInt(5) - 2;
            for (int r = 0; r < 7; r++) {
                for (int col = 0; col < 5; col++) {
                    if (glyph.charAt(r * 5 + col) == '1') {
                        fill(img, left + col * scale, top + r * scale, scale, scale, color);
                    }
                }
            }
        }
        return png(img);
    }

    static byte[] qr(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return png(img);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void fill(BufferedImage img, int x0, int y0, int w, int h, int color) {
        for (int y = Math.max(0, y0); y < Math.min(img.getHeight(), y0 + h); y++) {
            for (int x = Math.max(0, x0); x < Math.min(img.getWidth(), x0 + w); x++) {
                img.setRGB(x, y, color);
            }
        }
    }

    private static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
