/*
 * Hands out one instance, created when the class loads and typed as RecordMarker; the private
 * constructor stops other code from making more.
 */
package com.garritor;

public class SharedFactory implements RecordMarker {
  static final SharedFactory instance = new SharedFactory();

  private SharedFactory() {
  }

  public static RecordMarker getInstance() {
    return instance;
  }
}
