/*
 * Defines a Binder interface with one call that passes an optional Bundle to another process, a
 * Stub that receives it and a Proxy2 that sends it. asInterface gives callers the local object
 * when one is attached under the descriptor, and otherwise a Proxy2 around the IBinder. Proxy2
 * writes the interface token, a null flag and the Bundle, sends transaction code 1 and then waits
 * for an exception header. onTransact reads the parcel in that same order before it calls
 * sendBundle. A fallback kept in Proxy2.sDefaultImpl takes the call only when the remote transact
 * returns false.
 */
package aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface McsSdkService extends IInterface {
    void sendBundle(Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements McsSdkService {
        /**
         * Interface token shared by both sides. It is also the answer to the interface-descriptor
         * query in onTransact.
         */
        public static final String DESCRIPTOR = "com.mcs.aidl.IMcsSdkService";
        public static final int TRANSACTION_sendBundle = 1;

        public static McsSdkService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof McsSdkService)) {
                return new Proxy2(iBinder);
            }
            return (McsSdkService) queryLocalInterface;
        }

        /**
         * Sets the fallback only if none is set yet and the argument is not null; otherwise it
         * returns false and changes nothing.
         */
        public static boolean setDefaultImpl(McsSdkService mcsSdkService) {
            if (Proxy2.sDefaultImpl != null || mcsSdkService == null) {
                return false;
            }
            Proxy2.sDefaultImpl = mcsSdkService;
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        public static McsSdkService getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes other than sendBundle fall through here. The interface query is answered with
            // the descriptor, and any other code goes to Binder's default handling.
            if (code != TRANSACTION_sendBundle) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            Bundle bundle = null;
            // An int flag comes before the Bundle: 0 means the caller passed null, and any other
            // value means a parceled Bundle follows. This matches what Proxy2.sendBundle writes.
            if (data.readInt() != 0) {
                bundle = Bundle.CREATOR.createFromParcel(data);
            }
            sendBundle(bundle);
            // The reply carries only the exception header, because sendBundle returns nothing.
            reply.writeNoException();
            return true;
        }

        public static class Proxy2 implements McsSdkService {
            public static McsSdkService sDefaultImpl;
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void sendBundle(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Writes 1 and the Bundle, or 0 alone for null, so the receiver can tell the
                    // two cases apart.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // When the remote side does not handle the code and a fallback is set, the
                    // fallback gets the same Bundle object, and no reply is read.
                    if (!this.remote.transact(Stub.TRANSACTION_sendBundle, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().sendBundle(bundle);
                    } else {
                        reply.readException();
                    }
                } finally {
                    // Both parcels are recycled whether the call succeeds, uses the fallback or
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * A no-op implementation that has no binder and ignores every Bundle.
     */
    class DefaultImpl implements McsSdkService {
        public IBinder asBinder() {
            return null;
        }

        public void sendBundle(Bundle bundle) {
        }
    }
}
