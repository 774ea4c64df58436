/**
 * Declares an empty marker type with no members of its own.
 */
interface Asset
{
}
