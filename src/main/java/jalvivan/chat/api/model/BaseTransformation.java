/*
 * Abstract base for a media transformation. It holds a transformation type and a Jackson
 * ObjectMapper. Each subclass turns its own settings into a command string through
 * getTransformationCmd.
 */
package jalvivan.chat.api.model;

import com.fasterxml.jackson.databind.ObjectMapper;

import jalvivan.chat.api.model.enums.MediaTransformationType;

public abstract class BaseTransformation {
    protected ObjectMapper objectMapper;
    protected MediaTransformationType type;

    public BaseTransformation(ObjectMapper objectMapper, MediaTransformationType type) {
        this.objectMapper = objectMapper;
        this.type = type;
    }

    /**
     * Each subclass implements this. The base class never calls it itself, and toString reports
     * only the type.
     */
    public abstract String getTransformationCmd();

    public MediaTransformationType getType() {
        return type;
    }

    public void setType(MediaTransformationType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "BaseTransformation [type=" + type + "]";
    }
    
}
