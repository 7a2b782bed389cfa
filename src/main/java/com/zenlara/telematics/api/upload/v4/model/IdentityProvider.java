/*
 * Two identity provider values, kept as plain enum constants.
 */
package com.zenlara.telematics.api.upload.v4.model;

public enum IdentityProvider {
    KEYCLOAK,
    VRM,
}
