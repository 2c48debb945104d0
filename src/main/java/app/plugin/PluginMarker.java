package app.plugin;

/**
 * 标记接口
 */
public interface PluginMarker {}
