/*
 * Declares an empty public class with no fields or methods.
 */
package com.dralero.client.customized;

public class AAA {
}
