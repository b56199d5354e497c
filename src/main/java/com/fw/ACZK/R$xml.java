/*
 * Holds the network_security_config XML resource ID under prefix 0x7f0f.
 */
package com.fw.ACZK;

public final class R$xml {
  public static final int network_security_config = 0x7f0f0000;

  private R$xml() {}
}
