/*
 * Empty base type. ApiRequest extends it but gains no members from it.
 */
package com.dravitra.com.patient.api;

public class ApiBase {
}
