package com.zallavo.im.provider;

import androidx.core.content.FileProvider;

/**
 * 文件分享授权
 */
public class CCFileProvider extends FileProvider {
}
