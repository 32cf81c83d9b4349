/*
 * Holds an integer rectangle, four corner values, a kind code and a byte payload, and tests the
 * rectangle against the camera view and screen size kept in ImageBank. Position can be set
 * outright or moved by an offset.
 */
package mivozo;

public class Region
{

    public Region()
    {
        // setQuad writes indexes 0 to 3, so the array is sized for exactly four values.
        corners = new int[4];
    }

    public void setBounds(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setQuad(int a, int b, int c, int d)
    {
        corners[0] = a;
        corners[1] = b;
        corners[2] = c;
        corners[3] = d;
    }

    public void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public void translate(int dx, int dy)
    {
        x += dx;
        y += dy;
    }

    public void setData(byte data[])
    {
        this.data = data;
    }

    public void setKind(int kind)
    {
        this.kind = kind;
    }

    /**
     * getLeft and getTop are shifted by cameraX and cameraY, while getRight and getBottom are not.
     */
    public int getLeft()
    {
        return x - ImageBank.cameraX;
    }

    public int getTop()
    {
        return y - ImageBank.cameraY;
    }

    public int getRight()
    {
        return x + width;
    }

    public int getBottom()
    {
        return y + height;
    }

    public boolean isOnScreen()
    {
        // Each axis counts a rectangle whose edge only touches the view as on screen: with cameraX
        // 100 and screenWidth 176, x 50 and width 50 give a right edge of 100 - 100 = 0, and x -
        // cameraX is -50, so it passes.
        return getRight() - ImageBank.cameraX >= 0 && x - ImageBank.cameraX <= ImageBank.screenWidth && getBottom() - ImageBank.cameraY >= 0 && y - ImageBank.cameraY <= ImageBank.screenHeight;
    }

    public int corners[];
    public int x;
    public int y;
    public int width;
    public int height;
    public int flags;
    public int kind;
    public byte data[];
}
