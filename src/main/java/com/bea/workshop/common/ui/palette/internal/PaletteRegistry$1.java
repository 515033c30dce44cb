/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bea.workshop.common.ui.palette.internal;

class PaletteRegistry$1 {}
