package com.arcsoft.face;

/**
 * Stand-in for the ArcSoft face SDK's face feature (the SDK is served by no registry, and a face
 * engine is not rebuilt): the type that the face listener is handed. No engine makes one here.
 */
public class FaceFeature {
}
