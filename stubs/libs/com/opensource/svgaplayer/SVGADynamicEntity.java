/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer): the texts and images a caller would swap
 * into an animation's sprites. This stand-in draws no sprites, so there is nothing to swap.
 */
package com.opensource.svgaplayer;

public class SVGADynamicEntity {
}
