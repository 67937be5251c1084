package com.github.peldalor.edql.editor;

/**
 * The clauses of a bool query that the action form edits, in the order it shows and writes them.
 */
public enum EDQLOperateType {
    MUST("must"),
    MUST_NOT("must_not"),
    FILTER("filter"),
    SHOULD("should");

    private final String type;

    EDQLOperateType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * The dotted path of the clause array in a search body, e.g. "query.bool.must".
     */
    public String getPath() {
        return "query.bool." + type;
    }
}
