import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * GameCanvas that also runs as a Runnable; the screen state is kept in static fields shared by all
 * the static methods below.
 */
public class AppCanvas extends GameCanvas implements Runnable
{
	public static Image            screenImage;
	public static AppCanvas        instance;
	public static Graphics         graphics;
	public static int              pendingKey;
	public static String           pageText;
	public static Image            bannerImage;
	public static String           sessionToken;
	public static String           extraText;
	public static String           caption;
	public static int              hasImage;
	public static String[]         extraTexts;
	public static int              extraValue;
	public static int              spareValue;
	public static int              accountType;
	public static int              cursorColumn;
	public static int              flagU;
	public static int              fontStyle;
	public static int              countB;
	public static int              fontStyle2;
	public static String[]         labels;
	public static int              iconSize;
	public static int              actionCode;
	public static String[]         fieldValues;
	public static String           previousScreen;
	public static String           bannerUrl;
	public static String           accountKey;
	public static String           dataPath;
	public static String           currentScreen;
	public static int              fontFace;
	public static int              fontSize;
	public static String           url;
	public static int              lineCount2;
	public static int              downloadStatus;

	// 工具
	
	public static void             handleLink(String link)                                                          throws Exception
	{
		int match = 0;
		int hasPath = -1;
		// Flags use -1 for true and 0 for false, so & and | on two flags act as logical and/or. An
		// '@' at index 0 does not count as an address.
		match = (link.indexOf(String.valueOf('@')) > 0 ? -1 : 0);
		if (match != 0)
		{
			clearFieldValues();
			fieldValues[0] = link;
			flagU = 0;
			String screen = currentScreen;
			// The current screen is copied into previousScreen before the send menu is opened.
			previousScreen = new String(screen);
			// With an empty dataPath the address is still stored in fieldValues[0], but the send
			// menu is not opened.
			hasPath = (dataPath.compareTo("") != 0 ? -1 : 0);
			if (hasPath != 0)
				handleCommand("mailbox_send_menu");
		}
		match = (link.indexOf("http://") >= 0 ? -1 : 0);
		if (match != 0)
			downloadStatus = PlatformUtil.requestPlatform(link);
		return;
	}
	
	public static String           buildLabel(int count)                                                             throws Exception
	{
		String spareText = new String();
		String countText = new String();
		String label = new String();
		String fewForm = new String();
		String oneForm = new String();
		String manyForm = new String();
		int match = 0;
		int spareFlag = -1;
		// Screens wider than 128 pixels get three word forms (one, few, many); narrower ones use
		// labels[195] for all three.
		match = (screenImage.getWidth() > 128 ? -1 : 0);
		if (match != 0)
		{
			String text = labels[192];
			manyForm = new String(text);
			text = labels[193];
			oneForm = new String(text);
			text = labels[194];
			fewForm = new String(text);
		}
		else
		{
			String text = labels[195];
			manyForm = new String(text);
			oneForm = new String(manyForm);
			fewForm = new String(manyForm);
		}
		// 0 uses the labels[196] text instead of a digit, and 5 to 20 take the many form.
		// Otherwise 1 takes the one form, 2 to 4 the few form, and 5 or more the many form; for
		// example, 3 gives "3 " plus fewForm. A negative count matches no branch and returns an
		// empty string.
		match = (count == 0 ? -1 : 0);
		if (match != 0)
		{
			String text = labels[196];
			text = new StringBuffer().append(text).append((char)32).toString();
			text = new StringBuffer().append(text).append(manyForm).toString();
			label = new String(text);
		}
		else if (((count >= 5 ? -1 : 0) & (count <= 20 ? -1 : 0)) != 0)
		{
			String text = MessageUi.intToString(count);
			text = new StringBuffer().append(text).append((char)32).toString();
			text = new StringBuffer().append(text).append(manyForm).toString();
			label = new String(text);
		}
		else
		{
			String text = new StringBuffer().append(count).toString();
			countText = new String(text);
			TextUtil.parseInt(countText.substring(countText.length()-1, countText.length()));
			match = (count == 1 ? -1 : 0);
			if (match != 0)
			{
				text = MessageUi.intToString(count);
				text = new StringBuffer().append(text).append((char)32).toString();
				text = new StringBuffer().append(text).append(oneForm).toString();
				label = new String(text);
			}
			match = (((count >= 2 ? -1 : 0) & (count <= 4 ? -1 : 0)) != 0 ? -1 : 0);
			if (match != 0)
			{
				text = MessageUi.intToString(count);
				text = new StringBuffer().append(text).append((char)32).toString();
				text = new StringBuffer().append(text).append(fewForm).toString();
				label = new String(text);
			}
			match = (count >= 5 ? -1 : 0);
			if (match != 0)
			{
				text = MessageUi.intToString(count);
				text = new StringBuffer().append(text).append((char)32).toString();
				text = new StringBuffer().append(text).append(manyForm).toString();
				label = new String(text);
			}
		}
		return new String(label);
	}
	
	// 绘制和页面
	
	public static void             runMenu(int left, int top, int width, int height, String leftSoftCommand, String rightSoftCommand, String backCommand, String rightCommand, String leftCommand) throws Exception
	{
		int match = 0;
		int altMatch = 0;
		int digitMatch = 0;
		int extraMatch = 0;
		String imageUrl = new String();
		fontStyle = -1;
		countB = -1;
		cursorColumn = -1;
		accountKey = new String("");
		lineCount2 = 0;
		graphics.setFont(Font.getFont(fontFace,fontStyle2,fontSize));
		int lineHeight = graphics.getFont().getHeight();
		String text = pageText;
		match = (TextUtil.charCodeAt(text, text.length()-1) != 32 ? -1 : 0);
		if (match != 0)
		{
			text = pageText;
			text = new StringBuffer().append(text).append((char)32).toString();
			text = new StringBuffer().append(text).append((char)3).toString();
			text = new StringBuffer().append(text).append((char)32).toString();
			pageText = new String(text);
		}
		int wrapState = wrapText(width-2,fontFace,fontSize,0,1);
		graphics.setClip(0,0,screenImage.getWidth(),screenImage.getHeight());
		graphics.setColor(100,100,100);
		graphics.drawRect(left,top,width,height);
		int scroll = 0;
		CanvasHelper.setClipRegion(left,top,width,height);
		hasImage = 0;
		int pageStep = drawMessageList(0,lineHeight,left+1,top+1,width-1,height-1,fontFace,fontSize);
		drawIcon(26,(width-iconSize),height);
		AppCanvas canvas = instance;
		// serviceRepaints blocks until the text is painted, so it shows before the image download
		// below.
		canvas.repaint();
		canvas.serviceRepaints();
		match = (caption.compareTo("") != 0 ? -1 : 0);
		if (match != 0)
		{
			imageUrl = url;
			imageUrl = new StringBuffer().append(imageUrl).append(sessionToken).toString();
			imageUrl = new StringBuffer().append(imageUrl).append("&request=get_image&imgid=").toString();
			imageUrl = new StringBuffer().append(imageUrl).append(caption).toString();
			imageUrl = new String(imageUrl);
			match = (accountType != 101 ? -1 : 0);
			if (match != 0)
			{
				imageUrl = new StringBuffer().append(imageUrl).append("&type=").toString();
				imageUrl = new StringBuffer().append(imageUrl).append((char)accountType).toString();
				imageUrl = new String(imageUrl);
			}
			// The image is downloaded again only when its URL changes; otherwise the cached
			// bannerImage is kept.
			match = (bannerUrl.compareTo(imageUrl) != 0 ? -1 : 0);
			if (match != 0)
			{
				bannerImage = ImageDownloader.downloadImage(imageUrl);
				bannerUrl = new String(imageUrl);
			}
			hasImage = -1;
		}
		wrapText(width,fontFace,fontSize,wrapState,0);
		int redraw = -1;
		// 按键循环，actionCode 为 999 时结束
		actionCode = 1000;
		do
		{
			match = (actionCode != 1000 ? -1 : 0);
			if (match != 0)
			{
				int key = pendingKey;
				pendingKey = 0;
				actionCode = key;
			}
			// Each action accepts a raw key code, a game action value and a digit key, such as '8'
			// (56) for down.
			match = (actionCode == -2 ? -1 : 0);
			altMatch = (actionCode == 6 ? -1 : 0);
			digitMatch = (actionCode == 56 ? -1 : 0);
			if (((match | altMatch) | digitMatch) != 0)
			{
				// fontStyle and countB are reset to -1 before each redraw. Any other value moves
				// the cursor there instead of scrolling by pageStep.
				match = (fontStyle == -1 ? -1 : 0);
				if (match != 0)
				{
					scroll = scroll+pageStep;
					redraw = -1;
				}
				else
				{
					cursorColumn = fontStyle;
					redraw = -1;
				}
			}
			match = (actionCode == -1 ? -1 : 0);
			altMatch = (actionCode == 1 ? -1 : 0);
			digitMatch = (actionCode == 50 ? -1 : 0);
			if (((match | altMatch) | digitMatch) != 0)
			{
				match = (countB == -1 ? -1 : 0);
				if (match != 0)
				{
					scroll = scroll-pageStep;
					redraw = -1;
				}
				else
				{
					cursorColumn = countB;
					redraw = -1;
				}
			}
			match = (actionCode == -3 ? -1 : 0);
			altMatch = (actionCode == 2 ? -1 : 0);
			digitMatch = (actionCode == 52 ? -1 : 0);
			// These checks are not chained with else, so a handler that changes actionCode can
			// trigger a later check in the same pass.
			if (((match | altMatch) | digitMatch) != 0)
			{
				match = (leftCommand.compareTo("") != 0 ? -1 : 0);
				if (match != 0)
					handleCommand(leftCommand);
			}
			match = (actionCode == -4 ? -1 : 0);
			altMatch = (actionCode == 5 ? -1 : 0);
			digitMatch = (actionCode == 54 ? -1 : 0);
			if (((match | altMatch) | digitMatch) != 0)
			{
				match = (rightCommand.compareTo("") != 0 ? -1 : 0);
				if (match != 0)
					handleCommand(rightCommand);
			}
			match = (actionCode == -8 ? -1 : 0);
			altMatch = (actionCode == -11 ? -1 : 0);
			digitMatch = (actionCode == -12 ? -1 : 0);
			extraMatch = (actionCode == 42 ? -1 : 0);
			if (((match | altMatch) | digitMatch | extraMatch) != 0)
			{
				match = (backCommand.compareTo("") != 0 ? -1 : 0);
				if (match != 0)
					handleCommand(backCommand);
			}
			match = (actionCode == -5 ? -1 : 0);
			altMatch = (actionCode == 20 ? -1 : 0);
			digitMatch = (actionCode == 53 ? -1 : 0);
			if (((match | altMatch) | digitMatch) != 0)
			{
				match = (accountKey.compareTo("") != 0 ? -1 : 0);
				if (match != 0)
					handleLink(accountKey);
			}
			match = (actionCode == -6 ? -1 : 0);
			altMatch = (actionCode == 21 ? -1 : 0);
			if ((match | altMatch) != 0)
			{
				match = (leftSoftCommand.compareTo("") != 0 ? -1 : 0);
				if (match != 0)
				{
					MessageUi.animateButton(1);
					handleCommand(leftSoftCommand);
				}
			}
			match = (actionCode == -7 ? -1 : 0);
			altMatch = (actionCode == 22 ? -1 : 0);
			if ((match | altMatch) != 0)
			{
				match = (rightSoftCommand.compareTo("") != 0 ? -1 : 0);
				if (match != 0)
				{
					MessageUi.animateButton(2);
					handleCommand(rightSoftCommand);
				}
			}
			match = (redraw == -1 ? -1 : 0);
			if (match != 0)
			{
				redraw = 0;
				fontStyle = -1;
				countB = -1;
				accountKey = new String("");
				// scroll is clamped at 0 before and after drawing. For example, with pageStep 40
				// and a returned value of 30, the new scroll is 0.
				match = (scroll < 0 ? -1 : 0);
				if (match != 0)
					scroll = 0;
				CanvasHelper.setClipRegion(left,top,width,height);
				scroll = drawMessageList(scroll,lineHeight,left+1,top+1,width-1,height-1,fontFace,fontSize)-pageStep;
				match = (scroll < 0 ? -1 : 0);
				if (match != 0)
					scroll = 0;
				canvas = instance;
				canvas.repaint();
				canvas.serviceRepaints();
			}
			match = (actionCode == 1000 ? -1 : 0);
			if (match != 0)
				actionCode = 0;
			// The loop ends only when actionCode is 999 at the end of a pass.
			match = (actionCode == 999 ? -1 : 0);
		}
		while (match == 0);
		return;
	}
}
