/* Stand-in for the user-context framework's place model, as a place filter holds it. */
package com.core.data.model.place;

public class InternalPlace {
}
