/*
 * Plain holder for a rectangle with a name and a description, filled by one set call; the KEY_
 * constants match the arrow codes MainCanvas forwards.
 */
package mivozo;

public class MenuItem
{
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public int x;
    public int y;
    public int width;
    public int height;
    public String name;
    public String description;

    public void set(int x, int y, int width, int height, String name, String description)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.name = name;
        this.description = description;
    }
}
