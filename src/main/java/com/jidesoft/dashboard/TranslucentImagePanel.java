/*
 * Paints a fixed image through an alpha composite, 0.3 unless another alpha is given. Its
 * preferred size is the image size, so a layout gives it the same slot as the captured gadget.
 */
package com.jidesoft.dashboard;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class TranslucentImagePanel extends JPanel {
    private BufferedImage image;
    private float alpha;

    public TranslucentImagePanel(BufferedImage image) {
        this(image, 0.3F);
    }

    public TranslucentImagePanel(BufferedImage image, float alpha) {
        this.image = image;
        this.alpha = alpha;
    }

    @Override
    public Dimension getPreferredSize() {
        if (this.image != null) {
            return new Dimension(image.getWidth(),
                    image.getHeight());
        }
        return super.getPreferredSize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (this.image != null) {
            // The composite is set on a copy of the Graphics, which is then disposed, so later
            // painting keeps full opacity.
            Graphics2D g2d = (Graphics2D) g.create();
            AlphaComposite ac = AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, alpha);
            g2d.setComposite(ac);
            g2d.drawImage(image, 0, 0, this);
            g2d.dispose();
        }
    }
}
