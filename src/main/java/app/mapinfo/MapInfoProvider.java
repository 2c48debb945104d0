package app.mapinfo;

import java.util.HashMap;

/**
 * 以Map形式提供信息，由实现者进行管理
 */
public interface MapInfoProvider {
    /**
     * @return 返回Map信息
     */
    HashMap getMapInfo();

}
