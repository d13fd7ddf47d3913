/*
 * Translates a chat color or format code into the matching ANSI escape sequence so console text
 * can keep chat colors.
 */
package eu.syrono.baymax.utils.printing;

import org.bukkit.ChatColor;

public class Color {

    public static String toAnsi(ChatColor color) {
        switch (color) {
            case BLACK:
                // Dark colors reset attributes and set the foreground at normal intensity (22);
                // the light variants use the same base color with bold (1), e.g. DARK_RED is 31;22
                // and RED is 31;1.
                return "\u001B[0;30;22m";
            case DARK_BLUE:
                return "\u001B[0;34;22m";
            case DARK_GREEN:
                return "\u001B[0;32;22m";
            case DARK_AQUA:
                return "\u001B[0;36;22m";
            case DARK_RED:
                return "\u001B[0;31;22m";
            case DARK_PURPLE:
                return "\u001B[0;35;22m";
            case GOLD:
                return "\u001B[0;33;22m";
            case GRAY:
                return "\u001B[0;37;22m";
            case DARK_GRAY:
                // Dark gray is drawn as bright black.
                return "\u001B[0;30;1m";
            case BLUE:
                return "\u001B[0;34;1m";
            case GREEN:
                return "\u001B[0;32;1m";
            case AQUA:
                return "\u001B[0;36;1m";
            case RED:
                return "\u001B[0;31;1m";
            case LIGHT_PURPLE:
                return "\u001B[0;35;1m";
            case YELLOW:
                return "\u001B[0;33;1m";
            case WHITE:
                return "\u001B[0;37;1m";
            case MAGIC:
                // Format codes add their attribute without a reset, so they stack on the current
                // color; MAGIC maps to blink.
                return "\u001B[5m";
            case BOLD:
                return "\u001B[1m";
            case STRIKETHROUGH:
                return "\u001B[9m";
            case UNDERLINE:
                return "\u001B[4m";
            case ITALIC:
                return "\u001B[3m";
            case RESET:
            default:
                // RESET and any unlisted code clear all attributes.
                return "\u001B[m";
        }
    }
}
