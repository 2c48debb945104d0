package app.common;

/**
 * Mobile subtypes outside the 2G, 3G and 4G tables map to unknow, which still counts as mobile.
 */
public enum NetworkType
{

    /**
     * 没有网络
     */
    none,

    /**
     * 2G
     */
    _2g,

    /**
     * 3G
     */
    _3g,

    /**
     * 4G
     */
    _4g,

    /**
     * wifi网络
     */
    wifi,

    /**
     * 其它未知网络
     */
    unknow
}
