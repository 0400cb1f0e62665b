// Stand-in for Minecraft 1.7.10's FontRenderer: every character is 6 px wide, formatting codes take no room; nothing is drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.EnumChatFormatting;

public class FontRenderer {

    public static final int CHAR_WIDTH = 6;

    public int field_78288_b = 9;

    public int func_78256_a(String text) {
        return text == null ? 0 : EnumChatFormatting.func_110646_a(text)
            .length() * CHAR_WIDTH;
    }

    /** Splits at newlines, then wraps at spaces (or mid-word when a word alone is too wide). */
    public List<String> func_78271_c(String text, int width) {
        // Formatting codes are not carried onto the next line, whereas the game repeats the active
        // codes there.
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (func_78256_a(candidate) <= width || line.isEmpty() && func_78256_a(word) <= width) {
                    line = candidate;
                    continue;
                }
                if (!line.isEmpty()) {
                    lines.add(line);
                }
                line = word;
                while (func_78256_a(line) > width && line.length() > 1) {
                    int fit = Math.max(1, width / CHAR_WIDTH);
                    lines.add(line.substring(0, fit));
                    line = line.substring(fit);
                }
            }
            lines.add(line);
        }
        return lines;
    }

    public int func_78276_b(String text, int x, int y, int color) {
        return x + func_78256_a(text);
    }
}
