/*
 * Serializable holder for four strings from a licensing configuration: config, device certificate
 * status, a token and a signature. The fields start null and change only through the setters;
 * nothing is validated or parsed.
 */
package com.miridex.salsdk.licensing;

import java.io.Serializable;

public class V2Config implements Serializable {
    private String config;
    private String deviceCertificateStatus;
    private String miridexToken;
    private String signature;

    public String getConfig() {
        return config;
    }

    public String getDeviceCertificateStatus() {
        return deviceCertificateStatus;
    }

    public String getMiridexToken() {
        return miridexToken;
    }

    public String getSignature() {
        return signature;
    }

    public void setConfig(final String config) {
        this.config = config;
    }

    public void setDeviceCertificateStatus(final String status) {
        this.deviceCertificateStatus = status;
    }

    public void setMiridexToken(final String token) {
        this.miridexToken = token;
    }

    public void setSignature(final String signature) {
        this.signature = signature;
    }
}
