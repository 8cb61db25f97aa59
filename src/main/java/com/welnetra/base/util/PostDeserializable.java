package com.welnetra.base.util;

/**
 * A model that finishes itself once Gson has filled it in (see {@link JsonUtils}).
 */
public interface PostDeserializable {

    /**
     * Called once, after Gson has filled the fields through JsonUtils, and never for a JSON null.
     */
    void doAfterDeserialize();
}
