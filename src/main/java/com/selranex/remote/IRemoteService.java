/*
 * Binder interface with one call, getState, that returns an int: RemoteServiceStub answers
 * incoming transactions by calling its own getState, while Proxy packs a call into a Parcel, sends
 * it and reads the int back.
 */
package com.selranex.remote;

/**
 * 服务接口
 */
public interface IRemoteService extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class RemoteServiceStub extends android.os.Binder implements com.selranex.remote.IRemoteService
{
private static final java.lang.String DESCRIPTOR = "com.selranex.remote.IRemoteService";
/** Construct the stub at attach it to the interface. */
public RemoteServiceStub()
{
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.selranex.remote.IRemoteService interface,
 * generating a proxy if needed.
 */
public static com.selranex.remote.IRemoteService asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
// A binder from the same process returns the local object directly, so no parcel is built; any
// other binder is wrapped in a Proxy.
android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.selranex.remote.IRemoteService))) {
return ((com.selranex.remote.IRemoteService)iin);
}
return new com.selranex.remote.IRemoteService.RemoteServiceStub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_getState:
{
// Checks the interface token that the proxy writes before making the call.
data.enforceInterface(DESCRIPTOR);
int _result = this.getState();
reply.writeNoException();
reply.writeInt(_result);
return true;
}
}
return super.onTransact(code, data, reply, flags);
}
private static class Proxy implements com.selranex.remote.IRemoteService
{
private android.os.IBinder mRemote;
Proxy(android.os.IBinder remote)
{
mRemote = remote;
}
@Override public android.os.IBinder asBinder()
{
return mRemote;
}
@Override public int getState() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
int _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(RemoteServiceStub.TRANSACTION_getState, _data, _reply, 0);
// A remote exception is rethrown here before the result is read; reads follow the stub's write
// order of the no-exception marker, then the int.
_reply.readException();
_result = _reply.readInt();
}
finally {
// Both parcels go back to the pool even when the transaction throws.
_reply.recycle();
_data.recycle();
}
return _result;
}
}
/**
 * Stub and proxy must use the same code for getState.
 */
static final int TRANSACTION_getState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
}
public int getState() throws android.os.RemoteException;
}
