/*
 * Jackson-mapped holder for a gather id. Unknown JSON properties are ignored on reading, a null
 * gatherId is left out on writing, and the no-argument constructor and setter let Jackson build it
 * from JSON.
 */
package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GatherCmdData {
    private String gatherId;

    public GatherCmdData() {
    }

    public GatherCmdData(String gatherId) {
        this.gatherId = gatherId;
    }

    public String getGatherId() {
        return gatherId;
    }

    public void setGatherId(String gatherId) {
        this.gatherId = gatherId;
    }

    @Override
    public String toString() {
        return "GatherCmdData{" +
                "gatherId='" + gatherId + '\'' +
                '}';
    }
}
