/*
 * Request bean pairing a tribe type with a tribe identity, built empty for Jackson or through the
 * two-argument constructor.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * NON_EMPTY makes Jackson leave out null or empty fields when writing JSON, so an unset type or
 * identity is not sent at all.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class CreateTribeRequest {
   private TribeType type;
   private TribeIdentity tribeIdentity;
   
   public CreateTribeRequest() {
	}
   
   public CreateTribeRequest(TribeType type, TribeIdentity tribeIdentity) {
		this.type = type;
		this.tribeIdentity = tribeIdentity;
	}


	@Override
	public String toString() {
		return "CreateTribeRequest [type=" + type + ", tribeIdentity="
				+ tribeIdentity + "]";
	}
	public TribeType getType() {
		return type;
	}

	public void setType(TribeType type) {
		this.type = type;
	}

	public TribeIdentity getTribeIdentity() {
		return tribeIdentity;
	}

	public void setTribeIdentity(TribeIdentity tribeIdentity) {
		this.tribeIdentity = tribeIdentity;
	}

}
