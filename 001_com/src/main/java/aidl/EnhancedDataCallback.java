package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface EnhancedDataCallback extends IInterface {
    String getMessageId() throws RemoteException;

    /**
     * Server side: the constructor registers this object under DESCRIPTOR, so asInterface called
     * in the same process gets it back directly.
     */
    public static abstract class Stub extends Binder implements EnhancedDataCallback {
        private static final String DESCRIPTOR = "com.mcs.aidl.IEnhancedDataCallback";
        static final int TRANSACTION_getMessageId = 1;

        /**
         * Null for a null binder. A same-process object is returned as it is; any other binder is
         * wrapped in a Proxy2 that marshals each call.
         */
        public static EnhancedDataCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof EnhancedDataCallback)) {
                return new Proxy2(iBinder);
            }
            return (EnhancedDataCallback) queryLocalInterface;
        }

        /**
         * The fallback can be set only once. A later call, or a null argument, returns false and
         * changes nothing.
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

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == 1) {
                parcel.enforceInterface(DESCRIPTOR);
                String messageId = getMessageId();
                parcel2.writeNoException();
                parcel2.writeString(messageId);
                return true;
            } else if (i != 1598968902) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel2.writeString(DESCRIPTOR);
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
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A false return means the remote did not handle code 1. Only then is a
                    // registered fallback asked instead.
                    if (!this.remote.transact(1, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getMessageId();
                    }
                    // Rethrows any exception sent back by the remote before reading the result.
                    // This matches the writeNoException then writeString order in onTransact.
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * Fallback that returns null from both methods.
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
