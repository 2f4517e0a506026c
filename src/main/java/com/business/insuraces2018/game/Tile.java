/*
 * Immutable value holder for one board cell. x and y are the cell it was created for, and MainGame
 * makes a new Tile whenever a cell's value changes.
 */
package com.business.insuraces2018.game;

/**
 * One numbered tile of the 2048 board. Tiles never change: a move places new Tile objects.
 */
public class Tile {

    final int x;
    final int y;
    private final int value;

    public Tile(int x, int y, int value) {
        this.x = x;
        this.y = y;
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
