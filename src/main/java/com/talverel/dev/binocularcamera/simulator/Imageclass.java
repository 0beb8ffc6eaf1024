/*
 * Declares an empty class with no fields or methods.
 */
package com.talverel.dev.binocularcamera.simulator;

public class Imageclass {
}
