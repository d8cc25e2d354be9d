import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

// Application canvas. This file holds the routine that draws a block of list rows, with their icons,
// labels, hints, frames and scroll bar.
public class MainCanvas extends GameCanvas implements Runnable
{
    public static Image cursorImage;

    public static Image cacheImage;

    public static Image iconImage;

    public static Image screenImage;

    public static MainCanvas instance;

    public static String currentText;

    public static int currentState;

    public static int iconSize;

    /**
     * Scratch value reused in drawItems for the fill width, loop counters and line gaps; on return
     * it holds whatever the last step left.
     */
    public static int index;

    /**
     * -1 while the current row carries the '*' icon marker, 0 otherwise.
     */
    public static int emptyFlag;

    public static String labels2[];

    public static int itemFlags[];

    public static int blankLineCount;

    public static int buttonCount;

    public static int accountType;

    public static int downloadStatus;

    /**
     * A value above 0 turns on the scroll bar and the wider background fill.
     */
    public static int bannerHeight;

    public static int[] itemTypes2;

    public static int itemTypes[];

    /**
     * Maps a visible row position to the index used in itemLabels, itemHints, itemTypes,
     * itemTypes2, itemFlags and labels2.
     */
    public static int[] itemCounts;

    public static String itemLabels[];

    public static String itemHints[];

    public static Graphics graphics;

    public static String bodyText;

    /**
     * Draws rows firstIndex..lastIndex inclusive, with row i at startY + (i - firstIndex) *
     * itemHeight. Per-item data is reached through itemCounts[i]. The static graphics and
     * screenImage must be set beforehand.
     */
    public static void drawItems(
                       int startX,
                       int startY,
                       int width,
                       int height,
                       int firstIndex,
                       int lastIndex,
                       int selectedIndex,
                       int itemHeight,
                       int cursorWidth,
                       int startX2,
                       int startY2,
                       int extraOffset)
            throws Exception
    {
	graphics.setClip(0, 0, screenImage.getWidth(), screenImage.getHeight());
	// With a scroll bar, the white fill is 5 px wider, covering x from startX to startX + width +
	// 4. This is the track lines at +1 and +2 and the 4 px thumb images at +1.
	index = width;
	if (bannerHeight > 0)
	    index = width + 5;
	graphics.setColor(255, 255, 255);
	graphics.fillRect(startX, startY, index, height);
	graphics.setColor(0, 0, 0);
	// The cursor is built from three slices of cursorImage. Source columns 0-1 form the left cap
	// and column 3 is repeated across the middle. The last two columns form the right cap, which
	// is drawn after the middle and overwrites its final column at width - 2.
	CanvasHelper.drawImageClipped(startX, startY + selectedIndex * itemHeight, cursorImage, 0, 0, 2, itemHeight);
	index = 2;
	while (width - 2 >= index)
	{
	    CanvasHelper.drawImageClipped(startX + index, startY + selectedIndex * itemHeight, cursorImage, 3, 0, 1, itemHeight);
	    index++;
	}
	CanvasHelper.drawImageClipped(startX + width - 2, startY + selectedIndex * itemHeight, cursorImage, cursorImage.getWidth() - 2, 0, 2,
			      itemHeight);
	// Bold medium is the base font. Rows of type 0 and 4 set no font of their own and draw in
	// whichever font is current when they are reached.
	graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	for (int i = firstIndex; lastIndex >= i; i++)
	{
	    // Each row starts from the full-screen clip; branches that draw an icon narrow it to the
	    // block afterwards.
	    graphics.setClip(0, 0, screenImage.getWidth(), screenImage.getHeight());
	    // a leading '|' marks texts that still have to be decoded
	    if (TextUtil.charAt(itemLabels[itemCounts[i - 0] - 0], 0) == '|')
	    {
		// Decoding happens once: the decoded text, without its '|', replaces the stored label and
		// hint, so later frames skip this step. The hint is cut with substring(1) as well, so it
		// must be non-empty or StringIndexOutOfBoundsException is thrown.
		itemLabels[itemCounts[i - 0] - 0] = MessageUi.decodeCyrillic(itemLabels[itemCounts[i - 0] - 0].substring(
                                1,
                                itemLabels[itemCounts[i - 0] - 0].length()));
		itemHints[itemCounts[i - 0] - 0] = MessageUi.decodeCyrillic(itemHints[itemCounts[i - 0] - 0].substring(
                                1,
                                itemHints[itemCounts[i - 0] - 0].length()));
	    }
	    // Blocks up to 137 px wide show the label and wider blocks show the hint. Either text
	    // keeps its one-character marker until it is stripped below.
	    if (width <= 137)
		bodyText = new String(itemLabels[itemCounts[i - 0] - 0]);
	    else
		bodyText = new String(itemHints[itemCounts[i - 0] - 0]);
	    int xSpaceLeft;
	    // a leading '*' means the row has an icon
	    if (TextUtil.charAt(bodyText, 0) == '*')
	    {
		emptyFlag = -1;
		xSpaceLeft = 32;
	    }
	    else
	    {
		emptyFlag = 0;
		xSpaceLeft = 4;
	    }
	    // The first character is dropped whatever it is, so every label and hint must have at
	    // least one character.
	    bodyText = new String(bodyText.substring(1, bodyText.length()));
	    graphics.setColor(0, 0, 0);

	    // itemTypes2 picks the row layout. A value matching none of the branches leaves the row
	    // blank apart from the cursor and fill.
	    if (itemTypes2[itemCounts[i - 0] - 0] == 0)
	    {
		if (emptyFlag == -1)
		{
		    // The icon is centred vertically with integer halving. For example, itemHeight 30 and
		    // iconSize 16 give a top offset of 7.
		    drawIcon(
			    itemTypes[itemCounts[i - 0] - 0],
			    startX + 2,
			    startY + (i - firstIndex) * itemHeight + FixedMath.fixedToInt(FixedMath
					      .intToFixed((itemHeight - iconSize) / 2)));
		    // After the icon, everything else in the row is confined to the block.
		    graphics.setClip(startX, startY, width, height);
		}
		graphics.drawString(bodyText, xSpaceLeft + startX, startY + (i - firstIndex) * itemHeight + startY2, Graphics.LEFT | Graphics.TOP);
	    }
	    if (itemTypes2[itemCounts[i - 0] - 0] == 3)
	    {
		if (emptyFlag == -1)
		{
		    drawIcon(
			    itemTypes[itemCounts[i - 0] - 0],
			    startX + 2,
			    startY + (i - firstIndex) * itemHeight + FixedMath.fixedToInt(FixedMath
					      .intToFixed((itemHeight - iconSize) / 2)));
		    graphics.setClip(startX, startY, width, height);
		}
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		graphics.drawString(bodyText, startX + xSpaceLeft, startY + (i - firstIndex) * itemHeight + startY2, Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	    }
	    if (itemTypes2[itemCounts[i - 0] - 0] == 4)
	    {
		// Centred both ways. For example, a 60 px text in a 120 px row starts 30 px in. Text wider
		// than the row gets a negative offset and starts left of startX.
		graphics.drawString(
                                bodyText,
                                startX
                                        + FixedMath.fixedToInt(FixedMath.intToFixed((width - graphics.getFont().stringWidth(bodyText)) / 2)),
                                startY
                                        + (i - firstIndex)
                                        * itemHeight
                                        + FixedMath.fixedToInt(FixedMath.intToFixed((itemHeight - graphics
                                                        .getFont()
                                                        .getHeight()) / 2)),
                                Graphics.LEFT | Graphics.TOP);
	    }
	    if (itemTypes2[itemCounts[i - 0] - 0] == 6)
	    {
		graphics.setFont(Font.getFont(
                                Font.FACE_PROPORTIONAL,
                                Font.STYLE_PLAIN,
                                Font.SIZE_SMALL));
		bodyText = new String(MessageUi.truncateWithEllipsis(bodyText, width - xSpaceLeft - 20));
		// The cut text is stored back into both label and hint with a leading space in place of
		// the marker. Later passes strip that space instead of a real character, and because the
		// first character is no longer '*', they use the 4 px inset.
		itemLabels[itemCounts[i - 0] - 0] = new String(' ' + bodyText);
		itemHints[itemCounts[i - 0] - 0] = new String(' ' + bodyText);
		graphics.setColor(0, 0, 0);
		// The input frame is inset 5 px top and bottom, and stops 10 px short of the right edge.
		graphics.drawRect(startX + xSpaceLeft, startY + (i - firstIndex) * itemHeight + 5, width - xSpaceLeft - 10, itemHeight - 10);
		graphics.setColor(90, 90, 90);
		graphics.drawString(
                                bodyText,
                                startX + 4 + xSpaceLeft,
                                startY
                                        + (i - firstIndex)
                                        * itemHeight
                                        + FixedMath.fixedToInt(FixedMath.intToFixed((itemHeight - graphics
                                                .getFont()
                                                .getHeight()) / 2)),
                                Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(
                                Font.FACE_PROPORTIONAL,
                                Font.STYLE_BOLD,
                                Font.SIZE_MEDIUM));
	    }


	    if (itemTypes2[itemCounts[i - 0] - 0] == 7)
	    {
		drawIcon(
                                itemTypes[itemCounts[i - 0] - 0],
                                startX + 2,
                                startY
                                        + (i - firstIndex)
                                        * itemHeight
                                        + FixedMath.fixedToInt(FixedMath.intToFixed((itemHeight - iconSize) / 2)));
		graphics.setClip(startX, startY, width, height);
		graphics.setColor(180, 180, 180);
		// Grey separator lines sit on the row's top and bottom edges. Type 7 draws its icon even
		// without a '*' marker.
		graphics.drawLine(startX, startY + (i - firstIndex) * itemHeight, startX + width, startY + (i - firstIndex) * itemHeight);
		graphics.drawLine(startX, startY + (i - firstIndex + 1) * itemHeight, startX + width, startY + (i - firstIndex + 1) * itemHeight);
		graphics.setColor(0, 0, 0);
		graphics.setFont(
                                Font.getFont(
                                        Font.FACE_PROPORTIONAL,
                                        Font.STYLE_PLAIN,
                                        Font.SIZE_SMALL));
		// Splits the spare height into three equal gaps around two small-font lines. For example,
		// itemHeight 40 with a 13 px font gives gap 4: the first line is at 4 and the second at 4
		// + 13 + 4 - 1 = 20.
		index = FixedMath.fixedToInt(FixedMath.intToFixed((itemHeight - 2 * graphics.getFont()
				.getHeight()) / 3));
		bodyText = new String(itemLabels[itemCounts[i - 0] - 0]);
		// The guard lets an empty label draw as empty; substring(1) on "" would throw.
		if (bodyText.compareTo("") != 0)
		{
		    bodyText = new String(bodyText.substring(1, bodyText.length()));
		}
		// Except for account type 101, the text is cut at the first '<'. A '<' in the first
		// position is kept, since only an index above 0 cuts.
		if (accountType != 101)
		{
		    if (bodyText.indexOf('<') > 0)
		    {
			bodyText = new String(bodyText.substring(0, bodyText.indexOf('<')));
		    }
		}
		graphics.drawString(bodyText, xSpaceLeft + startX, startY + (i - firstIndex) * itemHeight + index, Graphics.LEFT | Graphics.TOP);
		bodyText = new String(itemHints[itemCounts[i - 0] - 0]);
		if (bodyText.compareTo("") != 0)
		{
		    bodyText = new String(bodyText.substring(1, bodyText.length()));
		}
		graphics.drawString(
                                bodyText,
                                xSpaceLeft + startX,
                                startY + (i - firstIndex) * itemHeight + index + graphics.getFont().getHeight()
                                + index - 1,
				Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	    }
	    if (itemTypes2[itemCounts[i - 0] - 0] == 8)
	    {
		drawIcon(
                                itemTypes[itemCounts[i - 0] - 0],
                                startX + 2,
                                startY
                                        + (i - firstIndex)
                                        * itemHeight
                                        + FixedMath.fixedToInt(FixedMath.intToFixed((itemHeight - iconSize) / 2)));
		graphics.setClip(startX, startY, width, height);
		graphics.setColor(180, 180, 180);
		graphics.drawLine(startX, startY + (i - firstIndex) * itemHeight, startX + width, startY + (i - firstIndex) * itemHeight);
		graphics.drawLine(startX, startY + (i - firstIndex + 1) * itemHeight, startX + width, startY + (i - firstIndex + 1) * itemHeight);
		graphics.setColor(0, 0, 0);
		graphics.setFont(Font.getFont(
                                Font.FACE_PROPORTIONAL,
                                Font.STYLE_BOLD,
                                Font.SIZE_SMALL));
		index = FixedMath
				.fixedToInt(FixedMath .intToFixed((itemHeight - 2 * graphics.getFont().getHeight())	/ 3));
		if (accountType != 101)
		{
		    if (bodyText.indexOf('<') > 0)
		    {
			bodyText = new String(bodyText.substring(0, bodyText.indexOf('<')));
		    }
		}
		bodyText = new String(itemLabels[itemCounts[i - 0] - 0]);
		if (bodyText.compareTo("") != 0)
		{
		    bodyText = new String(bodyText.substring(1, bodyText.length()));
		}
		graphics.drawString(
                                bodyText,
                                xSpaceLeft + startX,
                                startY + (i - firstIndex) * itemHeight + index,
				Graphics.LEFT | Graphics.TOP);
		bodyText = new String(itemHints[itemCounts[i - 0] - 0]);
		if (bodyText.compareTo("") != 0)
		{
		    bodyText = new String(bodyText.substring(1, bodyText.length()));
		}
		graphics.drawString(
                                bodyText,
                                xSpaceLeft + startX,
                                startY + (i - firstIndex) * itemHeight + index + graphics.getFont().getHeight()
                                + index - 1,
				Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	    }
	    if (itemTypes2[itemCounts[i - 0] - 0] == 9)
	    {
		if (emptyFlag == -1)
		{
		    drawIcon(
			    itemTypes[itemCounts[i - 0] - 0],
			    startX + 2,
			    startY + (i - firstIndex) * itemHeight + FixedMath.fixedToInt(FixedMath
					      .intToFixed((itemHeight - iconSize) / 2)));
		    graphics.setClip(startX, startY, width, height);
		}
		// Rows with flag 0 draw in grey; other flags draw in black.
		if (itemFlags[itemCounts[i - 0] - 0] == 0)
		{
		    graphics.setColor(150, 150, 150);
		}
		else
		{
		    graphics.setColor(0, 0, 0);
		}
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		index = FixedMath.fixedToInt(FixedMath.intToFixed((itemHeight - 2 * graphics.getFont().getHeight()) / 3)) + 2;
		graphics.drawString(bodyText, xSpaceLeft + startX, startY + (i - firstIndex) * itemHeight + index, Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		if (itemFlags[itemCounts[i - 0] - 0] == 1)
		{
		    // The second line is anchored 2 px above the row's bottom edge rather than placed by
		    // the gap.
		    graphics.drawString(labels2[itemCounts[i - 0] - 0], xSpaceLeft + startX, startY + (i - firstIndex + 1) * itemHeight
				    - graphics.getFont().getHeight() - 2, Graphics.LEFT | Graphics.TOP);
		}
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	    }
	    if (itemTypes2[itemCounts[i - 0] - 0] == 10)
	    {
		if (emptyFlag == -1)
		{
		    // Item types of 61 and above draw icon number (type - 40), with icon 42 laid 2 px
		    // further right over it. For example, type 65 shows icon 25.
		    if (itemTypes[itemCounts[i - 0] - 0] >= 61)
		    {
			drawIcon(
						itemTypes[itemCounts[i - 0] - 0] - 40,
						startX + 2,
						startY
						+ (i - firstIndex)
						* itemHeight
						+ FixedMath
						.fixedToInt(FixedMath
								.intToFixed((itemHeight - iconSize) / 2)));
			drawIcon(
						42,
						startX + 2 + 2,
						startY
						+ (i - firstIndex)
						* itemHeight
						+ FixedMath
						.fixedToInt(FixedMath
								.intToFixed((itemHeight - iconSize) / 2)));
		    }
		    else
		    {
			drawIcon(
						itemTypes[itemCounts[i - 0] - 0],
						startX + 2,
						startY + (i - firstIndex) * itemHeight + FixedMath.fixedToInt(FixedMath
								  .intToFixed((itemHeight - iconSize) / 2)));
		    }
		    graphics.setClip(startX, startY, width, height);
		}
		graphics.setFont(Font.getFont(
                                Font.FACE_PROPORTIONAL,
                                Font.STYLE_BOLD,
                                Font.SIZE_SMALL));
		index = FixedMath.fixedToInt(FixedMath
				.intToFixed((itemHeight - 2 * graphics.getFont().getHeight()) / 3));
		// Label and hint are read straight from the arrays with their first character dropped, so
		// both must be non-empty.
		graphics.drawString(
                                itemLabels[itemCounts[i - 0] - 0].substring(
                                        1,
                                        itemLabels[itemCounts[i - 0] - 0].length()),
                                xSpaceLeft + startX,
                                startY + (i - firstIndex) * itemHeight + index,
				Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		graphics.drawString(
                                itemHints[itemCounts[i - 0] - 0].substring(
                                        1,
                                        itemHints[itemCounts[i - 0] - 0].length()),
                                xSpaceLeft + startX,
                                startY + (i - firstIndex) * itemHeight + index + graphics.getFont().getHeight()
                                + index - 1,
				Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	    }
	    if (itemTypes2[itemCounts[i - 0] - 0] == 11)
	    {
		if (emptyFlag == -1)
		{
		    drawIcon(
			    itemTypes[itemCounts[i - 0] - 0],
			    startX + 2,
			    startY + (i - firstIndex) * itemHeight + FixedMath.fixedToInt(FixedMath
					      .intToFixed((itemHeight - iconSize) / 2)));
		    graphics.setClip(startX, startY, width, height);
		}
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		index = FixedMath.fixedToInt(FixedMath.intToFixed((itemHeight - 2 * graphics.getFont().getHeight()) / 3)) + 2;
		graphics.drawString(bodyText, xSpaceLeft + startX, startY + (i - firstIndex) * itemHeight + index, Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		graphics.drawString(labels2[itemCounts[i - 0] - 0], xSpaceLeft + startX, startY + (i - firstIndex + 1) * itemHeight
				    - graphics.getFont().getHeight() - 2, Graphics.LEFT | Graphics.TOP);
		graphics.drawRect(xSpaceLeft + startX, startY + (i - firstIndex + 1) * itemHeight - graphics.getFont().getHeight() - 2, width,
				  graphics.getFont().getHeight());
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	    }

	    if (itemTypes2[itemCounts[i - 0] - 0] == 12)
	    {
		// The state icon is a 15x15 tile from iconImage, chosen by flag 1, 2 or 3, and it also
		// sets the text colour. Other flags draw no icon and keep the black set for the row.
		if (itemFlags[itemCounts[i - 0] - 0] == 1)
		{
		    CanvasHelper.drawImageClipped(startX + 2, startY + (i - firstIndex) * itemHeight + 2, iconImage, 0, 147, 15, 15);


		    graphics.setColor(110, 110, 110);
		}
		if (itemFlags[itemCounts[i - 0] - 0] == 2)
		{
		    CanvasHelper.drawImageClipped(startX + 2, startY + (i - firstIndex) * itemHeight + 2, iconImage, 0, 162, 15, 15);


		    graphics.setColor(0, 0, 0);
		}
		if (itemFlags[itemCounts[i - 0] - 0] == 3)
		{
		    CanvasHelper.drawImageClipped(startX + 2, startY + (i - firstIndex) * itemHeight + 2, iconImage, 0, 177, 15, 15);


		    graphics.setColor(160, 0, 0);
		}
		graphics.setClip(startX, startY, width, height);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
		index = FixedMath.fixedToInt(FixedMath.intToFixed((itemHeight - 2 * graphics.getFont().getHeight()) / 3));
		graphics.drawString(
                                itemLabels[itemCounts[i - 0] - 0].substring(
                                        1,
                                        itemLabels[itemCounts[i - 0] - 0].length()),
                                xSpaceLeft + startX,
                                startY + (i - firstIndex) * itemHeight + index,
				Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		graphics.drawString(
                                itemHints[itemCounts[i - 0] - 0].substring(
                                        1,
                                        itemHints[itemCounts[i - 0] - 0].length()),
                                xSpaceLeft + startX,
                                startY + (i - firstIndex) * itemHeight + index + graphics.getFont().getHeight()
                                + index - 1,
				Graphics.LEFT | Graphics.TOP);
	    }

	    if (itemTypes2[itemCounts[i - 0] - 0] == 13)
	    {
		if (itemFlags[itemCounts[i - 0] - 0] == 1)
		{
		    CanvasHelper.drawImageClipped(startX + 2, startY + (i - firstIndex) * itemHeight + startY2, iconImage, 0, 147, 15, 15);


		    graphics.setColor(80, 80, 80);
		}
		if (itemFlags[itemCounts[i - 0] - 0] == 2)
		{
		    CanvasHelper.drawImageClipped(startX + 2, startY + (i - firstIndex) * itemHeight + startY2, iconImage, 0, 162, 15, 15);


		    graphics.setColor(0, 0, 0);
		}
		graphics.setClip(startX, startY, width, height);
		graphics.setFont(Font.getFont(
                                Font.FACE_PROPORTIONAL,
                                Font.STYLE_BOLD,
                                Font.SIZE_MEDIUM));
		graphics.drawString(bodyText, xSpaceLeft + startX, startY + (i - firstIndex) * itemHeight + startY2, Graphics.LEFT
				    | Graphics.TOP);
	    }

	    if (itemTypes2[itemCounts[i - 0] - 0] == 14)
	    {
		graphics.setFont(
                                Font.getFont(
                                        Font.FACE_PROPORTIONAL,
                                        Font.STYLE_BOLD,
                                        Font.SIZE_SMALL));
		// Here blankLineCount is a width, not a count: the pixels taken by labels2 plus a 15 px
		// gap. The label is right-aligned by subtracting it from the row width.
		blankLineCount = graphics.getFont().stringWidth(labels2[itemCounts[i - 0] - 0]) + 15;
		graphics.drawString(
                                labels2[itemCounts[i - 0] - 0],
                                startX + 4 + xSpaceLeft + width - blankLineCount,
                                startY
                                        + (i - firstIndex)
                                        * itemHeight
                                        + FixedMath.fixedToInt(FixedMath.intToFixed((itemHeight - graphics
                                                        .getFont()
                                                        .getHeight()) / 2)),
                                Graphics.LEFT | Graphics.TOP);
		// From here blankLineCount is the width left for the value frame beside the right-hand
		// label.
		blankLineCount = width - blankLineCount;
		graphics.setFont(Font.getFont(
                                Font.FACE_PROPORTIONAL,
                                Font.STYLE_PLAIN,
                                Font.SIZE_SMALL));
		// cut the text by its average character width when it does not fit
		if (graphics.getFont().stringWidth(bodyText) >= startX + blankLineCount - xSpaceLeft)
		{
		    // Average pixel width per character, for example 100 px over 20 characters gives 5.
		    // Text with no characters, or one that averages under 1 px, makes the division below
		    // throw ArithmeticException.
		    index = graphics.getFont().stringWidth(bodyText) / bodyText.length();
		    // Number of characters kept, leaving 10 px for the "...". For example, 60 px free at 5
		    // px each keeps (60 - 10) / 5 = 10. A negative result is raised to 0, so only "..." is
		    // drawn.
		    downloadStatus = FixedMath.fixedToInt(FixedMath
				      .intToFixed((startX + blankLineCount - xSpaceLeft - 10) / index));
		    if (downloadStatus < 0)
		    {
			downloadStatus = 0;
		    }
		    bodyText = new String(bodyText.substring(0, downloadStatus) + "...");
		}
		graphics.setColor(0, 0, 0);
		graphics.drawRect(startX + xSpaceLeft, startY + (i - firstIndex) * itemHeight + 5, startX + blankLineCount - xSpaceLeft, itemHeight - 10);
		graphics.setColor(90, 90, 90);
		graphics.drawString(
                                bodyText,
                                startX + 4 + xSpaceLeft,
                                startY
                                        + (i - firstIndex)
                                        * itemHeight
                                        + FixedMath.fixedToInt(FixedMath.intToFixed((itemHeight - graphics
                                                        .getFont()
                                                        .getHeight()) / 2)),
                                Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(
                                Font.FACE_PROPORTIONAL,
                                Font.STYLE_BOLD,
                                Font.SIZE_MEDIUM));
	    }
	    if (itemTypes2[itemCounts[i - 0] - 0] == 15)
	    {
		graphics.setFont(
                                Font.getFont(
                                        Font.FACE_PROPORTIONAL,
                                        Font.STYLE_BOLD,
                                        Font.SIZE_MEDIUM));
		// Label width plus 15 px gives the x offset where the value frame starts.
		blankLineCount = graphics.getFont().stringWidth(bodyText) + 15;
		graphics.drawString(
                                bodyText,
                                startX + xSpaceLeft,
                                startY
                                        + (i - firstIndex)
                                        * itemHeight
                                        + FixedMath.fixedToInt(FixedMath.intToFixed((itemHeight - graphics
                                                        .getFont()
                                                        .getHeight()) / 2)),
                                Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(
                                Font.FACE_PROPORTIONAL,
                                Font.STYLE_PLAIN,
                                Font.SIZE_SMALL));
		bodyText = new String(labels2[itemCounts[i - 0] - 0]);
		// An empty value becomes a single space, so truncation and drawing work on one character.
		if (bodyText.compareTo("") == 0)
		{
		    bodyText = new String(" ");
		}
		if (accountType != 101)
		{
		    if (bodyText.indexOf('<') > 0)
		    {
			bodyText = new String(bodyText.substring(0, bodyText.indexOf('<')));
		    }
		}
		// the value field starts at least at a fixed fraction of the row width
		if (xSpaceLeft + blankLineCount < FixedMath.fixedToInt(FixedMath.multiply(
				    FixedMath.fromIntFraction(0, 40000),
				    FixedMath.intToFixed(width))))
		{
		    blankLineCount = FixedMath.fixedToInt(FixedMath.multiply(
                                    FixedMath.fromIntFraction(0, 40000),
                                    FixedMath.intToFixed(width))) - xSpaceLeft;
		}
		// Frame width and truncation limit for the value. The frame ends 10 px short of the row's
		// right edge.
		downloadStatus = width - xSpaceLeft - 10 - blankLineCount;
		bodyText = new String(MessageUi
						.truncateWithEllipsis(
                                                bodyText,
                                                downloadStatus));
		labels2[itemCounts[i - 0] - 0] = bodyText;
		graphics.setColor(0, 0, 0);
		graphics.drawRect(startX + xSpaceLeft + blankLineCount, startY + (i - firstIndex) * itemHeight + 5, downloadStatus, itemHeight - 10);
		// The typed value is written back into labels2 already cut to the box, so later frames
		// measure the shortened text.
		graphics.setColor(90, 90, 90);
		graphics.drawString(
                                bodyText,
                                startX + 4 + xSpaceLeft + blankLineCount,
                                startY
                                        + (i - firstIndex)
                                        * itemHeight
                                        + FixedMath.fixedToInt(FixedMath.intToFixed((itemHeight - graphics
                                                        .getFont()
                                                        .getHeight()) / 2)),
                                Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(
                                Font.FACE_PROPORTIONAL,
                                Font.STYLE_BOLD,
                                Font.SIZE_MEDIUM));
	    }
	}
	// The clip spans the full screen width, so the scroll bar to the right of the block can be
	// drawn, but it stays within the block's height.
	graphics.setClip(0, startY, screenImage.getWidth(), height);
	if (bannerHeight > 0)
	{
	    // scroll bar
	    buttonCount = FixedMath
				.fixedToInt(FixedMath.multiply(				FixedMath.multiply(
                                                FixedMath.fromIntFraction(0, 10000),FixedMath.intToFixed(bannerHeight)),
                                        FixedMath.intToFixed(firstIndex + selectedIndex)));
	    graphics.setColor(220, 219, 219);
	    graphics.drawLine(startX + width + 1, startY, startX + width + 1, startY + height - 1);
	    graphics.drawLine(startX + width + 2, startY, startX + width + 2, startY + height - 1);
	    // Middle thumb rows start below the 6 px top cap and stop where the 4 px bottom cap
	    // begins.
	    index = 6;
	    while (FixedMath.fixedToInt(FixedMath
		   .multiply( FixedMath.intToFixed(bannerHeight),
                              FixedMath.fromIntFraction(0, 10000))) - 4 >= index)
	    {
		CanvasHelper.drawImageClipped(startX + width + 1, startY + index + buttonCount, cacheImage, 0, 6, 4, 1);
		index++;
	    }
	    CanvasHelper.drawImageClipped(startX + width + 1, startY + buttonCount, cacheImage, 0, 0, 4, 6);
	    CanvasHelper.drawImageClipped(
					startX + width + 1,
					startY
					+ FixedMath.fixedToInt(FixedMath.multiply( FixedMath
							.fromIntFraction(0, 10000), FixedMath.intToFixed(bannerHeight)))
					+ buttonCount
					- 4,
                                cacheImage,
                                0,
                                7,
                                4,
				4);
	}
	graphics.setClip(0, startY, screenImage.getWidth(), height);
	// serviceRepaints blocks until the queued repaint has been painted, so the new frame is on
	// screen when this returns.
	instance.repaint();
	instance.serviceRepaints();
    }
}
