/*
 * Abstract holder for the fields every transformation shares: its id, a user id, a parent
 * transformation id and a type. It provides getters and setters for Jackson and a toString for
 * logging. Subclasses supply the details method of TransformationDetailsProvider, as
 * GenericTransformation does with its details string.
 */
package jalvivan.chat.api.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import jalvivan.chat.api.TransformationDetailsProvider;
import jalvivan.chat.api.model.enums.MediaTransformationType;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(Include.NON_NULL)
public abstract class TransformationBase implements TransformationDetailsProvider {
	/**
	 * These fields are protected so subclasses can read them directly. All of them stay null when
	 * an object is built through the no-arg constructor, and null fields are left out of the JSON.
	 */
	protected String transformationId;
	protected String userId;
	protected String parentTransformationId;
	protected MediaTransformationType type;

	/**
	 * Called by the subclass no-arg constructors, which Jackson uses to create objects before
	 * filling them through setters.
	 */
	public TransformationBase() {
	}

	public TransformationBase(String transformationId, String userId, String parentTransformationId,
			MediaTransformationType type) {
		this.transformationId = transformationId;
		this.userId = userId;
		this.parentTransformationId = parentTransformationId;
		this.type = type;
	}

	public String getTransformationId() {
		return transformationId;
	}

	public void setTransformationId(String transformationId) {
		this.transformationId = transformationId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getParentTransformationId() {
		return parentTransformationId;
	}

	public void setParentTransformationId(String parentTransformationId) {
		this.parentTransformationId = parentTransformationId;
	}

	public MediaTransformationType getType() {
		return type;
	}

	public void setType(MediaTransformationType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "TransformationBase [transformationId=" + transformationId + ", userId=" + userId
				+ ", parentTransformationId=" + parentTransformationId + ", type=" + type + "]";
	}
}
