/**
 * Trims a name and lowercases it in the default locale.
 */
final class TextUtil
{
    static String normalizeName(String name)
    {
        return name.trim().toLowerCase();
    }
}
