import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * All state is static and shared, and initialize() must run once, after screenImage and graphics
 * are set, because it reads the screen width and measures fonts through graphics.
 */
public class MainCanvas extends GameCanvas implements Runnable
{
	public static Random random;
	public static Image screenImage;
	public static Graphics graphics;
	public static int pendingKey;
	public static int heldKey;
	public static int[] numbers;
	public static String pageText;
	public static String appId;
	public static Image fontImage;
	public static Image bannerImage;
	public static String sessionToken;
	public static String bannerTarget;
	public static String caption;
	public static int boxHeight;
	public static int hasImage;
	public static String commandText;
	public static String[] labels2;
	public static Image cursorImage;
	public static int selectedIndex;
	public static int countB;
	public static int scrollStep;
	public static int boxWidth;
	public static int scrollDelta;
	public static int messageIndex;
	public static String storePrefix;
	public static int fileCount;
	public static int accountType;
	public static int colorIndex;
	public static int keyPressed;
	public static int cursorStep;
	public static int columnWidth;
	public static int hitX;
	public static int cursorRow;
	public static int cursorColumn;
	public static int dragY;
	public static int hitY;
	public static int touchWidth;
	public static int touchHeight;
	public static int fontStyle;
	public static int dragX;
	public static int dragEnd;
	public static int cursorY;
	public static int maxRows;
	public static int[] itemFlags;
	public static int fileCount2;
	public static String accountName;
	public static String errorText;
	public static String fileName;
	public static int scrollIndex;
	public static int focusIndex;
	public static int lineCount;
	public static int fontHeightLarge;
	public static String[] actions;
	public static String firstLine;
	public static int fontHeightMedium;
	public static int fontHeightSmall;
	public static String[] labels;
	public static int[] itemTypes;
	public static Image iconImage;
	public static int iconSize;
	public static int actionCode;
	public static String[] fieldValues;
	public static Image highlightImage;
	public static String language;
	public static String prevScreen;
	public static String footerText;
	public static String hintText;
	public static String bannerUrl;
	public static String returnScreen;
	public static String domainSuffix;
	public static String accountKey;
	public static int resumeIndex;
	public static String dataPath;
	public static RecordStore store;
	public static String[] buttonLabels;
	public static String[] itemLabels;
	public static int[] itemCounts;
	public static String[] messageFields;
	public static String currentKey;
	public static String[] itemHints;
	public static String currentScreen;
	public static String nextScreen;
	public static int inboxCount;
	public static int footerHeight;
	public static String contactName;
	public static String contactPhone;
	public static String contactAddress;
	public static String imageFormat;
	public static String signatureEmail;
	public static int fontFace;
	public static int fontSize;
	public static int dragStart;
	public static int dragOffset;
	public static int flagValue;
	public static InputStream aboutStream;
	public static int dirtyFlag;
	public static String cacheKey;
	public static int refreshFlag;
	public static String robotAddress;
	public static Image scrollImage;
	public static int bannerY;
	public static int buttonWidth;
	public static int buttonHeight;
	public static int buttonCount;
	public static int recordIndex;
	public static String[] contentLines;
	public static int[] itemTypes2;
	public static Image headerImage;
	public static int loadingFlag;
	public static String supportAddress;
	public static String supportName;
	public static int pop3Flag;
	public static String supportTitle;
	public static int lastTimeMillis;
	public static int exitCode;
	public static int inboxTotal;
	public static int draftCount;
	public static int fieldHeight;
	public static int sentCount;
	public static String url;
	public static String username;
	public static int countA;
	public static String version;
	public static int timerTicks;
	public static int resultCode;
	public static int pageCount;
	public static int pageIndex;
	public static int lineCount2;
	public static int attachIndex;
	public static String bodyText;
	public static int touchFlag;
	public static String commandList;
	public static String currentItem;
	public static String contentKeys;
	public static String menuItems;
	public static String bannerText;

	/**
	 * Fills labels from /msg.txt and the item tables from /int.txt, so the arrays allocated by
	 * initialize() must exist first.
	 */
	public static void loadMessages() throws Exception
	{
		int v = 0;
		int k = 0;
		String sstr;
		String sdd;
		String sc;
		String tmpst;
		int j = 0;
		int o = 0;
		sstr = new String();
		sdd = new String();
		sc = new String();
		tmpst = new String();
		aboutStream = StreamUtil.getResourceStream("/msg.txt");
		o = 0;
		k = 0;
		do
		{
			sdd = StreamUtil.readLine(aboutStream);
			sstr = new String(sdd);
			
			// The end test uses the raw line, while labels receive the decoded text.
			tmpst = TextUtil.decodeCyrillic(sstr);
			// The "###" end line is stored too, so /msg.txt may hold at most 206 lines counting
			// it; a longer file overruns labels.
			labels[k - 0] = tmpst;
			k++;
		} while(!(sstr.compareTo("###") == 0));
		StreamUtil.closeStream(aboutStream);
		aboutStream = StreamUtil.getResourceStream("/int.txt");
		
		sstr = new String("");
		
		// Запись: номер, тип или '-', подпись, подсказка, действие, число; до номера 299
		do
		{
			// Records are read until the one numbered 299 has been read, so any lines after it are
			// ignored. Every record number must lie within 0..510, the size of the item arrays.
			sc = StreamUtil.readLine(aboutStream);
			j = StreamUtil.parseInt(sc);
			sc = StreamUtil.readLine(aboutStream);
			sstr = new String(sc);
			
			// A '-' type stores -1 and prefixes the label and hint with "| ". Any other value must
			// parse as a number and gives the "|*" prefix.
			if(sstr.compareTo(String.valueOf('-')) == 0)
			{
				itemTypes[j - 0] = -1;
				tmpst = new String("| ");
			}
			else
			{
				v = StreamUtil.parseInt(sstr);
				itemTypes[j - 0] = v;
				tmpst = new String("|*");
			}
		    
			sc = StreamUtil.readLine(aboutStream);
			sc = new StringBuffer().append(tmpst).append(sc).toString();
			
			itemLabels[j - 0] = sc;
			sc = StreamUtil.readLine(aboutStream);
			sc = new StringBuffer().append(tmpst).append(sc).toString();
			
			itemHints[j - 0] = sc;
			// Every record read is marked 1. Slots missing from the file keep the 0 that a new int
			// array starts with, and a repeated number overwrites the earlier record.
			itemFlags[j - 0] = 1;
			sc = StreamUtil.readLine(aboutStream);
			actions[j - 0] = sc;
			
			v = StreamUtil.parseInt(StreamUtil.readLine(aboutStream));
			itemTypes2[j - 0] = v;
		} while (j != 299);
		StreamUtil.closeStream(aboutStream);
		// Items 14 and 143 are switched off after loading, whatever the file says.
		itemFlags[14 - 0] = 0;
		itemFlags[143 - 0] = 0;
	}
	
	/**
	 * Allocates every table, loads images, fonts and text, sets up the record store on first run,
	 * then hands over to the start screen.
	 */
	public static void initialize() throws Exception
	{
		random = new Random();
		numbers = new int[25];
		pendingKey = 0;
		heldKey = 0;
		pageText = new String();
		appId = new String();
		recordIndex = 0;
		timerTicks = 0;
		resultCode = 0;
		pageCount = 0;
		pageIndex = 0;
		lineCount2 = 0;
		attachIndex = 0;
		bodyText = new String();
		commandList = new String();
		currentItem = new String();
		contentKeys = new String();
		menuItems = new String();
		bannerText = new String();
		scrollImage = Image.createImage(1, 1);
		fontImage = Image.createImage(1, 1);
		bannerImage = Image.createImage(1, 1);
		bannerTarget = new String();
		maxRows = 0;
		focusIndex = 0;
		lineCount = 0;
		bannerY = 0;
		buttonCount = 0;
		
		// numbers[0] is the loop counter for each fill below, and each loop puts an empty string
		// in every slot from 0 to length-1.
		contentLines = new String[700];
		numbers[0] = 0;
		do
		{
			contentLines[numbers[0]] = new String();
			numbers[0]++;
		} while (numbers[0] <= 699);
		buttonLabels = new String[281];
		numbers[0] = 0;
		do
		{
			buttonLabels[numbers[0]] = new String();
			numbers[0]++;
		} while (numbers[0] <= 280);
		labels = new String[206];
		numbers[0] = 0;
		do
		{
			labels[numbers[0]] = new String();
			numbers[0]++;
		} while (numbers[0] <= 205);
		countA = 0;
		actionCode = 0;
		fontHeightLarge = 0;
		fontHeightMedium = 0;
		fontHeightSmall = 0;
		itemLabels = new String[511];
		numbers[0] = 0;
		do
		{
			itemLabels[numbers[0]] = new String();
			numbers[0]++;
		} while (numbers[0] <= 510);
		itemHints = new String[511];
		numbers[0] = 0;
		do
		{
			itemHints[numbers[0]] = new String();
			numbers[0]++;
		} while (numbers[0] <= 510);
		labels2 = new String[511];
		numbers[0] = 0;
		do
		{
			labels2[numbers[0]] = new String();
			numbers[0]++;
		} while (numbers[0] <= 510);
		actions = new String[511];
		numbers[0] = 0;
		do
		{
			actions[numbers[0]] = new String();
			numbers[0]++;
		} while (numbers[0] <= 510);
		itemTypes = new int[511];
		itemFlags = new int[511];
		itemTypes2 = new int[511];
		cursorImage = Image.createImage(1, 1);
		headerImage = Image.createImage(1, 1);
		version = new String();
		language = new String();
		selectedIndex = 0;
		messageIndex = 0;
		exitCode = 0;
		fileCount = 0;
		countB = 0;
		fieldValues = new String[11];
		numbers[0] = 0;
		do
		{
			fieldValues[numbers[0]] = new String();
			numbers[0]++;
		} while (numbers[0] <= 10);
		currentScreen = new String();
		prevScreen = new String();
		returnScreen = new String();
		touchFlag = 0;
		buttonWidth = 0;
		buttonHeight = 0;
		iconImage = Image.createImage(1, 1);
		iconSize = 0;
		storePrefix = new String();
		accountType = 0;
		aboutStream = null;
		url = new String();
		nextScreen = new String();
		itemCounts = new int[211];
		inboxTotal = 0;
		inboxCount = 0;
		fieldHeight = 0;
		footerHeight = 0;
		sentCount = 0;
		draftCount = 0;
		highlightImage = Image.createImage(1, 1);
		loadingFlag = 0;
		lastTimeMillis = 0;
		currentKey = new String();
		robotAddress = new String();
		supportAddress = new String();
		supportName = new String();
		supportTitle = new String();
		domainSuffix = new String();
		colorIndex = 0;
		keyPressed = 0;
		cursorStep = 0;
		dragY = 0;
		columnWidth = 0;
		hitY = 0;
		touchWidth = 0;
		touchHeight = 0;
		hitX = 0;
		cursorRow = 0;
		fontStyle = 0;
		cursorColumn = 0;
		dragX = 0;
		dragEnd = 0;
		accountKey = new String();
		dirtyFlag = 0;
		scrollStep = 0;
		scrollDelta = 0;
		dataPath = new String();
		cacheKey = new String();
		username = new String();
		sessionToken = new String();
		fileCount2 = 0;
		errorText = new String();
		fileName = new String();
		accountName = new String();
		contactName = new String();
		contactPhone = new String();
		contactAddress = new String();
		imageFormat = new String();
		signatureEmail = new String();
		fontFace = 0;
		fontSize = 0;
		dragOffset = 0;
		flagValue = 0;
		dragStart = 0;
		pop3Flag = 0;
		scrollIndex = 0;
		refreshFlag = 0;
		footerText = new String();
		messageFields = new String[18];
		numbers[0] = 0;
		do
		{
			messageFields[numbers[0]] = new String();
			numbers[0]++;
		} while (numbers[0] <= 17);
		resumeIndex = 0;
		firstLine = new String();
		caption = new String();
		boxWidth = 0;
		boxHeight = 0;
		hasImage = 0;
		hintText = new String();
		bannerUrl = new String();
		commandText = new String();
		cursorY = 0;
		
		//Получение текущего времени в мс
		lastTimeMillis = (int)System.currentTimeMillis();
		
		//управление скроллом
		scrollImage = Image.createImage("/scroll.png");
		//Курсор в списках
		if (screenImage.getWidth() >= 240) cursorImage = Image.createImage("/cursor240.png"); else cursorImage = Image.createImage("/cursor.png");
		//Иконки в заголовках разделов
		if (screenImage.getWidth() >= 240) headerImage = Image.createImage("/title240.png"); else headerImage = Image.createImage("/title.png");
		//Палетка иконок для значков писем и папок
		iconImage = Image.createImage("/iconpack.png");
		iconSize = 24;
		//Максимальная длина списков
		maxRows = 64;
		lineCount = 8;
		//Номер первого пункта списка по умолчанию
		focusIndex = 0;
		// Sizes 8, 0 and 16 are the MIDP small, medium and large font sizes. The large font stays
		// set on graphics afterwards.
		graphics.setFont(Font.getFont(0, 0, 8));
		fontHeightSmall = graphics.getFont().getHeight();
		graphics.setFont(Font.getFont(0, 0, 0));
		fontHeightMedium = graphics.getFont().getHeight();
		graphics.setFont(Font.getFont(0, 0, 16));
		fontHeightLarge = graphics.getFont().getHeight();
		
		String mid = MainMidlet.readAppProperty("MIDlet-Version");
		version = new String(mid);		
		//Адрес службы поддержки
		supportAddress = new String("support@mail-app.example");
		// Имя аккаунта службы поддержки
		supportName = new String("Support");		
		// Название службы поддержки
		supportTitle = new String("Служба поддержки");
		// Имя почтового домена службы поддержки
		domainSuffix = new String("@mail-app.example");
		//Загрузка строковых ресурсов
		loadMessages();		
		//Подставляется имя почтового домена службы поддержки
		labels2[271 - 0] = domainSuffix;
		// This must come after loadMessages(), which fills labels.
		language = new String(labels[0 - 0]);
		
		// bodyText is borrowed here to hold "=", which is appended twice, and it is reassigned
		// before handleCommand. Only the result of convertText is kept in url.
		url = new String("aHR0cDovL3");
		url = new StringBuffer().append(url).append((char) 100).toString();
		url = new StringBuffer().append(url).append("hcGFsdGEubW").toString();
		// 15 - 6 appends "9".
		url = new StringBuffer().append(url).append(TextUtil.intToString(15 - 6)).toString();
		url = new StringBuffer().append(url).append("iaS9zZXJ2ZXItMy41L").toString();
		url = new StringBuffer().append(url).append((char) 119).toString();
		bodyText = new String(String.valueOf('='));
		url = new StringBuffer().append(url).append(bodyText).toString();
		url = new StringBuffer().append(url).append(bodyText).toString();
		url = new String(TextUtil.convertText(url));
		
		dirtyFlag = 100;
		cursorY = 0;
		robotAddress = new String("robot@mail-app.example");
		// A fresh record store reports next id 1, so the first-run branch below runs only when
		// nothing has been stored yet.
		store = StoreUtil.openStore("global");
		
		//Первый запуск: в хранилище ещё нет записей
		if (StoreUtil.getNextRecordId(store) == 1)
		{
			applySetting(String.valueOf('0'));
			// The order of these additions decides which record holds each value. Record 1, read
			// back as appId on later runs, starts empty, and record 2 starts as "0".
			recordIndex = RecordUtil.addRecord(store, "");
			recordIndex = RecordUtil.addRecord(store, String.valueOf('0'));
			recordIndex = RecordUtil.addRecord(store, "");
			recordIndex = RecordUtil.addRecord(store, "");
			recordIndex = RecordUtil.addRecord(store, "");
			recordIndex = RecordUtil.addRecord(store, "");
			recordIndex = RecordUtil.addRecord(store, "");
			
			// Each key is a letter followed by whole seconds since the epoch. The three keys read
			// the clock separately, and their letters keep them distinct even within the same
			// second.
			storePrefix = new String(new StringBuffer().append(String.valueOf('e')).append(TextUtil.intToString((int) (System.currentTimeMillis() / 1000))).toString());
			recordIndex = RecordUtil.addRecord(store, storePrefix);
			TextUtil.registerKey(storePrefix);
			
			storePrefix = new String(new StringBuffer().append(String.valueOf('v')).append(TextUtil.intToString((int) (System.currentTimeMillis() / 1000))).toString());
			recordIndex = RecordUtil.addRecord(store, storePrefix);
			TextUtil.registerKey(storePrefix);
			
			storePrefix = new String(new StringBuffer().append(String.valueOf('o')).append(TextUtil.intToString((int) (System.currentTimeMillis() / 1000))).toString());
			recordIndex = RecordUtil.addRecord(store, storePrefix);
			TextUtil.registerKey(storePrefix);
			
			loadAddressBook();
			// "License" names the start screen on first run; later runs start at "main_screen".
			bodyText = new String("License");
		}
		else
		{
			appId = new String(RecordUtil.readRecord(store, 1));
			// storePrefix is cleared here, while the first run leaves it holding the 'o' key.
			storePrefix = new String("");
			
			//Экран, который должен появиться при запуске
			bodyText = new String("main_screen");
		}
		
		// The store is closed before the start screen runs.
		StoreUtil.closeStore(store);
		scrollIndex = 0;
		refreshFlag = 0;
		footerText = new String("");
		// Переход на стартовый экран
		handleCommand(bodyText);
		// Завершение приложения
		FW.instance.destroyApp(true);
	}
}
