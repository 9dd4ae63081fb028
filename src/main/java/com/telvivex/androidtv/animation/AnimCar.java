/*
 * Declares an empty AnimCar class with no members.
 */
package com.telvivex.androidtv.animation;

public class AnimCar {
}
