/*
 * Unchecked exception that can be built empty, with a detail message, or wrapping another
 * exception as its cause.
 */
package com.zalrora.android;

public class ProttRuntimeException extends RuntimeException {

  public ProttRuntimeException() {
    super();
  }

  public ProttRuntimeException(String detailMessage) {
    super(detailMessage);
  }

  public ProttRuntimeException(Exception e) {
    super(e);
  }
}
