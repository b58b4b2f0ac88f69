/*
 * Defines a Binder interface with one call that returns a message id string, a Stub that serves it
 * in the owning process and a Proxy2 that calls it from elsewhere. A client turns an IBinder into
 * an EnhancedDataCallback with asInterface: it gets the local object when one is attached under
 * the descriptor, and a Proxy2 otherwise. Proxy2 writes the interface token, sends transaction
 * code 1, then reads an exception header and the string. Stub.onTransact checks the token and
 * writes its reply in that same order. A process-wide fallback kept in Proxy2.sDefaultImpl is used
 * only when the remote transact returns false.
 */
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface EnhancedDataCallback extends IInterface {
    String getMessageId() throws RemoteException;

    public static abstract class Stub extends Binder implements EnhancedDataCallback {
        /**
         * Interface token written by Proxy2 and checked by onTransact; both sides must use the
         * same string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.mcs.aidl.IEnhancedDataCallback";
        static final int TRANSACTION_getMessageId = 1;

        public static EnhancedDataCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local object found under this descriptor that is not an EnhancedDataCallback is
            // not cast; the binder is wrapped in a proxy instead.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof EnhancedDataCallback)) {
                return new Proxy2(iBinder);
            }
            return (EnhancedDataCallback) queryLocalInterface;
        }

        /**
         * Installs the fallback at most once. It returns false and keeps the current value if one
         * is already set or if the argument is null.
         */
        public static boolean setDefaultImpl(EnhancedDataCallback enhancedDataCallback) {
            if (Proxy2.sDefaultImpl != null || enhancedDataCallback == null) {
                return false;
            }
            Proxy2.sDefaultImpl = enhancedDataCallback;
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        public static EnhancedDataCallback getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getMessageId) {
                // Rejects a caller that did not write this descriptor first, so getMessageId is
                // never run for a mismatched parcel.
                data.enforceInterface(DESCRIPTOR);
                String messageId = getMessageId();
                // The reply is the exception header followed by the string, the order in which
                // Proxy2.getMessageId reads it.
                reply.writeNoException();
                reply.writeString(messageId);
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy2 implements EnhancedDataCallback {
            public static EnhancedDataCallback sDefaultImpl;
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

            public String getMessageId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A false return means the remote side did not handle the code. Only then, and
                    // only when a fallback is set, is the answer taken from the default
                    // implementation.
                    if (!this.remote.transact(Stub.TRANSACTION_getMessageId, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getMessageId();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels are recycled on every path, including the early fallback return
                    // and a thrown RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * A no-op implementation that has no binder and always returns a null id.
     */
    class DefaultImpl implements EnhancedDataCallback {
        public IBinder asBinder() {
            return null;
        }

        public String getMessageId() {
            return null;
        }
    }
}
