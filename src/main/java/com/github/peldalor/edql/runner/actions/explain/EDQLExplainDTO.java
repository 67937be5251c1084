package com.github.peldalor.edql.runner.actions.explain;

/**
 * One node of a score explanation: its value and description (for a hit's top node, the hit's id).
 */
public class EDQLExplainDTO {
    private final Double value;
    private final String description;

    public EDQLExplainDTO(Double value, String description) {
        this.value = value;
        this.description = description;
    }

    public Double getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The description, which speed search in the explanation tree matches.
     */
    @Override
    public String toString() {
        return description;
    }
}
