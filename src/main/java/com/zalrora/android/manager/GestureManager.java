/*
 * An empty class marked deprecated that declares no fields or methods.
 */
package com.zalrora.android.manager;

@Deprecated
public class GestureManager {
}
