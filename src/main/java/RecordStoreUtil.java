import javax.microedition.rms.RecordStore;

/**
 * Wrappers around RecordStore that swallow every exception; failures show up only as a null store,
 * a -1 id or nothing at all.
 */
public class RecordStoreUtil {
    /**
     * open a record store
     * 
     * @param name (String)
     * @return RecordStore or null (if error)
     */
    public static RecordStore openStore(String name) {
        try {
            // true creates the store when it does not exist yet.
            return RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * close a record store
     * 
     * @param recordstore (RecordStore)
     */
    public static void closeStore(RecordStore recordstore) {
        try {
            // A null store, as returned by a failed openStore, is swallowed here as well.
            recordstore.closeRecordStore();
        } catch (Exception e) {
            // ignore close errors
        }
    }

    /**
     * delete a whole record store
     * 
     * @param recordstorename (String)
     */
    public static void deleteStore(String recordstorename) {
        try {
            RecordStore.deleteRecordStore(recordstorename);
        } catch (Exception e) {
            // ignore deletion errors
        }
    }

    /**
     * delete a single record in a record store
     * 
     * @param recordstore (RecordStore)
     * @param index (int)
     */
    public static void deleteRecord(RecordStore recordstore, int index) {
        try {
            // Record ids start at 1; an id that does not exist is ignored.
            recordstore.deleteRecord(index);
        } catch (Exception e) {
            // ignore delete errors
        }
    }

    /**
     * get next free record id in a record store
     * 
     * @param recordstore (RecordStore)
     * @return record id/index or -1 (if error)
     */
    public static int getNextRecordId(RecordStore recordstore) {
        try {
            return recordstore.getNextRecordID();
        } catch (Exception e) {
            return -1;
        }
    }

}
