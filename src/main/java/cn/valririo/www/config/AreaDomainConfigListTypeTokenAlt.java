/*
 * A second TypeToken subclass that captures the same List<AreaDomainConfig> type at runtime.
 */
package cn.valririo.www.config;

import cn.valririo.www.mo.AreaDomainConfig;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class AreaDomainConfigListTypeTokenAlt extends TypeToken<List<AreaDomainConfig>> {
    AreaDomainConfigListTypeTokenAlt() {
    }
}
