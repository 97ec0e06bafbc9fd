import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A box of lines under an optional title: a menu of selectable items, or a text that scrolls.
 * MillGame uses it for its dialogs and for the message box at the bottom of the board. The
 * height is split into the title, a gap (footerGap) and the body (footerHeight).
 */
public class Menu
{
	/**
	 * Glyph sheet used to measure text in wrap mode 2 (the bitmap font).
	 */
	public static Sprite glyphSprite;
	
	/**
	 * Extra height of the message box band while it slides; 0 when it stands still.
	 */
	public static int slideOffset = 0;
	
	public int width;
	
	public int height;
	
	/**
	 * Width that text is wrapped to: the width less a margin on each side.
	 */
	public int textWidth;
	
	/**
	 * 1 measures text with the system font, 2 with the glyph sheet.
	 */
	public int wrapMode;
	
	public Font font;
	
	public int lineHeight;
	
	public String[] titleLines = new String[0];
	
	/**
	 * Height of the body under the title.
	 */
	public int footerHeight;
	
	/**
	 * Space between the title and the body.
	 */
	public int footerGap;
	
	public int selectedIndex = 0;
	
	/**
	 * First body line shown.
	 */
	public int scrollLine = 0;
	
	public boolean showCaret;
	
	/**
	 * The items, or the paragraphs of the text, as they were given.
	 */
	private String[] entries = new String[0];
	
	/**
	 * The body as it is drawn: one line per item, or the text wrapped to textWidth.
	 */
	private String[] lines = new String[0];
	
	private boolean selectable = false;
	
	private int anchor;
	
	private int margin;
	
	/**
	 * The box is width x height, with no title; text is drawn at the anchor (Graphics.HCENTER or
	 * Graphics.LEFT) and wrapped to the width less the margin on each side.
	 */
	public Menu(final int width, final int height, final int wrapMode, final int footerGap, final Sprite glyphs, final boolean showCaret, final int anchor, final int margin)
	{
		this.width = width;
		this.height = height;
		this.wrapMode = wrapMode;
		this.footerGap = footerGap;
		this.showCaret = showCaret;
		this.anchor = anchor;
		this.margin = margin;
		// A box 176 wide with a margin of 20 wraps text to 136 pixels.
		this.textWidth = width - 2 * margin;
		this.footerHeight = height;
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.lineHeight = this.font.getHeight();
		
		// The glyph sheet is static and shared by every Menu. A null keeps the sheet set earlier,
		// which wrap mode 2 needs.
		if (glyphs != null)
		{
			Menu.glyphSprite = glyphs;
		}
	}
	
	/**
	 * Breaks text at its spaces into lines no wider than width. Mode 1 measures with the font,
	 * mode 2 as the glyph sheet draws: n glyphs take n * w + n - 1 pixels. A word wider than the
	 * width stands alone on its line.
	 */
	public static String[] wrapText(final String text, final int width, final int mode, final Font font, final Sprite glyphs)
	{
		final Vector lines = new Vector();
		final StringBuffer line = new StringBuffer();
		int start = 0;
		
		// Using <= lets the text after the last space be taken as a word, even when it is empty.
		// Empty text gives one empty line.
		while (start <= text.length())
		{
			int end = text.indexOf(' ', start);
			
			if (end == -1)
			{
				end = text.length();
			}
			
			final String word = text.substring(start, end);
			
			// The first word of a line is taken whatever its width. So a word wider than the box
			// stands alone, and the loop always moves on.
			if (line.length() == 0)
			{
				line.append(word);
			}
			else if (Menu.measure(line.toString() + " " + word, mode, font, glyphs) <= width)
			{
				line.append(' ').append(word);
			}
			else
			{
				lines.addElement(line.toString());
				line.setLength(0);
				line.append(word);
			}
			
			// After the last word, start becomes length + 1 and the loop ends.
			start = end + 1;
		}
		
		// The last line is always added, so the result is never empty.
		lines.addElement(line.toString());
		
		final String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
	
	private static int measure(final String text, final int mode, final Font font, final Sprite glyphs)
	{
		if (mode == 2)
		{
			// Five glyphs 6 wide take 5 * 6 + 4 = 34 pixels. Mode 2 needs a glyph sheet.
			return text.length() * glyphs.width + text.length() - 1;
		}
		
		return font.stringWidth(text);
	}
	
	/**
	 * Sets the margin on each side of the text and the gap between title and body.
	 */
	public void setMargins(final int margin, final int gap)
	{
		this.margin = margin;
		this.footerGap = gap;
		this.textWidth = this.width - 2 * margin;
	}
	
	/**
	 * Shows the items as selectable lines, the selection kept inside them.
	 */
	public void setItems(final String[] items, final int anchor)
	{
		this.entries = new String[items.length];
		// The items are copied, so setItem changes the menu's own array. Since lines is that same
		// array, the change shows at once.
		System.arraycopy(items, 0, this.entries, 0, items.length);
		this.lines = this.entries;
		this.selectable = true;
		this.anchor = anchor;
		this.scrollLine = 0;
		// Keeps the earlier selection, clamped to the new items.
		this.select(this.selectedIndex);
	}
	
	/**
	 * Replaces the entry at index.
	 */
	public void setItem(final String item, final int index)
	{
		this.entries[index] = item;
	}
	
	/**
	 * Shows the paragraphs wrapped to textWidth, from their first line.
	 */
	public void setText(final String[] text, final int anchor)
	{
		// The paragraphs are kept as given. layout rewraps them from entries, so a setItem on a
		// text shows only after the next layout.
		this.entries = text;
		this.lines = this.wrap(text);
		this.selectable = false;
		this.anchor = anchor;
		this.scrollLine = 0;
		this.select(this.selectedIndex);
	}
	
	private String[] wrap(final String[] text)
	{
		final Vector wrapped = new Vector();
		
		for (int i = 0; i < text.length; ++i)
		{
			final String[] paragraph = Menu.wrapText(text[i], this.textWidth, this.wrapMode, this.font, Menu.glyphSprite);
			
			for (int j = 0; j < paragraph.length; ++j)
			{
				wrapped.addElement(paragraph[j]);
			}
		}
		
		final String[] result = new String[wrapped.size()];
		wrapped.copyInto(result);
		return result;
	}
	
	/**
	 * Takes maxWidth as the width and fits the height to the title, the gap and the body, no
	 * taller than maxHeight; footerHeight becomes what is left for the body.
	 */
	public void layout(final int maxWidth, final int maxHeight)
	{
		this.width = maxWidth;
		this.textWidth = this.width - 2 * this.margin;
		
		// Items are never wrapped. A text is rewrapped because textWidth may have changed.
		if (!this.selectable)
		{
			this.lines = this.wrap(this.entries);
		}
		
		final int titleHeight = this.titleLines.length * this.lineHeight + this.footerGap;
		// One title line of height 12 plus a gap of 2 gives 14. Five body lines then make 74 in
		// all, capped at maxHeight.
		this.height = Math.min(titleHeight + this.lines.length * this.lineHeight, maxHeight);
		this.footerHeight = this.height - titleHeight;
		this.select(this.selectedIndex);
	}
	
	/**
	 * Selects the entry at index, kept inside the entries, and scrolls a menu so that it shows.
	 */
	public void select(final int index)
	{
		// With no entries this gives 0.
		this.selectedIndex = Math.max(0, Math.min(index, this.entries.length - 1));
		
		if (this.selectable)
		{
			if (this.selectedIndex < this.scrollLine)
			{
				this.scrollLine = this.selectedIndex;
			}
			
			if (this.selectedIndex >= this.scrollLine + this.visibleLines())
			{
				// Scrolls so that the selection becomes the last visible line. With 3 lines
				// visible, selecting 5 sets scrollLine to 3.
				this.scrollLine = this.selectedIndex - this.visibleLines() + 1;
			}
		}
	}
	
	public String getSelectedItem()
	{
		return this.entries[this.selectedIndex];
	}
	
	private int visibleLines()
	{
		// At least one line is always shown, even when the body is shorter than one line.
		return Math.max(1, this.footerHeight / this.lineHeight);
	}
	
	/**
	 * 15 (up) and 17 (down) move a menu's selection or scroll a text; other codes do nothing.
	 */
	public void handleKey(final int keyCode)
	{
		final int step = keyCode == 15 ? -1 : keyCode == 17 ? 1 : 0;
		
		if (this.selectable)
		{
			this.select(this.selectedIndex + step);
		}
		else
		{
			// The last page stays full. For a text shorter than the box the upper bound is
			// negative, and scrollLine stays 0.
			this.scrollLine = Math.max(0, Math.min(this.scrollLine + step, this.lines.length - this.visibleLines()));
		}
	}
	
	/**
	 * Draws the title lines centred from y, then the body lines from scrollLine that fit in
	 * footerHeight, with a frame around the selected item when showCaret is set. Text is black.
	 */
	public void paint(final Graphics graphics, final int x, final int y)
	{
		graphics.setFont(this.font);
		graphics.setColor(0);
		
		for (int i = 0; i < this.titleLines.length; ++i)
		{
			graphics.drawString(this.titleLines[i], x + this.width / 2, y + i * this.lineHeight, Graphics.HCENTER | Graphics.TOP);
		}
		
		final int top = y + this.titleLines.length * this.lineHeight + this.footerGap;
		// Any anchor other than HCENTER draws from the left margin.
		final int lineX = this.anchor == Graphics.HCENTER ? x + this.width / 2 : x + this.margin;
		
		for (int i = this.scrollLine; i < this.lines.length && i < this.scrollLine + this.visibleLines(); ++i)
		{
			final int lineY = top + (i - this.scrollLine) * this.lineHeight;
			
			if (this.selectable && this.showCaret && i == this.selectedIndex)
			{
				// The frame starts half a margin in and is the width less one margin wide.
				graphics.drawRect(x + this.margin / 2, lineY, this.width - this.margin - 1, this.lineHeight - 1);
			}
			
			graphics.drawString(this.lines[i], lineX, lineY, this.anchor | Graphics.TOP);
		}
	}
}
