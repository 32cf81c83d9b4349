// Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: draws through the MIDP
// Graphics it was made from, which has no alpha, so the colour's top byte is dropped.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectGraphics {

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void setARGBColor(int argbColor) {
        g.setColor(argbColor & 0xFFFFFF);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
        setARGBColor(argbColor);
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }
}
