/*
 * Binder IPC for one call, sendMessage, which passes a string across processes and returns a
 * boolean. A client turns an IBinder into an IBackService with Stub.asInterface. In the same
 * process it gets the local Stub itself; otherwise it gets a Proxy that writes the interface token
 * and the string into a Parcel and calls transact with code 1. On the serving side,
 * Stub.onTransact checks the token, reads the string, calls the subclass's sendMessage, and writes
 * back a no-exception header followed by 1 or 0.
 */
package com.pelvibex.ukongm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBackService extends IInterface {
    boolean sendMessage(String msg) throws RemoteException;

    abstract class Stub extends Binder implements IBackService {
        private static final String DESCRIPTOR = "com.pelvibex.ukongm.service.IBackService";
        static final int TRANSACTION_sendMessage = 1;

        /**
         * Registers this object under the descriptor, so queryLocalInterface in the same process
         * returns it instead of a Proxy.
         */
        public Stub() {
            this.attachInterface(this, "com.pelvibex.ukongm.service.IBackService");
        }

        public static IBackService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.pelvibex.ukongm.service.IBackService");
                return (IBackService) (iin != null && iin instanceof IBackService ? (IBackService) iin : new Stub.Proxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled;
            switch (code) {
                case 1:
                    // enforceInterface throws if the token the caller wrote differs from this
                    // descriptor, so a parcel meant for another interface is not run as
                    // sendMessage.
                    data.enforceInterface("com.pelvibex.ukongm.service.IBackService");
                    String _arg0 = data.readString();
                    boolean _result = this.sendMessage(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    handled = true;
                    break;
                case 1598968902:
                    // This code is answered with the descriptor string alone, with no exception
                    // header before it.
                    reply.writeString("com.pelvibex.ukongm.service.IBackService");
                    handled = true;
                    break;
                default:
                    handled = super.onTransact(code, data, reply, flags);
            }

            return handled;
        }

        private static class Proxy implements IBackService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.pelvibex.ukongm.service.IBackService";
            }

            public boolean sendMessage(String msg) throws RemoteException {
                boolean _result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean ret;
                try {
                    _data.writeInterfaceToken("com.pelvibex.ukongm.service.IBackService");
                    _data.writeString(msg);
                    // Flags 0 makes this a blocking call that waits for the reply parcel.
                    this.mRemote.transact(1, _data, _reply, 0);
                    // readException rethrows any exception the remote side reported before the
                    // result int is read; the finally block recycles both parcels in every case.
                    _reply.readException();
                    _result = 0 != _reply.readInt() ? true : false;
                    ret = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return ret;
            }
        }
    }
}
