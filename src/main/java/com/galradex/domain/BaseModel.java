package com.galradex.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of every domain class: the id and name each model carries, and the JSON hooks its
 * subclasses override (galradex models override fromJson, valrorel models parseJson).
 */
public abstract class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;

    public String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Fills this model from json; false when nothing could be read. The same hook as fromJson.
     */
    public boolean parseJson(JSONObject json) {
        return fromJson(json);
    }

    /**
     * A model that knows no keys reads nothing.
     */
    public boolean fromJson(JSONObject json) {
        return false;
    }

    /**
     * A model that knows no keys writes nothing.
     */
    public JSONObject toJson() {
        return null;
    }
}
