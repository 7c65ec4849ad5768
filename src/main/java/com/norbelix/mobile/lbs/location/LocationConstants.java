/*
 * Declares no members; the class body is empty.
 */
package com.norbelix.mobile.lbs.location;

class LocationConstants {
}
