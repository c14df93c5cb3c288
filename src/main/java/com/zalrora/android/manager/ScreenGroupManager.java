/*
 * An empty class that declares no fields or methods.
 */
package com.zalrora.android.manager;

public class ScreenGroupManager {
}
