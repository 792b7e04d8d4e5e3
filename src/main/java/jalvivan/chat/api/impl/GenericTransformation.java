/*
 * Concrete transformation that adds one free-form details string to the shared id, user, parent
 * and type fields, and follows the same JSON rules as its base.
 */
package jalvivan.chat.api.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import jalvivan.chat.api.model.enums.MediaTransformationType;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(Include.NON_NULL)
public class GenericTransformation extends TransformationBase {
	private String details;
	
	public GenericTransformation() {
		super();
	}

	public GenericTransformation(String transformationId, String userId, String parentTransformationId,
			MediaTransformationType type, String details) {
		super(transformationId, userId, parentTransformationId, type);
		this.details = details;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
	
	@Override
	@JsonIgnore
	public String getTranformarionDetails() {
		return this.getDetails();
	}

	@Override
	public String toString() {
		return "GenericTransformation [details=" + details + ", toString()="
				+ super.toString() + "]";
	}
}
