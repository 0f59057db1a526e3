/*
 * Synchronizes the rooms service in stages so parts become usable before everything is fetched. On
 * a full download the first room's dark background and poly product images come first (swipe event
 * at 45), then the same for the other rooms (room-switch event at 75), then wood images for every
 * room (poly-wood event at 100). Each room's files form one batch that is waited on before the
 * next, so each event follows only after its files are done.
 */
package calbetia.vcms.experience.sync;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calbetia.vcms.experience.dto.ServiceInfo;
import calbetia.vcms.experience.models.Room;
import calbetia.vcms.experience.models.RoomProduct;
import calbetia.vcms.experience.services.BatchLoader;

public class RoomsSynchronizer extends BaseSynchronizer {

    /**
     * Indicate if room's swipe info is available
     */
    public static final String EVENT_SWIPE_AVAILABLE = "calbetia.vcms.experience.swipe_a";
    /**
     * Indicate if room's switch-off-blinds info is available
     */
    public static final String EVENT_SWITCH_ROOM_AVAILABLE = "calbetia.vcms.experience.switch_room_a";
    /**
     * Indicate if poly-and-wood switch info is available
     */
    public static final String EVENT_SWITCH_POLY_WOOD = "calbetia.vcms.experience.switch_poly_wood_a";

    /**
     * Weight 8 of the 36 that Synchronizer sums over its services.
     */
    @Override
    public int getWeight() {
        return 8;
    }

    public RoomsSynchronizer(ServiceInfo si) {
        super(si);
    }

    public RoomsSynchronizer(ServiceInfo si, ProgressUpdateHandler updateHandler) {
        super(si, updateHandler);
    }


    @Override
    public void download(String jsonBefore, String jsonAfter) throws JSONException {

        // previous data known: download only the differences
        if (jsonBefore != null)
        {
            // With a previous JSON only new entries are fetched, then all three events are sent
            // back to back since the stages are not separated.
            downloadSimple(jsonBefore, jsonAfter);
            notifyProgressUpdated(45, EVENT_SWIPE_AVAILABLE);
            notifyProgressUpdated(75, EVENT_SWITCH_ROOM_AVAILABLE);
            notifyProgressUpdated(100, EVENT_SWITCH_POLY_WOOD);
        } else {
            notifyProgressUpdated(10);
            JSONArray array = new JSONArray(jsonAfter);

            // An empty array returns before any folder or event; the base flow still sends 100
            // percent without an event.
            if (array.length() == 0) {
                return;
            }

            ensureFolderCreated();

            ensureFolderCreated("roomproducts");

            // swipe
            downloadRoomWithoutWood(array, 0);

            notifyProgressUpdated(45, EVENT_SWIPE_AVAILABLE);


            // room swtich
            for (int i = 1; i < array.length(); i++) {
                downloadRoomWithoutWood(array, i);
            }

            notifyProgressUpdated(75, EVENT_SWITCH_ROOM_AVAILABLE);

            // wood switch

            for (int i = 0; i < array.length(); i++) {
                downloadWoodForRoom(array, i);
            }
            notifyProgressUpdated(100, EVENT_SWITCH_POLY_WOOD);

        }
    }

    private void downloadRoomWithoutWood(JSONArray json, int index) throws JSONException {
        JSONObject obj = (JSONObject) json.get(index);
        // The resolver must return a Room for these entries, or the cast throws
        // ClassCastException.
        Room room = (Room) mServiceInfo.getResolver().getModel(obj);

        // Each room gets its own loader of size 5 and waits for it, so rooms are fetched one after
        // another.
        BatchLoader batch = new BatchLoader(5);
        // room
        batch.add(room.getDownloadInfo(room.getBackgroundDark()));
        // products
        for (RoomProduct rp : room.getProducts()) {
            batch.add(rp.getDownloadInfo(rp.getAugmentationProductPoly()));
            batch.add(rp.getDownloadInfo(rp.getRoomWithProductPoly()));
        }

        batch.waitForComplete();
    }

    private void downloadWoodForRoom(JSONArray json, int index) throws JSONException {
        JSONObject obj = (JSONObject) json.get(index);
        Room room = (Room) mServiceInfo.getResolver().getModel(obj);

        BatchLoader batch = new BatchLoader(5);
        // products
        for (RoomProduct rp : room.getProducts()) {
            batch.add(rp.getDownloadInfo(rp.getAugmentationProductWood()));
            batch.add(rp.getDownloadInfo(rp.getRoomWithProductWood()));
        }
        batch.waitForComplete();

    }

}
