/*
 * Draws one text label at a screen point, with a leader line and an optional halo box. Where the
 * text sits comes from a Placement set from outside. PlacementOptimizer reads the point,
 * displacement, font and text to build candidates, then calls setPlacement and may call
 * setVisible(false) before paint. paint picks rotation, anchor and displacement and hands them to
 * drawCaption, which draws the line, then the halo through drawHalo, then the text.
 */
package no.welraria.common.render;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class LabelDisplayElement {
    /**
     * Default offset of the text, x then y, where positive y means upward. The optimizer reads it
     * to build candidates, but paint does not.
     */
    private float[] mDisplacement = new float[2];
    private String label;
    private Font font;
    private Color color;
    private Halo halo;
    private int screenX;
    private int screenY;
    /**
     * When this is null, paint uses anchor (0, 0.5) with no displacement or rotation.
     */
    protected Placement placement = null;
    private boolean visible = true;

    public LabelDisplayElement(int aScreenX ,int aScreenY ,float displaceX ,float displaceY ,String aLabel ,Color aColor ,Font aFont ,Halo aHalo) {
        screenX = aScreenX;
        screenY = aScreenY;
        mDisplacement[0] = displaceX;
        mDisplacement[1] = displaceY;
        label = aLabel;
        color = aColor;
        font = aFont;
        halo = aHalo;
    }

    /**
     * Returns the live array, so writes through it change this element.
     */
    public float[] getDisplacement() {
        return mDisplacement;
    }

    public Halo getHalo() {
        return halo;
    }

    public void setHalo(Halo aHalo) {
        halo = aHalo;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color aColor) {
        color = aColor;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean aVisible) {
        visible = aVisible;
    }

    public void setPlacement(Placement aPlacement) {
        placement = aPlacement;
    }

    public void setFont(Font aFont) {
        font = aFont;
    }

    public Font getFont() {
        return font;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void paint(Graphics g) {
        Graphics2D g2D = (Graphics2D)g;
        // Nothing is painted when the label is null, the element is hidden, or the text is blank
        // once trimmed.
        if (label != null && visible) {
            String caption = label;
            if (caption != null && !caption.trim().equals("")) {
                int x = screenX;
                int y = screenY;
                float rotation = 0.0f;
                // The default anchor puts the text's left edge on the point and shifts it down by
                // half its height, so the text is vertically centred on the point.
                float[] anchorPoint = new float[]{0.0f ,0.5f};
                float[] displacement = new float[]{0.0f ,0.0f};
                if (placement != null) {
                    Placement optimizedPlacement = placement;
                    rotation = optimizedPlacement.getRotation();
                    anchorPoint = optimizedPlacement.getAnchorPoint();
                    displacement = optimizedPlacement.getDisplacement();
                }
                drawCaption(g2D ,x ,y ,caption ,anchorPoint ,displacement ,rotation);
            }
        }
    }

    private void drawCaption(Graphics2D g, int x, int y, String caption, float[] anchorPoint, float[] displacement, float rotation) {
        g.setFont(font);
        FontRenderContext frc = g.getFontRenderContext();
        Rectangle2D bounds = font.getStringBounds(caption,frc);
        LineMetrics metrics = font.getLineMetrics(caption,frc);
        double width = bounds.getWidth();
        double height = bounds.getHeight();
        //Draw line

        int x2 = x + (int)displacement[0];
        int y2 = y - (int)displacement[1];
        // The leader line subtracts y because positive displacement points up. Without a
        // placement, both ends of the line are the same point.
        setColor(g, color, 1.0);
        g.setStroke(new BasicStroke(1.0f));
        g.drawLine(x, y, x2, y2);

        AffineTransform saveAT = g.getTransform();

        //Draw text
        AffineTransform transform = new AffineTransform(saveAT);
        // The label's transform follows whatever transform g held, as the leader line does; the
        // saved transform is restored at the end. The order matters:
        // shift by the displacement, rotate about the point by rotation half-turns (0.5 = 90
        // degrees), then move by the anchor.
        transform.translate(displacement[0], -displacement[1]);
        transform.rotate(rotation * Math.PI, x, y);

        // Example: with anchor (1, 1) and a 30 by 12 string, the text moves 30 left and 12 down,
        // so its top-right corner lands on the displaced point.
        transform.translate(-anchorPoint[0]*width, anchorPoint[1]*height);
        g.setTransform(transform);

        // The halo is drawn before the text so the text paints over it.
        if (halo != null) {
            // For scale text, text maxY is  baseline
            drawHalo(g,halo ,x ,y-(int)metrics.getDescent(),(int)width,(int)height,metrics);
        }

        setColor(g, color, 1.0);
        // For scale text, text maxY is  baseline
        g.drawString(caption,x,y-(int)metrics.getDescent());

        // Restoring the saved transform keeps later drawing free of this label's shift and
        // rotation.
        g.setTransform(saveAT);
    }

    /**
     * The y passed in is the baseline, so the box top is y minus ascent minus 1. The box is the
     * string bounds grown by one pixel on every side.
     */
    private void drawHalo(Graphics2D g ,Halo halo ,int x ,int y ,int width ,int height,LineMetrics lineMetrics) {
        if(halo.getFillColor() != null) {
            double opacity = halo.getFillOpacity();
            Color color = halo.getFillColor();
            setColor(g, color, opacity);
        } else {
            g.setColor(Color.white);
        }
        g.fillRect(x-1,y-(int)lineMetrics.getAscent()-1,width+2,height+2);

        Color strokeColor = halo.getStrokeColor();
        if(strokeColor != null){
            double opacity = halo.getStrokeOpacity();
            // A stroke opacity of 0.01 or less draws no outline. The stroke alpha is always
            // rebuilt: opacity 1.0 gives 255 and 0.5 gives 128.
            if(opacity > 0.01){
                Color color = halo.getStrokeColor();
                int alpha = (int)Math.round(opacity * 255);
                int red = color.getRed();
                int green = color.getGreen();
                int blue = color.getBlue();

                color = new Color(red,green,blue,alpha);
                g.setColor(color);

                BasicStroke bs = null;
                float w = halo.getStrokeWidth();
                bs = new BasicStroke(w);

                g.setStroke(bs);
                g.drawRect(x-1,y-(int)lineMetrics.getAscent()-1,width+2,height+2);
            }
        }
    }

    /**
     * Below 0.999 the RGB is kept and alpha becomes round(opacity × 255), so 0.25 gives 64.
     */
    private void setColor(Graphics2D g2,Color color,double opacity) {
        if(opacity < 0.999) {
            int alpha = (int)Math.round(opacity * 255);
            int red = color.getRed();
            int green = color.getGreen();
            int blue = color.getBlue();
            color = new Color(red,green,blue,alpha);
        }
        g2.setColor(color);
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }

    public Placement getPlacement()
    {
        return placement;
    }
}
