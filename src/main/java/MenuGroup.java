/*
 * Groups three AWT component references as plain fields.
 */
import java.awt.Component;

final class MenuGroup
{
    Component first;
    Component second;
    Component third;
}
