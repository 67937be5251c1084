package com.github.peldalor.edql.runner.actions.commit;

import java.util.Objects;

/**
 * Identifies one document with pending changes. Equality is over index, type and id only, so a
 * context that remembers its table row matches one built without it.
 */
public class EDQLModifyContext {
    private final String index;
    private final String type;
    private String id;
    private int row = -1;

    public EDQLModifyContext(String index, String type, String id) {
        this.index = index;
        this.type = type;
        this.id = id;
    }

    public EDQLModifyContext(String index, String type, String id, int row) {
        this(index, type, id);
        this.row = row;
    }

    public String getIndex() {
        return index;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRow() {
        return row;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EDQLModifyContext)) {
            return false;
        }
        EDQLModifyContext that = (EDQLModifyContext) o;
        return Objects.equals(index, that.index) && Objects.equals(type, that.type) && Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(index, type, id);
    }
}
