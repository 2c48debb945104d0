package com.arcsoft.face;

/**
 * Stand-in for the ArcSoft face SDK's face feature (the SDK is served by no registry, and a face
 * engine is not rebuilt): the bytes that the stand-in FaceEngine extracts from a face.
 */
public class FaceFeature {

    private byte[] featureData;

    public FaceFeature() {
    }

    public FaceFeature(byte[] featureData) {
        this.featureData = featureData;
    }

    public byte[] getFeatureData() {
        return featureData;
    }

    public void setFeatureData(byte[] featureData) {
        this.featureData = featureData;
    }
}
