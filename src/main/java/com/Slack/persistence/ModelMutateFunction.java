package com.Slack.persistence;

import android.support.annotation.NonNull;

/**
 * This provides a method for mutating an object within a persistent store
 */
public interface ModelMutateFunction<T> {

    /**
     * @return An indication of whether the object requires mutation based
     * on its state
     */
    boolean requiresMutation(@NonNull T object);


    /**
     * Perform our mutation for the object given.
     * @param object An in-memory copy of the object found in the store
     */
    void mutate(@NonNull T object);

    /**
     * Called after a mutated object has been written back to the store.
     */
    void postMutation();

}
