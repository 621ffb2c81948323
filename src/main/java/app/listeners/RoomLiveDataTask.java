/*
 * Runnable that passes its stored RoomTrackingLiveData to RoomTrackingLiveData.a when kind is 0,
 * and to RoomTrackingLiveData.b for any other kind.
 */
package app.listeners;

import androidx.room.RoomTrackingLiveData;

public final  class RoomLiveDataTask implements Runnable{

    public final RoomTrackingLiveData liveData;
    public final int kind;

    public RoomLiveDataTask(RoomTrackingLiveData liveData,int kind) {
        this.kind = kind;
        this.liveData = liveData;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                RoomTrackingLiveData.a(liveData);
                return;
            default:
                RoomTrackingLiveData.b(liveData);
        }
    }
}
