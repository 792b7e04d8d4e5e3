package jalvivan.chat.api.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The details of a pointer transformation as stored in JSON: relative x, y and colour.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PointerDetails {
	private float x;
	private float y;
	private int color;

	/**
	 * Used by JSON deserialisation.
	 */
	public PointerDetails() {
	}

	public PointerDetails(float x, float y, int color) {
		this.x = x;
		this.y = y;
		this.color = color;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getColor() {
		return color;
	}
}
