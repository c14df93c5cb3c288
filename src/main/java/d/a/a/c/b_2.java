/*
 * Parcelable carrier for a result receiver binder. Reading from a Parcel yields the in-process a_2
 * object when one is registered, or an a_4 proxy around a remote binder. Writing sends c's binder,
 * creating a local b_3 stub first when c is null, so results sent to that stub call a on this
 * object.
 */
package d.a.a.c;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage") public class b_2 implements Parcelable {

  public a_2 c;

  /**
   * The stub calls this when a result transaction arrives; the body here does nothing.
   */
  public void a(final int resultCode, final Bundle resultData) {
  }

  public b_2(final Parcel parcel) {
    final IBinder binder = parcel.readStrongBinder();
    final a_2 receiver;
    if(binder == null) {
      receiver = null;
    } else {
      final IInterface iface = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
      // A same-process stub is used directly; any other binder is wrapped in a_4, so c is null
      // only when the parcel held a null binder.
      if(iface == null || !(iface instanceof a_2)) {
        receiver = new a_2.a_3.a_4(binder);
      } else {
        receiver = (a_2) iface;
      }
    }
    this.c = receiver;
  }

  @Override public int describeContents() {return 0;}

  @Override public void writeToParcel(final Parcel dest, final int flags) {
    // Synchronized so concurrent writes create at most one b_3 and send the same binder.
    synchronized(this) {
      if(c == null) {
        // When nothing was read, e.g. after a null binder, a local stub is made, so results come
        // back to this object.
        c = new b_3();
      }

      dest.writeStrongBinder(c.asBinder());
    }
  }

  public static final Creator<b_2> CREATOR = new Creator<b_2>() {

    @Override public b_2 createFromParcel(final Parcel in) {
      return new b_2(in);
    }

    @Override public b_2[] newArray(final int size) {
      return new b_2[size];
    }
  };

  public class b_3 extends a_2.a_3 {

    // Enclosing instance, read by the binder stub when a result arrives.
    final b_2 outer = b_2.this;
  }
}
