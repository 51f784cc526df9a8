/*
 * Holds how the box behind a label looks: stroke colour, opacity and width, plus fill colour and
 * opacity. The constructor sets every field and each can be changed on its own.
 * LabelDisplayElement reads these when painting. A null fill colour gives an opaque white fill,
 * and a null stroke colour draws no outline. A fill opacity of 0.999 or more keeps the colour's
 * own alpha.
 */
package no.welraria.common.render;

import java.awt.Color;

public class Halo {
    private Color strokeColor = null;
    private float strokeOpacity = 1.0f;
    private float strokeWidth = 1.0f;
    private Color fillColor = null;
    private float fillOpacity = 1.0f;

    public Halo(Color aStrokeColor ,float aStrokeOpacity ,float aStrokeWidth ,Color aFillColor ,float aFillOpacity) {
        strokeColor =aStrokeColor;
        strokeOpacity = aStrokeOpacity;
        strokeWidth = aStrokeWidth;
        fillColor = aFillColor;
        fillOpacity = aFillOpacity;
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(Color aStrokeColor) {
        strokeColor = aStrokeColor;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color aFillColor) {
        fillColor = aFillColor;
    }

    public float getFillOpacity() {
        return fillOpacity;
    }

    public void setFillOpacity(float aFillOpacity) {
        fillOpacity = aFillOpacity;
    }

    public float getStrokeOpacity() {
        return strokeOpacity;
    }

    public void setStrokeOpacity(float aStrokeOpacity) {
        strokeOpacity = aStrokeOpacity;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float aStrokeWidth) {
        strokeWidth = aStrokeWidth;
    }
}
