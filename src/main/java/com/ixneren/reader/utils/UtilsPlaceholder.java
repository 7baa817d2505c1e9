/*
 * Declares an empty package-private class with no members and no behavior.
 */
package com.ixneren.reader.utils;

class UtilsPlaceholder {
}
