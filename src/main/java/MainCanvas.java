import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class MainCanvas extends GameCanvas implements Runnable
{
	public static int blankLineCount;
	public static String pageText;
	public static Graphics graphics;
	public static String currentItem;
	public static String imageTag;
	public static String dataPath;
	public static String accountKey;
	public static Image screenImage;
	public static Image cacheImage;
	public static Image bannerImage;
	public static int bannerHeight;
	public static int buttonCount;
	public static String caption;
	public static String contentLines[];
	public static int lineCount2;
	public static int hasImage;
	public static int pageIndex;
	public static int prevLink;
	public static int boxWidth;
	public static int boxHeight;
	public static int dragStart;
	public static int cursorColumn;
	public static int fontStyle;

	public static int wrapText(int wrapWidth, int fontFace, int fontSize, int startIndex, int wrapMode)
			throws Exception
	{
		int lineHeight = 0;
		int columnCount = 0;
		int columnCount2 = 0;
		int lineCount5 = 0;
		int endIndex = 0;
		int lastIndex = 0;
		String lineBuffer = new String();
		String lineBuffer2 = new String();
		int lineWidth2 = 0;
		String tempLine = new String();
		int wordCount = 0;
		String tempStr = new String();
		String line = new String();
		Font lineFont = Font.getFont(fontFace, Font.STYLE_PLAIN, fontSize);
		graphics.setFont(lineFont);
		graphics.setColor(0, 0, 0);
		lineHeight = graphics.getFont().getHeight();
		// Despite the name, this is the number of text rows on the screen, less one. The division
		// is integer, so 320 / 16 gives 20 and then 19.
		columnCount = FixedMath.roundToInt(FixedMath.toFixed(screenImage.getHeight() / lineHeight)) - 1;
		// estimated number of characters that fit into one line
		columnCount2 = FixedMath.roundToInt(FixedMath.toFixed(100 * wrapWidth / FixedMath.roundToInt(FixedMath
				.toFixed(100 * graphics.getFont().stringWidth("ABCDEF АБВГДЕ 12345 +-!@#$") / 26))));
		lineCount5 = columnCount2;
		lineBuffer = new String("");
		lineBuffer2 = new String("");
		lineWidth2 = 0;
		line = new String("");
		endIndex = pageText.length();
		if (wrapMode == 1)
		{
			// wrap only about one screen of text, ending at a line break (code 3)
			endIndex = (lineCount5 + 2) * (columnCount + 2);
			if (endIndex > pageText.length())
			{
				endIndex = pageText.length();
			}
			// If fewer than 200 characters would be left over, everything is wrapped at once.
			// Otherwise the chunk is extended to the next code 3, so it never ends mid-paragraph.
			if (pageText.length() - endIndex < 200)
			{
				endIndex = pageText.length();
			}
			else
			{
				if (StringUtil.charCodeAt(pageText, endIndex) != 3)
				{
					do
					{
						endIndex = endIndex + 1;
					}
					while ((StringUtil.charCodeAt(pageText, endIndex) != 3) & (endIndex != pageText.length()));
				}
			}
		}
		// The returned value is the index just before endIndex. With wrapMode 1, that is the
		// position before the code 3 where the chunk stopped.
		lastIndex = endIndex - 1;
		for (int charIndex = startIndex; charIndex <= endIndex; charIndex++)
		{
			int charCode = StringUtil.charCodeAt(pageText, charIndex);
			// single-byte Cyrillic codes to Unicode
			if ((charCode >= 192) & (charCode <= 255))
			{
				charCode = charCode + 848;
			}
			// 168 and 184 are the two letters outside the 192..255 block (1025 and 1105). Inside
			// the block, 192 + 848 gives 1040.
			if (charCode == 168)
			{
				charCode = 1025;
			}
			if (charCode == 184)
			{
				charCode = 1105;
			}
			// lineBuffer2 holds only visible characters and is what gets measured. lineBuffer also
			// keeps control codes 0..19, so they reach contentLines. Codes 20..31 are dropped.
			if (charCode >= 32)
			{
				tempStr = lineBuffer2;
				tempStr += (char) charCode;
				lineBuffer2 = new String(tempStr);
				tempStr = lineBuffer;
				tempStr += (char) charCode;
				lineBuffer = new String(tempStr);
			}
			if (charCode <= 19)
			{
				tempStr = lineBuffer;
				tempStr += (char) charCode;
				lineBuffer = new String(tempStr);
			}
			// a space or a line break (code 3) ends a word
			if ((charCode == 32) | (charCode == 3))
			{
				// Only the measured copy is cut, to one line's worth of characters. The stored
				// word keeps its full length.
				if (lineBuffer2.length() >= columnCount2)
				{
					lineBuffer2 = lineBuffer2.substring(0, columnCount2 - 1);
				}
				wordCount = graphics.getFont().stringWidth(lineBuffer2);
				// drawMessageList draws words holding code 1 or code 16 in the bold font, so their
				// width is adjusted here with a fixed-point factor.
				if (lineBuffer.indexOf(String.valueOf((char) 1)) >= 0)
				{
					int scale = FixedMath.fromIntFraction(1, 10000);
					wordCount = FixedMath.roundToInt(FixedMath.multiply(FixedMath.toFixed(wordCount), scale));
				}
				if (lineBuffer.indexOf(String.valueOf((char) 16)) >= 0)
				{
					int scale = FixedMath.fromIntFraction(1, 25000);
					wordCount = FixedMath.roundToInt(FixedMath.multiply(FixedMath.toFixed(wordCount), scale));
				}
				// image tag: code 19, then width_height_caption
				if (lineBuffer.indexOf(String.valueOf((char) 19)) == 0)
				{
					if (dragStart == 1)
					{
						tempStr = lineBuffer.substring(1, lineBuffer.length());
						imageTag = new String(tempStr);
						hasImage = 0;
						tempStr = imageTag.substring(0, imageTag.indexOf(String.valueOf('_')));
						currentItem = new String(tempStr);
						tempStr = imageTag.substring(imageTag.indexOf(String.valueOf('_')) + 1, imageTag.length());
						imageTag = new String(tempStr);
						boxWidth = StringUtil.parseInt(currentItem);
						tempStr = imageTag.substring(0, imageTag.indexOf(String.valueOf('_')));
						currentItem = new String(tempStr);
						tempStr = imageTag.substring(imageTag.indexOf(String.valueOf('_')) + 1, imageTag.length());
						imageTag = new String(tempStr);
						boxHeight = StringUtil.parseInt(currentItem);
						tempStr = TrimUtil.trim(imageTag);
						caption = new String(tempStr);
						// The reserved rows are the box height in lines minus 2, never below 0.
						// Together with the marker line and the code-20 line, this gives the image
						// about its own height in rows.
						blankLineCount = FixedMath.roundToInt(FixedMath.toFixed(boxHeight / lineHeight));
						blankLineCount -= 2;
						if (blankLineCount < 0)
						{
							blankLineCount = 0;
						}
						// Any text pending on the current line is stored in front of the image
						// marker.
						tempStr = line;
						tempStr += (char) 32;
						tempStr += (char) 19;
						tempStr += (char) 32;
						contentLines[lineCount2 - 0] = tempStr;
						lineCount2++;
						for (int lineCounter = 0; lineCounter <= blankLineCount; lineCounter++)
						{
							tempStr = String.valueOf((char) 32);
							contentLines[lineCount2 - 0] = tempStr;
							lineCount2++;
						}
						tempStr = MessageUi.intToString(blankLineCount + 1);
						tempStr = String.valueOf((char) 20) + tempStr;
						tempStr += (char) 32;
						contentLines[lineCount2 - 0] = tempStr;
						lineCount2++;
					}
					// Both the pending line and the tag word are cleared, whether or not dragStart
					// is 1.
					line = new String("");
					lineBuffer = new String("");
				}
				// A line break makes the word fill the rest of the width, so the exact-fit branch
				// below stores the line.
				if ((charCode == 3) & (lineWidth2 + wordCount < wrapWidth))
				{
					wordCount = wrapWidth - lineWidth2;
				}
				if (lineWidth2 + wordCount == wrapWidth)
				{
					tempStr = line;
					tempStr += lineBuffer;
					tempLine = new String(tempStr);
					if (tempLine.compareTo("") != 0)
					{
						// contentLines holds at most 699 entries. Lines beyond that are not
						// stored, but wrapping goes on.
						if (lineCount2 < 699)
						{
							contentLines[lineCount2 - 0] = tempLine;
							lineCount2++;
						}
					}
					line = new String("");
					lineBuffer = new String("");
					lineBuffer2 = new String("");
					lineWidth2 = 0;
				}
				else
				{
					if (lineWidth2 + wordCount < wrapWidth)
					{
						tempStr = line;
						tempStr += lineBuffer;
						line = new String(tempStr);
						lineWidth2 += wordCount;
						lineBuffer = new String("");
						lineBuffer2 = new String("");
					}
					else
					{
						// The overflowing word starts the next line, and its width becomes that
						// line's starting width.
						if (lineCount2 < 699)
						{
							contentLines[lineCount2 - 0] = line;
							lineCount2++;
							line = new String(lineBuffer);
							lineBuffer = new String("");
							lineBuffer2 = new String("");
							lineWidth2 = wordCount;
						}
					}
				}
			}
		}
		return lastIndex;
	}

	public static int drawMessageList(int scrollTop, int lineHeight, int viewX, int viewY, int viewWidth,
			int viewHeight, int fontFace, int fontSize) throws Exception
	{
		int colorRed = 0;
		int colorGreen = 0;
		int colorBlue = 0;
		int lastLine = 0;
		String tempStr = new String();
		graphics.setColor(255, 255, 255);
		graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
		int highlightX = -1;
		int highlightY = -1;
		graphics.setColor(0, 0, 0);
		// The last visible line is scrollTop plus the whole rows in the view, less one. A 200 px
		// view with 16 px rows shows 12 rows, so scrollTop 10 gives 21.
		lastLine = scrollTop + FixedMath.roundToInt(FixedMath.toFixed(viewHeight / lineHeight)) - 1;
		Font lineFont = Font.getFont(fontFace, Font.STYLE_PLAIN, fontSize);
		graphics.setFont(lineFont);
		// Near the end of the text, the view is pulled back so the last line is at the bottom.
		if (lastLine >= lineCount2 - 1)
		{
			lastLine = lineCount2 - 1;
			scrollTop = lastLine - FixedMath.roundToInt(FixedMath.toFixed(viewHeight / lineHeight));
		}
		if (scrollTop > lastLine)
		{
			scrollTop = lastLine - 1;
		}
		if (scrollTop < 0)
		{
			scrollTop = 0;
		}
		if (lastLine < 0)
		{
			lastLine = 0;
		}
		if (lineCount2 > 0)
		{
			// The scroll thumb's length and offset are proportional to the view. With 100 lines,
			// scrollTop 10 and lastLine 21: the length is 200 * 11 / 100 - 5 = 17 and the offset
			// is 200 * 10 / 100 = 20.
			bannerHeight = FixedMath.roundToInt(FixedMath.toFixed(viewHeight * (lastLine - scrollTop) / lineCount2)) - 5;
			buttonCount = FixedMath.roundToInt(FixedMath.toFixed(viewHeight * scrollTop / lineCount2));
			if (bannerHeight < 2)
			{
				bannerHeight = 2;
			}
			// Five pixels on the right are kept for the scroll bar.
			viewWidth -= 5;
		}
		else
		{
			bannerHeight = 0;
			buttonCount = 0;
		}
		CanvasHelper.setClipRegion(viewX, viewY, viewWidth, viewHeight);
		for (int lineCounter = scrollTop; lineCounter <= lastLine; lineCounter++)
		{
			int scrollLine = viewY + (lineCounter - scrollTop) * lineHeight;
			int nextX = viewX;
			String text = new String("");
			int boldFlag = 0;
			int underlineFlag = 0;
			int wordBlueFlag = 0;
			int wordOrangeFlag = 0;
			int lineBlueFlag = 0;
			int lineOrangeFlag = 0;
			int lineGrayFlag = 0;
			int blueTextFlag = 0;
			int redTextFlag = 0;
			int grayTextFlag = 0;
			int headingFlag = 0;
			int linkFlag = 0;
			int altLinkFlag = 0;
			int imageBoxFlag = 0;
			int imageFlag = 0;
			tempStr = contentLines[lineCounter - 0];
			String rawLine = new String(tempStr);
			for (int charPos = 0; charPos <= rawLine.length(); charPos++)
			{
				int charCode = StringUtil.charCodeAt(rawLine, charPos);
				if (charCode >= 32)
				{
					tempStr = text;
					tempStr += (char) charCode;
					text = new String(tempStr);
				}
				// control codes switch on the formatting of the current word
				if (charCode == 1)
				{
					boldFlag = -1;
				}
				if (charCode == 2)
				{
					underlineFlag = -1;
				}
				if (charCode == 4)
				{
					wordBlueFlag = -1;
				}
				if (charCode == 5)
				{
					wordOrangeFlag = -1;
				}
				if (charCode == 6)
				{
					lineBlueFlag = -1;
				}
				if (charCode == 7)
				{
					lineOrangeFlag = -1;
				}
				if (charCode == 8)
				{
					lineGrayFlag = -1;
				}
				if (charCode == 11)
				{
					blueTextFlag = -1;
				}
				if (charCode == 12)
				{
					redTextFlag = -1;
				}
				if (charCode == 14)
				{
					grayTextFlag = -1;
				}
				if (charCode == 16)
				{
					headingFlag = -1;
				}
				if (charCode == 17)
				{
					linkFlag = -1;
				}
				if (charCode == 18)
				{
					// Code 18 acts as a link only when dataPath is not empty. Otherwise it only
					// underlines.
					if (dataPath.compareTo("") != 0)
					{
						altLinkFlag = -1;
					}
					else
					{
						underlineFlag = -1;
					}
				}
				if (charCode == 19)
				{
					imageBoxFlag = -1;
				}
				if (charCode == 20)
				{
					imageFlag = -1;
				}
				if ((charCode == 32) | (charCode == 3))
				{
					String lineText;
					// The trailing space is left out of lineText, which sets the underline,
					// highlight width and link text. text, with the space, is what gets drawn.
					if (StringUtil.charCodeAt(text, text.length() - 1) == 32)
					{
						tempStr = text.substring(0, text.length() - 1);
						lineText = new String(tempStr);
					}
					else
					{
						lineText = new String(text);
					}
					if (boldFlag == -1)
					{
						lineFont = Font.getFont(fontFace, Font.STYLE_BOLD, fontSize);
						graphics.setFont(lineFont);
					}
					if (wordBlueFlag == -1)
					{
						// The current colour is saved so it can be restored after the background
						// fill.
						colorRed = graphics.getRedComponent();
						colorGreen = graphics.getGreenComponent();
						colorBlue = graphics.getBlueComponent();
						graphics.setColor(215, 231, 244);
						graphics.fillRect(nextX, scrollLine, graphics.getFont().stringWidth(text), graphics.getFont()
								.getHeight());
						graphics.setColor(colorRed, colorGreen, colorBlue);
						wordBlueFlag = 0;
					}
					if (wordOrangeFlag == -1)
					{
						colorRed = graphics.getRedComponent();
						colorGreen = graphics.getGreenComponent();
						colorBlue = graphics.getBlueComponent();
						graphics.setColor(243, 227, 218);
						graphics.fillRect(nextX, scrollLine, graphics.getFont().stringWidth(text), graphics.getFont()
								.getHeight());
						graphics.setColor(colorRed, colorGreen, colorBlue);
						wordOrangeFlag = 0;
					}
					if (lineBlueFlag == -1)
					{
						colorRed = graphics.getRedComponent();
						colorGreen = graphics.getGreenComponent();
						colorBlue = graphics.getBlueComponent();
						graphics.setColor(215, 231, 244);
						graphics.fillRect(viewX, scrollLine, viewWidth, graphics.getFont().getHeight());
						graphics.setColor(138, 186, 225);
						graphics.drawLine(viewX, scrollLine, viewWidth, scrollLine);
						graphics.drawLine(viewX, scrollLine + graphics.getFont().getHeight(), viewWidth, scrollLine
								+ graphics.getFont().getHeight());
						graphics.setColor(colorRed, colorGreen, colorBlue);
						lineBlueFlag = 0;
					}
					if (lineOrangeFlag == -1)
					{
						colorRed = graphics.getRedComponent();
						colorGreen = graphics.getGreenComponent();
						colorBlue = graphics.getBlueComponent();
						graphics.setColor(243, 227, 218);
						graphics.fillRect(viewX, scrollLine, viewWidth, graphics.getFont().getHeight());
						graphics.setColor(214, 150, 103);
						graphics.drawLine(viewX, scrollLine, viewWidth, scrollLine);
						graphics.drawLine(viewX, scrollLine + graphics.getFont().getHeight(), viewWidth, scrollLine
								+ graphics.getFont().getHeight());
						graphics.setColor(colorRed, colorGreen, colorBlue);
						lineOrangeFlag = 0;
					}
					if (lineGrayFlag == -1)
					{
						colorRed = graphics.getRedComponent();
						colorGreen = graphics.getGreenComponent();
						colorBlue = graphics.getBlueComponent();
						graphics.setColor(215, 215, 224);
						graphics.fillRect(viewX, scrollLine, viewWidth, graphics.getFont().getHeight());
						graphics.setColor(colorRed, colorGreen, colorBlue);
						lineGrayFlag = 0;
					}
					// The text colour is changed for this word only and restored after drawing.
					if (blueTextFlag == -1)
					{
						colorRed = graphics.getRedComponent();
						colorGreen = graphics.getGreenComponent();
						colorBlue = graphics.getBlueComponent();
						graphics.setColor(0, 33, 100);
					}
					if (redTextFlag == -1)
					{
						colorRed = graphics.getRedComponent();
						colorGreen = graphics.getGreenComponent();
						colorBlue = graphics.getBlueComponent();
						graphics.setColor(200, 10, 10);
					}
					if (grayTextFlag == -1)
					{
						colorRed = graphics.getRedComponent();
						colorGreen = graphics.getGreenComponent();
						colorBlue = graphics.getBlueComponent();
						graphics.setColor(157, 138, 134);
					}
					if (headingFlag == -1)
					{
						colorRed = graphics.getRedComponent();
						colorGreen = graphics.getGreenComponent();
						colorBlue = graphics.getBlueComponent();
						graphics.setColor(145, 0, 0);
						lineFont = Font.getFont(fontFace, Font.STYLE_BOLD, fontSize);
						graphics.setFont(lineFont);
						if (nextX == viewX)
						{
							// The "> " prefix is added only when the heading starts the line.
							text = new String("> " + text);
						}
					}
					if ((linkFlag == -1) | (altLinkFlag == -1))
					{
						// links are identified by line * 100 + position
						int linkPos = lineCounter * 100 + charPos;
						// A cursorColumn of -1 means nothing is selected, so the first link drawn
						// becomes selected. fontStyle collects the smallest id above the selected
						// one (-1 means none found yet). prevLink collects the largest id below
						// it.
						if (cursorColumn != linkPos)
						{
							underlineFlag = -1;
							boldFlag = -1;
							if (cursorColumn == -1)
							{
								cursorColumn = linkPos;
							}
							else
							{
								colorRed = graphics.getRedComponent();
								colorGreen = graphics.getGreenComponent();
								colorBlue = graphics.getBlueComponent();
								graphics.setColor(0, 0, 240);
								if ((linkPos > cursorColumn) & ((linkPos < fontStyle) | (fontStyle == -1)))
								{
									fontStyle = linkPos;
								}
								if ((linkPos < cursorColumn) & (linkPos > prevLink))
								{
									prevLink = linkPos;
								}
							}
						}
						// The selected link gets a blue fill with white text. Its text, without
						// the trailing space, goes to accountKey, and its position is kept for the
						// icon drawn after all lines.
						if (linkPos == cursorColumn)
						{
							highlightX = nextX;
							highlightY = scrollLine + lineHeight - 10;
							accountKey = new String(lineText);
							colorRed = graphics.getRedComponent();
							colorGreen = graphics.getGreenComponent();
							colorBlue = graphics.getBlueComponent();
							graphics.setColor(0, 0, 255);
							graphics.fillRect(nextX, scrollLine, graphics.getFont().stringWidth(lineText), graphics
									.getFont().getHeight());
							graphics.setColor(255, 255, 255);
							underlineFlag = -1;
							boldFlag = -1;
						}
					}
					if (imageBoxFlag == -1)
					{
						// The box is centred on the screen, not in the view: (240 - 100) / 2 = 70.
						int imageX = FixedMath.roundToInt(FixedMath.toFixed(screenImage.getWidth() - boxWidth)) / 2;
						// While hasImage is 0, a grey placeholder box is drawn in place of
						// bannerImage.
						if (hasImage == 0)
						{
							colorRed = graphics.getRedComponent();
							colorGreen = graphics.getGreenComponent();
							colorBlue = graphics.getBlueComponent();
							graphics.setColor(245, 245, 245);
							graphics.fillRect(imageX, scrollLine, boxWidth, boxHeight);
							graphics.setColor(190, 190, 190);
							graphics.drawRect(imageX, scrollLine, boxWidth, boxHeight);
							graphics.setColor(colorRed, colorGreen, colorBlue);
						}
						else
						{
							graphics.drawImage(bannerImage, imageX, scrollLine, Graphics.TOP | Graphics.LEFT);
						}
						// Text after the marker is drawn one row lower, starting at x 0.
						nextX = 0;
						scrollLine += lineHeight;
						imageBoxFlag = 0;
					}
					if (imageFlag == -1)
					{
						// the text holds how many lines above the image starts
						int imageX = FixedMath.roundToInt(FixedMath.toFixed(screenImage.getWidth() - boxWidth)) / 2;
						tempStr = TrimUtil.trim(text);
						int imageY = StringUtil.parseInt(new String(tempStr));
						// The code-20 line sits blankLineCount + 1 rows below the image marker, so
						// stepping back that many rows plus one lands on the marker row. With
						// boxHeight 100 and lineHeight 16: 100 / 16 = 6, minus 2 gives 4, so the
						// marker is followed by 5 blank lines, the code-20 line holds "5", and the
						// image is drawn 6 rows above it.
						graphics.drawImage(bannerImage, imageX, scrollLine - (imageY + 1) * lineHeight,
								Graphics.TOP | Graphics.LEFT);
						text = new String("");
						nextX = 0;
						imageFlag = 0;
					}
					graphics.drawString(text, nextX, scrollLine, Graphics.TOP | Graphics.LEFT);
					nextX += graphics.getFont().stringWidth(text);
					if (underlineFlag == -1)
					{
						graphics.drawLine(nextX - graphics.getFont().stringWidth(text), scrollLine
								+ graphics.getFont().getHeight() - 2, nextX - graphics.getFont().stringWidth(text)
								+ graphics.getFont().stringWidth(lineText), scrollLine + graphics.getFont().getHeight() - 2);
						underlineFlag = 0;
					}
					if (boldFlag == -1)
					{
						lineFont = Font.getFont(fontFace, Font.STYLE_PLAIN, fontSize);
						graphics.setFont(lineFont);
						boldFlag = 0;
					}
					if (blueTextFlag == -1)
					{
						graphics.setColor(colorRed, colorGreen, colorBlue);
						blueTextFlag = 0;
					}
					if (redTextFlag == -1)
					{
						graphics.setColor(colorRed, colorGreen, colorBlue);
						redTextFlag = 0;
					}
					if (grayTextFlag == -1)
					{
						graphics.setColor(colorRed, colorGreen, colorBlue);
						grayTextFlag = 0;
					}
					if (headingFlag == -1)
					{
						lineFont = Font.getFont(fontFace, Font.STYLE_PLAIN, fontSize);
						graphics.setFont(lineFont);
						graphics.setColor(colorRed, colorGreen, colorBlue);
						headingFlag = 0;
					}
					if (linkFlag == -1)
					{
						lineFont = Font.getFont(fontFace, Font.STYLE_PLAIN, fontSize);
						graphics.setFont(lineFont);
						graphics.setColor(colorRed, colorGreen, colorBlue);
						linkFlag = 0;
					}
					if (altLinkFlag == -1)
					{
						lineFont = Font.getFont(fontFace, Font.STYLE_PLAIN, fontSize);
						graphics.setFont(lineFont);
						graphics.setColor(colorRed, colorGreen, colorBlue);
						altLinkFlag = 0;
					}
					text = new String("");
				}
			}
		}
		int shownLine = lastLine;
		// scroll bar
		if (bannerHeight > 0)
		{
			// The text clip is lifted, because the bar lies outside the narrowed view width.
			CanvasHelper.setClipRegion(0, 0, screenImage.getWidth(), screenImage.getHeight());
			graphics.setColor(220, 219, 219);
			graphics.drawLine(viewX + viewWidth + 2, viewY, viewX + viewWidth + 2, viewY + viewHeight - 1);
			graphics.drawLine(viewX + viewWidth + 3, viewY, viewX + viewWidth + 3, viewY + viewHeight - 1);
			graphics.setColor(0, 0, 0);
			// cacheImage supplies the 4 px wide pieces: rows 0..5 are the top cap, row 6 is
			// repeated for the body, and rows 7..10 are the bottom cap.
			CanvasHelper.drawImageClipped(viewX + viewWidth + 1, viewY + buttonCount, cacheImage, 0, 0, 4, 6);
			for (int barY = 0; barY <= bannerHeight; barY++)
			{
				CanvasHelper.drawImageClipped(viewX + viewWidth + 1, viewY + barY + buttonCount + 5, cacheImage, 0,
						6, 4, 1);
			}
			CanvasHelper.drawImageClipped(viewX + viewWidth + 1, viewY + bannerHeight + buttonCount + 4, cacheImage, 0,
					7, 4, 4);
			CanvasHelper.setClipRegion(0, 0, screenImage.getWidth(), screenImage.getHeight());
		}
		if (highlightX > -1)
		{
			drawIcon(44, highlightX, highlightY);
		}
		// This returns the last drawn line after clamping.
		return shownLine;
	}
}
