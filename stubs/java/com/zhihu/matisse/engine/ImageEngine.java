package com.zhihu.matisse.engine;

/**
 * Stand-in for Matisse's ImageEngine (Matisse is served by no registry). The stand-in picker
 * hands the choice to the system's own picker, which draws its thumbnails itself, so no loading
 * member is called.
 */
public interface ImageEngine {
}
