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
        public static final String DESCRIPTOR = "com.mcs.aidl.IMcsSdkService";
        public static final int TRANSACTION_sendBundle = 1;

        /**
         * Null for a null binder. A same-process object is returned directly; any other binder
         * gets a marshalling Proxy2.
         */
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
         * Settable once. Null, or a second call, returns false.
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

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                // Any code but 1 and this one goes to Binder. This one gets only the descriptor.
                if (i != 1598968902) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            parcel.enforceInterface(DESCRIPTOR);
            Bundle bundle = null;
            // A leading int says whether a Bundle follows. 0 means the caller passed null, and
            // sendBundle then receives null.
            if (parcel.readInt() != 0) {
                bundle = (Bundle) Bundle.CREATOR.createFromParcel(parcel);
            }
            sendBundle(bundle);
            parcel2.writeNoException();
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
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Must mirror the read in onTransact: flag 1 followed by the Bundle, or flag 0
                    // alone for null.
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // If the remote did not handle the code and a fallback is registered, the same
                    // bundle goes to it.
                    if (!this.remote.transact(1, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().sendBundle(bundle);
                    } else {
                        // No value comes back; this only rethrows an exception sent by the remote.
                        obtain2.readException();
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * Fallback whose sendBundle does nothing, so calls routed to it are dropped.
     */
    class DefaultImpl implements McsSdkService {
        public IBinder asBinder() {
            return null;
        }

        public void sendBundle(Bundle bundle) {
        }
    }
}
