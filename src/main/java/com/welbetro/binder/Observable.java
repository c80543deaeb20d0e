package com.welbetro.binder;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of a registration: the provider itself, or the value of the provider's @Model field.
 */
public class Observable {
    /** The live registrations this is the model of. */
    final List<Binder.Registration> registrations = new ArrayList<>();

    /**
     * Shows the provider's current value of that @Bind field in every live registration's views;
     * does nothing while none is registered.
     */
    public void notifyFieldChange(String fieldName) {
        for (Binder.Registration registration : new ArrayList<>(registrations)) {
            registration.show(fieldName);
        }
    }
}
