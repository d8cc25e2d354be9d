import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * Every field is static and shared, so the loading, fetching and banner routines below talk to
 * each other through these values rather than through parameters.
 */
public class MailCanvas extends GameCanvas implements Runnable {
  public static Random random;
  public static Image screenImage;
  public static MailCanvas instance;
  public static Graphics graphics;
  public static int pendingKey;
  public static String pageText;
  public static String appId;
  public static Image fontImage;
  public static Image bannerImage;
  public static String sessionToken;
  public static String bannerTarget;
  public static String textValue;
  public static int status;
  public static int position;
  public static String storePrefix;
  public static int accountType;
  public static int offset;
  public static int mode;
  public static int total;
  public static String[] labels;
  public static int actionCode;
  public static String dataPath;
  public static RecordStore store;
  public static String[] buttonLabels;
  public static String[] messageFields;
  public static int inboxCount;
  public static int footerHeight;
  public static String contactName;
  public static String adaptFlag;
  public static String contactPhone;
  public static String contactAddress;
  public static String imageFormat2;
  public static int fontFace;
  public static int fontSize;
  public static int dragStart;
  public static int dragOffset;
  public static int flagValue;
  public static String password;
  public static String cacheKey;
  public static int index;
  public static int loadingFlag;
  public static int inboxTotal;
  public static int draftCount;
  public static int fieldHeight;
  public static int sentCount;
  public static String url;
  public static String username;
  public static String version;
  public static int downloadStatus;
  public static int charWidth;
  public static int cropY;
  public static String bodyText;
  public static int emptyFlag;
  public static String currentItem;
  public static String contentKeys;
  public static String menuItems;

  // Load account
  public static void loadAccount() throws Exception {

    // Get the account type from the first character of the store name
    accountType = StringUtil.charCodeAt(storePrefix, 0);

    // Open the account store
    store = StoreUtil.openStore(storePrefix);

    // Grab login field
    String temp = RecordUtil.readRecord(store, 1);
    // Records 1, 2 and 3 of the account store hold login, password and name; records 4 and 9 are
    // not read here.
    dataPath = new String(temp);

    // Grab password field
    temp = RecordUtil.readRecord(store, 2);
    password = new String(temp);

    // Grab username field
    temp = RecordUtil.readRecord(store, 3);
    username = new String(temp);

    // Build the session token    
    temp = "?login="+dataPath+"&psw="+password+"&appid="+appId+"&name="+AppUtil.urlEncode(username)+"&version="+version;
    // Only the name goes through urlEncode; login, password, appId and version enter the query
    // exactly as stored.
    sessionToken = new String(temp);

    // Grab the remaining text fields
    temp = RecordUtil.readRecord(store, 10);
    contactName = new String(temp);

    temp = RecordUtil.readRecord(store, 11);
    adaptFlag = new String(temp);

    temp = RecordUtil.readRecord(store, 12);
    contactPhone = new String(temp);

    temp = RecordUtil.readRecord(store, 13);
    contactAddress = new String(temp);

    temp = RecordUtil.readRecord(store, 16);
    contentKeys = new String(temp);

    // Set image format
    if(contentKeys.compareTo(String.valueOf('1')) == 0) {
      // Only a record 16 of exactly "1" picks png; any other value, including an empty one, picks
      // jpg.
      imageFormat2 = new String("png");
    } else {
      imageFormat2 = new String("jpg");
    }

    // Grab the numeric settings
    fontSize = StringUtil.parseInt(RecordUtil.readRecord(store, 14));
    fontFace = StringUtil.parseInt(RecordUtil.readRecord(store, 15));
    dragOffset = StringUtil.parseInt(RecordUtil.readRecord(store, 19));
    flagValue = StringUtil.parseInt(RecordUtil.readRecord(store, 20));
    dragStart = StringUtil.parseInt(RecordUtil.readRecord(store, 21));

    // Grab the folder counts
    inboxTotal = StringUtil.parseInt(RecordUtil.readRecord(store, 5));
    inboxCount = StringUtil.parseInt(RecordUtil.readRecord(store, 6));
    fieldHeight = StringUtil.parseInt(RecordUtil.readRecord(store, 7));
    footerHeight = StringUtil.parseInt(RecordUtil.readRecord(store, 8));
    sentCount = StringUtil.parseInt(RecordUtil.readRecord(store, 17));
    draftCount = StringUtil.parseInt(RecordUtil.readRecord(store, 18));

    // Close the account store
    StoreUtil.closeStore(store);
  }

  // Read messages
  public static void readMessages() throws Exception {

    // buttonLabels[1] holds the message count and the ids follow from index 2, so a count of 3
    // visits indexes 2, 3 and 4, and the bar shows 100/300, 200/300, 300/300.
    String temp;
    String temp2;
    String temp3;

    // Loop through the message ids, which start at the third entry
    for(int t = 2; t <= StringUtil.parseInt(buttonLabels[1 - 0])+2-1; ++t) {

      // Start timer
      loadingFlag = (int) System.currentTimeMillis();

      // Set up clip
      graphics.setClip(0, 0, screenImage.getWidth(), screenImage.getHeight());

      // Draw out progress message
      AppUtil.showStatus(labels[25] + ' ' + AppUtil.intToString(t-1) + ' ' + labels[26] + ' ' + buttonLabels[1 - 0]);

      // Draw the progress bar
      drawProgressBar(charWidth, cropY, charWidth*2, (t-1)*100, StringUtil.parseInt(buttonLabels[1 - 0])*100);

      // Refresh the area below the header
      Painter.refreshArea(0, cropY, screenImage.getWidth(), screenImage.getHeight() - cropY);

      // Set up clip
      graphics.setClip(0, 0, screenImage.getWidth(), screenImage.getHeight());

      emptyFlag = -1;

      // Request the message
      temp = url+sessionToken;
      temp = temp+"&request=get_message&msg_id="+buttonLabels[t];
      temp = temp + buildQueryString();
      // The reply is read from pageText below; an empty reply counts as a failed fetch.
      index = fetchResponseLength(temp);

      // Get message failed?
      if(pageText.compareTo("") == 0) {

        // Skipping here also skips storing and the "received" confirmation, so only stored
        // messages are confirmed.
        showAlert("warning", labels[27], String.valueOf((char)0x2D), "");

        // Skip to next message
        continue;
      }

      AppUtil.showStatus(labels[28]);

      // Refresh the area below the header
      Painter.refreshArea(0, cropY, screenImage.getWidth(), screenImage.getHeight() - cropY);

      // Marker near the start of the message? File it under subscriptions, else under the inbox
      if (pageText.indexOf(cacheKey) >= 0 & pageText.indexOf(cacheKey) < 100) {
        // A marker at index 100 or later, or none at all, files the message under the inbox.
        temp = storePrefix+"_subs";
        temp2 = new String(temp);
        fieldHeight++;
        temp3 = String.valueOf('1');
        temp3 = new String(temp3);
        footerHeight++;
      } else {
        temp = storePrefix+"_inbox";
        temp2 = new String(temp);
        temp3 = String.valueOf('0');
        temp3 = new String(temp3);
        inboxTotal++;
        inboxCount++;
      }

      // Store the message in the folder
      store = StoreUtil.openStore(temp2);  
      // Each message adds one raw record here and one encoded summary to the matching "_status"
      // store.
      index = RecordUtil.addRecord(store, pageText);
      StoreUtil.closeStore(store);

      // Parse message
      parseSimpleRecord(pageText);

      // Open status store
      store = StoreUtil.openStore(temp2+"_status");

      // Build status entry
      temp2 = new String(String.valueOf((char)0x2A)+'\n');
      // The entry is five lines: "*", then "*" if field 7 is non-empty else a space, then fields 5
      // and 3 for subscriptions or 1 and 5 for inbox, then field 0.
      if(messageFields[7].compareTo("") != 0) { temp2 = new String(temp2+String.valueOf((char)0x2A)+'\n'); }
      else { temp2 = new String(temp2+String.valueOf((char)0x20)+'\n'); }

      if(temp3.compareTo(String.valueOf('1')) == 0) { temp = messageFields[5]+'\n'+messageFields[3]+'\n'; temp = new String(temp); }
      else { temp = messageFields[1]+'\n'+messageFields[5]+'\n'; temp = new String(temp); }

      temp = new String(temp2+temp+messageFields[0]+'\n');

      // Add status entry
      index = RecordUtil.addRecord(store, AppUtil.encodeText(temp));
      StoreUtil.closeStore(store);

      // Type parameter for all account types except 101
      if(accountType == 101) menuItems = new String("");
      else menuItems = new String("&type="+String.valueOf((char)accountType));

      // Confirm receipt to the server
      temp = url+sessionToken;
      temp = temp+"&request=received&msg_id="+buttonLabels[t];
      // The type parameter goes only on this confirmation; get_message carries buildQueryString
      // instead.
      index = fetchResponseLength(temp + menuItems);
    }
  }

  // Validate email address
  public static void validateAddress(String dialogTitle, String subject) throws Exception {

    // Create a flag (assume valid address)
    boolean t = true;

    // Only check for account type 101
    if(accountType == 101) {

      int s = 0;

      // Only type 101 is checked: an address with "@" needs a "." after the first character, and
      // one without "@" may only hold characters up to '>' such as digits and spaces.
      if(dialogTitle.indexOf(String.valueOf('@')) >= 0) {
        if(dialogTitle.indexOf(String.valueOf('.')) <= 0) t = false;
      } else {
        for(s = 0; dialogTitle.length() >= s; ++s) {
          if(StringUtil.charCodeAt(dialogTitle, s) > '>') t = false;
        }
      }
    }

    // IS ADDRESS BLANK?
    if(dialogTitle.compareTo("") == 0) t = false;

    // INVALID
    if(!t) showAlert("alert", labels[29], subject, "");
  }

  // Return to the main screen
  public static void returnToMain(int menu2) throws Exception {

    if(menu2 == -1) {
      // Any value other than -1 returns without doing anything.
      showAlert("", labels[31], "main_screen", "");
    }
  }

  // Load folder list
  public static void loadFolderList() throws Exception {

    // Container
    String temp;
    String temp2;
    String temp3;

    // Open global store
    RecordStore globalStore = StoreUtil.openStore("global");

    // Account entries start at record 7, at most 50 are read
    int count = (StoreUtil.getRecordCount(globalStore) - 7);
    // With 60 records count is 53, capped to 50, so ids 7 to 56 are read; with 7 or fewer records
    // no account is loaded.
    if(count > 50) count = 50;
    
    currentItem = new String("");

    // Read in the logins
    for(int t = 0; count-1 >= t; ++t) {

      // Get the account store name
      temp = RecordUtil.readRecord(globalStore, t+7);
      // Empty and "-" entries are skipped.
      bodyText = new String(temp);
          
      // Is account valid?
      if(bodyText.compareTo("") != 0 & bodyText.compareTo(String.valueOf((char)0x2D)) != 0) {

        temp = bodyText;
        // loadAccount and readMessages take store names and the account type from storePrefix, so
        // it must be set first.
        storePrefix = new String(temp);

        // Does it exist?
        if(AppUtil.readStoreRecord(storePrefix, 1).compareTo("") != 0) {

          // Load account
          loadAccount();

          // Draw the account title
          cropY = drawAccountTitle(dataPath);

          // The bar starts a quarter in and spans half the width: a 176 wide screen gives 44 and
          // 88.
          charWidth = MathUtil.toInt(MathUtil.fromInt(screenImage.getWidth()/4));

          // Draw the progress bar
          drawProgressBar(charWidth, cropY, charWidth*2, 0, 100);

          emptyFlag = -1;

          AppUtil.showStatus(labels[32]);

          // Type parameter for all account types except 101
          if(accountType != 101) temp3 = ("&type="+String.valueOf((char)accountType));
          else temp3 = "";

          menuItems = new String(temp3);

          // Request the mail count
          temp = url+sessionToken;
          temp = temp+"&request=get_mail_count";
          temp2 = buildQueryString();
          temp3 = menuItems;
          temp = temp+temp2+temp3;

          index = fetchResponseLength(temp);
          // readMessages reads the count and ids from buttonLabels, so the reply is split before
          // it runs.
          index = splitResponseLines();

          // Read in the messages
          readMessages();

          AppUtil.showStatus(labels[33]);

          // Save counts
          saveCounts(1);
        }
      }
    }

    // Close opened store
    StoreUtil.closeStore(globalStore);
  }

  // Show the banner and wait for input
  public static String waitForInput() throws Exception {

    // Create container string
    String xyz = new String("");

    // Set up clip
    graphics.setClip(0, 0, screenImage.getWidth(), screenImage.getHeight());

    // Clear the screen
    AppUtil.clearArea(0, 0, screenImage.getWidth(), screenImage.getHeight());

    // Center the banner
    charWidth = MathUtil.toInt(MathUtil.fromInt((screenImage.getWidth()-bannerImage.getWidth())/2));
    // A 176 wide screen and 120 wide banner give 28; a banner larger than the screen gets a
    // negative offset.
    cropY = MathUtil.toInt(MathUtil.fromInt((screenImage.getHeight()-bannerImage.getHeight())/2));

    // Draw the banner
    graphics.setClip(0, 0, screenImage.getWidth(), screenImage.getHeight());
    graphics.drawImage(bannerImage, charWidth, cropY, Graphics.TOP | Graphics.LEFT);

    // Push the banner to the screen
    instance.repaint();
    instance.serviceRepaints();

    // Start timer
    loadingFlag = (int) System.currentTimeMillis();

    // Keys pressed during this pause stay in pendingKey and are handled once the loop starts.
    Thread.sleep(1000);

    // Read in key
    do {

      // Get key
      int key = pendingKey;
      // Clearing pendingKey makes each press act only once.
      pendingKey = 0;
      actionCode = key;

      // Three seconds after showing the banner, label the soft keys
      if((int) System.currentTimeMillis() - loadingFlag >= 3000) {
        if(bannerTarget.compareTo("") != 0) {
          if(bannerTarget.indexOf("http://") == 0) AppUtil.setSoftKey(0, "WAP!");
          if(bannerTarget.indexOf("alta://") == 0) AppUtil.setSoftKey(0, "info");
        }

        AppUtil.setSoftKey(1, labels[34]);

        // Push the timer far ahead so this runs only once
        loadingFlag = (int)System.currentTimeMillis()+300000;
      }

      // Keys that just close the banner
      if((actionCode == -8) | (actionCode == -11) | (actionCode == -12) | (actionCode == 42)) { actionCode = 999; }

      // Did the user press the fire key?
      if((actionCode == -6) | (actionCode == 21) | (actionCode == -5) | (actionCode == 20) | (actionCode == 53)) {

        // Closing keys were set to 999 above, so they never reach this action.
        AppUtil.softKeyPressed(1);

        // Banner bound to a target?
        if(bannerTarget.compareTo("") != 0) {
          if(bannerTarget.indexOf("http://") == 0) downloadStatus = Launcher.openUrl(bannerTarget);
          if(bannerTarget.indexOf("alta://") == 0) xyz = new String(bannerTarget.substring(6, bannerTarget.length()));
        }

        actionCode = 999;
      }

      // Did the user press the right soft key?
      if((actionCode == -7) | (actionCode == 22)) {

        AppUtil.softKeyPressed(2);

        actionCode = 999;
      }
    } while(actionCode != 999);

    // A later call shows fontImage with no target unless both are set again.
    bannerImage = fontImage;

    bannerTarget = new String("");

    return new String(xyz);
  }

  // Reset folder
  public static void resetFolder(String sourcePath) throws Exception {

    // Delete the folder stores
    StoreUtil.deleteStore(storePrefix+sourcePath);
    // Both the messages store and its "_status" store are deleted; an unlisted suffix deletes them
    // but leaves all counts unchanged.
    StoreUtil.deleteStore(storePrefix+sourcePath+"_status");

    // Reset appropriate counts
    if(sourcePath.compareTo("_inbox") == 0) {
      inboxTotal = 0;
      inboxCount = 0;
    }
    if(sourcePath.compareTo("_subs") == 0) {
      fieldHeight = 0;
      footerHeight = 0;
    }
    if(sourcePath.compareTo("_sent") == 0) {
      sentCount = 0;
    }
    if(sourcePath.compareTo("_drafts") == 0) {
      draftCount = 0;
    }

    // Save the count
    saveCounts(0);
  }
}
