/*
 * Contract for adapters that allow items to move: movability per position, move, and limit.
 */
package com.business.insuraces2018.draw.adapters;

public interface ReorderableAdapter {
    boolean isMovable(int position);
    void move(int from, int to);
    int getLimit();
}
