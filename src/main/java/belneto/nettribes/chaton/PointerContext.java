/*
 * Mutable value object for a pointer's state in the full media view. It holds a validity flag, x
 * and y coordinates, a base and a current transformation id, a new-pointer flag and a color. The
 * constructor sets every field. baseTransformationId and color have no setters, so they keep their
 * construction values. validPointer, x, y, newPointer and transformationId can be changed later.
 */
package belneto.nettribes.chaton;

public class PointerContext {
	
	private boolean validPointer;
	
	private float x;
	
	private float y;

	/**
	 * Fixed at construction, unlike transformationId, which setTransformationId can replace.
	 */
	private String baseTransformationId;

	private boolean newPointer;
	
	private int color;
	
	private String transformationId;
	
	final ChatOnMediaFullViewFragment fragment;
	
	public PointerContext(ChatOnMediaFullViewFragment fragment, boolean validPointer, float x, float y, String baseTransformationId, boolean newPointer, int color, String transformationId) {
		this.fragment = fragment;
		this.validPointer = validPointer;
		this.x = x;
		this.y = y;
		this.baseTransformationId = baseTransformationId;
		this.newPointer = newPointer;
		this.color = color;
		this.transformationId = transformationId;
	}
	
	public boolean isValidPointer() {
		return validPointer;
	}

	public void setValidPointer(boolean validPointer) {
		this.validPointer = validPointer;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public String getBaseTransformationId() {
		return baseTransformationId;
	}

	public boolean isNewPointer() {
		return newPointer;
	}

	public void setNewPointer(boolean newPointer) {
		this.newPointer = newPointer;
	}

	public int getColor() {
		return color;
	}

	public String getTransformationId() {
		return transformationId;
	}

	public void setTransformationId(String transformationId) {
		this.transformationId = transformationId;
	}

	@Override
	public String toString() {
		// Lists every field except the fragment reference.
		return "PointerContext [validPointer=" + validPointer + ", x=" + x + ", y=" + y + ", baseTransformationId=" + baseTransformationId + ", newPointer=" + newPointer + ", color=" + color + ", transformationId=" + transformationId + "]";
	}
}
