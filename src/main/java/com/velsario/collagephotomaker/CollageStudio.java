package com.velsario.collagephotomaker;

/**
 * Declared as a field of StudioCollageResizeActivity and never used.
 */
public class CollageStudio {
}
