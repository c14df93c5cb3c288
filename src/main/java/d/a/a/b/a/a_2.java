package d.a.a.b.a;

import android.os.IInterface;

/**
 * Marker interface for remote (binder) interfaces.
 */
public interface a_2 extends IInterface {

}
