/*
 * Mutable holder for an image's width, height, rotation and scale, set and read through plain
 * accessors.
 */
package belneto.nettribes.imageUtils;

public class ImageMetrics {
	private int width;
	private int height;
	private int rotation;
	private double scale;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getRotation() {
		return rotation;
	}

	/**
	 * Sets the same field that getRotation returns; there is no setRotation.
	 */
	public void setOrientation(int rotation) {
		this.rotation = rotation;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public double getScale() {
		return scale;
	}
}
