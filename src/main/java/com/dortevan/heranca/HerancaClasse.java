/*
 * Serializable base type that the persisted records extend and InterfaceDAO accepts.
 */
package com.dortevan.heranca;

import java.io.Serializable;

public class HerancaClasse implements Serializable {
  
  public HerancaClasse() {
  }
}
