package app.plugin;

import com.framework.plugin.service.provider.base.AppService;

/**
 * 标记接口
 */
public interface PluginMarker extends AppService {}
