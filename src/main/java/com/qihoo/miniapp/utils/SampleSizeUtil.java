/*
 * Turns image dimensions into bitmap sample sizes and target display sizes. Sample sizes come from
 * a pixel budget or from a requested width and height, and are raised to a power of two when the
 * GL maximum texture size requires it. Display sizes are scaled to a fixed area, then kept within
 * minimum sides and a 1.5x maximum side. The IMAGE_* sizes are fixed when the class loads, using
 * ScreenUtil.density, so ScreenUtil.init must run first or they are all 0.
 */
package com.qihoo.miniapp.utils;

import android.opengl.GLES10;

public class SampleSizeUtil {
	
	public final static int Compress_quality = 60;// 压缩质量
	public final static int Compress_maxWidth = 960;
	public final static int Compress_maxHeight = 1280;
	public static final int Compress_long_size = 4800;

	/** 写死宽高 */
	public static final int IMAGE_WIDTH = ScreenUtil.dip2px(100);
	public static final int IMAGE_HEIGH = ScreenUtil.dip2px(150);
	public static final int IMAGE_MIN_WIDTH = ScreenUtil.dip2px(40);
	public static final int IMAGE_MIN_HIGHT = ScreenUtil.dip2px(40);


	/** 宽或高相差的倍数进行压缩 */
	public static final int WIDTH_HEIGHT_DIFFERENCE_MULTIPLE = 4;

	// 缓存的最大纹理尺寸，不大于0时重新查询
	public static int textureSize = 0;


	/**
	 * 通过纹理限制压缩比例
	 */
	public final static int adjustSampleSizeWithTexture(final int sampleSize, final int w, final int h) {
		// Example: with sampleSize 2, a 10000x3000 image and a texture limit of 4096, 10000/2 is
		// 5000 and too wide. So adj climbs to 3, where 3333 fits, and roundup2n turns it into 4. A
		// limit of 0 leaves sampleSize unchanged.
		int maxSizeByTexture = getTextureSize();

		int adj;
		if (maxSizeByTexture > 0 && (w > sampleSize || h > sampleSize)) {
			adj = sampleSize;
			while ((float) w / adj > maxSizeByTexture || (float) h / adj > maxSizeByTexture) {
				++adj;
			}
			adj = roundup2n(adj);
		}
		else {
			adj = sampleSize;
		}

		return adj;
	}

	/** 获取并缓存 GL 最大纹理尺寸 */
	public static final int getTextureSize() {
		if (textureSize > 0) {
			return textureSize;
		}
		// If the query writes nothing, the value stays 0, nothing is cached and the next call
		// queries again.
		int[] size = new int[1];
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, size, 0);
		textureSize = size[0];
		return textureSize;
	}

	public static int calculateSampleSize(int width, int height, int maxPixel) {
		int simpleSize = 1;
		if (width > 0 && height > 0) {
			// The square root is taken because the sample size shrinks both sides. For 4000x3000
			// with maxPixel 1000000 this is sqrt(12), truncated to 3.
			simpleSize = (int) Math.sqrt((float) (width * height) / maxPixel);
			simpleSize = simpleSize < 1 ? 1 : simpleSize;
		}
		return simpleSize;
	}

	/** 按目标宽高计算采样率，缺失的一边按原图比例推算 */
	public static int calculateSampleSize(int width, int height, int reqWidth, int reqHeight) {
		int simpleSize = 1;
		if (width > 0 && height > 0) {
			if (reqWidth <= 0 && reqHeight <= 0) {
				return 1;
			}
			if (reqWidth <= 0) {
				// The missing side follows the source aspect ratio: 4000x3000 with reqWidth 1000
				// gives reqHeight 750.
				reqWidth = (int) ((float) (width * reqHeight) / height + 0.5f);
			} else if (reqHeight <= 0) {
				reqHeight = (int) ((float) (height * reqWidth) / width + 0.5f);
			}
			if (height > reqHeight || width > reqWidth) {
				int heightRatio = Math.round((float) height / reqHeight);
				int widthRatio = Math.round((float) width / reqWidth);
				// The smaller rounded ratio is the starting point, and the loop below raises it
				// until the decoded pixels fit within twice the requested area. For 4000x3000 to
				// 1000x750, both ratios are 4 and 12000000/16 is within 1500000, so 4 is returned.
				int ratio = heightRatio < widthRatio ? heightRatio : widthRatio;
				if (ratio != 0) {
					simpleSize = ratio;
				}
				float totalPixels = width * height;
				float maxPixels = reqWidth * reqHeight * 2;
				while (totalPixels / (simpleSize * simpleSize) > maxPixels) {
					simpleSize++;
				}
			}
		}
		return simpleSize;
	}


	/** 获取一个最小尺寸 */
	public static int[] getCalculateSampleMinSize(int width, int height,
												  int maxMinWidth,int maxMinHeight) {
		if(width<=0){
			width = maxMinWidth;
		}
		if(height<=0){
			height = maxMinHeight;
		}
		if (width < maxMinWidth) {
			// Scales up while keeping the aspect ratio: 20x60 with a 40x40 minimum becomes 40x120.
			height = height * maxMinWidth / width;
			width = maxMinWidth;
		}
		if (height < maxMinHeight) {
			width = width * maxMinHeight / height;
			height = maxMinHeight;
		}
		return new int[] { width, height };
	}

	public static int[] getCalculateSampleSize(int width, int height,
			int reqWidth, int reqHeight) {
		int simpleSize = calculateSampleSize(width, height, reqWidth, reqHeight);
		int outX = width / simpleSize;
		int outY = height / simpleSize;
		return new int[] { outX, outY };
	}

	/** 加载大图最高允许显示尺寸. */
	public static int[] getCalculateSampleSizeByArea(int width, int height,
			int maxWidth, int maxHeight) {
		if (width <= 0) {
			width = maxWidth;
		}
		if (height <= 0) {
			height = maxHeight;
		}
		float maxPixel = (float) maxHeight * maxWidth;
		float mPixel = (float) width * height;
		// Scales both sides by one factor so the area matches maxWidth*maxHeight, which enlarges
		// small images too: 400x600 and 50x75 into a 100x150 box both give 100x150.
		float ratios = (float) Math.sqrt(mPixel / maxPixel);
		int outX = (int) (width / ratios);
		int outY = (int) (height / ratios);
		return new int[] { outX, outY };
	}

	public static int[] getCalculateSampleSizeByAreaWithMinSize(int width,int height){
		return getCalculateSampleSizeByAreaWithMinSize(width, height, IMAGE_WIDTH, IMAGE_HEIGH,
				IMAGE_MIN_WIDTH, IMAGE_MIN_HIGHT);
	}

	/** 加载大图最高允许显示尺寸. */
	public static int[] getCalculateSampleSizeByAreaWithMinSize(int width,
			int height, int maxWidth, int maxHeight, int maxMinWidth,
			int maxMinHeight) {
		int wh[] = getCalculateSampleSizeByArea(width, height, maxWidth,
				maxHeight);

		if (wh[1] < maxMinHeight || wh[0] < maxMinWidth) {
			wh = getCalculateSampleMinSize(wh[0], wh[1], maxMinWidth,
					maxMinHeight);
		}

		// Long thin images get a long side of at most 1.5x the maximum, tested on the source sides
		// with integer division. Example: 100x1000 into 100x150 with a 40x40 minimum becomes
		// 38x387, then 40x407, then 40x225.
		if (wh[1] >= maxHeight * 1.5
				&& height / WIDTH_HEIGHT_DIFFERENCE_MULTIPLE > width) {
			wh[1] = (int) (maxHeight * 1.5);
		}
		if (wh[0] >= maxWidth * 1.5
				&& width / WIDTH_HEIGHT_DIFFERENCE_MULTIPLE > height) {
			wh[0] = (int) (maxWidth * 1.5);
		}

		return wh;
	}

	    /**
	     * Checks whether img's width or height is WIDTH_HEIGHT_DIFFERENCE_MULTIPLE times of the other
	     */
	    public static boolean isWidthHeightDiff(int w, int h) {
	        // A zero height with a positive width gives an infinite ratio and returns true; when
	        // both are zero the ratio is NaN and the result is false.
	        float value = (float)w / h;
	        return value > WIDTH_HEIGHT_DIFFERENCE_MULTIPLE || value < 1f / WIDTH_HEIGHT_DIFFERENCE_MULTIPLE;
	    }

	/** 将数值提升为2的次方数 */
	public final static int roundup2n(int val) {
		// Zero and exact powers of two are returned as they are. Any other value becomes one bit
		// past its bit length: 5, with three bits, becomes 8.
		if ((val & (val - 1)) == 0)
			return val;

		int n = 0;
		while (val > 0) {
			val >>= 1;
			++n;
		}
		return 1 << n;
	}

	public static boolean isBigImg(int width, int height) {
		if (height <= 0 || width <= 0) {
			return false;
		}
		// Both sides are compared with screenWidth, which is the shorter screen side after
		// GetInfo; at 1080 the limit is 1620.
		double limit = 1.5;
		if (height > limit * ScreenUtil.screenWidth
				|| width > limit * ScreenUtil.screenWidth) {
			return true;
		}
		return false;
	}
}
