/*
 * Gson TypeToken that carries the generic type List<AreaDomainConfig>, so a JSON array can be
 * parsed into that list.
 */
package cn.valririo.www.net;

import cn.valririo.www.mo.AreaDomainConfig;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class DomainListToken extends TypeToken<List<AreaDomainConfig>> {
  final AreaDomainResponseHandler owner;

  DomainListToken(AreaDomainResponseHandler owner) {
    this.owner = owner;
  }
}
