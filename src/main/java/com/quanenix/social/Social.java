package com.quanenix.social;

/**
 * Shared types of the social and payment helpers.
 */
public final class Social {

    /**
     * Result of a payment.
     */
    public interface Callback {
        void onSuccess();

        /**
         * AliPay passes the SDK's memo here, or a fixed text when that memo is empty.
         */
        void onFailure(String error);
    }
}
