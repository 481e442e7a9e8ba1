/*
 * Renders text as a 400 by 400 QR code bitmap with ZXing. Character set, error correction and
 * margin are passed to the encoder only when they are non-empty, so ZXing's defaults apply
 * otherwise. Empty content or an encoding failure returns null.
 */
package com.solvodor.miniprog.config;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码编码器
 */
public final class QrCodeEncoder {
    /**
     * 生成二维码
     *
     * @param codeString 二维码内容
     * @param character  编码方式
     * @param errCorr    容错等级
     * @param margin     边距
     */
    public static Bitmap encodeQrCode(String codeString, String character, String errCorr, String margin) {
        if (TextUtils.isEmpty(codeString)) {
            return null;
        }

        try {
            final int BITMAP_WIDTH = 400;

            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();

            if (!TextUtils.isEmpty(character)) {
                // 设置编码方式
                hints.put(EncodeHintType.CHARACTER_SET, character);
            }

            if (!TextUtils.isEmpty(errCorr)) {
                // 指定容错等级
                hints.put(EncodeHintType.ERROR_CORRECTION, errCorr);
            }

            if (!TextUtils.isEmpty(margin)) {
                // 设置二维码边的大小
                hints.put(EncodeHintType.MARGIN, margin);
            }

            // The 400 by 400 size is passed to ZXing, which returns a matrix of that size with the
            // code scaled to fit and padded by the margin.
            BitMatrix qrcode = new QRCodeWriter().encode(codeString, BarcodeFormat.QR_CODE, BITMAP_WIDTH, BITMAP_WIDTH, hints);

            int[] pixels = new int[BITMAP_WIDTH * BITMAP_WIDTH];

            // Fills the pixels row by row, so module (x, y) goes to index y * 400 + x. For example
            // (3, 2) maps to 803.
            for (int y = 0; y < BITMAP_WIDTH; y++) {
                for (int x = 0; x < BITMAP_WIDTH; x++) {
                    if (qrcode.get(x, y)) {
                        // Set modules become opaque black and the rest opaque white, so the bitmap
                        // has no transparency.
                        pixels[y * BITMAP_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * BITMAP_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            Bitmap qrcodeBitmap = Bitmap.createBitmap(BITMAP_WIDTH, BITMAP_WIDTH, Bitmap.Config.ARGB_8888);
            // A stride of 400 matches the row-major layout of the array filled above.
            qrcodeBitmap.setPixels(pixels, 0, BITMAP_WIDTH, 0, 0, BITMAP_WIDTH, BITMAP_WIDTH);

            return qrcodeBitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }
}
