package com.bk.android.time.app.resident;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hand-written binder interface: transaction 1 calls startServices, transaction 2 calls
 * stopServices.
 */
public interface ServiceInterface extends IInterface {
    public abstract void startServices() throws RemoteException;
    public abstract void stopServices() throws RemoteException;
    abstract class ServiceStub extends Binder implements ServiceInterface {
        public ServiceStub() {
            // Both ends must use this exact descriptor. enforceInterface rejects parcels written
            // with another token.
            this.attachInterface(this, "com.bk.android.time.app.resident.IServiceInterface");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's interface query with the same descriptor.
                    reply.writeString("com.bk.android.time.app.resident.IServiceInterface");
                    return true;
                case 1:
                    data.enforceInterface("com.bk.android.time.app.resident.IServiceInterface");
                    this.startServices();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.bk.android.time.app.resident.IServiceInterface");
                    this.stopServices();
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

    }

}
