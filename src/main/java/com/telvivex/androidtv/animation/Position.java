/*
 * Mutable point holder; x and y are public and set directly.
 */
package com.telvivex.androidtv.animation;

/**
 * 动画图形上的一个点(x,y)
 */
public class Position {

    public int x;
    public int y;

    public Position(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
