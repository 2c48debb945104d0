package com.arcsoft.face;

import android.content.Context;

/**
 * Stand-in for the ArcSoft face SDK's engine (the SDK is served by no registry, and a face
 * recognition engine is not rebuilt): a plain one that lets the arcface plugin run. Init always
 * succeeds; a grey frame holds one face when it is not flat (its grey levels differ), and that
 * face's feature is the whole frame scaled down to 8 x 8 grey levels; two features are as similar
 * as their levels are close (1 for the same, 0 for opposite ones).
 */
public class FaceEngine {

    public static final int MOK = 0;
    public static final int MERR_BAD_STATE = 5;
    public static final int MERR_NO_FACE = 81925;

    private static final int SIDE = 8;
    private static final int MIN_CONTRAST = 16;

    private boolean initialised;

    public int init(Context context) {
        initialised = true;
        return MOK;
    }

    public int unInit() {
        initialised = false;
        return MOK;
    }

    /** Extracts the face of a grey frame (one byte a pixel, as the Y plane of NV21) into feature. */
    public int extractFaceFeature(byte[] grey, int width, int height, FaceFeature feature) {
        if (!initialised) {
            return MERR_BAD_STATE;
        }
        if (grey == null || width < SIDE || height < SIDE || grey.length < width * height) {
            return MERR_NO_FACE;
        }
        byte[] data = new byte[SIDE * SIDE];
        int min = 255;
        int max = 0;
        for (int cy = 0; cy < SIDE; cy++) {
            for (int cx = 0; cx < SIDE; cx++) {
                long sum = 0;
                int count = 0;
                for (int y = cy * height / SIDE; y < (cy + 1) * height / SIDE; y++) {
                    for (int x = cx * width / SIDE; x < (cx + 1) * width / SIDE; x++) {
                        sum += grey[y * width + x] & 0xff;
                        count++;
                    }
                }
                int level = (int) (sum / count);
                min = Math.min(min, level);
                max = Math.max(max, level);
                data[cy * SIDE + cx] = (byte) level;
            }
        }
        if (max - min < MIN_CONTRAST) {
            return MERR_NO_FACE;
        }
        feature.setFeatureData(data);
        return MOK;
    }

    /** The similarity of two features from 0 to 1, or -1 when they can't be compared. */
    public float compareFaceFeature(FaceFeature a, FaceFeature b) {
        if (!initialised || a.getFeatureData() == null || b.getFeatureData() == null
                || a.getFeatureData().length != b.getFeatureData().length) {
            return -1;
        }
        byte[] x = a.getFeatureData();
        byte[] y = b.getFeatureData();
        long diff = 0;
        for (int i = 0; i < x.length; i++) {
            diff += Math.abs((x[i] & 0xff) - (y[i] & 0xff));
        }
        return 1 - diff / (255f * x.length);
    }
}
