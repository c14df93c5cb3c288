/*
 * Checked exception with no message or cause, for callers to declare and catch.
 */
package com.zalrora.android;

public class ProttException extends Exception {

  public ProttException() {
    super();
  }

}
