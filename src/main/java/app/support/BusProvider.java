/*
 * One shared Otto bus; ThreadEnforcer.ANY allows posting and registering from any thread.
 */
package app.support;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusProvider {

  public static Bus bus = new Bus(ThreadEnforcer.ANY);
}
