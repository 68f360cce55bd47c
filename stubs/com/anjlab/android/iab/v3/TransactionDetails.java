/*
 * Stand-in for the in-app billing library's TransactionDetails: the stand-in BillingProcessor
 * completes no purchase, so no details are ever made.
 */
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
