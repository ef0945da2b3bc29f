// Stand-in for Facebook Audience Network's AdError (ad services are not rebuilt): the stand-in ads never fail.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
