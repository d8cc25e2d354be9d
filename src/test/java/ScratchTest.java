import org.junit.Test;
public class ScratchTest {
    @Test
    public void t() throws Exception {
        Phone.startMail("scr");
        String key = Phone.startWithAccount("scr", "demo", "demo123");
        java.io.FileOutputStream out = new java.io.FileOutputStream("target/home-scr/.microemulator/filesystem/root1/note.txt");
        out.write("See you".getBytes());
        out.close();
        System.out.println("ROOTS[" + MessageUi.getStoredString() + "]");
        Phone.choose("301;302;303;63;64;", 301);
        Phone.choose("70;71;72;73;74;75;76;77;", 72);
        Phone.choose(AddressBookTest.SEND, 138);
        Phone.choose("150;", 150);
        Thread.sleep(2000);
        System.out.println("FILES[" + MessageUi.unescapeText("/root1/") + "] DIRS[" + MessageUi.escapeText("/root1/") + "] err=" + GameCanvas.errorText + " fc2=" + GameCanvas.fileCount2);
        System.out.println("STATE " + GameCanvas.itemCounts[0] + " " + GameCanvas.commandList + " sel=" + GameCanvas.selectedIndex + " flagU=" + GameCanvas.flagU + " f4=" + GameCanvas.fieldValues[4] + " where " + Phone.where());
    }
}
