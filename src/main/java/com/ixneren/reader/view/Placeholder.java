/*
 * Empty package-private class with no fields or methods.
 */
package com.ixneren.reader.view;

class Placeholder {
}
