/*
 * Subclasses Gson's TypeToken so the generic type List<AreaDomainConfig> stays available at
 * runtime.
 */
package cn.valririo.www.config;

import cn.valririo.www.mo.AreaDomainConfig;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class AreaDomainConfigListTypeToken extends TypeToken<List<AreaDomainConfig>> {
    AreaDomainConfigListTypeToken() {
    }
}
