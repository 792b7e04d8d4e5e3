package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import jalvivan.chat.api.impl.ChatMessageUtils;
import jalvivan.chat.api.impl.PointerDetails;
import jalvivan.chat.api.impl.TransformationBase;
import jalvivan.chat.api.model.enums.MediaTransformationType;

/**
 * A pointer placed on a media item: a transformation whose details are its relative x and y and
 * its colour, kept as the JSON of PointerDetails.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(Include.NON_NULL)
public class MediaPointer extends TransformationBase {
	private float x;
	private float y;
	private int color;

	public MediaPointer(String transformationId, String userId, String parentTransformationId,
			MediaTransformationType type, float x, float y, int color) {
		super(transformationId, userId, parentTransformationId, type);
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

	/**
	 * The details are written as the same JSON that ChatDatabase reads back into PointerDetails.
	 */
	@Override
	@JsonIgnore
	public String getTranformarionDetails() {
		// Rebuilt from x, y and color on every call, so it always matches them. @JsonIgnore keeps
		// it out of this object's own JSON.
		try {
			return ChatMessageUtils.getObjectMapper().writeValueAsString(new PointerDetails(x, y, color));
		} catch (Exception e) {
			// writeValueAsString throws a checked exception. It is rethrown unchecked, so a
			// failure reaches the caller instead of yielding null.
			throw new RuntimeException("Failed to create json of pointer details", e);
		}
	}

	@Override
	public String toString() {
		// Prints this class's fields first, then the base fields through super.toString().
		return "MediaPointer [x=" + x + ", y=" + y + ", color=" + color + ", toString()="
				+ super.toString() + "]";
	}
}
