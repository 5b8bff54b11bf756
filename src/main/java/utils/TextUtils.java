/*
 * Wraps a name into at most three rows, each no wider than 120 pixels of 14 pt Helvetica, and
 * draws the rows in black at baselines 13, 29 and 45. Widths are measured with the font render
 * context of a small offscreen image that is set up once in the static block. The first two rows
 * take whole words greedily from the front of a shared word list, and a word too wide for any row
 * is hyphenated. The third row takes whatever remains and ends in "..." if it overflows. The
 * static layout field is reassigned by every measurement and draw, so concurrent calls share it.
 */
package utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.LinkedList;

public class TextUtils
{

    private static final double LINE_WIDTH = 120d;
    private static final Font font = new Font("Helvetica", Font.PLAIN, 14);
    private static final FontRenderContext frc;

    /**
     * Offscreen graphics used only by getPix for measuring, never for visible output.
     */
    private static final Graphics2D g;

    private static final BufferedImage buff = new BufferedImage(100, 20, BufferedImage.TYPE_INT_RGB);
    private static TextLayout layout;

    static
    {
        g = (Graphics2D) buff.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setFont(font);
        frc = g.getFontRenderContext();
    }

    public static void fillText(Graphics2D g2, String name)
    {

        // Trimming first and splitting on runs of whitespace means words are only ever separated
        // by single spaces when rows rebuild the text.
        final String[] wordsArr = name.trim().split("\\s+");
        final LinkedList<String> words = new LinkedList<>();
        words.addAll(Arrays.asList(wordsArr));

        final Row
                row0 = new Row(),
                row1 = new Row(),
                row2 = new Row();

        // The rows share one list and consume words from its front, so a row is filled only while
        // words remain after the rows before it.
        if (words.size() != 0)
        {
            fillRow0or1(row0, words);
        }

        if (words.size() != 0)
        {
            fillRow0or1(row1, words);
        }

        if (words.size() != 0)
        {
            fillRow2(row2, words);
        }

        g2.setColor(Color.BLACK);

        // Empty rows are skipped, and each row sits 16 px below the one before it.
        if (row0.line.length() != 0)
        {
            layout = new TextLayout(row0.line, font, frc);
            layout.draw(g2, 2, 13);
        }

        if (row1.line.length() != 0)
        {
            layout = new TextLayout(row1.line, font, frc);
            layout.draw(g2, 2, 29);
        }

        if (row2.line.length() != 0)
        {
            layout = new TextLayout(row2.line, font, frc);
            layout.draw(g2, 2, 45);
        }
    }

    /**
     * Adds words while they fit. A word that would fit a fresh row but not this one stops the row
     * and stays in the list for the next row. A word wider than a whole row is split: the longest
     * prefix plus "-" that fits is added, and the rest goes back to the front of the list. For
     * example, a very long word tries "abcdefg-", then "abcdef-", and so on, keeping the first
     * that fits.
     */
    private static void fillRow0or1(Row row, final LinkedList<String> words)
    {

        while (words.size() != 0)
        {
            String word = words.getFirst();

            if (row.insertTextIn(word))
            {
                words.removeFirst();
                continue;
            }

            final double pix = getPix(word);

            if (pix > LINE_WIDTH)
            {
                final int wordLen = word.length();

                // The bound stops at a one-character prefix; if even that does not fit, the word
                // stays unchanged at the front and the row ends.
                for (int h = 0; h < wordLen - 1; h++)
                {
                    String hyphenatedLeft = word.substring(0, wordLen - 1 - h) + "-";

                    if (row.insertTextIn(hyphenatedLeft))
                    {
                        words.removeFirst();
                        words.addFirst(word.substring(wordLen - 1 - h));
                        return;
                    }
                }

                return;
            }

            break;
        }
    }

    /**
     * Joins the remaining words one at a time until the text no longer fits. If every word fits,
     * the whole text is taken. Otherwise characters are cut from the end of the overflowing text
     * until it fits with "..." added, so "Grand Hotel Excelsior" might become "Grand Hotel
     * Exc...". Words are not removed from the list, because this is the last row.
     */
    private static void fillRow2(Row row, final LinkedList<String> words)
    {

        final int num = words.size();
        String line = "";
        int failedOn = -1;

        for (int lp = 0; lp < num; lp++)
        {
            String word = words.get(lp);

            if (line.length() != 0)
            {
                line += " ";
            }

            line += word;

            if (!row.verifyTextIn(line))
            {
                failedOn = lp;
                break;
            }
        }

        if (failedOn == -1)
        {
            row.line = line;
        } else
        {
            String shortLine = line;

            do
            {
                // Trimming drops the space left when a cut reaches a word boundary, so the
                // ellipsis follows a word directly.
                shortLine = shortLine.substring(0, shortLine.length() - 1).trim();

            } while (!row.insertTextIn(shortLine + "..."));

            if (row.line.length() == 0)
            {
                System.out.println("ERROR");
            }
        }
    }

    /**
     * Returns the width of the inked pixel bounds rather than the advance, so leading and trailing
     * spaces add nothing to the measured width.
     */
    private static double getPix(String str)
    {

        layout = new TextLayout(str, font, frc);
        layout.draw(g, 0, 0);
        final Rectangle2D insetBounds = layout.getPixelBounds(frc, 0, 0);
        return insetBounds.getWidth();
    }

    static class Row
    {

        public String line = "";

        public Row() {}

        /**
         * Measures the candidate with its separating space included, and changes line only when
         * the result is at most LINE_WIDTH.
         */
        private boolean insertTextIn(String word)
        {
            if (line.length() != 0)
            {
                final double pix = getPix(line + " " + word);

                if (pix <= LINE_WIDTH)
                {
                    line += " " + word;
                    return true;
                }

                return false;
            } else
            {
                final double pix = getPix(word);

                if (pix <= LINE_WIDTH)
                {
                    line += word;
                    return true;
                }

                return false;
            }
        }

        /**
         * Measures the text without changing the row, which lets fillRow2 test longer and longer
         * text before it commits.
         */
        private boolean verifyTextIn(final String line)
        {
            return getPix(line) <= LINE_WIDTH;
        }
    }
}
