package com.quanenix.social.model;

/**
 * Base of the payment orders handed to the pay helpers.
 */
public class PayBaseContent {
}
