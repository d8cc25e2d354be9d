import javax.microedition.rms.RecordStore;

/**
 * Reads and writes the text of single records. Like RecordStoreUtil it swallows every exception:
 * a read of a missing, deleted or empty record gives "", and a failed add gives -1. Text is kept
 * as UTF-8, so Unicode names and one-byte server text both come back unchanged.
 */
public class RecordUtil {
    /**
     * append a record
     *
     * @param recordstore (RecordStore)
     * @param text (String) null is stored as ""
     * @return id of the new record or -1 (if error)
     */
    public static int addRecord(RecordStore recordstore, String text) {
        try {
            // A null text is stored as an empty record. UTF-8 keeps non-ASCII names intact when
            // they are read back.
            byte[] data = (text == null ? "" : text).getBytes("UTF-8");
            return recordstore.addRecord(data, 0, data.length);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * read a record
     *
     * @param recordstore (RecordStore)
     * @param index (int)
     * @return text of the record, or "" (if empty, missing or error)
     */
    public static String readRecord(RecordStore recordstore, int index) {
        try {
            byte[] data = recordstore.getRecord(index);
            // getRecord gives null for a record with no data, so an empty record reads as "" just
            // like a missing one.
            return data == null ? "" : new String(data, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * overwrite a record
     *
     * @param recordstore (RecordStore)
     * @param text (String)
     * @param index (int)
     */
    public static void writeRecord(RecordStore recordstore, String text, int index) {
        try {
            // A null text throws inside the try, so the record is left as it was.
            byte[] data = text.getBytes("UTF-8");
            recordstore.setRecord(index, data, 0, data.length);
        } catch (Exception e) {
            // ignore write errors
        }
    }
}
