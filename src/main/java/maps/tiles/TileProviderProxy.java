/*
 * Client side of a Binder link to a remote tile provider. getTile writes the interface token and
 * the x, y and zoom values into a parcel, makes transaction 1 and rethrows any exception the
 * remote side reported. A non-zero flag int in the reply leads to the value o_2.a reads from the
 * rest of the reply; a zero flag gives null.
 */
package maps.tiles;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.o_2;

final class TileProviderProxy implements TileProvider {
    private IBinder remote;

    TileProviderProxy(IBinder remote) {
        super();
        this.remote = remote;
    }

    @Override
    public final Tile getTile(int x, int y, int z) throws RemoteException {
        Tile tile = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
            data.writeInt(x);
            data.writeInt(y);
            data.writeInt(z);
            // Flags 0 makes this a blocking two-way call that waits for the reply before
            // continuing.
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            if(reply.readInt() != 0) {
                o_2 creator = Tile.CREATOR;
                tile = o_2.a(reply);
            }
        }
        finally {
            // Both parcels go back to the pool even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }

        return tile;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
