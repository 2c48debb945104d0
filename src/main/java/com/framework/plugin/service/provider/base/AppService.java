package com.framework.plugin.service.provider.base;

/**
 * 组件服务接口的基类型。实现类登记在 META-INF/services/&lt;接口全名&gt; 中，由
 * app.provider.ServiceLocator 通过 java.util.ServiceLoader 查找。
 */
public interface AppService {
}
