/*
 * Mutable pair of a string tag and arbitrary content, passed as one event.
 */
package com.wellevia.global.base.rxbus;

public class BusEvent {
  public String tag;

  public Object content;

  public BusEvent(String tag, Object content) {
    this.tag = tag;
    this.content = content;
  }
}
