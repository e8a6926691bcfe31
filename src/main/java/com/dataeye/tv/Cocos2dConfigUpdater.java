/*
 * Relays the config-params update callback to DCCocos2dConfigParams.updateComplete().
 */
package com.dataeye.tv;

class Cocos2dConfigUpdater
  implements ConfigParamsUpdateListener
{
  @Override
  public void callback()
  {
    DCCocos2dConfigParams.updateComplete();
  }
}
