/*
 * Binder interface declared with the result receiver descriptor string, holding a local stub a_3
 * and a remote proxy a_4. The stub answers interface queries with the descriptor. On the first
 * call transaction it unpacks a result code and an optional Bundle and passes them to the a method
 * of the b_2 that owns it. a_4 only wraps a remote IBinder.
 */
package d.a.a.c;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface a_2 extends IInterface {

  abstract class a_3 extends Binder implements a_2 {

    public static final int a = 0;

    public a_3() {
      // Registering the descriptor lets queryLocalInterface return this object in the same
      // process, which the b_2 constructor relies on.
      this.attachInterface(this, "android.support.v4.os.IResultReceiver");
    }

    @Override public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
      switch(code) {
        case INTERFACE_TRANSACTION:
          reply.writeString("android.support.v4.os.IResultReceiver");
          return true;

        case FIRST_CALL_TRANSACTION: {
          data.enforceInterface("android.support.v4.os.IResultReceiver");
          final int resultCode = data.readInt();
          // The int written before the Bundle is a presence marker: non-zero means a Bundle
          // follows, 0 means null was sent.
          final Bundle resultData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
          // The cast requires this stub to be a b_2.b_3.
          final b_2.b_3 local = (b_2.b_3) this;
          local.outer.a(resultCode, resultData);
          return true;
        }
      }
      // Codes other than the two above fall back to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    public IBinder asBinder() {
      return this;
    }

    public static class a_4 implements a_2 {

      public IBinder a;

      public a_4(final IBinder remote) {
        this.a = remote;
      }

      public IBinder asBinder() {
        return this.a;
      }
    }
  }
}
