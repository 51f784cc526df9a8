/*
 * Paints halo labels onto in-memory images and reads the pixels back. The first test anchors two
 * labels at one point, lets PlacementOptimizer place and paint them, and checks that the
 * placements do not overlap and that something was drawn. The second translates the Graphics2D
 * before painting and checks that nothing lands left of the new origin.
 */
package no.welraria.common.render;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.junit.Test;

/**
 * Label placement and halo labels.
 */
public class LabelTest {

	@Test
	public void labelsAtOnePointArePlacedApartAndDrawn() {
		// A TYPE_INT_RGB image starts all black, so any non-black pixel shows that something was
		// painted.
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		Font font = new Font("Serif", Font.PLAIN, 12);
		Halo halo = new Halo(Color.black, 1, 1, Color.white, 0.8f);
		ArrayList labels = new ArrayList();
		labels.add(new LabelDisplayElement(100, 100, 10f, 10f, "First label", Color.black, font, halo));
		labels.add(new LabelDisplayElement(100, 100, 10f, 10f, "Second label", Color.black, font, halo));
		PlacementOptimizer.optimizeAndpaint(g, labels);
		Placement first = ((LabelDisplayElement) labels.get(0)).getPlacement();
		Placement second = ((LabelDisplayElement) labels.get(1)).getPlacement();
		assertNotNull(first);
		assertFalse(first.intersects(second));
		// A placement overlaps itself, so the false result above is not intersects returning false
		// for every pair.
		assertTrue(first.intersects(first));
		boolean drawn = false;
		// The scan stops at the first non-black pixel.
		for (int x = 0; x < 200 && !drawn; x++) {
			for (int y = 0; y < 200 && !drawn; y++) {
				drawn = image.getRGB(x, y) != Color.black.getRGB();
			}
		}
		assertTrue(drawn);
	}

	@Test
	public void aLabelFollowsTheTransformOfItsGraphics() {
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// With the origin moved 100 pixels right, the label at x = 10 lands near x = 110, so every
		// pixel with x below 100 must stay black.
		g.translate(100, 0);
		new LabelDisplayElement(10, 50, 0f, 0f, "Label", Color.black, new Font("Serif", Font.PLAIN, 12),
				new Halo(Color.black, 1, 1, Color.white, 0.8f)).paint(g);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 100; y++) {
				// The message names the pixel that broke the rule.
				assertTrue(x + "," + y, x >= 100 || image.getRGB(x, y) == Color.black.getRGB());
			}
		}
	}
}
