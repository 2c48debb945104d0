/*
 * Serializable record of one manufacturer and its permission-to-URL map, read from an intent
 * extra.
 */
package app.guide.model;

import java.io.Serializable;
import java.util.HashMap;

public class ManufacturerGuide implements Serializable {
    public Manufacturer manufacturer; //指定厂商
    public HashMap<PermissionType, String> urls; //各个权限与对应的设置页面url之间的映射
}
