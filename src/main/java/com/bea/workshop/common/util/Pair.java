/*
 * Immutable holder of two values of independent types, set once in the constructor and read
 * through the getters.
 */
package com.bea.workshop.common.util;

/**
 * Two values kept together.
 */
public class Pair<F, S> {

  private final F _first;

  private final S _second;

  public Pair(F first, S second) {
    _first = first;
    _second = second;
  }

  public F getFirst() {
    return _first;
  }

  public S getSecond() {
    return _second;
  }
}
